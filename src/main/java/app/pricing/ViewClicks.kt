package app.pricing

import com.jakewharton.rxbinding4.view.clicks
import android.annotation.SuppressLint
import android.view.View
import java.util.concurrent.TimeUnit

/**
 * Sets a plain click listener on the view.
 *
 * @param function The callback to execute when the view is clicked
 */
fun View.setClickListener(function: () -> Unit) {
    setOnClickListener { _ -> function.invoke() }
}

/**
 * Sets a throttled click listener on the view using RxJava.
 *
 * This extension prevents rapid successive clicks by throttling the click
 * events with a configurable time window. Only the first click within the
 * time window will trigger the callback.
 *
 * @param throttleTimeMillis The throttle time window in milliseconds (default: 1000ms)
 * @param function The callback to execute when the view is clicked (throttled)
 */
@SuppressLint("CheckResult")
fun View.setThrottledClickListener(throttleTimeMillis: Long = 1000, function: () -> Unit) {
    // Only the first click in each window reaches the callback. The Disposable is discarded, so
    // nothing here ever disposes the subscription.
    clicks()
        .throttleFirst(throttleTimeMillis, TimeUnit.MILLISECONDS)
        .doOnNext { function.invoke() }.subscribe()

}
