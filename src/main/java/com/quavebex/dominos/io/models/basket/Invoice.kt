package com.quavebex.dominos.io.models.basket

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import kotlinx.parcelize.Parcelize

/** A customer's invoice details (api/customer/invoices). isSelected is the checkout's choice. */
@Parcelize
data class Invoice(
    @Expose @SerializedName("invoice_id") var invoiceId: String? = null,
    @Expose @SerializedName("company_name") var companyName: String? = null,
    @Expose @SerializedName("vat") var vat: String? = null,
    @Expose @SerializedName("tax_dept") var taxDept: String? = null,
    @Expose @SerializedName("company_address") var companyAddress: String? = null,
    @Transient var isSelected: Boolean = false
) : Parcelable

/** Answer of the invoice endpoints: the list (on GET) and, set by the app, which action succeeded. */
class InvoiceResponse : BaseResponse() {
    @Expose @SerializedName("invoices") val invoices: List<Invoice?>? = null
    @Transient var invoiceStatus: InvoiceStatusType? = null
}

/** Which invoice action an answer belongs to; success is set when that action went through. */
enum class InvoiceStatusType {
    ADD, EDIT, DELETE;

    var success: Boolean = false
}

/** Request of api/customer/getAfmData: looks a company up by its VAT number. */
data class InvoiceVatRequest(
    @Expose @SerializedName("vat") var vat: String? = null
)

/** The company a VAT number belongs to (api/customer/getAfmData). */
class AfmDataResponse : BaseResponse() {
    @Expose @SerializedName("company_name") var companyName: String? = null
    @Expose @SerializedName("tax_dept") var taxDept: String? = null
    @Expose @SerializedName("company_address") var companyAddress: String? = null
}
