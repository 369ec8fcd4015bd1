package account

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.quavebex.dominos.io.network.ApiSettings
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.auth.signIn.SignInFragment
import com.quavebex.dominos.ui.main.loyalty.LoyaltyFragment
import com.quavebex.dominos.ui.main.profile.details.ProfileDetailFragment
import com.quavebex.dominos.ui.main.tracker.TrackerFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.SessionManager
import routing.ActivityRouter

/** ACCOUNT's smoke check of its screens against a scripted server (a later test suite replaces it). */
@RunWith(RobolectricTestRunner::class)
class AccountSmokeTest {

    private val server = MockWebServer()
    private var status = "O"
    private val requests = mutableListOf<String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty().substringBefore('?')
                synchronized(requests) { requests += "${request.method} $path" }
                val body = when {
                    path.endsWith("order/check_last_order") -> """{"active": true, "order_id": "7"}"""
                    path.endsWith("order/status") -> """{"order": {"order_num": "1001", "status": "$status", "title": "Your pizza",
                        "total": "12.50", "store": "Valletta", "is_delivery": true, "delivery_time": "20:30",
                        "items": [{"quantity": 2, "name": "Margherita", "price": "10.00"}]}}"""
                    path.endsWith("customer/login") -> if (request.body.readUtf8().contains("secret"))
                        """{"success": true, "token": "tok"}""" else """{"success": false, "error": {"code": "X", "visible": "Wrong credentials"}}"""
                    path.contains("get_gdpr") -> """{"options": [{"checkbox": "privacy_more", "description": "Privacy text", "ticked": false}]}"""
                    path.endsWith("pages") -> """{"links": {"more_terms": {"link": "https://example.org/terms"}}}"""
                    path.endsWith("api/customer") -> """{"email": "a@b.c", "first_name": "Ann", "last_name": "Lee", "contact_phone": "99123456"}"""
                    else -> "{}"
                }
                return MockResponse().setBody(body).setHeader("Content-Type", "application/json")
            }
        }
        server.start()
        System.setProperty(ApiSettings.BASE_URL_PROPERTY, server.url("/").toString())
    }

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
    }

    private fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    private inline fun <reified F : Fragment> MainActivity.find(): F? =
        supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()

    @Test
    fun tracker_shows_the_order_step_and_details() {
        val activity = start()
        org.koin.java.KoinJavaComponent.get<ActivityRouter>(ActivityRouter::class.java).openOrders()
        settle()
        val tracker = activity.find<TrackerFragment>()!!
        val b = tracker.binding!!
        assertEquals("Your pizza", b.tvOrderTitle.text.toString())
        assertEquals(View.VISIBLE, b.iActiveOrderContainer.visibility)
        assertEquals("1001", b.tvOrderNo.text.toString())
        assertTrue(b.ivStepOven.isSelected)
        println("requests: $requests")
    }

    @Test
    fun sign_in_with_good_and_wrong_credentials() {
        val activity = start()
        val session = org.koin.java.KoinJavaComponent.get<SessionManager>(SessionManager::class.java)
        org.koin.java.KoinJavaComponent.get<ActivityRouter>(ActivityRouter::class.java).openLogin()
        settle()
        val signIn = activity.find<SignInFragment>()!!
        val b = signIn.binding!!
        b.emailEditText.setText("a@b.c"); b.passwordEditText.setText("nope"); b.signInButton.performClick()
        settle()
        assertEquals("Wrong credentials", b.tvSignInError.text.toString())
        b.passwordEditText.setText("secret"); b.signInButton.performClick()
        settle()
        assertTrue(session.isLoggedIn())
    }

    @Test
    fun profile_and_loyalty_screens_load() {
        val activity = start()
        val session = org.koin.java.KoinJavaComponent.get<SessionManager>(SessionManager::class.java)
        session.token = "tok"; session.setLoggedIn(true)
        val router = org.koin.java.KoinJavaComponent.get<ActivityRouter>(ActivityRouter::class.java)
        router.openAccount()
        settle()
        val profile = activity.find<ProfileDetailFragment>()!!
        assertEquals("Ann Lee", profile.binding!!.tvProfileName.text.toString())
        assertEquals("Privacy text", profile.binding!!.tvConsent.text.toString())
        router.openMemberArea()
        settle()
        val loyalty = activity.find<LoyaltyFragment>()!!
        assertEquals(View.VISIBLE, loyalty.binding!!.flLf.visibility)
        assertEquals("Privacy text", loyalty.binding!!.cbTerms.text.toString())
        println("requests: $requests")
    }
}
