/*
 * Drives the checkout dialog fragment through its binding: each UI test opens a checkout with a
 * basket of named products, taps views, waits with idleUntil until the recorded backend requests
 * or the session reach a state, then asserts on orders, session and visible views. The helpers
 * below all read the lateinit field c, so every UI test must assign c before using them. Two tests
 * call the payment rules and the card repository directly instead of going through the screen.
 */
package checkout

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.basket.PaymentVariations.*
import com.quavebex.dominos.io.models.menu.PaymentMethods
import com.quavebex.dominos.io.models.profile.*
import com.quavebex.dominos.io.repositories.profile.card.*
import com.quavebex.dominos.ui.main.checkout.CheckoutDialogFragment
import com.quavebex.dominos.ui.main.dialog.*
import kotlinx.coroutines.runBlocking
import managers.MenuController
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import androidx.core.view.isVisible
import timber.log.Timber
import stubs.backend.Seed
import stubs.everypay.EveryPayPageStandIn
import testing.*

/** The checkout from the basket bar, and the payment and card rules it rests on. */
class CheckoutTest : AppTest() {
    // Set by each UI test from openCheckout or startCheckout; reading it through the helpers
    // before that throws, because a lateinit property is still uninitialised.
    lateinit var c: CheckoutDialogFragment
    val b get() = c.getBinding()!!
    // View of a child dialog found by tag, or null while the dialog is not added or has no view
    // yet, which is why tests poll it with idleUntil.
    fun dialog(tag: String) = c.childFragmentManager.findFragmentByTag(tag)?.view
    fun order() = b.basketButtonLayout.basketButton.performClick()
    // First consents row, used as the terms consent, the one whose error shows when ordering
    // without ticking it.
    fun terms() = b.consents.consentsRecycler.getChildAt(0)
    fun tickTerms() = terms().findViewById<CheckBox>(R.id.consentCheckbox).performClick()
    // True once any recorded request hit the checkout endpoint, so false proves no order went out.
    fun sent() = backend.requests.any { it.path.startsWith("api/store/basket/checkout") }

