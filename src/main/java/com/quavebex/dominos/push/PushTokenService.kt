package com.quavebex.dominos.push

/**
 * The push-token service: hands out this device's push token. The app has no push provider of its
 * own; runs and tests register the stand-in from stubs/ in Koin as this type.
 */
interface PushTokenService {

    /** Asks for the device token; exactly one of the callbacks runs, on the main thread. */
    fun fetchToken(onToken: (String) -> Unit, onError: (Throwable) -> Unit)
}
