/*
 * Wraps only the given root; bind does no lookups, and the class declares no view fields of its
 * own.
 */
package app.databinding

import android.view.View
import databinding.PlainBinding

class CheckoutCardMenuItemBinding private constructor(
    root: View
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): CheckoutCardMenuItemBinding =
            CheckoutCardMenuItemBinding(
                root
            )
    }
}
