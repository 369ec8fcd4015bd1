/*
 * Binds a ProgressBar, a TextView, a RecyclerView and consentsDivider, which is typed only as
 * View, so that id may name any view class.
 */
package app.databinding

import android.view.View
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
        /**
         * Each findViewById takes its type from the matching parameter, so if consentProgress
         * names anything but a ProgressBar, bind fails with a ClassCastException.
         */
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
