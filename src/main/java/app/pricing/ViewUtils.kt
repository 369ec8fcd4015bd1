/*
 * Keeps weak references to registered views, so clear can stop their animations without keeping
 * the views alive.
 */
package app.pricing

import android.view.View
import java.lang.ref.WeakReference

object ViewUtils {

    private val views = mutableListOf<WeakReference<View>>()

    @JvmStatic
    fun register(view: View) {
        // Drops entries whose view has been collected and any earlier entry for the same view, so
        // each live view appears only once.
        views.removeAll { it.get() == null || it.get() === view }
        views.add(WeakReference(view))
    }

    @JvmStatic
    fun clear() {
        views.forEach { it.get()?.clearAnimation() }
        views.clear()
    }
}
