/*
 * Binds the invoice_add_edit layout: bind reads an ImageView, a TextView and two Buttons by id,
 * and wraps the view under the form id in an InvoiceFormBinding.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class InvoiceAddEditBinding private constructor(
    root: View,
    @JvmField val backButton: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val form: InvoiceFormBinding,
    @JvmField val saveButton: Button,
    @JvmField val deleteButton: Button
) : PlainBinding(root) {

    companion object {
        /**
         * Hands R.layout.invoice_add_edit, the nullable parent, attachToParent and ::bind to
         * inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InvoiceAddEditBinding =
            inflateLayout(inflater, R.layout.invoice_add_edit, parent, attachToParent, ::bind)

        /**
         * The nested form binding is built before the constructor runs and searches only under the
         * form view. saveButton and deleteButton are both Button, so their ids must keep
         * constructor order.
         */
        @JvmStatic
        fun bind(root: View): InvoiceAddEditBinding =
            InvoiceAddEditBinding(
                root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.titleText),
                InvoiceFormBinding.bind(root.findViewById(R.id.form)),
                root.findViewById(R.id.saveButton),
                root.findViewById(R.id.deleteButton)
            )
    }
}
