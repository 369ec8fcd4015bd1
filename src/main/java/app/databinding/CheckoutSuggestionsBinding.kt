package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutSuggestionsBinding private constructor(
    root: View,
    @JvmField val suggestionsRecycler: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CheckoutSuggestionsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckoutSuggestionsBinding {
            val root = inflater.inflate(R.layout.checkout_suggestions, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): CheckoutSuggestionsBinding =
            CheckoutSuggestionsBinding(
                root,
                root.findViewById(R.id.suggestionsRecycler)
            )
    }
}
