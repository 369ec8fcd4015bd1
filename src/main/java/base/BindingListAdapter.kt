package base

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a plain list of items, each shown through a binding.
 *
 * Subclasses create their holders with either createBindingViewHolder or createBindingHolder, and
 * the holders draw an item in either bind or onBind: both names of each pair reach the same call.
 */
abstract class BindingListAdapter : RecyclerView.Adapter<BindingListAdapter.BindingViewHolder>() {

    private val items: MutableList<Any?> = mutableListOf()

    /** Creates the holder for [viewType]; by default the one createBindingHolder makes. */
    open fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        createBindingHolder(parent, viewType)

    /** The other name of createBindingViewHolder: a subclass overrides one of the two. */
    open fun createBindingHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        throw IllegalStateException("${javaClass.name} overrides neither createBindingViewHolder nor createBindingHolder")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        createBindingViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun getItemCount(): Int = items.size

    /** Replaces all items and redraws the list. */
    open fun updateItems(newItems: List<Any?>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Any? = items[position]

    fun getItems(): List<Any?> = items.toList()

    /**
     * Holds one item's binding, under both of its names (binding, dataBinding).
     */
    abstract class BindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        val dataBinding: ViewDataBinding
            get() = binding

        /** Draws [item]; by default through onBind. */
        open fun bind(item: Any?, position: Int) {
            onBind(item, position)
        }

        /** The other name of bind: a holder overrides one of the two. */
        open fun onBind(item: Any?, position: Int) {
        }
    }
}
