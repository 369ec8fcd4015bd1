/*
 * Base for bottom-sheet dialogs that inflate a data binding, attach a presenter-style viewModel
 * for the view's lifecycle, and can optionally fill the screen. The binding lives from
 * onCreateView until onDestroyView, where it is set to null and the Rx subscriptions are cleared,
 * so subclasses must not touch it outside that window. Subclasses supply inflateBinding and put
 * their setup in the no-argument onViewCreated, which runs after the presenter is attached.
 */
package com.quavebex.dominos.ui.base.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.ui.base.HostedView
import com.quavebex.dominos.ui.base.PresenterContract
import device.hideKeyboard
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseBottomSheetDialogFragment<B : ViewDataBinding, V, P> : BottomSheetDialogFragment(), HostedView {

    /**
     * Set only in onCreateView and reset to null in onDestroyView.
     */
    var binding: B? = null
        private set

    /**
     * Attached only if it implements PresenterContract; any other type is left alone.
     */
    abstract val viewModel: P

    val compositeDisposable = CompositeDisposable()

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun isFullScreen(): Boolean = false

    open fun allowsDismissOnBackPress(): Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Returning true consumes the key, so Back is swallowed only when
            // allowsDismissOnBackPress returns false. All other keys pass through.
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK && !allowsDismissOnBackPress()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = inflateBinding(inflater, container)
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewModel as? PresenterContract)?.attach(this, viewLifecycleOwner.lifecycle)
        onViewCreated()
    }

    open fun onViewCreated() {}

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the sheet view inside the dialog exists by then. The sheet
        // is then stretched to the parent's full height.
        if (isFullScreen()) {
            (dialog as? BottomSheetDialog)?.let { sheetDialog ->
                sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                    sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
                }
                // Skipping the collapsed state keeps the sheet either fully expanded or hidden,
                // never half-open.
                sheetDialog.behavior.skipCollapsed = true
                sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDestroyView() {
        // Subscriptions are cleared before the binding is dropped, so none can fire against a null
        // binding. clear() also leaves the container usable for the next view.
        compositeDisposable.clear()
        binding = null
        super.onDestroyView()
    }

    protected fun close() {
        // Dismisses the sheet when it is shown as a dialog and pops the back stack when it is
        // embedded as a plain fragment. State loss is allowed, so closing after
        // onSaveInstanceState does not throw.
        if (showsDialog) dismissAllowingStateLoss() else parentFragmentManager.popBackStack()
    }

    fun hideKeyboard(view: View) {
        view.context.hideKeyboard(view)
        view.clearFocus()
    }
}
