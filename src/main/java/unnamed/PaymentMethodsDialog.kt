/*
 * Lets the user choose how an order is paid: cash, corporate cashless, beeline, a saved card, or
 * bonuses. The presenter is built at construction. onCreateView fetches the preferences and the
 * activity-wide CurrentOrderViewModel, and onViewCreated starts the load while the content stays
 * hidden. The results come back through showPaymentMethods, which builds the card list and wires
 * only the ways the route allows, and through observeBonuses or hideBonuses. Every choice is
 * written to the shared order, and an order observer redraws the marks. Adding a card opens a web
 * page whose callback clears the cache and loads again.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.payment_method_dialog.*
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * Only one of cash, corporate and beeline is marked at a time, and a card choice clears all three.
 * A tap on a way puts it on the order (kept as "ct"/"pm"); the order's observer then marks it.
 */
class PaymentMethodsDialog : BaseDialogFragment2(), CreditCardsAdapter.CardPicker, PaymentMethodsView {

    companion object {
        fun newInstance() = PaymentMethodsDialog()
    }

    /**
     * Set in init with this dialog as its view; the card and bonus code read its routeInfo and
     * bonusInfo.
     */
    lateinit var presenter: PaymentMethodsPresenter
    /**
     * Fetched in onCreateView; its payment_system_in_client_app value decides whether cards can be
     * added, and it is stored with a chosen card.
     */
    lateinit var prefManager: PrefManager
    /**
     * Taken from the host activity's ViewModel store, so this dialog and the activity's other
     * fragments share one order.
     */
    private lateinit var currentOrderViewModel: CurrentOrderViewModel
    private var cardsAdapter: CreditCardsAdapter? = null
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.colorfulDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        prefManager = TelsaNixApplication.get().getUserComponent().appComponent.provideStore()
        activity?.let {
            currentOrderViewModel = ViewModelProviders.of(it)[CurrentOrderViewModel::class.java]
        }
        return inflater.inflate(R.layout.payment_method_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCancelable = true
        val settings = currentOrderViewModel.orderPrice.addPrice
        // Hidden but keeping its space until showPaymentMethods reveals it, so nothing shows
        // before the route info arrives.
        payment_methods_parent?.invisible(true)

        presenter.loadPaymentMethods()
        // With no payment system configured, the add-card button is hidden before any route info
        // is seen.
        if (prefManager.getString("payment_system_in_client_app").isEmpty()) {
            add_new_credit_card?.gone(true)
        }
        // Marks cash, beeline or corporate from the order's fields. For example, an empty token,
        // not cashless and system "beeline.kg" marks beeline, while a set card token falls to the
        // last branch and clears all three.
        currentOrderViewModel.getCurrentOrderLiveData().observe(this, Observer {
            if (it.getCardToken().isEmpty() && !it.isCashless() && it.getPaymentSystem().isEmpty()) {
                updateCashFromListener(true)
            } else if (it.getCardToken().isEmpty() && !it.isCashless() && it.getPaymentSystem() == "beeline.kg") {
                updateBeelineFromListener(true)
            } else if (it.isCashless() && it.getCardToken().isEmpty() && it.getPaymentSystem().isEmpty()) {
                updateCorpFromListener(true)
            } else {
                updateCashFromListener(false)
                updateCorpFromListener(false)
                updateBeelineFromListener(false)
            }
            // Rebinds the card rows after each order change.
            credit_card_list?.adapter?.notifyDataSetChanged()
        })
        // Without an activity, none of the click listeners below are set.
        val activity = activity ?: return
        val textBeforeAddCard = prefManager.getString("text_pered_add_card")
        // The stored text is passed to addCard as the page URL; when it is empty, the add button
        // only closes the dialog.
        if (textBeforeAddCard.isNotEmpty()) {
            add_new_credit_card?.setOnClickListener { addCard(textBeforeAddCard) }
        } else {
            add_new_credit_card?.setOnClickListener { dismiss() }
        }
        back_payment?.setOnClickListener { dismiss() }
        bonuses_parent?.setOnClickListener { showBonusesSheet() }
        // Cash is an order payment built from PaymentMethodData's defaults alone.
        cash_choose?.setOnClickListener { currentOrderViewModel.setPaymentMethod(PaymentMethodData()) }
    }

