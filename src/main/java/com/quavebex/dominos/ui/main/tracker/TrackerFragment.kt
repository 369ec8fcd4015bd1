/*
 * Renders an order tracker screen with a status image, a strip of five step icons and a
 * collapsible order details panel, driven by an order loaded through TrackerViewModel. initScreen
 * wires observers, clicks and the item list, shows the inactive view, starts a main-looper Handler
 * poll and calls viewModel.load(). The result arrives in onOrderLoaded, which stores it;
 * refreshOrder then either shows the active container and maps the order's status code through
 * resolveStatus, setStatus and applyStatus, or shows the inactive view and clears the handler.
 * Status drawing is skipped while the lifecycle is below STARTED. onStop clears the handler's
 * queue and onStart reposts pollRunnable.
 */
package com.quavebex.dominos.ui.main.tracker

import adapters.TrackerAdapter
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.tracker.Item
import com.quavebex.dominos.io.models.tracker.Order
import com.quavebex.dominos.ui.base.fragment.BaseFragment
import databinding.TrackerFragmentBinding
import extensions.loadIcon
import progress.ProgressManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.ProfileNavigation
import app.pricing.setThrottledClickListener

/**
 * The class is both the fragment and its own MenuLiveDataHolder (BaseFragment's second type
 * argument), so the holder callbacks it overrides run on this instance.
 */
class TrackerFragment : BaseFragment<TrackerFragmentBinding, MenuLiveDataHolder, TrackerViewModel>(), MenuLiveDataHolder {

    /**
     * Each value is the code compared with order.orderStatus in resolveStatus. INACTIVE is also
     * the status used when no order is loaded.
     */
    enum class OrderStatus(val value: String) {
        INACTIVE("NOORDER"),
        STARTED("S"),
        ORDER_PREPARATION("P"),
        IN_THE_OVEN("O"),
        N_QUALITY_CONTROL("Q"),
        READY_FOR_PICK_UP("R"),
        DELIVERY("D"),
        FINALIZED("F")
    }

    /**
     * Flipped by each arrow tap; true means lvOrderItems is shown. It starts false.
     */
    private var detailsExpanded = false
    /**
     * Last order passed to onOrderLoaded. refreshOrder treats null, before the first load or when
     * none is returned, as no active order.
     */
    private var order: Order? = null
    /**
     * Set only by onProfileLoaded; while it is null, tapping the profile view does nothing.
     */
    private var profileDetail: ProfileDetail? = null
    /**
     * Last status stored by setStatus. applyStatus redraws this value when resolveStatus meets a
     * code it does not know.
     */
    private var status: OrderStatus = OrderStatus.INACTIVE
    /**
     * Assigned only in initScreen, so onStart, onStop and refreshOrder must not run before
     * initScreen or this throws UninitializedPropertyAccessException.
     */
    lateinit var trackerHandler: Handler

