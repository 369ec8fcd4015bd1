package helpers

import com.quavebex.dominos.io.models.profile.ProfileAddress

class AddressHelper {

    fun format(address: ProfileAddress?): String =
        listOfNotNull(address?.fullAddressName, address?.phone?.takeIf { it.isNotBlank() }).joinToString(", ")
}
