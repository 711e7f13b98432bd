package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Клиент применяемый для открытия ссылок в сторонних приложениях.
 */
class UrlOverrideClient(private val context: Context, private val urlCallback: OrderView.Marker) : WebViewClient() {

    /**
     * @throws NullPointerException Генерируется в случае попытки реализации обработки работы с пустыми ссылками.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        try {
            val correctUrl = if (!url!!.startsWith("http://") && !url.startsWith("https://")) "http://$url" else url
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(correctUrl)))
            (urlCallback as androidx.fragment.app.Fragment).activity?.onBackPressed()
            return true
        } catch (e: ActivityNotFoundException) {
            // No installed app handles the link; it is only logged.
            e.printStackTrace()
            return false
        }
    }
}
