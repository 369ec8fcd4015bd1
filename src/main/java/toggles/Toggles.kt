/*
 * Adapts a Kotlin lambda to a CompoundButton's checked-change listener, replacing any earlier
 * listener.
 */
package toggles

import android.widget.CompoundButton

fun CompoundButton.onCheckedChanged(listener: (view: CompoundButton, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { view, isChecked -> listener(view, isChecked) }
}
