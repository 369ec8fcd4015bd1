/*
 * Gathers seven views from one subtree into fields that bind fills once: a SwitchCompat, two
 * LinearLayouts, a FrameLayout and three TextViews.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutCardSwapBinding private constructor(
    root: View,
    @JvmField val checkoutCardSwapLayout: LinearLayout,
    @JvmField val statusMessageBackground: FrameLayout,
    @JvmField val txtStatusMessage: TextView,
    @JvmField val pinContainer: LinearLayout,
    @JvmField val swapPrice: TextView,
    @JvmField val txtAddressDetails: TextView,
    @JvmField val swapSwitch: SwitchCompat
) : PlainBinding(root) {

    companion object {
        /**
         * Lookups run against root in constructor order. txtStatusMessage, swapPrice and
         * txtAddressDetails are all TextView, so swapping their ids compiles and runs but leaves
         * each field holding another view.
         */
        @JvmStatic
        fun bind(root: View): CheckoutCardSwapBinding =
            CheckoutCardSwapBinding(
                root,
                root.findViewById(R.id.checkoutCardSwapLayout),
                root.findViewById(R.id.statusMessageBackground),
                root.findViewById(R.id.txtStatusMessage),
                root.findViewById(R.id.pinContainer),
                root.findViewById(R.id.swapPrice),
                root.findViewById(R.id.txtAddressDetails),
                root.findViewById(R.id.swapSwitch)
            )
    }
}
