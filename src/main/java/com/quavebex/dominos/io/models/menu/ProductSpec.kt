package com.quavebex.dominos.io.models.menu

/**
 * The spec a product opens with: the one the menu marks as default, otherwise its first spec.
 */
fun findDefaultSpec(product: Product): Spec? =
    product.specs?.firstOrNull { it?.isDefault == true } ?: product.specs?.firstOrNull()

/**
 * The pan of the spec's size and pan combination, found through its pansizeId.
 */
fun Spec.findDefaultPan(menu: Menu): Pan? = menu.pansizes
    ?.combined
    ?.firstOrNull { it?.pansizeId != null && it.pansizeId == pansizeId }
    ?.findPan(menu)

/**
 * The product's spec for the chosen size and pan combination; null when none is chosen or the
 * product has no spec for it.
 */
fun Product.findSelectedSpec(combined: Combined?): Spec? =
    combined?.pansizeId?.let { id -> specs?.firstOrNull { it?.pansizeId == id } }

/**
 * The topping's default price as the menu lists it, falling back to the price the topping carries.
 */
fun Topping.findToppingDefaultPrice(menu: Menu): String? =
    menu.toppings?.firstOrNull { it?.id != null && it.id == id }?.price ?: price

/**
 * The rate that turns the menu's local prices into euros (PriceDisplay's second currency line);
 * null when the menu gives none.
 */
val Menu.euroRateForBG: String?
    get() = euroRate

/**
 * The toppings the product is configured with: at first its recipe toppings, each at its own
 * quantity (1 when it gives none), then whatever the details screen picks. Kept on the product
 * (selectedToppings), so every topping list of the screen shares it.
 */
fun Product.findToppingSelection(): MutableList<Topping> =
    selectedToppings ?: productToppings.orEmpty()
        .filterNotNull()
        .map { it.copy(quantityString = it.quantityString ?: it.quantity ?: "1") }
        .filter { (it.quantityString?.toDoubleOrNull() ?: 0.0) > 0.0 }
        .toMutableList()
        .also { selectedToppings = it }
