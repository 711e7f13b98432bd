/*
 * Shows a list of saved cards, each row showing the card mask and a chosen marker when the card's
 * token equals the current order's note. Each holder sets two listeners that share one listener
 * class: a row tap selects the card through the picker, after an optional yes/no question whose
 * text comes from preferences, and a delete-icon tap opens the card actions dialog. Both listeners
 * read the holder's adapter position at click time and act only when the picker is a
 * PaymentMethodsDialog attached to an activity. The private extensions at the end map the names
 * used here onto the card token and the confirmation dialog's fields.
 */
package unnamed

import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

/**
 * cardsList drives the row count and binding, while picker is handed to every holder so its
 * listeners can reach the payment dialog.
 */
class CreditCardsAdapter(
    val cardsList: List<CreditCard>,
    val picker: CardPicker,
    val currentOrderViewModel: CurrentOrderViewModel
) :
    RecyclerView.Adapter<CreditCardsAdapter.CardViewHolder>() {

    interface CardPicker

    /**
     * Looks up the three row views once per holder, so binding only sets their contents.
     */
    class CardViewHolder(itemView: View, picker: CardPicker?) : RecyclerView.ViewHolder(itemView) {
        val mask: TextView = itemView.findViewById(ViewIds.credit_card_mask)
        val deleteIcon: AppCompatImageView = itemView.findViewById(ViewIds.delete_card)
        val chosenIcon: AppCompatImageView = itemView.findViewById(ViewIds.chosen_payment_meth)

        /**
         * kind picks the action: 0 selects the card, 1 opens card actions, and any other value
         * does nothing.
         */
        class CardClickListener(private val kind: Int,
                                          private val holder: CardViewHolder,
                                          private val picker: CardPicker?): View.OnClickListener {
            override fun onClick(view: View) {
                when (kind) {
                    0 -> {
                        (picker as PaymentMethodsDialog?)?.also { thisPicker ->
                            val position = holder.getAdapterPosition()
                            // A picker with no activity is detached, so neither the question nor
                            // the selection happens.
                            thisPicker.activity?.also { hostActivity ->
                                val questionText = thisPicker.prefManager.getString("text_pered_add_card")
                                // PrefManager returns an empty string for a missing key, so
                                // without a configured question the card is selected at once.
                                if (questionText.isNotEmpty()){
                                    // The callback captures the position read at tap time, so a
                                    // later OK selects that same row.
                                    val callback = {
                                        thisPicker.selectCard(position)
                                    }
                                    val okText = thisPicker.getString(R.string.ok)
                                    val cancelText = thisPicker.getString(R.string.cancel)
                                    val dialog = YesNoDialogFragment()
                                    dialog.positiveCallback = callback
                                    // Cancel gets no action, so only OK leads to selectCard.
                                    dialog.negativeCallback = null
                                    dialog.positiveText = okText
                                    dialog.negativeText = cancelText
                                    dialog.message = questionText
                                    dialog.dismissOnClick = true
                                    dialog.show(hostActivity.supportFragmentManager, "SelectCard")
                                } else thisPicker.selectCard(position)

                            }
                        }
                    }

                    1 -> {

                        (picker as PaymentMethodsDialog?)?.also { thisPicker ->
                            val position = holder.getAdapterPosition()
                            // The card id comes from the presenter's route info list indexed by
                            // the adapter position, so that list must be in the same order as
                            // cardsList.
                            thisPicker.activity?.also { hostActivity ->
                                CardActionsDialogFragment.newInstance(
                                    thisPicker.presenter.routeInfo?.card?.cards.orEmpty()[position].id,
                                    thisPicker.CardActionCallback())
                                    .also { actionsFragment -> actionsFragment.show(hostActivity.supportFragmentManager, "") }
                            }
                        }

                    }

                }
            }

        }

        /**
         * Listeners are set once per holder and read the position only on click, so a recycled row
         * acts on whatever card it shows now.
         */
        init {
            itemView.setOnClickListener(CardClickListener(0, this, picker))
            deleteIcon.setOnClickListener(CardClickListener(1, this, picker))
        }
    }

    override fun getItemCount() = cardsList.size


    /**
     * Both branches set the marker's visibility, so a recycled row never keeps a marker from its
     * previous card; for example, if the order note equals the token of the card at position 2,
     * only that row shows it.
     */
    override fun onBindViewHolder(creditCardsHolder: CardViewHolder, position: Int) {
        creditCardsHolder.mask.text = cardsList[position].mask
        if (currentOrderViewModel.getOrderNote() == cardsList[position].id) {
            creditCardsHolder.chosenIcon.visibility = View.VISIBLE
        } else {
            creditCardsHolder.chosenIcon.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder  {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recyclerview_creditcardsitem, viewGroup, false)
        return CardViewHolder(v, picker)
    }
}

/** A saved card as the list shows it; its token identifies it (the order keeps the token). */
typealias CreditCard = SavedCard

/**
 * A card's id is its token, the value compared with the order note in onBindViewHolder.
 */
private val SavedCard.id: String
    get() = cardToken

// The confirmation dialog's texts and actions under the names this adapter sets.
private var YesNoDialogFragment.positiveCallback: (() -> Unit)?
    get() = onYesClick
    set(value) { onYesClick = value }

private var YesNoDialogFragment.negativeCallback: (() -> Unit)?
    get() = onNoClick
    set(value) { onNoClick = value }

private var YesNoDialogFragment.positiveText: String
    get() = yesText
    set(value) { yesText = value }

private var YesNoDialogFragment.negativeText: String
    get() = noText
    set(value) { noText = value }

/**
 * The question text goes into the dialog's title field.
 */
private var YesNoDialogFragment.message: String
    get() = title
    set(value) { title = value }
