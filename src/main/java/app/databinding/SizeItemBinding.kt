/*
 * Binds the size_item layout: inflate builds the view tree, and bind gathers a plain View, an
 * ImageView, a LinearLayout and a TextView into fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class SizeItemBinding private constructor(
    root: View,
    @JvmField val overlayView: View,
    @JvmField val sizeImage: ImageView,
    @JvmField val sizeContainer: LinearLayout,
    @JvmField val sizeName: TextView
) : PlainBinding(root) {

    companion object {
        /**
         * Forwards R.layout.size_item, the nullable parent, attachToParent and ::bind to
         * inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SizeItemBinding =
            inflateLayout(inflater, R.layout.size_item, parent, attachToParent, ::bind)

        /**
         * overlayView is typed only as View, so its id may name any view class. The other three
         * lookups cast to their field types and throw on a mismatch.
         */
        @JvmStatic
        fun bind(root: View): SizeItemBinding =
            SizeItemBinding(
                root,
                root.findViewById(R.id.overlayView),
                root.findViewById(R.id.sizeImage),
                root.findViewById(R.id.sizeContainer),
                root.findViewById(R.id.sizeName)
            )
    }
}
