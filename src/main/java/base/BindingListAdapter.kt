/*
 * A base RecyclerView adapter that holds an untyped item list and leaves view holder creation to
 * subclasses. onBindViewHolder passes each item and its position to the holder's bind method,
 * which subclasses override. updateItems replaces the whole list and triggers a full rebind, with
 * no diffing.
 */
package base

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BindingListAdapter : RecyclerView.Adapter<BindingListAdapter.BindingViewHolder>() {

    private val items: MutableList<Any?> = mutableListOf()

    abstract fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        createBindingViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies newItems, so later changes to the caller's list do not reach the adapter until the
     * next call.
     */
    open fun updateItems(newItems: List<Any?>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until getItemCount().
     */
    fun getItem(position: Int): Any? = items[position]

    /**
     * Returns a snapshot copy, so callers cannot change the adapter's list.
     */
    fun getItems(): List<Any?> = items.toList()

    abstract class BindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        // Does nothing by default, so holders that show data must override it.
        open fun bind(item: Any?, position: Int) {
        }
    }
}
