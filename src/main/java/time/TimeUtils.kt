package time

import java.util.Calendar

/**
 * Wall-clock helpers in milliseconds since the epoch.
 */
object TimeUtils {

    /** The clock now() reads; tests may replace it. */
    @JvmStatic
    var clock: () -> Long = { System.currentTimeMillis() }

    @JvmStatic
    fun now(): Long = clock()

    /**
     * The moment today (by now()'s date, in the default time zone) at the given "HH:mm" or
     * "HH:mm:ss". A null or unreadable text gives 0, which lies in the past.
     */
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
