package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

fun applyCloseTransition(activity: Activity) {
    @Suppress("DEPRECATION")
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun openStorePage(activity: Activity) {
    val id = activity.packageName
    openFirst(
        activity,
        Uri.parse("market://details?id=$id"),
        Uri.parse("https://play.google.com/store/apps/details?id=$id")
    )
}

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
        }
    }
}
