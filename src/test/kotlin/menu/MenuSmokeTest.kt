package menu

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.dialog.UpSellDialog
import com.quavebex.dominos.ui.main.menu.MenuFragment
import com.quavebex.dominos.ui.main.menu.products.ProductsListFragment
import com.quavebex.dominos.ui.main.store.StoreSelectionDialog
import managers.BasketManager
import managers.MenuController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.StoreBackend

/** MENU's smoke check of J5/J6 against the backend stand-in (a later test suite replaces it). */
@RunWith(RobolectricTestRunner::class)
class MenuSmokeTest {

    private val backend = StoreBackend()

    @Before
    fun setUp() {
        backend.start()
    }

    @After
    fun tearDown() {
        backend.shutdown()
        stopKoin()
    }

    private fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private inline fun <reified F : Fragment> MainActivity.find(): F? =
        supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun RecyclerView.clickRow(text: String) {
        val row = (0 until childCount).map { getChildAt(it) }.first { texts(it).contains(text) }
        row.performClick()
    }

    @Test
    fun browse_select_store_and_add_products() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(2500)
        val menu = activity.find<MenuFragment>()!!
        val controller = KoinJavaComponent.get<MenuController>(MenuController::class.java)
        assertTrue(controller.isBrowsingOnly())
        val tabs = menu.binding!!.tabLayout
        println("tabs: " + (0 until tabs.tabCount).map { texts(tabs.getTabAt(it)!!.customView!!) })
        assertEquals(4, tabs.tabCount)

        // browsing: a tap asks for a store
        menu.binding!!.viewPager.currentItem = 2
        settle()
        val sides = activity.supportFragmentManager.fragments.filterIsInstance<ProductsListFragment>()
        println("pages: ${sides.size}")
        val sidesPage = sides.first { page -> page.binding!!.productsRecyclerView.let { rv -> (0 until rv.childCount).any { texts(rv.getChildAt(it)).contains("Cola 0.5 l") } } }
        val rows = sidesPage.binding!!.productsRecyclerView
        println("sides: " + (0 until rows.childCount).map { texts(rows.getChildAt(it)) })
        rows.clickRow("Cola 0.5 l")
        settle()
        val dialog = activity.find<StoreSelectionDialog>()!!
        val dv = dialog.requireView()
        println("dialog: " + texts(dv))
        val stores = dv.findViewById<RadioGroup>(R.id.storesGroup)
        (stores.getChildAt(0) as RadioButton).performClick()
        settle()
        val times = dv.findViewById<RadioGroup>(R.id.timesGroup)
        println("times: " + texts(times))
        (times.getChildAt(0) as RadioButton).performClick()
        dv.findViewById<Button>(R.id.storeSelectionConfirm).performClick()
        settle(2500)
        assertFalse(controller.isBrowsingOnly())
        println("menu texts: " + texts(menu.requireView()))

        menu.binding!!.viewPager.currentItem = 2
        settle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ProductsListFragment>()
            .first { p -> p.isAdded && p.binding?.productsRecyclerView?.let { rv -> (0 until rv.childCount).any { texts(rv.getChildAt(it)).contains("Cola 0.5 l") } } == true }
        page.binding!!.productsRecyclerView.clickRow("Cola 0.5 l")
        settle(2500)
        val basket = KoinJavaComponent.get<BasketManager>(BasketManager::class.java)
        assertEquals(1, basket.getBasket().basketProducts?.size)
        println("bar: " + menu.binding!!.basketBar.basketInfoText.text + " total " + basket.getCalculatedResponse()?.basketTotal)
        assertEquals(View.VISIBLE, menu.binding!!.basketBar.root.visibility)

        page.binding!!.productsRecyclerView.clickRow("Garlic bread")
        settle()
        val upsell = page.childFragmentManager.fragments.filterIsInstance<UpSellDialog>().first()
        println("upsell: " + texts(upsell.requireView()))
        upsell.requireView().findViewById<Button>(R.id.upSellSwap).performClick()
        settle(2500)
        println("basket: " + basket.getBasket().basketProducts?.map { it.productId } + " bar " + menu.binding!!.basketBar.basketInfoText.text)
        assertEquals(listOf("cola", "cheesy-bread"), basket.getBasket().basketProducts?.map { it.productId })
    }

    @Test
    fun filters_narrow_the_pizzas_page() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(2500)
        val menu = activity.find<MenuFragment>()!!
        menu.binding!!.viewPager.currentItem = 1
        settle()
        assertEquals(View.VISIBLE, menu.binding!!.filterContainer.visibility)
        menu.binding!!.filterButton.performClick()
        settle()
        val dialog = activity.find<com.quavebex.dominos.ui.main.dialog.FiltersBottomDialog>()!!
        val list = dialog.requireView().findViewById<ViewGroup>(R.id.filtersList)
        println("filters: " + texts(list))
        (0 until list.childCount).map { list.getChildAt(it) as android.widget.CheckBox }.first { it.text == "Spicy" }.performClick()
        dialog.requireView().findViewById<Button>(R.id.filtersApply).performClick()
        settle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ProductsListFragment>()
            .first { p -> p.binding?.productsRecyclerView?.let { rv -> (0 until rv.childCount).any { texts(rv.getChildAt(it)).contains("Pepperoni") } } == true }
        val rv = page.binding!!.productsRecyclerView
        println("filtered: " + (0 until rv.childCount).map { texts(rv.getChildAt(it)) })
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals(View.GONE, page.binding!!.myPizzaCard.root.visibility)
        assertEquals(View.VISIBLE, menu.binding!!.filterIndicator.visibility)
    }
}
