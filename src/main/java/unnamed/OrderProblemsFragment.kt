/*
 * Shows the problem list for an order. onViewCreated shows loading and requests the list with a
 * stored token, and ListLoadConsumer or ErrorViewStateConsumer handles the outcome. The
 * subscription is held in the presenter's disposables until onDestroyView. showPaymentPrompt
 * replaces this screen with ComplainFragment, passing on the order id and list type that
 * newInstance stored as arguments.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.android.material.snackbar.Snackbar
import telsanix.portland.R

class OrderProblemsFragment : BaseFragment2(), PaymentCardsView, OrderProblemsAdapter.OnProblemClickListener {
    companion object {
        /**
         * The keys "listType" and "orderId" must match the ones read in onViewCreated and
         * showPaymentPrompt.
         */
        fun newInstance(listType: Int, orderId: Int): OrderProblemsFragment {
            val args = Bundle()
            args.putInt("listType", listType)
            args.putInt("orderId", orderId)
            val fragment = OrderProblemsFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * The presenter is created with the fragment and attached to it at once, so its view calls
     * come back to this fragment.
     */
    val mPresenter = AddressFilterViewModel().also { it.attachView(this) }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.order_problem_fragment, container, false)
    }
    override fun hideLoading() {
        view?.findViewById<ProgressBar>(R.id.cpv_order_problem)?.visibility = View.GONE
    }

    /**
     * Creates a new layout manager and adapter on each call, whereas showCards swaps the items in
     * the existing adapter.
     */
    override fun updateCards(list: List<ProblemItem>) {

        val all = view?.findViewById<RecyclerView>(R.id.all_order_problems)
        all?.layoutManager = LinearLayoutManager(activity)
        all?.adapter = OrderProblemsAdapter(list, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the load subscription so its callbacks no longer reach this view.
        mPresenter.disposables.clear()
    }
    override fun showLoading() {
        view?.findViewById<ProgressBar>(R.id.cpv_order_problem)?.visibility = View.VISIBLE
    }

    override fun showError(message: String?) {
        val renderedFrame = requireView().findViewById<FrameLayout>(R.id.order_problems_main_frame)
        // A null message falls back to the generic server-error string.
        Snackbar.make(renderedFrame, message ?: getString(R.string.error_could_not_get_server_response), 5_000 /* 5 seconds */).show()
    }

    override fun showCards(list: List<ProblemItem>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.all_order_problems)
        // A null adapter, as before updateCards has run, makes this a no-op.
        val adapter = recyclerView.adapter as OrderProblemsAdapter?
        adapter?.items = list
        adapter?.notifyDataSetChanged()
    }
    override fun showPaymentPrompt(name: String, description: String) {
        // Without arguments or an attached activity, nothing is shown.
        val arguments = arguments ?:return
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction() ?:return
        fragmentTransaction.replace(R.id.fragment_container, ComplainFragment.newInstance(
                name,
                description,
                arguments.getInt("orderId"),
                arguments.getInt("listType")))
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = arguments ?: return
        val listType = arguments.getInt("listType")
        mPresenter.view.showLoading()
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // where the consumers update the view.
        mPresenter.disposables.add(mPresenter.telsaNixClient
                .getProblemList(mPresenter.manager.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ListLoadConsumer(mPresenter, listType), ErrorViewStateConsumer(mPresenter)))
    }
}
