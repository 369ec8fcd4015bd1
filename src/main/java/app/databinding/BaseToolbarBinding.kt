/*
 * Binds the toolbar layout, exposing the Toolbar found by id under its root.
 */
package app.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.quavebex.dominos.R
import databinding.PlainBinding

class BaseToolbarBinding private constructor(
    root: View,
    @JvmField val toolbar: Toolbar
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): BaseToolbarBinding =
            BaseToolbarBinding(
                root,
                root.findViewById(R.id.toolbar)
            )
    }
}
