/*
 * Declares the callbacks a loyalty screen must handle for profile, pages, consent and save
 * results, plus a helper that clears a text view.
 */
package com.quavebex.dominos.ui.main.loyalty

import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.profile.PagesResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.ui.base.MvpView

interface LoyaltyView : MvpView {
    fun onProfileLoaded(profileDetail: ProfileDetail)
    fun onPagesLoaded(pages: PagesResponse)
    fun onConsentsLoaded(consent: ConsentResponse)
    fun notifyEnrolResult()
    fun onProfileError(error: String)
    fun onSaveError(error: String)
    fun onAuthError(error: String)
}

/**
 * Empties the text, removes any error and makes the view visible again.
 */
fun resetCountryCodeView(view: android.widget.TextView) {
    view.text = ""
    view.error = null
    view.visibility = android.view.View.VISIBLE
}
