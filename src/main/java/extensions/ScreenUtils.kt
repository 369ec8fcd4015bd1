/*
 * Converts pixels to dp by dividing by the screen density: 300px at 3.0 gives 100dp.
 */
package extensions

import android.content.Context

object ScreenUtils {

    @JvmStatic
    fun pxToDp(px: Int, context: Context): Float = px / context.resources.displayMetrics.density
}
