package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutBasketListBinding private constructor(
    root: View,
    @JvmField val basketRecycler: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutBasketListBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutBasketListBinding {
            val root = inflater.inflate(R.layout.checkout_basket_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutBasketListBinding =
            CheckoutBasketListBinding(
                root,
                root.findViewById(R.id.basketRecycler)
            )
    }
}
