package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
        fun inflate(inflater: LayoutInflater): ActivityBaseBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityBaseBinding {
            val root = inflater.inflate(R.layout.activity_base, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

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
