package filters

import com.quavebex.dominos.io.models.menu.Data
import com.quavebex.dominos.io.models.menu.MenuCategory
import com.quavebex.dominos.io.models.menu.Product
import managers.MenuController

/**
 * The filters of the menu's categories and the product pages listening to them. The selections
 * live on the categories' filter items (Data.isSelected), so the dialog, the indicator and the
 * pages read the same state. Pages register under their category index.
 */
class FilterState {

    /** A products page that shows the products its category's filters let through. */
    interface FilterListener {
        fun onProductsLoaded(products: List<Product>?) {}
    }

    /** Applies filters to the page of one category. */
    inner class FilterPage(private val categoryIndex: Int, private val listener: FilterListener) {
        /** Hands the page the products of its category that match [filters]. */
        fun onFiltersChanged(filters: List<Data>?) {
            val category = controller?.currentMenu()?.menuCategories?.getOrNull(categoryIndex)
            listener.onProductsLoaded(matchingProducts(category, filters))
        }
    }

    private var controller: MenuController? = null
    private val listeners = mutableMapOf<Int, FilterListener>()

    /** Starts over for a newly shown menu: pages register again and no filter is selected. */
    fun setUp(controller: MenuController) {
        this.controller = controller
        listeners.clear()
        controller.currentMenu().menuCategories?.forEach { category ->
            category?.filters?.forEach { it.isSelected = false }
        }
    }

    fun registerListener(categoryIndex: Int, listener: FilterListener) {
        listeners[categoryIndex] = listener
    }

    fun getFilterListener(categoryIndex: Int): FilterPage? =
        listeners[categoryIndex]?.let { FilterPage(categoryIndex, it) }

    /** The filter items of a category, the list the filters dialog edits. */
    fun getFilters(controller: MenuController, categoryIndex: Int): ArrayList<Data> =
        ArrayList(controller.currentMenu().menuCategories?.getOrNull(categoryIndex)?.filters.orEmpty())

    /** Unselects every filter of a category. */
    fun resetFilters(controller: MenuController, categoryIndex: Int) {
        controller.currentMenu().menuCategories?.getOrNull(categoryIndex)?.filters?.forEach {
            it.isSelected = false
        }
    }

    fun hasFilters(category: MenuCategory?): Boolean = !category?.filters.isNullOrEmpty()

    fun hasSelectedFilters(filters: List<Data>?): Boolean = filters?.any { it.isSelected == true } == true

    /**
     * True when [products] came through a filter: a category holding them has a selected filter.
     */
    fun hasActiveFilters(products: List<Product>?): Boolean {
        if (products == null) return false
        val ids = products.mapNotNull { it.id }.toSet()
        return controller?.currentMenu()?.menuCategories.orEmpty().any { category ->
            hasSelectedFilters(category?.filters) &&
                category?.products?.any { it?.id in ids } == true
        }
    }

    /** The products of [current] (in its order) that are among [filtered]. */
    fun filterProducts(current: List<Product>?, filtered: List<Product>?): List<Product> {
        val ids = filtered.orEmpty().mapNotNull { it.id }.toSet()
        return current.orEmpty().filter { it.id in ids }
    }

    /**
     * The category's products matching every selected filter; with nothing selected, all of them.
     */
    private fun matchingProducts(category: MenuCategory?, filters: List<Data>?): List<Product> {
        val selected = filters.orEmpty().filter { it.isSelected == true }.mapNotNull { it.id }
        return category?.products.orEmpty().filterNotNull().filter { product ->
            selected.all { it in product.filterIds.orEmpty() }
        }
    }
}
