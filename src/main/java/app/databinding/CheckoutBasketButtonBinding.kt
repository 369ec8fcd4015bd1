package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutBasketButtonBinding private constructor(
    root: View,
    @JvmField val basketButton: LinearLayout,
    @JvmField val basketButtonText: TextView,
    @JvmField val basketTotal: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutBasketButtonBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutBasketButtonBinding {
            val root = inflater.inflate(R.layout.checkout_basket_button, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutBasketButtonBinding =
            CheckoutBasketButtonBinding(
                root,
                root.findViewById(R.id.basketButton),
                root.findViewById(R.id.basketButtonText),
                root.findViewById(R.id.basketTotal)
            )
    }
}
