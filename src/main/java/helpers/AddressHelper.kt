package helpers

import com.quavebex.dominos.io.models.profile.ProfileAddress

/** Texts of an address as the checkout shows them. */
class AddressHelper {

    /** The address on one line, with its phone when it has one. */
    fun format(address: ProfileAddress?): String =
        listOfNotNull(address?.fullAddressName, address?.phone?.takeIf { it.isNotBlank() }).joinToString(", ")
}
