/*
 * Provides a fade transition and opens this app's listing in an app store, trying each store in
 * turn.
 */
package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

fun applyCloseTransition(activity: Activity) {
    @Suppress("DEPRECATION")
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/**
 * Tries the store app's market scheme first and falls back to the web page when no activity
 * handles it.
 */
fun openStorePage(activity: Activity) =
    openFirst(activity, "market://details?id=", "https://play.google.com/store/apps/details?id=")

/**
 * Same fallback order for an alternative app store.
 */
fun openAlternativeStorePage(activity: Activity) =
    openFirst(activity, "appmarket://details?id=", "https://appgallery.huawei.com/app/")

/**
 * Tries each prefix plus the package name in order and stops at the first one that starts. If none
 * resolves, nothing happens and no error is raised.
 */
private fun openFirst(activity: Activity, vararg prefixes: String) {
    for (prefix in prefixes) {
        try {
            val uri = Uri.parse(prefix + activity.packageName)
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        } catch (e: ActivityNotFoundException) {
        }
    }
}
