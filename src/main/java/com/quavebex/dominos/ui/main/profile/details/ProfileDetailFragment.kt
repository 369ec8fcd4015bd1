/*
 * Bottom sheet that shows the signed-in profile, lets the user edit name and phone, and offers
 * delete and sign-out. On view creation it connects the presenter's detail, state, consent and
 * auth LiveData to the presenter's observers, shows any profile passed to newInstance, wires the
 * buttons, and only then requests fresh details and consent text. The presenter answers through
 * the ProfileDetailView overrides below, which write into the binding and do nothing once it is
 * gone.
 */
package com.quavebex.dominos.ui.main.profile.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.databinding.FragmentProfileDetailBinding
import app.pricing.setThrottledClickListener
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.ui.base.dialog.BaseBottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileDetailFragment :
    BaseBottomSheetDialogFragment<FragmentProfileDetailBinding, ProfileDetailView, ProfileDetailPresenter>(),
    ProfileDetailView {

    override val viewModel: ProfileDetailPresenter by viewModel()

    var initialProfile: ProfileDetail? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentProfileDetailBinding.inflate(inflater, container, false)

    override fun onViewCreated() {
        super.onViewCreated()
        with(viewModel) {
            getDetailStatus().data().observeFresh(getProfileLiveData())
            getDetailStatus().status().observeFresh(getStateLiveData())
            getConsentStatus().data().observeFresh(getConsentLiveData())
            getAuthStatus().data().observeFresh(getAuthLiveData())
        }
        initialProfile?.let { showProfileDetail(it) }
        binding?.run {
            // Fields are trimmed and birthday is always sent as null.
            btnSaveProfile.setThrottledClickListener {
                viewModel.updateProfileDetail(
                    ProfileDetailUpdateRequest(
                        firstName = etFirstName.text.toString().trim(),
                        lastName = etLastName.text.toString().trim(),
                        contactPhone = etPhone.text.toString().trim(),
                        birthday = null,
                    )
                )
            }
            btnDeleteProfile.setThrottledClickListener { viewModel.deleteProfile() }
            btnSignOut.setThrottledClickListener { signOut() }
        }
        viewModel.fetchProfileDetail()
        viewModel.updateConsent(CONSENT_CASE)
    }

    /**
     * Observes for this view's lifetime but drops the value the LiveData already held at
     * subscription, so a result left from before this view existed is not replayed. If it held X,
     * the first delivery of that same X is skipped and everything after passes; the check is by
     * identity, so an equal but new object still arrives, and a null starting value skips nothing.
     */
    @Suppress("UNCHECKED_CAST")
    private fun LiveData<*>.observeFresh(observer: Observer<*>) {
        val stale = value
        var skipping = stale != null
        observe(viewLifecycleOwner, Observer<Any?> { answer ->
            val replayed = skipping && answer === stale
            // Cleared after the first delivery whatever it was, so X emitted again later is
            // delivered.
            skipping = false
            if (!replayed) (observer as Observer<Any?>).onChanged(answer)
        })
    }

    private fun signOut() {
        viewModel.signOut()
        close()
    }

    override fun showProfileDetail(profileDetail: ProfileDetail) {
        binding?.run {
            // Joins the non-blank parts, so "Ana" and null give "Ana", and "" and "Lee" give
            // "Lee".
            tvProfileName.text = listOfNotNull(profileDetail.firstName, profileDetail.lastName)
                .filter { it.isNotBlank() }.joinToString(" ")
            tvProfileEmail.text = profileDetail.email.orEmpty()
            etFirstName.setText(profileDetail.firstName.orEmpty())
            etLastName.setText(profileDetail.lastName.orEmpty())
            etPhone.setText(profileDetail.contactPhone.orEmpty())
        }
    }

    override fun showWarning(warning: String?) {
        // A null warning shows the saved-profile text.
        showProfileMessage(warning ?: getString(R.string.profile_saved))
    }

    override fun showSuccessMessage(warning: String?) {
        warning?.let { dialogManager?.showMessage(it, false) }
        close()
    }

    override fun showConsent(consent: ConsentResponse) {
        binding?.run {
            tvConsentError.visibility = View.GONE
            // Null options are skipped; each line is the option's description, or its title when
            // that is null.
            tvConsent.text = consent.options.orEmpty().filterNotNull()
                .joinToString("\n") { it.description ?: it.title.orEmpty() }
        }
    }

    override fun showConsentError(error: String) {
        binding?.tvConsentError?.run {
            text = error
            visibility = View.VISIBLE
        }
    }

    override fun showError(error: String) = showProfileMessage(error)

    override fun showErrorMessage(message: String) = showProfileMessage(message)

    override fun onLoadingStarted() {
        binding?.profileProgress?.visibility = View.VISIBLE
    }

    override fun onRetry() {
        binding?.profileProgress?.visibility = View.GONE
    }

    override fun onNetworkUnavailable() {
        // The navigator is read before close(), and the login screen is opened through that
        // reference afterwards.
        val router = navigator
        close()
        router?.openLogin()
    }

    private fun showProfileMessage(message: String) {
        binding?.tvProfileMessage?.run {
            text = message
            visibility = View.VISIBLE
        }
    }

    companion object {
        const val TAG = "ProfileDetailFragment"
        const val CONSENT_CASE = "profile"

        fun newInstance(profileDetail: ProfileDetail? = null) = ProfileDetailFragment().apply {
            initialProfile = profileDetail
        }
    }
}
