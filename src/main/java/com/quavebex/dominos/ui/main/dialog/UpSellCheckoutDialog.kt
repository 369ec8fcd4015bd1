/*
 * Builds its layout in code from a parcelable UpSellCheckOut: a title, an optional description,
 * one button per product and a decline button. The answered flag makes each dialog emit exactly
 * one event: the chosen product, or a cancel for the decline button, back or an outside tap.
 */
package com.quavebex.dominos.ui.main.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.UpSellCheckOut
import com.quavebex.dominos.io.models.basket.UpSellProduct
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class UpSellCheckoutDialog : BottomSheetDialogFragment() {

    private val selectionEvents: PublishSubject<UpSellProduct> = PublishSubject.create()
    private val cancelEvents: PublishSubject<Unit> = PublishSubject.create()
    private var answered = false

    fun getSelectionEvents(): Observable<UpSellProduct> = selectionEvents

    fun getCancelEvents(): Observable<Unit> = cancelEvents

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        @Suppress("DEPRECATION")
        val upSell = arguments?.getParcelable<UpSellCheckOut>(ARG_UPSELL)
        // Converts 16 dp to pixels: density 2.0 gives 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = upSell?.title ?: getString(R.string.checkout_upsell_title) })
            upSell?.description?.let { description -> addView(TextView(context).apply { text = description }) }
            upSell?.products.orEmpty().forEach { product ->
                addView(Button(context).apply {
                    // Name and price are joined with two spaces, and nulls are dropped, so both
                    // null gives an empty caption.
                    text = listOfNotNull(product.name, product.price).joinToString("  ")
                    setOnClickListener { answer { selectionEvents.onNext(product) } }
                })
            }
            addView(Button(context).apply {
                id = R.id.upsellDecline
                setText(R.string.checkout_upsell_no)
                setOnClickListener { answer { cancelEvents.onNext(Unit) } }
            })
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Skipped when a button already answered, so no cancel follows a selection.
        if (!answered) {
            answered = true
            cancelEvents.onNext(Unit)
        }
    }

    /**
     * The flag is set before the event is emitted, so a second tap while emitting is ignored; the
     * dismiss proceeds even if the host has already saved its state.
     */
    private fun answer(event: () -> Unit) {
        if (answered) return
        answered = true
        event()
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "UpSellCheckoutDialog"
        private const val ARG_UPSELL = "upsell"

        fun newInstance(upSell: UpSellCheckOut?): UpSellCheckoutDialog =
            UpSellCheckoutDialog().apply { arguments = bundleOf(ARG_UPSELL to upSell) }
    }
}
