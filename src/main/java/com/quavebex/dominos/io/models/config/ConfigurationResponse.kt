/*
 * ConfigurationResponse wraps an optional Config received under the JSON key "config" and uses it
 * to decide whether the game may be shown. When parcelled, Config's own format is nested behind a
 * presence int, so reading must call Config.CREATOR right after that int, in the same order as
 * writing.
 */
package com.quavebex.dominos.io.models.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import com.quavebex.dominos.io.models.auth.ConfigResponse

data class ConfigurationResponse(
        @Expose @SerializedName("config") val config: Config? = null
) : ConfigResponse(), Parcelable {

    /**
     * With no config the game counts as visible, but once a config exists, a false or a null
     * playReceipt both give false.
     */
    fun couldGameBeVisible(): Boolean {
        if (config == null) {
            return true
        }
        return config.playReceipt == true
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the config is present
        if (config == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        config.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfigurationResponse> {
        override fun createFromParcel(parcel: Parcel): ConfigurationResponse {
            return ConfigurationResponse(
                    if (parcel.readInt() == 0) null else Config.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ConfigurationResponse?> {
            return arrayOfNulls(size)
        }
    }

}
