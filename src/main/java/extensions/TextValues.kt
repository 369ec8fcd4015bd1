/*
 * Reads and writes a TextInputLayout's raw, untrimmed text, and does nothing when there is no
 * EditText.
 */
package extensions

import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.textValue(): String? = editText?.text?.toString()

fun TextInputLayout.setTextValue(value: String) {
    editText?.setText(value)
}
