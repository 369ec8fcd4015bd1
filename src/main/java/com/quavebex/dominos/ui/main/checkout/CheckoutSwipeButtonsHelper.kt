/*
 * Swipe-button helper for checkout basket rows. Button clicks go to a BasketItemClickListener, and
 * each opened row's position is pushed into the basket adapter's swiped-positions stream.
 */
package com.quavebex.dominos.ui.main.checkout

import android.content.Context
import swipe.SwipeButtonsHelper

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
