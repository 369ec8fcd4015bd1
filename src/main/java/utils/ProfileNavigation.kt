package utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.ui.main.profile.details.ProfileDetailFragment

/** Opens the profile screen from screens that already hold the customer's profile. */
object ProfileNavigation {

    /** Shows the profile screen over [context]'s activity, starting from [profileDetail]; no activity, no screen. */
    fun openProfile(context: Context?, profileDetail: ProfileDetail) {
        val activity = context as? FragmentActivity ?: return
        ProfileDetailFragment.newInstance(profileDetail)
            .show(activity.supportFragmentManager, ProfileDetailFragment.TAG)
    }
}
