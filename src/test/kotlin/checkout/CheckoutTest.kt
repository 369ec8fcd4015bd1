package checkout

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.SignInRequest
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.findProductById
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.SignInCommand
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.checkout.CheckoutDialogFragment
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import com.quavebex.dominos.ui.main.dialog.UpSellCheckoutDialog
import com.quavebex.dominos.ui.main.menu.MenuFragment
import kotlinx.coroutines.runBlocking
import managers.MenuController
import managers.MenuController.DeliveryType.CARRYOUT
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import routing.ActivityRouter
import stubs.backend.Seed
import testing.AppTest

/** J8: the checkout the menu's basket bar opens, against the backend stand-in. */
class CheckoutTest : AppTest() {
    lateinit var a: MainActivity
    lateinit var c: CheckoutDialogFragment
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Store s1 (carryout) chosen, the menu shown, [ids] in the basket; the basket bar opens the checkout. */
    fun open(vararg ids: String, signIn: Boolean = false) {
        if (signIn) runBlocking { get<AuthRepository>().execute(get(), SignInCommand(SignInRequest(Seed.EMAIL, Seed.PASSWORD))) }
        get<MenuController>().selectStore(backend.shops[0].store, CARRYOUT, "NOW")
        a = launch()
        val menu = a.supportFragmentManager.findFragmentByTag(ActivityRouter.MENU_TAG) as MenuFragment
        idleUntil { get<MenuController>().menu.menuCategories != null }
        ids.forEach { session.basket.addProduct(a, BasketProduct(findProductById(backend.menu, it)!!)) }
        menu.binding!!.basketBar.basketButton.performClick()
        idleUntil { (menu.parentFragmentManager.findFragmentByTag(ActivityRouter.CHECKOUT_TAG) as? CheckoutDialogFragment)?.also { c = it }?.getConsentsAdapter()?.itemCount == 2 }
        idleUntil { c.getBasketHolder().getCalculatedResponse() != null }
    }

    fun dialog(tag: String) = c.childFragmentManager.findFragmentByTag(tag)?.view

    fun order() = c.getBinding()!!.basketButtonLayout.basketButton.performClick()

    fun tickTerms() {
        val rv = c.getBinding()!!.consents.consentsRecycler
        println("consents: " + texts(rv))
        rv.getChildAt(0).findViewById<CheckBox>(R.id.consentCheckbox).performClick()
    }

    @Test fun cashOrderIsPlacedAndHandedBackToTheMenu() {
        open("pepperoni")
        println("checkout: " + texts(c.requireView()))
        tickTerms()
        order()
        idleUntil { dialog(UpSellCheckoutDialog.TAG) != null }
        dialog(UpSellCheckoutDialog.TAG)!!.findViewById<View>(R.id.upsellDecline).performClick()
        idleUntil { backend.orders.isNotEmpty() && !c.isAdded }
        assertEquals("cash", backend.orders.single().paymentMethod)
        assertTrue(session.isEmpty())
        assertTrue(get<MenuController>().isBrowsingOnly())
    }
}
