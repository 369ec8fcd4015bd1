/*
 * A full-screen bottom sheet that lists country codes, filters them from a debounced search bar,
 * and reports a tapped code to a listener before dismissing. onViewCreated loads the full list
 * once into countryCodes, which stays the unfiltered source. Every filter or reset builds a fresh
 * adapter from that list or a subset of it. A selection is delivered only if setListener was
 * called before the tap.
 */
package com.quavebex.dominos.ui.main.profile.details.countryCode

import adapters.CountryCodeAdapter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.countryCode.CountryCode
import com.quavebex.dominos.ui.base.MvpView
import com.quavebex.dominos.ui.base.dialog.BaseBottomSheetDialogFragment
import app.databinding.CountryCodesFragmentBinding
import decorations.DividerDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.CountryCodeUtils
import app.pricing.setThrottledClickListener
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class CountryCodesFragment :
   BaseBottomSheetDialogFragment<CountryCodesFragmentBinding, Any, Presenter>(),
   MvpView {
   private var listener: OnCountryCodeSelectedListener? = null
   private var adapter: CountryCodeAdapter? = null
   /**
    * The full list that every filter and reset starts from. It is never replaced by a filtered
    * result.
    */
   private var countryCodes: List<CountryCode> = mutableListOf()
   override val viewModel by viewModel<Presenter>()

   override fun isFullScreen(): Boolean {
      return true
   }

   override fun inflateBinding(
      inflater: LayoutInflater, container: ViewGroup?
   ): CountryCodesFragmentBinding {
      return CountryCodesFragmentBinding.inflate(inflater, container, false)
   }

   fun providePresenter(): Presenter {
      return viewModel
   }

   override fun onViewCreated() {
      super.onViewCreated()
      initPresenter()
      // Clears any adapter left from an earlier view, before a new one is built below.
      adapter?.clear()
      clearSearchText()
      // RxBinding's textChanges emits the current text on subscribe, so the cleared empty text
      // later arrives at filterCountryCodes and resets to the full list.
      setupListeners()
      countryCodes =
         CountryCodeUtils.getCountryCodes(requireContext())
      showCountryCodes(countryCodes)
   }

   private fun initPresenter() {
      providePresenter()
   }

   private fun showCountryCodes(countryCodes: List<CountryCode>) {
      // Each call builds a new adapter with its own click subscription; the divider decoration is
      // added to the list once.
      adapter =
         CountryCodeAdapter().apply {
            // toList gives the adapter its own copy of the list passed in.
            setItems(countryCodes.toList())
            itemClicks().doOnNext {
               onCountryCodeClicked(it)
            }.subscribe()
         }

      binding?.countryCodesList?.let { recyclerView ->
         recyclerView.adapter = adapter
         if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
            DividerDecoration(
               recyclerView.context, ContextCompat.getColor(recyclerView.context, R.color.strokeColor), 1.0f
            )
         )
      }
   }

   private fun setupListeners() {
      val binding = binding ?: return
      // Changes less than 500 ms apart collapse into one query, and a query equal to the previous
      // one is skipped.
      compositeDisposable.add(binding.countrySearchBar.textChanges()
         .map { it.toString() }.debounce(500, TimeUnit.MILLISECONDS).distinctUntilChanged()
         .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            filterCountryCodes(binding, it)
         })
      // A tap on the end drawable of the search bar shows the full list again
      binding.countrySearchBar.setOnTouchListener { _, event ->
         val drawableEnd = 2
         // Index 2 of compoundDrawables is the right-hand drawable; the array order is left, top,
         // right, bottom.
         if (event.action == MotionEvent.ACTION_DOWN && binding.countrySearchBar.compoundDrawables[drawableEnd] != null) {
            // A touch counts as a tap on the icon when its x lies within the drawable's width of
            // the bar's right edge.
            if (event.rawX >= binding.countrySearchBar.right - binding.countrySearchBar.compoundDrawables[drawableEnd].bounds.width()) {
               showCountryCodes(countryCodes)
            }
         }
         // Returning false lets the touch still reach the text field for focus and cursor
         // handling.
         false
      }

      binding.headerCancelButton.setThrottledClickListener { dismiss() }
   }

   private fun filterCountryCodes(binding: CountryCodesFragmentBinding, query: String?) {
      // An empty or null query restores the full list and hides the keyboard.
      if (query.isNullOrEmpty()) {
         showList()
         showCountryCodes(countryCodes)
         hideKeyboard(binding.countrySearchBar)
         return
      }
      val filteredList = mutableListOf<CountryCode>()
      for (countryCode in countryCodes) {
         // The query is upper-cased for the name and country checks, but the code must match
         // exactly. For example, "ger" matches a name containing "GER" or country "GER", while a
         // code matches only when equal to "ger".
         if (countryCode.name?.contains(query.uppercase(Locale.ROOT)) == true || countryCode.code == query || countryCode.country == query.uppercase(
               Locale.ROOT
            )
         ) {
            filteredList.add(countryCode)
         }
      }

      if (filteredList.isNotEmpty()) {
         showList()
         showCountryCodes(filteredList)
      } else {
         // With no match the list is hidden; the previous adapter stays set on it.
         showEmptyState()
      }
   }

   private fun onCountryCodeClicked(countryCode: CountryCode) {
      // If no listener is set, the selection is lost, but the sheet still dismisses.
      listener?.onCountryCodeSelected(countryCode)
      dismiss()
      binding?.countrySearchBar?.let {
         hideKeyboard(it)
      }
   }

   private fun showList() {
      binding?.noResultsView?.visibility = View.GONE
      binding?.countryCodesList?.visibility = View.VISIBLE
   }

   private fun showEmptyState() {
      binding?.noResultsView?.visibility = View.VISIBLE
      binding?.countryCodesList?.visibility = View.GONE
   }

   private fun clearSearchText() {
      binding?.countrySearchBar?.setText("")
   }

   fun setListener(listener: OnCountryCodeSelectedListener) {
      this.listener = listener
   }

   fun interface OnCountryCodeSelectedListener {
      fun onCountryCodeSelected(countryCode: CountryCode)
   }
}
