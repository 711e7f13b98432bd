/*
 * Handles a tap on the offer span of the phone entry text by requesting the terms-of-use URL for
 * the stored FirmId and opening it with an ACTION_VIEW intent. The request runs on the io
 * scheduler and answers on the main thread. Its subscription joins the presenter's disposables, so
 * it is disposed with them.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.jaychang.st.OnTextClickListener
import com.jaychang.st.Range
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

/**
 * The offer link of phone entry: asks the firm for its terms of use (services/get/terms_of_use)
 * and opens the page they name.
 */
class OfferClickListener(private val fragment: EnterPhoneFragment) : OnTextClickListener {

    override fun onClicked(text: CharSequence, range: Range, tag: Any?) {
        val component = TelsaNixApplication.get().getBaseComponent()
        // Null data opens nothing. A failed request shows its message, or the error's text, as a
        // short toast. Either result does nothing once the fragment has no activity.
        fragment.mPresenter.disposables.add(
            component.provideClient().getTermsOfUse(component.provideStore().getString("FirmId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    response.data?.let { fragment.activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                }, { error ->
                    error.printStackTrace()
                    fragment.activity?.let { activity ->
                        Toast.makeText(activity, error.localizedMessage ?: error.toString(), Toast.LENGTH_SHORT).show()
                    }
                }))
    }
}
