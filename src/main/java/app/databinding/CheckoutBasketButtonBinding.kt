/*
 * Binds the checkout basket button: its clickable container, label and total text, all looked up
 * by id under the root. A layout without any of these ids makes bind throw rather than return a
 * partial binding.
 */
package app.databinding

import android.view.View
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
        fun bind(root: View): CheckoutBasketButtonBinding =
            CheckoutBasketButtonBinding(
                root,
                root.findViewById(R.id.basketButton),
                root.findViewById(R.id.basketButtonText),
                root.findViewById(R.id.basketTotal)
            )
    }
}
