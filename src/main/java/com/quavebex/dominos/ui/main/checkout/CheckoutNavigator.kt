/*
 * Opens the invoice editor and the address picker as dialog fragments. Before showing either, it
 * checks for its tag in the same fragment manager, so repeated taps never stack a second copy. The
 * request codes let the receiving fragment tell the two results apart.
 */
package com.quavebex.dominos.ui.main.checkout

import androidx.fragment.app.Fragment
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.ui.main.invoice.InvoiceAddEditFragment
import com.quavebex.dominos.ui.main.profile.addresses.detail.ProfileDetailAddressFragment
import managers.MenuController

class CheckoutNavigator(private val menuController: MenuController) {

    fun openInvoice(target: Fragment, invoice: Invoice? = null) {
        // The invoice dialog goes in the target's parent manager and the address dialog in the
        // target's child manager. Each tag check must look in the manager the dialog is shown in.
        val manager = target.parentFragmentManager
        if (manager.findFragmentByTag(INVOICE_TAG) != null) return
        InvoiceAddEditFragment(invoice).apply {
            @Suppress("DEPRECATION")
            setTargetFragment(target, REQUEST_INVOICE)
        }.show(manager, INVOICE_TAG)
    }

    fun openAddressSelection(target: Fragment) {
        val manager = target.childFragmentManager
        if (manager.findFragmentByTag(ADDRESS_TAG) != null) return
        ProfileDetailAddressFragment().apply {
            // The picker starts from the address currently held by the menu controller.
            setAddress(menuController.getAddress())
            @Suppress("DEPRECATION")
            setTargetFragment(null, REQUEST_ADDRESS)
        }.show(manager, ADDRESS_TAG)
    }

    companion object {
        const val REQUEST_INVOICE = 21
        const val REQUEST_ADDRESS = 35
        const val INVOICE_TAG = "InvoiceAddEditFragment"
        const val ADDRESS_TAG = "ProfileDetailAddressFragment"
    }
}
