/*
 * Config carries one optional flag, playReceipt, which Gson maps from the JSON key "playReceipt"
 * and which defaults to true when the constructor is called without it. The Parcelable methods
 * write it as a presence int followed by a value int, and read it back in that same order.
 */
package com.quavebex.dominos.io.models.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class Config(
        @Expose @SerializedName("playReceipt") val playReceipt: Boolean? = true
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the value is present
        if (playReceipt == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(if (playReceipt) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Config> {
        override fun createFromParcel(parcel: Parcel): Config {
            // The presence int is read first, and a second int is read only when it is nonzero, so
            // a written 1,0 becomes false and a single 0 becomes null.
            return Config(if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }
}
