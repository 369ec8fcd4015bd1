package tracking

import android.content.Context
import timber.log.Timber

/**
 * Records what the user views (menu categories). Events are kept in order, newest last,
 * and logged; [events] lets a caller (or a test) read what was tracked.
 */
class AnalyticsTracker(private val context: Context) {

    private val tracked = mutableListOf<String>()

    val events: List<String>
        get() = synchronized(tracked) { tracked.toList() }

    fun logCategoryView(title: String?) {
        // A category without a title is not worth an event.
        if (title.isNullOrBlank()) return
        record("category_view", title)
    }

    /** A placed order: its id and the calculated total of the basket it was placed with. (CHECKOUT) */
    fun logPurchase(basket: helpers.BasketProvider, orderId: String) {
        record("purchase", "$orderId:${basket.getCalculatedResponse()?.basketTotal ?: 0.0}")
    }

    /** A screen the user opened (ACCOUNT: the loyalty screen's "profile"). */
    fun trackScreen(screenName: String) {
        if (screenName.isBlank()) return
        record("screen_view", screenName)
    }

    private fun record(event: String, value: String) {
        val entry = "$event:$value"
        synchronized(tracked) { tracked.add(entry) }
        Timber.d("analytics %s (%s)", entry, context.packageName)
    }
}
