package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutPaymentMethodsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutPaymentMethodsBinding {
            val root = inflater.inflate(R.layout.checkout_payment_methods, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutPaymentMethodsBinding =
            CheckoutPaymentMethodsBinding(
                root,
                root.findViewById(R.id.paymentMethodsRecycler),
                root.findViewById(R.id.expandButton)
            )
    }
}
