/*
 * Binds the loading overlay, whose root view is itself the overlay FrameLayout.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import databinding.PlainBinding

class BaseLoadingBinding private constructor(
    root: View,
    @JvmField val overlay: FrameLayout
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): BaseLoadingBinding =
            BaseLoadingBinding(
                root,
                root as FrameLayout
            )
    }
}
