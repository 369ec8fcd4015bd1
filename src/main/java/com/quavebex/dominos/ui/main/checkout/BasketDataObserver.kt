/*
 * Logs basket adapter notifications for full reloads, inserts and removals through Timber and
 * changes nothing; other notifications keep the base no-op behaviour.
 */
package com.quavebex.dominos.ui.main.checkout

import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class BasketDataObserver : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        Timber.d("basket lines reloaded")
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        Timber.d("basket lines inserted: %d at %d", itemCount, positionStart)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        Timber.d("basket lines removed: %d at %d", itemCount, positionStart)
    }
}
