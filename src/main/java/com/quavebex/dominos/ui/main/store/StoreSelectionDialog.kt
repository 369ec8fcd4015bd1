/*
 * Bottom sheet where the user picks delivery or carry-out, a store and a time slot, then loads
 * that store's menu. Stores load on view creation and become radio buttons; picking a store or
 * switching the method requests times, and picking a time enables Confirm. Confirm records the
 * choice in MenuController, fetches the menu and returns it as a fragment result. The fields hold
 * the lists and picks these steps share, and every request runs through load.
 */
package com.quavebex.dominos.ui.main.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.address.stores.Store
import com.quavebex.dominos.io.models.address.stores.StoreTime
import com.quavebex.dominos.io.models.address.stores.StoresResponse
import com.quavebex.dominos.io.models.address.stores.StoresTimeResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.io.repositories.main.CarryOutArgs
import com.quavebex.dominos.io.repositories.main.DeliveryArgs
import com.quavebex.dominos.io.repositories.main.StoreTimesRepository
import com.quavebex.dominos.io.repositories.main.StoresArgs
import com.quavebex.dominos.io.repositories.menu.MenuArgs
import com.quavebex.dominos.io.repositories.menu.MenuRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailFetchAction
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import managers.MenuController
import managers.MenuController.DeliveryType
import org.koin.android.ext.android.inject
import prefs.SessionManager
import profile.ProfileManager

class StoreSelectionDialog : BottomSheetDialogFragment() {

    private val menuController: MenuController by inject()
    private val storeTimesRepo: StoreTimesRepository by inject()
    private val menuRepo: MenuRepository by inject()
    private val profileManager: ProfileManager by inject()
    private val profileRepo: ProfileDetailRepository by inject()
    private val session: SessionManager by inject()

    private var stores: List<Store> = emptyList()
    private var times: List<StoreTime> = emptyList()
    private var selectedStore: Store? = null
    /**
     * Cleared whenever times reload; Confirm is enabled only while this and selectedStore are both
     * set.
     */
    private var selectedTime: StoreTime? = null

