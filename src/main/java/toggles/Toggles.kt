package toggles

import android.widget.CompoundButton

/** Listens to the checked state of a switch or checkbox: the view and its new state. */
fun CompoundButton.onCheckedChanged(listener: (view: CompoundButton, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { view, isChecked -> listener(view, isChecked) }
}
