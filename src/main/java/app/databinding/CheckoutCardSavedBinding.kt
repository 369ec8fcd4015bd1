/*
 * Holds just its root: bind searches no inner views, and the class declares no fields of its own.
 */
package app.databinding

import android.view.View
import databinding.PlainBinding

class CheckoutCardSavedBinding private constructor(
    root: View
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): CheckoutCardSavedBinding =
            CheckoutCardSavedBinding(
                root
            )
    }
}
