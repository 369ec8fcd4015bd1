/*
 * Binds the product_details layout: bind fills thirteen fields from views under the root, namely
 * six TextViews, two Spinners, three RecyclerViews, a LinearLayout and a Button.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

/**
 * firstHalf and secondHalf are both Spinner, and sizesRecycler, pansRecycler and toppingsRecycler
 * are all RecyclerView. An id placed in the wrong slot among these compiles and runs with no
 * error, so the argument order must match this list.
 */
class ProductDetailsBinding private constructor(
    root: View,
    @JvmField val productName: TextView,
    @JvmField val productDescription: TextView,
    @JvmField val halvesContainer: LinearLayout,
    @JvmField val firstHalf: Spinner,
    @JvmField val secondHalf: Spinner,
    @JvmField val sizesLabel: TextView,
    @JvmField val sizesRecycler: RecyclerView,
    @JvmField val pansLabel: TextView,
    @JvmField val pansRecycler: RecyclerView,
    @JvmField val toppingsLabel: TextView,
    @JvmField val toppingsRecycler: RecyclerView,
    @JvmField val totalPrice: TextView,
    @JvmField val addButton: Button
) : PlainBinding(root) {

    companion object {
        /**
         * Hands R.layout.product_details, the nullable parent, attachToParent and ::bind to
         * inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ProductDetailsBinding =
            inflateLayout(inflater, R.layout.product_details, parent, attachToParent, ::bind)

        /**
         * The thirteen lookups run in order inside one call. A missing id or a view of another
         * class stops bind with an exception before any binding exists.
         */
        @JvmStatic
        fun bind(root: View): ProductDetailsBinding =
            ProductDetailsBinding(
                root,
                root.findViewById(R.id.productName),
                root.findViewById(R.id.productDescription),
                root.findViewById(R.id.halvesContainer),
                root.findViewById(R.id.firstHalf),
                root.findViewById(R.id.secondHalf),
                root.findViewById(R.id.sizesLabel),
                root.findViewById(R.id.sizesRecycler),
                root.findViewById(R.id.pansLabel),
                root.findViewById(R.id.pansRecycler),
                root.findViewById(R.id.toppingsLabel),
                root.findViewById(R.id.toppingsRecycler),
                root.findViewById(R.id.totalPrice),
                root.findViewById(R.id.addButton)
            )
    }
}
