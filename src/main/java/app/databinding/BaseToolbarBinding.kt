package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.quavebex.dominos.R
import databinding.PlainBinding

class BaseToolbarBinding private constructor(
    root: View,
    @JvmField val toolbar: Toolbar
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BaseToolbarBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BaseToolbarBinding {
            val root = inflater.inflate(R.layout.base_toolbar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): BaseToolbarBinding =
            BaseToolbarBinding(
                root,
                root.findViewById(R.id.toolbar)
            )
    }
}
