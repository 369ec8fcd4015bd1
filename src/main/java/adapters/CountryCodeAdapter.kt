/*
 * Lists country dial codes with a flag, name and code per row, and publishes the tapped
 * CountryCode through one shared subject. Lists are replaced whole through setItems or emptied
 * with clear, and each call fully redraws the list.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.countryCode.CountryCode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class CountryCodeAdapter : RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder>() {

    private val items = mutableListOf<CountryCode>()
    /**
     * A single subject kept for the adapter's lifetime, so every observer from itemClicks receives
     * every tap.
     */
    private val clicks = PublishSubject.create<CountryCode>()

    fun setItems(countryCodes: List<CountryCode>) {
        items.clear()
        items.addAll(countryCodes)
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so later setItems or clear calls don't change a list a caller already holds.
     */
    fun getItems(): List<CountryCode> = items.toList()

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun itemClicks(): Observable<CountryCode> = clicks

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryCodeViewHolder =
        CountryCodeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.country_code_item, parent, false)
        )

    override fun onBindViewHolder(holder: CountryCodeViewHolder, position: Int) {
        val item = items[position]
        // Null fields are shown as empty text, so a recycled row never keeps the previous
        // country's values.
        holder.flag.text = item.emoji.orEmpty()
        holder.name.text = item.name.orEmpty()
        holder.code.text = item.code.orEmpty()
        // The listener captures this row's item, so a rebind replaces it with one for the new
        // item.
        holder.itemView.setOnClickListener { clicks.onNext(item) }
    }

    class CountryCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: TextView = view.findViewById(R.id.countryFlag)
        val name: TextView = view.findViewById(R.id.countryName)
        val code: TextView = view.findViewById(R.id.countryDialCode)
    }
}
