/*
 * Binds the fragment_sign_up_consent layout, holding two TextViews, the LinearLayout
 * consentOptions and a Button as fields that bind fills.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class FragmentSignUpConsentBinding private constructor(
    root: View,
    @JvmField val tvConsentTitle: TextView,
    @JvmField val consentOptions: LinearLayout,
    @JvmField val tvConsentRequired: TextView,
    @JvmField val bConsentContinue: Button
) : PlainBinding(root) {

    companion object {
        /**
         * Passes R.layout.fragment_sign_up_consent, the nullable parent, attachToParent and ::bind
         * to inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignUpConsentBinding =
            inflateLayout(inflater, R.layout.fragment_sign_up_consent, parent, attachToParent, ::bind)

        /**
         * tvConsentTitle and tvConsentRequired are both TextView, so swapping their ids compiles
         * and runs with the fields crossed. consentOptions must be a LinearLayout, or bind throws.
         */
        @JvmStatic
        fun bind(root: View): FragmentSignUpConsentBinding =
            FragmentSignUpConsentBinding(
                root,
                root.findViewById(R.id.tvConsentTitle),
                root.findViewById(R.id.consentOptions),
                root.findViewById(R.id.tvConsentRequired),
                root.findViewById(R.id.bConsentContinue)
            )
    }
}
