/*
 * A dialog that configures one product, or a half-and-half pair when several products are passed,
 * and adds it to the basket. showProduct rebuilds the size, pan and topping adapters for the
 * current product and subscribes to their selection streams. A choice flows from size to pan, then
 * to the product's selectedSpec and the combined pan size, and every change ends in updateTotal.
 * The fields product, secondHalf, sizes and combined are the shared state that totalPrice and
 * addToBasket read. addToBasket builds the basket line, notifies the target fragment and dismisses
 * the dialog.
 */
package com.quavebex.dominos.ui.main.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProductDetailsBinding
import app.pricing.PriceDisplay
import app.pricing.setClickListener
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Combined
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.Pan
import com.quavebex.dominos.io.models.menu.Product
import com.quavebex.dominos.io.models.menu.Size
import com.quavebex.dominos.io.models.menu.Spec
import com.quavebex.dominos.io.models.menu.Topping
import com.quavebex.dominos.io.models.menu.euroRateForBG
import com.quavebex.dominos.io.models.menu.findAndSetAvailableSize
import com.quavebex.dominos.io.models.menu.findAvailablePans
import com.quavebex.dominos.io.models.menu.findDefaultSpec
import com.quavebex.dominos.io.models.menu.findSelectedCombined
import com.quavebex.dominos.io.models.menu.findSelectedSpec
import com.quavebex.dominos.io.models.menu.findToppingSelection
import io.reactivex.rxjava3.disposables.CompositeDisposable
import managers.BasketManager
import managers.MenuController
import org.koin.android.ext.android.inject
import pager.MenuPagerAdapter
import java.util.Locale

class ProductDetailsFragment : DialogFragment() {

    private val menuController: MenuController by inject()
    private val basketManager: BasketManager by inject()

    private var target: Fragment? = null
    private var binding: ProductDetailsBinding? = null
    private val disposables = CompositeDisposable()

    private var products: List<Product> = emptyList()
    private var product: Product? = null
    private var secondHalf: Product? = null
    private var sizes: List<Size?> = emptyList()
    private var combined: Combined? = null

    private var sizeAdapter: ProductSizeAdapter? = null
    private var panAdapter: ProductPanAdapter? = null
    private var toppingAdapter: ToppingGroupAdapter? = null

