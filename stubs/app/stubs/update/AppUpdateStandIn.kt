/*
 * Stand-in for the app store's update service (the store's in-app update API), which tells the app
 * the newest published version code. It answers through the main looper with the system property
 * dominos.update.version when set, else the installed version (no update).
 */
package stubs.update

import android.os.Handler
import android.os.Looper
import com.quavebex.dominos.update.AppUpdateService
import prefs.SessionManager

class AppUpdateStandIn : AppUpdateService {

    override fun fetchLatestVersionCode(onVersion: (Long) -> Unit) {
        val latest = System.getProperty(VERSION_PROPERTY)?.toLongOrNull() ?: SessionManager.APP_VERSION_CODE
        Handler(Looper.getMainLooper()).post { onVersion(latest) }
    }

    companion object {
        const val VERSION_PROPERTY = "dominos.update.version"
    }
}
