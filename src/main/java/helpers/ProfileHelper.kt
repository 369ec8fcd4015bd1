package helpers

import com.quavebex.dominos.io.models.profile.ProfileDetail
import managers.BasketManager
import profile.ProfileManager

/** The signed-in customer's profile as the checkout reads it. */
class ProfileHelper(
    private val basketManager: BasketManager,
    private val profileManager: ProfileManager
) {
    /** Whether a customer is signed in; a guest has no profile to load. */
    var signedIn: () -> Boolean = { true }

    fun getProfile(): ProfileDetail? = profileManager.getProfileDetail()

    /** True while a signed-in customer's profile has not been loaded yet. */
    fun isProfileMissing(): Boolean = signedIn() && profileManager.getProfileDetail() == null

    /** The phone the order is placed with: the basket's, else the profile's. */
    fun contactPhone(): String? =
        basketManager.getBasket().contactPhone?.takeIf { it.isNotBlank() } ?: getProfile()?.contactPhone
}
