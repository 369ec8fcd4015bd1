/*
 * Holds paymentMethodsRecycler and the ImageView expandButton, both looked up once under the root
 * given to bind.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutPaymentMethodsBinding private constructor(
    root: View,
    @JvmField val paymentMethodsRecycler: RecyclerView,
    @JvmField val expandButton: ImageView
) : PlainBinding(root) {

    companion object {
        /**
         * A missing id or a view of another class makes bind throw, so it never returns a binding
         * with a null field.
         */
        @JvmStatic
        fun bind(root: View): CheckoutPaymentMethodsBinding =
            CheckoutPaymentMethodsBinding(
                root,
                root.findViewById(R.id.paymentMethodsRecycler),
                root.findViewById(R.id.expandButton)
            )
    }
}
