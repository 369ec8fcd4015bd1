package app.pricing

import android.view.View
import java.lang.ref.WeakReference

/**
 * Views a screen animates while it is shown. A screen registers them and calls clear() when it is
 * destroyed, which stops their animations and forgets them (only weak references are kept).
 */
object ViewUtils {

    private val views = mutableListOf<WeakReference<View>>()

    @JvmStatic
    fun register(view: View) {
        views.removeAll { it.get() == null || it.get() === view }
        views.add(WeakReference(view))
    }

    @JvmStatic
    fun clear() {
        views.forEach { it.get()?.clearAnimation() }
        views.clear()
    }

    @JvmStatic
    fun registeredCount(): Int = views.count { it.get() != null }
}
