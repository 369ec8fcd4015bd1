package com.quavebex.dominos.controllers.social

import android.content.Context
import android.content.Intent

/**
 * A social sign-in provider (the outside service): the screen it opens and the token it hands
 * back. The app registers one in Koin; without one, social sign-in reports itself unavailable.
 */
interface SocialProvider {

    /** The provider's name as the server's login path knows it. */
    val name: String

    /** The provider's sign-in screen, started for a result. */
    fun signInIntent(context: Context): Intent

    /** The token of a finished sign-in, or null when it was cancelled or failed. */
    fun tokenFrom(resultCode: Int, data: Intent?): String?

    /** Forgets the provider's own signed-in account. */
    fun signOut()
}
