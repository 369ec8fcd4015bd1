/*
 * Lists an order's tracked items with quantity, name and price. It relies on ListAdapter, so
 * callers submit new lists and DiffUtil works out which rows changed.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.tracker.Item

class TrackerAdapter : ListAdapter<Item, TrackerAdapter.TrackerItemViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackerItemViewHolder =
        TrackerItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tracker_order_item, parent, false)
        )

    override fun onBindViewHolder(holder: TrackerItemViewHolder, position: Int) {
        val item = getItem(position)
        // Quantity is formatted through the tracker_item_quantity string resource, not shown as a
        // bare number.
        holder.quantity.text = holder.itemView.context.getString(R.string.tracker_item_quantity, item.quantity)
        holder.name.text = item.name.orEmpty()
        holder.price.text = item.price.orEmpty()
    }

    class TrackerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val quantity: TextView = view.findViewById(R.id.tvTrackerItemQuantity)
        val name: TextView = view.findViewById(R.id.tvTrackerItemName)
        val price: TextView = view.findViewById(R.id.tvTrackerItemPrice)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Item>() {
            // Items are matched by name only, so two entries with the same name are treated as the
            // same row when diffing.
            override fun areItemsTheSame(oldItem: Item, newItem: Item) =
                oldItem.name == newItem.name
            // A row is rebound only when its name, quantity or price differs.
            override fun areContentsTheSame(oldItem: Item, newItem: Item) =
                oldItem.name == newItem.name && oldItem.quantity == newItem.quantity && oldItem.price == newItem.price
        }
    }
}
