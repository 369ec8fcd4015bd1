/*
 * Binds the fragment_loyalty layout through inflate or bind, gathering fifteen views of seven
 * classes into fields. mobileEditText is looked up by its own id, separately from the
 * TextInputLayout mobileInput, so both ids must exist in the layout or bind throws.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

/**
 * ibBack is an ImageButton, while ibHome2 is declared as a Button. ImageButton is not a Button
 * subclass, so each id must name a view of its own declared class, or bind fails with a
 * ClassCastException.
 */
class FragmentLoyaltyBinding private constructor(
    root: View,
    @JvmField val ibBack: ImageButton,
    @JvmField val flLf: FrameLayout,
    @JvmField val tvPrivacyText: TextView,
    @JvmField val birthdayInput: TextInputLayout,
    @JvmField val vBirthday2: TextView,
    @JvmField val lCountryTv: TextView,
    @JvmField val bCountryCode: Button,
    @JvmField val mobileInput: TextInputLayout,
    @JvmField val mobileEditText: TextInputEditText,
    @JvmField val cbTerms: CheckBox,
    @JvmField val vMoreTerms: TextView,
    @JvmField val bAccept: Button,
    @JvmField val flTf: FrameLayout,
    @JvmField val textTermsTextView: TextView,
    @JvmField val ibHome2: Button
) : PlainBinding(root) {

    companion object {
        /**
         * Sends R.layout.fragment_loyalty, the nullable parent, attachToParent and ::bind to
         * inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLoyaltyBinding =
            inflateLayout(inflater, R.layout.fragment_loyalty, parent, attachToParent, ::bind)

        /**
         * The five TextView ids (tvPrivacyText, vBirthday2, lCountryTv, vMoreTerms,
         * textTermsTextView) can be reordered without any error. So can the Button ids
         * bCountryCode, bAccept and ibHome2. The id order must therefore mirror the constructor
         * exactly.
         */
        @JvmStatic
        fun bind(root: View): FragmentLoyaltyBinding =
            FragmentLoyaltyBinding(
                root,
                root.findViewById(R.id.ibBack),
                root.findViewById(R.id.flLf),
                root.findViewById(R.id.tvPrivacyText),
                root.findViewById(R.id.birthdayInput),
                root.findViewById(R.id.vBirthday2),
                root.findViewById(R.id.lCountryTv),
                root.findViewById(R.id.bCountryCode),
                root.findViewById(R.id.mobileInput),
                root.findViewById(R.id.mobileEditText),
                root.findViewById(R.id.cbTerms),
                root.findViewById(R.id.vMoreTerms),
                root.findViewById(R.id.bAccept),
                root.findViewById(R.id.flTf),
                root.findViewById(R.id.textTermsTextView),
                root.findViewById(R.id.ibHome2)
            )
    }
}
