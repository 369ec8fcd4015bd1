/*
 * Two-button bottom sheet configured only by arguments: title, message (HTML by default), button
 * captions and icon visibility. Each outcome emits once on its own subject. Confirm and cancel
 * buttons emit and then dismiss, and back or an outside tap emits a dismiss event. Dismissing from
 * a button does not go through onCancel, so one interaction never produces two events.
 */
package com.quavebex.dominos.ui.main.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class GenericBottomDialog : BottomSheetDialogFragment() {

    /**
     * PublishSubjects drop events with no subscriber, so callers subscribe before the user can
     * act.
     */
    private val confirmEvents = PublishSubject.create<Unit>()
    private val cancelEvents = PublishSubject.create<Unit>()
    private val dismissEvents = PublishSubject.create<Unit>()

    fun getConfirmEvents(): Observable<Unit> = confirmEvents

    fun getCancelEvents(): Observable<Unit> = cancelEvents

    fun getDismissEvents(): Observable<Unit> = dismissEvents

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.core_generic_bottom_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Missing strings show as empty text.
        val message = args.getString(ARG_MESSAGE).orEmpty()
        view.findViewById<TextView>(R.id.genericDialogTitle).text = args.getString(ARG_TITLE).orEmpty()
        // A missing flag means HTML, parsed with FROM_HTML_MODE_LEGACY; otherwise the message is
        // shown as plain text.
        view.findViewById<TextView>(R.id.genericDialogMessage).text =
            if (args.getBoolean(ARG_IS_HTML, true)) HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY) else message
        // The icon is shown unless the argument turns it off.
        view.findViewById<ImageView>(R.id.genericDialogIcon).visibility =
            if (args.getBoolean(ARG_ICON_VISIBILITY, true)) View.VISIBLE else View.GONE
        view.findViewById<Button>(R.id.genericDialogConfirm).apply {
            text = args.getString(ARG_CONFIRM).orEmpty()
            setOnClickListener {
                confirmEvents.onNext(Unit)
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.genericDialogCancel).apply {
            text = args.getString(ARG_CANCEL).orEmpty()
            setOnClickListener {
                cancelEvents.onNext(Unit)
                dismiss()
            }
        }
    }

    /**
     * Fires only when the dialog is cancelled, not on the button paths.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissEvents.onNext(Unit)
    }

    companion object {
        const val TAG = "GenericBottomDialog"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_CONFIRM = "confirm"
        private const val ARG_CANCEL = "cancel"
        private const val ARG_IS_HTML = "is_html"
        private const val ARG_ICON_VISIBILITY = "icon_visibility"

        /**
         * Every argument is written into the bundle, so onViewCreated has a value for each key.
         */
        fun newInstance(
            title: String,
            message: String,
            confirmCaption: String,
            cancelCaption: String,
            isHtml: Boolean = true,
            iconVisibility: Boolean = true
        ): GenericBottomDialog = GenericBottomDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_CONFIRM, confirmCaption)
                putString(ARG_CANCEL, cancelCaption)
                putBoolean(ARG_IS_HTML, isHtml)
                putBoolean(ARG_ICON_VISIBILITY, iconVisibility)
            }
        }
    }
}
