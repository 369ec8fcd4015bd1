/*
 * Shows one row per topping group of a product: each item is a list of toppings, and its view
 * holder gives that list a title, an expandable nested list driven by a ToppingListAdapter, a
 * summary of the chosen toppings and a price line. Each holder's nested adapter is wired to this
 * adapter's selectedSubject and priceSubject, so selections and prices from every group reach one
 * pair of streams. scrollSubject reports a row's position whenever the row is expanded or
 * collapsed. On every bind the holder re-subscribes to the nested adapter's toppingChanges and
 * priceChanges, and these events refresh the summary and price text.
 */
package com.quavebex.dominos.ui.main.product

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.ContentMaterialSelectionBinding
import app.pricing.FeatureFlags
import app.pricing.PriceDisplay
import app.pricing.setThrottledClickListener
import com.quavebex.dominos.io.models.menu.Combined
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.ToppingType
import com.quavebex.dominos.io.models.menu.ToppingsGroup
import com.quavebex.dominos.io.models.menu.Topping
import com.quavebex.dominos.io.models.menu.findDefaultPan
import com.quavebex.dominos.io.models.menu.findSelectedSpec
import com.quavebex.dominos.io.models.menu.findToppingDefaultPrice
import com.quavebex.dominos.io.models.menu.findSelectedCombined
import com.quavebex.dominos.io.models.menu.euroRateForBG
import managers.MenuController
import base.BindingListAdapter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.math.roundToInt

/**
 * combined is read when a holder first builds its controller, so a later assignment reaches only
 * holders whose controller has not been created yet.
 */
