/*
 * Shows a form for adding or editing a favourite address and can put it into the current order as
 * a route point. create packs the initial point, title, fixed flag and address id into arguments,
 * which onViewCreated reads to fill fields, toggle controls and attach handlers. The form view
 * model is scoped to this fragment and CurrentOrderViewModel to the activity. Listener classes
 * carry an int code choosing the action: open address search, validate and save, or set a route
 * point and pop the back stack.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import telsanix.all.ui.custom_views.ShimmerMaterialButton
import telsanix.portland.R

class FavoriteAddressFormFragment : Fragment() {
    /**
     * Runs from onDestroyView, so on every view teardown. It lives only in this field, not in the
     * arguments, so an instance the system recreates from arguments has no callback.
     */
    var onDestroyCallback: (() -> Unit)? = null

    /**
     * 0 means a new address, any other value one being edited; overwritten from the addrId
     * argument in onViewCreated and read later by the delete dialog and by fillForm.
     */
    var addressId = 0

    lateinit var viewModel: FavoriteAddressFormViewModel
    /**
     * Activity scope gives the same instance to other screens of that activity; selectPointAndExit
     * writes route points into it.
     */
    private lateinit var currentOrderViewModel: CurrentOrderViewModel
    val clickDebouncer = ClickDebouncer().apply { interval = 1000L }

    companion object {
        fun create(
            initialPoint: RoutePoint? = null,
            title: String = "",
            isfixed: Boolean = false,
            addrId: Int = 0,
            callback: (() -> Unit)? = null
        ): FavoriteAddressFormFragment {
            return FavoriteAddressFormFragment().apply {
                arguments = Bundle().apply {
                    // A null point is allowed; onViewCreated then leaves the two point buttons
                    // without click handlers.
                    putParcelable("initialPoint", initialPoint)
                    putString("title", title)
                    putBoolean("isfixed", isfixed)
                    putInt("addrId", addrId)
                }
                onDestroyCallback = callback
            }
        }
    }

    override fun onDestroyView() {
        onDestroyCallback?.invoke()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no attached activity no view is created, and with a null view onViewCreated is
        // never called.
        val act = activity ?: return null
        currentOrderViewModel = ViewModelProviders.of(act)[CurrentOrderViewModel::class.java]

        viewModel = ViewModelProviders.of(this)[FavoriteAddressFormViewModel::class.java]
        return inflater.inflate(R.layout.fragment_favorite_addresses_add_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A do-nothing listener makes the root clickable, so taps on empty parts of the form are
        // consumed instead of reaching views underneath.
        view.setOnClickListener(NoOpClickListener)
        val act = activity ?: return

        // обработчик клика X
        requireView().findViewById<ImageView>(ViewIds.favorite_address_form_exit).setOnClickListener {
            ViewUtils.hideKeyboard(act, view)
            activity?.onBackPressed()
        }

        // обработчик состояний загрузки, ошибки
        viewModel.injectDependencies()
        // These observers use viewLifecycleOwner, so they detach when the view is destroyed and
        // are attached anew each time onViewCreated runs.
        viewModel.loadingState.observe(viewLifecycleOwner, FormLoadingObserver(this, act))
        viewModel.progressLiveData.observe(viewLifecycleOwner, BackPressObserver(this))
        viewModel.errorMessage.observe(viewLifecycleOwner, ToastObserver(act))
        viewModel.resultLiveData.observe(viewLifecycleOwner, FavoriteAddressFormUpdater(this))

        viewModel.pointLiveData.observe(viewLifecycleOwner, ResultObserver2(this))

        // заполнение формы из аргументов
        val args = arguments ?: return
        requireView().findViewById<EditText>(ViewIds.favorite_address_form_title).setText(args.getString("title"))
        // A fixed title cannot be edited, and the two safety messages are hidden with it.
        requireView().findViewById<EditText>(ViewIds.favorite_address_form_title).isEnabled = !args.getBoolean("isfixed")
        requireView().findViewById<TextView>(ViewIds.favorite_address_form_safety_message).visible(!args.getBoolean("isfixed"))
        requireView().findViewById<TextView>(ViewIds.favorite_address_form_safety_submessage).visible(!args.getBoolean("isfixed"))

        // обработчик перехода к вводу/выбору нужного адреса
        val addresDataFromArgs = args.getParcelable<RoutePoint>("initialPoint")
        // Only with an initial point: its name becomes the comment, the point goes to the view
        // model, and both point buttons are wired to it.
        addresDataFromArgs?.let {
            viewModel.setComment(it.name)
            viewModel.updatePoint(it)
            requireView().findViewById<ShimmerMaterialButton>(ViewIds.favorite_address_form_choice_as_second_point).run {
                // Codes are crossed: this second-point button passes 0, which AddressClickListener
                // turns into route index 1; the first-point button passes 1, giving index 0.
                setOnClickListener(AddressClickListener(0, it, this@FavoriteAddressFormFragment))
            }

            requireView().findViewById<ShimmerMaterialButton>(ViewIds.favorite_address_form_choice_as_first_point).run {
                setOnClickListener(AddressClickListener(1, it, this@FavoriteAddressFormFragment))
            }
        }

        // если экран вызван для редактирования:
        addressId = args.getInt("addrId")
        requireView().findViewById<TextView>(ViewIds.favorite_address_form_delete).visible(addressId != 0)
        requireView().findViewById<ShimmerMaterialButton>(ViewIds.favorite_address_form_confirm).visible(addressId == 0)
        if (addressId != 0) {
            requireView().findViewById<LinearLayout>(ViewIds.favorite_address_form_choice_as_points_container).translationY = 0F
        }

        // если вызван не для добавления нового adr ({@code addrId} != 0), скрываю сообщение:
        if (addressId != 0) {
            requireView().findViewById<TextView>(ViewIds.favorite_address_form_safety_message).visible(false)
            requireView().findViewById<TextView>(ViewIds.favorite_address_form_safety_submessage).visible(false)
        }

        // обработчик ввода адреса
        requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_address).editText?.run {
            setOnFocusAnimation(true)
            requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_address).run {
                setOnClickListener(FormClickListener(0, this@FavoriteAddressFormFragment))
            }
            setOnClickListener(FormClickListener(1, this@FavoriteAddressFormFragment))
        }

        // обработчик ввода парадной
        requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).editText?.run {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Any text change clears the error that the confirm handler sets when the
                    // entrance is empty.
                    if (s !== null) {
                        requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).error = null
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // A view keeps one click listener, so these calls replace the address search handlers set
        // above and must stay after them.
        if (addressId != 0) {
            // блок на редактирование
            requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_address).editText?.run {
                setOnClickListener(ReadOnlyFieldClickListener.ADDRESS_INPUT)
                requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_address).run {
                    setOnClickListener(ReadOnlyFieldClickListener.ADDRESS_LAYOUT)
                }
            }

            // блок на редактирование
            requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).editText?.run {
                setOnClickListener(ReadOnlyFieldClickListener.ENTRANCE_INPUT)
                requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).run {
                    setOnClickListener(ReadOnlyFieldClickListener.ENTRANCE_LAYOUT)
                }
            }
        }

        // обработчик клика Подтвердить
        requireView().findViewById<ShimmerMaterialButton>(ViewIds.favorite_address_form_confirm).setOnClickListener(
            FormClickListener(
                2,
                this
            )
        )

        // обработчик клика "Удалить"
        requireView().findViewById<TextView>(ViewIds.favorite_address_form_delete).setOnClickListener {

            // Strings are read while the receiver is still this fragment; inside run below,
            // unqualified members resolve against the dialog first.
            val deleteAddress = getString(R.string.delete_address)
            val deleteText = getString(R.string.delete)
            val noDeleteText = getString(R.string.non_delete)

            // The dialog closes on either button; only yes deletes, using the addressId read from
            // the arguments.
            YesNoDialogFragment().run {
                onYesClick = { viewModel.deleteFavoriteAddress(addressId) }
                onNoClick = null
                yesText = deleteText
                noText = noDeleteText
                title = deleteAddress
                dismissOnClick = true
                show(act.supportFragmentManager, "TelsaNixAlertDialog")
            }
        }
    }

    /**
     * 0 and 1 open address search, 2 (the confirm button) validates and saves, any other value
     * does nothing.
     */
    private class FormClickListener(private val type: Int, private val fragment: FavoriteAddressFormFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    fragment.showAddressSearch(fragment)
                }
                1 -> {
                    fragment.showAddressSearch(fragment)
                }
                2 -> {
                    val manualEnterAddr = fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).editText?.text.toString().trim()

                    // trim comes first, so an entrance of only spaces counts as empty and shows
                    // the need_entrance_enter error instead of saving.
                    val err = manualEnterAddr.isEmpty()

                    if (err) {
                        fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).error =
                            fragment.getString(R.string.need_entrance_enter)
                    } else {
                        // An empty title falls back to the address text: title "" with address
                        // "Main St 5" saves "Main St 5". The title is not trimmed, so spaces alone
                        // are kept.
                        val title = fragment.requireView().findViewById<EditText>(ViewIds.favorite_address_form_title).text.toString().ifEmpty {
                            fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_address).editText?.text.toString()
                        }
                        val comment = fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_comment).editText?.text.toString()
                        fragment.viewModel.saveFavoriteAddress(title, comment)
                    }
                }
            }
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    /**
     * Maps button index to route index by swapping 0 and 1; any other index does nothing.
     */
    private class AddressClickListener(private val index: Int, private val point: RoutePoint, private val fragment: FavoriteAddressFormFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    fragment.selectPointAndExit(fragment, 1, point)
                }
                1 -> {
                    fragment.selectPointAndExit(fragment, 0, point)
                }
            }
        }
    }

    /**
     * Ставит адрес точкой маршрута с индексом whichPoint и закрывает все экраны из стека.
     */
    fun selectPointAndExit(fragment: FavoriteAddressFormFragment, whichPoint: Int, addr: RoutePoint) {
        val act = fragment.activity ?: return
        // Written to the activity-scoped model, so the point outlives this fragment and is seen by
        // other holders of that model.
        fragment.currentOrderViewModel.addOrReplacePoint(whichPoint, addr)

        // Read once before popping, since the count falls as entries go: 3 entries give 3
        // onBackPressed calls, 0 gives none.
        val backStackCount: Int = act.supportFragmentManager.backStackEntryCount

        repeat(backStackCount) {
            act.onBackPressed()
        }
    }

    private class ResultObserver2(private val fragment: FavoriteAddressFormFragment) : TypedEventObserver<RoutePoint> {
        override fun onEvent(point: RoutePoint) {
            fragment.fillForm(fragment, point)
        }
    }

    private fun fillForm(fragment: FavoriteAddressFormFragment, point: RoutePoint) {
        // Returns early when detached; past that check requireView still throws if the view is
        // already gone.
        val act = fragment.activity ?: return
        fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_address).editText?.setText(point.shownAddress)
        fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).editText?.setText(point.entrance)
        fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_comment).editText?.setText(point.comment)
        fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).editText?.run {
            setOnFocusAnimation(true)
            // Only in add mode do taps on the entrance field or its layout go to
            // EntranceClickListener2 with this point; in edit mode the read-only listeners set in
            // onViewCreated stay.
            if (fragment.addressId == 0) {
                fragment.requireView().findViewById<TextInputLayout>(ViewIds.favorite_address_form_entrance).run {
                    setOnClickListener(EntranceClickListener2(fragment, point, act))
                }
                setOnClickListener(EntranceClickListener2(fragment, point, act))
            }
        }
    }

    /**
     * The search screen gets an OrderResultHandler built on this fragment, with photo, approval
     * and safety tips off, an empty hint and the enter_address text as fixed hint.
     */
    private fun showAddressSearch(fragment: FavoriteAddressFormFragment) {
        val activity = fragment.activity ?: return
        val addrHintText = fragment.getString(R.string.enter_address)

        val addressFragment = VoiceAddressFragment.newInstance(
            orderResultHandler = OrderResultHandler(fragment),
            photoNeeded = false,
            needApprove = false,
            needSafeTips = false,
            hint = "",
            fixedHint = addrHintText
        )

        showFragment(addressFragment, activity.supportFragmentManager, "TypeAddressNewFragment")
    }

    /** Fills the form from a point (ResultObserver2). */
    fun fillForm(point: RoutePoint) = fillForm(this, point)
}
