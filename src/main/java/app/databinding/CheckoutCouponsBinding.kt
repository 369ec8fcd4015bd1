/*
 * Gives typed access to a SwitchCompat, a LinearLayout, an EditText, a Button and a RecyclerView,
 * all found under the root passed to bind.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutCouponsBinding private constructor(
    root: View,
    @JvmField val couponsSwitch: SwitchCompat,
    @JvmField val couponsCard: LinearLayout,
    @JvmField val couponInput: EditText,
    @JvmField val addCouponButton: Button,
    @JvmField val couponsRecycler: RecyclerView
) : PlainBinding(root) {

    companion object {
        /**
         * The search covers only root's subtree, so views with these ids outside it are never
         * picked up. If any of the five ids is missing, bind throws.
         */
        @JvmStatic
        fun bind(root: View): CheckoutCouponsBinding =
            CheckoutCouponsBinding(
                root,
                root.findViewById(R.id.couponsSwitch),
                root.findViewById(R.id.couponsCard),
                root.findViewById(R.id.couponInput),
                root.findViewById(R.id.addCouponButton),
                root.findViewById(R.id.couponsRecycler)
            )
    }
}
