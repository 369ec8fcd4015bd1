/*
 * Binds the checkout address card: the card itself, the address and contact text and the
 * change-address button, each found by id under the given root. Since the constructor takes
 * non-null views, a missing id makes bind throw.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutAddressCardBinding private constructor(
    root: View,
    @JvmField val addressCardView: CardView,
    @JvmField val addressText: TextView,
    @JvmField val contactText: TextView,
    @JvmField val changeAddressButton: Button
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): CheckoutAddressCardBinding =
            CheckoutAddressCardBinding(
                root,
                root.findViewById(R.id.addressCardView),
                root.findViewById(R.id.addressText),
                root.findViewById(R.id.contactText),
                root.findViewById(R.id.changeAddressButton)
            )
    }
}
