/*
 * Base class for the Robolectric tests: before each test, feature flags are reset and a new
 * StoreBackend is started; after it, Koin is stopped and the backend is shut down. launch builds
 * MainActivity as the launcher would, and idleUntil is the polling step every wait in the tests
 * rests on.
 */
package testing

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.pricing.FeatureFlags
import com.quavebex.dominos.ui.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import prefs.SessionManager
import stubs.backend.StoreBackend
import java.time.Duration

/** Base of the app's tests: a fresh store backend stand-in per test with the app pointed at it, flags off. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own backend.
     */
    val backend = StoreBackend()
    val session: SessionManager get() = GlobalContext.get().get()

    /**
     * Flags are reset before the backend starts, so flags set by an earlier test do not change
     * what this test sees.
     */
    @Before fun startBackend() { FeatureFlags.reset(); backend.start() }

    /**
     * stopKoin clears the global Koin context, so session and koin() are unusable after this
     * point.
     */
    @After fun stopApp() { stopKoin(); backend.shutdown() }

    lateinit var activityController: ActivityController<MainActivity>

    /** MainActivity started as the launcher starts it (or with [intent]), resumed; [activityController] drives it on. */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { activityController = it }.setup().get()

    /** Runs the main looper (its clock kept with real time) until [done] holds; fails after [timeoutMs]. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Advances the looper clock by 20 ms and runs the tasks that are due; sleeping 20 real
            // ms keeps that clock close to wall time, so work on other threads can finish and post
            // back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // done is checked before the timeout, so it is tried at least once even with a zero
            // timeout.
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The messages of the dialogs on display. */
    fun dialogMessages(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }
}
