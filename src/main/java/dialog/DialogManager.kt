/*
 * Shows the app's dialog fragment for errors, alerts, plain messages and yes/no or ok/close
 * choices. Each variant only picks button labels, cancelability and a listener, then hands off to
 * show.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.quavebex.dominos.R
import com.quavebex.dominos.ui.main.dialog.DominosDialog

class DialogManager(private val activity: FragmentActivity) {

    fun showError(error: String) {
        show(DominosDialog.newInstance(error, positive = activity.getString(android.R.string.ok)))
    }

    /**
     * Passes no button labels and is always cancelable.
     */
    fun showAlert(message: String) = showMessage(message, true)

    fun showMessage(message: String, cancelable: Boolean) {
        show(DominosDialog.newInstance(message, cancelable = cancelable))
    }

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
        // Skips showing when the activity is finishing or its state has been saved, because a
        // fragment transaction after onSaveInstanceState throws. The dialog is dropped, not
        // queued.
        if (activity.isFinishing || fm.isStateSaved) return
        dialog.show(fm, DominosDialog.TAG)
    }
}
