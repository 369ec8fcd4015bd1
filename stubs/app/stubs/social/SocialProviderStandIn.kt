/*
 * Stand-in for the social sign-in providers (the Google / Facebook sign-in SDKs) behind
 * SocialController. The real provider opens its own sign-in screen and hands back a token that
 * the server's api/customer/login/{provider} checks. This stand-in asks for the same screen
 * (an Intent with action ACTION_SIGN_IN, started through the fragment's activity-result launcher)
 * and SocialSignInPage answers it: it cancels unless a test's own call to approveNext(email) lets
 * the next visit sign that account in (a test may also deliver signedInResult(email) itself).
 * The token it hands back is tokenFor(email); the backend stand-in accepts the token of its
 * seeded customer.
 */
package stubs.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quavebex.dominos.controllers.social.SocialProvider

class SocialProviderStandIn(override val name: String = PROVIDER) : SocialProvider {

    var signedInToken: String? = null
        private set

    override fun signInIntent(context: Context): Intent =
        Intent(ACTION_SIGN_IN).setPackage(context.packageName).putExtra(EXTRA_PROVIDER, name)

    override fun tokenFrom(resultCode: Int, data: Intent?): String? {
        val token = if (resultCode == Activity.RESULT_OK) data?.getStringExtra(EXTRA_TOKEN) else null
        signedInToken = token
        return token
    }

    override fun signOut() {
        signedInToken = null
    }

    companion object {
        const val PROVIDER = "google"
        const val ACTION_SIGN_IN = "stubs.social.SIGN_IN"
        const val EXTRA_PROVIDER = "provider"
        const val EXTRA_TOKEN = "token"

        fun tokenFor(email: String): String = "stand-in-token:$email"

        fun signedInResult(email: String): Intent = Intent().putExtra(EXTRA_TOKEN, tokenFor(email))

        @Volatile
        private var approved: String? = null

        fun approveNext(email: String) {
            approved = email
        }

        @Synchronized
        fun takeApproval(): String? = approved.also { approved = null }
    }
}

class SocialSignInPage : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = SocialProviderStandIn.takeApproval()
        if (email == null) setResult(RESULT_CANCELED) else setResult(RESULT_OK, SocialProviderStandIn.signedInResult(email))
        finish()
    }
}
