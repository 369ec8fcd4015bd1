/*
 * Binds imgBack and imgNext, both ImageView, from a root it does not inflate itself;
 * CheckoutBinding supplies that root as the view found under its checkoutBasketMini id.
 */
package app.databinding

import android.view.View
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
        fun bind(root: View): CheckoutBasketMiniBinding =
            CheckoutBasketMiniBinding(
                root,
                root.findViewById(R.id.imgBack),
                root.findViewById(R.id.imgNext)
            )
    }
}
