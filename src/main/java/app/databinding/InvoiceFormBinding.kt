package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputLayout
import com.quavebex.dominos.R
import databinding.PlainBinding

class InvoiceFormBinding private constructor(
    root: View,
    @JvmField val invoiceCompanyInput: TextInputLayout,
    @JvmField val invoiceVatInput: TextInputLayout,
    @JvmField val invoiceTaxInput: TextInputLayout,
    @JvmField val invoiceCityInput: TextInputLayout
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): InvoiceFormBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InvoiceFormBinding {
            val root = inflater.inflate(R.layout.invoice_form, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): InvoiceFormBinding =
            InvoiceFormBinding(
                root,
                root.findViewById(R.id.invoiceCompanyInput),
                root.findViewById(R.id.invoiceVatInput),
                root.findViewById(R.id.invoiceTaxInput),
                root.findViewById(R.id.invoiceCityInput)
            )
    }
}
