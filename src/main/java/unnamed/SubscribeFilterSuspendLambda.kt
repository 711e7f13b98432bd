/*
 * Filters the view model's firms by service text off the main thread, computes a DiffUtil result,
 * and posts it with a view state to LiveData on the main thread.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubscribeFilterSuspendLambda(private val viewModel: ChooseServiceViewModel,
                                            private val filterQuery: String) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.Default) {
            // Only the service text is lowercased and trimmed. The query is lowercased but not
            // trimmed, and an empty query keeps every firm.
            val filteredList = viewModel.townFirms.filter { it.service.toLowerCase().trim().contains(filterQuery.toLowerCase()) }.toList()
            viewModel.oldFilteredFirms.clear()
            viewModel.oldFilteredFirms.addAll(filteredList)
            val diffResult = DiffUtil
                    .calculateDiff(viewModel.ServicesDiffUtilCallback())
            viewModel.filteredFirms.clear()
            viewModel.filteredFirms.addAll(viewModel.oldFilteredFirms)
            withContext(Dispatchers.Main) {
                viewModel.viewStateLiveData.value = ChooseServiceProgressModel(showMessage = false, showProgress = true)
                viewModel.diffResultLiveData.value = diffResult
            }
        }
    }
}
