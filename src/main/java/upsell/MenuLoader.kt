package upsell

import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.SwapProduct
import com.quavebex.dominos.io.models.menu.findProductById

/** How the menu's swap offers are shown: at all, and at most how many per product. */
data class UpSellSettings(val enabled: Boolean = false, val maxOffers: Int = 0) {
    companion object {
        /** The settings the menu's up-sell block gives; a menu without one offers nothing. */
        fun from(menu: Menu): UpSellSettings = UpSellSettings(
            enabled = menu.upSell?.enabled ?: (menu.upSell != null),
            maxOffers = menu.upSell?.maxOffers ?: 1
        )
    }
}

/**
 * Keeps the loaded menu's swap offers by the product they start from, and finds the offer for a
 * product the user picks.
 */
class MenuLoader {

    private var swapsByProduct: Map<String, List<SwapProduct>> = emptyMap()
    private var settings: UpSellSettings = UpSellSettings()

    /** Indexes the menu's swap offers; offers whose target product is not on the menu are left out. */
    fun load(menu: Menu, settings: UpSellSettings) {
        this.settings = settings
        swapsByProduct = menu.upSell?.data?.swaps.orEmpty()
            .filterNotNull()
            .filter { it.productId != null && findProductById(menu, it.targetProductId) != null }
            .groupBy { it.productId!! }
    }

    fun settings(): UpSellSettings = settings

    /**
     * The first swap offer of [menu] for [product] whose target is on the menu and not already in
     * the basket; null when there is none.
     */
    fun findSwapProduct(menu: Menu, product: Product, basketProducts: List<BasketProduct>?): SwapProduct? {
        val inBasket = basketProducts.orEmpty().mapNotNull { it.productId }.toSet()
        return menu.upSell?.data?.swaps.orEmpty().filterNotNull().firstOrNull { swap ->
            swap.productId != null && swap.productId == product.id &&
                swap.targetProductId !in inBasket &&
                findProductById(menu, swap.targetProductId) != null
        }
    }

    /** How many offers may be shown for the swap's product: none when offers are off or there is no swap. */
    fun countSwapOffers(swap: SwapProduct?, settings: UpSellSettings): Int {
        if (swap == null || !settings.enabled) return 0
        val offers = swapsByProduct[swap.productId]?.size ?: 0
        return minOf(offers, settings.maxOffers)
    }
}
