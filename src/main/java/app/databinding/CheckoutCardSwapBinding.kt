package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutCardSwapBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutCardSwapBinding {
            val root = inflater.inflate(R.layout.checkout_card_swap, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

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
