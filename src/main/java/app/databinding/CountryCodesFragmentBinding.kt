/*
 * Binds the country_codes_fragment layout: inflate builds the view tree, and bind fills fields for
 * two TextViews, an EditText and a RecyclerView found under the root.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import databinding.PlainBinding
import databinding.inflateLayout

class CountryCodesFragmentBinding private constructor(
    root: View,
    @JvmField val headerCancelButton: TextView,
    @JvmField val countrySearchBar: EditText,
    @JvmField val noResultsView: TextView,
    @JvmField val countryCodesList: RecyclerView,
) : PlainBinding(root) {

    companion object {
        /**
         * Forwards R.layout.country_codes_fragment, the parent (which may be null), attachToParent
         * and ::bind to inflateLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CountryCodesFragmentBinding =
            inflateLayout(inflater, R.layout.country_codes_fragment, parent, attachToParent, ::bind)

        /**
         * headerCancelButton is declared as a TextView, not a Button, and shares that type with
         * noResultsView. Swapping those two ids compiles and runs with the fields crossed, while a
         * missing id makes bind throw.
         */
        @JvmStatic
        fun bind(root: View): CountryCodesFragmentBinding =
            CountryCodesFragmentBinding(
                root,
                root.findViewById(R.id.headerCancelButton),
                root.findViewById(R.id.countrySearchBar),
                root.findViewById(R.id.noResultsView),
                root.findViewById(R.id.countryCodesList),
            )
    }
}
