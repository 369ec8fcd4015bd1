/*
 * The order basket exchanged with the server. It holds product, combo and dependent item lists,
 * plus checkout details such as coupons, payment and contact data. isEmpty and itemCount summarise
 * the three item lists. clear resets everything except the store, delivery method, address and
 * order time. Two extensions add a product with a confirmation toast, and fill the contact phone
 * from the profile after a successful calculation.
 */
package com.quavebex.dominos.io.models.basket

import android.content.Context
import android.widget.Toast
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.profile.Coupon
import com.quavebex.dominos.io.models.profile.ProfileDetail

data class Basket(
    @Expose @SerializedName("store_id") var storeId: String? = null,
    @Expose @SerializedName("delivery_method") var deliveryMethod: String? = null,
    @Expose @SerializedName("address_id") var addressId: String? = null,
    @Expose @SerializedName("order_time") var orderTime: String? = null,
    @Expose @SerializedName("products") var basketProducts: ArrayList<BasketProduct>? = arrayListOf(),
    @Expose @SerializedName("combos") var comboObjects: ArrayList<BasketCombo>? = arrayListOf(),
    @Expose @SerializedName("dependent_items") var dependentItems: ArrayList<DependentProduct>? = arrayListOf(),
    @Expose @SerializedName("coupons") var coupons: ArrayList<Coupon>? = arrayListOf(),
    @Expose @SerializedName("donation_id") var donationId: String? = null,
    @Expose @SerializedName("invoice_id") var invoiceId: String? = null,
    @Expose @SerializedName("payment_method") var paymentMethod: String? = null,
    @Expose @SerializedName("payment_token") var paymentToken: String? = null,
    @Expose @SerializedName("contactless") var contactless: Boolean = false,
    @Expose @SerializedName("contact_phone") var contactPhone: String? = null,
    @Expose @SerializedName("used_counter") var usedCounter: Int? = null,
    @Expose @SerializedName("comments") var comments: String? = null
) {
    /**
     * Coupons are not counted, so a basket that holds only coupons is still empty.
     */
    fun isEmpty(): Boolean =
        basketProducts.isNullOrEmpty() && comboObjects.isNullOrEmpty() && dependentItems.isNullOrEmpty()

    /**
     * Products and dependent items count one per entry, while combos count by quantity, with null
     * counted as 1. Example: 2 products, combos with quantities 3 and null, and 1 dependent item
     * give 2 + 4 + 1 = 7.
     */
    fun itemCount(): Int =
        (basketProducts?.size ?: 0) + (comboObjects?.sumOf { it.quantity ?: 1 } ?: 0) + (dependentItems?.size ?: 0)

    /**
     * The lists are replaced with new empty lists rather than cleared in place, so a list a caller
     * still holds keeps its old entries.
     */
    fun clear() {
        basketProducts = arrayListOf()
        comboObjects = arrayListOf()
        dependentItems = arrayListOf()
        coupons = arrayListOf()
        donationId = null
        invoiceId = null
        paymentMethod = null
        paymentToken = null
        contactless = false
        contactPhone = null
        usedCounter = null
        comments = null
    }
}

fun Basket.addProduct(context: Context, product: BasketProduct) {
    // Creates and stores a new list when basketProducts is null, so the first product is never
    // lost.
    val products = basketProducts ?: arrayListOf<BasketProduct>().also { basketProducts = it }
    products.add(product)
    // The toast appears on every call, including repeated adds of the same product.
    Toast.makeText(context, context.getString(R.string.checkout_product_added), Toast.LENGTH_SHORT).show()
}

fun Basket.updateTransientInfo(profile: ProfileDetail?, response: CalculatedResponse) {
    // Fills the phone only after a successful calculation and only when none is set. A phone
    // already entered is never overwritten, and a null profile leaves it null.
    if (contactPhone.isNullOrBlank() && response.isSuccess) contactPhone = profile?.contactPhone
}
