package profile

import com.quavebex.dominos.io.models.profile.ProfileDetail

/**
 * The signed-in customer's profile as last loaded. The checkout reads its name and phone, the basket
 * calculation copies the phone onto the basket, and a sign-out forgets it (clear).
 */
class ProfileManager {

    private var profileDetail: ProfileDetail? = null

    fun getProfileDetail(): ProfileDetail? = profileDetail

    fun profile(): ProfileDetail? = profileDetail

    fun setProfileDetail(profile: ProfileDetail?) {
        profileDetail = profile
    }

    fun clear() {
        profileDetail = null
    }
}
