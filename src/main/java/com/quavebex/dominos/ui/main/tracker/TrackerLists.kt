/*
 * Gives TrackerFragment's two lists vertical linear layouts and exposes its progress bar; both do
 * nothing, or return null, without a binding.
 */
package com.quavebex.dominos.ui.main.tracker

import androidx.recyclerview.widget.LinearLayoutManager

fun TrackerFragment.setupLists() {
    binding?.let {
        it.lvOrderItems.layoutManager = LinearLayoutManager(requireContext())
        it.lvMultiselectCategories.layoutManager = LinearLayoutManager(requireContext())
    }
}

fun TrackerFragment.progressTarget(): android.view.View? = binding?.pbTrackerProgress
