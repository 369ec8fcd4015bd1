/*
 * Callbacks for social sign-in. Only onSocialConnected has a default, and its body is empty.
 */
package com.quavebex.dominos.controllers.social

interface SocialListener {

    fun onSocialConnected(provider: String) {}

    fun onSocialSignIn(provider: String, token: String)

    fun onSocialError(message: String?)
}
