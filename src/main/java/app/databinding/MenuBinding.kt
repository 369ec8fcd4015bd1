/*
 * Binds the menu layout: bind collects thirteen fields, including a TabLayout, a ViewPager2 and
 * three FrameLayouts, and builds a MenuBasketBarBinding on the view under the basketBar id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

/**
 * The field tabLayout is filled from the id tabs, so the field name and the id differ; renaming
 * the layout id means changing that lookup in bind.
 */
class MenuBinding private constructor(
    root: View,
    @JvmField val menuContainer: ConstraintLayout,
    @JvmField val tabLayout: TabLayout,
    @JvmField val headerFilters: FrameLayout,
    @JvmField val filterContainer: LinearLayout,
    @JvmField val filterButton: TextView,
    @JvmField val filterIndicator: View,
    @JvmField val viewPager: ViewPager2,
    @JvmField val basketBar: MenuBasketBarBinding,
    @JvmField val bannerView: LinearLayout,
    @JvmField val bannerText: TextView,
    @JvmField val bannerCloseButton: ImageView,
    @JvmField val basketContainer: FrameLayout,
    @JvmField val flPage: FrameLayout
) : PlainBinding(root) {

    companion object {
        /**
         * Passes R.layout.menu, the nullable parent, attachToParent and ::bind to inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MenuBinding =
            inflateLayout(inflater, R.layout.menu, parent, attachToParent, ::bind)

        /**
         * filterContainer and bannerView are both LinearLayout, and filterButton and bannerText
         * are both TextView. Swapping ids within either pair binds the wrong field without error.
         * filterIndicator may be any View class.
         */
        @JvmStatic
        fun bind(root: View): MenuBinding =
            MenuBinding(
                root,
                root.findViewById(R.id.menuContainer),
                root.findViewById(R.id.tabs),
                root.findViewById(R.id.headerFilters),
                root.findViewById(R.id.filterContainer),
                root.findViewById(R.id.filterButton),
                root.findViewById(R.id.filterIndicator),
                root.findViewById(R.id.viewPager),
                MenuBasketBarBinding.bind(root.findViewById(R.id.basketBar)),
                root.findViewById(R.id.bannerView),
                root.findViewById(R.id.bannerText),
                root.findViewById(R.id.bannerCloseButton),
                root.findViewById(R.id.basketContainer),
                root.findViewById(R.id.flPage)
            )
    }
}
