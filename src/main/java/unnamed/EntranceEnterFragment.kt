/*
 * Screen for choosing or typing a building entrance. It shows the first route point, a text field
 * prefilled with the given entrance, and a list loaded and filtered by EntranceSearchViewModel.
 * Typing filters the list and enables or disables the continue button, and continue submits the
 * typed text as a custom entrance. When the view model publishes a selected entrance, the fragment
 * passes it to onEntranceSelected and closes itself with a back press. newInstance supplies the
 * arguments; without them onViewCreated stops before anything is loaded.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import telsanix.portland.R

class EntranceEnterFragment : Fragment() {
    /**
     * While this is false, typing neither filters nor changes the button. It stays false until 100
     * ms after each list rebuild, so the field is not re-filtered while the list is being
     * replaced.
     */
    var textWatchEnabled = false
    /**
     * Views are looked up by id and created lazily by findViewCached. The cache is emptied in
     * onDestroyView.
     */
    private var viewCache : SparseArray<View>? = null
    lateinit var viewModel : EntranceSearchViewModel
    /**
     * This is a plain field, not stored in the arguments, so it is null when the system recreates
     * the fragment. For that reason it is invoked with a safe call.
     */
    var onEntranceSelected : ((Entrance) -> Unit)? = null

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    private class EntranceClickListener(private val owner : EntranceEnterFragment) : View.OnClickListener{
        override fun onClick(v: View) {
            when(v.id) {
                ViewIds.edit_entrance_continue -> owner.viewModel.addCustomEntrance((owner.findViewCached(ViewIds.edit_entrance_enter_by_hands) as AppCompatEditText?)?.text.toString().trim())
                ViewIds.edit_entrance_enter_by_hands_clear ->
                    (owner.findViewCached(ViewIds.edit_entrance_enter_by_hands) as AppCompatEditText).text?.clear()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is scoped to this fragment, so a new one is created for each fragment
        // instance.
        viewModel = ViewModelProviders.of(this)[EntranceSearchViewModel::class.java]
        return inflater.inflate(R.layout.fragment_entrance_enter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A clickable root consumes taps, so they do not fall through to views behind this screen.
        view.setOnClickListener(NoOpClickListener)
        val activity = activity ?: return
        // ADJUST_RESIZE shrinks the window when the keyboard opens, instead of letting the
        // keyboard cover the list.
        activity.window.apply { setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) }
        val args = arguments ?: return
        viewModel.loadEntrances()
        val firstPointContainer = findViewCached(ViewIds.edit_entrance_first_point)
        (firstPointContainer as TextView).text = args.getString("FirstPoint")
        val firstPointContainerWrap = findViewCached(ViewIds.edit_entrance_first_point_container) as LinearLayout
        val firstPoint = args.getString("FirstPoint")
        // The point container is shown only when FirstPoint is non-null and non-empty.
        firstPointContainerWrap.visible = (if (firstPoint != null) firstPoint else "").isNotEmpty()
        val byHands = findViewCached(ViewIds.edit_entrance_enter_by_hands) as AppCompatEditText
        byHands.setText(args.getString("et"))
        val key = args.getString("et")
        // The initial state only checks for non-empty text. The typing path below also rejects
        // blank text.
        updateContinueButton((if (key != null) key else "").isNotEmpty())
        val enterByHands = findViewCached(ViewIds.edit_entrance_enter_by_hands) as AppCompatEditText
        enterByHands.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(text: Editable?) {
                text?.let {
                    if(textWatchEnabled){
                        // isValidText returns isBlank, so the button is enabled only for text that
                        // is not blank. For example, "3" enables it and "  " disables it.
                        updateContinueButton(it.isNotEmpty() && !text.toString().isValidText())
                        viewModel.filterEntrances(it.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        (findViewCached(ViewIds.edit_entrance_continue) as MaterialButton?)?.setOnClickListener(EntranceClickListener(this))
        (findViewCached(ViewIds.edit_entrance_enter_by_hands_clear) as ImageView?)?.setOnClickListener(EntranceClickListener(this))
        // Each filtered result replaces the adapter outright. The watcher is paused during the
        // rebuild and resumed by a delayed post.
        viewModel.filteredState.observe(viewLifecycleOwner, Observer { list : EntranceModel ->
            textWatchEnabled = false
            (findViewCached(ViewIds.edit_entrance_root) as ConstraintLayout).visible = true
            val recyclerView = findViewCached(ViewIds.edit_entrance_entrances_list) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = BonusItemAdapter(list.entrances, list.fontSize, SelectedIndexLambda(this, list))
            // Handler() without arguments uses the current thread's looper, which is the main
            // thread here because LiveData delivers there.
            Handler().postDelayed({ textWatchEnabled = true }, 100)
        })
        // A selection is handed to the caller first; the back press then removes this screen.
        viewModel.selectedEntrance.observe(viewLifecycleOwner, Observer { entrance ->
            onEntranceSelected?.invoke( entrance)
            activity.onBackPressed()
        })
        // The list is scrolled to the top when the current adapter has rows, and then the diff is
        // applied to that same adapter.
        viewModel.diffResult.observe(viewLifecycleOwner, Observer { diff :DiffUtil.DiffResult ->
            val recyclerView = findViewCached(ViewIds.edit_entrance_entrances_list) as RecyclerView
            val adapterView = recyclerView.adapter
            if(adapterView != null){
                if(adapterView.itemCount != 0){
                    val servicesList = findViewCached(ViewIds.edit_entrance_entrances_list) as RecyclerView?
                    servicesList?.scrollToPosition(0)
                }
                diff.dispatchUpdatesTo(adapterView)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        activity?.apply { ViewUtils.setStatusBarColor(window, ContextCompat.getColor(this, R.color.colorAlmostWhite)) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed view. Clearing the cache makes the next view's
        // lookups start fresh instead of returning stale views.
        viewCache?.clear()
    }

    /**
     * The cache is created on first use. It returns null when there is no view. An id that
     * findViewById cannot find is stored as null, so it is looked up again next time.
     */
    fun findViewCached(id : Int) : View? {
        val cache = viewCache ?: let {
            val cache = SparseArray<View>()
            viewCache = cache
            cache
        }
        return cache[id] ?: let {
            val foundView = view ?: return null
            val view = foundView.findViewById<View>(id)
            cache.put(id, view)
            view
        }
    }

    /**
     * This toggles the continue button and the clear icon together. The tint switches between
     * colorPrimaryDark and colorDisabled, and the elevation is 4 dp in both cases.
     */
    fun updateContinueButton(doEnable : Boolean) {
        val activity = activity ?: return
        (findViewCached(ViewIds.edit_entrance_continue) as MaterialButton).isEnabled = doEnable
        (findViewCached(ViewIds.edit_entrance_enter_by_hands_clear) as ImageView).visible = doEnable
        if(doEnable) {
            (findViewCached(ViewIds.edit_entrance_continue) as MaterialButton).backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorPrimaryDark)
            setContinueElevation(activity.dpToPx(4f))
            return
        }
        (findViewCached(ViewIds.edit_entrance_continue) as MaterialButton).backgroundTintList = ContextCompat.getColorStateList(activity, R.color.colorDisabled)
        setContinueElevation(activity.dpToPx(4f))
    }

    fun setContinueElevation(value : Float){
        // Elevation is set only on API 21 and above; older versions skip it.
        if(Build.VERSION.SDK_INT >= 21)
            (findViewCached(ViewIds.edit_entrance_continue) as MaterialButton).elevation = value
    }

    companion object {
        /**
         * FirstPoint controls the header row and et prefills the text field; the consumer receives
         * the chosen entrance.
         */
        fun newInstance(entranceConsumer: (Entrance) -> Unit, firstPoint : String, entrance : String ) : EntranceEnterFragment {
            return EntranceEnterFragment().apply {
                val args = Bundle()
                args.putString("FirstPoint", firstPoint)
                args.putString("et", entrance)
                arguments = args
                this.onEntranceSelected = entranceConsumer
            }
        }
    }
}

/** Shown or gone, as the entrance screen sets its views. */
private var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) { visibility = if (value) View.VISIBLE else View.GONE }

/** Blank text is no entrance. */
private fun String.isValidText(): Boolean = isBlank()
