package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class ToppingItemBinding private constructor(
    root: View,
    @JvmField val toppingCheckBox: CheckBox,
    @JvmField val toppingName: TextView,
    @JvmField val toppingQuantity: TextView,
    @JvmField val toppingPrice: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ToppingItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToppingItemBinding {
            val root = inflater.inflate(R.layout.topping_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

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
