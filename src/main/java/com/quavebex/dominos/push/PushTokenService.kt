/*
 * Callback contract for fetching a push token, which reports either the token string or the error.
 */
package com.quavebex.dominos.push

interface PushTokenService {

    fun fetchToken(onToken: (String) -> Unit, onError: (Throwable) -> Unit)
}
