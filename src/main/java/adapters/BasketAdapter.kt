/*
 * Shows the basket's lines in a RecyclerView, one row per product, extra, combo or dependent
 * product, all with the same row layout. Items are kept as untyped objects, and getItemViewType
 * picks the holder subclass from each item's runtime class. Each holder keeps the object it was
 * last bound to so callers can read it back. The subjects are held here only so that basket
 * screens share them through the getters: callers push swipe positions into one and subscribe to
 * the others, and the adapter never emits into any of them.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.BasketCombo
import com.quavebex.dominos.io.models.basket.DependentProduct
import com.quavebex.dominos.io.models.basket.ExtraProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import helpers.BasketProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class BasketAdapter(
    private val basketHolder: BasketProvider
) : RecyclerView.Adapter<BasketAdapter.LineViewHolder>() {

    /**
     * Mixed list of basket entries. Any class other than the three checked in getItemViewType, and
     * null, is shown as a dependent product row.
     */
    private val items: MutableList<Any?> = mutableListOf()

    private val swipedPositions: PublishSubject<Int> = PublishSubject.create()
    private val recalculateEvents: PublishSubject<Unit> = PublishSubject.create()
    private val productRemovals: PublishSubject<Int> = PublishSubject.create()
    private val comboRemovals: PublishSubject<BasketCombo> = PublishSubject.create()
    private val dependentRemovals: PublishSubject<DependentProduct> = PublishSubject.create()
    private val extraRemovals: PublishSubject<ExtraProduct> = PublishSubject.create()

    fun getBasketHolder(): BasketProvider = basketHolder

    /**
     * Returned as the subject itself, not as an Observable, so callers can both push swiped
     * positions into it and subscribe to it.
     */
    fun getSwipedPositions(): PublishSubject<Int> = swipedPositions

    /**
     * Exposed only as an Observable, so callers can subscribe but cannot emit.
     */
    fun getRecalculateEvents(): Observable<Unit> = recalculateEvents

    fun getProductRemovals(): PublishSubject<Int> = productRemovals

    fun getComboRemovals(): PublishSubject<BasketCombo> = comboRemovals

    fun getDependentRemovals(): PublishSubject<DependentProduct> = dependentRemovals

    fun getExtraRemovals(): PublishSubject<ExtraProduct> = extraRemovals

    /**
     * Returns null instead of throwing when position is outside the list.
     */
    fun getItem(position: Int): Any? = items.getOrNull(position)

    /**
     * Returns the live backing list; changing it directly sends no notification to the
     * RecyclerView.
     */
    fun getItems(): List<Any?> = items

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after the current rows and reports only the new range, so existing rows are not
     * rebound: with 3 items and 2 new ones it notifies an insertion of 2 starting at position 3.
     */
    fun addItems(newItems: MutableList<*>) {
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun getItemCount(): Int = items.size

    /**
     * A null entry, or any unlisted class, falls through to TYPE_DEPENDENT.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is BasketProduct -> TYPE_PRODUCT
        is ExtraProduct -> TYPE_EXTRA
        is BasketCombo -> TYPE_COMBO
        else -> TYPE_DEPENDENT
    }

    /**
     * Every view type inflates the same layout; only the holder class, and so the cast done in
     * bind, differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_basket_line, parent, false)
        return when (viewType) {
            TYPE_PRODUCT -> ProductViewHolder(view)
            TYPE_EXTRA -> ExtraProductViewHolder(view)
            TYPE_COMBO -> ComboViewHolder(view)
            else -> DependentProductViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Base for all basket row holders: looks up the name and price views once and formats them
     * through show.
     */
    abstract class LineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        protected val name: TextView = view.findViewById(R.id.basketLineName)
        protected val price: TextView = view.findViewById(R.id.basketLinePrice)

        abstract fun bind(item: Any?)

        /**
         * A missing quantity is shown as 1 and a missing title or amount as empty text, so a row
         * whose item failed the cast in bind still renders without throwing.
         */
        protected fun show(quantity: Int?, title: String?, amount: String?) {
            name.text = name.context.getString(R.string.checkout_quantity, quantity ?: 1, title.orEmpty())
            price.text = amount.orEmpty()
        }
    }

    class ProductViewHolder(view: View) : LineViewHolder(view) {
        private var product: BasketProduct? = null

        fun getProduct(): BasketProduct? = product

        override fun bind(item: Any?) {
            // The safe cast leaves product null when the item has another type, and show then
            // receives only nulls.
            product = item as? BasketProduct
            show(product?.quantity, product?.name, product?.price)
        }
    }

    class ExtraProductViewHolder(view: View) : LineViewHolder(view) {
        private var extraProduct: ExtraProduct? = null

        fun getExtraProduct(): ExtraProduct? = extraProduct

        override fun bind(item: Any?) {
            extraProduct = item as? ExtraProduct
            show(extraProduct?.quantity, extraProduct?.name, extraProduct?.price)
        }
    }

    class ComboViewHolder(view: View) : LineViewHolder(view) {
        private var combo: BasketCombo? = null

        fun getCombo(): BasketCombo? = combo

        override fun bind(item: Any?) {
            combo = item as? BasketCombo
            show(combo?.quantity, combo?.name, combo?.price)
        }
    }

    class DependentProductViewHolder(view: View) : LineViewHolder(view) {
        private var dependentProduct: DependentProduct? = null

        fun getDependentProduct(): DependentProduct? = dependentProduct

        override fun bind(item: Any?) {
            dependentProduct = item as? DependentProduct
            show(dependentProduct?.quantity, dependentProduct?.name, dependentProduct?.price)
        }
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each must
     * stay distinct.
     */
    companion object {
        const val TYPE_PRODUCT = 0
        const val TYPE_EXTRA = 1
        const val TYPE_COMBO = 2
        const val TYPE_DEPENDENT = 3
    }
}
