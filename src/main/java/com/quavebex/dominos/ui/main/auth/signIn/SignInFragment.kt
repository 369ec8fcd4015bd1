/*
 * Runs the sign-in screen. The email/password button and the social button both clear the error
 * label first; credentials go straight to SignInPresenter.signIn, while the social flow comes back
 * through onSocialSignIn and then calls SignInPresenter.socialSignIn. The presenter drives the
 * screen through the loading callbacks and then exactly one of onSignedIn or onSignInError. On
 * success the screen closes, and it opens the member area only when created with the membership
 * flag.
 */
package com.quavebex.dominos.ui.main.auth.signIn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.databinding.FragmentSignInBinding
import app.pricing.setThrottledClickListener
import com.quavebex.dominos.R
import com.quavebex.dominos.ui.base.BaseAuthFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignInFragment : BaseAuthFragment<FragmentSignInBinding, SignInView, SignInPresenter>(), SignInView {

    override val viewModel: SignInPresenter by viewModel()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSignInBinding.inflate(inflater, container, false)

    override fun onViewCreated() {
        super.onViewCreated()
        attachView()
        connectSocial()
        binding?.run {
            signInButton.setThrottledClickListener {
                // Hiding the old error first means the label only ever shows the outcome of the
                // latest attempt.
                tvSignInError.visibility = View.GONE
                // A null text becomes "", so the presenter's blank and empty checks always get a
                // string.
                viewModel.signIn(emailEditText.text?.toString().orEmpty(), passwordEditText.text?.toString().orEmpty())
            }
            socialSignInButton.setThrottledClickListener {
                tvSignInError.visibility = View.GONE
                startSocialSignIn()
            }
        }
    }

    override fun onDestroyView() {
        disconnectSocial()
        resetConsent()
        super.onDestroyView()
    }

    override fun onLoadingStarted() {
        // Disabling the button while a request runs stops a second sign-in from starting before
        // the first ends.
        binding?.signInProgress?.visibility = View.VISIBLE
        binding?.signInButton?.isEnabled = false
    }

    override fun onLoadingFinished() {
        binding?.signInProgress?.visibility = View.GONE
        binding?.signInButton?.isEnabled = true
    }

    override fun onSignedIn() {
        // Missing arguments and a missing key both count as false.
        val fromMembership = arguments?.getBoolean(ARG_FROM_MEMBERSHIP) ?: false
        // The navigator is taken into a local before close(), so the member-area call uses the
        // reference read while the fragment was still open.
        val router = navigator
        close()
        if (fromMembership) router?.openMemberArea()
    }

    override fun onSignInError(message: String) {
        binding?.tvSignInError?.run {
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun onSocialSignIn(provider: String, token: String) {
        viewModel.socialSignIn(provider, token)
    }

    override fun onSocialError(message: String?) {
        // A null social error falls back to the generic social-failure text, shown in the same
        // label.
        onSignInError(message ?: getString(R.string.sign_in_social_failed))
    }

    companion object {
        const val TAG = "SignInFragment"
        const val ARG_FROM_MEMBERSHIP = "from_membership"

        /**
         * With the default false, a successful sign-in only closes the screen.
         */
        fun newInstance(fromMembership: Boolean = false) = SignInFragment().apply {
            arguments = bundleOf(ARG_FROM_MEMBERSHIP to fromMembership)
        }
    }
}
