/*
 * Shared base for auth bottom sheets that route social sign-in through an injected
 * SocialController. The activity-result launcher is registered in onCreate, and each result it
 * delivers is passed straight to the controller's onActivityResult. Subclasses drive the flow with
 * attachView, connectSocial, startSocialSignIn and disconnectSocial. resetConsent drops the
 * consent fragment and resets the controller. Subclasses share one SignUpRequest instance and the
 * consent fields while building a sign-up.
 */
package com.quavebex.dominos.ui.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import com.quavebex.dominos.controllers.social.SocialController
import com.quavebex.dominos.controllers.social.SocialListener
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.auth.SignUpRequest
import com.quavebex.dominos.ui.base.dialog.BaseBottomSheetDialogFragment
import com.quavebex.dominos.ui.main.auth.signUp.consent.SignUpConsentFragment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import org.koin.android.ext.android.inject

abstract class BaseAuthFragment<K : ViewDataBinding,V : MvpView, T : PresenterContract> :
    BaseBottomSheetDialogFragment<K, V, T>(), MvpView, SocialListener {

    protected var consentFragment: SignUpConsentFragment? = null
    protected var consentResponse: ConsentResponse? = null

    /**
     * Built once per fragment instance, so values filled in during one sign-up attempt stay until
     * the fragment is recreated.
     */
    protected val signUpRequest: SignUpRequest = SignUpRequest()
    private var activityResultLauncher: ActivityResultLauncher<android.content.Intent>? = null

    /**
     * Koin resolves this on first access, so the container must already be running.
     */
    private val socialController: SocialController by inject()

    protected fun attachView() {
        socialController.attach(this)
    }

    protected fun resetConsent() {
        consentFragment = null
        // Also resets the controller so a new consent round starts from its initial state.
        socialController.reset()
    }

    protected fun connectSocial() {
        socialController.connect(this)
    }

    protected fun startSocialSignIn() {
        // Nothing happens if this is called before onCreate, because the launcher is still null
        // then.
        activityResultLauncher?.also { socialController.signIn(this, it, lifecycleScope) }
    }

    protected fun disconnectSocial() {
        socialController.disconnect(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // androidx requires this registration before the fragment reaches STARTED, which is why it
        // is done in onCreate and not on demand.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> handleActivityResult(result) }
    }

    private fun handleActivityResult(result: ActivityResult) {
        socialController.onActivityResult(result.resultCode, result.data)
    }


}
