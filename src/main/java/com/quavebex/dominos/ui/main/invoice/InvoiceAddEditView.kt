/*
 * The callbacks the invoice view model uses to report save, change and delete results; selection
 * and error messages default to doing nothing.
 */
package com.quavebex.dominos.ui.main.invoice

import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.ui.base.MvpView

interface InvoiceAddEditView : MvpView {

    fun onInvoiceSelected(invoice: Invoice?) {}

    fun onInvoiceSaved(success: Boolean)

    fun onInvoiceChanged(success: Boolean)

    fun onInvoiceDeleted(success: Boolean)

    fun onErrorMessage(error: String) {}

}
