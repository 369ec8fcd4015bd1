package progress

import android.app.Activity
import android.view.View
import com.quavebex.dominos.push.PushTokenService
import logging.ErrorLogger
import org.koin.core.component.KoinComponent
import prefs.SessionManager

/**
 * The activity's long-running checks: a pending force update, the device's push token, and the
 * progress indicator of a screen.
 */
class ProgressManager(private val activity: Activity) : KoinComponent {

    /** Runs [onForceUpdate] when a force-update version is stored (the caller decides whether it forces). */
    fun checkForceUpdate(session: SessionManager, onForceUpdate: () -> Unit) {
        if (session.getForceUpdateVersion() != null) onForceUpdate()
    }

    /**
     * Fetches the device's push token from the push-token service and hands it to [onToken] while
     * [activity] is alive. Without a registered service, or on failure, nothing is handed over.
     */
    fun fetchDeviceToken(activity: Activity, onToken: (String) -> Unit) {
        val service = getKoin().getOrNull<PushTokenService>() ?: return
        service.fetchToken(
            { token ->
                if (!activity.isFinishing && !activity.isDestroyed && token.isNotBlank()) onToken(token)
            },
            { error -> ErrorLogger.log(error) }
        )
    }

    /** Shows [target], the screen's progress indicator. */
    fun show(activity: Activity, target: View?) {
        activity.runOnUiThread { target?.visibility = View.VISIBLE }
    }
}