class ToppingGroupAdapter(
    val menuController: MenuController,
    val toppingGroups: List<ToppingsGroup?>?,
    val product: Product,
    var combined: Combined?,
    val showPrices: Boolean
    ) : BindingListAdapter() {

    val selectedSubject: PublishSubject<List<Topping?>> = PublishSubject.create()
    val priceSubject: PublishSubject<Double> = PublishSubject.create()
    /**
     * Emits the toggled row's top offset in pixels within its parent list.
     */
    val scrollSubject: PublishSubject<Int> = PublishSubject.create()

    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding = ContentMaterialSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ToppingGroupViewHolder(binding)
    }

    inner class ToppingGroupViewHolder(binding: ContentMaterialSelectionBinding) : BindingViewHolder(binding) {

        /**
         * Created on first use and then kept for the holder's life, so a recycled holder reuses
         * the same nested adapter and only swaps its items in bindToppings.
         */
        private val controller: ToppingListAdapter by lazy { createController(this@ToppingGroupAdapter) }

        /** This bind's handlers of the controller's events; the next bind disposes them. */
        private val bindDisposables = CompositeDisposable()

        /**
         * The nested adapter's subjects are replaced by the outer ones, so subscribers of the
         * outer adapter hear from every group's list.
         */
        private fun createController(adapter: ToppingGroupAdapter) = ToppingListAdapter(adapter.menuController, adapter.product, adapter.combined, false).apply {
            this.selectedSubject = adapter.selectedSubject
            this.priceSubject = adapter.priceSubject
        }

        /**
         * The per-unit topping price first tries the selected spec's default pan and its selected
         * combined. If that chain gives null, it falls back to the adapter's combined, then reads
         * toppingPrice of the spec found for it, or 0.0 when there is none.
         */
        private fun unitPrice(adapter: ToppingGroupAdapter): Double =
            (adapter.product.selectedSpec?.let { spec ->
                spec.findDefaultPan(adapter.menuController.menu)?.let {
                    it.findSelectedCombined(adapter.menuController.menu)
                }
            } ?: adapter.combined).let { combined ->
                adapter.product.findSelectedSpec(combined)?.toppingPrice?.toDouble()
            } ?: 0.0

        private fun buildPriceText(holder: ToppingGroupViewHolder, view: View, adapter: ToppingGroupAdapter): String {
            var result = 0.0
            // Sums the cost of the current selection for the first price line; priceChanges events
            // take over after that.
            holder.controller.selectedToppings.forEach { topping ->
                val defaultPrice = topping?.findToppingDefaultPrice(adapter.menuController.menu)?.toDouble()
                // Toppings whose menu default price is exactly 0.0 add nothing; a null default
                // price does not skip the topping.
                if (defaultPrice == 0.0) return@forEach
                // Toppings not on the product are charged in full, so quantity "2" at 1.5 adds
                // 3.0.
                result += when {
                    adapter.product.productToppings?.find { it?.id == topping?.id } != null -> {
                        // Quantities are rounded before comparing, so "1.5" counts as 2.
                        val quantity = topping?.quantityString?.toDouble()?.roundToInt() ?: 0
                        val productQuantity = adapter.product.productToppings?.find { it?.id == topping?.id }?.quantity?.toDouble()?.roundToInt() ?: 0
                        if (quantity > productQuantity) {
                            // Extra quantity of a topping the product already has costs the
                            // rounded quantity times the unit price, less one unit. For example, 3
                            // at 1.5 adds 3.0 when the product comes with 1.
                            topping?.quantityString?.toDouble()?.roundToInt()?.toDouble()?.times(unitPrice(adapter))?.minus(unitPrice(adapter)) ?: 0.0
                        } else {
                            0.0
                        }
                    }
                    else -> topping?.quantityString?.toDouble()?.roundToInt()?.toDouble()?.times(unitPrice(adapter)) ?: 0.0
                }
            }
            // A zero or negative total leaves the price line empty.
            return if (result > 0) PriceDisplay.getPriceDisplayText(view.context, R.string.total_price, result.toString(), adapter.menuController.menu.euroRateForBG, false).toString()
            else ""
        }

        private fun buildGroupTitle(group: ToppingsGroup?, toppings: List<Topping?>?, view: View): String =
            group?.name?.let {
                view.context.getString(R.string.with, it)
            } ?: ToppingType.findGroupType(toppings?.takeIf { it.isNotEmpty() }?.get(0)?.type)?.let {
                view.context.getString(it.label)
            } ?: ""

        private fun onToggleClicked(adapter: ToppingGroupAdapter, binding: ContentMaterialSelectionBinding, holder: ToppingGroupViewHolder, group: ToppingsGroup?) {
            // Only products with customizable exactly true expand; false or null ignore the tap.
            if (adapter.product.customizable == true)
                toggleSelections(binding, adapter, holder, group)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onToppingSelected(binding: ContentMaterialSelectionBinding, holder: ToppingGroupViewHolder, adapter: ToppingGroupAdapter, group: ToppingsGroup?, topping: Topping?) {
            // The topping passed in is unused; the whole summary is rebuilt from the controller's
            // selection.
            bindSelections(binding, holder, adapter, group)
        }

        private fun onPriceChanged(view: RecyclerView, list: ToppingListAdapter, binding: ContentMaterialSelectionBinding, adapter: ToppingGroupAdapter, price: Double) {
            val text = if (price > 0)
                PriceDisplay.getPriceDisplayText(view.context, R.string.total_price, price.toString(), list.menuController.menu.euroRateForBG, false).toString()
            else ""
            bindPriceSummary(binding, adapter, text)
        }

        private fun toggleSelections(binding: ContentMaterialSelectionBinding, adapter: ToppingGroupAdapter, holder: ToppingGroupViewHolder, group: ToppingsGroup?) {
            with(binding) {
                materialRecycler.visibility = if (materialRecycler.visibility == VISIBLE) GONE else VISIBLE
                // selections takes the opposite of the recycler's new state here, but
                // bindSelections below hides it again when nothing is selected.
                selections.visibility = if (materialRecycler.visibility == VISIBLE) GONE else VISIBLE
                arrow.rotation += 180f
                bindSelections(binding, holder, adapter, group)
            }
            // Emitted after the views change, so listeners get the row's top in its toggled state.
            adapter.scrollSubject.onNext(holder.itemView.top)
        }

        private fun bindPriceSummary(binding: ContentMaterialSelectionBinding, adapter: ToppingGroupAdapter, text: String) {
            with(binding.price) {
                // The text is still set while the view is hidden, so it is current when showPrices
                // is true.
                visibility = if (adapter.showPrices) VISIBLE else GONE
                this.text = text
            }
        }

        private fun bindSelections(binding: ContentMaterialSelectionBinding, holder: ToppingGroupViewHolder, adapter: ToppingGroupAdapter, group: ToppingsGroup?) {
            with(binding.selections) {
                // The summary shows only while the nested list is collapsed and something is
                // selected.
                visibility = if (holder.controller.hasSelections && binding.materialRecycler.visibility != VISIBLE) VISIBLE else GONE
                if (visibility == VISIBLE) {
                    text = ""
                    holder.controller.selectedToppings.forEachIndexed { index, topping ->
                        if (index > 0) binding.selections.append(", ")
                        // Quantities match by numeric value, so "2" and "2.0" are equal; no match
                        // gives an empty title.
                        val quantity = group?.quantities
                            ?.find { it?.quantity?.toDouble() == topping?.quantityString?.toDouble() }
                        val quantityTitle = if (FeatureFlags.hideNormalQuantity()) {
                            // With the flag on, a Normal quantity leaves just a space before the
                            // name, so the summary can read "Extra Cheese,  Ham".
                            if (quantity?.title == "Normal") "" else quantity?.title ?: ""
                        } else
                            quantity?.title ?: ""
                        binding.selections.append("$quantityTitle ${topping?.name}")
                    }
                    if (adapter.product.customizable == false) setTextColor(context.getColor(R.color.suzuki))
                }
            }
            with(binding.hint) {
                // The hint, which carries the title text, shows only when nothing is selected and
                // toppings are not sorted.
                visibility = if (!holder.controller.hasSelections && !FeatureFlags.sortToppings()) VISIBLE else GONE
            }
        }

        override fun bind(item: Any?, position: Int) {
            // Items are cast to List<Topping?>? without a check, so the list given to this adapter
            // must hold such lists.
            bindToppings(item as List<Topping?>?, position)
        }

        fun bindToppings(toppings: List<Topping?>?, position: Int) {
            val adapter = this@ToppingGroupAdapter
            val topsList = if (FeatureFlags.sortToppings()) toppings?.sortedWith(ToppingComparator()) else toppings
            // Picks the first group whose type equals the first topping's type; an empty or null
            // list matches a null group or one with null type, if any.
            val group = adapter.toppingGroups?.find { it?.type == topsList?.takeIf { list -> list.isNotEmpty() }?.get(0)?.type }
            val view = itemView
            val binding = binding as ContentMaterialSelectionBinding
            val title = buildGroupTitle(group, topsList, view)
            with(binding.title) {
                text = title
                if (adapter.product.customizable == false) setTextColor(context.getColor(R.color.suzuki))
            }
            binding.expandButton.setThrottledClickListener { onToggleClicked(adapter, binding, this, group) }
            with(binding.hint) {
                text = title
                if (adapter.product.customizable == false) setTextColor(context.getColor(R.color.suzuki))
            }
            val recycler = binding.materialRecycler
            with(controller) {
                toppingsGroup = group
                // A null list leaves the controller's previous items in place.
                if (topsList != null) updateItems(topsList)
                // Clearing first drops the handlers from this holder's last bind, which hold its
                // old group. Without it, a recycled holder would run one set of handlers per past
                // bind.
                bindDisposables.clear()
                bindDisposables.add(toppingChanges.doOnNext { onToppingSelected(binding, this@ToppingGroupViewHolder, adapter, group, it) }.subscribe())
                bindDisposables.add(priceChanges.doOnNext { onPriceChanged(recycler, this, binding, adapter, it) }.subscribe())
            }
            // Attached after the items are updated, so the nested list first draws the current
            // group.
            recycler.adapter = controller
            bindSelections(binding, this, adapter, group)
            // The starting price comes from buildPriceText; later priceChanges events replace it.
            bindPriceSummary(binding, adapter, buildPriceText(this, view, adapter))
        }
    }
}