    // Starts a loop that refreshes the order every 30 seconds
    private val pollRunnable = Runnable {
        // pollRunnable posts an inner runnable that runs on the next loop and then reposts itself
        // every 30000 ms. For example, if pollRunnable is posted at t=0, setRefreshing(false) is
        // sent at about 30 s, 60 s and 90 s, until the handler queue is cleared.
        trackerHandler.post(object : Runnable {
            override fun run() {
                setRefreshing(false)
                trackerHandler.postDelayed(this, 30000L)
            }
        })
    }
    /**
     * Koin resolves this on first use, which is the first STARTED status.
     */
    private val progressManager by inject<ProgressManager>()
    /**
     * lazy keeps one adapter instance, so every showItems call feeds the same adapter.
     */
    private val adapter by lazy { TrackerAdapter() }
    override val viewModel by viewModel<TrackerViewModel>()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) = TrackerFragmentBinding.inflate(inflater, container, false)

    /**
     * Hides the loading indicator before the message, so it is not left showing after a failure.
     */
    override fun onError(message: String) {
        hideLoading()
        showError(message)
    }

    override fun onRefresh() {
        super.onRefresh()
        setRefreshing(true)
    }

    override fun onStart() {
        super.onStart()
        // Polling stopped in onStop goes on here; the first start keeps the one initScreen posted.
        trackerHandler.removeCallbacks(pollRunnable)
        trackerHandler.postDelayed(pollRunnable, 30000L)
    }

    override fun onStop() {
        super.onStop()
        // Clears pollRunnable and the self-reposting inner runnable alike. After onStart reposts
        // pollRunnable, the first setRefreshing(false) comes about 30 s later and then repeats
        // every 30 s.
        trackerHandler.removeCallbacksAndMessages(null)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        setToolbarIcon(null)
        setToolbarTitle(getString(R.string.tracker_title))
        setToolbarSubtitle("")
    }

    override fun onProfileLoaded(profileDetail: ProfileDetail) {
        super.onProfileLoaded(profileDetail)
        this.profileDetail = profileDetail
    }

    override fun showMessage(message: String) {
        // Uses the MenuLiveDataHolder implementation explicitly rather than the one inherited
        // through BaseFragment.
        super<MenuLiveDataHolder>.showMessage(message)
    }

    override fun initScreen() {
        super.initScreen()
        observeViewModel()
        setupClicks()
        setupLists()
        // The inactive view and the refreshing flag give the screen a no-order state until
        // onOrderLoaded replaces it.
        showInactiveView()
        setRefreshing(true)
        // The handler must exist before load(), because onOrderLoaded reaches refreshOrder, which
        // can clear its callbacks.
        trackerHandler = Handler(Looper.getMainLooper())
        trackerHandler.postDelayed(pollRunnable, 30000L)
        viewModel.load()
    }

    private fun setupClicks() {
        binding?.let {
            it.btnContinueBrowsing.setThrottledClickListener { navigator?.navigateBack() }
            it.iProfile.setThrottledClickListener { showProfile() }
            it.ivArrow.setVisibility(android.view.View.VISIBLE)
            // isVisible reads the visibility set just above.
            if (it.ivArrow.isVisible) {
                it.ivArrow.setThrottledClickListener {
                    detailsExpanded = !detailsExpanded
                    // Rotation adds up across taps (0, 180, 360...), so the arrow flips each time
                    // the panel toggles.
                    binding?.ivArrow?.setRotation(binding?.ivArrow?.rotation?.plus(180f) ?: 0f)
                    binding?.lvOrderItems?.visibility = if (detailsExpanded) android.view.View.VISIBLE else android.view.View.GONE
                }
            }
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            // Every observer is registered with the fragment itself as the LifecycleOwner, not
            // with its view's lifecycle owner.
            orderMenu.statusLiveData.observe(this@TrackerFragment, orderObserver)
            orderMenu.messageLiveData.observe(this@TrackerFragment, orderMessageObserver)
            deliveryMenu.statusLiveData.observe(this@TrackerFragment, deliveryObserver)
            deliveryMenu.messageLiveData.observe(this@TrackerFragment, deliveryMessageObserver)
            profileHolder.statusLiveData.observe(this@TrackerFragment, profileObserver)
        }
    }

    override fun onOrderLoaded(order: Order?) {
        hideLoading()
        this.order = order
        // With a null order, resolveStatus matches no code, redraws INACTIVE and binds blank
        // details. refreshOrder then shows the inactive view, whose no-active-order title replaces
        // the null title that bindOrderDetails set.
        if (order == null) {
            setStatus(OrderStatus.INACTIVE)
            resolveStatus()
        }
        refreshOrder()

        // A null order or null items counts as zero, and the header is hidden.
        val itemCount = order?.items?.size ?: 0
        if (itemCount > 0) {
            binding?.iHeader?.visibility = android.view.View.VISIBLE
            order?.items?.let { showItems(it) }
        } else {
            binding?.iHeader?.visibility = android.view.View.GONE
        }
    }

    private fun showItems(items: List<Item>) {
        binding?.lvOrderItems?.let {
            it.setAdapter(adapter)
            // toList hands the adapter a separate list instance instead of the order's own list.
            adapter.submitList(items.toList())
        }
    }

    private fun refreshOrder() {
        // Below STARTED this does nothing at all, and polling is not stopped either.
        if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            // Resets all five step icons to idle first. Each step view tints only up to its own
            // step, so later steps keep this idle colour.
            tintIconsDefault(R.color.tracker_step_idle)
            val currentOrder = order
            if (currentOrder != null && currentOrder.hasActiveOrder()) {
                showActiveOrderView()
                resolveStatus()
            } else {
                // No active order stops polling. Polling stays off until onStart posts
                // pollRunnable again.
                trackerHandler.removeCallbacksAndMessages(null)
                showInactiveView()
            }
        }
    }

    /**
     * An unrecognised code redraws the previous status, and details are still rebound.
     */
    private fun resolveStatus() {
        // Example: "O" matches IN_THE_OVEN, setStatus stores it, and applyStatus calls
        // showOvenView.
        when (order?.orderStatus) {
            OrderStatus.INACTIVE.value -> setStatus(OrderStatus.INACTIVE)
            OrderStatus.STARTED.value -> {
                // Only STARTED also shows the progress manager, and it does so on every resolve
                // that lands on it.
                progressManager.show(requireActivity(), progressTarget())
                setStatus(OrderStatus.STARTED)
            }
            OrderStatus.ORDER_PREPARATION.value -> setStatus(OrderStatus.ORDER_PREPARATION)
            OrderStatus.IN_THE_OVEN.value -> setStatus(OrderStatus.IN_THE_OVEN)
            OrderStatus.N_QUALITY_CONTROL.value -> setStatus(OrderStatus.N_QUALITY_CONTROL)
            OrderStatus.READY_FOR_PICK_UP.value -> setStatus(OrderStatus.READY_FOR_PICK_UP)
            OrderStatus.DELIVERY.value -> setStatus(OrderStatus.DELIVERY)
            OrderStatus.FINALIZED.value -> setStatus(OrderStatus.FINALIZED)
            else -> applyStatus()
        }
        bindOrderDetails()
    }

    private fun setStatus(status: OrderStatus) {
        this.status = status
        // If the fragment is below STARTED, the status is still stored, so a later applyStatus can
        // draw it.
        applyStatus()
    }

    private fun applyStatus() {
        if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            when (status) {
                OrderStatus.INACTIVE -> showInactiveView()
                OrderStatus.STARTED -> showStartedView()
                OrderStatus.ORDER_PREPARATION -> showPreparationView()
                OrderStatus.IN_THE_OVEN -> showOvenView()
                OrderStatus.N_QUALITY_CONTROL -> showQualityView()
                OrderStatus.READY_FOR_PICK_UP -> showReadyView()
                OrderStatus.DELIVERY -> showDeliveryView()
                OrderStatus.FINALIZED -> showFinalizedView()
            }
        }
    }

    /**
     * Null order fields leave the text views empty. This runs after each status resolve, so
     * details are rebound even when the status code is unknown.
     */
    private fun bindOrderDetails() {
        binding?.let {
            it.tvOrderTitle.setText(order?.title)
            it.tvOrderItems.setText(getString(R.string.tracker_order_items))
            it.tvFoodTotal.setText(getString(R.string.tracker_food_total, order?.total))
            // The order number and store rows are hidden when their value is null or empty.
            it.iOrderNoContainer.setVisibility(if (order?.orderNum?.isNotEmpty() == true) android.view.View.VISIBLE else android.view.View.GONE)
            it.tvOrderNo.setText(order?.orderNum)
            it.iStoreContainer.setVisibility(if (order?.store?.isNotEmpty() == true) android.view.View.VISIBLE else android.view.View.GONE)
            it.tvStore.setText(order?.store)
            it.tvPaymentMethod.setText(order?.paymentMethod)
            it.tvAddress.setText(order?.address)
            it.tvNotes.setText(order?.description)
            it.tvPickupOption.setText(order?.orderMethodTitle)
            it.tvDeliveryOption.setVisibility(if (order?.isDelivery == true || order?.isTakeaway == true) android.view.View.VISIBLE else android.view.View.GONE)
            // If both flags are true, delivery wins, because its branch is checked first.
            it.tvDeliveryOption.setText(when {
                order?.isDelivery == true -> getString(R.string.tracker_delivery)
                order?.isTakeaway == true -> getString(R.string.tracker_takeaway)
                else -> ""
            })
            // Delivery time shares its visibility rule with the delivery option.
            it.tvDeliveryTime.setVisibility(if (order?.isDelivery == true || order?.isTakeaway == true) android.view.View.VISIBLE else android.view.View.GONE)
            it.tvDeliveryTime.setText(order?.deliveryTime)
        }
    }

    private fun showProfile() {
        // openProfile receives a nullable context, because context is read directly rather than
        // through requireContext.
        profileDetail?.let { ProfileNavigation.openProfile(context, it) }
    }

    private fun setRefreshing(refreshing: Boolean) = viewModel.setRefreshing(refreshing)

    private fun setIconTint(view: AppCompatImageView, colorRes: Int, highlighted: Boolean = false) {
        // requireContext throws if the fragment is not attached, so the status views must only run
        // while it is attached.
        view.loadIcon(requireContext(), colorRes, highlighted)
    }

    private fun tintIcons(colorRes: Int) {
        binding?.let {
            setIconTint(it.ivStepStarted, colorRes)
            setIconTint(it.ivStepPreparation, colorRes)
            setIconTint(it.ivStepOven, colorRes)
            setIconTint(it.ivStepQuality, colorRes)
            setIconTint(it.ivStepDelivery, colorRes)
        }
    }

    /**
     * Tints the same five icons as tintIcons, without highlighting. refreshOrder uses it for the
     * reset before each status is drawn.
     */
    private fun tintIconsDefault(colorRes: Int) {
        binding?.let {
            setIconTint(it.ivStepStarted, colorRes)
            setIconTint(it.ivStepPreparation, colorRes)
            setIconTint(it.ivStepOven, colorRes)
            setIconTint(it.ivStepQuality, colorRes)
            setIconTint(it.ivStepDelivery, colorRes)
        }
    }

    private fun showActiveOrderView() {
        binding?.let {
            // The active view hides the continue-browsing button, the profile view and the
            // categories list, and shows the order container.
            it.btnContinueBrowsing.setVisibility(android.view.View.GONE)
            it.iActiveOrderContainer.setVisibility(android.view.View.VISIBLE)
            it.iProfile.setVisibility(android.view.View.GONE)
            it.lvMultiselectCategories.setVisibility(android.view.View.GONE)
        }
    }

    private fun showInactiveView() {
        binding?.let {
            it.btnContinueBrowsing.setVisibility(android.view.View.VISIBLE)
            it.iActiveOrderContainer.setVisibility(android.view.View.GONE)
            it.iProfile.setVisibility(android.view.View.GONE)
            it.lvMultiselectCategories.setVisibility(android.view.View.GONE)
            it.ivStatus.setImageResource(R.drawable.tracker_status_inactive)
            // This title is also what bindOrderDetails overwrites, so whichever of the two runs
            // last decides the text.
            it.tvOrderTitle.setText(resources.getString(R.string.tracker_no_active_order))
        }
    }

    // Each step view highlights its own icon and tints the completed ones before it
    private fun showStartedView() {
        binding?.let {
            it.ivStatus.setImageResource(R.drawable.tracker_status_started)
            // Only the started step is highlighted; the other four keep the colour applied before
            // this call.
            setIconTint(it.ivStepStarted, R.color.checkout_delivery_background, true)
        }
    }

    private fun showPreparationView() {
        binding?.let {
            it.ivStatus.setImageResource(R.drawable.tracker_status_preparation)
            setIconTint(it.ivStepStarted, R.color.checkout_card_background)
            setIconTint(it.ivStepPreparation, R.color.checkout_delivery_background, true)
        }
    }

    private fun showOvenView() {
        binding?.let {
            it.ivStatus.setImageResource(R.drawable.tracker_status_oven)
            setIconTint(it.ivStepStarted, R.color.checkout_card_background)
            setIconTint(it.ivStepPreparation, R.color.checkout_card_background)
            setIconTint(it.ivStepOven, R.color.checkout_delivery_background, true)
        }
    }

    private fun showQualityView() {
        binding?.let {
            it.ivStatus.setImageResource(R.drawable.tracker_status_quality)
            setIconTint(it.ivStepStarted, R.color.checkout_card_background)
            setIconTint(it.ivStepPreparation, R.color.checkout_card_background)
            setIconTint(it.ivStepOven, R.color.checkout_card_background)
            setIconTint(it.ivStepQuality, R.color.checkout_delivery_background, true)
        }
    }

    private fun showReadyView() {
        binding?.let {
            // Ready and delivery share one icon pattern: four steps tinted as done and the
            // delivery step highlighted. Only the status image differs.
            it.ivStatus.setImageResource(R.drawable.tracker_status_ready)
            setIconTint(it.ivStepStarted, R.color.checkout_card_background)
            setIconTint(it.ivStepPreparation, R.color.checkout_card_background)
            setIconTint(it.ivStepOven, R.color.checkout_card_background)
            setIconTint(it.ivStepQuality, R.color.checkout_card_background)
            setIconTint(it.ivStepDelivery, R.color.checkout_delivery_background, true)
        }
    }

    private fun showDeliveryView() {
        binding?.let {
            it.ivStatus.setImageResource(R.drawable.tracker_status_delivery)
            setIconTint(it.ivStepStarted, R.color.checkout_card_background)
            setIconTint(it.ivStepPreparation, R.color.checkout_card_background)
            setIconTint(it.ivStepOven, R.color.checkout_card_background)
            setIconTint(it.ivStepQuality, R.color.checkout_card_background)
            setIconTint(it.ivStepDelivery, R.color.checkout_delivery_background, true)
        }
    }

    private fun showFinalizedView() {
        // Finalized reuses the inactive status image and tints all five steps with the finalized
        // colour, leaving none highlighted.
        binding?.ivStatus?.setImageResource(R.drawable.tracker_status_inactive)
        tintIcons(R.color.tracker_step_finalized)
    }
}
