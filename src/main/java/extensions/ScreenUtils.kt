package extensions

import android.content.Context

/** Conversions between the screen's pixels and density-independent pixels. */
object ScreenUtils {

    /** [px] pixels in dp on this context's screen, e.g. 30 px at density 2.0 is 15 dp. */
    @JvmStatic
    fun pxToDp(px: Int, context: Context): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
