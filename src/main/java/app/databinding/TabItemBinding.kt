/*
 * Wraps the tab_item layout's root view together with its image and title views in one object.
 * inflate hands the layout to inflateLayout along with bind, and bind looks both views up by id on
 * the given root.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class TabItemBinding private constructor(
    root: View,
    @JvmField val tabImage: ImageView,
    @JvmField val tabTitle: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TabItemBinding =
            inflateLayout(inflater, R.layout.tab_item, parent, attachToParent, ::bind)

        @JvmStatic
        fun bind(root: View): TabItemBinding =
            TabItemBinding(root, root.findViewById(R.id.tabImage), root.findViewById(R.id.tabTitle))
    }
}
