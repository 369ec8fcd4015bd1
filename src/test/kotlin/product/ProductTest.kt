package product

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.ui.main.menu.MenuFragment
import com.quavebex.dominos.ui.main.menu.products.ProductsListFragment
import com.quavebex.dominos.ui.main.product.ProductDetailsFragment
import managers.BasketManager
import managers.MenuController
import managers.MenuController.DeliveryType.CARRYOUT
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import routing.ActivityRouter
import testing.AppTest

class ProductTest : AppTest() {
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    fun RecyclerView.row(text: String) = (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

    @Test fun pizzaConfiguredFromProductsListGoesIntoBasket() {
        get<MenuController>().selectStore(backend.shops[0].store, CARRYOUT, "NOW")
        val a = launch()
        val menu = a.supportFragmentManager.findFragmentByTag(ActivityRouter.MENU_TAG) as MenuFragment
        idleUntil { get<MenuController>().menu.menuCategories != null }
        menu.binding!!.viewPager.currentItem = 1
        idleUntil { a.supportFragmentManager.fragments.any { it is ProductsListFragment && it.isResumed && it.binding?.productsRecyclerView?.childCount ?: 0 > 0 } }
        val list = a.supportFragmentManager.fragments.filterIsInstance<ProductsListFragment>().first { it.isResumed }
        list.binding!!.productsRecyclerView.row("Margherita").performClick()
        lateinit var d: ProductDetailsFragment
        idleUntil { (a.supportFragmentManager.findFragmentByTag(ProductDetailsFragment.dialogTag()) as? ProductDetailsFragment)?.also { d = it }?.view != null }
        val b = d.getBinding()!!
        println("details: " + texts(b.root))
        b.sizesRecycler.row("Large 33 cm").performClick()
        idleUntil { d.getProduct()?.selectedSpec?.id == "marg-33c" }
        println("pans: " + texts(b.pansRecycler) + " total " + b.totalPrice.text)
        val veg = b.toppingsRecycler.row("With Vegetables")
        veg.findViewById<View>(com.quavebex.dominos.R.id.expandButton).performClick()
        idleUntil { (veg.findViewById<RecyclerView>(com.quavebex.dominos.R.id.materialRecycler)).childCount > 0 }
        println("veg: " + texts(veg))
        veg.findViewById<RecyclerView>(com.quavebex.dominos.R.id.materialRecycler).row("Mushrooms").performClick()
        idleUntil { b.totalPrice.text.toString() == "Total: 13.00€" }
        println("veg: " + texts(veg))
        b.addButton.performClick()
        val basket = get<BasketManager>()
        idleUntil { basket.getCalculatedResponse()?.basketTotal == "13.00" }
        println("line: " + basket.getBasket().basketProducts)
    }
}
