/*
 * Forwards a back click to the fragment's view model, which is looked up when the click happens.
 */
package unnamed

import android.view.View

class ButtonClickListener(private val fragment: ChooseServiceFragment, model: ChooseServiceModel) : View.OnClickListener {
    override fun onClick(v: View) {
        val viewModel = fragment.viewModel
        viewModel.onBackClicked()
    }
}
