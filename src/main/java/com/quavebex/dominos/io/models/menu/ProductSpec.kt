/*
 * Provides lookups that link products, specs, pans and toppings back to the menu.
 */
package com.quavebex.dominos.io.models.menu

fun findDefaultSpec(product: Product): Spec? =
    product.specs?.firstOrNull { it?.isDefault == true } ?: product.specs?.firstOrNull()

fun Spec.findDefaultPan(menu: Menu): Pan? = menu.pansizes
    ?.combined
    ?.firstOrNull { it?.pansizeId != null && it.pansizeId == pansizeId }
    ?.findPan(menu)

fun Product.findSelectedSpec(combined: Combined?): Spec? =
    combined?.pansizeId?.let { id -> specs?.firstOrNull { it?.pansizeId == id } }

/**
 * Prefers the non-null price of the menu topping with the same id, else this topping's own price.
 */
fun Topping.findToppingDefaultPrice(menu: Menu): String? =
    menu.toppings?.firstOrNull { it?.id != null && it.id == id }?.price ?: price

val Menu.euroRateForBG: String?
    get() = euroRate

/**
 * Returns the cached list when there is one. Otherwise it copies each topping with quantityString
 * falling back to quantity and then to "1", drops copies that do not parse above zero, and caches
 * the result. For example, quantity "0" with no selection is dropped, and both values null becomes
 * "1" and is kept.
 */
fun Product.findToppingSelection(): MutableList<Topping> =
    selectedToppings ?: productToppings.orEmpty()
        .filterNotNull()
        .map { it.copy(quantityString = it.quantityString ?: it.quantity ?: "1") }
        .filter { (it.quantityString?.toDoubleOrNull() ?: 0.0) > 0.0 }
        .toMutableList()
        .also { selectedToppings = it }
