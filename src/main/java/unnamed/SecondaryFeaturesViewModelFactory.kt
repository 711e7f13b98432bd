/*
 * Factory that builds only FontSettingsViewModel, handing it the given PreferencesInteractor.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SecondaryFeaturesViewModelFactory (val preferencesInteractor: PreferencesInteractor) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when the requested class is FontSettingsViewModel or one of its
        // supertypes, such as ViewModel. Every other class throws.
        if (!modelClass.isAssignableFrom(FontSettingsViewModel::class.java)) {
            throw IllegalArgumentException("SecondaryFeaturesViewModelFactory can instantiate only SecondaryFeaturesViewModel::class")
        }
        return FontSettingsViewModel(preferencesInteractor) as T
    }
}
