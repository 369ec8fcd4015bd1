package com.quavebex.dominos.io.models.menu

import app.pricing.FeatureFlags

/**
 * Overwrites available even when no size matches, leaving it null instead of keeping the previous
 * value.
 */
fun Combined.findAndSetAvailableSize(menu: Menu): Size? {
    val size = menu.pansizes?.sizes?.find { it?.size == this.size }
    available = size?.isAvailable
    return size
}

/**
 * @receiver the selected size
 */
fun Size.findAvailablePanSizes(menu: Menu): List<Combined?>? = menu.pansizes
    ?.combined
    ?.filter { it?.available == true }
    ?.filter { it?.size == this.size }
    ?.toList()

/**
 * Find the available pans based on the selected size.
 * If there are different pan types for a specific size,
 * we need to show every type of pan as an available option.
 * Eg. 26cm (Thin, Pan)
 *
 * @receiver the selected size
 */
fun Size.findAvailablePans(menu: Menu, product: Product? = null): List<Pan?> =
    findAvailablePanSizes(menu).findPansFromSelectedSize(menu, product)

fun Combined.findPan(menu: Menu): Pan? =
    menu.pansizes?.pans?.find { it?.pan == pan }

/**
 * Strips the size from the end of the pan key, e.g. pan "THIN26" with size "26" gives "THIN"; with
 * no size the pan comes back unchanged.
 */
fun Combined.findPanIdentifier(): String? = pan?.removeSuffix(size ?: "")

fun List<Combined?>?.findPansFromSelectedSize(menu: Menu, product: Product? = null): List<Pan?> {
    val pans = mutableListOf<Pan?>()
    // Adds one batch per available combination, in list order, so a pan shared by several
    // combinations appears more than once.
    this?.filter { it?.available == true }?.forEach { combined ->
        if (FeatureFlags.specPanFilter || FeatureFlags.specSizeFilter || FeatureFlags.specCombinedFilter || FeatureFlags.specProductFilter) {
            if (product != null) {
                // Keep only the pans whose pan size matches the product's spec
                val productSpec = product.specs?.find { spec -> spec?.pansizeId == combined?.pansizeId }
                // productSpec is found by this same pansizeId, so pans are kept only when the
                // product has a matching spec or the combination has no pansizeId.
                menu.pansizes?.pans?.filter { pan -> pan?.pan == combined?.pan }?.let { filtered ->
                    pans.addAll(filtered.filter { pan ->
                        combined?.pansizeId == productSpec?.pansizeId
                    }.toList())
                }
            } else {
                menu.pansizes?.pans?.filter { pan -> pan?.pan == combined?.pan }?.toList()?.let { filtered ->
                    pans.addAll(filtered)
                }
            }
        } else {
            menu.pansizes?.pans?.filter { pan -> pan?.pan == combined?.pan }?.toList()?.let { filtered ->
                pans.addAll(filtered)
            }
        }
    }
    return pans
}

fun Pan.findSelectedCombined(menu: Menu): Combined? = menu.pansizes
    ?.combined
    ?.find { it?.pan == pan }

fun Combined.findSize(menu: Menu): Size? = menu.pansizes?.sizes?.firstOrNull { it?.size == size }
