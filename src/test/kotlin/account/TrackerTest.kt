package account

import android.os.Looper.getMainLooper
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.findProductById
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.ui.main.tracker.TrackerFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import routing.ActivityRouter.Companion.TRACKER_TAG
import testing.*
import java.time.Duration

/** The tracker the drawer's orders item opens, following an order placed on the stand-in. */
class TrackerTest : AppTest() {
    lateinit var t: TrackerFragment
    val b get() = t.binding!!
    val id = "1001"

    fun open() {
        backend.autoAdvance = false
        signIn()
        val basket = Basket("s1", "carryout", basketProducts = arrayListOf(BasketProduct(findProductById(backend.menu, "pepperoni")!!)), paymentMethod = "cash")
        assertEquals(id, runBlocking { koin<ApiInterface>().checkoutAsync(basket).await().orderId })
        val a = launch()
        a.findViewById<View>(R.id.ordersItem).performClick()
        idleUntil { (a.supportFragmentManager.findFragmentByTag(TRACKER_TAG) as? TrackerFragment)?.also { t = it }?.binding?.tvOrderNo?.text == id }
    }

    fun poll() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
    fun polls() = backend.requests.count { it.path.endsWith("check_last_order") }

    @Test fun placedOrderShowsItsStepAndTheNextPollItsChange() {
        open()
        assertTrue(b.ivStepStarted.isSelected)
        assertEquals(listOf("Order $id", "Sliema", "cash"), listOf(b.tvOrderTitle, b.tvStore, b.tvPaymentMethod).map { it.text.toString() })
        backend.setOrderStatus(id, "O")
        poll()
        idleUntil { b.ivStepOven.isSelected }
        assertFalse(b.ivStepStarted.isSelected)
    }

    @Test fun unknownCodeKeepsTheStepAndAnEndedOrderShowsTheInactiveView() {
        open()
        backend.orders.single().apply { orderStatus = "X"; description = "Ring twice" }
        poll()
        idleUntil { b.tvNotes.text.toString() == "Ring twice" }
        assertTrue(b.ivStepStarted.isSelected)
        backend.setOrderStatus(id, "F")
        poll()
        idleUntil { !b.ivStepStarted.isSelected }
        poll()
        idleUntil { b.btnContinueBrowsing.isShown }
        assertEquals(t.getString(R.string.tracker_no_active_order), b.tvOrderTitle.text.toString())
        val n = polls()
        poll()
        Thread.sleep(300)
        assertEquals(n, polls())
    }

    @Test fun pollingStopsWhileTheAppIsAwayAndGoesOnWhenItIsBack() {
        open()
        poll()
        activityController.pause().stop()
        Thread.sleep(300)
        val n = polls()
        poll()
        Thread.sleep(300)
        assertEquals(n, polls())
        activityController.restart().resume()
        poll()
        idleUntil { polls() > n }
    }

    @Test fun pullToRefreshFetchesTheOrderAgainOnlyOnTheTracker() {
        open()
        val swipe = t.requireActivity().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        val n = polls()
        assertTrue(swipe.isEnabled)
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { !swipe.isRefreshing }
        assertEquals(n + 1, polls())
        t.requireActivity().onBackPressedDispatcher.onBackPressed()
        idleUntil { !swipe.isEnabled }
    }
}
