/*
 * Models the whole menu response and the lookups run over it. Menu gathers categories, combos,
 * groups, toppings, pan sizes and settings such as tips and donation. The top-level functions find
 * products, combos and categories, order and hide products by group, and resolve suggestion ids.
 * Every lookup scans lists linearly, and filterGroup writes into the Products it walks instead of
 * copying them.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import kotlinx.parcelize.Parcelize

/**
 * Parcelize carries only these constructor properties, so fields inherited from BaseResponse are
 * not written to a Parcel.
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
    @Expose @SerializedName("euro_rate") var euroRate: String? = null
) : BaseResponse(), Parcelable

@Parcelize
data class MenuFilter(
    @Expose @SerializedName("title") var title: String? = null
) : Parcelable

@Parcelize
data class HalfAndHalf(
    @Expose @SerializedName("enabled") var enabled: Boolean? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("image_url") var image_url: String? = null
) : Parcelable

/**
 * visible defaults to true, and getFilteredGroupProducts treats only an explicit false as hidden.
 */
@Parcelize
data class ProductGroup(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("visible") var visible: Boolean? = true
) : Parcelable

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
    /**
     * Returns the targetProductId of the first swap whose id equals swapId. A null swapId never
     * matches, so it returns null.
     */
    fun findForFixedProductSwapAndGetProductId(swapId: String?): String? =
        swaps?.firstOrNull { it?.id != null && it.id == swapId }?.targetProductId
}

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
 * Sets groupOrder on every product in place and returns the same Menu. The order is the index of
 * the product's group in menu.groups, -1 for the group named offersGroupName (compared ignoring
 * case), and Int.MAX_VALUE when no group matches. For example, with groups [A, Offers, B], a
 * product in B gets 2, a product in Offers gets -1, and a product in an unlisted group gets
 * Int.MAX_VALUE.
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
 * Keeps products that have no groupId. A grouped product survives only if a group with that id
 * exists and is not explicitly invisible, so a null menu.groups drops every grouped product.
 */
fun getFilteredGroupProducts(category: MenuCategory, menu: Menu): List<Product>? =
    category.products?.filter { product ->
        val groupId = product.groupId ?: return@filter true
        menu.groups?.any { it?.id == groupId && it.visible != false } == true
    }

fun findCombo(menu: Menu, comboId: String?): Combo? =
    menu.combos?.compos?.firstOrNull { it?.id != null && it.id == comboId }

/**
 * Collects the non-null half-and-half products from pizza categories only, in menu order.
 */
fun findHalfAndHalfProducts(menu: Menu): ArrayList<Product> =
    ArrayList(
        menu.menuCategories.orEmpty()
            .filter { it?.isPizzaCategory == true }
            .flatMap { it?.products.orEmpty() }
            .filterNotNull()
            .filter { it.isHalfAndHalf }
    )

/**
 * Returns null at once for an empty displayType. A product matches on either id or displayType.
 * The given category is searched first, then the menu categories are searched lazily until one
 * yields a match.
 */
fun findProductStarter(category: MenuCategory?, displayType: String, fallback: Menu): Product? {
    if (displayType.isEmpty()) return null
    val matches: (Product?) -> Boolean = { it?.id == displayType || it?.displayType == displayType }
    return category?.products?.firstOrNull(matches)
        ?: fallback.menuCategories?.asSequence()?.mapNotNull { it?.products?.firstOrNull(matches) }?.firstOrNull()
}

/**
 * Returns the first category that contains a product with this id, or null when the id is null.
 */
fun getCategoryByProductId(menu: Menu, productId: String?): MenuCategory? =
    menu.menuCategories?.firstOrNull { category ->
        productId != null && category?.products?.any { it?.id == productId } == true
    }

fun findProductById(menu: Menu, productId: String?): Product? =
    getCategoryByProductId(menu, productId)?.products?.firstOrNull { it?.id == productId }

/**
 * Resolves each suggestion id through findProductById and drops ids that match no product. The
 * result is null when suggestionIds is null.
 */
val Menu.basketSuggestions: ArrayList<Product>?
    get() = suggestionIds?.mapNotNullTo(ArrayList()) { id -> findProductById(this, id) }
