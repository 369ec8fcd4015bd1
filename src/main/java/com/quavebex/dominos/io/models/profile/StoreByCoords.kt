/*
 * Response of a store lookup by coordinates that exposes whether a store was matched.
 */
package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class StoreByCoords(
    @Expose @SerializedName("store_id") var storeId: String? = null,
    @Expose @SerializedName("store_name") var storeName: String? = null,
) : BaseResponse() {

    /**
     * False for both a null and an empty storeId, so callers need no separate checks.
     */
    val hasStore: Boolean
        get() = !storeId.isNullOrEmpty()
}
