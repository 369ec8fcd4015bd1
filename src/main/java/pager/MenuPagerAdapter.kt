/*
 * Supplies menu pages to a ViewPager2: an optional combos page first, then one product list per
 * menu category. Counts are read live from MenuController on every call. Pages attach to the menu
 * fragment's parent manager and view lifecycle when those exist, and otherwise to the activity's
 * manager and the fragment's own lifecycle.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quavebex.dominos.ui.main.menu.combos.CombosFragment
import com.quavebex.dominos.ui.main.menu.products.ProductsListFragment
import managers.MenuController

class MenuPagerAdapter(
    private val menuFragment: Fragment,
    private val menuController: MenuController,
    activity: FragmentActivity
) : FragmentStateAdapter(
    if (menuFragment.isAdded) menuFragment.parentFragmentManager else activity.supportFragmentManager,
    if (menuFragment.view != null) menuFragment.viewLifecycleOwner.lifecycle else menuFragment.lifecycle
) {

    /**
     * Removes product-list and combos fragments already held by the chosen manager, so none stay
     * behind from an earlier adapter. This is skipped once state is saved, because a transaction
     * then could not be committed normally.
     */
    init {
        val fragmentManager = if (menuFragment.isAdded) menuFragment.parentFragmentManager else activity.supportFragmentManager
        val stale = fragmentManager.fragments.filter { it is ProductsListFragment || it is CombosFragment }
        if (stale.isNotEmpty() && !fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().apply { stale.forEach { remove(it) } }.commitAllowingStateLoss()
        }
    }

    /**
     * For example, combos plus four categories gives five pages; no combos and null categories
     * gives zero.
     */
    override fun getItemCount(): Int =
        (if (menuController.hasCombos()) 1 else 0) + (menuController.menu.menuCategories?.size ?: 0)

    @Suppress("DEPRECATION")
    override fun createFragment(position: Int): Fragment {
        val page = if (menuController.hasCombos()) {
            // Combos take position 0, so the category index is position minus 1; position 3 shows
            // category 2.
            if (position == 0) CombosFragment() else ProductsListFragment(position - 1)
        } else {
            ProductsListFragment(position)
        }
        // Setting the menu fragment as target lets each page return results to it under
        // REQUEST_PRODUCTS.
        if (menuFragment.isAdded) page.setTargetFragment(menuFragment, REQUEST_PRODUCTS)
        return page
    }

    companion object {
        const val REQUEST_PRODUCTS = 18
    }
}
