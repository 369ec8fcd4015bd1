/*
 * Renders the pan options of a product as checkbox rows and tracks one selected pan, which starts
 * from the product's default spec or else the first combined pan size of the menu. Each bind
 * compares its pan with selectedPan to set the checkmark. Clicking a row or its checkbox pushes
 * the pan into selectionSubject but leaves selectedPan alone, so the subscriber calls
 * setSelectedPan and rebinds the rows for the checkmark to move.
 */
package com.quavebex.dominos.ui.main.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BindingListAdapter
import base.BindingListAdapter.BindingViewHolder
import com.bumptech.glide.Glide
import com.quavebex.dominos.io.models.menu.Pan
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.Spec
import com.quavebex.dominos.io.models.menu.findDefaultPan
import com.quavebex.dominos.io.models.menu.findDefaultSpec
import com.quavebex.dominos.io.models.menu.findPan
import com.quavebex.dominos.io.models.menu.findSelectedCombined
import com.quavebex.dominos.io.models.menu.findSelectedSpec
import managers.MenuController
import app.databinding.DoughItemBinding
import app.pricing.setThrottledClickListener
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Adapter for the product customization pan picker.
 *
 * It keeps track of the currently selected pan and exposes selection events through a subject.
 */
class ProductPanAdapter(
    private val product: Product?,
    private val menuController: MenuController
) : BindingListAdapter() {
    /**
     * A PublishSubject replays nothing, so only subscribers attached before a click receive that
     * pan.
     */
    private val selectionSubject: PublishSubject<Pan> = PublishSubject.create()
    private var selectedPan: Pan?

    init {
        // Resolves the product's default spec to its pan; a null product, or a missing default
        // spec or pan, yields null and falls through to the menu fallback.
        val defaultPan = product
            ?.let(::findDefaultSpec)
            ?.let { it.findDefaultPan(menuController.menu) }

        if (defaultPan != null) {
            selectedPan = defaultPan
        } else {
            // Takes the menu's first combined pan size and resolves it to a pan; if the menu has
            // none, selectedPan stays null and no row is checked.
            val firstCombined = menuController.menu.pansizes?.combined?.firstOrNull()
            selectedPan = firstCombined?.let { it.findPan(menuController.menu) }
        }
    }
    override fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return PanViewHolder(
            DoughItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
    inner class PanViewHolder(binding: DoughItemBinding) :
        BindingViewHolder(binding) {
        override fun bind(item: Any?, position: Int) {
            bindPan(item as Pan?, position)
        }
        fun bindPan(pan: Pan?, position: Int) {
            val b = binding as DoughItemBinding
            Glide.with(itemView.context)
                .load(pan?.imageUrl)
                .placeholder(null)
                .into(b.doughImage)
            // The overlay shows only for a known unavailable pan, so a null item hides it.
            b.disableContainer.visibility = if (pan != null && !pan.isAvailable) View.VISIBLE else View.GONE
            b.doughName.text = pan?.panName
            b.doughDescription.text = pan?.panDescription
            val checkBox = b.doughCheckBox
            val shouldEnablePan = pan?.isAvailable == true
            // Plain equality decides the checkmark, so a null selection also checks a null item.
            val isPanSelected = selectedPan == pan
            checkBox.isEnabled = shouldEnablePan
            checkBox.isChecked = isPanSelected
            // This listener does not check availability itself, but the checkbox was just disabled
            // for unavailable or null pans.
            checkBox.setThrottledClickListener { emitPanSelection(pan) }
            // Row clicks register only for available pans; the else branch clears any listener a
            // recycled row still holds from an earlier pan.
            if (pan?.isAvailable == true) {
                itemView.setThrottledClickListener { emitPanSelectionIfAvailable(pan) }
            } else {
                itemView.setOnClickListener(null)
            }
        }

        private fun emitPanSelection(pan: Pan?) {
            pan?.let(selectionSubject::onNext)
        }

        private fun emitPanSelectionIfAvailable(pan: Pan) {
            if (pan.isAvailable) {
                selectionSubject.onNext(pan)
            }
        }
    }
    fun getMenuController(): MenuController {
        return menuController
    }
    fun getProduct(): Product? {
        return product
    }
    fun getSelectedPan(): Pan? {
        return selectedPan
    }
    /**
     * Maps the selected pan back to its combined menu entry and asks the product for the matching
     * spec; a null product returns null, and a null selection passes null to the lookup.
     */
    fun getSelectedSpec(): Spec? {
        val targetProduct = product ?: return null
        return targetProduct.findSelectedSpec(selectedPan?.let { it.findSelectedCombined(menuController.menu) })
    }

    fun getSelectionSubject(): PublishSubject<Pan> {
        return selectionSubject
    }
    /**
     * Only stores the value; rows already on screen keep their old checkmarks until they are bound
     * again.
     */
    fun setSelectedPan(pan: Pan?) {
        selectedPan = pan
    }
}
