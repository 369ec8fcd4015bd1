/*
 * Orders toppings for display, with null toppings last.
 */
package com.quavebex.dominos.ui.main.product

import com.quavebex.dominos.io.models.menu.Topping

class ToppingComparator : Comparator<Topping?> {
    /**
     * Sorts by position, where a missing position sorts last, then by lowercase name, where a
     * missing name counts as an empty string.
     */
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
