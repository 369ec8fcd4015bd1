/*
 * Shared base for the checkout list adapters: keeps a nullable item list that subclasses read in
 * onBindViewHolder and exposes click events through Clicks.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class CheckoutListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected val listItems: MutableList<T?> = mutableListOf()

    /**
     * Replaces the whole list and redraws every row; open so subclasses can adjust items or state
     * before delegating here.
     */
    open fun setItems(list: List<T?>) {
        listItems.clear()
        listItems.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getItems(): MutableList<T?> = listItems

    override fun getItemCount(): Int = listItems.size

    /**
     * Each call to stream creates a fresh subject and replaces the previous one, so emit reaches
     * only the observable returned by the latest call, and values emitted before any stream call
     * are dropped.
     */
    protected class Clicks<E : Any> {
        private var subject: PublishSubject<E>? = null

        fun stream(): Observable<E> = PublishSubject.create<E>().also { subject = it }

        fun emit(value: E) {
            subject?.onNext(value)
        }
    }
}
