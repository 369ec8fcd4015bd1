/*
 * Tracks product filters on the current menu. setUp attaches a MenuController, clears page
 * listeners and deselects every filter. Registered listeners are wrapped in FilterPage objects,
 * which recompute a category's products whenever its filters change. Selection lives on the menu's
 * own Data objects, so getFilters, resetFilters and the has checks all share that state.
 */
package filters

import com.quavebex.dominos.io.models.menu.Data
import com.quavebex.dominos.io.models.menu.MenuCategory
import com.quavebex.dominos.io.models.menu.Product
import managers.MenuController

class FilterState {

    interface FilterListener {
        fun onProductsLoaded(products: List<Product>?) {}
    }

    inner class FilterPage(private val categoryIndex: Int, private val listener: FilterListener) {
        fun onFiltersChanged(filters: List<Data>?) {
            // Uses the controller stored by setUp. Before setUp, or when the index is out of
            // range, the category is null and the listener receives an empty list.
            val category = controller?.currentMenu()?.menuCategories?.getOrNull(categoryIndex)
            listener.onProductsLoaded(matchingProducts(category, filters))
        }
    }

    private var controller: MenuController? = null
    private val listeners = mutableMapOf<Int, FilterListener>()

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

    /**
     * Copies the list but shares its Data objects, so toggling isSelected on an item in the copy
     * changes the menu's own state.
     */
    fun getFilters(controller: MenuController, categoryIndex: Int): ArrayList<Data> =
        ArrayList(controller.currentMenu().menuCategories?.getOrNull(categoryIndex)?.filters.orEmpty())

    fun resetFilters(controller: MenuController, categoryIndex: Int) {
        controller.currentMenu().menuCategories?.getOrNull(categoryIndex)?.filters?.forEach {
            it.isSelected = false
        }
    }

    fun hasFilters(category: MenuCategory?): Boolean = !category?.filters.isNullOrEmpty()

    fun hasSelectedFilters(filters: List<Data>?): Boolean = filters?.any { it.isSelected == true } == true

    fun hasActiveFilters(products: List<Product>?): Boolean {
        if (products == null) return false
        val ids = products.mapNotNull { it.id }.toSet()
        // For example, given products with ids 4 and 7, returns true when a category containing
        // product 7 has any selected filter.
        return controller?.currentMenu()?.menuCategories.orEmpty().any { category ->
            hasSelectedFilters(category?.filters) &&
                category?.products?.any { it?.id in ids } == true
        }
    }

    fun filterProducts(current: List<Product>?, filtered: List<Product>?): List<Product> {
        val ids = filtered.orEmpty().mapNotNull { it.id }.toSet()
        return current.orEmpty().filter { it.id in ids }
    }

    private fun matchingProducts(category: MenuCategory?, filters: List<Data>?): List<Product> {
        // A product matches only when it carries every selected filter id, so filters combine with
        // AND. With nothing selected, every non-null product matches.
        val selected = filters.orEmpty().filter { it.isSelected == true }.mapNotNull { it.id }
        return category?.products.orEmpty().filterNotNull().filter { product ->
            selected.all { it in product.filterIds.orEmpty() }
        }
    }
}
