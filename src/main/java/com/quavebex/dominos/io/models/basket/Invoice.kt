/*
 * Models for invoice details. Each Invoice is Parcelable and read by Gson, and InvoiceResponse
 * lists them. InvoiceVatRequest sends a vat value, and AfmDataResponse returns a company name, tax
 * department and address. isSelected and invoiceStatus are Transient, so they hold local state
 * only and never come from JSON.
 */
package com.quavebex.dominos.io.models.basket

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class Invoice(
    @Expose @SerializedName("invoice_id") var invoiceId: String? = null,
    @Expose @SerializedName("company_name") var companyName: String? = null,
    @Expose @SerializedName("vat") var vat: String? = null,
    @Expose @SerializedName("tax_dept") var taxDept: String? = null,
    @Expose @SerializedName("company_address") var companyAddress: String? = null,
    @Transient var isSelected: Boolean = false
) : Parcelable

class InvoiceResponse : BaseResponse() {
    /**
     * invoices is a val, but Gson still fills it by reflection.
     */
    @Expose @SerializedName("invoices") val invoices: List<Invoice?>? = null
    @Transient var invoiceStatus: InvoiceStatusType? = null
}

/**
 * Each enum constant is a single shared instance, so success set on one constant is seen
 * everywhere that constant is used, until it is changed.
 */
enum class InvoiceStatusType {
    ADD, EDIT, DELETE;

    var success: Boolean = false
}

data class InvoiceVatRequest(
    @Expose @SerializedName("vat") var vat: String? = null
)

class AfmDataResponse : BaseResponse() {
    @Expose @SerializedName("company_name") var companyName: String? = null
    @Expose @SerializedName("tax_dept") var taxDept: String? = null
    @Expose @SerializedName("company_address") var companyAddress: String? = null
}
