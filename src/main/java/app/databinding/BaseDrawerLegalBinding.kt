package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class BaseDrawerLegalBinding private constructor(
    root: View,
    @JvmField val dataPrivacyDivider: View,
    @JvmField val legalNoticeItem: TextView,
    @JvmField val dataPrivacyItem: TextView,
    @JvmField val termsItem: TextView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BaseDrawerLegalBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BaseDrawerLegalBinding {
            val root = inflater.inflate(R.layout.base_drawer_legal, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): BaseDrawerLegalBinding =
            BaseDrawerLegalBinding(
                root,
                root.findViewById(R.id.dataPrivacyDivider),
                root.findViewById(R.id.legalNoticeItem),
                root.findViewById(R.id.dataPrivacyItem),
                root.findViewById(R.id.termsItem)
            )
    }
}
