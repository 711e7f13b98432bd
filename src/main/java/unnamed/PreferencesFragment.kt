/*
 * Preferences screen with a font size picker, a call-notification switch, a language button and a
 * connection error view, all driven by a FontSettingsViewModel scoped to the host activity.
 * onCreateView obtains the PrefManager and the view model, and onViewCreated then loads
 * preferences and subscribes to status and fontSize. PreferencesStateObserver pushes each
 * PreferencesData into the widgets. Picker changes go to the view model, and its fontSize comes
 * back through setFontSize. onPause stores the picker value under the key fontsize.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.shawnlin.numberpicker.NumberPicker
import com.suke.widget.SwitchButton
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_preferences.*
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class PreferencesFragment : BaseFragment2() {

    /**
     * Assigned in onCreateView; being lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefManager: PrefManager

    /**
     * Assigned only when an activity is present in onCreateView; onViewCreated reads it only
     * inside the same activity check.
     */
    lateinit var secondaryFeaturesViewModel: FontSettingsViewModel

    /**
     * Each switch in this list is disabled while state.progress is true and re-enabled when it
     * becomes false.
     */
    private val switchButton: ArrayList<SwitchButton> = arrayListOf()

    override fun onPause() {
        // onPause runs before onDestroyView, so the synthetic picker view still exists here.
        val progress = preferences_font_size
        val value = progress.value
        // apply() writes asynchronously, and the stored value is the picker's integer, not a
        // float.
        prefManager.preferences.run { edit().putInt("fontsize", value).apply() }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val baseComponent = TelsaNixApplication.get().getBaseComponent()
        prefManager = baseComponent.provideStore()
        activity?.also {
            // Get viewModel instance
            secondaryFeaturesViewModel = ViewModelProviders.of(it)[FontSettingsViewModel::class.java]
        }
        return inflater.inflate(R.layout.fragment_preferences, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Consume clicks on the root view
        view.setOnClickListener(NoOpClickListener)

        activity?.also { activity ->

            // Загружаем данные с настройками
            secondaryFeaturesViewModel.loadPreferences()

            // Устанавливаем слушатель на изменение данных
            secondaryFeaturesViewModel.status.observe(viewLifecycleOwner, PreferencesStateObserver(this))

            with(disable_call_notifications) {
                setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: SwitchButton?, isChecked: Boolean) {
                        // Only user toggles reach this, because the state observer detaches this
                        // listener before it sets isChecked itself.
                        secondaryFeaturesViewModel.updateCallNotifications(isChecked)
                    }
                })
            }

            with(preferences_toolbar) {
                setNavigationOnClickListener(NavigationClickListener(activity))
            }

            with(preferences_font_size) {
                setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {

                    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                        // Each change feeds the view model, whose fontSize then returns through
                        // setFontSize, which assigns the same value back to the picker.
                        secondaryFeaturesViewModel.setFontSize(newVal)
                    }
                })
            }

            // Applies the stored size at once, so the labels are sized before the LiveData emits
            // anything.
            setFontSize(prefManager.fontSize.toFloat())

            // Observe the font size mutation
            secondaryFeaturesViewModel.fontSize.observe(viewLifecycleOwner, Observer<Float> { setFontSize(it) })

            // The locale is declared nullable, so the button text is left untouched when the
            // configuration has none.
            val locale: Locale? = activity.resources.configuration.locale

            locale?.also {

                // For example, "en" shows R.string.english, "ru" shows R.string.russian, and "de"
                // shows the literal "Unsupported language".
                val currentLanguage: String =
                        when(locale.language) {
                            "en" -> getString(R.string.english)
                            "ru" -> getString(R.string.russian)
                            else -> "Unsupported language"
                        }

                preferences_change_language_button.run {
                    text = currentLanguage
                }
            }

            preferences_change_language_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.preferences_change_language)
                    // The title is changed before the picker fragment is added under the tag
                    // "lpicker".
                    ViewUtils.addFragment(LanguagePickerFragment(), (activity as AppCompatActivity).supportFragmentManager, "lpicker")
                }
            })
        }
    }

    /**
     * The picker gets the truncated integer while the labels get the exact size: 18.7f sets the
     * picker to 18 and the texts to 18.7sp.
     */
    private fun setFontSize(fontSize: Float) {
        // Skip when the fragment is not attached to an activity
        activity ?: return
        with(preferences_font_size) { value = fontSize.toInt() }
        preferences_enable_call_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        preferences_change_language_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        preferences_change_language_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        preferences_font_size_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    }

    class PreferencesStateObserver internal constructor(val fragment: PreferencesFragment) : Observer<PreferencesData> {

        override fun onChanged(state: PreferencesData) {
            Log.println(Log.VERBOSE, fragment.javaClass.simpleName, state.toString())

            // Устанавливаем новые данные, предварительно отключив слушатель
            fragment.disable_call_notifications.setOnCheckedChangeListener(null)
            // A null disableCall disables the switch and leaves isChecked as it was.
            fragment.disable_call_notifications.isEnabled = (state.disableCall != null)
            state.disableCall?.also { disableCall ->
                fragment.disable_call_notifications.isChecked = disableCall
                // Handler() binds to the current thread's looper, which is the main thread for
                // LiveData callbacks, and runs the task 400 ms later.
                Handler().postDelayed(NotificationSwitchTask(this), 400)
            }

            with(fragment) {
                // Блокируем экран, пока идет обработка
                val locked = state.progress
                // While progress is true, the content is dimmed to 0.7 alpha and the spinner is
                // shown; otherwise it is fully opaque.
                preferences_container.alpha =
                        if (locked) .7f else 1f
                preferences_progress.setVisible(locked)
                switchButton.forEach { button ->
                    button.isEnabled = !locked
                }
            }

            // Показываем ошибку соединения, если она есть
            with(fragment) {
                val hasConnectionError = state.error

                // The views are touched only while the fragment is attached to an activity.
                if (activity != null) {
                    // Скрываем содержание
                    preferences_container.setVisible(!hasConnectionError)

                    // Отображаем экран ошибки
                    preferences_connection_error_container.setVisible(hasConnectionError)

                    // Устанавливаем обработчика нажатия на кнопку
                    preferences_connection_repeat.setOnClickListener(ConnectionErrorClickListener(fragment, hasConnectionError))
                }
            }
        }
    }

    class NavigationClickListener(private val activity: FragmentActivity) : View.OnClickListener {

        override fun onClick(view: View?) {
            // The toolbar's navigation icon behaves exactly like the system back button.
            activity.onBackPressed()
        }
    }

    /**
     * One shared instance, whose empty handler only consumes the click.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    companion object {

        fun newInstance(): PreferencesFragment {
            return PreferencesFragment()
        }
    }
}
