package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** The transition an activity closes with. */
fun applyCloseTransition(activity: Activity) {
    @Suppress("DEPRECATION")
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/** The app's page in the Play Store app, or on the Play Store web site without it. */
fun openStorePage(activity: Activity) {
    val id = activity.packageName
    openFirst(
        activity,
        Uri.parse("market://details?id=$id"),
        Uri.parse("https://play.google.com/store/apps/details?id=$id")
    )
}

/** The app's page in the alternative store (AppGallery), or on its web site without the app. */
fun openAlternativeStorePage(activity: Activity) {
    val id = activity.packageName
    openFirst(
        activity,
        Uri.parse("appmarket://details?id=$id"),
        Uri.parse("https://appgallery.huawei.com/app/$id")
    )
}

private fun openFirst(activity: Activity, vararg uris: Uri) {
    for (uri in uris) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        } catch (e: ActivityNotFoundException) {
            // try the next one
        }
    }
}
