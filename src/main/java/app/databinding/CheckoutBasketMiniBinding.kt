package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutBasketMiniBinding private constructor(
    root: View,
    @JvmField val imgBack: ImageView,
    @JvmField val imgNext: ImageView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutBasketMiniBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutBasketMiniBinding {
            val root = inflater.inflate(R.layout.checkout_basket_mini, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutBasketMiniBinding =
            CheckoutBasketMiniBinding(
                root,
                root.findViewById(R.id.imgBack),
                root.findViewById(R.id.imgNext)
            )
    }
}
