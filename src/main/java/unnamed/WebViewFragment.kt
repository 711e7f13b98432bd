/*
 * Builds a plain WebView as the view. It then asks the firm's server for the terms page, loads the
 * returned URL on the main thread, and sets the link-handling client. The request lives in a
 * CompositeDisposable that is cleared with the view.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * The firm's public offer: the page that services/get/terms_of_use names, in a web view; links
 * open outside (UrlOverrideClient).
 */
class WebViewFragment : Fragment(), OrderView.Marker {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { setBackgroundResource(R.color.colorWhite) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An empty listener makes the view clickable, so taps on it are consumed here.
        view.setOnClickListener { }
        val component = TelsaNixApplication.get().getBaseComponent()
        // The firm is identified by the stored "FirmId". The request runs on the IO scheduler and
        // its answer arrives on the main thread, where the WebView may be touched.
        disposables.add(component.provideClient().getTermsOfUse(component.provideStore().getString("FirmId"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response.data?.let {
                    (view as WebView).loadUrl(it)
                    // Set once a URL has arrived. An answer with no data loads nothing and sets no
                    // client.
                    view.webViewClient = UrlOverrideClient(requireContext(), this)
                }
            }, { it.printStackTrace() }))
    }

    override fun onDestroyView() {
        // Clearing first disposes a pending request, so its callback never reaches a destroyed
        // view.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        /**
         * Passes the flag to the fragment in its arguments under "card".
         */
        fun newInstance(showCard: Boolean) = WebViewFragment().apply {
            arguments = Bundle().apply { putBoolean("card", showCard) }
        }
    }
}