    override fun showPaymentMethods(routeInfo: RouteInfo?) {
        // A null result leaves the content hidden.
        routeInfo ?: return
        payment_methods_parent?.visible()
        if (routeInfo.card.cards != null) {
            cardsAdapter = CreditCardsAdapter(routeInfo.card.cards ?: emptyList(), this, currentOrderViewModel)
            credit_card_list?.layoutManager = LinearLayoutManager(context)// set LayoutManager to RecyclerView
            credit_card_list?.adapter = cardsAdapter
        }
        if (!routeInfo.card.isAddCardEnabled) {
            add_new_credit_card?.gone(true)
        }
        // Each way is offered only if its key is in paymentTypes; otherwise its row is hidden and
        // gets no listener.
        if (routeInfo.paymentTypes.contains("beeline.kg")){
            payment_method_beeline?.setOnClickListener { currentOrderViewModel.setPaymentMethod(PaymentMethodData(selectedPaymentMethod = "beeline.kg")) }
        } else {
            payment_method_beeline.setVisible(false)
        }
        if (routeInfo.paymentTypes.contains("cashless")){
            corp_payment?.setOnClickListener { currentOrderViewModel.setPaymentMethod(PaymentMethodData(cashless = true)) }
        } else {
            corp_payment?.gone(true)
        }
        if (!routeInfo.paymentTypes.contains("bonuses")){
            hideBonuses()
        }
    }

    override fun hideBonuses() {
        bonuses_parent.setVisible(false)
    }

