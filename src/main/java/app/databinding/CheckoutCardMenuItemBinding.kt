package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutCardMenuItemBinding private constructor(
    root: View
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutCardMenuItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutCardMenuItemBinding {
            val root = inflater.inflate(R.layout.checkout_card_menu_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutCardMenuItemBinding =
            CheckoutCardMenuItemBinding(
                root
            )
    }
}
