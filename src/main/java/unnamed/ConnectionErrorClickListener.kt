package unnamed

import android.view.View

class ConnectionErrorClickListener(
        private val holder: ConnectionErrorHolder,
        private val visible: Boolean)
    : View.OnClickListener {

    /**
     * Flips the error container against visible, then asks for a retry.
     */
    override fun onClick(v: View?) {
        holder.connectionErrorContainer.setVisible(!visible)
        ConnectionErrorHolder.getSecondaryFeaturesViewModel(holder).retry()
    }
}
