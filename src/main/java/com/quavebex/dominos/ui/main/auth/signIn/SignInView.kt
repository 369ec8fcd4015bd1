package com.quavebex.dominos.ui.main.auth.signIn

import com.quavebex.dominos.ui.base.MvpView

/** The sign-in screen as SignInPresenter reaches it. */
interface SignInView : MvpView {
    /** The session is signed in. */
    fun onSignedIn()

    fun onSignInError(message: String)
}
