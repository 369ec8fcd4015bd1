package extensions

import android.widget.CompoundButton

/** Checked-change listeners for switches, replacing any listener set before. */
object SwitchListeners {

    @JvmStatic
    fun setCheckedChangeListener(button: CompoundButton, listener: (CompoundButton, Boolean) -> Unit) {
        button.setOnCheckedChangeListener { view, isChecked -> listener(view, isChecked) }
    }
}
