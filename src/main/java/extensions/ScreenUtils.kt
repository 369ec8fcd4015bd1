package extensions

import android.content.Context

object ScreenUtils {

    @JvmStatic
    fun pxToDp(px: Int, context: Context): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
