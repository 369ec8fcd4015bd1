/*
 * Robolectric tests that drive the menu screen of MainActivity against the test backend and check
 * the tabs, the session basket, the dialogs and the requests the backend recorded. Each test first
 * sets `a` through launch or openMenu, then taps views and polls with idleUntil until the UI or
 * the session reaches the expected state. The helpers await, row, pages and dialogView wrap that
 * polling, so a test can reach views that only appear after asynchronous loads. The menu fragment
 * and the MenuController are looked up again on every access rather than kept.
 */
package menu

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.banners.BannerLink
import com.quavebex.dominos.io.models.banners.BannerLink.ItemType.*
import com.quavebex.dominos.io.models.banners.BannerLinkStore
import com.quavebex.dominos.io.models.history.ReorderResponse
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.dialog.FiltersBottomDialog
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import com.quavebex.dominos.ui.main.dialog.UpSellDialog
import com.quavebex.dominos.ui.main.menu.MenuFragment
import com.quavebex.dominos.ui.main.menu.products.ProductsListFragment
import com.quavebex.dominos.ui.main.product.ProductDetailsFragment
import com.quavebex.dominos.ui.main.store.StoreSelectionDialog
import managers.MenuController
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import routing.ActivityRouter
import testing.AppTest
import testing.koin
import testing.openMenu
import testing.signIn
import testing.texts
import timber.log.Timber

/** The menu screen against the backend stand-in. */
class MenuTest : AppTest() {
    /**
     * Must be set by launch or openMenu before menu, row, pages or dialogView are used, since they
     * all read its fragment manager; reading it earlier throws.
     */
    lateinit var a: MainActivity
    /**
     * Looked up by tag on each access, so it follows whatever fragment is currently registered;
     * the cast throws while no menu fragment is added.
     */
    val menu get() = a.supportFragmentManager.findFragmentByTag(ActivityRouter.MENU_TAG) as MenuFragment
    /**
     * Resolved from Koin on each access, so it is only valid while the app's Koin context is
     * running.
     */
    val controller: MenuController get() = koin()

    /**
     * Polls find on the main looper through idleUntil and returns the first non-null result; the
     * loop only exits once found is non-null, and on timeout idleUntil fails the test instead.
     */
    fun <T> await(find: () -> T?): T {
        var found: T? = null
        idleUntil { found = find(); found != null }
        return found!!
    }

    /** The row of [product] on menu page [page]. */
    fun row(page: Int, product: String): View {
        // The page indexes the tests use assume four tabs, the combos tab followed by the seeded
        // menu's three categories (0 deals, 1 pizzas, 2 sides, 3 vegan), so this waits for all
        // four before switching.
        await { menu.binding!!.tabLayout.tabCount.takeIf { it == 4 } }
        menu.binding!!.viewPager.currentItem = page
        // Only rows currently attached to a RecyclerView are scanned, across every products page,
        // so a product scrolled out of view is never found and the wait times out.
        return await { pages().mapNotNull { it.binding?.productsRecyclerView }.flatMap { rv -> (0 until rv.childCount).map(rv::getChildAt) }.firstOrNull { product in texts(it) } }
    }

    /**
     * Every ProductsListFragment added to the activity's manager, not only the visible page; tests
     * that need the shown page filter further, for example by isResumed.
     */
    fun pages() = a.supportFragmentManager.fragments.filterIsInstance<ProductsListFragment>()

    /**
     * Waits until a fragment with that tag has a view containing the id; the view is cast to T
     * without a check.
     */
    fun <T : View> dialogView(tag: String, id: Int): T = await { a.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById(id) }

