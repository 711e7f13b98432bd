/*
 * Shows a filterable picker list inside a bottom sheet, driven by ChooseServiceViewModel.
 * onViewCreated observes four LiveData streams: screen state (progress, sheet visibility, errors),
 * content (title, hint, last-choice button, adapter), list diffs and keyboard requests. The
 * companion's helpers take the fragment as an argument and apply each update to its views. A
 * BottomSheetBehavior callback scales and fades the logo, resizes and shifts the title, and
 * narrows the last-choice button as the sheet moves from collapsed to expanded. Focusing the
 * filter expands the sheet, and the fragment also handles the location permission, the
 * nearest-services dialog, the retry snackbar and the move to EnterPhoneFragment.
 */
package unnamed

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import telsanix.all.ui.registration.EnterActivity
import telsanix.portland.R

/**
 * The fragment passes itself to viewModel.setCityAndLoad, so the view model can reach the
 * overrides below.
 */
class ChooseServiceFragment : BaseFragment2(), ChooseServiceCallback, EnterActivity.BackHandler {
    /**
     * Set in onCreateView; every listener, adapter and ServiceRetryListener reads it, so nothing
     * may use it before then.
     */
    lateinit var viewModel: ChooseServiceViewModel
    /**
     * False until the first bindContent; after that, every new content bind first fades the whole
     * view out.
     */
    private var isContentLoaded = false
    /**
     * Null until onViewCreated attaches it to the choose_service_bottomsheet frame.
     */
    private var bottomSheet: BottomSheetBehavior<View>? = null
    /**
     * Each diff goes to whatever adapter the list holds when the diff arrives.
     */
    private val adapterObserver = Observer<DiffUtil.DiffResult> {
        applyAdapter(this, it)
    }
    private var isPaused = false

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        // Title sizes in sp: 34 collapsed and 22 expanded, and the 12 sp range between them scales
        // the size during a drag.
        private val maxTextSize = 34.0f
        private val minTextSize = 22.0f
        private val textSizeRange = maxTextSize - minTextSize

