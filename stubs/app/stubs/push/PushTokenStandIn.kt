/*
 * Stand-in for the push-token service (the push provider's SDK, e.g. Firebase Messaging's
 * getToken()). The real service hands the app this device's registration token asynchronously;
 * this stand-in hands out one token per install (made once, kept for the stand-in's life) on the
 * main thread, or fails when a test sets failure. The app registers the token with the backend
 * (api/customer/device), whose stand-in records it.
 */
package stubs.push

import android.os.Handler
import android.os.Looper
import com.quavebex.dominos.push.PushTokenService
import java.util.UUID

class PushTokenStandIn(
    /** The token handed out; a test may set its own. */
    var token: String = "stand-in-push-token-" + UUID.randomUUID().toString(),
) : PushTokenService {

    /** When set, fetchToken fails with it instead of handing out the token. */
    var failure: Throwable? = null

    /** How often the app asked for the token. */
    var requests: Int = 0
        private set

    override fun fetchToken(onToken: (String) -> Unit, onError: (Throwable) -> Unit) {
        requests++
        val error = failure
        Handler(Looper.getMainLooper()).post {
            if (error != null) onError(error) else onToken(token)
        }
    }
}
