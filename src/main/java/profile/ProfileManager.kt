/*
 * Holds the current profile detail in memory only. Both clear and setProfileDetail(null) leave it
 * null, which ProfileHelper treats as missing while signed in.
 */
package profile

import com.quavebex.dominos.io.models.profile.ProfileDetail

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
