/*
 * Runs one customer-invoice action (fetch, add, edit or delete) against the API call picked by the
 * action's type, awaits it, and returns the response or throws IllegalArgumentException with the
 * error's visible text or "Unknown". Login-required responses are returned before success is
 * checked. A successful fetch stores the invoice list in the repository's invoice manager, while
 * successful add, edit and delete stamp the response with a matching status marked successful.
 */
package com.quavebex.dominos.io.repositories.invoices

import com.quavebex.dominos.io.models.basket.InvoiceResponse
import com.quavebex.dominos.io.models.basket.InvoiceStatusType

/////////////////////// INTERNAL CLASSES //////////////////////
internal class InvoiceRequestLambda(val args: InvoiceAction, val repo: InvoiceRepository) {

    suspend fun execute(): InvoiceResponse {
        // The when has no else, so it compiles only while every InvoiceAction subtype has a branch
        // here.
        return when (args) {
            is FetchInvoicesArgs -> {
                val response = repo.api.getCustomerInvoicesAsync().await()
                when {
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> {
                        // Invoices are stored only on success; login-needed responses leave the
                        // manager's list unchanged.
                        repo.invoiceManager().setInvoices(response.invoices)
                        response
                    }
                    else -> throw IllegalArgumentException(response.error?.visible ?: "Unknown")
                }
            }
            is AddInvoiceArgs -> {
                val response = repo.api.addCustomerInvoiceAsync(args.request).await()
                when {
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> {
                        // also sets success on the enum constant itself, which is a single shared
                        // instance, so every response later holding InvoiceStatusType.ADD sees the
                        // same flag.
                        response.invoiceStatus = InvoiceStatusType.ADD.also { it.success = true }
                        response
                    }
                    else -> throw IllegalArgumentException(response.error?.visible ?: "Unknown")
                }
            }
            is EditInvoiceArgs -> {
                val response = repo.api.editCustomerInvoiceAsync(args.request).await()
                when {
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> {
                        response.invoiceStatus = InvoiceStatusType.EDIT.also { it.success = true }
                        response
                    }
                    else -> throw IllegalArgumentException(response.error?.visible ?: "Unknown")
                }
            }
            is DeleteInvoiceArgs -> {
                val response = repo.api.deleteCustomerInvoiceAsync(args.request).await()
                when {
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> {
                        response.invoiceStatus = InvoiceStatusType.DELETE.also { it.success = true }
                        response
                    }
                    else -> throw IllegalArgumentException(response.error?.visible ?: "Unknown")
                }
            }
        }
    }
}
