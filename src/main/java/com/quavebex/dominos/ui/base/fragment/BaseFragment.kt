package com.quavebex.dominos.ui.base.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.banners.BannerLinkStore
import com.quavebex.dominos.ui.base.BaseActivity
import com.quavebex.dominos.ui.base.MvpView
import com.quavebex.dominos.ui.base.PresenterContract
import dialog.DialogManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import prefs.SessionManager
import routing.ActivityRouter
import tracking.AnalyticsTracker

/**
 * Base of the app's full screens, shown in BaseActivity's content container.
 *
 * Life of a screen: [inflateBinding] makes the binding ([binding], also reached as [viewBinding]);
 * once the view exists the view model is attached (when it is a [PresenterContract]) and
 * [initScreen] runs; each time the screen resumes [setupToolbar] sets the shared toolbar up.
 * [onViewCreated] (no arguments) is the hook a screen calls itself once its views are bound.
 * The host's router, dialogs, session and tracker are reached through the nullable properties,
 * which are null while the fragment is not attached to a BaseActivity.
 *
 * @param B the binding, V the view the model talks to, VM the view model
 */
abstract class BaseFragment<B : ViewDataBinding, V, VM> : Fragment(), MvpView {

    var binding: B? = null
        private set

    /** Same as [binding]. */
    val viewBinding: B?
        get() = binding

    abstract val viewModel: VM

    /** Disposed when the view is destroyed. */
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

    /** The banner link waiting to be opened by the menu (null when Koin holds none). */
    val bannerLinkStore: BannerLinkStore?
        get() = getKoin().getOrNull()

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = inflateBinding(inflater, container)
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewModel as? PresenterContract)?.attach(this, viewLifecycleOwner.lifecycle)
        initScreen()
    }

    /** Sets the screen up; runs once per view, after the binding exists. */
    open fun initScreen() {}

    /** Hook a screen calls once its views are bound and its observers attached. */
    open fun onViewCreated() {}

    /**
     * Sets the shared toolbar up for this screen; runs each time the screen resumes. The base
     * hides the end icon, which belongs to the screen that shows it.
     */
    open fun setupToolbar() {
        activity?.findViewById<View>(R.id.toolbarEndIcon)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        binding = null
        super.onDestroyView()
    }

    // ----- loading and messages -----

    open fun showLoading() {
        host?.showOverlay(true)
    }

    override fun hideLoading() {
        host?.showOverlay(false)
    }

    override fun showError(error: String) {
        dialogManager?.showError(error)
    }

    open fun showMessage(message: String) {
        dialogManager?.showMessage(message, false)
    }

    // ----- navigation -----

    /** Leaves this screen: the router pops it, or finishes the activity when it is the last one. */
    fun navigateBack() {
        navigator?.navigateBack()
    }

    /** Makes the system back leave this screen through [navigateBack] while its view exists. */
    fun handleBackPress() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() = navigateBack()
            }
        )
    }

    /** The parcelable stored under [key], or [default] when the bundle holds none of its type. */
    fun <T : Parcelable> getBundleValue(bundle: Bundle, key: String, default: T): T =
        BundleCompat.getParcelable(bundle, key, default.javaClass) ?: default

    // ----- toolbar (the host's action bar) -----

    private val toolbar: Toolbar?
        get() = activity?.findViewById(R.id.toolbar)

    /** The navigation icon; null removes it. */
    fun setToolbarIcon(resId: Int?) {
        if (resId != null) host?.setNavigationIconRes(resId) else toolbar?.navigationIcon = null
    }

    /** The logo beside the title; null removes it. */
    fun setToolbarLogo(resId: Int?) {
        if (resId != null) {
            host?.setActionBarLogo(resId)
        } else host?.supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_USE_LOGO)
            actionBar.setLogo(null)
        }
    }

    fun setToolbarColor(color: Int) {
        toolbar?.setBackgroundColor(color)
    }

    fun setToolbarTitle(title: String?) {
        host?.setActionBarTitle(title)
    }

    fun setToolbarTitleRes(resId: Int) {
        host?.setActionBarTitle(getString(resId))
    }

    fun setToolbarSubtitle(subtitle: String?) {
        host?.setActionBarSubtitle(subtitle)
    }

    /** Shows [resId] as the icon at the toolbar's end (e.g. home). */
    fun setRightIcon(resId: Int) {
        activity?.findViewById<ImageView>(R.id.toolbarEndIcon)?.apply {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
    }
}
