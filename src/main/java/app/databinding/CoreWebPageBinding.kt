package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CoreWebPageBinding private constructor(
    root: View,
    @JvmField val webPageTitle: TextView,
    @JvmField val webPageText: TextView,
    @JvmField val webPageView: WebView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CoreWebPageBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CoreWebPageBinding {
            val root = inflater.inflate(R.layout.core_web_page, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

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
