package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quavebex.dominos.ui.main.menu.combos.CombosFragment
import com.quavebex.dominos.ui.main.menu.products.ProductsListFragment
import managers.MenuController

/**
 * The menu's pages: the combos page first when the menu has combos, then one products page per
 * category. The pages live in the menu screen's own fragment manager and have the menu screen as
 * their target, so a product they add reaches the menu's basket bar (request code 18).
 */
class MenuPagerAdapter(
    private val menuFragment: Fragment,
    private val menuController: MenuController,
    activity: FragmentActivity
) : FragmentStateAdapter(
    if (menuFragment.isAdded) menuFragment.parentFragmentManager else activity.supportFragmentManager,
    if (menuFragment.view != null) menuFragment.viewLifecycleOwner.lifecycle else menuFragment.lifecycle
) {

    init {
        // Pages of an earlier pager (e.g. before a menu refresh) are removed, so only this pager's
        // pages stay in the fragment manager.
        val fragmentManager = if (menuFragment.isAdded) menuFragment.parentFragmentManager else activity.supportFragmentManager
        val stale = fragmentManager.fragments.filter { it is ProductsListFragment || it is CombosFragment }
        if (stale.isNotEmpty() && !fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().apply { stale.forEach { remove(it) } }.commitAllowingStateLoss()
        }
    }

    override fun getItemCount(): Int =
        (if (menuController.hasCombos()) 1 else 0) + (menuController.menu.menuCategories?.size ?: 0)

    @Suppress("DEPRECATION")
    override fun createFragment(position: Int): Fragment {
        val page = if (menuController.hasCombos()) {
            if (position == 0) CombosFragment() else ProductsListFragment(position - 1)
        } else {
            ProductsListFragment(position)
        }
        if (menuFragment.isAdded) page.setTargetFragment(menuFragment, REQUEST_PRODUCTS)
        return page
    }

    companion object {
        const val REQUEST_PRODUCTS = 18
    }
}
