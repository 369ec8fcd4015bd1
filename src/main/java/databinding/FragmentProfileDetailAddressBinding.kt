/*
 * Binds the fragment_profile_detail_address form. inflate builds the views through inflateLayout,
 * and bind gathers the labels, the country-code text and button, and the submit button. It also
 * gathers the text input layouts for name, phone, street, number, area, floor, doorbell name and
 * delivery instructions. Values are read and written through each TextInputLayout's inner
 * EditText, for example with the inputText and setInputText extensions. No variables are bound,
 * because PlainBinding turns every data-binding hook into a no-op.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputLayout
import com.quavebex.dominos.R

class FragmentProfileDetailAddressBinding private constructor(
    root: View,
    @JvmField val contentLayout: ConstraintLayout,
    @JvmField val txtLabel2: TextView,
    @JvmField val secondaryView: TextView,
    @JvmField val txtDistrict: TextView,
    @JvmField val tilAddressName: FrameLayout,
    @JvmField val nameInput: TextInputLayout,
    @JvmField val countryCodeText: TextView,
    @JvmField val countryCodeButton: Button,
    @JvmField val phoneInput: TextInputLayout,
    @JvmField val streetInput: TextInputLayout,
    @JvmField val numberInput: TextInputLayout,
    @JvmField val areaInput: TextInputLayout,
    @JvmField val floorInput: TextInputLayout,
    @JvmField val nameOfDoorBellInput: TextInputLayout,
    @JvmField val deliveryInstructionsInput: TextInputLayout,
    @JvmField val submitButton: Button,
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentProfileDetailAddressBinding =
            inflateLayout(inflater, R.layout.fragment_profile_detail_address, parent, attachToParent, ::bind)

        /**
         * Looks up each id once under root, in constructor order. tilAddressName is typed as a
         * plain FrameLayout, so TextInputLayout extensions such as inputText and textValue cannot
         * be called on it, unlike on the other inputs.
         */
        @JvmStatic
        fun bind(root: View): FragmentProfileDetailAddressBinding =
            FragmentProfileDetailAddressBinding(
                root,
                root.findViewById(R.id.contentLayout),
                root.findViewById(R.id.txtLabel2),
                root.findViewById(R.id.secondaryView),
                root.findViewById(R.id.txtDistrict),
                root.findViewById(R.id.tilAddressName),
                root.findViewById(R.id.nameInput),
                root.findViewById(R.id.countryCodeText),
                root.findViewById(R.id.countryCodeButton),
                root.findViewById(R.id.phoneInput),
                root.findViewById(R.id.streetInput),
                root.findViewById(R.id.numberInput),
                root.findViewById(R.id.areaInput),
                root.findViewById(R.id.floorInput),
                root.findViewById(R.id.nameOfDoorBellInput),
                root.findViewById(R.id.deliveryInstructionsInput),
                root.findViewById(R.id.submitButton),
            )
    }
}
