/*
 * Binds the legal section of the drawer, exposing its divider and three text entries. bind looks
 * each one up by id under the given root.
 */
package app.databinding

import android.view.View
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
