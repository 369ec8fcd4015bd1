package com.quavebex.dominos.ui.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.ui.base.BaseActivity
import com.quavebex.dominos.ui.base.MvpView
import com.quavebex.dominos.ui.base.PresenterContract
import dialog.DialogManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import prefs.SessionManager
import routing.ActivityRouter
import tracking.AnalyticsTracker

abstract class BaseBottomSheetDialogFragment<B : ViewDataBinding, V, P> : BottomSheetDialogFragment(), MvpView {

    var binding: B? = null
        private set

    abstract val viewModel: P

    val compositeDisposable = CompositeDisposable()

    private val host: BaseActivity?
        get() = activity as? BaseActivity

    val navigator: ActivityRouter?
        get() = host?.navigator

    val dialogManager: DialogManager?
        get() = host?.dialogs

    val sessionManager: SessionManager?
        get() = host?.session

    val analyticsTracker: AnalyticsTracker?
        get() = host?.analytics

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun isFullScreen(): Boolean = false

    open fun allowsDismissOnBackPress(): Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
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
        if (isFullScreen()) {
            (dialog as? BottomSheetDialog)?.let { sheetDialog ->
                sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                    sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
                }
                sheetDialog.behavior.skipCollapsed = true
                sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        binding = null
        super.onDestroyView()
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    open fun showLoading() {
        host?.showOverlay(true)
    }

    override fun hideLoading() {
        host?.showOverlay(false)
    }

    override fun showError(error: String) {
        dialogManager?.showError(error)
    }
}
