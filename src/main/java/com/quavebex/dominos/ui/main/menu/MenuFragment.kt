/*
 * Shows the ordering menu as a ViewPager2 of category pages with matching tabs, plus a basket bar,
 * per-category filter controls and a toolbar that switches between menu mode and basket mode.
 * Setup clears the basket session, attaches view-model observers and requests the menu. showMenu,
 * reached through the MenuView interface or the "52" fragment result, feeds the menu to the loader
 * and filter state, rebuilds the pager, asks for store limits and applies any pending reorder.
 * MenuController holds the shared menu, store and combos, and SessionManager holds the basket.
 * When combos exist, pager position 0 is the combos tab and every later position maps to category
 * position minus one.
 */
package com.quavebex.dominos.ui.main.menu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.banners.BannerLink
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.history.ReorderResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.MenuCategory
import com.quavebex.dominos.io.models.menu.findCombo
import com.quavebex.dominos.io.models.menu.filterGroup
import com.quavebex.dominos.io.models.menu.findProductById
import com.quavebex.dominos.ui.base.fragment.BaseFragment
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.dialog.FiltersBottomDialog
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import app.databinding.MenuBinding
import app.databinding.TabItemBinding
import extensions.ScreenUtils
import app.pricing.setThrottledClickListener
import filters.FilterState
import formatting.parseHtml
import upsell.MenuLoader
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pager.MenuPagerAdapter
import managers.MenuController
import prefs.SessionManager
import routing.ActivityRouter

/**
 * Acts as its own MenuView, so showMenu, onBasketCalculated and showSnackbar below are where menu
 * and basket results enter the screen.
 */
class MenuFragment : BaseFragment<MenuBinding, MenuView, MenuViewModel>(), MenuView {

    /**
     * Pager position, combos tab included; set by getInitialPageIndex and by onPageSelected.
     */
    private var pageIndex = 0
    /**
     * Index into menuCategories, with the combos offset already removed, of the last page whose
     * filter controls were set up; the filters dialog and its reset act on this category.
     */
    private var categoryIndex = 0
    /**
     * True while the basket view is shown in flPage; it decides what back does and hides the
     * basket menu item.
     */
    private var basketOpen = false
    /**
     * Makes the filter container fade in only on the first page that shows it for this fragment
     * instance.
     */
    private var filterButtonAnimated = false
    /**
     * Delivered by the "51" result and held until a later showMenu applies it successfully.
     */
    private var reorderResponse: ReorderResponse? = null
    private var basketButtonAnimated = false

    private lateinit var viewPagerAdapter: MenuPagerAdapter
    /**
     * Kept so a later setupViewPager can unregister it before adding the new callback.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    override val viewModel: MenuViewModel by viewModel()

    private val menuStore: MenuController by inject()
    private val basketState: SessionManager by inject()
    private val menuLoader: MenuLoader by inject()
    private val filterState: FilterState by inject()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): MenuBinding {
        return MenuBinding.inflate(inflater, container, false)
    }

    /**
     * Each setup starts from an empty basket and a reset session, and observers are attached
     * before onViewCreated issues the menu request.
     */
    override fun initScreen() {
        super.initScreen()

        basketState.clear()
        basketState.resetSession()
        observeViewModel()
        onViewCreated()
        clearPendingState()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        loadMenu()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        setupDefaultToolbar()
    }