    companion object {
        const val TAG = "StoreSelectionDialog"

        fun newInstance(): StoreSelectionDialog = StoreSelectionDialog()

        fun show(fragmentManager: FragmentManager) {
            // Skips showing when a dialog with this tag is already attached, so repeated calls do
            // not stack sheets.
            if (fragmentManager.findFragmentByTag(TAG) == null) newInstance().show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.menu_store_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val delivery = view.findViewById<RadioButton>(R.id.deliveryOption)
        // Delivery needs an address: the one held by MenuController, else the first address of the
        // cached profile.
        delivery.isEnabled = deliveryAddress() != null
        // When signed in without an address, the profile is fetched and the check repeated; the
        // option stays disabled unless deliveryAddress() now finds one.
        if (!delivery.isEnabled && session.isLoggedIn()) load {
            profileRepo.execute(requireContext(), ProfileDetailFetchAction())
            delivery.isEnabled = deliveryAddress() != null
        }
        // Delivery and carry-out times use different request arguments, so changing the method
        // reloads them.
        view.findViewById<RadioGroup>(R.id.methodGroup).setOnCheckedChangeListener { _, _ -> loadTimes() }
        view.findViewById<Button>(R.id.storeSelectionConfirm).setOnClickListener { confirm() }
        loadStores()
    }

    private fun deliveryAddress(): ProfileAddress? =
        menuController.getProfileAddress() ?: profileManager.getProfileDetail()?.addresses?.firstOrNull()

    private fun deliveryType(): DeliveryType =
        if (view?.findViewById<RadioButton>(R.id.deliveryOption)?.isChecked == true) DeliveryType.DELIVERY
        else DeliveryType.CARRYOUT

    private fun loadStores() = load {
        val response = storeTimesRepo.execute(requireContext(), StoresArgs()) as StoresResponse
        stores = response.stores.orEmpty().filter { it.id != null }
        showStores()
    }

    private fun showStores() {
        fillGroup(R.id.storesGroup, stores.map { listOfNotNull(it.name, it.fullAddress).joinToString("\n") }) { index ->
            selectedStore = stores.getOrNull(index ?: return@fillGroup)
            loadTimes()
        } ?: return
        if (stores.isEmpty()) showMessage(getString(R.string.menu_store_no_stores))
    }

    private fun loadTimes() {
        val store = selectedStore ?: return
        val storeId = store.id ?: return
        val addressId = deliveryAddress()?.id
        // Clearing the pick and list first keeps Confirm disabled while the request runs.
        selectedTime = null
        showTimes(emptyList())
        load {
            // Delivery arguments need an address id; without one carry-out times are requested
            // even when Delivery is checked.
            val args = if (deliveryType() == DeliveryType.DELIVERY && addressId != null) {
                DeliveryArgs(storeId, addressId)
            } else {
                CarryOutArgs(storeId)
            }
            val response = storeTimesRepo.execute(requireContext(), args) as StoresTimeResponse
            // A response for a store the user has since left is discarded; otherwise times and
            // attention text are cached on the Store itself.
            if (selectedStore === store) {
                store.storesTimes = response.storesTime ?: arrayListOf()
                store.attentionMessage = response.attention ?: ""
                showTimes(store.storesTimes)
            }
        }
    }

    private fun showTimes(list: List<StoreTime>) {
        times = list.filter { it.time != null }
        fillGroup(R.id.timesGroup, times.map { it.toString() }) { index ->
            selectedTime = index?.let { times.getOrNull(it) }
            updateConfirm()
        } ?: return
        // With no store chosen the message is hidden; with a store but no times, the no-times text
        // shows.
        if (selectedStore != null && times.isEmpty()) showMessage(getString(R.string.menu_store_no_times)) else hideMessage()
        updateConfirm()
    }

    private fun fillGroup(groupId: Int, labels: List<String>, onPick: (Int?) -> Unit): Unit? {
        val group = view?.findViewById<RadioGroup>(groupId) ?: return null
        // The listener is detached before clearing, so removing old buttons cannot fire onPick
        // with a stale index. Each button's tag holds its list index, and generated ids keep
        // checked ids unique. Returns Unit, or null when there is no view, which callers use to
        // stop early.
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        labels.forEachIndexed { index, label ->
            group.addView(RadioButton(group.context).apply {
                id = View.generateViewId()
                tag = index
                text = label
            })
        }
        group.setOnCheckedChangeListener { radioGroup, checkedId -> onPick(radioGroup.findViewById<View>(checkedId)?.tag as? Int) }
        return Unit
    }

    private fun updateConfirm() {
        view?.findViewById<Button>(R.id.storeSelectionConfirm)?.isEnabled = selectedStore != null && selectedTime != null
    }

    private fun confirm() {
        val store = selectedStore ?: return
        val time = selectedTime?.time ?: return
        val type = deliveryType()
        // MenuController is updated before the menu request, so it already holds the new store,
        // type and time if that request fails.
        menuController.selectStore(store, type, time, deliveryAddress())
        load {
            val menu = menuRepo.execute(requireContext(), MenuArgs(store.id ?: "", type.getCode(), time)) as Menu
            if (menu.needsManualLogin || menu.needsAutoLogin) {
                showMessage(menu.error?.visible ?: getString(R.string.menu_error_unknown))
                return@load
            }
            // The menu goes back to the listener registered for this request key, and the sheet
            // closes only after that.
            setFragmentResult("52", bundleOf("Refresh Menu" to menu))
            dismissAllowingStateLoss()
        }
    }

    private fun load(block: suspend () -> Unit) {
        // Runs on the view's lifecycle scope, so leaving the view cancels the work; cancellation
        // is rethrown and any other exception shows its message or a generic one.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                showMessage(e.message ?: getString(R.string.menu_error_unknown))
            }
        }
    }

    private fun showMessage(message: String) {
        view?.findViewById<TextView>(R.id.storeSelectionMessage)?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    private fun hideMessage() {
        view?.findViewById<TextView>(R.id.storeSelectionMessage)?.visibility = View.GONE
    }
}
