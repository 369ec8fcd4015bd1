/*
 * Launches the main activity and exercises its drawer: which items show for the login state and
 * feature flags, how back presses step from the open drawer to the basket-clearing dialog and then
 * to the close prompt, and the update dialog driven by a version property. Tests change the shared
 * FeatureFlags and the session directly, then call updateViewVisibility or wait with idleUntil for
 * the views to follow.
 */
package core

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat.START
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import app.pricing.FeatureFlags
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import routing.ActivityRouter
import stubs.update.AppUpdateStandIn
import io.reactivex.rxjava3.subjects.Subject
import testing.AppTest
import testing.koin

/** The drawer's items, back handling and the force-update dialog. */
class DrawerTest : AppTest() {
    // Robolectric draws no frames, so the drawer's closing slide is stepped here as a frame would.
    private fun DrawerLayout.closed(): Boolean { computeScroll(); return !isDrawerOpen(START) }

    /**
     * Logged out with default flags, all eight items are hidden while login shows. With the
     * privacy-and-contact flag on and logged in, orders, location, data privacy and mail show.
     * After reset and updateViewVisibility, login hides with the login state still set.
     */
    @Test fun itemsFollowLoginStateAndFlags() {
        val a = launch()
        val ids = listOf(R.id.ordersItem, R.id.locationItem, R.id.dataPrivacyItem, R.id.mailButton,
            R.id.legalNoticeItem, R.id.termsItem, R.id.cartItem, R.id.bottomSection)
        fun shown() = ids.map { a.findViewById<View>(it).isVisible }
        val login = a.findViewById<View>(R.id.loginItem)
        idleUntil { login.isVisible }
        assertEquals(List(8) { false }, shown())
        FeatureFlags.privacyAndContact = true
        // No updateViewVisibility here: setting the login state alone updates the items before the
        // assertion.
        session.setLoggedIn(true)
        assertEquals(listOf(true, true, true, true, false, false, false, false), shown())
        assertTrue(login.isVisible)
        FeatureFlags.reset(); a.updateViewVisibility()
        assertFalse(login.isVisible)
    }

    /**
     * onLoadingStarted subscribes to the login-state subject; destroying the activity must drop
     * those observers.
     */
    @Test fun loginStateSubscriptionsEndWithTheActivity() {
        launch().onLoadingStarted()
        val loginState = koin<Subject<Boolean>>()
        assertTrue(loginState.hasObservers())
        activityController.pause().stop().destroy()
        assertFalse(loginState.hasObservers())
    }

    /**
     * With the drawer open and no login, the account item closes the drawer and adds the sign-in
     * fragment.
     */
    @Test fun accountItemClosesDrawerAndOpensSignInWhenLoggedOut() {
        val a = launch()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(START, false)
        a.findViewById<View>(R.id.accountItem).performClick()
        idleUntil { drawer.closed() }
        assertNotNull(a.supportFragmentManager.findFragmentByTag(ActivityRouter.SIGN_IN_TAG))
    }

    /**
     * With the drawer open and a basket line, the first back only closes the drawer. The second
     * asks to clear the basket; confirming empties the session and shows the close prompt, whose
     * positive button finishes the activity.
     */
    @Test fun backClosesDrawerThenMenuAsksToClearBasketThenAsksBeforeClosing() {
        val a = launch()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        val fm = a.supportFragmentManager
        drawer.openDrawer(START, false)
        session.basket.basketProducts!!.add(BasketProduct(productId = "p1"))
        a.onBackPressedDispatcher.onBackPressed()
        idleUntil { drawer.closed() }
        assertNull(fm.findFragmentByTag(GenericBottomDialog.TAG))
        a.onBackPressedDispatcher.onBackPressed()
        idleUntil { fm.findFragmentByTag(GenericBottomDialog.TAG)?.view != null }
        fm.findFragmentByTag(GenericBottomDialog.TAG)!!.requireView().findViewById<View>(R.id.genericDialogConfirm).performClick()
        idleUntil { a.getString(R.string.label_dialog_close_title) in dialogMessages() }
        assertTrue(session.isEmpty())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { a.isFinishing }
    }

    /**
     * Orders opens the tracker; back removes it, keeps the basket line and resets the title.
     */
    @Test fun basketLineSurvivesDrawerScreenAndBack() {
        val a = launch()
        val fm = a.supportFragmentManager
        session.setLoggedIn(true)
        session.basket.basketProducts!!.add(BasketProduct(productId = "p1"))
        a.findViewById<View>(R.id.ordersItem).performClick()
        idleUntil { fm.findFragmentByTag(ActivityRouter.TRACKER_TAG)?.isResumed == true }
        a.onBackPressedDispatcher.onBackPressed()
        idleUntil { fm.findFragmentByTag(ActivityRouter.TRACKER_TAG) == null }
        assertEquals(1, session.basket.basketProducts!!.size)
        assertEquals("", a.supportActionBar!!.title)
    }

    /**
     * The mail flag alone shows the mail button while the bottom section stays hidden, and tapping
     * it starts an activity with a bare mailto: URI.
     */
    @Test fun mailButtonShowsAndSendsMailWithMailContactAlone() {
        val a = launch()
        FeatureFlags.mailContact = true
        a.updateViewVisibility()
        a.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(START, false)
        val mail = a.findViewById<View>(R.id.mailButton)
        assertTrue(mail.isShown)
        assertFalse(a.findViewById<View>(R.id.bottomSection).isVisible)
        mail.performClick()
        assertEquals("mailto:", shadowOf(a).nextStartedActivity.data.toString())
    }

    /**
     * The first launch shows no update dialog. A relaunch with the version property at 45 stores
     * 45 and shows the message exactly once.
     */
    @Test fun forceUpdateCheckStoresNewerVersionAndShowsDialogOnce() {
        val update = launch().let { it.getString(R.string.dialog_update, it.getString(R.string.app_name)) }
        idleUntil { true }
        assertFalse(update in dialogMessages())
        System.setProperty(AppUpdateStandIn.VERSION_PROPERTY, "45")
        try {
            launch()
            idleUntil { update in dialogMessages() }
        } finally { System.clearProperty(AppUpdateStandIn.VERSION_PROPERTY) }
        assertEquals(45L, session.getForceUpdateVersion())
        assertEquals(1, dialogMessages().count { it == update })
    }
}
