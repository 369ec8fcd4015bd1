/*
 * Callbacks the profile detail presenter invokes. Every method has an empty default body, so an
 * implementer overrides only those its screen uses.
 */
package com.quavebex.dominos.ui.main.profile.details

import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.ui.base.MvpView

interface ProfileDetailView : MvpView {
   fun showProfileDetail(profileDetail: ProfileDetail) {}
   fun showSuccessMessage(warning: String?) {}
   fun showConsent(consent: ConsentResponse) {}
   override fun showError(error: String) {}
   fun showErrorMessage(message: String) {}
   fun showConsentError(error: String) {}
   fun showWarning(warning: String?) {}
}
