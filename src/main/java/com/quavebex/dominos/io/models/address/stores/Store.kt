/*
 * Gson models for store listings, opening times and per-store notifications. Store holds one
 * store's details plus its times and attention text, and the response classes wrap lists of these
 * in the common envelope.
 */
package com.quavebex.dominos.io.models.address.stores

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * uses it, and absent keys keep these defaults, such as true for carryout, delivery and is_open.
 */
class Store(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("full_address") var fullAddress: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null,
    @SerializedName("carryout") var carryout: Boolean = true,
    @SerializedName("delivery") var delivery: Boolean = true,
    @SerializedName("is_open") var isOpen: Boolean = true
) {
    /**
     * The times list starts empty and the attention text starts as an empty string, so absent keys
     * leave neither of them null.
     */
    @SerializedName("times")
    var storesTimes: ArrayList<StoreTime> = arrayListOf()

    @SerializedName("attention")
    var attentionMessage: String = ""
}

class StoreTime(
    @SerializedName("time") var time: String? = null,
    @SerializedName("label") var label: String? = null
) {
    /**
     * Falls back from label to time to an empty string. For example, label null and time "12:00"
     * gives "12:00".
     */
    override fun toString(): String = label ?: time ?: ""
}

class StoresResponse : BaseResponse() {
    @SerializedName("stores")
    var stores: ArrayList<Store>? = null
}

class StoresTimeResponse : BaseResponse() {
    @SerializedName("times")
    var storesTime: ArrayList<StoreTime>? = null

    @SerializedName("attention")
    var attention: String? = null
}

class BaseStoresResponse : BaseResponse() {
    @SerializedName("notifications")
    var notifications: ArrayList<StoreNotification>? = null
}

class StoreNotification(
    @SerializedName("store_id") var storeId: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("text") var text: String? = null
)
