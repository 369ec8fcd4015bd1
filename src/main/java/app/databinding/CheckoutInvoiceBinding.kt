/*
 * Binds a SwitchCompat, a LinearLayout, a RecyclerView and two Buttons, addInvoiceBtnNoList and
 * addInvoiceButton, from the root handed to bind.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutInvoiceBinding private constructor(
    root: View,
    @JvmField val invoiceSwitch: SwitchCompat,
    @JvmField val addInvoiceBtnNoList: Button,
    @JvmField val invoiceCard: LinearLayout,
    @JvmField val invoicesRecycler: RecyclerView,
    @JvmField val addInvoiceButton: Button
) : PlainBinding(root) {

    companion object {
        /**
         * The two Button ids sit in separate argument positions. Swapping them compiles and runs
         * but leaves each field on the other button, so keep the id order matched to the
         * constructor.
         */
        @JvmStatic
        fun bind(root: View): CheckoutInvoiceBinding =
            CheckoutInvoiceBinding(
                root,
                root.findViewById(R.id.invoiceSwitch),
                root.findViewById(R.id.addInvoiceBtnNoList),
                root.findViewById(R.id.invoiceCard),
                root.findViewById(R.id.invoicesRecycler),
                root.findViewById(R.id.addInvoiceButton)
            )
    }
}
