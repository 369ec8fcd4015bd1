/*
 * Time helpers built on a replaceable clock that both now and parseTime read.
 */
package time

import java.util.Calendar

object TimeUtils {

    @JvmStatic
    var clock: () -> Long = { System.currentTimeMillis() }

    @JvmStatic
    fun now(): Long = clock()

    @JvmStatic
    fun parseTime(hhmm: String?): Long {
        val parts = hhmm?.trim()?.split(":") ?: return 0L
        if (parts.size !in 2..3) return 0L
        val hours = parts[0].toIntOrNull() ?: return 0L
        val minutes = parts[1].toIntOrNull() ?: return 0L
        val seconds = if (parts.size == 3) parts[2].toIntOrNull() ?: return 0L else 0
        if (hours !in 0..23 || minutes !in 0..59 || seconds !in 0..59) return 0L
        return Calendar.getInstance().apply {
            timeInMillis = now()
            set(Calendar.HOUR_OF_DAY, hours)
            set(Calendar.MINUTE, minutes)
            set(Calendar.SECOND, seconds)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
