/*
 * Binds the fragment_profile_detail layout: inflate builds the view tree, and bind fills twelve
 * fields, among them three EditTexts, three Buttons, a ProgressBar and five TextViews.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

/**
 * All fields are set once in the constructor, so a binding made for one root never follows another
 * tree.
 */
class FragmentProfileDetailBinding private constructor(
    root: View,
    @JvmField val tvProfileName: TextView,
    @JvmField val tvProfileEmail: TextView,
    @JvmField val etFirstName: EditText,
    @JvmField val etLastName: EditText,
    @JvmField val etPhone: EditText,
    @JvmField val tvProfileMessage: TextView,
    @JvmField val profileProgress: ProgressBar,
    @JvmField val btnSaveProfile: Button,
    @JvmField val tvConsent: TextView,
    @JvmField val tvConsentError: TextView,
    @JvmField val btnSignOut: Button,
    @JvmField val btnDeleteProfile: Button
) : PlainBinding(root) {

    companion object {
        /**
         * Passes R.layout.fragment_profile_detail, the parent (possibly null), attachToParent and
         * ::bind to inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentProfileDetailBinding =
            inflateLayout(inflater, R.layout.fragment_profile_detail, parent, attachToParent, ::bind)

        /**
         * etFirstName, etLastName and etPhone are all EditText, and btnSaveProfile, btnSignOut and
         * btnDeleteProfile are all Button. Swapping ids within either group throws no exception,
         * so keep each group in constructor order.
         */
        @JvmStatic
        fun bind(root: View): FragmentProfileDetailBinding =
            FragmentProfileDetailBinding(
                root,
                root.findViewById(R.id.tvProfileName),
                root.findViewById(R.id.tvProfileEmail),
                root.findViewById(R.id.etFirstName),
                root.findViewById(R.id.etLastName),
                root.findViewById(R.id.etPhone),
                root.findViewById(R.id.tvProfileMessage),
                root.findViewById(R.id.profileProgress),
                root.findViewById(R.id.btnSaveProfile),
                root.findViewById(R.id.tvConsent),
                root.findViewById(R.id.tvConsentError),
                root.findViewById(R.id.btnSignOut),
                root.findViewById(R.id.btnDeleteProfile)
            )
    }
}
