package com.quavebex.dominos.io.repositories.invoices

import android.content.Context
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

/** A command of [InvoiceRepository]; [request] is the invoice sent (empty for a fetch). */
sealed class InvoiceAction(val request: Invoice)

/** The customer's invoices; a successful fetch becomes the invoice manager's list. */
class FetchInvoicesArgs : InvoiceAction(Invoice())

class AddInvoiceArgs(request: Invoice) : InvoiceAction(request)

class EditInvoiceArgs(request: Invoice) : InvoiceAction(request)

class DeleteInvoiceArgs(request: Invoice) : InvoiceAction(request)

/** The customer's invoice details; see [InvoiceRequestLambda] for each command. */
class InvoiceRepository(
    val api: ApiInterface,
    private val invoices: InvoiceManager
) : CoroutineRepository<InvoiceAction>() {

    fun invoiceManager(): InvoiceManager = invoices

    override suspend fun execute(appContext: Context, model: InvoiceAction): Any? =
        InvoiceRequestLambda(model, this).execute()
}

/** The invoices last fetched, shared by the checkout and the invoice screen. */
class InvoiceManager {
    private var invoices: List<Invoice?> = emptyList()

    fun getInvoices(): List<Invoice?> = invoices

    /** A null list counts as none. */
    fun setInvoices(list: List<Invoice?>?) {
        invoices = list?.toList() ?: emptyList()
    }

    fun clear() {
        invoices = emptyList()
    }
}
