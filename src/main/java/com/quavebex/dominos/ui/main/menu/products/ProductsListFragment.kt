/*
 * Lists the products of one menu category and puts the chosen ones in the basket. The list is
 * built from the current menu by filterCategoryProducts, and that result is stored in
 * currentProducts, which onProductsLoaded later hands to the filter state as the base for
 * filtering. Pizza categories also show a my-pizza card and a half-and-half card. Adapter clicks
 * and the "40" fragment result both go through onProductSelected. That method sends complex
 * products to the details screen, may offer a swap through UpSellDialog, and ends in
 * addProductToBasket, which reports to targetFragment.
 */
package com.quavebex.dominos.ui.main.menu.products

import adapters.ProductsAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.SwapProduct
import com.quavebex.dominos.io.models.menu.findHalfAndHalfProducts
import com.quavebex.dominos.io.models.menu.findProductStarter
import com.quavebex.dominos.io.models.menu.getCategoryByProductId
import com.quavebex.dominos.io.models.menu.getFilteredGroupProducts
import com.quavebex.dominos.ui.base.fragment.empty.BaseEmptyFragment
import com.quavebex.dominos.ui.main.dialog.UpSellDialog
import databinding.FragmentProductsListBinding
import app.pricing.setThrottledClickListener
import filters.FilterState
import managers.BasketManager
import managers.MenuController
import org.koin.android.ext.android.inject
import pager.MenuPagerAdapter
import upsell.MenuLoader

/**
 * Lists the products of one menu category. The category index is kept in the arguments, so a
 * fragment the framework recreates through the no-argument constructor lists the same category.
 */
class ProductsListFragment() : BaseEmptyFragment<FragmentProductsListBinding>(), FilterState.FilterListener {

    private val menuModel: MenuController by inject()
    private val filterState: FilterState by inject()
    private val basketStore: BasketManager by inject()
    private val swapper: MenuLoader by inject()
    /**
     * Lazy, so every bindViews call reuses one adapter and the click streams subscribed in
     * subscribeToEvents stay attached to the adapter that is shown.
     */
    private val productsAdapter: ProductsAdapter by lazy { createProductsAdapter() }

    /**
     * Null only when there are no arguments. When arguments exist without the key, Bundle.getInt
     * gives 0, so the first category is used.
     */
    private val categoryIndex: Int?
        get() = arguments?.getInt("categoryIndex")
    /**
     * Starts empty and is replaced on each filterCategoryProducts call. It becomes null if the
     * category or its products are missing.
     */
    private var currentProducts: List<Product>? = arrayListOf()

