package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
        fun inflate(inflater: LayoutInflater): CheckoutAddressCardBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutAddressCardBinding {
            val root = inflater.inflate(R.layout.checkout_address_card, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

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
