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
    var token: String = "stand-in-push-token-" + UUID.randomUUID().toString(),
) : PushTokenService {

    var failure: Throwable? = null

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