    constructor(categoryIndex: Int) : this() {
        arguments = bundleOf("categoryIndex" to categoryIndex)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentProductsListBinding {
        return FragmentProductsListBinding.inflate(inflater, container, false)
    }

    override fun initScreen() {
        super.initScreen()
        // No filter is active on first binding, so the pizza cards may show.
        bindViews(filterCategoryProducts(), false)
        subscribeToEvents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentResultListener("40") { _, bundle ->
            val product = getBundleValue(bundle, "selected_product", Product())
            onProductSelected(product)
        }
    }

    override fun onProductsLoaded(products: List<Product>?) {
        super.onProductsLoaded(products)
        // The filter state works from the unfiltered category list and the products it delivered.
        val filterResult = filterState.filterProducts(currentProducts, products)

        // An empty filter result falls back to the full category list, which is read again from
        // the menu. So the empty text only shows when the category itself has no listed products.
        bindViews(
            if (filterResult.size > 0) filterResult else filterCategoryProducts(),
            filterState.hasActiveFilters(products)
        )

        updateEmptyState()
    }

    /** The up-sell settings of the loaded menu, as the swap loader keeps them. */
    private fun upSellSettings() = swapper.settings()

    /** Shows the empty text when no product is listed, and ends the filtering's loading. */
    private fun updateEmptyState() {
        binding?.emptyText?.visibility = if (productsAdapter.itemCount == 0) View.VISIBLE else View.GONE
        hideLoading()
    }

    private fun createProductsAdapter(): ProductsAdapter {
        return ProductsAdapter(menuModel, navigator)
    }

    /**
     * List.get throws if the index is past the end of menuCategories.
     */
    private fun filterCategoryProducts(): List<Product>? {
        currentProducts = categoryIndex?.let { index ->
            val category = menuModel.currentMenu().menuCategories?.get(index)
            when {
                // Vegan categories keep their own product order. Other categories go through the
                // group filter and are sorted with ProductComparator. In both cases the my-pizza
                // product is left out, because it is shown in its own card.
                category?.isVeganCategory == true -> {
                    category.products?.filterNot { it?.isMyPizza == true }
                        ?.toMutableList()
                }
                else -> {
                    category?.let { safeCategory ->
                        getFilteredGroupProducts(safeCategory, menuModel.currentMenu())
                            ?.filterNot { it?.isMyPizza == true }
                            ?.sortedWith(ProductComparator())
                            ?.toMutableList()
                    }
                }
            }
        }
        return currentProducts
    }

    private fun subscribeToEvents() {
        // Registering under the category index routes this category's filter results to
        // onProductsLoaded.
        categoryIndex?.let { index ->
            filterState.registerListener(index, this)
        }

        productsAdapter.run {
            val clickCallback: (Product) -> Unit = { selectedProduct ->
                onProductSelected(selectedProduct)
            }
            // Adapter clicks take the same path as products returned under the "40" result key.
            productClicks()
                .doOnNext(clickCallback)
                .subscribe()

            // The emitted Boolean is ignored, and every emission opens store selection.
            val toggleCallback: (Boolean) -> Unit = { _ ->
                navigator?.openStoreSelection()
            }
            storeSelectionRequests()
                .doOnNext(toggleCallback)
                .subscribe()
        }
    }

    private fun bindViews(
        products: List<Product>?,
        hasPizzaFilter: Boolean,
    ) {
        // With no view binding, the cards and the list are skipped, but the adapter items below
        // are still updated.
        binding?.apply {
            myPizzaCard?.run {

                val pizzaCategory = categoryIndex?.let { index ->
                    menuModel.currentMenu().menuCategories?.get(index)?.isPizzaCategory == true
                } ?: false

                val hasMyPizza = categoryIndex?.let { index ->
                    menuModel.currentMenu().menuCategories?.get(index)?.hasMyPizza == true
                } ?: false

                // Example: a pizza category with hasMyPizza true but an active filter gives GONE.
                // All three conditions must hold for VISIBLE.
                val showMyPizza = if (pizzaCategory && hasMyPizza && !hasPizzaFilter) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                root.visibility = showMyPizza

                // The card shows the first my-pizza product of the raw category list, the same
                // product that filterCategoryProducts leaves out of the list.
                val myCraftedPizza = categoryIndex?.let { index ->
                    menuModel.currentMenu().menuCategories?.get(index)?.products
                        ?.firstOrNull { product -> product?.isMyPizza == true }
                }

                if (root.visibility == View.VISIBLE) {
                    Glide.with(requireContext()).load(myCraftedPizza?.imageUrl)
                        .dontAnimate().dontTransform().placeholder(R.drawable.placeholder_pizza)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(image)

                    title.text = myCraftedPizza?.name
                    description.text = myCraftedPizza?.description
                }

                overlay.visibility = if (!menuModel.requiresStoreSelection()) View.VISIBLE else View.GONE

                // The click opens the my-pizza details only when requiresStoreSelection is false,
                // and does nothing if the category has no such product. Otherwise it sends the
                // user to store selection.
                if (!menuModel.requiresStoreSelection()) {
                    root.setThrottledClickListener {
                        myCraftedPizza?.let { product ->
                            navigator?.openProductDetails(targetFragment, product)
                        }
                    }
                } else {
                    root.setThrottledClickListener {
                        navigator?.openStoreSelection()
                    }
                }
            }

            halfAndHalfCard?.run {

                val pizzaCategory = categoryIndex?.let { index ->
                    menuModel.currentMenu().menuCategories?.get(index)?.isPizzaCategory == true
                } ?: false

                // Shown only for pizza categories, when half-and-half is enabled in the menu and
                // no filter is active.
                val show = pizzaCategory && menuModel.isHalfAndHalfEnabled() && hasPizzaFilter == false
                root.visibility = if (show) View.VISIBLE else View.GONE

                if (root.visibility == View.VISIBLE) {
                    // Without a menu image URL, the bundled half-and-half drawable is used. Title
                    // and description fall back to string resources in the same way.
                    menuModel.currentMenu().half?.image_url?.let { imageUrl ->
                        Glide.with(requireContext()).load(imageUrl)
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_pizza)
                            .dontTransform()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image)
                    } ?: run {
                        image.setImageResource(R.drawable.pizza_half_half)
                    }

                    title.text = menuModel.currentMenu().half?.title ?: getString(R.string.half_and_half_pizza)
                    description.text = menuModel.currentMenu().half?.description ?:
                            getString(R.string.half_and_half_description)
                }

                overlay.visibility = if (!menuModel.requiresStoreSelection()) View.VISIBLE else View.GONE

                if (!menuModel.requiresStoreSelection()) {
                    root.setThrottledClickListener {
                        // The half-and-half screen gets the products that findHalfAndHalfProducts
                        // picks from the current menu.
                        navigator?.openHalfAndHalf(targetFragment, findHalfAndHalfProducts(menuModel.currentMenu()))
                    }
                } else {
                    root.setThrottledClickListener {
                        navigator?.openStoreSelection()
                    }
                }
            }

            productsRecyclerView?.adapter = productsAdapter
        }

