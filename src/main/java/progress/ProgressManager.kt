/*
 * Groups activity-bound tasks: checking for a forced update, fetching a push token and showing a
 * view on the UI thread. Services come from Koin through getOrNull, so when one is not registered
 * the task does nothing.
 */
package progress

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.quavebex.dominos.push.PushTokenService
import com.quavebex.dominos.update.AppUpdateService
import logging.ErrorLogger
import org.koin.core.component.KoinComponent
import prefs.SessionManager

class ProgressManager(private val activity: Activity) : KoinComponent {

    fun checkForceUpdate(session: SessionManager, onForceUpdate: () -> Unit) {
        getKoin().getOrNull<AppUpdateService>()?.fetchLatestVersionCode { latest ->
            if (latest > (session.getForceUpdateVersion() ?: 0L)) {
                session.setForceUpdateVersion(latest)
                if ((activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) onForceUpdate()
            }
        }
    }

    fun fetchDeviceToken(activity: Activity, onToken: (String) -> Unit) {
        // Returns without calling onToken when no token service is registered.
        val service = getKoin().getOrNull<PushTokenService>() ?: return
        service.fetchToken(
            { token ->
                if (!activity.isFinishing && !activity.isDestroyed && token.isNotBlank()) onToken(token)
            },
            { error -> ErrorLogger.log(error) }
        )
    }

    fun show(activity: Activity, target: View?) {
        // Posts the change to the UI thread, so it is safe to call from a background callback; a
        // null target is ignored.
        activity.runOnUiThread { target?.visibility = View.VISIBLE }
    }
}
