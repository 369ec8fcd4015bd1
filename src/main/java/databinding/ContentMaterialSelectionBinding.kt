/*
 * Hand-written binding for the content_material_selection layout. inflate builds the view tree
 * through inflateLayout and then calls bind. bind looks up the expand button, title, price, arrow,
 * hint, selections text and material recycler, and exposes each as a JVM field so Java callers can
 * read them directly. Beyond that, it adds nothing to PlainBinding's no-op data-binding hooks.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R

class ContentMaterialSelectionBinding private constructor(
    root: View,
    @JvmField val expandButton: LinearLayout,
    @JvmField val title: TextView,
    @JvmField val price: TextView,
    @JvmField val arrow: ImageView,
    @JvmField val hint: TextView,
    @JvmField val selections: TextView,
    @JvmField val materialRecycler: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContentMaterialSelectionBinding =
            inflateLayout(inflater, R.layout.content_material_selection, parent, attachToParent, ::bind)

        /**
         * findViewById searches the whole subtree under root, so the layout must contain every
         * listed id.
         */
        @JvmStatic
        fun bind(root: View): ContentMaterialSelectionBinding =
            ContentMaterialSelectionBinding(
                root,
                root.findViewById(R.id.expandButton),
                root.findViewById(R.id.title),
                root.findViewById(R.id.price),
                root.findViewById(R.id.arrow),
                root.findViewById(R.id.hint),
                root.findViewById(R.id.selections),
                root.findViewById(R.id.materialRecycler)
            )
    }
}