        productsAdapter.run {
            // Null products leave the adapter's current items unchanged.
            products?.let { updateItems(it) }
        }
    }

    private fun onProductSelected(selectedProduct: Product) {
        // Example: specs of size 2 opens details. Null specs count as 0 and continue to the
        // up-sell check. Customizable products always open details and skip the basket here.
        if (selectedProduct.isCustomizable || (selectedProduct.specs?.size ?: 0) > 1) {
            navigator?.openProductDetails(targetFragment, selectedProduct)
            return
        }

        val upSellData = swapper.findSwapProduct(
            menu = menuModel.currentMenu(),
            product = selectedProduct,
            basketProducts = basketStore.currentBasket().basketProducts
        )

        // The swap dialog needs both a found swap product and at least one offer under the up-sell
        // settings. Otherwise the product is added as it is.
        val swapOfferCount = swapper.countSwapOffers(upSellData, upSellSettings())

        if (upSellData != null && swapOfferCount > 0 ) {
            showSwapDialog(selectedProduct, upSellData)
            return
        }

        addProductToBasket(selectedProduct)
    }

    private fun showSwapDialog(selectedProduct: Product, upSellData: SwapProduct) {
        val dialog = UpSellDialog.newInstance(upSellData)

        dialog.swapSelections()
            .doOnNext { _ ->
                val offerId = menuModel.currentMenu().upSell?.data?.findForFixedProductSwapAndGetProductId(upSellData.id) ?: ""
                // The replacement is looked up in the category of the selected product. If none is
                // found, nothing is added, not even the selected product.
                val swapProduct = findProductStarter(
                    category = getCategoryByProductId(
                        menu = menuModel.currentMenu(),
                        productId = selectedProduct.id
                    ),
                    displayType = offerId,
                    fallback = menuModel.currentMenu()
                )
                swapProduct?.let { addProductToBasket(it) }
            }
            .subscribe()

        // Keeping the original adds the selected product unchanged.
        dialog.keepSelections()
            .doOnNext {
                addProductToBasket(selectedProduct)
            }
            .subscribe()

        // Both choice handlers are attached before the dialog is shown, and it is hosted by the
        // child fragment manager.
        dialog.showDialog(childFragmentManager, UpSellDialog.dialogTag())
    }

    private fun addProductToBasket(product: Product) {
        val fullBasket = basketStore.currentBasket()
        // Each call wraps the product in a new BasketProduct and adds it to the current basket.
        fullBasket.addProduct(requireContext(), BasketProduct(product))

        // The target fragment is told directly through onActivityResult with REQUEST_PRODUCTS,
        // RESULT_OK and manual_update false. Without a target, the basket still changes but
        // nothing is notified.
        targetFragment?.let { fragment ->
            val resultIntent = Intent().apply {
                putExtra("manual_update", false)
            }
            fragment.onActivityResult(MenuPagerAdapter.REQUEST_PRODUCTS, Activity.RESULT_OK, resultIntent)
        }
    }
}
