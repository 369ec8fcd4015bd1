package com.quavebex.dominos.ui.main.checkout

import android.content.Context
import swipe.SwipeButtonsHelper

/**
 * The checkout basket's swipe: an opened row is reported to the basket adapter's swiped positions
 * and its button removes the line (BasketItemClickListener).
 */
class CheckoutSwipeButtonsHelper(
    private val fragment: CheckoutDialogFragment,
    context: Context
) : SwipeButtonsHelper(context) {

    init {
        setButtonClickListener(BasketItemClickListener(fragment, this))
    }

    override fun onRowOpened(position: Int) {
        fragment.getBasketAdapter().getSwipedPositions().onNext(position)
    }
}
