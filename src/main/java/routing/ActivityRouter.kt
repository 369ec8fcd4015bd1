/*
 * Drives fragment navigation for one BaseActivity. Screens are added to one container and recorded
 * on the back stack by push, while sheets and pickers are shown as dialogs. MenuFragment is the
 * root; a push with clearTop first pops back to it, so the new screen sits directly above the
 * menu. Nearly every path returns early once the manager's state is saved, because committing then
 * would throw, and callers get no signal that navigation was skipped.
 */
package routing

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.ui.base.BaseActivity
import com.quavebex.dominos.ui.main.auth.signIn.SignInFragment
import com.quavebex.dominos.ui.main.checkout.CheckoutDialogFragment
import com.quavebex.dominos.ui.main.dialog.DominosDialog
import com.quavebex.dominos.ui.main.loyalty.LoyaltyFragment
import com.quavebex.dominos.ui.main.menu.MenuFragment
import com.quavebex.dominos.ui.main.product.ProductDetailsFragment
import com.quavebex.dominos.ui.main.profile.addresses.detail.ProfileDetailAddressFragment
import com.quavebex.dominos.ui.main.profile.details.ProfileDetailFragment
import com.quavebex.dominos.ui.main.profile.details.countryCode.CountryCodesFragment
import com.quavebex.dominos.ui.main.store.StoreSelectionDialog
import com.quavebex.dominos.ui.main.tracker.TrackerFragment
import com.quavebex.dominos.ui.main.web.WebPageFragment

class ActivityRouter(private val activity: BaseActivity) {

    /**
     * Read on each access rather than cached, so it always reflects the activity's current
     * manager.
     */
    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    /**
     * Pops inclusively to the first back stack entry, which empties the stack, then pushes a fresh
     * MenuFragment. executePendingTransactions applies both at once, so a following call such as
     * openOrders in navigateToTab already finds MENU_TAG.
     */
    fun navigateToMain() {
        val fm = fragmentManager
        if (fm.isStateSaved) return
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        push(MenuFragment(), MENU_TAG)
        fm.executePendingTransactions()
    }

    fun navigateToTab() {
        navigateToMain()
        openOrders()
    }

    /**
     * With clear false and a menu present, pops back to the menu's entry and keeps it, since flag
     * 0 is not inclusive.
     */
    fun navigateHome(clear: Boolean) {
        val fm = fragmentManager
        if (fm.isStateSaved) return
        if (clear || fm.findFragmentByTag(MENU_TAG) == null) {
            navigateToMain()
        } else {
            fm.popBackStack(MENU_TAG, 0)
        }
    }

    /**
     * With more than one entry it pops once. Otherwise it finishes directly when asked, or first
     * asks the user to confirm.
     */
    fun navigateBack(finishScreen: Boolean = false) {
        val fm = fragmentManager
        when {
            fm.backStackEntryCount > 1 -> if (!fm.isStateSaved) fm.popBackStack()
            finishScreen -> activity.finish()
            else -> activity.dialogs.showConfirmation(
                activity.getString(R.string.label_dialog_close_title),
                true,
                object : DominosDialog.DialogListener {
                    override fun onPositiveClick() = activity.finish()
                }
            )
        }
    }

    fun openAccount() = open(ProfileDetailFragment.newInstance(), PROFILE_TAG, clearTop = true)

    fun openLogin(fromMembership: Boolean = false) {
        open(SignInFragment.newInstance(fromMembership), SIGN_IN_TAG, clearTop = true)
    }

    fun openOrders() = push(TrackerFragment(), TRACKER_TAG, clearTop = true)

    /**
     * Starts manual entry with an empty address. clearTop is false, so the screens beneath stay in
     * place.
     */
    fun openAddresses() {
        val fragment = ProfileDetailAddressFragment().apply {
            setManualEntry(true)
            setAddress(ProfileAddress())
        }
        open(fragment, ADDRESS_TAG)
    }

    /**
     * Passes ARG_ENROL_TAB as true in the fragment's arguments.
     */
    fun openMemberArea() {
        val fragment = LoyaltyFragment()
        fragment.arguments = Bundle().apply { putBoolean(ARG_ENROL_TAB, true) }
        push(fragment, LOYALTY_TAG, clearTop = true)
    }

    /**
     * By default the web page clears everything above the menu; addToBackStack true stacks it over
     * the current screen instead.
     */
    fun openWebPage(type: String?, link: String? = null, addToBackStack: Boolean = false) {
        push(WebPageFragment.newInstance(type, link), WEB_TAG, clearTop = !addToBackStack)
    }

    /**
     * Targets the menu fragment when it exists and hands it requestCode.
     */
    fun openCart(requestCode: Int) = showCheckout(fragmentManager.findFragmentByTag(MENU_TAG), requestCode)

