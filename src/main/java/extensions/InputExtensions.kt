/*
 * Setting text moves the cursor to its end; inputText returns the text trimmed, or empty when
 * there is no EditText.
 */
package extensions

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

fun EditText.setInputText(text: CharSequence?) {
    setText(text)
    setSelection(this.text?.length ?: 0)
}

fun TextInputLayout.setInputText(text: CharSequence?) {
    editText?.setInputText(text)
}

fun TextInputLayout.inputText(): String = editText?.text?.toString()?.trim().orEmpty()
