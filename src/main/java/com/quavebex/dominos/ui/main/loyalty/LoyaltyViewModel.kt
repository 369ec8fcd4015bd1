/*
 * Loads the loyalty profile, pages and consents, and saves profile changes, for a LoyaltyView.
 * Each request goes through fetch, which runs on viewModelScope and writes its outcome into a
 * Response holder. The screen watches those holders through the public observers, and each
 * observer forwards the value to the view. A response that asks for automatic login triggers one
 * sign-in through AuthRepository, after which the same request runs again. Authentication failures
 * go straight to the view's onAuthError and skip the holders.
 */
package com.quavebex.dominos.ui.main.loyalty

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.profile.PagesResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateResponse
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.AutoSignInAction
import com.quavebex.dominos.io.repositories.profile.consent.ConsentRequestAction
import com.quavebex.dominos.io.repositories.profile.consent.ProfileConsentRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailFetchAction
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailUpdateAction
import com.quavebex.dominos.ui.base.BasePresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import tracking.AnalyticsTracker

class LoyaltyViewModel(
    private val context: Context,
    private val api: ApiInterface,
    private val profileDetailRepo: ProfileDetailRepository,
    private val profileConsentRepo: ProfileConsentRepository,
    private val authRepo: AuthRepository,
    private val analytics: AnalyticsTracker,
) : BasePresenter() {

    /**
     * Only this module can write the values; other code sees the read-only LiveData.
     */
    class Response<T> {
        internal val mutableData = MutableLiveData<T>()
        internal val mutableError = MutableLiveData<String>()
        val data: LiveData<T> get() = mutableData
        val error: LiveData<String> get() = mutableError
    }

    val profileResponse = Response<ProfileDetail>()
    val pagesResponse = Response<PagesResponse>()
    val consentResponse = Response<ConsentResponse>()
    val profileUpdateResponse = Response<ProfileDetailUpdateResponse>()

    private fun view(): LoyaltyView? = getView() as? LoyaltyView

    val profileObserver = Observer<ProfileDetail> { view()?.onProfileLoaded(it) }
    val profileErrorObserver = Observer<String> { view()?.onProfileError(it) }
    val pagesObserver = Observer<PagesResponse> { view()?.onPagesLoaded(it) }
    val pagesErrorObserver = Observer<String> { view()?.showError(it) }
    val consentObserver = Observer<ConsentResponse> { view()?.onConsentsLoaded(it) }
    val consentErrorObserver = Observer<String> { view()?.showError(it) }
    /**
     * The update payload is ignored, and the view is only told that enrolment finished.
     */
    val profileUpdateObserver = Observer<ProfileDetailUpdateResponse> { view()?.notifyEnrolResult() }

    fun trackScreen(screenName: String) = analytics.trackScreen(screenName)

    fun refresh() {
        fetch(profileResponse) { profileDetailRepo.execute(context, ProfileDetailFetchAction()) as? ProfileDetail }
    }

    fun load() {
        fetch(pagesResponse) { api.getPagesAsync().await() }
        // The consent request always uses the fixed CONSENT_CASE key.
        fetch(consentResponse) { profileConsentRepo.execute(context, ConsentRequestAction(CONSENT_CASE)) as? ConsentResponse }
    }

    fun updateProfile(request: ProfileDetailUpdateRequest) {
        // Save errors go to onSaveError instead of profileUpdateResponse's error stream.
        fetch(profileUpdateResponse, onError = { view()?.onSaveError(it) }) {
            profileDetailRepo.execute(context, ProfileDetailUpdateAction(request)) as? ProfileDetailUpdateResponse
        }
    }

    private fun <T> fetch(
        holder: Response<T>,
        onError: ((String) -> Unit)? = null,
        retried: Boolean = false,
        block: suspend () -> T?,
    ) {
        viewModelScope.launch {
            // An onError callback, when given, replaces posting to the holder's error LiveData.
            val fail: (String) -> Unit = { onError?.invoke(it) ?: holder.mutableError.setValue(it) }
            try {
                val answer = block()
                val response = answer as? BaseResponse
                // The auth checks must come before the isSuccess check, because a response that
                // needs a login may also report failure and would otherwise be shown as a plain
                // error.
                when {
                    // Auto sign-in happens at most once per request, because the retry passes
                    // retried = true. For example, if the first call needs auto login, sign-in
                    // succeeds and the retry still needs auto login, the next branch sends the
                    // sign-in message to the view.
                    response?.needsAutoLogin == true && !retried ->
                        autoSignIn { fetch(holder, onError, true, block) }
                    response?.needsManualLogin == true || response?.needsAutoLogin == true ->
                        view()?.onAuthError(response.error?.visible ?: context.getString(R.string.loyalty_sign_in_needed))
                    response != null && !response.isSuccess ->
                        fail(response.error?.visible ?: context.getString(R.string.account_request_failed))
                    // Answers that are not a BaseResponse skip the status checks and are stored as
                    // long as they are non-null.
                    answer != null -> holder.mutableData.setValue(answer)
                    else -> fail(context.getString(R.string.account_request_failed))
                }
            } catch (e: CancellationException) {
                // Rethrowing keeps cancellation of viewModelScope from being reported as a request
                // error.
                throw e
            } catch (e: Exception) {
                fail(e.message ?: context.getString(R.string.account_request_failed))
            }
        }
    }

    /**
     * The callback runs only after a sign-in response that succeeded and does not need a manual
     * login. Every other outcome, including a thrown exception, becomes an auth error on the view.
     */
    private fun autoSignIn(function: () -> Unit) {
        viewModelScope.launch {
            try {
                val response = authRepo.execute(context, AutoSignInAction(function)) as? BaseResponse
                if (response != null && response.isSuccess && !response.needsManualLogin) function()
                else view()?.onAuthError(response?.error?.visible ?: context.getString(R.string.loyalty_sign_in_needed))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view()?.onAuthError(e.message ?: context.getString(R.string.loyalty_sign_in_needed))
            }
        }
    }

    companion object {
        const val CONSENT_CASE = "loyalty"
    }
}
