/*
 * Binds four TextInputLayouts from a given root; InvoiceAddEditBinding passes it the view with id
 * form.
 */
package app.databinding

import android.view.View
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
        /**
         * All four fields share one type, so any reordering of these ids compiles and runs without
         * error while binding the wrong inputs.
         */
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
