package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quavebex.dominos.R
import databinding.PlainBinding

class FragmentSignInBinding private constructor(
    root: View,
    @JvmField val emailInput: TextInputLayout,
    @JvmField val emailEditText: TextInputEditText,
    @JvmField val passwordInput: TextInputLayout,
    @JvmField val passwordEditText: TextInputEditText,
    @JvmField val tvSignInError: TextView,
    @JvmField val signInProgress: ProgressBar,
    @JvmField val signInButton: Button,
    @JvmField val socialSignInButton: Button
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentSignInBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSignInBinding {
            val root = inflater.inflate(R.layout.fragment_sign_in, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentSignInBinding =
            FragmentSignInBinding(
                root,
                root.findViewById(R.id.emailInput),
                root.findViewById(R.id.emailEditText),
                root.findViewById(R.id.passwordInput),
                root.findViewById(R.id.passwordEditText),
                root.findViewById(R.id.tvSignInError),
                root.findViewById(R.id.signInProgress),
                root.findViewById(R.id.signInButton),
                root.findViewById(R.id.socialSignInButton)
            )
    }
}
