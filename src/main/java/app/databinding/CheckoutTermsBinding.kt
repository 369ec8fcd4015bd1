package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutTermsBinding private constructor(
    root: View,
    @JvmField val termsText: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutTermsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutTermsBinding {
            val root = inflater.inflate(R.layout.checkout_terms, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutTermsBinding =
            CheckoutTermsBinding(
                root,
                root.findViewById(R.id.termsText)
            )
    }
}
