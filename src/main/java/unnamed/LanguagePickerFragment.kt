/*
 * Shows a picker with two languages. Choosing one sets the default locale and the resources
 * configuration, then recreates the activity so the screen is built again in the new language. The
 * status bar colour is set 50 ms after start, and the root view takes every tap itself.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import telsanix.portland.R

class LanguagePickerFragment : Fragment() {

    override fun onStart() {
        super.onStart()
        // The delay puts the colour change after the current frame. By then the fragment may be
        // detached, which is why activity is null-checked.
        Handler().postDelayed({
            activity?.let {
                ViewUtils.setStatusBarColor(
                    it.window,
                    ContextCompat.getColor(
                        it, R.color.colorAlmostWhite
                    )
                )
            }
        }, 50)
    }

    /**
     * Setting this on the root makes it clickable, so taps on empty areas are consumed here and do
     * not reach views lying beneath the fragment.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * When context is null, only the JVM default locale changes and the resources keep their old
     * language.
     */
    fun setLocale(languageCode: String) {
        val locale = Locale(languageCode)
        Locale.setDefault(locale)
        val resources = context?.resources
        val config = resources?.configuration
        config?.locale = locale
        resources?.updateConfiguration(config, resources.displayMetrics)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_language_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener(NoOpClickListener)
        requireView().findViewById<Toolbar>(R.id.language_picker_toolbar).setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        val langList = requireView().findViewById<RecyclerView>(R.id.language_picker_list)
        with(langList) {
            layoutManager = LinearLayoutManager(view.context)
            adapter =
                LanguageAdapter(listOf(getString(R.string.english), getString(R.string.russian))) {
                    // Indices follow the list order, with 0 as English and 1 as Russian. Any other
                    // index changes nothing but still recreates the activity.
                    when (it) {
                        0 -> setLocale("en")
                        1 -> setLocale("ru")
                    }
                    activity?.recreate()
                }
            addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        }
    }
}
