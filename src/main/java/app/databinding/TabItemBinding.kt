package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class TabItemBinding private constructor(
    root: View,
    @JvmField val tabImage: ImageView,
    @JvmField val tabTitle: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TabItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TabItemBinding {
            val root = inflater.inflate(R.layout.tab_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): TabItemBinding =
            TabItemBinding(root, root.findViewById(R.id.tabImage), root.findViewById(R.id.tabTitle))
    }
}
