/*
 * Turns profile detail, consent and auto sign-in results from three repositories into calls on a
 * ProfileDetailView. Public methods send actions to the repositories. The results come back
 * through four Observer fields that the presenter hands out by getter, along with the
 * repositories' live-data holders. Each observer finds the view by a safe cast, so updates are
 * silently dropped while no ProfileDetailView is attached. signOut logs the session out and then
 * runs onCleared, which clears all three holders before the base cleanup.
 */
package com.quavebex.dominos.ui.main.profile.details

import android.content.Context
import androidx.lifecycle.Observer
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.AuthResponse
import com.quavebex.dominos.io.models.auth.AutoSignInResponse
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.profile.ProfileDeleteResponse
import com.quavebex.dominos.io.models.profile.ProfileDetailResponse
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateResponse
import com.quavebex.dominos.io.models.profile.ProfileResponse
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.AutoSignInAction
import com.quavebex.dominos.io.repositories.profile.consent.ConsentUpdateAction
import com.quavebex.dominos.io.repositories.profile.consent.ProfileConsentRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDeleteAction
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailFetchAction
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailUpdateAction
import com.quavebex.dominos.ui.base.BasePresenter
import errors.ErrorHelper
import livedata.MenuLiveDataHolder
import prefs.SessionManager
import resource.Resource
import resource.ResourceStatus

class ProfileDetailPresenter(
   private val context: Context,
   private val profileDetailRepo: ProfileDetailRepository,
   private val profileConsentRepo: ProfileConsentRepository,
   private val authRepo: AuthRepository,
   private val sessionManager: SessionManager,
) : BasePresenter() {
   /**
    * Returns null when there is no view or it is not a ProfileDetailView, which is why every call
    * below uses ?.
    */
   private fun detailView() = getView() as? ProfileDetailView
   /**
    * Fetch, update and delete all go through profileDetailRepo, and their results arrive here as
    * different ProfileResponse subtypes.
    */
   private val profileLiveData = Observer<ProfileResponse> { response ->
      when (response) {
         is ProfileDetailResponse -> when {
            // The branches are checked in order, so a response that needs auto-login never reaches
            // the error check. The empty callback means this branch does not itself re-fetch after
            // signing in.
            response.needsAutoLogin -> autoSignIn { }
            response.needsManualLogin -> detailView()?.onNetworkUnavailable()
            response.containsError -> {
               // An error without visible text shows nothing at all.
               response.error?.visible?.let {
                  detailView()?.showError(it)
               }
            }
            else -> detailView()?.showProfileDetail(response)
         }

         is ProfileDetailUpdateResponse -> {
            if (response.containsError) {
               response.error?.visible?.let {
                  detailView()?.showError(it)
               }
            } else {
               // The warning may be null here, so the view must accept a missing warning.
               detailView()?.showWarning(response.warning?.visible)
            }
         }

         is ProfileDeleteResponse -> {
            // An error wins over success. Otherwise a success passes on a possibly null warning,
            // and a non-success is shown only when a visible warning exists.
            when {
               response.containsError -> {
                  response.error?.visible?.let {
                     detailView()?.showError(it)
                  }
               }

               response.isSuccess -> {
                  detailView()?.showSuccessMessage(response.warning?.visible)
               }

               else -> {
                  response.warning?.visible?.let {
                     detailView()?.showSuccessMessage(it)
                  }
               }
            }
         }
      }
   }
   private val consentLiveData = Observer<ConsentResponse> { consent ->
      when {
         // An error is shown on its own only when hasOptions() is exactly false. An error that
         // still carries options falls through to showConsent.
         consent.containsError && consent.hasOptions() == false -> consent.error?.visible?.let {
            detailView()?.showConsentError(it)
         }

         else -> detailView()?.showConsent(consent)
      }
   }
   private val authLiveData = Observer<AuthResponse> { response ->
      when (response) {
         is AutoSignInResponse -> {
            // Both checks are independent, so a response can flag manual login and still run its
            // callback when it has no error.
            if (response.needsManualLogin) {
               detailView()?.onNetworkUnavailable()
            }
            if (!response.containsError) {
               // Runs the callback stored in the AutoSignInAction that produced this response.
               response.function.invoke()
            }
         }
      }
   }
   private val stateLiveData = Observer<Resource> { resource ->
      when (resource.status) {
         ResourceStatus.LOADING -> {
            val view = detailView()
            view?.onLoadingStarted()
         }

         ResourceStatus.FAILED -> {
            // A failure of any action closes and resets the screen through onBackPressed and
            // onRetry before any error text is considered.
            val view = detailView()
            if (view != null) {
               view.onBackPressed()
               view.onRetry()
               // Only a failed profile deletion shows an error message
               if (resource.data is ProfileDeleteAction) {
                  val error = resource.error
                  // The message needs a logged-in session. If ErrorHelper yields no text, the
                  // generic profile_update_error string is used instead.
                  if (error != null && sessionManager.isLoggedIn()) {
                     detailView()?.showErrorMessage(
                        ErrorHelper.getMessage(error, context)
                           ?: context.resources.getString(R.string.profile_update_error),
                     )
                  }
               }
            }
         }

         else -> {
            // Every status other than LOADING and FAILED also calls onBackPressed and onRetry, so
            // the view sees this pair after each finished request.
            val view = detailView()
            view?.onBackPressed()
            view?.onRetry()
         }
      }
   }

   fun fetchProfileDetail() {
      profileDetailRepo.request(context, ProfileDetailFetchAction())
   }

   fun updateProfileDetail(profileDetailUpdateRequest: ProfileDetailUpdateRequest) {
      profileDetailRepo.request(context, ProfileDetailUpdateAction(profileDetailUpdateRequest))
   }

   fun signOut() {
      // Logs out first, so the session is already ended when the holders are cleared.
      sessionManager.logout()
      onCleared()
   }

   fun autoSignIn(function: () -> Unit) {
      authRepo.request(context, AutoSignInAction(function))
   }

   fun getAuthStatus(): MenuLiveDataHolder {
      return authRepo.liveDataHolder
   }

   fun getConsentStatus(): MenuLiveDataHolder {
      return profileConsentRepo.liveDataHolder
   }

   fun updateConsent(case: String) {
      profileConsentRepo.request(context, ConsentUpdateAction(case))
   }

   fun getAuthLiveData(): Observer<AuthResponse> {
      return authLiveData
   }

   fun getConsentLiveData(): Observer<ConsentResponse> {
      return consentLiveData
   }

   fun getStateLiveData(): Observer<Resource> {
      return stateLiveData
   }

   fun getProfileLiveData(): Observer<ProfileResponse> {
      return profileLiveData
   }

   fun deleteProfile() {
      profileDetailRepo.request(context, ProfileDeleteAction())
   }

   fun getDetailStatus(): MenuLiveDataHolder {
      return profileDetailRepo.liveDataHolder
   }

   override fun onCleared() {
      getDetailStatus().onClear.invoke()
      getConsentStatus().onClear.invoke()
      getAuthStatus().onClear.invoke()
      super.onCleared()
   }
}
