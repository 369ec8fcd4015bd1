/*
 * Connects an invoice add, edit or delete screen to InvoiceRepository and to the attached
 * InvoiceAddEditView. The requestCreate, requestUpdate and requestDelete methods send their
 * request with this view model's context. Results come back through a CheckoutResult built on the
 * repository's state. The screen reads three LiveData streams from stateHolder and menuHolder and
 * attaches the matching public observers. Each observer turns a stream value into a call on the
 * view, and does nothing when no InvoiceAddEditView is attached.
 */
package com.quavebex.dominos.ui.main.invoice

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.InvoiceResponse
import com.quavebex.dominos.io.models.basket.InvoiceStatusType
import com.quavebex.dominos.io.repositories.invoices.AddInvoiceArgs
import com.quavebex.dominos.io.repositories.invoices.DeleteInvoiceArgs
import com.quavebex.dominos.io.repositories.invoices.EditInvoiceArgs
import com.quavebex.dominos.io.repositories.invoices.InvoiceRepository
import com.quavebex.dominos.ui.base.BasePresenter
import com.quavebex.dominos.ui.main.checkout.CheckoutResult
import com.quavebex.dominos.ui.main.checkout.view
import resource.Resource
import resource.ResourceStatus

class InvoiceAddEditViewModel(
    private val context: Context,
    private val invoiceRepo: InvoiceRepository
) : BasePresenter() {

    class StateHolder(val liveData: LiveData<Resource>)

    private val result = CheckoutResult<Any?>(invoiceRepo.state())

    /**
     * Any status other than LOADING counts as finished, so error and success states both end the
     * loading indicator.
     */
    val stateObserver = Observer<Resource> {
        view<InvoiceAddEditView>()?.run {
            if (it.status() == ResourceStatus.LOADING) onLoadingStarted() else onLoadingFinished()
        }
    }

    val firstObserver = Observer<Any?> {
        // Values that are not an InvoiceResponse are dropped without a view call.
        val response = it as? InvoiceResponse ?: return@Observer
        val view = view<InvoiceAddEditView>() ?: return@Observer
        when {
            // A login flag takes precedence over the invoice status, so a response that needs a
            // login never reaches the saved, changed or deleted callbacks.
            response.needsManualLogin || response.needsAutoLogin -> view.onNetworkUnavailable()
            // A success flag that is null or false is reported to the view as a failure.
            response.invoiceStatus == InvoiceStatusType.ADD -> view.onInvoiceSaved(response.invoiceStatus?.success == true)
            response.invoiceStatus == InvoiceStatusType.EDIT -> view.onInvoiceChanged(response.invoiceStatus?.success == true)
            response.invoiceStatus == InvoiceStatusType.DELETE -> view.onInvoiceDeleted(response.invoiceStatus?.success == true)
        }
    }

    val secondObserver = Observer<String> {
        view<InvoiceAddEditView>()?.onErrorMessage(it)
    }

    /**
     * A new StateHolder wraps the error stream on every call.
     */
    fun stateHolder(): StateHolder = StateHolder(result.getError())

    fun menuHolder(): Pair<LiveData<Any?>, LiveData<String>> = Pair(result.getSuccess(), result.getMessages())

    fun requestCreate(invoice: Invoice) = invoiceRepo.request(context, AddInvoiceArgs(invoice))

    fun requestUpdate(invoice: Invoice) = invoiceRepo.request(context, EditInvoiceArgs(invoice))

    fun requestDelete(invoice: Invoice) = invoiceRepo.request(context, DeleteInvoiceArgs(invoice))
}
