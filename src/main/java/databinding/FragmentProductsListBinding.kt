/*
 * Binds the fragment_products_list layout. inflate builds the tree through inflateLayout, and bind
 * collects the empty-state text, the product recycler and two product cards. Each card gets its
 * own MenuProductCardBinding, so the card's children are reached through myPizzaCard or
 * halfAndHalfCard.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R

class FragmentProductsListBinding private constructor(
    root: View,
    @JvmField val myPizzaCard: MenuProductCardBinding,
    @JvmField val halfAndHalfCard: MenuProductCardBinding,
    @JvmField val emptyText: TextView,
    @JvmField val productsRecyclerView: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentProductsListBinding =
            inflateLayout(inflater, R.layout.fragment_products_list, parent, attachToParent, ::bind)

        @JvmStatic
        fun bind(root: View): FragmentProductsListBinding =
            FragmentProductsListBinding(
                root,
                MenuProductCardBinding.bind(root.findViewById(R.id.myPizzaCard)),
                MenuProductCardBinding.bind(root.findViewById(R.id.halfAndHalfCard)),
                root.findViewById(R.id.emptyText),
                root.findViewById(R.id.productsRecyclerView)
            )
    }
}
