/*
 * An address-entry screen: every edit of a text field is sent to AddressSearchViewModel, results
 * are drawn into a list by showResults, one floating button switches between voice input and
 * clearing the field, and a "choose from map" button slides with drags on the list. newInstance
 * stores callbacks on the instance and plain options in the arguments Bundle. onCreateView then
 * obtains the view models, onViewCreated wires listeners and observers and applies the Bundle, and
 * onResume focuses the field and raises the keyboard. The callbacks live only on the instance
 * newInstance built, not in the Bundle.
 */
package unnamed

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class VoiceAddressFragment : Fragment() {
    /**
     * Assigned only by newInstance; on an instance made any other way it stays uninitialized, and
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var pointConsumer: (RoutePoint) -> Unit
    private lateinit var viewModel: AddressSearchViewModel
    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance; it
     * stays null if there is no activity when onCreateView runs.
     */
    private var sharedViewModel: LocationDependViewModel?=null
    var onCancel: (()->Unit)?=null
    var entranceCallback: ((Entrance)->Unit)? = null
    val voiceClearController = VoiceClearButtonController()
    /**
     * Set on the root view in onViewCreated; having a click listener makes the root clickable, so
     * taps on empty areas are consumed instead of reaching views behind this screen.
     */
    object NoOpClickListener: View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }

    /**
     * Drives the single button that is a microphone while the field is empty and a clear button
     * otherwise; the icon swap waits for the shrink animation to end, but the click handler and
     * buttonState change at once.
     */
    inner class VoiceClearButtonController {
        /**
         * 1 after showVoiceButton and 0 after showClearButton; it starts at 0, so an empty field
         * at start still goes through showVoiceButton.
         */
        var buttonState = 0
        fun showVoiceButton() {
            context?.let { context ->
                this@VoiceAddressFragment.view?.run {
                    findViewById<FloatingActionButton>(ViewIds.type_address_voice_and_clear_button)?.let { btn ->
                        AnimationUtils.createScaleAnimator(btn, 1f, 0f, 100).apply {
                            addListener(VoiceButtonAnimatorListener(btn, this@VoiceClearButtonController, context))
                            start()
                        }
                        // The voice click handler is installed right away, so a tap during the 100
                        // animation already opens voice input.
                        requireView().findViewById<FloatingActionButton>(ViewIds.type_address_voice_and_clear_button).apply {
                            setOnClickListener {
                                openVoiceInput()
                            }
                        }
                        buttonState = 1
                    }
                }
            }

        }

        /**
         * Does nothing when the fragment has no activity; the recognized result goes to a
         * VoiceResultConsumer bound to this fragment.
         */
        fun openVoiceInput() {
            activity?.let {
                VoiceInputFragment.newInstance(VoiceResultConsumer(this@VoiceAddressFragment), "avi").show(it.supportFragmentManager, "voice input")
            }
        }

        inner class VoiceButtonAnimatorListener(private val btn: FloatingActionButton, clearButtonController: VoiceClearButtonController, private val context: Context):Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?)=Unit
            override fun onAnimationCancel(animation: Animator?)=Unit
            /**
             * Runs when the shrink ends: swaps in the microphone icon and scales the button back
             * from 0 to 1; a cancelled shrink does nothing here.
             */
            override fun onAnimationEnd(animation: Animator?) {
                btn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_microphone_white))
                AnimationUtils.createScaleAnimator(btn, 0f, 1f, 100).start()
            }
            override fun onAnimationStart(animation: Animator?)=Unit

        }

        /**
         * Mirror of showVoiceButton. The clear click sets the field to "", which runs all text
         * watchers again, so the button turns back into the microphone and an empty query is
         * submitted.
         */
        fun showClearButton() {
            context?.let { context ->
                this@VoiceAddressFragment.view?.run {
                    findViewById<FloatingActionButton>(ViewIds.type_address_voice_and_clear_button)?.let { btn ->
                        AnimationUtils.createScaleAnimator(btn, 1f, 0f, 100).apply {
                            addListener(ClearButtonAnimatorListener(btn, this@VoiceClearButtonController, context))
                            start()
                        }
                        btn.apply {
                            setOnClickListener {
                                requireView().findViewById<EditText>(ViewIds.type_address_input_field).apply {
                                    setText("")
                                }
                            }
                        }
                        buttonState = 0
                    }
                }
            }
        }

        inner class ClearButtonAnimatorListener(private val btn: FloatingActionButton, clearButtonController: VoiceClearButtonController, private val context: Context):Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?)=Unit
            override fun onAnimationCancel(animation: Animator?)=Unit
            override fun onAnimationEnd(animation: Animator?) {
                btn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clear_white_24))
                AnimationUtils.createScaleAnimator(btn, 0f, 1f, 100).start()
            }
            override fun onAnimationStart(animation: Animator?)=Unit

        }

        /**
         * Always restarts the animation, even when the button already shows the right mode; it is
         * called from the first text watcher on every edit and once more after setup.
         */
        fun onTextChanged(text: CharSequence){
            if (text.isEmpty()) {
                showVoiceButton()
            }else{
                showClearButton()
            }
        }

        /**
         * Acts only when buttonState disagrees with the text. TextWatcher.onTextChanged runs
         * before afterTextChanged, so after typing "a", onTextChanged has already called
         * showClearButton (state 0), and here text is non-empty with state 0, so nothing happens.
         */
        fun updateButtonState(text:CharSequence){
            if (text.isEmpty()&&buttonState==0){
                showVoiceButton()
            } else if (text.isNotEmpty()&&buttonState==1){
                showClearButton()
            }
        }



    }

    /**
     * Sets the window color, then focuses the field and shows the keyboard 200 ms later, after the
     * window has settled; the delayed task looks the view up again because it may be gone by then.
     */
    override fun onResume() {
        super.onResume()
        val a = activity
        if (a!=null) {
            a.window.setWindowColor(ContextCompat.getColor(a, R.color.colorAlmostWhite))
            this@VoiceAddressFragment.requireView().findViewById<EditText>(ViewIds.type_address_input_field).requestFocus()
            // Handler() binds to the current thread's looper, which is the main thread in
            // onResume.
            Handler().postDelayed(Runnable {
                val input = this@VoiceAddressFragment.view?.findViewById<EditText>(ViewIds.type_address_input_field)
                val manager = a.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                manager?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the search state survives configuration changes but is not
        // shared with other screens.
        viewModel = ViewModelProviders.of(this).get(AddressSearchViewModel::class.java)
        activity?.let {
            sharedViewModel = ViewModelProviders.of(it).get(LocationDependViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_type_address, container, false)
    }

    /**
     * A lastRawY of -1 means no earlier sample in the current gesture. One instance is shared by
     * both drag listeners, so touches on the list and on the gradient continue one track.
     */
    class TouchState {
        var lastRawY = -1
    }

    /**
     * Moves the map button and the bottom gradient together by the finger's vertical movement,
     * clamped to 0..maxOffset. Example: lastRawY 500 and a new rawY of 480 give deltaY 20, so
     * translationY grows by 20 and the button slides down as the finger moves up. It always
     * returns false, so the list still scrolls, and it hides the keyboard on every event.
     */
    fun createDragListener(maxOffset: Int, touchState: TouchState, activity: FragmentActivity): View.OnTouchListener {
        return object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                activity.hideKeyboard(this@VoiceAddressFragment.view)
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // Reset on finger lift, so the next gesture's first event gives a delta of 0
                    // instead of a jump.
                    touchState.lastRawY = -1
                    return false
                }
                val b = this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_choose_from_map)
                val oldY = b.translationY
                val newRawY = event.rawY.toInt()
                if (touchState.lastRawY == -1) touchState.lastRawY = newRawY
                val deltaY = touchState.lastRawY - newRawY
                touchState.lastRawY = newRawY
                var newY = oldY + deltaY
                if (newY < 0) {
                    newY = 0f
                }
                if (newY > maxOffset) {
                    newY = maxOffset.toFloat()
                }
                this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_choose_from_map).translationY = newY
                this@VoiceAddressFragment.requireView().findViewById<View>(ViewIds.type_address_alpha_gradient_bottom).translationY = newY
                return false
            }
        }
    }

    /**
     * The three watchers on the input field run in the order added: button mode, map button label,
     * then the search query.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener(NoOpClickListener)
        activity?.let { a ->
            this@VoiceAddressFragment.requireView().findViewById<ImageView>(ViewIds.type_address_exit).setOnClickListener(ActionClickListener(0, this@VoiceAddressFragment, a))
            this@VoiceAddressFragment.requireView().findViewById<EditText>(ViewIds.type_address_input_field).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    voiceClearController.updateButtonState(s!!)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){
                    voiceClearController.onTextChanged(s!!)
                }
            })
            this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_choose_from_map).setOnClickListener(ActionClickListener(1, this@VoiceAddressFragment, a))
            this@VoiceAddressFragment.requireView().findViewById<EditText>(ViewIds.type_address_input_field).addTextChangedListener(object:TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Empty text labels the button use_map, any other text labels it use_all.
                    if (s.isNullOrEmpty()) {
                        this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_choose_from_map).text = a.getString(R.string.use_map)
                    } else {
                        this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_choose_from_map).text = a.getString(R.string.use_all)
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            // Every text of the field goes to the search; the view model drops the first one (the
            // initial text set below) and searches only after a pause.
            this@VoiceAddressFragment.requireView().findViewById<EditText>(ViewIds.type_address_input_field).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = viewModel.submitQuery(s?.toString() ?: "")
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
            val b = arguments
            // getBoolean returns false for a missing key; newInstance always writes both flags.
            if (b != null) viewModel.setup(LocationAction(this), b.getBoolean("enableNearAddr"), b.getBoolean("enableFavorAddr"))
            // All observers use the fragment itself as lifecycle owner, so they get values only
            // while it is at least started and are removed when it is destroyed.
            viewModel.loadingLiveData.observe(this, StateObserver(0, this))
            viewModel.loadingState.observe(this, StateObserver(1, this))
            viewModel.errorMessage.observe(this, ValueObserver(1,a))
            viewModel.selectedAddressLiveData.observe(this@VoiceAddressFragment, PointSelectHandler(this@VoiceAddressFragment, a))
            viewModel.addressesLiveData.observe(this, OrderEventForwarder(this))
            viewModel.pageSizeLiveData.observe(this, TextSizeObserver(this))
            viewModel.queryLiveData.observe(this, ValueObserver(0,this))
            viewModel.addActionLiveData.observe(this@VoiceAddressFragment, AddressSectionObserver(this@VoiceAddressFragment, a))
            this@VoiceAddressFragment.requireView().findViewById<LinearLayout>(ViewIds.type_address_nearest).setOnClickListener(NearestAddressesClickListener(this, a))
            this@VoiceAddressFragment.requireView().findViewById<LinearLayout>(ViewIds.type_address_favorite).setOnClickListener(FavoriteAddressesClickListener(this, a))
        }
        // Applies the Bundle after the watchers are in place, so the initial setText also sets the
        // map button label and the button mode.
        activity?.let { activity ->
            arguments?.let { b ->
                this@VoiceAddressFragment.requireView().findViewById<ConstraintLayout>(ViewIds.type_address_entrance_block).setVisible(!b.getString("entr").isNullOrEmpty())
                this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_entrance_text).text = b.getString("entr")
                this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_entrance_button).setOnClickListener {
                    activity.hideKeyboard(view)
                    // Hides the keyboard first and opens the entrance dialog 80 ms later; the
                    // picked entrance updates the label here and is then forwarded to
                    // entranceCallback if one was set.
                    Handler().postDelayed(Runnable {
                        val entranceFragment = EntranceEnterFragment.newInstance({ entrance ->
                            this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_entrance_text).text = entrance.text
                            entranceCallback?.invoke(entrance)
                        }, "", "")
                        entranceFragment.showFragment(activity.supportFragmentManager, "EntranceFragment")
                    }, 80)
                }
                this@VoiceAddressFragment.requireView().findViewById<EditText>(ViewIds.type_address_input_field).setText(b.getString("inText"))
                this@VoiceAddressFragment.requireView().findViewById<EditText>(ViewIds.type_address_input_field).hint = b.getString("hint")
                this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_choose_from_map).setVisible(b.getBoolean("epmb"))
            }
            // Also covers a missing Bundle, where no setText has run and the button would
            // otherwise keep its layout icon.
            voiceClearController.onTextChanged(requireView().findViewById<EditText>(ViewIds.type_address_input_field).text)
            val touchState = TouchState()
            // Waits for the first layout so the map button has a measured height, and removes
            // itself so the drag listeners are installed once. Example: a 96 px tall button gives
            // maxOffset 48, so drags can hide at most half of it.
            this@VoiceAddressFragment.activity?.let { activity ->
                this@VoiceAddressFragment.view?.viewTreeObserver?.let { observer ->
                    observer.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            observer.removeOnGlobalLayoutListener(this)
                            val y = this@VoiceAddressFragment.requireView().findViewById<MaterialButton>(ViewIds.type_address_choose_from_map).height / 2
                            this@VoiceAddressFragment.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list).setOnTouchListener(this@VoiceAddressFragment.createDragListener(y, touchState, activity))
                            this@VoiceAddressFragment.requireView().findViewById<View>(ViewIds.type_address_alpha_gradient_list).setOnTouchListener(this@VoiceAddressFragment.createDragListener(y, touchState, activity))
                        }
                    })
                }
            }
        }
    }

    /**
     * title is a code: -18 shows the searched-addresses header on a light background, -9 shows the
     * history header in the color from "ladc"; any other value leaves the header as it was.
     */
    fun showResults(result: TypeAddressBaseModel) {
        activity?.let { a ->
            when (result.title) {
                -18 -> {
                    this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_list_data_type_header).text = this@VoiceAddressFragment.getString(R.string.type_address_searched_addresses)
                    this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_list_data_type_header).setBackgroundColor(ContextCompat.getColor(a, R.color.colorAlmostWhite))
                    this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_list_data_type_header).setTextColor(ContextCompat.getColor(a, R.color.colorPrimaryVeryDark))
                }
                -9 -> {
                    this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_list_data_type_header).text = this@VoiceAddressFragment.getString(R.string.type_address_address_history)
                    // "ladc" holds a color resource id, resolved here; arguments must be present,
                    // which newInstance guarantees.
                    this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_list_data_type_header).setBackgroundColor(ContextCompat.getColor(a, arguments!!.getInt("ladc")))
                    this@VoiceAddressFragment.requireView().findViewById<TextView>(ViewIds.type_address_list_data_type_header).setTextColor(ContextCompat.getColor(a, R.color.white))
                }
            }
            val items = result.items
            val fontSize = result.fontSize
            // Each call builds a new layout manager and adapter, so the list is fully replaced
            // rather than diffed.
            activity?.let { activity ->
                this@VoiceAddressFragment.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list).apply {
                    val types = activity.resources.getStringArray(R.array.places_types)
                    layoutManager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
                    val clickHandler = ItemClickHandler(this@VoiceAddressFragment,activity,items,fontSize)
                    adapter = FavoriteAddressAdapter(items,clickHandler,types.toList(),fontSize)
                }
            }
        }
    }

    companion object {
        /**
         * The Bundle keys written here must match those read in onViewCreated and showResults; the
         * lambdas cannot go in the Bundle and are set as fields instead.
         */
        fun newInstance(
                pointConsumer: (RoutePoint) -> Unit,
                enableNearAddr: Boolean = false,
                enableFavorAddr: Boolean = true,
                enablePickOnMap: Boolean = true,
                onCancel: (() -> Unit)? = null,
                entrance: String = "",
                entranceCallback: ((Entrance) -> Unit)? = null,
                initialTextOfInput: String = "",
                listAddressColor: Int = R.color.colorBlue,
                hint: String = ""
        ): VoiceAddressFragment {
            val fragment = VoiceAddressFragment()
            fragment.onCancel = onCancel
            fragment.entranceCallback = entranceCallback
            fragment.pointConsumer = pointConsumer
            val bundle = Bundle()
            bundle.putString("inText", initialTextOfInput)
            bundle.putString("entr", entrance)
            bundle.putString("hint", hint)
            bundle.putBoolean("enableNearAddr", enableNearAddr)
            bundle.putBoolean("enableFavorAddr", enableFavorAddr)
            bundle.putBoolean("epmb", enablePickOnMap)
            // A color resource id, not a color value; showResults resolves it with
            // ContextCompat.getColor.
            bundle.putInt("ladc", listAddressColor)
            fragment.arguments = bundle
            return fragment
        }
    }
}
