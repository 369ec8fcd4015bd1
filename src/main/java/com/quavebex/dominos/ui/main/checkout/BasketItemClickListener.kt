/*
 * Turns a tap on a swipe-revealed button in the basket list into a removal request. It finds the
 * view holder at the tapped position in the fragment's basket recycler and, by holder type, pushes
 * the item or its position into the basket adapter's matching removal stream, whose subscribers in
 * the fragment confirm and carry out the removal.
 */
package com.quavebex.dominos.ui.main.checkout

import adapters.BasketAdapter
import swipe.SwipeButtonsHelper

class BasketItemClickListener(
    private val fragment: CheckoutDialogFragment,
    private val swipeHelper: SwipeButtonsHelper
) : SwipeButtonsHelper.OnButtonClickListener {
    override fun onClick(
        position: Int
    ) {
        // Null when the row is not laid out or the binding is gone; then no branch matches and the
        // tap does nothing.
        val holder = fragment.getBinding()?.basketList?.basketRecycler?.findViewHolderForAdapterPosition(
            position
        )

        // Product rows are identified by adapter position, while combo, extra and dependent rows
        // pass the item itself.
        when (holder) {
            is BasketAdapter.ComboViewHolder ->
                holder.getCombo()?.let { combo ->
                    fragment.getBasketAdapter().getComboRemovals().onNext(
                        combo
                    )
                }
            is BasketAdapter.ProductViewHolder ->
                fragment.getBasketAdapter().getProductRemovals().onNext(
                    position
                )
            is BasketAdapter.ExtraProductViewHolder ->
                holder.getExtraProduct()?.let { extraProduct ->
                    fragment.getBasketAdapter()
                        .getExtraRemovals()
                        .onNext(
                            extraProduct
                        )
                }
            is BasketAdapter.DependentProductViewHolder -> {
                holder.getDependentProduct()?.let { product ->
                    when (product.notRemovable) {
                        // A dependent product flagged as not removable only closes its swipe, and
                        // nothing is emitted.
                        true -> swipeHelper.resetSwipe()
                        else -> {
                            fragment.getBasketHolder().getBasket().dependentItems?.remove(
                                product
                            )
                            fragment.getBasketAdapter().getDependentRemovals().onNext(product)
                        }
                    }
                }
            }
        }
    }
}
