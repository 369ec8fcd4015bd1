/*
 * Wraps the topping_item layout and four of its views, a check box and three text views, so
 * callers get typed access to them. inflate hands the layout to inflateLayout together with bind,
 * and bind can also be called directly on a root that is already inflated.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class ToppingItemBinding private constructor(
    root: View,
    @JvmField val toppingCheckBox: CheckBox,
    @JvmField val toppingName: TextView,
    @JvmField val toppingQuantity: TextView,
    @JvmField val toppingPrice: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToppingItemBinding =
            inflateLayout(inflater, R.layout.topping_item, parent, attachToParent, ::bind)

        /**
         * bind looks each view up by id on the given root, so the root must come from a layout
         * that holds all four ids.
         */
        @JvmStatic
        fun bind(root: View): ToppingItemBinding =
            ToppingItemBinding(
                root,
                root.findViewById(R.id.toppingCheckBox),
                root.findViewById(R.id.toppingName),
                root.findViewById(R.id.toppingQuantity),
                root.findViewById(R.id.toppingPrice)
            )
    }
}
