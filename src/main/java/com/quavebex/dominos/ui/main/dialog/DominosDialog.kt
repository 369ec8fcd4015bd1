/*
 * Alert dialog built entirely from its arguments bundle: title, message, positive and optional
 * negative caption, and cancelability. Button clicks and cancellation go to the listener. The
 * listener is a plain field set by newInstance, not stored in the bundle, so a recreated dialog
 * has none until one is set again.
 */
package com.quavebex.dominos.ui.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.quavebex.dominos.R

class DominosDialog : DialogFragment() {

    interface DialogListener {
        /**
         * By default the click methods forward to onConfirm and onCancel, so an implementation can
         * override either pair.
         */
        fun onPositiveClick() = onConfirm()

        fun onNegativeClick() = onCancel()

        fun onConfirm() {}

        fun onCancel() {}
    }

    var listener: DialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing flag leaves the dialog cancelable.
        isCancelable = args.getBoolean(ARG_CANCELABLE, true)
        val builder = AlertDialog.Builder(requireContext(), R.style.MyAlertDialogTheme)
            .setTitle(args.getString(ARG_TITLE) ?: getString(R.string.app_name))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_POSITIVE) ?: getString(android.R.string.ok)) { _, _ ->
                listener?.onPositiveClick()
            }
        // The negative button exists only when a caption was given.
        args.getString(ARG_NEGATIVE)?.let { negative ->
            builder.setNegativeButton(negative) { _, _ -> listener?.onNegativeClick() }
        }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back or an outside tap is reported as a negative click, so the listener sees the same
        // event as the negative button.
        listener?.onNegativeClick()
    }

    companion object {
        const val TAG = "DominosDialog"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_CANCELABLE = "cancelable"

        fun newInstance(
            message: String,
            title: String? = null,
            positive: String? = null,
            negative: String? = null,
            cancelable: Boolean = true,
            listener: DialogListener? = null
        ): DominosDialog = DominosDialog().apply {
            // Null captions are stored as null, so the fallbacks in onCreateDialog apply.
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_POSITIVE, positive)
                putString(ARG_NEGATIVE, negative)
                putBoolean(ARG_CANCELABLE, cancelable)
            }
            this.listener = listener
        }
    }
}
