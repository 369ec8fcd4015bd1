/*
 * Base class for hand-written bindings: it satisfies ViewDataBinding with hooks that do nothing,
 * and inflateLayout inflates a layout, optionally attaches it, then passes the root to a bind
 * function.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

abstract class PlainBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {

    override fun executeBindings() {}

    override fun hasPendingBindings(): Boolean = false

    override fun invalidateAll() {}

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}

fun <T> inflateLayout(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean, bind: (View) -> T): T {
    // Inflating with attachToRoot false makes the returned view the layout's own root rather than
    // the parent.
    val root = inflater.inflate(layout, parent, false)
    if (attach) parent?.addView(root)
    return bind(root)
}
