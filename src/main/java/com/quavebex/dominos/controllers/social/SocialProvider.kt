/*
 * The contract for one social sign-in backend: its name, its sign-in intent, token extraction from
 * the result, and sign-out.
 */
package com.quavebex.dominos.controllers.social

import android.content.Context
import android.content.Intent

interface SocialProvider {

    val name: String

    fun signInIntent(context: Context): Intent

    fun tokenFrom(resultCode: Int, data: Intent?): String?

    fun signOut()
}
