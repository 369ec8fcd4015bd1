/*
 * Binds the drawer menu: its navigation text items, the nested legal section and the bottom row of
 * contact and social image buttons. Each view is found by id under the given root, and the legal
 * section gets its own binding built from its container view, so both layouts must contain every
 * id or bind throws.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding

class BaseDrawerMenuBinding private constructor(
    root: View,
    @JvmField val accountItem: TextView,
    @JvmField val ordersItem: TextView,
    @JvmField val locationItem: TextView,
    @JvmField val loginItem: TextView,
    @JvmField val cartItem: TextView,
    @JvmField val legalItems: BaseDrawerLegalBinding,
    @JvmField val bottomSection: LinearLayout,
    @JvmField val callButton: ImageView,
    @JvmField val facebookButton: ImageView,
    @JvmField val instagramButton: ImageView,
    @JvmField val mailButton: ImageView,
    @JvmField val twitterButton: ImageView,
    @JvmField val linkedInButton: ImageView,
    @JvmField val youtubeButton: ImageView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): BaseDrawerMenuBinding =
            BaseDrawerMenuBinding(
                root,
                root.findViewById(R.id.accountItem),
                root.findViewById(R.id.ordersItem),
                root.findViewById(R.id.locationItem),
                root.findViewById(R.id.loginItem),
                root.findViewById(R.id.cartItem),
                BaseDrawerLegalBinding.bind(root.findViewById(R.id.legalItems)),
                root.findViewById(R.id.bottomSection),
                root.findViewById(R.id.callButton),
                root.findViewById(R.id.facebookButton),
                root.findViewById(R.id.instagramButton),
                root.findViewById(R.id.mailButton),
                root.findViewById(R.id.twitterButton),
                root.findViewById(R.id.linkedInButton),
                root.findViewById(R.id.youtubeButton)
            )
    }
}
