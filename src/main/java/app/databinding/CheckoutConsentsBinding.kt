package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutConsentsBinding private constructor(
    root: View,
    @JvmField val consentProgress: ProgressBar,
    @JvmField val consentsTitle: TextView,
    @JvmField val consentsDivider: View,
    @JvmField val consentsRecycler: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutConsentsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutConsentsBinding {
            val root = inflater.inflate(R.layout.checkout_consents, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutConsentsBinding =
            CheckoutConsentsBinding(
                root,
                root.findViewById(R.id.consentProgress),
                root.findViewById(R.id.consentsTitle),
                root.findViewById(R.id.consentsDivider),
                root.findViewById(R.id.consentsRecycler)
            )
    }
}
