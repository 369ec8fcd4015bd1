package databinding

import android.view.View
import androidx.databinding.ViewDataBinding

abstract class PlainBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {

    override fun executeBindings() {}

    override fun hasPendingBindings(): Boolean = false

    override fun invalidateAll() {}

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
