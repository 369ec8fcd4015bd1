package viewevents

import android.view.View
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.core.Observable

/** View events as Rx streams (RxBinding). */
object RxViews {

    /** The view's clicks; subscribing sets its click listener. */
    fun clicks(view: View): Observable<Unit> = view.clicks()
}