    @Test fun browsedMenuHasCombosFirstAndStoreSelectionLoadsTheChosenStoresMenu() {
        a = launch()
        // Expected tab order: the combos title first, then each category name in menu order.
        val titles = listOf(backend.menu.combos!!.title) + backend.menu.menuCategories!!.map { it!!.name }
        val tabs = menu.binding!!.tabLayout
        idleUntil { tabs.tabCount == titles.size }
        assertEquals(titles, (0 until tabs.tabCount).map { texts(tabs.getTabAt(it)!!.customView!!).single() })
        assertTrue(controller.isBrowsingOnly())
        // Before any store is chosen, the browsing menu is still requested for store s1, carryout,
        // at time NOW.
        assertTrue(backend.requests.any { it.path == "api/store/s1/menu/carryout/NOW" })

        // Kept so the wait below can tell rebuilt tabs from the old ones by identity.
        val browsed = tabs.getTabAt(0)
        row(2, "Cola 0.5 l").performClick()
        // Stores load asynchronously; getChildAt gives null while the second button is missing, so
        // await keeps polling until it exists.
        await { dialogView<RadioGroup>(StoreSelectionDialog.TAG, R.id.storesGroup).getChildAt(1) as RadioButton? }.performClick()
        val times = dialogView<RadioGroup>(StoreSelectionDialog.TAG, R.id.timesGroup)
        // Waits for more than one time entry so that index 1 exists before it is clicked.
        idleUntil { times.childCount > 1 }
        (times.getChildAt(1) as RadioButton).performClick()
        dialogView<View>(StoreSelectionDialog.TAG, R.id.storeSelectionConfirm).performClick()
        // The dialog must be gone and tab 0 must be a new object, which only happens once the tabs
        // are rebuilt from the newly loaded menu.
        idleUntil { a.supportFragmentManager.findFragmentByTag(StoreSelectionDialog.TAG) == null && tabs.getTabAt(0).let { it != null && it !== browsed } }
        assertEquals("s2", controller.selectedStoreId)
        assertTrue(session.basket.isEmpty())
        // The reload uses store s2 and the controller's chosen order time instead of NOW.
        assertEquals("api/store/s2/menu/carryout/${controller.orderTime}", backend.requests.last { "/menu/" in it.path }.path)
    }

    @Test fun productTapAddsALineAndAnUpSellSwapReplacesTheProduct() {
        a = openMenu()
        val bar = menu.binding!!.basketBar
        fun lines() = session.basket.basketProducts.orEmpty().map { it.productId }
        // Compares with the backend's own total for the current basket, so this only holds after
        // the basket has been recalculated and the bar redrawn.
        fun barShowsTotal() = bar.root.visibility == View.VISIBLE && bar.basketInfoText.text.toString() == "Basket ${backend.total(session.basket)} €"
        row(2, "Cola 0.5 l").performClick()
        idleUntil { session.calculatedResponse != null && barShowsTotal() }
        assertEquals(listOf("cola"), lines())

        row(2, "Garlic bread").performClick()
        // The up-sell dialog is added to a products page's child fragment manager, not the
        // activity's, so dialogView cannot find it and the pages are searched instead.
        await { pages().flatMap { it.childFragmentManager.fragments }.filterIsInstance<UpSellDialog>().firstOrNull()?.view?.findViewById<View>(R.id.upSellSwap) }.performClick()
        // Per the seeded up-sell swap, garlic-bread is replaced by cheesy-bread, while the earlier
        // cola line stays first.
        idleUntil { lines() == listOf("cola", "cheesy-bread") && barShowsTotal() }
    }

    @Test fun twoQuickTapsEndOnTheTotalOfBothLines() {
        a = openMenu()
        // Both rows are fetched before the delay is set, so the two clicks below follow each other
        // with no wait in between.
        val taps = listOf(row(2, "Chicken wings"), row(2, "Chocolate brownie"))
        // The backend holds back its next calculation answer for a second, so the second tap lands
        // while the first calculation is still pending.
        backend.nextCalculationDelayMs = 1000
        taps.forEach { it.performClick() }
        val settled = System.currentTimeMillis() + 2000
        // Lets two seconds of real time pass, well inside idleUntil's 10 s default, so every
        // delayed answer has arrived before the asserts.
        idleUntil { System.currentTimeMillis() > settled }
        val total = backend.total(session.basket)
        assertEquals(listOf("wings", "brownie"), session.basket.basketProducts?.map { it.productId })
        // The last calculation stored in the session must match both lines, not just the first.
        assertEquals(total, session.calculatedResponse?.basketTotal)
        assertEquals("Basket $total €", menu.binding!!.basketBar.basketInfoText.text.toString())
    }

