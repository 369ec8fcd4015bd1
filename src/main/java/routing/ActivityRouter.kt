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

/**
 * Opens the app's screens in [activity]. Full screens go into the content container
 * (R.id.fragmentContainer) and onto the back stack under their tag, which is also the back-stack
 * entry's name (BaseActivity's back handling looks the top fragment up by it); the menu is the root
 * entry. Sheets and dialogs are shown over the current screen.
 */
class ActivityRouter(private val activity: BaseActivity) {

    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    /** The menu screen on top of an emptied back stack. */
    fun navigateToMain() {
        val fm = fragmentManager
        if (fm.isStateSaved) return
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        push(MenuFragment(), MENU_TAG)
    }

    /** A pending redirect after an order: the main screen with the order tracker on top. */
    fun navigateToTab() {
        navigateToMain()
        openOrders()
    }

    /**
     * Back to the menu: with [clear] a fresh menu (it starts again from an empty basket), else the
     * menu already at the root of the back stack.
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
     * Leaves the current screen: pops it when a screen lies below it. On the root screen the
     * activity finishes when [finishScreen], else the user is asked before it closes.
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

    // ----- drawer destinations -----

    fun openAccount() = open(ProfileDetailFragment.newInstance(), PROFILE_TAG, clearTop = true)

    /** The sign-in screen; [fromMembership] when it was asked for by the member-area item. */
    fun openLogin(fromMembership: Boolean = false) {
        open(SignInFragment.newInstance(fromMembership), SIGN_IN_TAG, clearTop = true)
    }

    fun openOrders() = push(TrackerFragment(), TRACKER_TAG, clearTop = true)

    /** The address screen, to add an address to the profile. */
    fun openAddresses() {
        val fragment = ProfileDetailAddressFragment().apply {
            setManualEntry(true)
            setAddress(ProfileAddress())
        }
        open(fragment, ADDRESS_TAG)
    }

    /** The member area (loyalty), on its enrol tab. */
    fun openMemberArea() {
        val fragment = LoyaltyFragment()
        fragment.arguments = Bundle().apply { putBoolean(ARG_ENROL_TAB, true) }
        push(fragment, LOYALTY_TAG, clearTop = true)
    }

    /**
     * The web page screen: the side-menu page of [type] (legal_notice, data_privacy, t_c) or the
     * page at [link]. With [addToBackStack] it opens over the current screen; otherwise, like the
     * other drawer items, over the menu.
     */
    fun openWebPage(type: String?, link: String? = null, addToBackStack: Boolean = false) {
        push(WebPageFragment.newInstance(type, link), WEB_TAG, clearTop = !addToBackStack)
    }

    // ----- basket and checkout -----

    /** The checkout over the current screen; it reports to the menu under [requestCode] (none when negative). */
    fun openCart(requestCode: Int) = showCheckout(fragmentManager.findFragmentByTag(MENU_TAG), requestCode)

    fun openGuestCart() = showCheckout(fragmentManager.findFragmentByTag(MENU_TAG), -1)

    /** The checkout for [target] (the menu), which gets the basket updates (18) and the placed order (19). */
    fun openCheckout(target: Fragment) = showCheckout(target, REQUEST_ORDER)

    /** The basket shown inside the container [containerId] of the menu screen (its basket page). */
    fun showInspectBasket(fragmentManager: FragmentManager, containerId: Int) {
        if (fragmentManager.isStateSaved) return
        val basket = CheckoutDialogFragment()
        fragmentManager.findFragmentByTag(MENU_TAG)?.let { menu ->
            @Suppress("DEPRECATION")
            basket.setTargetFragment(menu, REQUEST_ORDER)
        }
        fragmentManager.beginTransaction().replace(containerId, basket, BASKET_TAG).commit()
    }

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

    // ----- products and store -----

    fun openProductDetails(target: Fragment?, product: Product) =
        showDialog(ProductDetailsFragment.newInstance(target, listOf(product)), ProductDetailsFragment.dialogTag())

    fun openHalfAndHalf(target: Fragment?, products: List<Product>) =
        showDialog(ProductDetailsFragment.newInstance(target, products), ProductDetailsFragment.dialogTag())

    /** The store selection, in the fragment manager that holds the menu (it answers the menu there). */
    fun openStoreSelection() {
        if (!fragmentManager.isStateSaved) StoreSelectionDialog.show(fragmentManager)
    }

    fun showCountryCodes(listener: CountryCodesFragment.OnCountryCodeSelectedListener) {
        showDialog(CountryCodesFragment().apply { setListener(listener) }, COUNTRY_CODES_TAG)
    }

    // ----- helpers -----

    private fun open(fragment: Fragment, tag: String, clearTop: Boolean = false) {
        if (fragment is DialogFragment) showDialog(fragment, tag) else push(fragment, tag, clearTop)
    }

    private fun showDialog(dialog: DialogFragment, tag: String) {
        val fm = fragmentManager
        if (fm.isStateSaved || fm.findFragmentByTag(tag) != null) return
        dialog.show(fm, tag)
    }

    /**
     * Puts [fragment] into the content container as the top back-stack entry named [tag]. With
     * [clearTop] the screens above the menu are popped first, so drawer screens do not pile up.
     */
    private fun push(fragment: Fragment, tag: String, clearTop: Boolean = false) {
        val fm = fragmentManager
        if (fm.isStateSaved) return
        if (clearTop && fm.findFragmentByTag(MENU_TAG) != null) {
            fm.popBackStack(MENU_TAG, 0)
        }
        fm.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, tag)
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
