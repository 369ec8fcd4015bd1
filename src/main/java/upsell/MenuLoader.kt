package upsell

import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.SwapProduct
import com.quavebex.dominos.io.models.menu.findProductById

data class UpSellSettings(val enabled: Boolean = false, val maxOffers: Int = 0) {
    companion object {
        fun from(menu: Menu): UpSellSettings = UpSellSettings(
            enabled = menu.upSell?.enabled ?: (menu.upSell != null),
            maxOffers = menu.upSell?.maxOffers ?: 1
        )
    }
}

class MenuLoader {

    private var swapsByProduct: Map<String, List<SwapProduct>> = emptyMap()
    private var settings: UpSellSettings = UpSellSettings()

    fun load(menu: Menu, settings: UpSellSettings) {
        this.settings = settings
        swapsByProduct = menu.upSell?.data?.swaps.orEmpty()
            .filterNotNull()
            .filter { it.productId != null && findProductById(menu, it.targetProductId) != null }
            .groupBy { it.productId!! }
    }

    fun settings(): UpSellSettings = settings

    fun findSwapProduct(menu: Menu, product: Product, basketProducts: List<BasketProduct>?): SwapProduct? {
        val inBasket = basketProducts.orEmpty().mapNotNull { it.productId }.toSet()
        return menu.upSell?.data?.swaps.orEmpty().filterNotNull().firstOrNull { swap ->
            swap.productId != null && swap.productId == product.id &&
                swap.targetProductId !in inBasket &&
                findProductById(menu, swap.targetProductId) != null
        }
    }

    fun countSwapOffers(swap: SwapProduct?, settings: UpSellSettings): Int {
        if (swap == null || !settings.enabled) return 0
        val offers = swapsByProduct[swap.productId]?.size ?: 0
        return minOf(offers, settings.maxOffers)
    }
}
