/*
 * Binds a LinearLayout, an ImageView and a TextView from a caller-given root; MenuBinding supplies
 * the view under its basketBar id.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class MenuBasketBarBinding private constructor(
    root: View,
    @JvmField val basketButton: LinearLayout,
    @JvmField val basketIcon: ImageView,
    @JvmField val basketInfoText: TextView
) : PlainBinding(root) {

    companion object {
        /**
         * Each lookup throws on a missing id, so that subtree must contain all three views.
         */
        @JvmStatic
        fun bind(root: View): MenuBasketBarBinding =
            MenuBasketBarBinding(
                root,
                root.findViewById(R.id.basketButton),
                root.findViewById(R.id.basketIcon),
                root.findViewById(R.id.basketInfoText)
            )
    }
}
