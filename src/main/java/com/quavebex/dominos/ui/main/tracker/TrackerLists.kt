package com.quavebex.dominos.ui.main.tracker

import androidx.recyclerview.widget.LinearLayoutManager

/** Lays the tracker's lists out top to bottom; the items list gets its adapter once an order arrives. */
fun TrackerFragment.setupLists() {
    binding?.let {
        it.lvOrderItems.layoutManager = LinearLayoutManager(requireContext())
        it.lvMultiselectCategories.layoutManager = LinearLayoutManager(requireContext())
    }
}

/** The tracker's progress indicator, which ProgressManager shows while the order has just started. */
fun TrackerFragment.progressTarget(): android.view.View? = binding?.pbTrackerProgress
