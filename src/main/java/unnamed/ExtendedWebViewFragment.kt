/*
 * Shows a full-screen dialog with a WebView that loads a URL under a title, both read from the
 * arguments bundle that create builds. The layout is inflated without the WebView. onViewCreated
 * adds a WebView to it at runtime, or a padded text view if building the WebView throws. The back
 * key, the close button and any other dismissal all end in onDismiss, which runs the callback
 * given to create.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.portland.R

class ExtendedWebViewFragment : DialogFragment() {
    /**
     * Kept only on the instance, not in the arguments bundle, so a fragment the system recreates
     * has no callback, and dismissing it runs nothing.
     */
    private var dismissCallback: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()
        // Set in onResume, once the dialog exists; the back key is consumed and closes the dialog
        // through dismiss, just as the close button does.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_extended_web_view, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the no-title style and theme to
        // take effect.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, so the themed window is then stretched to fill the screen in
        // both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        // The callback runs before the base class handles the dismissal.
        dismissCallback?.invoke()
        super.onDismiss(dialogInterface)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no dialog or window, the safe-call chain skips setting the animation.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogFragmentAnim
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val root = requireView().findViewById<LinearLayout>(R.id.add_new_credit_card_parent)
        var wv: WebView? = null

        try {
            // Creating a WebView can throw. The catch then shows a text view instead, and wv stays
            // null, so every later wv call below is skipped.
            wv = WebView(activity!!)

            root.addView(wv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        } catch (e: Exception) {
            // Padding of 16 dp on each side is converted to pixels against the activity.
            val errorTv = TextView(ContextThemeWrapper(activity, R.style.TextViewStyle))
            errorTv.setPadding(
                    ContextExtensions.dpToPx(activity!!, 16).toInt(),
                    ContextExtensions.dpToPx(activity!!, 16).toInt(),
                    ContextExtensions.dpToPx(activity!!, 16).toInt(),
                    ContextExtensions.dpToPx(activity!!, 16).toInt()
            )
            root.addView(errorTv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        val arguments = arguments
        // Everything below needs the arguments. Without them the close button has no handler, no
        // title is set and no page loads.
        arguments?.let {
            requireView().findViewById<FloatingActionButton>(R.id.add_credit_card_close).setOnClickListener {
                dismiss()
            }

            val webTitle = requireView().findViewById<TextView>(R.id.extended_web_view_title)
            // Reads the title from the key that create writes it under.
            webTitle.text = it.getString("tkey")

            val settings = wv?.settings
            // JavaScript is enabled before loadUrl; the other settings are applied after the load
            // call.
            settings?.javaScriptEnabled = true

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            wv?.webViewClient = WebViewClient()
            Log.println(Log.WARN, ExtendedWebViewFragment::class.java.simpleName, " ${arguments.getString("url")} ")
            // The assertion holds for fragments built through create, which always puts a url into
            // the bundle.
            wv?.loadUrl(arguments.getString("url")!!)
            settings?.domStorageEnabled=true
            settings?.loadWithOverviewMode = true
            settings?.useWideViewPort = true
            settings?.builtInZoomControls = true
            settings?.displayZoomControls = false
            settings?.setSupportZoom(true)
            settings?.defaultTextEncodingName = "utf-8"
        }
    }

    companion object {
        /**
         * Puts url and title into the arguments and keeps the callback on the instance; the caller
         * still has to show the returned DialogFragment through a FragmentManager.
         */
        fun create(url: String, title: String, dismissCallback: () -> Unit): ExtendedWebViewFragment {
            val fragment = ExtendedWebViewFragment()
            val bundle = Bundle()
            bundle.apply { putString("url", url); putString("tkey", title) }
            fragment.arguments = bundle
            fragment.dismissCallback = dismissCallback

            return fragment
        }
    }
}
