/*
 * Binds the image, title, description and overlay inside a product card view that already exists.
 * There is no inflate method, so callers pass in a card view they already hold, as
 * FragmentProductsListBinding.bind does for its two cards.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavebex.dominos.R

class MenuProductCardBinding private constructor(
    root: View,
    @JvmField val image: ImageView,
    @JvmField val title: TextView,
    @JvmField val description: TextView,
    @JvmField val overlay: View
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): MenuProductCardBinding =
            MenuProductCardBinding(
                root,
                root.findViewById(R.id.image),
                root.findViewById(R.id.title),
                root.findViewById(R.id.description),
                root.findViewById(R.id.overlay)
            )
    }
}
