/*
 * Binds the fragment_sign_in layout, exposing two TextInputEditTexts, a TextView, a ProgressBar
 * and two Buttons as fields that bind sets once.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class FragmentSignInBinding private constructor(
    root: View,
    @JvmField val emailEditText: TextInputEditText,
    @JvmField val passwordEditText: TextInputEditText,
    @JvmField val tvSignInError: TextView,
    @JvmField val signInProgress: ProgressBar,
    @JvmField val signInButton: Button,
    @JvmField val socialSignInButton: Button
) : PlainBinding(root) {

    companion object {
        /**
         * Forwards R.layout.fragment_sign_in, the nullable parent, attachToParent and ::bind to
         * inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignInBinding =
            inflateLayout(inflater, R.layout.fragment_sign_in, parent, attachToParent, ::bind)

        /**
         * emailEditText and passwordEditText share a type, as do signInButton and
         * socialSignInButton. An id swapped within either pair binds without error to the wrong
         * field, while a missing id makes bind throw.
         */
        @JvmStatic
        fun bind(root: View): FragmentSignInBinding =
            FragmentSignInBinding(
                root,
                root.findViewById(R.id.emailEditText),
                root.findViewById(R.id.passwordEditText),
                root.findViewById(R.id.tvSignInError),
                root.findViewById(R.id.signInProgress),
                root.findViewById(R.id.signInButton),
                root.findViewById(R.id.socialSignInButton)
            )
    }
}
