/*
 * Shows a dialog with no title that the user cannot cancel and whose only content is a text given
 * to create. create stores the text in the arguments bundle under the key "Text". onCreate applies
 * the style, onCreateView inflates the layout, and onViewCreated reads the text back into the text
 * view. Child views are found through findViewCached, and onDestroyView empties that cache so a
 * recreated view is searched again.
 */
package unnamed

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import telsanix.portland.R

class BlockingProgressDialog : DialogFragment() {

    /**
     * Maps view ids to children of the current root view; it stays null until the first lookup
     * creates it.
     */
    private var viewCache: SparseArray<View?>? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_blocking_progress_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.colorfulDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Neither back press nor a touch outside closes the dialog, so the code that showed it
        // must dismiss it.
        isCancelable = false
        val blockingText = findViewCached(ViewIds.blocking_text) as TextView
        blockingText.text = arguments?.getString("Text")
    }

    // Looks a child of the fragment's root view up once and keeps it for later calls
    private fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = SparseArray()
        }
        // A lookup that found nothing stores null, which counts as a miss, so that id is searched
        // again on the next call.
        var cached = viewCache!![id]
        if (cached == null) {
            // Before the view exists or after it is destroyed, this returns null and caches
            // nothing.
            val view = view ?: return null
            cached = view.findViewById(id)
            viewCache!!.put(id, cached)
        }
        return cached
    }

    companion object {
        fun create(text: String): BlockingProgressDialog {
            val dialog = BlockingProgressDialog()
            val bundle = Bundle()
            bundle.putString("Text", text)
            dialog.arguments = bundle
            return dialog
        }
    }

}
