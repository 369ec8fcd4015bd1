/*
 * Binds the base activity layout: the root must be a DrawerLayout, and the toolbar, loading
 * overlay and drawer menu are bound as nested bindings from their container views. Because bind
 * passes each findViewById result straight into non-null constructor parameters, a layout missing
 * any of these ids makes bind throw instead of returning a partial binding.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavebex.dominos.R
import databinding.PlainBinding

class ActivityBaseBinding private constructor(
    root: View,
    @JvmField val drawerLayout: DrawerLayout,
    @JvmField val contentContainer: LinearLayout,
    @JvmField val toolbarLayout: BaseToolbarBinding,
    @JvmField val swipeRefresh: SwipeRefreshLayout,
    @JvmField val fragmentContainer: FrameLayout,
    @JvmField val loadingLayout: BaseLoadingBinding,
    @JvmField val drawerMenu: BaseDrawerMenuBinding
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): ActivityBaseBinding =
            ActivityBaseBinding(
                root,
                root as DrawerLayout,
                root.findViewById(R.id.contentContainer),
                BaseToolbarBinding.bind(root.findViewById(R.id.toolbarLayout)),
                root.findViewById(R.id.swipeRefresh),
                root.findViewById(R.id.fragmentContainer),
                BaseLoadingBinding.bind(root.findViewById(R.id.loadingLayout)),
                BaseDrawerMenuBinding.bind(root.findViewById(R.id.drawerMenu))
            )
    }
}
