/*
 * Helpers shared by the test classes. koin, texts and RecyclerView.row let tests find services and
 * views by their visible text. The AppTest extensions build on each other: openMenu chooses store
 * s1 before launching and waits for the menu, startCheckout adds basket lines and taps the basket
 * button, and openCheckout also waits for the consents and the calculated basket.
 */
package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.io.models.auth.SignInRequest
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.*
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.io.repositories.main.*
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.checkout.CheckoutDialogFragment
import com.quavebex.dominos.ui.main.menu.MenuFragment
import kotlinx.coroutines.runBlocking
import managers.MenuController
import org.koin.core.context.GlobalContext
import stubs.backend.Seed

inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

/**
 * Collects texts depth-first in child order; buttons and edit fields are TextViews, so they count,
 * and other non-group views contribute nothing.
 */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Searches only the attached children, and first throws NoSuchElementException when no row has the
 * text.
 */
fun RecyclerView.row(text: String): View = (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

/** The seeded customer signed in by the app's AuthRepository. */
fun signIn() = runBlocking { koin<AuthRepository>().execute(koin(), SignInCommand(SignInRequest(Seed.EMAIL, Seed.PASSWORD))) }

/** Store s1 chosen (carryout, or delivery to [address]), the app started, its menu loaded. */
fun AppTest.openMenu(address: ProfileAddress? = null): MainActivity {
    val type = if (address == null) MenuController.DeliveryType.CARRYOUT else MenuController.DeliveryType.DELIVERY
    // The store is chosen before launch so that the activity starts with s1 already selected; time
    // is NOW.
    koin<MenuController>().selectStore(backend.shops[0].store, type, "NOW", address)
    // If the backend serves no categories, this wait never succeeds and the test times out.
    return launch().also { idleUntil { koin<MenuController>().menu.menuCategories != null } }
}

/** [openMenu] with [ids] in the basket; the basket bar opens the checkout, none of whose answers is handled yet. */
fun AppTest.startCheckout(vararg ids: String, address: ProfileAddress? = null): CheckoutDialogFragment {
    val fm = openMenu(address).supportFragmentManager
    // The first fragment is used only for a Context; an id not in the seeded menu makes the !!
    // throw.
    ids.forEach { session.basket.addProduct(fm.fragments[0].requireContext(), BasketProduct(findProductById(backend.menu, it)!!)) }
    (fm.findFragmentByTag("MenuFragment") as MenuFragment).binding!!.basketBar.basketButton.performClick()
    // Runs the pending transaction so that the checkout fragment is registered before the lookup.
    fm.executePendingTransactions()
    return fm.findFragmentByTag("CheckoutDialogFragment") as CheckoutDialogFragment
}

/** [startCheckout], its consents shown and the basket calculated. */
fun AppTest.openCheckout(vararg ids: String, address: ProfileAddress? = null): CheckoutDialogFragment =
    startCheckout(*ids, address = address).also { c ->
        idleUntil { c.getConsentsAdapter().itemCount == 2 && c.getBasketHolder().getCalculatedResponse() != null }
    }
