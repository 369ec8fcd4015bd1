package viewevents

import android.view.View
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.core.Observable

object RxViews {

    fun clicks(view: View): Observable<Unit> = view.clicks()
}
