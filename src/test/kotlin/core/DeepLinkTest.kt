/*
 * Opens the app with view intents for site paths and checks, through recorded backend requests and
 * the session, what each link sets off. verifyBodies lists the bodies sent to the verify endpoint,
 * so an empty list proves no verification call was made.
 */
package core

import android.content.Intent
import android.net.Uri
import org.junit.Assert.*
import org.junit.Test
import routing.ActivityRouter
import testing.AppTest

/** A /verify/<token> link verifies the account; referral links and links without the marker send nothing. */
class DeepLinkTest : AppTest() {
    private fun open(path: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplepizza.com$path")))
    private fun verifyBodies() = backend.requests.filter { it.path == "api/customer/verify" }.map { it.body }

    /**
     * The first open posts the token once and stores success and the message in the session.
     * Reopening the same link shows a dialog containing the token and clears the success flag.
     */
    @Test fun verifyLinkSendsTokenUpdatesSessionAndShowsDialog() {
        open("/en/verify/verify-maria")
        val message = "Your e-mail is verified. Welcome, Maria!"
        idleUntil { message in dialogMessages() }
        assertEquals(listOf("""{"token":"verify-maria"}"""), verifyBodies())
        assertTrue(session.isValidationSuccess())
        assertEquals(message, session.getDialogMessage())
        open("/en/verify/verify-maria")
        idleUntil { dialogMessages().any { "verify-maria" in it } }
        assertFalse(session.isValidationSuccess())
    }

    @Test fun referralLinkAndLinkWithoutMarkerSendNothing() {
        // With a referral_id query the activity's intent is left with an empty action and no data.
        val referral = open("/en/verify/verify-maria?referral_id=7")
        assertEquals("", referral.intent.action)
        assertNull(referral.intent.data)
        open("/en/account/verify-maria")
        // The menu is asked for after the link is handled, so a verify call would already be in.
        idleUntil { backend.requests.count { "/menu/" in it.path } >= 2 }
        assertEquals(emptyList<String>(), verifyBodies())
    }

    /**
     * A cold start on the terms page hides the menu under it; back removes the web fragment, shows
     * the menu and resets the title to empty.
     */
    @Test fun backFromColdStartTermsPageShowsMenuWithItsToolbar() {
        val a = open("/mt/terms")
        val fm = a.supportFragmentManager
        idleUntil { a.supportActionBar!!.title == "Terms and conditions" }
        assertTrue(fm.findFragmentByTag(ActivityRouter.MENU_TAG)!!.isHidden)
        a.onBackPressedDispatcher.onBackPressed()
        idleUntil { fm.findFragmentByTag(ActivityRouter.WEB_TAG) == null }
        assertTrue(fm.findFragmentByTag(ActivityRouter.MENU_TAG)!!.isVisible)
        assertEquals("", a.supportActionBar!!.title)
    }
}
