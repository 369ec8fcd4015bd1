/*
 * Binds the core_web_page layout: inflate builds the view tree, and bind collects two TextViews
 * and a WebView into fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class CoreWebPageBinding private constructor(
    root: View,
    @JvmField val webPageTitle: TextView,
    @JvmField val webPageText: TextView,
    @JvmField val webPageView: WebView
) : PlainBinding(root) {

    companion object {
        /**
         * Passes R.layout.core_web_page, the nullable parent, attachToParent and ::bind to
         * inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CoreWebPageBinding =
            inflateLayout(inflater, R.layout.core_web_page, parent, attachToParent, ::bind)

        /**
         * webPageTitle and webPageText are both TextView, so their ids must follow the constructor
         * order, or the fields swap without any error.
         */
        @JvmStatic
        fun bind(root: View): CoreWebPageBinding =
            CoreWebPageBinding(
                root,
                root.findViewById(R.id.webPageTitle),
                root.findViewById(R.id.webPageText),
                root.findViewById(R.id.webPageView)
            )
    }
}
