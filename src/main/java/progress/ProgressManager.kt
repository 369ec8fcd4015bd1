package progress

import android.app.Activity
import android.view.View
import com.quavebex.dominos.push.PushTokenService
import logging.ErrorLogger
import org.koin.core.component.KoinComponent
import prefs.SessionManager

class ProgressManager(private val activity: Activity) : KoinComponent {

    @Suppress("UNUSED_PARAMETER")
    fun checkForceUpdate(session: SessionManager, onForceUpdate: () -> Unit) = Unit

    fun fetchDeviceToken(activity: Activity, onToken: (String) -> Unit) {
        val service = getKoin().getOrNull<PushTokenService>() ?: return
        service.fetchToken(
            { token ->
                if (!activity.isFinishing && !activity.isDestroyed && token.isNotBlank()) onToken(token)
            },
            { error -> ErrorLogger.log(error) }
        )
    }

    fun show(activity: Activity, target: View?) {
        activity.runOnUiThread { target?.visibility = View.VISIBLE }
    }
}
