/*
 * Binds a menu_product_item view. inflate builds it through inflateLayout, and bind picks up its
 * image, name, description and price views as fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavebex.dominos.R

class MenuProductItemBinding private constructor(
    root: View,
    @JvmField val productImage: ImageView,
    @JvmField val productName: TextView,
    @JvmField val productDescription: TextView,
    @JvmField val productPrice: TextView
) : PlainBinding(root) {

    companion object {
        /**
         * parent is always given to the inflater so it can supply layout params, but the view is
         * added to parent only when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MenuProductItemBinding =
            inflateLayout(inflater, R.layout.menu_product_item, parent, attachToParent, ::bind)

        @JvmStatic
        fun bind(root: View): MenuProductItemBinding =
            MenuProductItemBinding(
                root,
                root.findViewById(R.id.productImage),
                root.findViewById(R.id.productName),
                root.findViewById(R.id.productDescription),
                root.findViewById(R.id.productPrice)
            )
    }
}
