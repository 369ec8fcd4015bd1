package tracking

import android.content.Context
import timber.log.Timber

class AnalyticsTracker(private val context: Context) {

    fun logCategoryView(title: String?) {
        if (title.isNullOrBlank()) return
        record("category_view", title)
    }

    fun logPurchase(basket: helpers.BasketProvider, orderId: String) {
        record("purchase", "$orderId:${basket.getCalculatedResponse()?.basketTotal ?: 0.0}")
    }

    fun trackScreen(screenName: String) {
        if (screenName.isBlank()) return
        record("screen_view", screenName)
    }

    private fun record(event: String, value: String) {
        Timber.d("analytics %s:%s (%s)", event, value, context.packageName)
    }
}
