package extensions

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Puts the text into the field and the cursor after it. The field's text watchers (and so its
 * validation streams) see the change like typed input.
 */
fun EditText.setInputText(text: CharSequence?) {
    setText(text)
    setSelection(this.text?.length ?: 0)
}

/** Same as EditText.setInputText, for the layout's edit text; a layout without one is left alone. */
fun TextInputLayout.setInputText(text: CharSequence?) {
    editText?.setInputText(text)
}

/** The layout's text, trimmed; "" when it has no edit text (ACCOUNT: LoyaltyFragment's inputText()). */
fun TextInputLayout.inputText(): String = editText?.text?.toString()?.trim().orEmpty()
