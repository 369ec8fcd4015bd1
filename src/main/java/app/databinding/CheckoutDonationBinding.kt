package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutDonationBinding private constructor(
    root: View,
    @JvmField val donationImage: ImageView,
    @JvmField val donationTitle: TextView,
    @JvmField val donationDescription: TextView,
    @JvmField val donationOptions: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutDonationBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutDonationBinding {
            val root = inflater.inflate(R.layout.checkout_donation, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutDonationBinding =
            CheckoutDonationBinding(
                root,
                root.findViewById(R.id.donationImage),
                root.findViewById(R.id.donationTitle),
                root.findViewById(R.id.donationDescription),
                root.findViewById(R.id.donationOptions)
            )
    }
}