    private val menu: Menu
        get() = menuController.menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dominos)
        // Without arguments the list stays empty, so showProduct receives null and the add button
        // stays disabled.
        products = arguments?.let { BundleCompat.getParcelableArrayList(it, ARG_PRODUCTS, Product::class.java) }
            ?.toList()
            .orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ProductDetailsBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.sizesRecycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        b.pansRecycler.layoutManager = LinearLayoutManager(requireContext())
        b.toppingsRecycler.layoutManager = LinearLayoutManager(requireContext())
        b.addButton.setClickListener { addToBasket() }
        if (isHalfAndHalf()) setUpHalves(b)
        // For halves the second defaults to the second product. A single product has no second
        // half, so pricing uses its own spec alone.
        showProduct(products.firstOrNull(), if (isHalfAndHalf()) products.getOrNull(1) ?: products.firstOrNull() else null)
    }

    override fun onDestroyView() {
        // Drops the adapter subscriptions before the binding is released.
        disposables.clear()
        binding = null
        super.onDestroyView()
    }

    fun isHalfAndHalf(): Boolean = products.size > 1

    fun getProduct(): Product? = product

    fun getBinding(): ProductDetailsBinding? = binding

    private fun setUpHalves(b: ProductDetailsBinding) {
        b.halvesContainer.visibility = View.VISIBLE
        val names = products.map { it.name ?: "" }
        // Both spinners list every product name, with the first starting at index 0 and the second
        // at index 1.
        listOf(b.firstHalf to 0, b.secondHalf to 1).forEach { (spinner, start) ->
            spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            spinner.setSelection(start)
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Reads both spinner positions, whichever spinner fired.
                    onHalvesChanged(b.firstHalf.selectedItemPosition, b.secondHalf.selectedItemPosition)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * A change to the first half rebuilds the whole view. A change to only the second half swaps
     * it in and reprices. A second index out of range reuses the first half.
     */
    fun onHalvesChanged(first: Int, second: Int) {
        val firstHalf = products.getOrNull(first) ?: return
        val other = products.getOrNull(second) ?: firstHalf
        if (firstHalf.id != product?.id) {
            showProduct(firstHalf, other)
        } else {
            secondHalf = other
            updateTotal()
        }
    }

    private fun showProduct(shown: Product?, other: Product?) {
        val b = binding ?: return
        // Removes the previous product's adapter subscriptions before new ones are added.
        disposables.clear()
        // Fills selectedSpec with findDefaultSpec only when the product has none.
        val current = shown?.copy()?.apply { selectedSpec = selectedSpec ?: findDefaultSpec(this) }
        product = current
        secondHalf = other
        b.productName.text = if (other != null && current != null) "${current.name} / ${other.name}" else current?.name
        b.productDescription.text = current?.description
        if (current == null) {
            sizes = emptyList()
            b.addButton.isEnabled = false
            return
        }

        // Maps each spec to the menu's combined entry with the same pansizeId, keeps the entries
        // for which findAndSetAvailableSize returns a size, and removes repeated size values.
        sizes = current.specs.orEmpty()
            .mapNotNull { spec -> menu.pansizes?.combined?.firstOrNull { it?.pansizeId != null && it.pansizeId == spec?.pansizeId } }
            .mapNotNull { it.findAndSetAvailableSize(menu) }
            .distinctBy { it.size }
        val specCombined = current.selectedSpec?.pansizeId?.let { id -> menu.pansizes?.combined?.firstOrNull { it?.pansizeId == id } }
        // Prefers the size of the selected spec. Otherwise it uses the first size not marked
        // unavailable, where null counts as available, and otherwise index 0. For example, sizes
        // [S unavailable, M, L] with no matching spec start at index 1.
        val startIndex = sizes.indexOfFirst { it?.size == specCombined?.size }
            .takeIf { it >= 0 }
            ?: sizes.indexOfFirst { it?.isAvailable != false }.coerceAtLeast(0)

        val sizeList = ProductSizeAdapter()
        sizeAdapter = sizeList
        b.sizesRecycler.adapter = sizeList
        sizeList.updateItems(sizes)
        disposables.add(sizeList.getSelectionSubject().subscribe { onSizeSelected(it) })

        val panList = ProductPanAdapter(current, menuController)
        panAdapter = panList
        b.pansRecycler.adapter = panList
        disposables.add(panList.getSelectionSubject().subscribe { onPanSelected(it) })

        // Uses the pan adapter's initial pan before any size is chosen, because the topping
        // adapter needs a combined value at construction.
        combined = panList.getSelectedPan()?.findSelectedCombined(menu)
        val toppingGroups = ToppingGroupAdapter(menuController, menu.toppingsGroups, current, combined, true)
        toppingAdapter = toppingGroups
        b.toppingsRecycler.adapter = toppingGroups
        val groupItems = toppingGroupItems()
        toppingGroups.updateItems(groupItems)
        // Toppings are shown only when groups exist and the product is customizable or already has
        // toppings.
        val showToppings = groupItems.isNotEmpty() && (current.isCustomizable || !current.productToppings.isNullOrEmpty())
        b.toppingsLabel.visibility = if (showToppings) View.VISIBLE else View.GONE
        b.toppingsRecycler.visibility = if (showToppings) View.VISIBLE else View.GONE
        disposables.add(toppingGroups.selectedSubject.subscribe { updateTotal() })
        disposables.add(toppingGroups.priceSubject.subscribe { updateTotal() })

        b.sizesLabel.visibility = if (sizes.isEmpty()) View.GONE else View.VISIBLE
        b.pansLabel.visibility = if (sizes.isEmpty()) View.GONE else View.VISIBLE
        // Selecting the start size cascades into the pan choice and the total. Without sizes only
        // the total is refreshed.
        if (sizes.isEmpty()) updateTotal() else onSizeSelected(startIndex)
    }

    /**
     * Follows the menu's group order when groups exist, and otherwise groups toppings by type in
     * first-seen order. Empty groups are removed.
     */
    private fun toppingGroupItems(): List<List<Topping?>> {
        val toppings = menu.toppings.orEmpty().filterNotNull()
        val groups = menu.toppingsGroups.orEmpty().filterNotNull()
        val lists = if (groups.isNotEmpty()) {
            groups.map { group -> toppings.filter { it.type == group.type } }
        } else {
            toppings.groupBy { it.type }.values.toList()
        }
        return lists.filter { it.isNotEmpty() }
    }

    fun onSizeSelected(index: Int) {
        val size = sizes.getOrNull(index) ?: return
        val sizeList = sizeAdapter ?: return
        val panList = panAdapter ?: return
        sizeList.getSelectedIndexData().value = index
        sizeList.notifyDataSetChanged()
        val pans = size.findAvailablePans(menu, product)
        panList.updateItems(pans)
        // Keeps the current pan if the new size still offers it. Otherwise it takes the first
        // available pan with a matching product spec, then any available pan, then null.
        val pan = panList.getSelectedPan()?.takeIf { it in pans }
            ?: pans.firstOrNull { it?.isAvailable == true && productSpecFor(it) != null }
            ?: pans.firstOrNull { it?.isAvailable == true }
        onPanSelected(pan)
    }

    fun onPanSelected(pan: Pan?) {
        val panList = panAdapter ?: return
        panList.setSelectedPan(pan)
        panList.notifyDataSetChanged()
        combined = pan?.findSelectedCombined(menu)
        // The pan adapter decides the product's spec, which totalPrice and addToBasket then use.
        product?.selectedSpec = panList.getSelectedSpec()
        toppingAdapter?.let {
            it.combined = combined
            it.notifyDataSetChanged()
        }
        updateTotal()
    }

    private fun productSpecFor(pan: Pan?): Spec? =
        product?.findSelectedSpec(pan?.findSelectedCombined(menu))

    private fun secondHalfSpec(): Spec? = secondHalf?.findSelectedSpec(combined)

    /**
     * Returns null when no product or spec is set, or when a second half has no spec for the
     * current pan. A half-and-half base is the higher of the two spec prices, and unparsable
     * prices count as 0. For example, 10.50 and 12.00 plus 1.50 in toppings gives 13.50.
     */
    fun totalPrice(): Double? {
        val current = product ?: return null
        val spec = current.selectedSpec ?: return null
        val specPrice = spec.price?.toDoubleOrNull() ?: 0.0
        val basePrice = if (secondHalf != null) {
            val other = secondHalfSpec() ?: return null
            maxOf(specPrice, other.price?.toDoubleOrNull() ?: 0.0)
        } else specPrice
        return basePrice + toppingsExtraPrice(menu, current, combined, current.findToppingSelection())
    }

    private fun updateTotal() {
        val b = binding ?: return
        val total = totalPrice()
        // Adding is allowed only while a total can be computed.
        b.addButton.isEnabled = total != null
        b.totalPrice.text = total?.let {
            PriceDisplay.getPriceDisplayText(requireContext(), R.string.total_price, it.toString(), menu.euroRateForBG, false)
        } ?: ""
    }

    fun addToBasket() {
        val current = product ?: return
        val total = totalPrice() ?: return
        val spec = current.selectedSpec ?: return
        // Builds the line from a product with the chosen spec and the current topping selection.
        val configured = current.copy(selectedSpec = spec, productToppings = current.findToppingSelection().toList())
        val line = BasketProduct(configured).apply {
            // Formats with the US locale so the price always uses a dot and two decimals; for
            // example, 13.5 becomes "13.50".
            price = String.format(Locale.US, "%.2f", total)
            secondHalf?.let { other ->
                name = "${current.name} / ${other.name}"
                // Stores both halves' spec ids, with an empty string where one is missing.
                specIds = arrayListOf(spec.id ?: "", secondHalfSpec()?.id ?: "")
            }
        }
        basketManager.currentBasket().addProduct(requireContext(), line)
        target?.let { fragment ->
            val resultIntent = Intent().apply {
                putExtra("manual_update", false)
            }
            // Calls the target fragment directly with REQUEST_PRODUCTS and RESULT_OK to report the
            // added product.
            fragment.onActivityResult(MenuPagerAdapter.REQUEST_PRODUCTS, Activity.RESULT_OK, resultIntent)
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val ARG_PRODUCTS = "products"

        @JvmStatic
        fun newInstance(target: Fragment?, products: List<Product>): ProductDetailsFragment =
            ProductDetailsFragment().apply {
                arguments = Bundle().apply { putParcelableArrayList(ARG_PRODUCTS, ArrayList(products)) }
                // The target is kept in a field, while the arguments carry only the products.
                this.target = target
            }

        @JvmStatic
        fun dialogTag(): String = "ProductDetailsFragment"
    }
}