    /**
     * A first back press only leaves basket mode and restores the menu toolbar; otherwise leaving
     * the menu goes through the clear-basket confirmation.
     */
    fun handleBackPressed() {
        if (basketOpen) {
            basketOpen = false
            setupDefaultToolbar()
            return
        }
        showOrderChangeDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // Products returned OK: a "manual_update" extra that is true only redraws the basket
            // bar; a missing or false extra refreshes the order, and reloadBasket runs only when
            // refreshOrder calls back.
            resultCode == android.app.Activity.RESULT_OK && requestCode == MenuPagerAdapter.REQUEST_PRODUCTS -> {
                // A manual basket update only refreshes the basket bar
                val isManualUpdate = data?.extras?.getBoolean("manual_update") ?: false

                if (isManualUpdate) {
                    updateBasketBar()
                } else {
                    viewModel.refreshOrder { reloadBasket() }
                }
            }
            // An OK result from the order screen drops both basket and menu state before going
            // home.
            resultCode == android.app.Activity.RESULT_OK && requestCode == ActivityRouter.REQUEST_ORDER -> {
                basketState.clear()
                menuStore.clear()
                navigator?.navigateHome(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The reorder is only stored here; showMenu applies it. An empty ReorderResponse is the
        // fallback passed when the bundle has no value.
        setFragmentResultListener("51") { _, bundle ->
            reorderResponse = getBundleValue(bundle, "Open Menu", ReorderResponse())
        }

        // Rebuilds the screen with the delivered menu; true makes setupViewPager post the "53"
        // result afterwards.
        setFragmentResultListener("52") { _, bundle ->
            val menu = getBundleValue(bundle, "Refresh Menu", Menu())
            setupDefaultToolbar()
            showMenu(menu, true)
        }
    }

    /**
     * Restores the activity's drawer toggle before the view is torn down.
     */
    override fun onDestroyView() {
        (requireActivity() as? MainActivity)?.setupDrawerToggle()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        updateBasketBar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.basket -> {
                setupSecondaryToolbar()
                basketOpen = true
                navigator?.showInspectBasket(parentFragmentManager, R.id.flPage)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: android.view.Menu) {
        super.onPrepareOptionsMenu(menu)
        // The basket item is hidden while basket mode is open and in browsing-only mode;
        // invalidateOptionsMenu in the toolbar setups re-runs this check.
        menu.findItem(R.id.basket).isVisible = !basketOpen && !menuStore.isBrowsingOnly()
    }

    private fun loadMenu() {
        viewModel.fetchMenu(menuStore.selectedStoreId, menuStore.selectedAddressId, menuStore.selectedOrderType)
    }

    /**
     * Loader and filter state are set up before setupViewPager, because the new adapter and
     * selectCategory read them. The reorder is cleared only when handleReorder reports success, so
     * one that is not applied is tried again on the next showMenu.
     */
    override fun showMenu(menu: Menu, index: Boolean) {
        hideLoading()
        menuLoader.load(menu, viewModel.menuSettings)
        filterState.setUp(menuStore)
        filterGroup(menu, resources.getString(R.string.group_filter_category_offers))
        setupViewPager(index)

        menuStore.store?.id?.let { storeId ->
            viewModel.loadStoreLimits(storeId)
        }

        if (menuStore.handleReorder(requireContext(), reorderResponse, basketState, menuStore)) {
            viewModel.calculateBasket(basketState.basket)
            reorderResponse = null
        }
    }

    private fun updateBasketBar() {
        // Called from lifecycle, dialog and result callbacks, so it quits quietly when the
        // fragment is detached, has no context or has no view binding.
        if (!isAdded) return

        val context = context ?: return

        val menuBinding = viewBinding ?: return
        val basketButton = menuBinding.basketBar

        // The basket bar is shown only when ordering is possible and the basket has items
        basketButton.root.visibility = if (menuStore.isBrowsingOnly() || basketState.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The layout choice depends only on whether the basket is empty, not on browsing-only
        // mode.
        if (!basketState.isEmpty()) {
            applyBasketConstraints()
        } else {
            applyMenuConstraints()
        }

        // The fade plays on every call; the icon bounce plays once per fragment instance.
        val fadeAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in_up)
        basketButton.root.startAnimation(fadeAnim)

        // Before any basket calculation the total is 0; the number is formatted into the
        // basket_info string, which is then parsed as HTML.
        basketButton.basketInfoText.text = parseHtml(
            getString(
                R.string.basket_info,
                basketState.calculatedResponse?.basketTotal?.toFloat() ?: 0f
            )
        )

        if (!basketButtonAnimated) {
            val scaleAnim = AnimationUtils.loadAnimation(context, R.anim.item_bounce_in)
            viewBinding?.basketBar?.basketIcon?.startAnimation(scaleAnim)
            basketButtonAnimated = true
        }

        // Replaces the click listener on each call, so repeated updates leave a single handler.
        basketButton.basketButton.setThrottledClickListener {
            onBasketButtonClicked()
        }
    }

    private fun onBasketButtonClicked() {
        navigator?.openCheckout(this)
    }

    private fun showOrderChangeDialog() {
        // With items in the basket, Yes clears it, redraws the bar and navigates back; No leaves
        // everything as it was. An empty basket navigates back at once.
        if (!basketState.isEmpty()) {
            val confirmationDialog =
                GenericBottomDialog.newInstance(
                    getString(R.string.confirm_clear_basket_title),
                    getString(R.string.confirm_clear_basket_message),
                    resources.getString(R.string.yes),
                    resources.getString(R.string.no)
                )

            confirmationDialog.getConfirmEvents()
                .doOnNext {
                    basketState.clear()
                    updateBasketBar()
                    navigateBack()
                }
                .subscribe()

            confirmationDialog.show(
                parentFragmentManager,
                GenericBottomDialog.TAG
            )
        } else {
            navigateBack()
        }
    }

    private fun onToolbarActionClick(v: View) {
        showOrderChangeDialog()
    }

    private fun getInitialPageIndex(): Int {
        // The pending banner link is cleared right after it is read, so it drives only one pager
        // build.
        val link = bannerLinkStore?.getPendingLink()
        bannerLinkStore?.clear()
        if (link != null) {
            // Category links map to a pager position: with combos present and the category at list
            // index 2, the result is 1 + 2 = 3. An unmatched category falls through to 0.
            if (link.itemType == BannerLink.ItemType.CATEGORY) {
                val category = findBannerCategory(link)
                if (category != null) {
                    // The combos tab, when present, comes before the categories
                    val comboOffset = if (menuStore.hasCombos()) 1 else 0
                    val index = menuStore.menu.menuCategories?.indexOf(category) ?: 0
                    if (index == -1) {
                        return 0
                    }
                    return comboOffset + index
                }
            } else if (link.itemType == BannerLink.ItemType.PRODUCT) {
                openBannerProduct(link)
                return 0
            } else if (link.itemType == BannerLink.ItemType.COMBO) {
                openBannerCombo(link)
            }
        }
        return 0
    }

    private fun findBannerCategory(link: BannerLink): MenuCategory? {
        // Returns the first non-null category whose id equals the link's itemId, or null when the
        // list is null or nothing matches.
        menuStore.menu.menuCategories?.forEach { category ->
            if (category != null && category.id == link.itemId) {
                return category
            }
        }
        return null
    }

    private fun openBannerCombo(link: BannerLink) {
        val combo = findCombo(menuStore.menu, link.itemId)
        // A combo missing from the menu produces the combo_not_available message instead.
        if (combo != null) {
            menuStore.openCombo(combo)
            return
        }
        showMessage(resources.getString(R.string.combo_not_available))
    }

    private fun openBannerProduct(link: BannerLink) {
        // Does nothing when the product id is not in the menu.
        findProductById(menuStore.menu, link.itemId)?.let { navigator?.openProductDetails(this, it) }
    }

    private fun selectCategory(index: Int) {
        // The combos page never shows the filter controls. With combos, page n uses category n - 1,
        // e.g. page 2 filters category 1, and that index is what the filters dialog reads.
        if (menuStore.isFilteringEnabled() && (index > 0 || !menuStore.hasCombos())) {
            categoryIndex = menuIndexOf(index)

            val category = menuStore.menu.menuCategories?.get(categoryIndex)
            val hasFilter = filterState.hasFilters(category)

            // The container shows only when the category has filters; the button listener is set
            // even when it is hidden.
            viewBinding?.filterContainer?.run {
                visibility = if (hasFilter) {
                    if (!filterButtonAnimated) {
                        val animation = AnimationUtils.loadAnimation(
                            requireContext(), R.anim.fade_in_up
                        )
                        startAnimation(animation)
                        filterButtonAnimated = true
                    }
                    View.VISIBLE
                } else {
                    View.GONE
                }

                viewBinding?.filterButton?.setThrottledClickListener {
                    showFiltersDialog()
                }
            }

            // The small indicator marks a category that already has selected filters.
            setFilterButtonVisible(filterState.hasSelectedFilters(category?.filters))
        } else {
            viewBinding?.filterContainer?.visibility = View.GONE
        }
    }

    private fun showFiltersDialog() {
        // The dialog and its confirm and reset handlers all use the categoryIndex current at this
        // moment.
        val selectedFilters = filterState.getFilters(menuStore, categoryIndex)

        try {
            val filterDialog = FiltersBottomDialog.newInstance(
                selectedFilters,
                menuStore.menu.filter?.title ?: ""
            )

            // On confirm, the page registered for categoryIndex gets the same selectedFilters
            // object that was given to the dialog, and the indicator follows the dialog's
            // isSelected flag.
            filterDialog.confirmEvents().doOnNext { data ->
                showLoading()
                val page = filterState.getFilterListener(categoryIndex)
                page?.onFiltersChanged(selectedFilters)

                setFilterButtonVisible(data.isSelected == true)
            }.subscribe()

            filterDialog.resetEvents().doOnNext {
                // Reset clears this category's filters in the shared state, then redraws the open
                // dialog.
                filterState.resetFilters(menuStore, categoryIndex)
                filterDialog.refresh()
            }.subscribe()

            filterDialog.dismissEvents().doOnNext {
                // Dismissed
            }.subscribe()

            filterDialog.showDialog(parentFragmentManager, FiltersBottomDialog.TAG)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * The indicator fades in each time it is made visible and hides at once otherwise.
     */
    private fun setFilterButtonVisible(visible: Boolean) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        viewBinding?.filterIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) viewBinding?.filterIndicator?.startAnimation(animation)
    }

    /**
     * Clones the container's current constraints so only these links change; the pager bottom is
     * tied to the top of basketBar so pages end above the bar.
     */
    private fun applyBasketConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(viewBinding?.menuContainer)
        constraintSet.connect(R.id.tabs, ConstraintSet.TOP, R.id.flMenu, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.headerFilters, ConstraintSet.TOP, R.id.tabs, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(R.id.viewPager, ConstraintSet.TOP, R.id.headerFilters, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(R.id.viewPager, ConstraintSet.BOTTOM, R.id.basketBar, ConstraintSet.TOP, 0)
        constraintSet.applyTo(viewBinding?.menuContainer)
    }

    /**
     * Same as applyBasketConstraints except the pager extends to the bottom of flMenu.
     */
    private fun applyMenuConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(viewBinding?.menuContainer)
        constraintSet.connect(R.id.tabs, ConstraintSet.TOP, R.id.flMenu, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.headerFilters, ConstraintSet.TOP, R.id.tabs, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(R.id.viewPager, ConstraintSet.TOP, R.id.headerFilters, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(R.id.viewPager, ConstraintSet.BOTTOM, R.id.flMenu, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(viewBinding?.menuContainer)
    }

    private fun setupDefaultToolbar() {
        setToolbarIcon(R.drawable.menu_icon_toolbar_24)
        setToolbarLogo(null)
        setToolbarColor(ContextCompat.getColor(requireContext(), R.color.toolbar_background))

        // Browsing-only mode shows no title; otherwise the title is pickup for takeaway and
        // delivery for anything else.
        val isBrowsingOnly = menuStore.isBrowsingOnly()
        setToolbarTitle(
            if (isBrowsingOnly) ""
            else if (menuStore.isTakeaway()) getString(R.string.pickup)
            else getString(R.string.delivery)
        )

        setToolbarSubtitle(menuStore.store?.fullAddress ?: "")

        (requireActivity() as? MainActivity)?.setNavigationClickListener(::onToolbarActionClick)
        requireActivity().invalidateOptionsMenu()

        setSwitcherVisible(true)
    }

    private fun setupSecondaryToolbar() {
        setToolbarIcon(R.drawable.menu_icon_toolbar_24)
        setToolbarLogo(null)
        setToolbarColor(ContextCompat.getColor(requireContext(), R.color.toolbar_background))
        setToolbarTitleRes(R.string.basket)
        setToolbarSubtitle("")

        (requireActivity() as? MainActivity)?.setNavigationClickListener(::onSecondaryBackClick)
        requireActivity().invalidateOptionsMenu()

        setSwitcherVisible(false)
    }

    /**
     * Leaves basket mode without touching the basket contents.
     */
    private fun onSecondaryBackClick(v: View) {
        basketOpen = false
        setupDefaultToolbar()
    }

    private fun setupViewPager(showBasketBar: Boolean) {
        // Each build makes a new adapter; the start page comes from any pending banner link.
        viewPagerAdapter = MenuPagerAdapter(this, menuStore, requireActivity())
        pageIndex = getInitialPageIndex()

        viewBinding?.viewPager?.run {
            adapter = viewPagerAdapter
            // With N categories, up to N pages (at least one) on each side of the current one stay
            // attached.
            offscreenPageLimit = (menuStore.menu.menuCategories?.size ?: 0).coerceAtLeast(1)
            // The callback of an earlier build on this pager is dropped, so a refresh adds no second one.
            pageChangeCallback?.let { unregisterOnPageChangeCallback(it) }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Records the position and refreshes the filter controls before logging the
                    // viewed category.
                    this@MenuFragment.pageIndex = position
                    selectCategory(position)
                    val categories = menuStore.menu.menuCategories
                    // With a combos tab at page 0, page n shows category n - 1, e.g. page 3 reads
                    // category 2. Page 0 still reads category 0 here, when there is one, but the
                    // title below uses the combos title instead.
                    val category = categories?.getOrNull(
                        if (position != 0 && menuStore.hasCombos()) position - 1 else position
                    )
                    // Analytics gets the combos title for the combos tab and the category name
                    // elsewhere; either may be null.
                    val title = if ((position == 0) && menuStore.hasCombos()) {
                        menuStore.menu.combos?.title
                    } else category?.name
                    analyticsTracker?.logCategoryView(title)
                }
            }.also { pageChangeCallback = it })
            // The callback is registered before this assignment, so a page change it causes is
            // reported to onPageSelected.
            currentItem = pageIndex
        }

        viewBinding?.tabLayout?.run {
            // The mediator calls configureTab for each position to build the tab views.
            viewBinding?.viewPager?.let { pager ->
                TabLayoutMediator(this, pager) { tab: TabLayout.Tab, position: Int ->
                    configureTab(tab, position)
                }.attach()
            }
        }

        if (showBasketBar) {
            // Posted only for builds asked for with true, such as the one after the "52" result.
            setFragmentResult("53", bundleOf("Notify Basket" to ""))
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Inflates the custom tab layout directly into the tab's own view.
        val tabBinding = TabItemBinding.inflate(
            LayoutInflater.from(context), tab.view, true
        )

        // tabIcon may return a URL or a drawable resource id; the help drawable shows until it
        // loads, with no animation or transform, and disk caching is on for all data.
        Glide.with(requireActivity())
            .asDrawable()
            .placeholder(R.drawable.help)
            .load(tabIcon(position))
            .dontAnimate()
            .dontTransform()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(tabBinding.tabImage)

        tabBinding.tabTitle.text = tabTitle(position)
        // The px dimension is converted to a dp value and used as the text size; with no context
        // the size becomes 0.
        tabBinding.tabTitle.textSize = context?.let {
            ScreenUtils.pxToDp(resources.getDimension(R.dimen.text_30).toInt(), it)
        } ?: 0f

        tab.setCustomView(tabBinding.root)
    }

    private fun tabIcon(position: Int): Any {
        // The combos tab uses the combos image, or the built-in combos drawable when it has none.
        if ((position == 0) && menuStore.hasCombos()) {
            return menuStore.menu.combos?.imageUrl ?: R.drawable.combos
        }
        // Other tabs prefer the category's large image, then its regular image, then the help
        // drawable; with combos, position 2 reads category 1.
        menuStore.menu.menuCategories?.get(menuIndexOf(position))?.largeImageUrl?.let {
            return it
        }
        return menuStore.menu.menuCategories?.get(menuIndexOf(position))?.imageUrl
            ?: R.drawable.help
    }

    private fun tabTitle(position: Int): String {
        if ((position == 0) && menuStore.hasCombos()) {
            // The combos tab falls back to the populars label when combos have no title; a
            // category without a name gives an empty title.
            return menuStore.menu.combos?.title ?: getString(R.string.populars)
        }
        return menuStore.menu.menuCategories?.get(menuIndexOf(position))?.name ?: ""
    }

    private fun menuIndexOf(index: Int): Int {
        // With combos, position 0 would give -1; every caller handles that position before
        // calling, or only calls with index above 0.
        return if (menuStore.hasCombos()) index - 1 else index
    }

    override fun onBasketCalculated(response: CalculatedResponse) {
        // Stores the swap delivery method from the calculation before the basket bar is redrawn.
        menuStore.setSwapDeliveryMethod(response.swapDeliveryMethod)
        updateBasketBar()
    }

    override fun showSnackbar(msg: String?) {
        // The banner appears only while the session flag allows it, and the flag is cleared once
        // it shows. A null or empty message returns early and leaves the flag set.
        if (sessionManager?.shouldShowMenuMessage() == true) {
            if (msg == null || msg == "") return
            viewBinding?.bannerView?.visibility = View.VISIBLE
            viewBinding?.bannerText?.text = msg

            val animation = AnimationUtils.loadAnimation(
                requireContext(), R.anim.fade_in_up
            )
            viewBinding?.bannerView?.startAnimation(animation)

            viewBinding?.bannerCloseButton?.setThrottledClickListener {
                hideBannerView()
            }

            sessionManager?.setShowMenuMessage(false)
        }
    }

    /**
     * Closing the banner starts the fade-out and sets it GONE in the same step.
     */
    private fun hideBannerView() {
        val animation = AnimationUtils.loadAnimation(
            requireContext(), R.anim.fade_out_down
        )
        viewBinding?.bannerView?.startAnimation(animation)
        viewBinding?.bannerView?.visibility = View.GONE
    }

    /**
     * true shows the menu and hides the basket container; false does the reverse.
     */
    private fun setSwitcherVisible(isVisible: Boolean) {
        viewBinding?.basketContainer?.visibility = if (isVisible) View.GONE else View.VISIBLE
        viewBinding?.menuContainer?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun clearPendingState() {}

    private fun observeViewModel() {
        // Every observer uses the fragment itself as LifecycleOwner, so delivery follows the
        // fragment's lifecycle, not the view's.
        viewModel.run {
            with(menuResponse) {
                data.observe(this@MenuFragment, menuObserver)
                error.observe(this@MenuFragment, menuErrorObserver)
            }

            limitsResponse.data.observe(this@MenuFragment, limitsObserver)
            basketResponse.let { result ->
                result.data.observe(this@MenuFragment, basketObserver)
                result.error.observe(this@MenuFragment, basketErrorObserver)
            }
            messageResponse.data.observe(this@MenuFragment, messageObserver)
        }
    }

    /**
     * Recalculates the current basket; onActivityResult uses it after refreshOrder calls back.
     */
    private fun reloadBasket() {
        viewModel.calculateBasket(basketState.basket)
    }
}
