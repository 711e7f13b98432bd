package unnamed

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment

// Helpers of the order page (OrderViewItemFragment) and its callbacks, under the names they call.

/** VISIBLE for true, GONE for false. */
fun View?.setVisibleOrGone(visible: Boolean) = setVisible(visible)

/** Writes the message to the Android log at the given priority (Log.DEBUG = 3, ...). */
fun Fragment.log(message: String, priority: Int) {
    Log.println(priority, javaClass.simpleName, message)
}

/** A view of the fragment's layout by id, null while it has no view. */
fun Fragment.getCachedView(id: Int): View? = view?.findViewById(id)

fun <T : View> View.findViewByIdCached(id: Int): T = findViewById(id)

/** The page's root view that the observer binds. */
val OrderViewItemFragment.OrderObserver.rootView: View
    get() = view

// Result steps of the presenters' views, under the names their consumers call.
fun GeneralScreenView.hideProgress() = hideLoading()

fun GeneralScreenView.showSuccess() = hideLoading2()

fun ProgressSink.hideLoading() = release()
