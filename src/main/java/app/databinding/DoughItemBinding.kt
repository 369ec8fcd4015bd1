/*
 * Binds the dough_item layout: inflate creates the view tree, and bind gathers an ImageView, two
 * TextViews, a CheckBox and a plain View into fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class DoughItemBinding private constructor(
    root: View,
    @JvmField val doughImage: ImageView,
    @JvmField val disableContainer: View,
    @JvmField val doughName: TextView,
    @JvmField val doughDescription: TextView,
    @JvmField val doughCheckBox: CheckBox
) : PlainBinding(root) {

    companion object {
        /**
         * Hands R.layout.dough_item, the nullable parent, attachToParent and ::bind to
         * inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DoughItemBinding =
            inflateLayout(inflater, R.layout.dough_item, parent, attachToParent, ::bind)

        /**
         * disableContainer is typed only as View, so any view class may carry that id. doughName
         * and doughDescription are both TextView and must stay in constructor order, because
         * swapping them raises no error.
         */
        @JvmStatic
        fun bind(root: View): DoughItemBinding =
            DoughItemBinding(
                root,
                root.findViewById(R.id.doughImage),
                root.findViewById(R.id.disableContainer),
                root.findViewById(R.id.doughName),
                root.findViewById(R.id.doughDescription),
                root.findViewById(R.id.doughCheckBox)
            )
    }
}
