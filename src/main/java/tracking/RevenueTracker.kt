package tracking

import android.content.Context
import timber.log.Timber

class RevenueTracker(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun trackCheckout(amount: Double) = record(CHECKOUT, amount)

    fun trackPurchase(amount: Double) = record(PURCHASE, amount)

    fun count(event: String): Int = prefs.getInt("${event}_count", 0)

    fun total(event: String): Double = prefs.getFloat("${event}_total", 0f).toDouble()

    private fun record(event: String, amount: Double) {
        prefs.edit()
            .putInt("${event}_count", count(event) + 1)
            .putFloat("${event}_total", (total(event) + amount).toFloat())
            .apply()
        Timber.i("revenue: %s %.2f", event, amount)
    }

    companion object {
        const val PREFS = "revenue_tracker"
        const val CHECKOUT = "checkout"
        const val PURCHASE = "purchase"
    }
}
