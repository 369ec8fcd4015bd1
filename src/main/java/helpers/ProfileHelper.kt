/*
 * Answers profile questions by combining basket and stored profile state. The contact phone
 * prefers the basket's non-blank number and falls back to the profile's.
 */
package helpers

import com.quavebex.dominos.io.models.profile.ProfileDetail
import managers.BasketManager
import profile.ProfileManager

class ProfileHelper(
    private val basketManager: BasketManager,
    private val profileManager: ProfileManager
) {
    /**
     * Defaults to true, so isProfileMissing reports a missing profile until a caller assigns a
     * different check.
     */
    var signedIn: () -> Boolean = { true }

    fun getProfile(): ProfileDetail? = profileManager.getProfileDetail()

    fun isProfileMissing(): Boolean = signedIn() && profileManager.getProfileDetail() == null

    fun contactPhone(): String? =
        basketManager.getBasket().contactPhone?.takeIf { it.isNotBlank() } ?: getProfile()?.contactPhone
}
