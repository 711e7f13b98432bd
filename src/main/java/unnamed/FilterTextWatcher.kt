package unnamed

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the chooser's filter text to its view model as the search query.
 */
class FilterTextWatcher(private val fragment: ChooseServiceFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.viewModel.setSearchQuery(s?.toString() ?: "")
    }
}
