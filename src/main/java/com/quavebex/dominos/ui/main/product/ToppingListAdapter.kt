/*
 * Lists the toppings of one group with a checkbox, a quantity label and, when showPrices is set,
 * the extra cost of one unit. A click moves a topping through the group's quantity steps by
 * editing the list from product.findToppingSelection() in place, then rebinds every row. It then
 * publishes on four subjects: the topping just set, the extra price of this adapter's selected
 * items, a copy of the whole selection, and the extra price of the whole selection. Every price
 * comes from toppingsExtraPrice, which compares each chosen quantity with the product's recipe.
 */
package com.quavebex.dominos.ui.main.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ToppingItemBinding
import app.pricing.PriceDisplay
import app.pricing.setClickListener
import base.BindingListAdapter
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Combined
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.Topping
import com.quavebex.dominos.io.models.menu.ToppingsGroup
import com.quavebex.dominos.io.models.menu.euroRateForBG
import com.quavebex.dominos.io.models.menu.findDefaultPan
import com.quavebex.dominos.io.models.menu.findSelectedCombined
import com.quavebex.dominos.io.models.menu.findSelectedSpec
import com.quavebex.dominos.io.models.menu.findToppingDefaultPrice
import com.quavebex.dominos.io.models.menu.findToppingSelection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import managers.MenuController
import kotlin.math.roundToInt

class ToppingListAdapter(
    val menuController: MenuController,
    val product: Product,
    var combined: Combined?,
    val showPrices: Boolean
) : BindingListAdapter() {

    var selectedSubject: PublishSubject<List<Topping?>> = PublishSubject.create()
    var priceSubject: PublishSubject<Double> = PublishSubject.create()

    /**
     * Supplies the quantity steps and their titles; while it is null every topping has the single
     * step "1" and labels fall back to the raw quantity string.
     */
    var toppingsGroup: ToppingsGroup? = null

    private val toppingSubject: PublishSubject<Topping> = PublishSubject.create()
    private val groupPriceSubject: PublishSubject<Double> = PublishSubject.create()

    val toppingChanges: Observable<Topping>
        get() = toppingSubject

    val priceChanges: Observable<Double>
        get() = groupPriceSubject

    val selectedToppings: List<Topping?>
        get() {
            val selection = product.findToppingSelection()
            return getItems().mapNotNull { item -> selection.firstOrNull { it.id == (item as? Topping)?.id } }
        }

    val hasSelections: Boolean
        get() = selectedToppings.isNotEmpty()

    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        ToppingViewHolder(ToppingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    inner class ToppingViewHolder(binding: ToppingItemBinding) : BindingViewHolder(binding) {
        override fun bind(item: Any?, position: Int) {
            val topping = item as Topping?
            val b = binding as ToppingItemBinding
            val picked = product.findToppingSelection().firstOrNull { topping != null && it.id == topping.id }
            b.toppingName.text = topping?.name
            b.toppingCheckBox.isChecked = picked != null
            b.toppingQuantity.text = picked?.let { quantityTitle(it) } ?: ""
            b.toppingPrice.visibility = if (showPrices) View.VISIBLE else View.GONE
            if (showPrices && topping != null) {
                // Prices a copy with quantity "1", so the row shows what adding one unit costs
                // rather than the current total; any recipe topping prices at zero for one unit,
                // and zero leaves the text blank.
                val price = toppingsExtraPrice(menuController.menu, product, combined, listOf(topping.copy(quantityString = "1")))
                b.toppingPrice.text = if (price > 0) PriceDisplay.getPriceDisplayText(
                    itemView.context, R.string.total_price, price.toString(), menuController.menu.euroRateForBG, false
                ) else ""
            }
            itemView.setClickListener { topping?.let { onToppingClicked(it) } }
        }
    }

    /**
     * With steps ["1","2"]: an unselected topping gets index -1 and next 0, so "1" is added; at
     * "1" next is 1 and it becomes "2"; at "2" next is 2, past the end, so it is removed and
     * published with "0". A stored quantity matching no step gives indexOfFirst -1, so it restarts
     * at the first step. Quantities compare as numbers, so "1.0" matches "1".
     */
    fun onToppingClicked(topping: Topping) {
        val selection = product.findToppingSelection()
        val index = selection.indexOfFirst { it.id == topping.id }
        val steps = quantitySteps()
        val next = if (index == -1) 0
        else steps.indexOfFirst { it.toDoubleOrNull() == selection[index].quantityString?.toDoubleOrNull() } + 1
        val picked = topping.copy(quantityString = steps.getOrNull(next) ?: "0")
        when {
            next >= steps.size -> selection.removeAt(index)
            index == -1 -> selection.add(picked)
            else -> selection[index] = picked
        }
        notifyDataSetChanged()
        toppingSubject.onNext(picked)
        groupPriceSubject.onNext(toppingsExtraPrice(menuController.menu, product, combined, selectedToppings))
        selectedSubject.onNext(selection.toList())
        priceSubject.onNext(toppingsExtraPrice(menuController.menu, product, combined, selection))
    }

    /**
     * Keeps only numeric quantities above zero; non-numeric strings count as 0.0 and are dropped,
     * and an absent group or empty result gives the single step "1".
     */
    private fun quantitySteps(): List<String> =
        toppingsGroup?.quantities
            ?.mapNotNull { it?.quantity }
            ?.filter { (it.toDoubleOrNull() ?: 0.0) > 0.0 }
            ?.takeIf { it.isNotEmpty() }
            ?: listOf("1")

    private fun quantityTitle(topping: Topping): String =
        toppingsGroup?.quantities
            ?.firstOrNull { it?.quantity?.toDoubleOrNull() == topping.quantityString?.toDoubleOrNull() }
            ?.title
            ?: topping.quantityString
            ?: ""
}

/**
 * The unit price is the toppingPrice of the spec chosen for the combined reached through the
 * selected spec's default pan, or for the passed combined when that chain yields null; a missing
 * or non-numeric price makes it 0.0.
 */
fun toppingsExtraPrice(menu: Menu, product: Product, combined: Combined?, toppings: List<Topping?>): Double {
    val unit = (product.selectedSpec?.findDefaultPan(menu)?.findSelectedCombined(menu) ?: combined)
        .let { product.findSelectedSpec(it)?.toppingPrice?.toDoubleOrNull() } ?: 0.0
    return toppings.sumOf { topping ->
        if (topping == null || topping.findToppingDefaultPrice(menu)?.toDoubleOrNull() == 0.0) return@sumOf 0.0
        val quantity = topping.quantityString?.toDoubleOrNull()?.roundToInt() ?: 0
        val recipe = product.productToppings?.firstOrNull { it?.id == topping.id }
        when {
            recipe == null -> quantity * unit
            quantity > (recipe.quantity?.toDoubleOrNull()?.roundToInt() ?: 0) -> quantity * unit - unit
            else -> 0.0
        }
    }
}
