/*
 * Left swipes on RecyclerView rows mark the row as open and report it, rather than removing it.
 * Open positions are kept in a list, and each change calls notifyItemChanged only for the affected
 * rows, which rebinds them. attachToRecyclerView must run first, or swipe and resetSwipe cannot
 * refresh any rows.
 */
package swipe

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

open class SwipeButtonsHelper(
    protected val context: Context
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    interface OnButtonClickListener {
        fun onClick(position: Int)
    }

    private val openPositions: MutableList<Int> = mutableListOf()
    private var recyclerView: RecyclerView? = null
    private var buttonClickListener: OnButtonClickListener? = null

    /**
     * Returns the live list, so a caller's edits change this helper's state.
     */
    fun getOpenPositions(): MutableList<Int> = openPositions

    fun setButtonClickListener(listener: OnButtonClickListener?) {
        buttonClickListener = listener
    }

    fun attachToRecyclerView(recycler: RecyclerView) {
        recyclerView = recycler
        ItemTouchHelper(this).attachToRecyclerView(recycler)
    }

    /**
     * Subclass hook that runs on every swipe, before the click listener.
     */
    protected open fun onRowOpened(position: Int) {}

    fun swipe(position: Int) {
        // Duplicates are not added. The range check below skips positions the adapter no longer
        // has, for example after rows were removed.
        if (!openPositions.contains(position)) openPositions.add(position)
        onRowOpened(position)
        buttonClickListener?.onClick(position)
        recyclerView?.adapter?.let { adapter ->
            if (position in 0 until adapter.itemCount) adapter.notifyItemChanged(position)
        }
    }

    fun resetSwipe() {
        val adapter = recyclerView?.adapter
        // Iterates over a copy and clears afterwards, so each open row is refreshed once.
        openPositions.toList().forEach { position ->
            if (adapter != null && position in 0 until adapter.itemCount) adapter.notifyItemChanged(position)
        }
        openPositions.clear()
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // NO_POSITION means the row is not bound to an adapter position at the moment, and such
        // swipes are ignored.
        val position = viewHolder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) swipe(position)
    }
}
