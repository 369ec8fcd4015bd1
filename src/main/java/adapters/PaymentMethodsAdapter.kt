/*
 * Lists payment methods, and when the selected method is the EVERYPAY variation it inserts the
 * saved cards and an add-card row right after it. The visible rows are derived from listItems and
 * cards on each access, so item count, view type and binding always agree. Selecting a card is
 * tracked here in selectedCard, while method selection comes from each PaymentMethod's isSelected
 * flag set by the caller.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.quavebex.dominos.io.models.profile.EveryPayCard
import helpers.BasketProvider
import io.reactivex.rxjava3.core.Observable

class PaymentMethodsAdapter(
    private val basketHolder: BasketProvider
) : CheckoutListAdapter<PaymentMethod, RecyclerView.ViewHolder>() {

    private val methodClicks = Clicks<PaymentMethod>()
    private val cardClicks = Clicks<EveryPayCard>()
    private val addCardClicks = Clicks<Unit>()
    /**
     * Saved cards set through setCards; null entries are dropped when rows are built.
     */
    private var cards: List<EveryPayCard?> = emptyList()
    /**
     * Card highlighted by the last tap; cleared whenever the method list is replaced.
     */
    private var selectedCard: EveryPayCard? = null

    /**
     * Recomputed on every access. Example: methods [CASH, EVERYPAY selected] with two saved cards
     * give five rows: CASH, EVERYPAY, card 1, card 2 and the ADD_CARD marker. If the EVERYPAY
     * method is not selected, there are just two rows.
     */
    private val rows: List<Any?>
        get() = listItems.flatMap { method ->
            if (method?.paymentMethod == PaymentVariations.EVERYPAY && method.isSelected) {
                listOf(method) + cards.filterNotNull() + ADD_CARD
            } else listOf(method)
        }

    fun getBasketHolder(): BasketProvider = basketHolder

    fun getMethodClicks(): Observable<PaymentMethod> = methodClicks.stream()

    fun getCardClicks(): Observable<EveryPayCard> = cardClicks.stream()

    fun getAddCardClicks(): Observable<Unit> = addCardClicks.stream()

    /**
     * A null list is treated as no cards. selectedCard is kept, so it stays highlighted if an
     * equal card is still in the new list.
     */
    fun setCards(list: List<EveryPayCard?>?) {
        cards = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Any row that is neither a method nor a card, including the ADD_CARD marker, maps to
     * TYPE_ADD_CARD.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is PaymentMethod -> TYPE_METHOD
        is EveryPayCard -> TYPE_CARD
        else -> TYPE_ADD_CARD
    }

    /**
     * Card rows and the add-card row share the plain text layout; only method rows use their own
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_METHOD) {
            MethodViewHolder(inflater.inflate(R.layout.item_checkout_payment_method, parent, false))
        } else {
            TextViewHolder(inflater.inflate(R.layout.item_checkout_text, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is PaymentMethod -> (holder as MethodViewHolder).let {
                it.name.setText(nameOf(row.paymentMethod))
                it.name.isChecked = row.isSelected
                it.itemView.setOnClickListener { methodClicks.emit(row) }
            }
            is EveryPayCard -> (holder as TextViewHolder).let {
                // Joins the card type and masked number with a space, skipping a null part.
                it.text.text = listOfNotNull(row.cardType, row.maskedNumber()).joinToString(" ")
                // Compared with equals, so an equal card object from a later setCards call is
                // still highlighted.
                it.text.isSelected = row == selectedCard
                // Stores the choice before emitting, then redraws everything so the previous card
                // loses its highlight.
                it.itemView.setOnClickListener {
                    selectedCard = row
                    cardClicks.emit(row)
                    notifyDataSetChanged()
                }
            }
            else -> (holder as TextViewHolder).let {
                it.text.setText(R.string.checkout_add_card)
                it.itemView.setOnClickListener { addCardClicks.emit(Unit) }
            }
        }
    }

    /**
     * Resets the card choice before the base class redraws, so the new list never shows a stale
     * highlight.
     */
    override fun setItems(list: List<PaymentMethod?>) {
        selectedCard = null
        super.setItems(list)
    }

    /**
     * Every variation not listed, including the card one, uses the generic card label.
     */
    private fun nameOf(variation: PaymentVariations): Int = when (variation) {
        PaymentVariations.CASH -> R.string.checkout_pay_cash
        PaymentVariations.POS -> R.string.checkout_pay_pos
        PaymentVariations.PAYPAL -> R.string.checkout_pay_paypal
        PaymentVariations.IRIS -> R.string.checkout_pay_iris
        else -> R.string.checkout_pay_card
    }

    class MethodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: CheckedTextView = view.findViewById(R.id.paymentMethodName)
    }

    class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.checkoutRowText)
    }

    companion object {
        private const val TYPE_METHOD = 0
        private const val TYPE_CARD = 1
        private const val TYPE_ADD_CARD = 2
        /**
         * Unique marker object placed in rows for the add-card row; it matches none of the typed
         * branches.
         */
        private val ADD_CARD = Any()
    }
}
