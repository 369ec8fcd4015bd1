package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quavebex.dominos.R
import databinding.PlainBinding

class BaseLoadingBinding private constructor(
    root: View,
    @JvmField val overlay: FrameLayout
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BaseLoadingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BaseLoadingBinding {
            val root = inflater.inflate(R.layout.base_loading, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): BaseLoadingBinding =
            BaseLoadingBinding(
                root,
                root as FrameLayout
            )
    }
}
