package account

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.quavebex.dominos.R
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.auth.signIn.SignInFragment
import com.quavebex.dominos.ui.main.loyalty.LoyaltyFragment
import com.quavebex.dominos.ui.main.profile.details.ProfileDetailFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import routing.ActivityRouter.Companion.LOYALTY_TAG
import routing.ActivityRouter.Companion.PROFILE_TAG
import routing.ActivityRouter.Companion.SIGN_IN_TAG
import stubs.backend.Seed
import stubs.social.SocialProviderStandIn
import testing.*

/** Sign-in, profile and loyalty screens the drawer opens, against the store backend stand-in. */
class AccountTest : AppTest() {
    lateinit var a: MainActivity
    val maria get() = backend.account(Seed.EMAIL)?.profile
    fun shown(tag: String) = a.supportFragmentManager.findFragmentByTag(tag)?.view != null

    inline fun <reified F : Fragment> open(item: Int, tag: String, signedIn: Boolean = true): F {
        if (signedIn) signIn()
        a = launch()
        a.findViewById<View>(item).performClick()
        idleUntil { shown(tag) }
        return a.supportFragmentManager.findFragmentByTag(tag) as F
    }

    @Test fun signInWithWrongThenGoodCredentials() {
        val s = open<SignInFragment>(R.id.accountItem, SIGN_IN_TAG, false).binding!!
        s.emailEditText.setText(Seed.EMAIL); s.passwordEditText.setText("wrong")
        s.signInButton.performClick()
        idleUntil { s.tvSignInError.isShown }
        assertEquals("Wrong email or password", s.tvSignInError.text.toString())
        assertFalse(session.isLoggedIn())
        s.passwordEditText.setText(Seed.PASSWORD)
        Thread.sleep(1100)
        s.signInButton.performClick()
        idleUntil { !shown(SIGN_IN_TAG) }
        assertTrue(session.isLoggedIn())
        assertTrue(a.findViewById<View>(R.id.ordersItem).isVisible)
    }

    @Test fun socialSignInThroughTheProviderStandIn() {
        open<SignInFragment>(R.id.accountItem, SIGN_IN_TAG, false).binding!!.socialSignInButton.performClick()
        val page = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(page.intent, Activity.RESULT_OK, SocialProviderStandIn.signedInResult(Seed.EMAIL))
        idleUntil { session.isLoggedIn() && !shown(SIGN_IN_TAG) }
    }

    @Test fun autoSignInRunsItsFunctionOnlyWithoutError() {
        val p = open<ProfileDetailFragment>(R.id.accountItem, PROFILE_TAG).viewModel
        var ran = 0
        backend.expireSession()
        p.autoSignIn { ran++ }
        idleUntil { ran > 0 }
        session.token = "unknown"
        p.autoSignIn { ran++ }
        idleUntil { shown(SIGN_IN_TAG) }
        assertEquals(1, ran)
    }

    @Test fun profileIsShownUpdatedAndDeleted() {
        val p = open<ProfileDetailFragment>(R.id.accountItem, PROFILE_TAG).binding!!
        idleUntil { p.tvProfileName.text.toString() == "Maria Borg" && p.tvConsent.text.isNotEmpty() }
        assertEquals("Deals by e-mail and SMS.\nMonthly newsletter", p.tvConsent.text.toString())
        p.etFirstName.setText("Marie")
        p.btnSaveProfile.performClick()
        assertTrue(p.profileProgress.isShown)
        idleUntil { p.tvProfileMessage.isShown }
        assertFalse(p.profileProgress.isShown)
        assertEquals(listOf("Profile saved", "Marie", "14/05/1990"), listOf(p.tvProfileMessage.text.toString(), maria?.firstName, maria?.birthday))
        p.btnDeleteProfile.performClick()
        idleUntil { "Your account has been deleted" in dialogMessages() }
        assertNull(maria)
        assertFalse(session.isLoggedIn() || shown(PROFILE_TAG))
    }

    @Test fun signOutClearsTheSession() {
        open<ProfileDetailFragment>(R.id.accountItem, PROFILE_TAG).binding!!.btnSignOut.performClick()
        idleUntil { !shown(PROFILE_TAG) }
        assertFalse(session.isLoggedIn())
        assertNull(session.token)
    }

    @Test fun invalidPhoneBlocksTheAcceptAndAValidFormEnrols() {
        val l = open<LoyaltyFragment>(R.id.loginItem, LOYALTY_TAG).binding!!
        idleUntil { l.cbTerms.text == "Needed to collect points." && l.mobileEditText.text.toString() == "791234560" }
        l.mobileEditText.setText("79123456")
        l.cbTerms.performClick()
        assertFalse(l.cbTerms.isChecked)
        l.bAccept.performClick()
        idleUntil { l.mobileInput.error != null }
        l.mobileEditText.setText("791234567")
        l.cbTerms.performClick()
        Thread.sleep(1100)
        l.bAccept.performClick()
        idleUntil { maria!!.loyaltyMember == true }
        assertEquals(listOf("791234567", "Borg"), listOf(maria!!.contactPhone, maria!!.lastName))
        assertEquals(1, backend.requests.count { it.method == "PUT" })
    }

    @Test fun privacyConsentTickedHidesBothPanels() {
        maria!!.gdpr!!["privacy_more"] = true
        val l = open<LoyaltyFragment>(R.id.loginItem, LOYALTY_TAG).binding!!
        idleUntil { backend.requests.any { it.path.endsWith("get_gdpr/loyalty") } && !l.flLf.isShown }
        assertTrue(shown(LOYALTY_TAG) && !l.flTf.isShown)
    }

    @Test fun consentAnswerWithoutOptionsShowsTheConsentError() {
        val f = open<ProfileDetailFragment>(R.id.accountItem, PROFILE_TAG)
        val p = f.binding!!
        idleUntil { p.tvConsent.text.isNotEmpty() }
        backend.expireSession()
        f.viewModel.updateConsent(ProfileDetailFragment.CONSENT_CASE)
        idleUntil { p.tvConsentError.isShown }
        assertEquals("Your session has expired", p.tvConsentError.text.toString())
    }

    @Test fun customerWithoutBirthdayPicksOneAndEnrols() {
        maria!!.birthday = null
        val l = open<LoyaltyFragment>(R.id.loginItem, LOYALTY_TAG).binding!!
        idleUntil { l.mobileEditText.text.toString() == "791234560" }
        l.vBirthday2.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(1990, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { l.vBirthday2.text.toString() == "05/03/1990" }
        l.cbTerms.performClick()
        Thread.sleep(1100)
        l.bAccept.performClick()
        idleUntil { maria!!.loyaltyMember == true }
        assertEquals("05/03/1990", maria!!.birthday)
    }
}
