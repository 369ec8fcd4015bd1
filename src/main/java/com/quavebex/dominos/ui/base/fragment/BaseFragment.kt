/*
 * Base for screens built as data-bound fragments and hosted in a BaseActivity. On view creation it
 * attaches a presenter-style viewModel for the view lifecycle and calls initScreen. On each
 * resume, or when it becomes visible again while resumed, it resets the shared toolbar and rewires
 * the activity's swipe-to-refresh to this fragment. The binding exists only between onCreateView
 * and onDestroyView. The toolbar helpers act on views owned by the activity, so any change they
 * make is seen by every screen.
 */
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
import com.quavebex.dominos.ui.base.HostedView
import com.quavebex.dominos.ui.base.PresenterContract
import com.quavebex.dominos.ui.main.tracker.MenuLiveDataHolder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin

abstract class BaseFragment<B : ViewDataBinding, V, VM> : Fragment(), HostedView {

    var binding: B? = null
        private set

    /**
     * This is the same object as binding, under another name.
     */
    val viewBinding: B?
        get() = binding

    abstract val viewModel: VM

    val compositeDisposable = CompositeDisposable()

    /**
     * Looked up from Koin on every read, and null when no BannerLinkStore is registered.
     */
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
        // Subclass setup hook that runs after the presenter is attached.
        initScreen()
    }

    open fun initScreen() {}

    open fun onViewCreated() {}

    open fun setupToolbar() {
        // The end icon is hidden on every resume, so a screen that shows it must set it again in
        // its override after calling super.
        activity?.findViewById<View>(R.id.toolbarEndIcon)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
        bindSwipeRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fragments switched with hide and show are not resumed again. The toolbar and refresh
        // wiring are therefore redone here when the fragment becomes visible while already
        // resumed.
        if (!hidden && isResumed) {
            setupToolbar()
            bindSwipeRefresh()
        }
    }

    private fun bindSwipeRefresh() {
        // Swipe-to-refresh is enabled only for fragments that are also a MenuLiveDataHolder. Other
        // fragments turn it off, so a previous screen's refresh listener does not stay active.
        val tracker = this as? MenuLiveDataHolder
        baseActivity?.run {
            if (tracker == null) disableSwipeRefresh() else {
                setOnRefreshListener { tracker.onRefresh() }
                enableSwipeRefresh()
            }
        }
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        // Subscriptions are cleared before the binding is dropped, so none can fire against a null
        // binding.
        binding = null
        super.onDestroyView()
    }

    open fun showMessage(message: String) {
        // Nothing is shown when the host is not a BaseActivity.
        dialogManager?.showMessage(message, false)
    }

    fun navigateBack() {
        navigator?.navigateBack()
    }

    fun handleBackPress() {
        // The handler is tied to the view lifecycle, so it is removed when the view is destroyed.
        // Each call adds another callback, so call it once per view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() = navigateBack()
            }
        )
    }

    fun <T : Parcelable> getBundleValue(bundle: Bundle, key: String, default: T): T =
        BundleCompat.getParcelable(bundle, key, default.javaClass) ?: default

    private val toolbar: Toolbar?
        get() = activity?.findViewById(R.id.toolbar)

    fun setToolbarIcon(resId: Int?) {
        // A null id removes the navigation icon directly from the toolbar view.
        if (resId != null) baseActivity?.setNavigationIconRes(resId) else toolbar?.navigationIcon = null
    }

    fun setToolbarLogo(resId: Int?) {
        // A non-null id sets the logo through the activity. A null id turns off the action bar's
        // logo display option and clears the drawable.
        if (resId != null) {
            baseActivity?.setActionBarLogo(resId)
        } else baseActivity?.supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_USE_LOGO)
            actionBar.setLogo(null)
        }
    }

    fun setToolbarColor(color: Int) {
        toolbar?.setBackgroundColor(color)
    }

    fun setToolbarTitle(title: String?) {
        baseActivity?.setActionBarTitle(title)
    }

    fun setToolbarTitleRes(resId: Int) {
        baseActivity?.setActionBarTitle(getString(resId))
    }

    fun setToolbarSubtitle(subtitle: String?) {
        baseActivity?.setActionBarSubtitle(subtitle)
    }

    fun setRightIcon(resId: Int) {
        // Shows the end icon with the given image. It stays visible until the next resume or
        // visibility change, when setupToolbar hides it again.
        activity?.findViewById<ImageView>(R.id.toolbarEndIcon)?.apply {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
    }
}
