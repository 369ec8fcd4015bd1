/*
 * Lists donation options as single text rows, coloured by their isSelected flag, and emits the
 * tapped option through the base Clicks stream.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.DonationOption
import io.reactivex.rxjava3.core.Observable

class DonationsAdapter : CheckoutListAdapter<DonationOption, DonationsAdapter.OptionViewHolder>() {

    private val optionClicks = Clicks<DonationOption>()

    fun getOptionClicks(): Observable<DonationOption> = optionClicks.stream()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_text, parent, false))

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = listItems[position] ?: return
        // Shows the title when present, otherwise the amount, otherwise empty text.
        holder.text.text = option.title ?: option.amount.orEmpty()
        // Colour comes from the option's own flag each bind, so after a caller changes isSelected
        // the row needs a rebind or notify to update.
        holder.text.setTextColor(
            ContextCompat.getColor(holder.itemView.context, if (option.isSelected) R.color.checkout_selected else R.color.greyDark)
        )
        // Emits the option object bound to this row, not a position.
        holder.itemView.setOnClickListener { optionClicks.emit(option) }
    }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.checkoutRowText)
    }
}
