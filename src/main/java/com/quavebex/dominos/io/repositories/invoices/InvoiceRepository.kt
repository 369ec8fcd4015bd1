/*
 * Invoice commands and their repository. Each InvoiceAction carries an Invoice and is handed, with
 * the repository, to InvoiceRequestLambda. The repository exposes an InvoiceManager that holds the
 * last known invoice list in memory.
 */
package com.quavebex.dominos.io.repositories.invoices

import android.content.Context
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

sealed class InvoiceAction(val request: Invoice)

/**
 * Fetching needs no input, so this action carries a blank Invoice to satisfy the base constructor.
 */
class FetchInvoicesArgs : InvoiceAction(Invoice())

class AddInvoiceArgs(request: Invoice) : InvoiceAction(request)

class EditInvoiceArgs(request: Invoice) : InvoiceAction(request)

class DeleteInvoiceArgs(request: Invoice) : InvoiceAction(request)

class InvoiceRepository(
    val api: ApiInterface,
    private val invoices: InvoiceManager
) : CoroutineRepository<InvoiceAction>() {

    /**
     * Gives InvoiceRequestLambda access to the in-memory invoice list.
     */
    fun invoiceManager(): InvoiceManager = invoices

    override suspend fun execute(appContext: Context, model: InvoiceAction): Any? =
        InvoiceRequestLambda(model, this).execute()
}

class InvoiceManager {
    private var invoices: List<Invoice?> = emptyList()

    fun getInvoices(): List<Invoice?> = invoices

    fun setInvoices(list: List<Invoice?>?) {
        // Copies the incoming list, so later changes to the caller's list do not alter the stored
        // one. A null list becomes an empty list, so getInvoices never returns null.
        invoices = list?.toList() ?: emptyList()
    }

    fun clear() {
        invoices = emptyList()
    }
}
