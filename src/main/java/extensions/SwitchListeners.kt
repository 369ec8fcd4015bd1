/*
 * Adapts a Kotlin lambda to a CompoundButton's checked-change listener, replacing any listener
 * already set.
 */
package extensions

import android.widget.CompoundButton

object SwitchListeners {

    @JvmStatic
    fun setCheckedChangeListener(button: CompoundButton, listener: (CompoundButton, Boolean) -> Unit) {
        button.setOnCheckedChangeListener { view, isChecked -> listener(view, isChecked) }
    }
}