    @Test fun cashOrderIsPlacedAndHandedBackToTheMenu() {
        val purchases = mutableListOf<String>()
        // Collects log lines carrying the purchase analytics text, so the final count shows the
        // purchase was reported once and not once per tap.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if ("analytics purchase" in message) purchases += message }
        })
        c = openCheckout("pepperoni")
        tickTerms()
        order()
        idleUntil { dialog(UpSellCheckoutDialog.TAG) != null }
        Thread.sleep(1100)
        // Second order tap while the up-sell is showing: the test then expects the up-sell request
        // twice but the dialog only once.
        order()
        idleUntil { backend.requests.count { "checkoutupsell" in it.path } == 2 }
        // Idles half a second more so a late second dialog would have been added before the count.
        val end = System.currentTimeMillis() + 500
        idleUntil { System.currentTimeMillis() > end }
        assertEquals(1, c.childFragmentManager.fragments.count { it is UpSellCheckoutDialog })
        // Declining the up-sell completes the order: the fragment goes away, one cash order
        // exists, and the session is emptied with the menu back to browsing only.
        dialog(UpSellCheckoutDialog.TAG)!!.findViewById<View>(R.id.upsellDecline).performClick()
        idleUntil { !c.isAdded }
        assertEquals("cash", backend.orders.single().paymentMethod)
        assertTrue(session.isEmpty() && koin<MenuController>().isBrowsingOnly())
        Timber.uprootAll()
        assertEquals(1, purchases.size)
    }

    // startCheckout is used, so the first assertion runs before any calculation; the total appears
    // only once getCalculatedResponse turns non-null.
    @Test fun totalShowsOnceTheFirstCalculationArrives() {
        c = startCheckout("pepperoni")
        assertFalse(b.basketButtonLayout.basketTotal.isVisible)
        idleUntil { c.getBasketHolder().getCalculatedResponse() != null }
        assertTrue(b.basketButtonLayout.basketTotal.isVisible)
    }

    // Selecting BROWNIE2 recalculates the total to 11.90; adding SAVE5 by code brings back its
    // minimum-spend message. The flags true then false show the valid coupon stays selected while
    // SAVE5 is kept in the basket unselected.
    @Test fun couponsShowTheirValidityFromTheCalculation() {
        c = openCheckout("pepperoni", "brownie")
        val k = b.coupons
        k.couponsSwitch.isChecked = true
        idleUntil { k.couponsRecycler.childCount == 2 }
        k.couponsRecycler.row("BROWNIE2").performClick()
        idleUntil { session.calculatedResponse?.basketTotal == "11.90" }
        k.couponInput.setText("SAVE5")
        k.addCouponButton.performClick()
        idleUntil { "Spend at least 20.00 to use SAVE5" in texts(k.couponsRecycler) }
        assertEquals(listOf(true, false), session.basket.coupons!!.map { it._isSelected?.value })
    }

    // A cola-only basket is under the minimum, so ordering shows the bottom dialog with 6.0 in its
    // text and sends no checkout request.
    @Test fun totalBelowMinimumBlocksTheOrder() {
        c = openCheckout("cola")
        order()
        idleUntil { dialog(GenericBottomDialog.TAG) != null }
        assertTrue(texts(dialog(GenericBottomDialog.TAG)!!).any { "6.0" in it } && !sent())
    }

    // Ordering unticked shows the consent error. After ticking and choosing card, the order tap
    // starts the card page for a result; that page is built from the same intent and its result is
    // fed back. A second later nothing was sent and the checkout is still added.
    @Test fun unconsentedOrderAndUnpaidCardPlaceNothing() {
        c = openCheckout("pepperoni")
        order()
        idleUntil { terms().findViewById<View>(R.id.consentError).isShown }
        tickTerms()
        b.paymentMethods.paymentMethodsRecycler.row("Card").performClick()
        Thread.sleep(1000)
        order()
        // The activity shadow records the activity started for a result; its intent is also what
        // the result is matched to.
        val a = shadowOf(c.requireActivity())
        val page = a.nextStartedActivityForResult.intent
        val answer = shadowOf(Robolectric.buildActivity(EveryPayPageStandIn::class.java, Intent(page)).setup().get())
        a.receiveResult(page, answer.resultCode, answer.resultIntent)
        val end = System.currentTimeMillis() + 1000
        idleUntil { System.currentTimeMillis() > end }
        assertTrue(!sent() && c.isAdded)
    }

    // Once the basket holder holds the EVERYPAY key, getPaymentMethods(true) must mark exactly
    // that method as selected.
    @Test fun chosenCardAloneIsSelectedInTheFullList() {
        c = openCheckout("pepperoni")
        b.paymentMethods.paymentMethodsRecycler.row("Card").performClick()
        idleUntil { c.getBasketHolder().getPaymentMethod() == EVERYPAY.key }
        assertEquals(listOf(EVERYPAY), c.getPaymentMethods(true).filter { it!!._isSelected?.value == true }.map { it!!.paymentMethod })
    }

    // The seeded rules give cash, the card gateway and POS in that order. With every flag on and
    // gateway jcc, JCC takes the card slot and PAYPAL and IRIS follow POS. Null paymentMethods
    // gives an empty list, and hidePos is true only for isParochos false.
    @Test fun paymentsFollowTheRulesOrderAndHidePos() {
        val r = backend.menu.rules!!
        assertEquals(listOf(CASH, EVERYPAY, POS), r.getAvailablePayments().map { it.paymentMethod })
        val all = r.copy(paymentMethods = PaymentMethods(true, true, true, true, true), paymentGateway = "jcc")
        assertEquals(listOf(CASH, JCC, POS, PAYPAL, IRIS), all.getAvailablePayments().map { it.paymentMethod })
        assertTrue(r.copy(paymentMethods = null).getAvailablePayments().isEmpty())
        assertEquals(listOf(false, true, false), listOf(null, false, true).map { r.copy(isParochos = it).hidePos() })
    }

    @Test fun cardListReturnsLoginNeedsWhileCardAddThrowsThem() = runBlocking<Unit> {
        // Wraps execute in a Result, so returned responses and thrown messages are asserted the
        // same way.
        suspend fun run(rq: CardRequest) = runCatching { koin<CardRepository>().execute(koin(), rq) as BaseResponse }
        suspend fun add(token: String) = run(AddCardAction(AddEveryPayCardRequest(token)))
        signIn()
        assertEquals("4242", (run(CardListRequest()).getOrThrow() as EveryPayPaymentMethodsResponse).cards!!.single().lastFourDigits)
        assertEquals("This card is already saved", add("everypay-card-4242-seed").exceptionOrNull()?.message)
        assertTrue(add("t1").getOrThrow().isSuccess)
        // From here the backend treats the signed-in session as expired: listing returns a
        // needsAutoLogin response, while adding throws the expiry message.
        backend.expireSession()
        assertTrue(run(CardListRequest()).getOrThrow().needsAutoLogin)
        assertEquals("Your session has expired", add("t2").exceptionOrNull()?.message)
    }

    // Ordering before the consents list has its two items must neither request the up-sell nor
    // open it; the check waits for the consents, so a late request would already be recorded.
    @Test fun orderBeforeTheConsentsAnswerPlacesNothing() {
        c = startCheckout("pepperoni")
        order()
        idleUntil { c.getConsentsAdapter().itemCount == 2 }
        assertTrue(backend.requests.none { "checkoutupsell" in it.path } && dialog(UpSellCheckoutDialog.TAG) == null)
    }

    // With the second consent made required and only the first ticked, areConsentsAccepted stays
    // false.
    @Test fun everyRequiredConsentMustBeTicked() {
        c = openCheckout("pepperoni")
        c.getConsentsAdapter().getItems()[1]!!.required = true
        tickTerms()
        assertFalse(c.areConsentsAccepted())
    }

    // Ticking the marketing consent opens nothing; only unticking it brings the confirmation
    // dialog.
    @Test fun onlyUntickingAConsentWithAConfirmationAsks() {
        c = openCheckout("pepperoni")
        val marketing = b.consents.consentsRecycler.getChildAt(1).findViewById<CheckBox>(R.id.consentCheckbox)
        marketing.performClick()
        idleUntil { marketing.isChecked }
        assertNull(dialog(GenericBottomDialog.TAG))
        marketing.performClick()
        idleUntil { dialog(GenericBottomDialog.TAG) != null }
    }

    // A signed-in checkout with a delivery address shows that address and stays delivery with the
    // swap switch off. Loading the customer profile sends no DELETE and keeps delivery; only
    // tapping the swap switch fetches the carryout menu for store s1 and ends delivery.
    @Test fun deliveryStaysDeliveryUntilTheSwapCardIsTapped() {
        signIn()
        val address = backend.account(Seed.EMAIL)!!.profile.addresses!![0]!!
        c = openCheckout("pepperoni", address = address)
        val controller = koin<MenuController>()
        assertEquals(address.fullAddressName, b.addressCard.addressText.text.toString())
        assertTrue(controller.isDelivery() && !b.checkoutCardSwap.swapSwitch.isChecked)
        idleUntil { backend.requests.any { it.method == "GET" && it.path == "api/customer" } }
        assertTrue(backend.requests.none { it.method == "DELETE" })
        b.checkoutCardSwap.swapSwitch.performClick()
        idleUntil { backend.requests.any { it.path == "api/store/s1/menu/carryout/NOW" } }
        assertFalse(controller.isDelivery())
    }
}
