/*
 * Draws a filled horizontal divider under every RecyclerView item except the last. getItemOffsets
 * reserves the space below each item and onDraw paints a rectangle into that space. Both use the
 * same position test.
 */
package decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(
    context: Context,
    color: Int,
    heightDp: Float
) : RecyclerView.ItemDecoration() {

    /**
     * Converts dp to pixels; for example, at density 2.0 a 0.5dp divider becomes 1px.
     */
    private val height: Float = heightDp * context.resources.displayMetrics.density

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // Positions 0 through itemCount-2 get a bottom gap of at least 1px: 0.4px truncates to 0
        // and is raised to 1. The last item, and a view with no adapter position (-1), get no gap.
        outRect.set(0, 0, 0, if (position in 0 until last) height.toInt().coerceAtLeast(1) else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until last) continue
            // Adding translationY keeps the divider under an item while that item is being moved
            // or animated.
            val top = child.bottom.toFloat() + child.translationY
            canvas.drawRect(
                parent.paddingLeft.toFloat(),
                top,
                (parent.width - parent.paddingRight).toFloat(),
                top + height.coerceAtLeast(1f),
                paint
            )
        }
    }
}
