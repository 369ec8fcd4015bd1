/*
 * Callbacks the sign-in presenter calls once per attempt: success, or an error message.
 */
package com.quavebex.dominos.ui.main.auth.signIn

import com.quavebex.dominos.ui.base.MvpView

interface SignInView : MvpView {
    fun onSignedIn()

    fun onSignInError(message: String)
}
