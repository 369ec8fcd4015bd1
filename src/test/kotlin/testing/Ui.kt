package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.io.models.auth.SignInRequest
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.*
import com.quavebex.dominos.io.repositories.main.*
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.checkout.CheckoutDialogFragment
import com.quavebex.dominos.ui.main.menu.MenuFragment
import kotlinx.coroutines.runBlocking
import managers.MenuController
import org.koin.core.context.GlobalContext
import stubs.backend.Seed

inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

fun RecyclerView.row(text: String): View = (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

/** The seeded customer signed in by the app's AuthRepository. */
fun signIn() = runBlocking { koin<AuthRepository>().execute(koin(), SignInCommand(SignInRequest(Seed.EMAIL, Seed.PASSWORD))) }

/** Store s1 chosen (carryout), the app started, its menu loaded. */
fun AppTest.openMenu(): MainActivity {
    koin<MenuController>().selectStore(backend.shops[0].store, MenuController.DeliveryType.CARRYOUT, "NOW")
    return launch().also { idleUntil { koin<MenuController>().menu.menuCategories != null } }
}

/** [openMenu] with [ids] in the basket; the basket bar opens the checkout, which calculates. */
fun AppTest.openCheckout(vararg ids: String): CheckoutDialogFragment {
    val fm = openMenu().supportFragmentManager
    ids.forEach { session.basket.addProduct(fm.fragments[0].requireContext(), BasketProduct(findProductById(backend.menu, it)!!)) }
    (fm.findFragmentByTag("MenuFragment") as MenuFragment).binding!!.basketBar.basketButton.performClick()
    lateinit var c: CheckoutDialogFragment
    idleUntil { (fm.findFragmentByTag("CheckoutDialogFragment") as? CheckoutDialogFragment)?.also { c = it }?.getConsentsAdapter()?.itemCount == 2 }
    idleUntil { c.getBasketHolder().getCalculatedResponse() != null }
    return c
}