    @Test fun filtersNarrowThePizzasPage() {
        a = launch()
        // Called only to wait until the pizzas page has rows; its result is ignored.
        row(1, "Margherita")
        menu.binding!!.filterButton.performClick()
        val list = dialogView<ViewGroup>(FiltersBottomDialog.TAG, R.id.filtersList)
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.first { it.text == "Spicy" }.performClick()
        dialogView<View>(FiltersBottomDialog.TAG, R.id.filtersApply).performClick()
        // The filtered page is identified by its adapter holding exactly one item.
        val page = await { pages().firstOrNull { it.binding?.productsRecyclerView?.adapter?.itemCount == 1 } }
        assertTrue("Pepperoni" in texts(page.binding!!.productsRecyclerView))
        assertEquals(View.GONE, page.binding!!.myPizzaCard.root.visibility)
        assertEquals(View.VISIBLE, menu.binding!!.filterIndicator.visibility)
    }

    /**
     * Posts the controller's current menu as a fragment result under key "52"; tests call it after
     * changing controller.menu or the pending banner link, then wait for the tabs or the details
     * dialog to reflect the change.
     */
    fun refresh() = a.supportFragmentManager.setFragmentResult("52", bundleOf("Refresh Menu" to controller.menu))

    @Test fun bannerCategoryLinkOpensItsPageOnceAndAProductLinkItsDetails() {
        val links: BannerLinkStore = koin()
        // The link is stored before launch, so the first menu load finds it.
        links.setPendingLink(BannerLink(CATEGORY, "sides"))
        a = launch()
        val pager = menu.binding!!.viewPager
        idleUntil { menu.binding!!.tabLayout.tabCount == 4 }
        // Page 2 is the sides category, because the deals tab sits at 0.
        assertEquals(2, pager.currentItem)
        // The category link is consumed once it is used, so a later refresh does not jump to that
        // page again.
        assertNull(links.getPendingLink())
        links.setPendingLink(BannerLink(PRODUCT, "margherita"))
        refresh()
        await { a.supportFragmentManager.findFragmentByTag(ProductDetailsFragment.dialogTag()) }
        // The product link opens the details dialog, and the pager is at page 0.
        assertEquals(0, pager.currentItem)
    }

    @Test fun reorderIsMergedIntoTheBasketOnce() {
        a = openMenu()
        // The reorder carries cola with quantity 2 and an id the menu does not contain.
        a.supportFragmentManager.setFragmentResult("51", bundleOf("Open Menu" to ReorderResponse(products = listOf(BasketProduct("cola", quantity = 2), BasketProduct("gone")))))
        // After the first round calculatedResponse is already non-null, so the second wait returns
        // at once; the second refresh mainly checks that the reorder is not merged again.
        repeat(2) { refresh(); idleUntil { session.calculatedResponse != null } }
        // Quantity 2 becomes two cola lines, and the unknown product is dropped.
        assertEquals(listOf("cola", "cola"), session.basket.basketProducts?.map { it.productId })
    }

