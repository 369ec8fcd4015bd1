/*
 * Lists saved invoices as checkboxes with an edit button. When a list is set, the invoice already
 * chosen in the basket is pre-ticked by matching invoiceId. Ticking a box stores the new flag in
 * that Invoice and emits it on selectClicks; the edit button emits it on editClicks. removeItem
 * and replaceItem change single rows without redrawing the rest.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.Invoice
import helpers.BasketProvider
import io.reactivex.rxjava3.core.Observable

class InvoicesAdapter(private val basketProvider: BasketProvider) : CheckoutListAdapter<Invoice, InvoicesAdapter.InvoiceViewHolder>() {

    private val editClicks = Clicks<Invoice>()
    private val selectClicks = Clicks<Invoice>()

    fun getEditClicks(): Observable<Invoice> = editClicks.stream()

    fun getSelectClicks(): Observable<Invoice> = selectClicks.stream()

    override fun setItems(list: List<Invoice?>) {
        // Only sets flags to true on the invoice whose id matches the basket's; other invoices
        // keep their flags. With no basket invoice or id, the list is stored as given.
        basketProvider.getInvoice()?.invoiceId?.let { id -> list.forEach { if (it?.invoiceId == id) it.isSelected = true } }
        super.setItems(list)
    }

    /**
     * Matches by invoiceId, not by reference; only the first match is removed, and with no match
     * nothing changes or is notified.
     */
    fun removeItem(invoice: Invoice?) {
        val index = listItems.indexOfFirst { it?.invoiceId == invoice?.invoiceId }
        if (index > -1) {
            listItems.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * index must be within the list: the assignment below throws otherwise. The new invoice takes
     * over the old row's selection, so an edited invoice stays ticked.
     */
    fun replaceItem(index: Int, invoice: Invoice) {
        invoice.isSelected = listItems.getOrNull(index)?.isSelected ?: invoice.isSelected
        listItems[index] = invoice
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder =
        InvoiceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_invoice, parent, false))

    override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
        val invoice = listItems[position] ?: return
        // Detaches the old listener first so setting isChecked below does not emit for a recycled
        // row's previous invoice.
        holder.select.setOnCheckedChangeListener(null)
        // Shows company name and VAT joined by " - ", skipping whichever is null.
        holder.select.text = listOfNotNull(invoice.companyName, invoice.vat).joinToString(" - ")
        holder.select.isChecked = invoice.isSelected
        holder.select.setOnCheckedChangeListener { _, isChecked ->
            invoice.isSelected = isChecked
            selectClicks.emit(invoice)
        }
        holder.edit.setOnClickListener { editClicks.emit(invoice) }
    }

    class InvoiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val select: CheckBox = view.findViewById(R.id.invoiceSelect)
        val edit: Button = view.findViewById(R.id.invoiceEdit)
    }
}
