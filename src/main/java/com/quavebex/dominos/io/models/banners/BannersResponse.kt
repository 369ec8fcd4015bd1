/*
 * Gson and Parcelable models for banners. The response lists banners, a banner may carry a link,
 * and the link names a target type and an item id.
 */
package com.quavebex.dominos.io.models.banners

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import kotlinx.parcelize.Parcelize

class BannersResponse : BaseResponse() {
    /**
     * Expose only takes effect when the Gson instance is built to exclude fields that lack it.
     */
    @Expose @SerializedName("banners") var banners: List<Banner?>? = null
}

@Parcelize
data class Banner(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("link") var link: BannerLink? = null
) : Parcelable

@Parcelize
data class BannerLink(
    @Expose @SerializedName("item_type") var itemType: ItemType? = null,
    @Expose @SerializedName("item_id") var itemId: String? = null
) : Parcelable {
    /**
     * SerializedName maps the lowercase JSON values to these constants, and an unrecognised value
     * is read as null.
     */
    enum class ItemType {
        @SerializedName("category") CATEGORY,
        @SerializedName("product") PRODUCT,
        @SerializedName("combo") COMBO
    }
}
