/*
 * Launches the activity and checks the start screen, and that the remote config sets the drawer's
 * login item.
 */
package core

import android.view.View
import androidx.core.view.isVisible
import app.pricing.FeatureFlags
import com.quavebex.dominos.R
import com.quavebex.dominos.ui.main.menu.MenuFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.AppTest

/** The app starts on the menu, loads the remote config, and the config decides the drawer's login item. */
class StartTest : AppTest() {

    /**
     * Waits for the config request, then expects a visible menu fragment in the container.
     */
    @Test fun startOpensMenuAndLoadsConfig() {
        val activity = launch()
        idleUntil { backend.requests.any { it.path == "api/v2/config" } }
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue(screen is MenuFragment && screen.isVisible)
    }

    @Test fun loginItemShownWhenConfigShowsGame() = loginItem(true)

    @Test fun loginItemHiddenWhenConfigHidesGame() = loginItem(false)

    // The flags alone would set the item the other way; only the config answer brings it to [game].
    private fun loginItem(game: Boolean) {
        // playReceipt is the game value the backend's config answer carries.
        backend.playReceipt = game
        FeatureFlags.membership = !game
        val item = launch().findViewById<View>(R.id.loginItem)
        idleUntil { item.isVisible == game }
    }
}
