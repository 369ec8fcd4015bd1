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

/**
 * The profile screen that ActivityRouter.openAccount opens, served by ProfileDetailPresenter: it
 * shows the profile and its consents, saves an update of the names and phone, deletes the
 * account, and signs out.
 */
class ProfileDetailFragment :
    BaseBottomSheetDialogFragment<FragmentProfileDetailBinding, ProfileDetailView, ProfileDetailPresenter>(),
    ProfileDetailView {

    override val viewModel: ProfileDetailPresenter by viewModel()

    /** A profile already at hand (e.g. the tracker's), shown until the fetched one arrives. */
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
            btnSaveProfile.setThrottledClickListener {
                viewModel.updateProfileDetail(
                    ProfileDetailUpdateRequest(
                        firstName = etFirstName.text.toString().trim(),
                        lastName = etLastName.text.toString().trim(),
                        contactPhone = etPhone.text.toString().trim(),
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
     * Hands [observer] only what is published from now on: the repositories are shared, so the
     * answer they hold (another screen's, or an earlier delete) is not this screen's to show.
     */
    @Suppress("UNCHECKED_CAST")
    private fun LiveData<*>.observeFresh(observer: Observer<*>) {
        val stale = value
        var skipping = stale != null
        observe(viewLifecycleOwner, Observer<Any?> { answer ->
            val replayed = skipping && answer === stale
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
            tvProfileName.text = listOfNotNull(profileDetail.firstName, profileDetail.lastName)
                .filter { it.isNotBlank() }.joinToString(" ")
            tvProfileEmail.text = profileDetail.email.orEmpty()
            etFirstName.setText(profileDetail.firstName.orEmpty())
            etLastName.setText(profileDetail.lastName.orEmpty())
            etPhone.setText(profileDetail.contactPhone.orEmpty())
        }
    }

    /** The update was saved; its warning, when it has one, is the message. */
    override fun showWarning(warning: String?) {
        showProfileMessage(warning ?: getString(R.string.profile_saved))
    }

    /** The account was deleted (the session is signed out): the message is shown and the screen closes. */
    override fun showSuccessMessage(warning: String?) {
        warning?.let { dialogManager?.showMessage(it, false) }
        close()
    }

    override fun showConsent(consent: ConsentResponse) {
        binding?.run {
            tvConsentError.visibility = View.GONE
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

    /** A command finished: the progress goes away. */
    override fun onRetry() {
        binding?.profileProgress?.visibility = View.GONE
    }

    /** The server wants a manual sign-in: the sign-in screen replaces this one. */
    override fun onNetworkUnavailable() {
        val router = navigator
        close()
        router?.openLogin()
    }

    /** Shown as a sheet it is dismissed; pushed as a screen (openAccount) it is popped. */
    private fun close() {
        if (showsDialog) dismissAllowingStateLoss() else parentFragmentManager.popBackStack()
    }

    private fun showProfileMessage(message: String) {
        binding?.tvProfileMessage?.run {
            text = message
            visibility = View.VISIBLE
        }
    }

    companion object {
        const val TAG = "ProfileDetailFragment"
        /** The consent case the profile shows. */
        const val CONSENT_CASE = "profile"

        fun newInstance(profileDetail: ProfileDetail? = null) = ProfileDetailFragment().apply {
            initialProfile = profileDetail
        }
    }
}
