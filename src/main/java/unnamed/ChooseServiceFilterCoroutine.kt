/*
 * Filters the view model's country list by a query on the Default dispatcher and posts a DiffUtil
 * result, so the shown list can update in place.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 internal class ChooseServiceFilterCoroutine(private val viewModel: ChooseServiceViewModel, private val query: String) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        return withContext(Dispatchers.Default) {
            // Case-insensitive substring match: each country is lower-cased and trimmed, while the
            // query is only lower-cased.
            val countries = viewModel.countries.filter { it.toLowerCase().trim().contains(query.toLowerCase()) }.toList()
            viewModel.unusedStrings.clear()
            viewModel.unusedStrings.addAll(countries)
            val calculateDiff =
                DiffUtil.calculateDiff(viewModel.DiffCallback(viewModel.countryOptions, viewModel.unusedStrings))
            viewModel.countryOptions.clear()
            viewModel.countryOptions.addAll(viewModel.unusedStrings)
            viewModel.viewStateLiveData.postValue(ChooseServiceProgressModel(false, true))
            viewModel.diffResultLiveData.postValue(calculateDiff)
        }
    }
}
