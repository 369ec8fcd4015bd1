package databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Base of the hand-written binding classes (app.databinding.*, databinding.*). They are written
 * like generated bindings of plain layouts: no variables, no expressions, so there is never
 * anything to bind or re-bind; getRoot() is the inflated root view.
 */
abstract class PlainBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {

    override fun executeBindings() {}

    override fun hasPendingBindings(): Boolean = false

    override fun invalidateAll() {}

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