    @Test fun clearingTheBasketOnBackHidesTheBasketBar() {
        a = openMenu()
        val bar = menu.binding!!.basketBar.root
        row(2, "Cola 0.5 l").performClick()
        idleUntil { bar.visibility == View.VISIBLE }
        a.onBackPressedDispatcher.onBackPressed()
        // The back press first shows the generic bottom dialog, whose confirm button is pressed.
        dialogView<View>(GenericBottomDialog.TAG, R.id.genericDialogConfirm).performClick()
        // Waits until the close-title message is among the dialogs on screen, which makes that
        // alert the latest dialog used below.
        idleUntil { a.getString(R.string.label_dialog_close_title) in dialogMessages() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(View.GONE, bar.visibility)
    }

    @Test fun filtersTickedWithoutApplyAreDropped() {
        a = launch()
        row(1, "Margherita")
        menu.binding!!.filterButton.performClick()
        // The first checkbox is ticked, then the dialog is cancelled instead of applied.
        val list = dialogView<ViewGroup>(FiltersBottomDialog.TAG, R.id.filtersList)
        (list.getChildAt(0) as CheckBox).performClick()
        (a.supportFragmentManager.findFragmentByTag(FiltersBottomDialog.TAG) as DialogFragment).dialog!!.cancel()
        idleUntil { a.supportFragmentManager.findFragmentByTag(FiltersBottomDialog.TAG) == null }
        // Category 0 is the seeded pizzas category; none of its filters may be left selected.
        assertTrue(controller.menu.menuCategories!![0]!!.filters!!.none { it.isSelected == true })
    }

    @Test fun signedInCustomerCanChooseDeliveryInTheFirstStoreSelection() {
        // Signing in before launch is what enables the delivery option in the first store
        // selection.
        signIn()
        a = launch()
        row(2, "Cola 0.5 l").performClick()
        val delivery = dialogView<RadioButton>(StoreSelectionDialog.TAG, R.id.deliveryOption)
        idleUntil { delivery.isEnabled }
        delivery.performClick()
        await { dialogView<RadioGroup>(StoreSelectionDialog.TAG, R.id.storesGroup).getChildAt(0) as RadioButton? }.performClick()
        val times = dialogView<RadioGroup>(StoreSelectionDialog.TAG, R.id.timesGroup)
        idleUntil { times.childCount > 1 }
        (times.getChildAt(1) as RadioButton).performClick()
        dialogView<View>(StoreSelectionDialog.TAG, R.id.storeSelectionConfirm).performClick()
        // After confirming, a menu is loaded for delivery.
        idleUntil { backend.requests.any { "/menu/delivery/" in it.path } }
        // Delivery times are requested for store s1 and the seeded customer's address addr-1.
        assertTrue(backend.requests.any { it.path == "api/store/s1/times/delivery/addr-1" })
    }

    @Test fun withoutCombosEachCategoryPageShowsItsOwnFilters() {
        // Without combos there is no deals tab, so only the three categories remain.
        backend.menu.combos = null
        a = launch()
        val filters = menu.binding!!.filterContainer
        idleUntil { menu.binding!!.tabLayout.tabCount == 3 }
        menu.binding!!.viewPager.currentItem = 1
        // Page 1 is sides, which has no filters in the seed, so the filter container is hidden.
        idleUntil { filters.visibility == View.GONE }
        menu.binding!!.viewPager.currentItem = 0
        // Page 0 is now pizzas, which has filters, so the container shows again.
        idleUntil { filters.visibility == View.VISIBLE }
    }

    @Test fun menuWithoutCategoriesShowsItsDealsTab() {
        backend.menu.menuCategories = null
        a = launch()
        idleUntil { menu.binding!!.tabLayout.tabCount == 1 }
        // After launch with null categories, the controller's menu is given an empty list to check
        // that a refresh with no categories still leaves the deals tab.
        controller.menu.menuCategories = emptyList()
        refresh()
        idleUntil { menu.binding!!.tabLayout.tabCount == 1 && menu.binding!!.viewPager.adapter?.itemCount == 1 }
    }

    @Test fun refreshedMenuLogsEachPageViewOnce() {
        val views = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            // Counts only log messages containing category_view.
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if ("category_view" in message) views += message }
        }
        a = openMenu()
        // Both refreshes and the tab rebuild finish before the tree is planted, so only logs
        // caused by the page switch are counted.
        repeat(2) { refresh() }
        idleUntil { menu.binding!!.tabLayout.tabCount == 4 }
        Timber.plant(tree)
        try {
            menu.binding!!.viewPager.currentItem = 2
            idleUntil { views.isNotEmpty() }
            // One log for one page view, even though the menu was refreshed twice.
            assertEquals(1, views.size)
        } finally { Timber.uproot(tree) }
    }

    @Test fun productsPageRecreatedFromItsArgumentsListsItsCategory() {
        a = launch()
        row(1, "Margherita")
        val page = pages().first { it.isResumed }
        val fm = a.supportFragmentManager
        // Built through the fragment factory with only the shown page's arguments, as a system
        // restore would do.
        val again = fm.fragmentFactory.instantiate(a.classLoader, ProductsListFragment::class.java.name).apply { arguments = page.arguments }
        // commitNow creates the fragment's view synchronously, so its binding can be read on the
        // next line.
        fm.beginTransaction().add(android.R.id.content, again).commitNow()
        assertEquals(page.binding!!.productsRecyclerView.adapter!!.itemCount, (again as ProductsListFragment).binding!!.productsRecyclerView.adapter!!.itemCount)
    }
}
