package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import kotlinx.parcelize.Parcelize

/**
 * A store's menu for one delivery method and time (api/store/{store_id}/menu/{deliveryMethod}/{time}).
 * The tabs are the combos (when there are any) and then the categories, in this order.
 */
@Parcelize
data class Menu(
    @Expose @SerializedName("categories") var menuCategories: List<MenuCategory?>? = null,
    @Expose @SerializedName("combos") var combos: MenuCombo? = null,
    @Expose @SerializedName("groups") var groups: List<ProductGroup?>? = null,
    @Expose @SerializedName("filter") var filter: MenuFilter? = null,
    @Expose @SerializedName("half") var half: HalfAndHalf? = null,
    @Expose @SerializedName("upsell") var upSell: UpSell? = null,
    @Expose @SerializedName("suggestions") var suggestionIds: List<String?>? = null,
    @Expose @SerializedName("donation") var donation: Donation? = null,
    @Expose @SerializedName("tips") var tips: Tips? = null,
    @Expose @SerializedName("rules") var rules: Rule? = null,
    @Expose @SerializedName("pansizes") var pansizes: PanSizes? = null,
    @Expose @SerializedName("toppings") var toppings: List<Topping?>? = null,
    @Expose @SerializedName("toppings_groups") var toppingsGroups: List<ToppingsGroup?>? = null,
    /** Local currency per euro, for the prices' second currency line (euroRateForBG). */
    @Expose @SerializedName("euro_rate") var euroRate: String? = null
) : BaseResponse(), Parcelable

/** The filters dialog of the menu; a menu without it shows no filters. */
@Parcelize
data class MenuFilter(
    @Expose @SerializedName("title") var title: String? = null
) : Parcelable

/** The half-and-half card of the pizza categories. */
@Parcelize
data class HalfAndHalf(
    @Expose @SerializedName("enabled") var enabled: Boolean? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("image_url") var image_url: String? = null
) : Parcelable

/** A group of products (product.groupId); a group that is not visible hides its products. */
@Parcelize
data class ProductGroup(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("visible") var visible: Boolean? = true
) : Parcelable

/** The menu's up-sell offers: whether they are shown and how many a product may have. */
@Parcelize
data class UpSell(
    @Expose @SerializedName("enabled") var enabled: Boolean? = null,
    @Expose @SerializedName("max_offers") var maxOffers: Int? = null,
    @Expose @SerializedName("data") var data: UpSellData? = null
) : Parcelable

@Parcelize
data class UpSellData(
    @Expose @SerializedName("swaps") var swaps: List<SwapProduct?>? = null
) : Parcelable {
    /** The product a fixed product swap offers, or null when no swap has this id. */
    fun findForFixedProductSwapAndGetProductId(swapId: String?): String? =
        swaps?.firstOrNull { it?.id != null && it.id == swapId }?.targetProductId
}

/** The donation the checkout offers, with its amounts. */
@Parcelize
data class Donation(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("options") var options: List<DonationOption?>? = null
) : Parcelable

@Parcelize
data class DonationOption(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("amount") var amount: String? = null,
    @Expose @SerializedName("selected") var isSelected: Boolean = false
) : Parcelable

/**
 * Prepares the group order of the menu's products: a product takes the position of its group in
 * menu.groups, except that the group named [offersGroupName] (ignoring case) comes before all
 * others. Products without a known group keep Int.MAX_VALUE and go last. Returns the menu.
 */
fun filterGroup(menu: Menu, offersGroupName: String): Menu {
    val groups = menu.groups.orEmpty()
    menu.menuCategories?.forEach { category ->
        category?.products?.forEach { product ->
            val index = groups.indexOfFirst { it?.id != null && it.id == product?.groupId }
            product?.groupOrder = when {
                index == -1 -> Int.MAX_VALUE
                groups[index]?.name.equals(offersGroupName, ignoreCase = true) -> -1
                else -> index
            }
        }
    }
    return menu
}

/**
 * The category's products that the group filter keeps: those without a group, and those whose
 * group the menu lists and does not hide. Nulls are dropped; the menu order is kept.
 */
fun getFilteredGroupProducts(category: MenuCategory, menu: Menu): List<Product>? =
    category.products?.filter { product ->
        val groupId = product.groupId ?: return@filter true
        menu.groups?.any { it?.id == groupId && it.visible != false } == true
    }

/** The combo with this id, or null. */
fun findCombo(menu: Menu, comboId: String?): Combo? =
    menu.combos?.compos?.firstOrNull { it?.id != null && it.id == comboId }

/** The pizzas the half-and-half screen offers: half-and-half products of the pizza categories. */
fun findHalfAndHalfProducts(menu: Menu): ArrayList<Product> =
    ArrayList(
        menu.menuCategories.orEmpty()
            .filter { it?.isPizzaCategory == true }
            .flatMap { it?.products.orEmpty() }
            .filterNotNull()
            .filter { it.isHalfAndHalf }
    )

/**
 * The product a swap leads to: the first product of [category] whose id or display type is
 * [displayType], else the first such product anywhere in [fallback]. Null when none matches or
 * displayType is empty.
 */
fun findProductStarter(category: MenuCategory?, displayType: String, fallback: Menu): Product? {
    if (displayType.isEmpty()) return null
    val matches: (Product?) -> Boolean = { it?.id == displayType || it?.displayType == displayType }
    return category?.products?.firstOrNull(matches)
        ?: fallback.menuCategories?.asSequence()?.mapNotNull { it?.products?.firstOrNull(matches) }?.firstOrNull()
}

/** The first category that holds a product with this id. */
fun getCategoryByProductId(menu: Menu, productId: String?): MenuCategory? =
    menu.menuCategories?.firstOrNull { category ->
        productId != null && category?.products?.any { it?.id == productId } == true
    }

/** The product with this id, from the first category that holds it. */
fun findProductById(menu: Menu, productId: String?): Product? =
    getCategoryByProductId(menu, productId)?.products?.firstOrNull { it?.id == productId }

/**
 * The products the checkout suggests (menu.suggestions), in the menu's order of ids; ids that name
 * no product are skipped. Null when the menu suggests nothing.
 */
val Menu.basketSuggestions: ArrayList<Product>?
    get() = suggestionIds?.mapNotNullTo(ArrayList()) { id -> findProductById(this, id) }