        override fun onStateChanged(view: View, newState: Int) {
            // Only the two resting states are handled here; dragging and settling are left to
            // onSlide.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                this@ChooseServiceFragment.view?.findViewById<ImageView>(R.id.choose_service_logo_image)?.alpha = 1F
                // This is the same width 0, WRAP_CONTENT call that onSlide makes below 0.8.
                this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_last_screen_choice_text)
                    .setWidth(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_title)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize)
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                this@ChooseServiceFragment.view?.findViewById<ImageView>(R.id.choose_service_logo_image)?.alpha = 0F
                this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_title)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize)
                // The overlap check is run again now that the title is at its small size.
                adjustChoiceOffset()
            }
        }

        // Narrows the last-choice button when the title would overlap it.
        fun adjustChoiceOffset() {
            activity?.let { activity ->
                val buttonWidthOffset =
                    view?.findViewById<TextView>(R.id.choose_service_title)?.right
                val buttonX =
                    view?.findViewById<TextView>(R.id.choose_service_last_screen_choice_text)?.left
                // Acts only when both views exist and the title's right edge passes the button's
                // left edge. For example, on a 1080 px wide display, a title right edge of 700 and
                // a button left edge of 650 give the button a width of 380 px, and its layout
                // height is kept.
                if (buttonWidthOffset != null && buttonX != null &&
                    buttonWidthOffset > buttonX
                ) {
                    val size = Point()
                    val windowManager = activity.windowManager
                    // getSize reports pixels, the same unit as the view edges above.
                    windowManager.defaultDisplay.getSize(size)
                    val buttonHeight =
                        requireView().findViewById<TextView>(R.id.choose_service_last_screen_choice_text)
                            .layoutParams.height
                    view?.findViewById<TextView>(R.id.choose_service_last_screen_choice_text)
                        .setWidth(size.x - buttonWidthOffset, buttonHeight)
                }
            }
        }

        // Fades and scales the logo and shrinks and shifts the title while the sheet is dragged.
        override fun onSlide(view: View, slideOffset: Float) {
            // slideOffset runs from 0 (collapsed) to 1 (expanded), and the checks below split that
            // range into bands.
            activity?.let { activity ->
                if (slideOffset >= 0.8) {
                    adjustChoiceOffset()
                } else {
                    this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_last_screen_choice_text)
                        .setWidth(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // Logo scale is 0.8 minus the offset: 0.8 when collapsed, 0.5 at 0.3 and 0 at 0.8.
                // Above 0.8 the scale keeps its last value, and at exactly 0.8 both this branch
                // and the overlap check run.
                if (slideOffset <= 0.8) {
                    this@ChooseServiceFragment.view?.findViewById<ImageView>(R.id.choose_service_logo_image)
                        ?.scaleX = 0.8F - slideOffset
                    this@ChooseServiceFragment.view?.findViewById<ImageView>(R.id.choose_service_logo_image)
                        ?.scaleY = 0.8F - slideOffset
                }
                if (slideOffset < 0.05) {
                    this@ChooseServiceFragment.view?.findViewById<ImageView>(R.id.choose_service_logo_image)?.alpha =
                        1F
                }
                // Alpha is (0.35 − offset) / 0.33, which is about 0.91 at 0.05, 0.45 at 0.2 and
                // near 0 at 0.35. From 0.35 to 0.7 no branch sets alpha, so it stays at the last
                // frame's value.
                if (slideOffset >= 0.05 && slideOffset < 0.35) {
                    this@ChooseServiceFragment.view?.findViewById<ImageView>(R.id.choose_service_logo_image)?.alpha =
                        (1 - (slideOffset + 0.65F)) / 0.33F
                }
                // From 0.7 the logo is hidden and the title slides right. percentage is 1 at 0.7
                // and 0 at 1, so the shift grows from 0 to 44 dp; for example, it is 22 dp at
                // 0.85.
                if (slideOffset >= 0.7) {
                    this@ChooseServiceFragment.view?.findViewById<ImageView>(R.id.choose_service_logo_image)?.alpha =
                        0F
                    val percentage = (1 - slideOffset) / 0.3F
                    val maxTitleXOffset = activity.dpToPx(44F)
                    this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_title)
                        ?.translationX = maxTitleXOffset - (percentage * maxTitleXOffset)
                    // Size is 22 + 12 × (1 − offset) / 0.33, which is about 32.9 sp at 0.7 and 22
                    // sp at 1. The else branch holds the size at 22 sp only when the formula falls
                    // below that, which needs an offset above 1.
                    if (minTextSize + (textSizeRange * (1 - slideOffset)) / 0.33F >= minTextSize) {
                        this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_title)
                            ?.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                minTextSize + (textSizeRange * (1 - slideOffset)) / 0.33F
                            )
                    } else {
                        this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize)
                    }
                } else {
                    // Below 0.7, the title is back at full size with no shift.
                    this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_title)
                        ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize)
                    this@ChooseServiceFragment.view?.findViewById<TextView>(R.id.choose_service_title)
                        ?.translationX = 0F
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false

        // Focus is cleared before the listener below is installed, so the screen resumes with the
        // filter unfocused and the sheet not forced open.
        requireView().findViewById<EditText>(R.id.choose_service_filter).clearFocus()
        // Gaining focus jumps straight to the expanded look (logo hidden, title at 22 sp shifted
        // 44 dp) and expands the sheet; losing focus changes nothing.
        view?.findViewById<EditText>(R.id.choose_service_filter)
            ?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                activity?.let { activity ->
                    if (hasFocus) {
                        view?.findViewById<ImageView>(R.id.choose_service_logo_image)?.alpha =
                            0F
                        view?.findViewById<TextView>(R.id.choose_service_title)
                            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F)
                        (requireView().findViewById<TextView>(R.id.choose_service_title))
                            .translationX = activity.dpToPx(44F)
                        bottomSheet?.setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
                }
            }
    }

    /**
     * Of these members, only newInstance can be called from outside the class.
     */
    companion object factory {
        private fun onKeyboardRequested(fragment: ChooseServiceFragment, show: Boolean) {
            fragment.showKeyboard(show)
        }

        /**
         * Scrolls to the top only when the adapter already has items, counted before the diff is
         * applied. If no adapter is bound yet, the diff is dropped.
         */
        private fun applyAdapter(fragment: ChooseServiceFragment, diffResult: DiffUtil.DiffResult) {
            val adapter = (fragment.requireView().findViewById<RecyclerView>(R.id.choose_service_item_list)).adapter

            adapter?.let {
                if (adapter.itemCount != 0) {
                    fragment.view?.findViewById<RecyclerView>(R.id.choose_service_item_list)
                        ?.scrollToPosition(0)
                }
                diffResult.dispatchUpdatesTo(adapter)
            }
        }

        /**
         * Does nothing once the fragment has no activity, and isContentLoaded then stays as it
         * was.
         */
        private fun bindContent(fragment: ChooseServiceFragment, model: ChooseServiceModel) {
            fragment.activity?.let { activity ->
                fragment.view?.let {
                    // After the first bind, each rebind fades the whole root view from opaque to
                    // transparent over 100 ms, with an AlphaFadeListener built on that view.
                    if (fragment.isContentLoaded) {
                        ObjectAnimator.ofFloat(it, "alpha", 1F, 0F).apply {
                            duration = 100
                            addListener(AlphaFadeListener(it))
                            start()
                        }
                    }
                }

                // Clearing the filter runs the FilterTextWatcher added in onViewCreated if the
                // field held text.
                fragment.requireView().findViewById<EditText>(R.id.choose_service_filter).text.clear()
                fragment.view?.findViewById<TextView>(R.id.choose_service_title)?.text =
                    model.title
                fragment.requireView().findViewById<EditText>(R.id.choose_service_filter).hint =
                    model.filterHint
                // The last-choice button shows only for a non-empty buttonTitle, and its click
                // listener is rebuilt with this model on each bind.
                fragment.view?.findViewById<TextView>(R.id.choose_service_last_screen_choice_text)
                    .setVisible(model.buttonTitle.isNotEmpty())
                fragment.requireView().findViewById<TextView>(R.id.choose_service_last_screen_choice_text).text =
                    model.buttonTitle
                fragment.requireView()
                    .findViewById<TextView>(R.id.choose_service_last_screen_choice_text)
                    .setOnClickListener(ButtonClickListener(fragment, model))
                fragment.view
                    ?.findViewById<LinearLayout>(R.id.choose_service_get_my_town)
                    .setVisible(model.autoDetectLocationShow)

                // Each bind sets a new layout manager and adapter. stringData wins when both lists
                // are present, and when both are null the previous adapter stays.
                fragment.requireView().findViewById<RecyclerView>(R.id.choose_service_item_list)
                    .layoutManager = LinearLayoutManager(fragment.requireContext(), RecyclerView.VERTICAL, false)
                if (model.stringData != null) {
                    fragment.requireView().findViewById<RecyclerView>(R.id.choose_service_item_list)
                        .adapter = ChooseServiceAdapter(
                        model.stringData!!,
                        fragment.viewModel
                    )
                } else if (model.servicesData != null) {
                    fragment.requireView().findViewById<RecyclerView>(R.id.choose_service_item_list)
                        .adapter = ServiceListAdapter(
                        model.servicesData!!,
                        fragment.viewModel
                    )
                }
                // Set last, so the first bind runs without the fade.
                fragment.isContentLoaded = true
            }
        }

        /**
         * Progress and sheet visibility follow the flags on every update, and every state with
         * error set opens a new snackbar.
         */
        private fun bindState(fragment: ChooseServiceFragment, state: ChooseServiceProgressModel) {
            fragment.view?.findViewById<ProgressBar>(R.id.choose_service_progress)
                .setVisible(state.progress)
            fragment.view?.findViewById<FrameLayout>(R.id.choose_service_bottomsheet)
                .setVisible(state.baseViewVisibility)
            if (state.error) {
                fragment.showError(state.errorMessage)
            }
        }

        fun newInstance(): ChooseServiceFragment {
            return ChooseServiceFragment()
        }
    }

    /**
     * The fragment manager is read before the delay, and the dialog, given the view model, is
     * shown 80 ms after the keyboard is asked to hide.
     */
    fun openNearestServices() {
        activity?.let {
            val fragmentManager = it.supportFragmentManager
            hideKeyboard(it, view)
            Handler().postDelayed({
                NearestServicesDialog.newInstance(viewModel)
                    .show(fragmentManager, "NearestServ")
            }, 80)
        }
    }

    override fun showError(error: String) {
        activity?.let {
            // Snackbar reads a positive duration as milliseconds, so the message stays up for as
            // long as 10 s.
            val snackbar = Snackbar.make(
                requireView().findViewById<CoordinatorLayout>(R.id.choose_service_coordinator),
                error,
                10000
            )
            snackbar.setAction(R.string.repeat,
                ServiceRetryListener(
                    it,
                    this,
                    error
                )
            )
            snackbar.show()
        }
    }

    /**
     * Hides the keyboard, then 70 ms later swaps in EnterPhoneFragment with a fade. The back stack
     * entry lets back return here, and if the activity is gone by then, nothing happens.
     */
    override fun showEnterFragment(enterPhoneFlag: Boolean) {
        val customView = view
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            customView?.windowToken,
            0
        )
        Handler().postDelayed(
            {
                activity?.supportFragmentManager?.beginTransaction()?.apply {
                    setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    replace(
                        R.id.enter_activity_container,
                        EnterPhoneFragment.newInstance(enterPhoneFlag)
                    )
                    addToBackStack(null)
                    commit()
                }
            },
            70
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The view model decides what back does on this screen.
     */
    override fun onBack() {
        viewModel.onBackPressed()
    }

    override fun finishActivity() {
        activity?.finish()
    }

    // After a switch of firm the app starts again from EnterActivity, on the new firm's settings.
    override fun onFirmChanged() {
        EnterActivityRunnable(this).run()
    }

    /**
     * 0: back a step, 1: find the nearest firms by location (asks for the permission first, request
     * code 12), 2: clear the filter.
     */
    class ClickListener(private val kind: Int, private val fragment: ChooseServiceFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Any other kind does nothing.
            when (kind) {
                0 -> fragment.viewModel.onBackClicked()
                1 -> fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 12)
                2 -> fragment.requireView().findViewById<EditText>(R.id.choose_service_filter).text.clear()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the sheet and list stay
        // above the keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created before the layout, since onViewCreated and every listener read viewModel;
        // ViewModelProviders.of(this) keeps one instance per fragment across configuration
        // changes.
        viewModel =
            ViewModelProviders.of(this).get(ChooseServiceViewModel::class.java)
        return inflater.inflate(R.layout.fragment_choose_service, container, false)
    }

    fun showKeyboard(show: Boolean) {
        // Only true acts; false does not hide the keyboard. requestFocus fires the onResume focus
        // listener, which expands the sheet.
        if (show) {
            Handler().postDelayed({
                view?.findViewById<EditText>(R.id.choose_service_filter)?.requestFocus()
                val inputMethodManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.showSoftInput(
                    view?.findViewById<EditText>(R.id.choose_service_filter),
                    1
                )
            }, 50)
        }
    }

    // Request code 12 is the location permission request for finding nearby services.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked against 0, PackageManager.PERMISSION_GRANTED; an empty
        // array from a cancelled request, or a denial, does nothing.
        if (requestCode == 12 && grantResults.isNotEmpty() && grantResults[0] == 0) {
            openNearestServices()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // BottomSheetBehavior.from throws unless the frame is a CoordinatorLayout child with a
        // bottom sheet behavior.
        bottomSheet =
            BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.choose_service_bottomsheet))
        bottomSheet?.setBottomSheetCallback(bottomSheetCallback)
        val appCompatImageView =
            requireView().findViewById<ImageView>(R.id.service_choose_fragment_back)
        // The back and clear icons may be missing from the layout, but the town button must exist,
        // since it is used without a check.
        if (appCompatImageView != null) {
            appCompatImageView.setOnClickListener(ClickListener(0, this))
        }
        requireView().findViewById<LinearLayout>(R.id.choose_service_get_my_town)
            .setOnClickListener(ClickListener(1, this))
        val chooseClearIcon =
            requireView().findViewById<ImageView>(R.id.choose_service_filter_clear)
        if (chooseClearIcon != null) {
            chooseClearIcon.setOnClickListener(ClickListener(2, this))
        }
        val searchField = view.findViewById<EditText>(R.id.choose_service_filter)
        if (searchField != null) {
            searchField.addTextChangedListener(FilterTextWatcher(this))
        }

        bottomSheet?.setState(BottomSheetBehavior.STATE_COLLAPSED)

        activity?.let {
            // Loading starts before the observers are attached. LiveData hands each new observer
            // its latest value, so a result set in between still shows.
            viewModel.setCityAndLoad(
                    nullToEmpty(it.intent.getStringExtra("loginOtherFirm")), this)
        }

        // These observers are bound to viewLifecycleOwner, so they stop at onDestroyView and are
        // added again on the next onViewCreated.
        viewModel.viewStateLiveData.observe(viewLifecycleOwner, Observer {
            bindState(this, it)
        })
        viewModel.pickerLiveData.observe(viewLifecycleOwner, Observer {
            bindContent(this, it)
        })
        viewModel.diffResultLiveData.observe(viewLifecycleOwner, adapterObserver)
        // The value goes straight to showKeyboard, and true opens the keyboard on the filter.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer {
            onKeyboardRequested(
                this,
                it
            )
        })
    }
}
