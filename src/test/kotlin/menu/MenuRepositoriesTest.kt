/*
 * Points the API base URL at a MockWebServer before each test and shuts it down after, so each
 * repository call reads the JSON queued just before it. run() queues one answer, executes the
 * repository and returns either its result or an IllegalArgumentException's message, so one
 * assertion covers both returned responses and thrown failures. Tests then check what each
 * repository stores in the menu controller or basket manager, and the request paths the server
 * received, in order.
 */
package menu

import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.address.stores.StoresTimeResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.network.ApiSettings
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import com.quavebex.dominos.io.repositories.basket.*
import com.quavebex.dominos.io.repositories.main.*
import com.quavebex.dominos.io.repositories.menu.MenuArgs
import com.quavebex.dominos.io.repositories.menu.MenuRepository
import kotlinx.coroutines.runBlocking
import managers.MenuController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.koin

/** The branches of the menu side's repositories, each answer written here as the server would send it. */
class MenuRepositoriesTest : AppTest() {
    val server = MockWebServer()
    val controller: MenuController get() = koin()

    /**
     * Runs before each test, so each test's server and its URL are set before any call.
     */
    @Before fun answerFromHere() { server.start(); System.setProperty(ApiSettings.BASE_URL_PROPERTY, server.url("/").toString()) }

    @After fun stopServer() = server.shutdown()

    /** What [repo] returns for [action] when the server answers [json]; a thrown message instead. */
    fun <T> run(repo: CoroutineRepository<T>, action: T, json: String): Any? {
        server.enqueue(MockResponse().setBody(json))
        // Only IllegalArgumentException becomes a message; any other exception fails the test.
        return runBlocking { try { repo.execute(RuntimeEnvironment.getApplication(), action) } catch (e: IllegalArgumentException) { e.message } }
    }

    /**
     * A manual-login answer comes back as a response and a failure throws its visible text;
     * neither replaces the menu, while a successful answer is returned and becomes the
     * controller's menu itself.
     */
    @Test fun menuIsStoredOnlyWhenSuccessful() {
        val repo: MenuRepository = koin()
        val args = MenuArgs("s1", "carryout", "NOW")
        val before = controller.menu
        assertTrue((run(repo, args, """{"error":{"code":"MANUAL_LOGIN"}}""") as BaseResponse).needsManualLogin)
        assertEquals("Closed", run(repo, args, """{"success":false,"error":{"visible":"Closed"}}"""))
        assertSame(before, controller.menu)
        assertSame(run(repo, args, """{"categories":[]}"""), controller.menu)
        // takeRequest gives the first recorded request, so this checks the path of the login
        // attempt.
        assertEquals("/api/store/s1/menu/carryout/NOW", server.takeRequest().path)
    }

    @Test fun storeTimesBranches() {
        val repo: StoreTimesRepository = koin()
        controller.selectStore(backend.shops[0].store, MenuController.DeliveryType.CARRYOUT, "NOW")
        val store = controller.store!!
        // Success writes one time and the attention text onto the selected store.
        run(repo, CarryOutArgs("s1"), """{"times":[{"time":"12:00"}],"attention":"Hi"}""")
        assertEquals(listOf("12:00") to "Hi", store.storesTimes.map { it.time } to store.attentionMessage)
        // a manual-login answer comes back before its show_error is read, and leaves the store alone
        val login = run(repo, DeliveryArgs("s1", "a1"), """{"show_error":true,"visible":"V","error":{"code":"MANUAL_LOGIN"}}""")
        assertTrue((login as StoresTimeResponse).needsManualLogin)
        assertEquals(1, store.storesTimes.size)
        // With show_error the top-level visible text is thrown; without it a failure throws
        // error.visible.
        assertEquals("V", run(repo, CarryOutArgs("s1"), """{"show_error":true,"visible":"V","error":{"visible":"E"}}"""))
        assertEquals("E", run(repo, CarryOutArgs("s1"), """{"success":false,"error":{"visible":"E"}}"""))
        // An empty answer resets the times to an empty list and the attention text to an empty
        // string.
        run(repo, CarryOutArgs("s1"), "{}")
        assertEquals(emptyList<Any>() to "", store.storesTimes to store.attentionMessage)
        // Only the first two requests are taken: the carryout one, then the delivery one with its
        // address id.
        assertEquals(listOf("/api/store/s1/times/carryout", "/api/store/s1/times/delivery/a1"), List(2) { server.takeRequest().path })
    }

    @Test fun basketRequestBranches() {
        val repo: BasketRepository = koin()
        val m = repo.basketManager
        val b = m.basket()
        // show_error is read before the login flags; the top-level visible text comes first
        val loginError = """{"show_error":true,"visible":"V","error":{"code":"MANUAL_LOGIN","visible":"E"}}"""
        assertEquals(listOf("V", "V"), listOf(run(repo, BasketSuccess(b), loginError), run(repo, CalculateBasketAction(b), loginError)))
        // Without show_error the AUTO_LOGIN code comes back as a flagged response, not a throw.
        assertTrue((run(repo, BasketSuccess(b), """{"error":{"code":"AUTO_LOGIN"}}""") as BaseResponse).needsAutoLogin)
        // the checkout's must-call answer comes back before its show_error is read
        val mustCall = """{"must_call":true,"show_error":true,"visible":"V"}"""
        listOf(BasketRetry(b), UpSellCheckoutArgs(b)).forEach { assertTrue(run(repo, it, mustCall) is BaseResponse) }
        // the other failures: a calculation's action text first, else error.visible
        val failed = """{"success":false,"action":"A","error":{"visible":"E"}}"""
        // For the calculation the action text A is thrown; the order, retry and up-sell checkout
        // throw E.
        assertEquals(listOf("A", "E", "E", "E"), listOf(CalculateBasketAction(b), BasketSuccess(b), BasketRetry(b), UpSellCheckoutArgs(b)).map { run(repo, it, failed) })
        // an up-sell calculation stores the answer, flagged, and its coupons; another calculation leaves them
        val calculated = run(repo, CalculateBasketAction(b, fromUpsell = true), """{"basket_total":"9.00","valid_coupons":[{"code":"SAVE5"}]}""")
        assertSame(calculated, m.getCalculatedResponse())
        assertTrue((calculated as CalculatedResponse).isFromUpsell)
        assertEquals(listOf("SAVE5"), b.coupons?.map { it.code })
        // BasketFailure with upsell false leaves the stored calculation in place, though its
        // answer has a total.
        run(repo, BasketFailure(b, upsell = false), """{"basket_total":"1.00"}""")
        assertSame(calculated, m.getCalculatedResponse())
        run(repo, CalculateBasketAction(b), """{"basket_total":"2.00"}""")
        // A plain calculation replaces it, and the basket's coupons become an empty list because
        // the answer has none.
        assertEquals("2.00" to emptyList<Any>(), m.getCalculatedResponse()?.basketTotal to b.coupons)
    }
}
