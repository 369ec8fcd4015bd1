/*
 * Keeps the RecyclerView with id suggestionsRecycler from the given root as a field; bind looks it
 * up once and throws if the id is absent.
 */
package app.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding

class CheckoutSuggestionsBinding private constructor(
    root: View,
    @JvmField val suggestionsRecycler: RecyclerView
) : PlainBinding(root) {

    companion object {
        @JvmStatic
        fun bind(root: View): CheckoutSuggestionsBinding =
            CheckoutSuggestionsBinding(
                root,
                root.findViewById(R.id.suggestionsRecycler)
            )
    }
}
