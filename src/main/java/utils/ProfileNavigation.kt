package utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.ui.main.profile.details.ProfileDetailFragment

object ProfileNavigation {

    fun openProfile(context: Context?, profileDetail: ProfileDetail) {
        val activity = context as? FragmentActivity ?: return
        ProfileDetailFragment.newInstance(profileDetail)
            .show(activity.supportFragmentManager, ProfileDetailFragment.TAG)
    }
}
