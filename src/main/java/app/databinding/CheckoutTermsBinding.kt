/*
 * Binds one TextView, termsText, from the given root; bind throws if no view with that id exists
 * under it.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutTermsBinding private constructor(
    root: View,
    @JvmField val termsText: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): CheckoutTermsBinding =
            CheckoutTermsBinding(
                root,
                root.findViewById(R.id.termsText)
            )
    }
}
