/*
 * Orders products by groupOrder, then order, then name.
 */
package com.quavebex.dominos.ui.main.menu.products

import com.quavebex.dominos.io.models.menu.Product

class ProductComparator : Comparator<Product?> {
    /**
     * Missing products or orders sort last through Int.MAX_VALUE, while a null name sorts before
     * any name when the earlier keys tie.
     */
    override fun compare(first: Product?, second: Product?): Int =
        compareValuesBy(
            first, second,
            { it?.groupOrder ?: Int.MAX_VALUE },
            { it?.order ?: Int.MAX_VALUE },
            { it?.name }
        )
}
