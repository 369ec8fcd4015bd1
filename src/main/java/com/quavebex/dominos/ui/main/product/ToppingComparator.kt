package com.quavebex.dominos.ui.main.product

import com.quavebex.dominos.io.models.menu.Topping

/**
 * Orders toppings by the menu's position, then by name ignoring case; toppings without a position
 * come after those with one, and null toppings go last.
 */
class ToppingComparator : Comparator<Topping?> {
    override fun compare(first: Topping?, second: Topping?): Int = when {
        first == null && second == null -> 0
        first == null -> 1
        second == null -> -1
        else -> compareValuesBy(
            first,
            second,
            { it.position ?: Int.MAX_VALUE },
            { it.name?.lowercase() ?: "" }
        )
    }
}
