package dialog

import androidx.fragment.app.FragmentActivity
import com.quavebex.dominos.R
import com.quavebex.dominos.ui.main.dialog.DominosDialog

/**
 * Shows the app's dialogs (DominosDialog) in [activity]. Nothing is shown while the activity is
 * finishing or its state is saved.
 */
class DialogManager(private val activity: FragmentActivity) {

    /** An error message with one button. */
    fun showError(error: String) {
        show(DominosDialog.newInstance(error, positive = activity.getString(android.R.string.ok)))
    }

    /** A message the user closes with its button or back, e.g. a basket the server refused. (CHECKOUT) */
    fun showAlert(message: String) = showMessage(message, true)

    /** A message with one button; [cancelable] lets back or a tap outside close it. */
    fun showMessage(message: String, cancelable: Boolean) {
        show(DominosDialog.newInstance(message, cancelable = cancelable))
    }

    /** A yes/no question; the listener gets the answer. */
    fun showConfirmation(message: String, cancelable: Boolean, listener: DominosDialog.DialogListener) {
        show(
            DominosDialog.newInstance(
                message,
                positive = activity.getString(R.string.core_dialog_yes),
                negative = activity.getString(R.string.core_dialog_no),
                cancelable = cancelable,
                listener = listener
            )
        )
    }

    /** A message the user confirms or dismisses; the listener gets which. */
    fun showDialog(message: String, listener: DominosDialog.DialogListener) {
        show(
            DominosDialog.newInstance(
                message,
                positive = activity.getString(android.R.string.ok),
                negative = activity.getString(R.string.core_dialog_close),
                listener = listener
            )
        )
    }

    private fun show(dialog: DominosDialog) {
        val fm = activity.supportFragmentManager
        if (activity.isFinishing || fm.isStateSaved) return
        dialog.show(fm, DominosDialog.TAG)
    }
}
