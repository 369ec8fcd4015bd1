/*
 * Lists suggested products as text rows of name and price and emits the tapped product through the
 * base Clicks stream.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Product
import io.reactivex.rxjava3.core.Observable

class SuggestionsAdapter : CheckoutListAdapter<Product, SuggestionsAdapter.SuggestionViewHolder>() {

    private val productClicks = Clicks<Product>()

    fun getProductClicks(): Observable<Product> = productClicks.stream()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder =
        SuggestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_text, parent, false))

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val product = listItems[position] ?: return
        // Name and price are separated by two spaces; a null part is left out along with its
        // separator.
        holder.text.text = listOfNotNull(product.name, product.price).joinToString("  ")
        // A new listener on each bind, so a recycled row emits its current product.
        holder.itemView.setOnClickListener { productClicks.emit(product) }
    }

    class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.checkoutRowText)
    }
}
