/*
 * Offers swapping to another product, read from a parcelable argument. Swap emits that
 * SwapProduct, keep emits Unit, and both dismiss. Back or an outside tap emits nothing, so
 * subscribers cannot count on getting an event.
 */
package com.quavebex.dominos.ui.main.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.SwapProduct
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class UpSellDialog : BottomSheetDialogFragment() {

    private val swapSubject = PublishSubject.create<SwapProduct>()
    private val keepSubject = PublishSubject.create<Unit>()

    companion object {
        private const val ARG_SWAP = "swap_product"

        fun newInstance(swapProduct: SwapProduct): UpSellDialog =
            UpSellDialog().apply { arguments = bundleOf(ARG_SWAP to swapProduct) }

        fun dialogTag(): String = "UpSellDialog"
    }

    fun swapSelections(): Observable<SwapProduct> = swapSubject

    fun keepSelections(): Observable<Unit> = keepSubject

    /**
     * Only delegates to show with the given manager and tag.
     */
    fun showDialog(fragmentManager: FragmentManager, tag: String) {
        show(fragmentManager, tag)
    }

    @Suppress("DEPRECATION")
    private fun swapProduct(): SwapProduct? = arguments?.getParcelable(ARG_SWAP)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.menu_upsell_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an argument, a default SwapProduct is shown with whatever its fields hold.
        val swap = swapProduct() ?: SwapProduct()
        view.findViewById<TextView>(R.id.upSellTitle).text = swap.title
        view.findViewById<TextView>(R.id.upSellDescription).text = swap.description
        view.findViewById<TextView>(R.id.upSellPrice).text = swap.price
        // Glide.with(view) ties the image load to the view's lifecycle.
        Glide.with(view).load(swap.imageUrl).into(view.findViewById<ImageView>(R.id.upSellImage))
        view.findViewById<View>(R.id.upSellSwap).setOnClickListener {
            swapSubject.onNext(swap)
            dismiss()
        }
        view.findViewById<View>(R.id.upSellKeep).setOnClickListener {
            keepSubject.onNext(Unit)
            dismiss()
        }
    }
}
