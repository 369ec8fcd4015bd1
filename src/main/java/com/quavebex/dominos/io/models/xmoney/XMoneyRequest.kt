/*
 * Carries a single order identifier, sent as the order_id field of the validate-status request
 * body, and can be passed between Android components as a Parcelable.
 */
package com.quavebex.dominos.io.models.xmoney

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class XMoneyRequest(
    @SerializedName("order_id") @Expose val orderId: String? = "") : Parcelable {

    /**
     * Reads back the one string that writeToParcel writes, so the two must stay in the same order;
     * a null orderId is written and read back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<XMoneyRequest> = object : Parcelable.Creator<XMoneyRequest> {
            override fun createFromParcel(parcel: Parcel): XMoneyRequest {
                return XMoneyRequest(parcel)
            }

            override fun newArray(size: Int): Array<XMoneyRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