    /**
     * A request code of -1 makes showCheckout skip setting a target, so no result is delivered.
     */
    fun openGuestCart() = showCheckout(fragmentManager.findFragmentByTag(MENU_TAG), -1)

    fun openCheckout(target: Fragment) = showCheckout(target, REQUEST_ORDER)

    /**
     * Shows checkout as a plain fragment replacing containerId's content under BASKET_TAG, not as
     * a dialog and without a back stack entry.
     */
    fun showInspectBasket(fragmentManager: FragmentManager, containerId: Int) {
        if (fragmentManager.isStateSaved) return
        val basket = CheckoutDialogFragment()
        fragmentManager.findFragmentByTag(MENU_TAG)?.let { menu ->
            @Suppress("DEPRECATION")
            basket.setTargetFragment(menu, REQUEST_ORDER)
        }
        fragmentManager.beginTransaction().replace(containerId, basket, BASKET_TAG).commit()
    }

    /**
     * Uses the target's own manager when a target is given, so the dialog lives beside it. An
     * existing CHECKOUT_TAG blocks a second dialog, and a null target or negative request code
     * leaves no target fragment.
     */
    private fun showCheckout(target: Fragment?, requestCode: Int) {
        val fm = target?.parentFragmentManager ?: fragmentManager
        if (fm.isStateSaved || fm.findFragmentByTag(CHECKOUT_TAG) != null) return
        val checkout = CheckoutDialogFragment()
        if (target != null && requestCode >= 0) {
            @Suppress("DEPRECATION")
            checkout.setTargetFragment(target, requestCode)
        }
        checkout.show(fm, CHECKOUT_TAG)
    }

    /**
     * A single product goes through the same dialog as a one-item list.
     */
    fun openProductDetails(target: Fragment?, product: Product) = openHalfAndHalf(target, listOf(product))

    fun openHalfAndHalf(target: Fragment?, products: List<Product>) =
        showDialog(ProductDetailsFragment.newInstance(target, products), ProductDetailsFragment.dialogTag())

    fun openStoreSelection() {
        if (!fragmentManager.isStateSaved) StoreSelectionDialog.show(fragmentManager)
    }

    fun showCountryCodes(listener: CountryCodesFragment.OnCountryCodeSelectedListener) {
        showDialog(CountryCodesFragment().apply { setListener(listener) }, COUNTRY_CODES_TAG)
    }

    /**
     * Dialog fragments are shown as dialogs and ignore clearTop; everything else is pushed.
     */
    private fun open(fragment: Fragment, tag: String, clearTop: Boolean = false) {
        if (fragment is DialogFragment) showDialog(fragment, tag) else push(fragment, tag, clearTop)
    }

    /**
     * The tag check keeps repeated taps from stacking the same dialog twice.
     */
    private fun showDialog(dialog: DialogFragment, tag: String) {
        val fm = fragmentManager
        if (fm.isStateSaved || fm.findFragmentByTag(tag) != null) return
        dialog.show(fm, tag)
    }

    /**
     * Example: with the menu and then a profile screen on the stack, a clearTop push pops back to
     * the menu, hides it and adds the new screen, so back returns to the menu.
     */
    private fun push(fragment: Fragment, tag: String, clearTop: Boolean = false) {
        val fm = fragmentManager
        if (fm.isStateSaved) return
        val menu = fm.findFragmentByTag(MENU_TAG)
        if (clearTop && menu != null) {
            fm.popBackStack(MENU_TAG, 0)
        }
        // With clearTop the menu is what is visible after the pop. Otherwise the fragment now in
        // the container is hidden. The pop is queued before this transaction, so they run in that
        // order.
        val top = menu?.takeIf { clearTop } ?: fm.findFragmentById(R.id.fragmentContainer)
        val transaction = fm.beginTransaction()
        // A new MenuFragment hides nothing; navigateToMain has already popped the stack before
        // adding it.
        if (fragment !is MenuFragment && top != null) transaction.hide(top)
        // The tag doubles as the back stack name, which lets popBackStack(MENU_TAG, ...) find the
        // menu entry.
        transaction.add(R.id.fragmentContainer, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    companion object {
        const val MENU_TAG = "MenuFragment"
        const val TRACKER_TAG = "TrackerFragment"
        const val PROFILE_TAG = "ProfileDetailFragment"
        const val SIGN_IN_TAG = "SignInFragment"
        const val ADDRESS_TAG = "ProfileDetailAddressFragment"
        const val LOYALTY_TAG = "LoyaltyFragment"
        const val WEB_TAG = "WebPageFragment"
        const val CHECKOUT_TAG = "CheckoutDialogFragment"
        const val BASKET_TAG = "BasketFragment"
        const val COUNTRY_CODES_TAG = "CountryCodesFragment"
        const val REQUEST_ORDER = 19
        const val ARG_ENROL_TAB = "enrol_tab"
    }
}
