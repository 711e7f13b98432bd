/*
 * Shows a non-cancelable star-rating dialog whose title, subtitle and continue button change with
 * the chosen rating. onCreateView fetches the preference store, onViewCreated wires the rating bar
 * and the two text links, and views are found through a cache that onDestroyView empties. Ratings
 * 1 to 4 give the continue button a RatingActionListener that opens FragmentContainerActivity,
 * rating 5 gives it one that opens the store page, and RatingDismissListener handles the two
 * links.
 */
package unnamed

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class GooglePlayRatingDialog : BaseDialogFragment() {

    /**
     * Also read directly by RatingActionListener and RatingDismissListener.
     */
    lateinit var prefManager: PrefManager
    /**
     * Maps view ids to found views; it is created on first lookup and emptied, not nulled, in
     * onDestroyView.
     */
    var viewCache: SparseArray<View>? = null

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to full width once it is shown; the height follows the
        // content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // prefManager is lateinit and set only here, so the listeners must not use it before
        // onCreateView.
        prefManager = TelsaNixApplication.get().getUserComponent().appComponent.provideStore()
        return inflater.inflate(R.layout.fragment_rating_google_play, container, false)
    }

    // Looks a view up under the root view once and keeps it until onDestroyView() clears the cache
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = SparseArray()
        }
        var cached = viewCache!!.get(id)
        if (cached == null) {
            // When the fragment has no view, before onCreateView or after the view is destroyed,
            // the lookup returns null and caches nothing.
            val root = view ?: return null
            cached = root.findViewById(id)
            // A missing id caches null, so SparseArray.get keeps returning null and the search
            // repeats on every call.
            viewCache!!.put(id, cached)
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing stops views from a destroyed hierarchy from being returned after the view is
        // recreated.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity ?: return

        val packageName = activity.packageName
        // Back presses and outside taps no longer close it; the listeners close it through
        // dismissDialog.
        setCancelable(false)
        // A stored lappver that differs from 157 resets firstFiveStars to false; a missing key
        // reads as 157 and changes nothing.
        if (prefManager.preferences.getInt("lappver", 157) != 157) {
            prefManager.preferences.edit().putBoolean("firstFiveStars", false).apply()
        }
        (findCachedView(ViewIds.google_play_rating_bar) as MaterialRatingBar?)?.setOnRatingChangeListener(object : MaterialRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: MaterialRatingBar, rating: Float) {
                // A rating under 1 (cleared bar) disables continue; any nonzero rating enables it.
                if (rating < 1) {
                    ViewUtils.setEnabled(findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?, false)
                } else {
                    ViewUtils.setEnabled(findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?, true)
                }
                (findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?)?.setText(getString(R.string.continue_upper, StringBuilder().append(rating.toInt()).append(" / 5").toString()))
                // toInt truncates, so 3.9 goes to the 1–3 branch; 0 matches nothing and leaves the
                // previous texts and click listener in place.
                when (rating.toInt()) {
                    1, 2, 3 -> {
                        (findCachedView(ViewIds.google_play_rating_title) as TextView?)?.setText(getString(R.string.tell_please_about_trouble_title))
                        (findCachedView(ViewIds.google_play_rating_subtitle) as TextView?)?.setText(getString(R.string.tell_please_about_trouble))
                        (findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?)?.setText(getString(R.string.write_to_mail))
                        (findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?)?.setOnClickListener(RatingActionListener(0, this@GooglePlayRatingDialog, activity, packageName))
                    }
                    4 -> {
                        (findCachedView(ViewIds.google_play_rating_title) as TextView?)?.setText(getString(R.string.why_are_you_upset_title))
                        (findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?)?.setText(getString(R.string.write_to_mail))
                        (findCachedView(ViewIds.google_play_rating_subtitle) as TextView?)?.setText(getString(R.string.why_are_you_upset))
                        (findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?)?.setOnClickListener(RatingActionListener(1, this@GooglePlayRatingDialog, activity, packageName))
                    }
                    5 -> {
                        (findCachedView(ViewIds.google_play_rating_title) as TextView?)?.setText(getString(R.string.hope_that_you_like_app))
                        (findCachedView(ViewIds.google_play_rating_subtitle) as TextView?)?.setText(getString(R.string.send_your_feedback_to_play_market))
                        (findCachedView(ViewIds.google_play_rating_continue) as MaterialButton?)?.setOnClickListener(RatingActionListener(2, this@GooglePlayRatingDialog, activity, packageName))
                    }
                }
            }
        })
        (findCachedView(ViewIds.google_play_ask_later) as TextView?)?.setOnClickListener(RatingDismissListener(0, this))
        (findCachedView(ViewIds.google_play_dont_ask_again) as TextView?)?.setOnClickListener(RatingDismissListener(1, this))
    }

    companion object {
        fun create(): GooglePlayRatingDialog = GooglePlayRatingDialog()
    }
}
