/*
 * Starts activities for dialing, opening links and routing deep links. start is the shared
 * launcher: it adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and it logs the
 * error instead of throwing when no app can handle the intent. DeepLinkDefaults sends known web
 * paths to in-app pages through the activity's navigator and passes any other link to the system.
 */
package app.pricing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavebex.dominos.ui.base.BaseActivity
import logging.ErrorLogger

object PhoneIntents {

    fun dial(context: Context, number: String) {
        start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    internal fun start(context: Context, intent: Intent) {
        try {
            // Starting an activity from a non-Activity context, such as the application, requires
            // a new task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.log(e)
        }
    }

    object DeepLinkDefaults {

        const val TERMS_PAGE = "t_c"
        const val PRIVACY_PAGE = "data_privacy"

        fun openDeepLink(context: Context, uri: Uri) {
            val path = uri.encodedPath.orEmpty()
            // Order matters: a path containing both "/terms" and "/privacy-policy" resolves to the
            // terms page. For example, "/en/terms" gives "t_c" and "/about" gives null.
            val page = when {
                path.contains("/terms") -> TERMS_PAGE
                path.contains("/privacy-policy") -> PRIVACY_PAGE
                else -> null
            }
            val router = (context as? BaseActivity)?.navigator
            // Falls back to a plain ACTION_VIEW when the path is unknown or when the context is
            // not a BaseActivity with a navigator.
            if (page != null && router != null) {
                router.openWebPage(page, null, true)
            } else {
                start(context, Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }
}
