package extensions

import com.google.android.material.textfield.TextInputLayout

/** The text typed in the layout's field, or null when the layout has no field. */
fun TextInputLayout.textValue(): String? = editText?.text?.toString()

/** Replaces the text of the layout's field (its watchers see the change like typed input). */
fun TextInputLayout.setTextValue(value: String) {
    editText?.setText(value)
}
