/*
 * Exposes the call-notification preference state and the font size as LiveData. loadPreferences
 * and updateCallNotifications post interactor results to status, and setFontSize saves the size
 * before publishing it. onCleared cancels the interactor's scope, which stops any fetch still
 * running.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Состояние настроек размера шрифта и уведомлений о звонках.
 */
class FontSettingsViewModel(private val preferencesInteractor:PreferencesInteractor) : BaseViewModel() {
    fun updateCallNotifications(enabled : Boolean){
        preferencesInteractor.changeDisableCallPreference(enabled) { data ->
            mutableStatus.postValue(data)
        }
    }

    private val mutableStatus = MutableLiveData<PreferencesData>()

    val status: LiveData<PreferencesData> = mutableStatus

    fun setFontSize(size: Int) {
            // The size is saved under the key fontsize and then set directly on the LiveData, so
            // this must run on the main thread. For example, 14 is published as 14.0f.
            prefManager.prefs.edit().putInt("fontsize", size).apply()
            mutableFontSize.value = size.toFloat()
    }

    private val mutableFontSize = MutableLiveData<Float>() //возвращаемый размер шрифта
    val fontSize: LiveData<Float> = mutableFontSize

    override
    fun onCleared() {
        preferencesInteractor.scope.cancel()
    }

    fun loadPreferences() {
        val onResults: (PreferencesData) -> Unit = { data -> mutableStatus.postValue(data) }

        val cachedValue = preferencesInteractor.cachedDisableCall
        // A cached value is posted at once with no progress state. Otherwise a progress state with
        // a null value is posted before the fetch is launched.
        cachedValue?.let {
            onResults(PreferencesData(it, progress = false, error = false))
        } ?: run {
            onResults(PreferencesData(null, progress = true, error = false))
            preferencesInteractor.scope.launch { InitPreferencesCoroutine(preferencesInteractor, onResults)() }
        }
    }
}
