package com.quavebex.dominos.ui.main.loyalty

import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.profile.PagesResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.ui.base.MvpView

/** The loyalty screen as LoyaltyViewModel's observers reach it. */
interface LoyaltyView : MvpView {
    fun onProfileLoaded(profileDetail: ProfileDetail)
    fun onPagesLoaded(pages: PagesResponse)
    fun onConsentsLoaded(consent: ConsentResponse)
    /** The profile update was saved. */
    fun notifyEnrolResult()
    fun onProfileError(error: String)
    fun onSaveError(error: String)
    /** A call needed a sign-in that could not be made again automatically. */
    fun onAuthError(error: String)
}

/** Readies the country label for a newly picked code: no text, no error, shown. */
fun resetCountryCodeView(view: android.widget.TextView) {
    view.text = ""
    view.error = null
    view.visibility = android.view.View.VISIBLE
}
