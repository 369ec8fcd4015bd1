/*
 * Bottom sheet built in code with a phone field prefilled from its argument. Confirm trims the
 * input and, if it is non-empty, emits it once and dismisses. Empty input puts an error on the
 * field and keeps the sheet open. Closing any other way emits nothing.
 */
package com.quavebex.dominos.ui.main.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class UpdateProfilePhoneDialog : BottomSheetDialogFragment() {

    private val phoneEvents: PublishSubject<String> = PublishSubject.create()

    fun getPhoneEvents(): Observable<String> = phoneEvents

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Converts 16 dp to pixels: density 3.0 gives 48 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val phoneInput = EditText(context).apply {
            // With an id, the framework can save and restore the typed text with the view
            // hierarchy.
            id = R.id.updatePhoneInput
            inputType = InputType.TYPE_CLASS_PHONE
            setHint(R.string.checkout_phone_hint)
            // A missing or null phone leaves the field empty.
            setText(arguments?.getString(ARG_PHONE).orEmpty())
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.checkout_phone_title) })
            addView(phoneInput)
            addView(Button(context).apply {
                setText(R.string.checkout_phone_confirm)
                setOnClickListener {
                    // Example: "  555 " becomes "555", while spaces alone become empty and show
                    // the error.
                    val phone = phoneInput.text?.toString()?.trim().orEmpty()
                    if (phone.isEmpty()) {
                        phoneInput.error = getString(R.string.error_form_empty_text)
                    } else {
                        phoneEvents.onNext(phone)
                        dismissAllowingStateLoss()
                    }
                }
            })
        }
    }

    companion object {
        const val TAG = "UpdateProfilePhoneDialog"
        private const val ARG_PHONE = "phone"

        fun newInstance(phone: String?): UpdateProfilePhoneDialog =
            UpdateProfilePhoneDialog().apply { arguments = bundleOf(ARG_PHONE to phone) }
    }
}
