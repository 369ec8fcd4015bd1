/*
 * CreditCard holds a saved card's Gson-mapped details plus local selection state, and parcels them
 * field by field. Strings go straight into the parcel, while the nullable enum, the icon and the
 * two booleans each get a presence int before their value. createFromParcel reads in exactly the
 * order writeToParcel writes, so adding or reordering a field needs the same change in both
 * methods.
 */
package com.quavebex.dominos.io.models.creditCard

import payment.CardType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class CreditCard(
        @Expose @SerializedName("type") val type: String?,
        @Expose @SerializedName("token") val token: String?,
        @Expose @SerializedName("last_digits") val lastDigit: String,
        @Expose @SerializedName("expiration_month") val expirationMonth: String,
        @Expose @SerializedName("expiration_year") val expirationYear: String,
        @Expose @SerializedName("gateway") var gateway: String? = "EVERYPAY",
        @SerializedName("name") var name: String?,
        @SerializedName("type") var cardTypeCode: CardType?,
        @SerializedName("icon") var icon: Int?,
        var isSelected: Boolean? = false,
        var isPreSelected: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(token)
        parcel.writeString(lastDigit)
        parcel.writeString(expirationMonth)
        parcel.writeString(expirationYear)
        parcel.writeString(gateway)
        parcel.writeString(name)
        if (cardTypeCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum travels as its name and is rebuilt with CardType.valueOf, which throws if
            // the reading side does not know that name.
            parcel.writeString(cardTypeCode?.name)
        }
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The icon uses the same presence scheme, so icon 5 is written as 1 then 5.
            parcel.writeInt(icon!!)
        }
        if (isSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A true isSelected is written as 1 then 1, a false one as 1 then 0, and a null one as
            // a single 0.
            parcel.writeInt(if (isSelected!!) {
                1
            } else {
                0
            })
        }

        if (isPreSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPreSelected!!) {
                1
            } else {
                0
            })
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreditCard> {
        override fun createFromParcel(parcel: Parcel): CreditCard {
            // The third to fifth strings are forced non-null with !!, to match the non-null
            // lastDigit, expirationMonth and expirationYear fields; a null read there throws.
            return CreditCard(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else CardType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CreditCard?> {
            return arrayOfNulls(size)
        }
    }


}
