/*
 * Lets the user edit a comment in a dialog fragment. newInstance puts the starting text into the
 * arguments and stores the callback. onViewCreated fills and focuses the text field and wires both
 * buttons, and onDismiss hands the trimmed text back. Views are looked up once through a per-view
 * cache that onDestroyView empties.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import telsanix.portland.R

class AddCommentDialog : BaseFragment3() {

    /**
     * Set only by newInstance and not kept in the arguments, so a dialog that the system recreates
     * has no callback and onDismiss then reports nothing.
     */
    var commentCallback: ((String)->Unit)? = null
    var viewCache: SparseArray<View>? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.add_comment_dialog, container, false)
    }

    /**
     * Builds the cache on first use, and on a miss calls findViewById and stores the result;
     * returns null while the fragment has no view.
     */
    fun findViewCached(i: Int): View? {
        val cache = viewCache ?: SparseArray<View>().also { viewCache = it }
        var res = cache[i]

        if (res == null) {
            val root = view ?: return null
            res = root.findViewById(i)
            cache.put(i, res)
        }

        return res
    }

    override fun onDismiss(dialog: DialogInterface) {
        commentCallback?.let { callb ->
            val et = findViewCached(ViewIds.comment_text) as EditText
            // Whitespace is trimmed, so "  hi  " reaches the callback as "hi".
            callb(et.text.toString().trim())
        }
        dismissDialog(false, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied so that a later view never receives views from the destroyed layout.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findViewCached(ViewIds.comment_text) as EditText).requestFocus()
        // Runs 100 ms later; the safe casts make it do nothing if the view is gone by then.
        Handler().postDelayed({
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            (findViewCached(ViewIds.comment_text) as? EditText)?.let { imm?.showSoftInput(it, 0) }
        }, 100);

        (findViewCached(ViewIds.comment_text) as EditText).setText(arguments!!.getString("ac"))

        (findViewCached(ViewIds.back_ready) as TextView).also { it.setOnClickListener(
                CommentClickListener(
                        0, this
                ))
        }
        (findViewCached(ViewIds.back_comment) as AppCompatImageView).also { it.setOnClickListener(
                CommentClickListener(
                        1, this
                ))
        }
    }

    @Suppress("NAME_SHADOWING")
    class CommentClickListener(val buttonIndex: Int, val dialog: AddCommentDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Indexes 0 and 1 both dismiss the dialog; any other index falls through to the throw.
            when (buttonIndex) {
                0 -> {
                    run {
                        dialog.dismissDialog(false, false)
                    }
                    return
                }
                1 -> run {
                    run {
                        dialog.dismissDialog(false, false)
                    }
                    return
                }
            }
            throw NullPointerException()
        }
    }


    companion object AddCommentDialogCompanion  {
        fun newInstance(
                actualComment: String, callbacks: (String)->Unit
        ): AddCommentDialog {
            val f =
                    AddCommentDialog()
            val args = Bundle()
            args.putString("ac", actualComment)
            f.arguments = args
            f.commentCallback = callbacks
            return f
        }
    }

}
