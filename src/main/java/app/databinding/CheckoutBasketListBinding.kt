/*
 * Keeps the RecyclerView with id basketRecycler from the given root as a field; bind does the
 * search once, so later reads need no view lookup.
 */
package app.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutBasketListBinding private constructor(
    root: View,
    @JvmField val basketRecycler: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): CheckoutBasketListBinding =
            CheckoutBasketListBinding(
                root,
                root.findViewById(R.id.basketRecycler)
            )
    }
}
