/*
 * Tests the product details dialog opened from the pizzas page, plus the pan and size model
 * functions checked directly on the seeded menu. openMargherita goes through openMenu, switches
 * the pager to the pizzas page, waits for a resumed list with rows, taps Margherita and waits for
 * the details dialog to have a view. The UI tests then tap sizes, pans and toppings and check the
 * selected spec, the prices and the basket line that results.
 */
package product

import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import app.pricing.FeatureFlags
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.*
import com.quavebex.dominos.ui.main.menu.MenuFragment
import com.quavebex.dominos.ui.main.menu.products.ProductsListFragment
import com.quavebex.dominos.ui.main.product.ProductDetailsFragment
import org.junit.Assert.*
import org.junit.Test
import testing.*

/** The product details screen and the pan/size rules it rests on. */
class ProductTest : AppTest() {

    /** Margherita's details opened from the pizzas page. */
    fun openMargherita(): ProductDetailsFragment {
        val fm = openMenu().supportFragmentManager
        (fm.findFragmentByTag("MenuFragment") as MenuFragment).binding!!.viewPager.currentItem = 1
        lateinit var list: RecyclerView
        // isResumed picks the page on screen; the also captures its list while checking that it
        // has rows.
        idleUntil { fm.fragments.any { it is ProductsListFragment && it.isResumed && it.binding!!.productsRecyclerView.also { list = it }.childCount > 0 } }
        list.row("Margherita").performClick()
        lateinit var d: ProductDetailsFragment
        idleUntil { (fm.findFragmentByTag(ProductDetailsFragment.dialogTag()) as? ProductDetailsFragment)?.also { d = it }?.view != null }
        return d
    }

    @Test fun pizzaFromProductsListConfiguredIntoBasket() {
        val d = openMargherita()
        val b = d.getBinding()!!
        // In the seeded menu, the 33 cm classic option maps Margherita to spec marg-33c.
        b.sizesRecycler.row("Large 33 cm").performClick()
        idleUntil { d.getProduct()?.selectedSpec?.id == "marg-33c" }
        // Pan rows may also contain empty TextViews, which are filtered out before comparing.
        assertEquals(listOf("Classic", "Thin"), texts(b.pansRecycler).filter { it.isNotEmpty() })
        val veg = b.toppingsRecycler.row("With Vegetables")
        veg.findViewById<View>(R.id.expandButton).performClick()
        val toppings = veg.findViewById<RecyclerView>(R.id.materialRecycler)
        idleUntil { toppings.childCount > 0 }
        var priceTexts = 0
        // Counts changes to the topping row's price text from now on; the assert below expects
        // exactly one change per topping tap.
        veg.findViewById<TextView>(R.id.price).doAfterTextChanged { priceTexts++ }
        toppings.row("Mushrooms").performClick()
        // Worked total: the marg-33c spec's 11.50 plus its 1.50 topping price gives 13.00, and the
        // vegetables row shows 1.50.
        idleUntil { "Total: 1.50€" in texts(veg) && b.totalPrice.text.toString() == "Total: 13.00€" }
        assertEquals(1, priceTexts)
        b.addButton.performClick()
        idleUntil { session.calculatedResponse?.basketTotal == "13.00" }
        val line = session.basket.basketProducts!!.single()
        assertTrue(line.specId == "marg-33c" && line.toppings!!.any { it.id == "mushrooms" })
    }

    @Test fun unavailablePanRowRecycledFromAnAvailableOneSelectsNothing() {
        // Pan index 1 is THIN26, so thin crust is unavailable for 26 cm only.
        backend.menu.pansizes!!.pans!![1]!!.isAvailable = false
        val d = openMargherita()
        val b = d.getBinding()!!
        // Choosing 33 cm first binds the thin row while it is available, so that the switch to 26
        // cm reuses that row in its disabled state.
        b.sizesRecycler.row("Large 33 cm").performClick()
        idleUntil { d.getProduct()?.selectedSpec?.id == "marg-33c" }
        b.sizesRecycler.row("Medium 26 cm").performClick()
        idleUntil { d.getProduct()?.selectedSpec?.id == "marg-26c" && b.pansRecycler.row("Thin").findViewById<View>(R.id.disableContainer).visibility == View.VISIBLE }
        b.pansRecycler.row("Thin").performClick()
        // Lets the looper run once so that any work posted by the tap has run before the check.
        idleUntil { true }
        assertEquals("marg-26c", d.getProduct()?.selectedSpec?.id)
    }

    @Test fun panSizeRules() {
        val m = backend.menu
        val c = Combined("x", "40", "THIN40", true)
        // The asserts pin that size "40", which is not among the seeded sizes, gives null and
        // leaves available null.
        assertNull(c.findAndSetAvailableSize(m))
        assertNull(c.available)
        assertEquals("THIN", c.findPanIdentifier())
        // With a size, the size digits are stripped from the pan identifier; with no size, the pan
        // is returned unchanged.
        assertEquals("THIN40", c.copy(size = null).findPanIdentifier())
        // Sizes index 1 is the seeded "33".
        val large = m.pansizes!!.sizes!![1]!!
        val pepperoni = findProductById(m, "pepperoni")
        fun pans(p: Product?) = large.findAvailablePanSizes(m).findPansFromSelectedSize(m, p).map { it?.pan }
        // Pepperoni has no 33t spec, yet without the flag both 33 cm pans are offered.
        assertEquals(listOf("CLASSIC33", "THIN33"), pans(pepperoni))
        FeatureFlags.specPanFilter = true
        // With specPanFilter on, only pans for which the product has a spec remain; @Before resets
        // the flag, so it does not carry into other tests.
        assertEquals(listOf("CLASSIC33"), pans(pepperoni))
        // With no product, nothing is filtered.
        assertEquals(listOf("CLASSIC33", "THIN33"), pans(null))
    }
}
