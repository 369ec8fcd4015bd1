/*
 * Binds an ImageView, two TextViews and a RecyclerView from one subtree and keeps them as fields
 * for the life of the binding.
 */
package app.databinding

import android.view.View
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
        /**
         * donationTitle and donationDescription share the TextView type, so swapping their ids
         * raises no error; each field would simply hold the other view.
         */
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