    /**
     * Adds a second observer on the same order LiveData. When the order's bonus is 0.0 it shows
     * the available balance in black; otherwise it shows the bonus in use in green.
     */
    override fun observeBonuses() {
        val activity = activity ?: return
        bonuses_parent?.visible()
        currentOrderViewModel.getCurrentOrderLiveData().observe(this, Observer {
            if (it.getBonus() == 0.0) {
                // Needs presenter.bonusInfo to be set; a bonuses text that is null or not a number
                // is shown as 0.0.
                current_bonuses?.text = getString(R.string.bonuses, presenter.bonusInfo!!.bonuses?.toDoubleOrNull() ?: 0.0)
                current_bonuses?.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack))
            } else {
                current_bonuses?.text = getString(R.string.use_bonuses, it.getBonus())
                current_bonuses?.setTextColor(ContextCompat.getColor(activity, R.color.colorGreen))
            }
        })
    }

    private fun showBonusesSheet() {
        // The tag check keeps repeated taps from stacking a second sheet.
        if (activity?.supportFragmentManager?.findFragmentByTag("BonusesBottomSheet") == null) {
            val fragmentManager = activity?.supportFragmentManager ?: return
            BonusesSheetFragment.newInstance().show(fragmentManager, "BonusesBottomSheet")
        }
    }

    override fun showPaymentLoading(show: Boolean) {
        // While loading, the content is invisible and the progress is shown; show = false reverses
        // both.
        payment_methods_parent.invisible(show)
        progress_payment.setVisible(show)
    }

    fun selectCardFromListener(position: Int) {
        // position indexes the presenter's card list; with no route info that list is empty, and
        // any position throws.
        val cards = presenter.routeInfo?.card?.cards ?: emptyList<SavedCard>()
        val paymentSystem = prefManager.getString("payment_system_in_client_app")
        // The card's token and the configured payment system go on the order; the observer then
        // sees a token and clears the other marks.
        currentOrderViewModel.setPaymentMethod(PaymentMethodData(cards[position].cardToken, paymentSystem,
            paymentID = cards[position]?.paymentId ?: ""
        ))
        credit_card_list.adapter?.notifyDataSetChanged()
    }

    override fun addCard(cardUrl: String) {
        val activity = activity ?: return
        // The callback hides the content, drops the cached payment data and asks the presenter to
        // load again.
        ExtendedWebViewFragment.create(cardUrl, getString(R.string.credit_card_add)) {
            payment_methods_parent?.invisible()
            presenter.creditCardsRepository.clear()
            presenter.loadPaymentMethods()
        }.show(activity.supportFragmentManager, "add card")
    }

    override fun onDestroyView() {
        // Removes the presenter's observer from the repository's LiveData, so it stops reaching
        // this view once the views are destroyed.
        disposable?.dispose()
        presenter.paymentAvailableRepository.availablePayments.removeObserver(presenter.availablePaymentsObserver)
        super.onDestroyView()
    }

    /**
     * Marking one way unmarks the other two; unmarking does not cascade, so the calls end. For
     * example, cash true hides the beeline and corporate marks and stops there.
     */
    private fun updateBeelineFromListener(b: Boolean) {
        payment_method_beeline.secondaryIcon.setVisible(b)
        if (b) {
            updateCashFromListener(false)
            updateCorpFromListener(false)
        }
    }

    private fun updateCorpFromListener(b: Boolean) {
        corp_payment.secondaryIcon.setVisible(b)
        if (b) {
            updateBeelineFromListener(false)
            updateCashFromListener(false)

        }
    }

    private fun updateCashFromListener(b: Boolean) {
        cash_choose.secondaryIcon.setVisible(b)
        if (b) {
            updateBeelineFromListener(false)
            updateCorpFromListener(false)
        }
    }


    /** Selects the card at this position of the loaded cards. */
    fun selectCard(position: Int) = selectCardFromListener(position)

    /** After a card is deleted, the cached cards are dropped and loaded again. */
    inner class CardActionCallback : () -> Unit {
        override fun invoke() {
            presenter.creditCardsRepository.clear()
            presenter.loadPaymentMethods()
        }
    }

    /**
     * Runs at construction, so presenter is set before onCreate and every later callback.
     */
    init {
        presenter = PaymentMethodsPresenter(this)
    }
}


/** Hides the view (GONE) when hide is true, shows it otherwise. */
private fun View?.gone(hide: Boolean) {
    this?.visibility = if (hide) View.GONE else View.VISIBLE
}

/** Hides the view but keeps its place (INVISIBLE) when hide is true, shows it otherwise. */
private fun View?.invisible(hide: Boolean = true) {
    // The default hides, so invisible() alone hides the view.
    this?.visibility = if (hide) View.INVISIBLE else View.VISIBLE
}

// The order's payment fields as the dialog reads them.
private fun CurrentOrderData.getCardToken() = cardToken

private fun CurrentOrderData.isCashless() = cashless

private fun CurrentOrderData.getPaymentSystem() = selectedPaymentMethodType

private fun CurrentOrderData.getBonus() = bonus

/** A card choice with the loaded card's mask for the payment line; the card's payment id is not part of the order. */
private fun PaymentMethodsDialog.PaymentMethodData(cardToken: String, selectedPaymentMethod: String, paymentID: String) =
    PaymentMethodData(cardToken = cardToken, selectedPaymentMethod = selectedPaymentMethod,
        cardMask = presenter.routeInfo?.card?.cards?.lastOrNull { it.cardToken == cardToken }?.beautifulCardDescription() ?: "")

/** The payment ways the repository publishes, as (loading, ways). */
private val PaymentAvailableRepository.availablePayments
    get() = result

/** Drops the cached payment ways, cards included, so that the next load fetches them. */
internal fun PaymentAvailableRepository.clear() {
    cachedResult = null
}
