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
    private var active = true
    private var phone = "35699123456"
    private val bodies = mutableListOf<String>()
    private val requests = mutableListOf<String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty().substringBefore('?')
                val sent = request.body.readUtf8()
                synchronized(requests) { requests += "${request.method} $path"; bodies += "${request.method} $path $sent" }
                val body = when {
                    path.endsWith("order/check_last_order") -> """{"active": $active, "order_id": "7"}"""
                    path.endsWith("order/status") -> """{"order": {"order_num": "1001", "status": "$status", "title": "Your pizza",
                        "total": "12.50", "store": "Valletta", "is_delivery": true, "delivery_time": "20:30",
                        "items": [{"quantity": 2, "name": "Margherita", "price": "10.00"}]}}"""
                    path.endsWith("customer/login") -> if (sent.contains("secret"))
                        """{"success": true, "token": "tok"}""" else """{"success": false, "error": {"code": "X", "visible": "Wrong credentials"}}"""
                    path.contains("get_gdpr") -> """{"options": [{"checkbox": "privacy_more", "description": "Privacy text", "ticked": false}]}"""
                    path.endsWith("pages") -> """{"links": {"more_terms": {"link": "https://example.org/terms"}}}"""
                    path.endsWith("customer/login/google") -> if (sent.contains("stand-in-token:a@b.c")) """{"success": true, "token": "tok"}""" else """{"success": false}"""
                    path.endsWith("api/customer") && request.method == "DELETE" -> """{"success": true, "warning": {"visible": "Account deleted"}}"""
                    path.endsWith("api/customer") && request.method == "PUT" -> """{"success": true}"""
                    path.endsWith("api/customer") -> """{"email": "a@b.c", "first_name": "Ann", "last_name": "Lee", "contact_phone": "$phone", "birthday": "01/01/1990"}"""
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

    @Test
    fun tracker_polls_and_shows_inactive_without_order() {
        val activity = start()
        org.koin.java.KoinJavaComponent.get<ActivityRouter>(ActivityRouter::class.java).openOrders()
        settle()
        val b = activity.find<TrackerFragment>()!!.binding!!
        assertTrue(b.ivStepOven.isSelected)
        status = "D"
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        settle()
        assertTrue(b.ivStepDelivery.isSelected)
        active = false
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        settle()
        assertEquals(View.VISIBLE, b.btnContinueBrowsing.visibility)
        assertEquals("You have no active order", b.tvOrderTitle.text.toString())
    }

    @Test
    fun social_sign_in_through_the_stand_in() {
        val activity = start()
        val session = org.koin.java.KoinJavaComponent.get<SessionManager>(SessionManager::class.java)
        org.koin.java.KoinJavaComponent.get<ActivityRouter>(ActivityRouter::class.java).openLogin()
        settle()
        activity.find<SignInFragment>()!!.binding!!.socialSignInButton.performClick()
        settle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(stubs.social.SocialProviderStandIn.ACTION_SIGN_IN, started.intent.action)
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK,
            stubs.social.SocialProviderStandIn.signedInResult("a@b.c"))
        settle()
        assertTrue(session.isLoggedIn())
    }

    @Test
    fun loyalty_accept_submits_and_profile_updates_deletes() {
        val activity = start()
        val session = org.koin.java.KoinJavaComponent.get<SessionManager>(SessionManager::class.java)
        session.token = "tok"; session.setLoggedIn(true)
        val router = org.koin.java.KoinJavaComponent.get<ActivityRouter>(ActivityRouter::class.java)
        router.openMemberArea()
        settle()
        val lb = activity.find<LoyaltyFragment>()!!.binding!!
        lb.cbTerms.isChecked = true
        settle()
        lb.bAccept.performClick()
        settle()
        val put = synchronized(requests) { bodies.last { it.startsWith("PUT /api/customer") } }
        assertTrue(put, put.contains("\"privacy_more\":true"))
        router.openAccount()
        settle()
        val pb = activity.find<ProfileDetailFragment>()!!.binding!!
        pb.etFirstName.setText("Anna"); pb.btnSaveProfile.performClick()
        settle()
        assertEquals("Profile saved", pb.tvProfileMessage.text.toString())
        pb.btnDeleteProfile.performClick()
        settle()
        assertTrue(!session.isLoggedIn())
        println("bodies: $bodies")
    }

    @Test
    fun loyalty_invalid_phone_blocks_accept() {
        phone = "123"
        val activity = start()
        val session = org.koin.java.KoinJavaComponent.get<SessionManager>(SessionManager::class.java)
        session.token = "tok"; session.setLoggedIn(true)
        org.koin.java.KoinJavaComponent.get<ActivityRouter>(ActivityRouter::class.java).openMemberArea()
        settle()
        val lb = activity.find<LoyaltyFragment>()!!.binding!!
        lb.cbTerms.isChecked = true
        settle()
        assertTrue(!lb.cbTerms.isChecked)
        lb.bAccept.performClick()
        settle()
        assertTrue(bodies.toString(), synchronized(requests) { requests.none { it.startsWith("PUT") } })
    }
}
