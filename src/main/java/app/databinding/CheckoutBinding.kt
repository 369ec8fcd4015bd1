/*
 * Turns the fragment_checkout layout into one object: inflate builds the view tree, and bind reads
 * each direct view by id and builds a child binding for every included section. Each child binding
 * receives the view found under its own id, so its inner ids are searched only there and may
 * repeat across sections without clashing. The constructor is private, so only inflate and bind
 * create instances.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class CheckoutBinding private constructor(
    root: View,
    @JvmField val deliveryMethodTitle: TextView,
    @JvmField val closeButton: ImageView,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val addressCard: CheckoutAddressCardBinding,
    @JvmField val whenLayout: LinearLayout,
    @JvmField val whenCard: CardView,
    @JvmField val whenText: TextView,
    @JvmField val checkoutCardSwap: CheckoutCardSwapBinding,
    @JvmField val basketList: CheckoutBasketListBinding,
    @JvmField val suggestions: CheckoutSuggestionsBinding,
    @JvmField val coupons: CheckoutCouponsBinding,
    @JvmField val invoice: CheckoutInvoiceBinding,
    @JvmField val donationLayout: CheckoutDonationBinding,
    @JvmField val paymentMethods: CheckoutPaymentMethodsBinding,
    @JvmField val checkoutCardEveryPaySaved: CheckoutCardSavedBinding,
    @JvmField val consents: CheckoutConsentsBinding,
    @JvmField val terms: CheckoutTermsBinding,
    @JvmField val checkoutCardMenuItem: CheckoutCardMenuItemBinding,
    @JvmField val checkoutBasketMini: CheckoutBasketMiniBinding,
    @JvmField val checkoutTxtEdit: TextView,
    @JvmField val basketButtonLayout: CheckoutBasketButtonBinding
) : PlainBinding(root) {

    companion object {
        /**
         * Hands R.layout.fragment_checkout, the nullable parent, attachToParent and ::bind to
         * inflateLayout, which returns the finished CheckoutBinding.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutBinding =
            inflateLayout(inflater, R.layout.fragment_checkout, parent, attachToParent, ::bind)

        /**
         * Arguments are positional and must follow the constructor order. Swapping the ids of two
         * TextViews such as whenText and checkoutTxtEdit compiles and runs with the fields
         * crossed, while swapping ids of different view types compiles but fails with a
         * ClassCastException. A missing id fails the non-null parameter check, so bind never
         * returns a half-filled binding.
         */
        @JvmStatic
        fun bind(root: View): CheckoutBinding =
            CheckoutBinding(
                root,
                root.findViewById(R.id.deliveryMethodTitle),
                root.findViewById(R.id.closeButton),
                root.findViewById(R.id.scrollView),
                CheckoutAddressCardBinding.bind(root.findViewById(R.id.addressCard)),
                root.findViewById(R.id.whenLayout),
                root.findViewById(R.id.whenCard),
                root.findViewById(R.id.whenText),
                CheckoutCardSwapBinding.bind(root.findViewById(R.id.checkoutCardSwap)),
                CheckoutBasketListBinding.bind(root.findViewById(R.id.basketList)),
                CheckoutSuggestionsBinding.bind(root.findViewById(R.id.suggestions)),
                CheckoutCouponsBinding.bind(root.findViewById(R.id.coupons)),
                CheckoutInvoiceBinding.bind(root.findViewById(R.id.invoice)),
                CheckoutDonationBinding.bind(root.findViewById(R.id.donationLayout)),
                CheckoutPaymentMethodsBinding.bind(root.findViewById(R.id.paymentMethods)),
                CheckoutCardSavedBinding.bind(root.findViewById(R.id.checkoutCardEveryPaySaved)),
                CheckoutConsentsBinding.bind(root.findViewById(R.id.consents)),
                CheckoutTermsBinding.bind(root.findViewById(R.id.terms)),
                CheckoutCardMenuItemBinding.bind(root.findViewById(R.id.checkoutCardMenuItem)),
                CheckoutBasketMiniBinding.bind(root.findViewById(R.id.checkoutBasketMini)),
                root.findViewById(R.id.checkoutTxtEdit),
                CheckoutBasketButtonBinding.bind(root.findViewById(R.id.basketButtonLayout))
            )
    }
}
