package com.quavebex.dominos.ui.main.menu.products

import com.quavebex.dominos.io.models.menu.Product

/**
 * Orders a category's products by their group (see filterGroup: the offers group first, products
 * without a known group last), then by their own order (missing last), then by name.
 */
class ProductComparator : Comparator<Product?> {
    override fun compare(first: Product?, second: Product?): Int =
        compareValuesBy(
            first, second,
            { it?.groupOrder ?: Int.MAX_VALUE },
            { it?.order ?: Int.MAX_VALUE },
            { it?.name }
        )
}
