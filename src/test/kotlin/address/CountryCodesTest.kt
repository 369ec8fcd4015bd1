package address

import android.view.View
import adapters.CountryCodeAdapter
import com.quavebex.dominos.io.models.countryCode.CountryCode
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.profile.details.countryCode.CountryCodesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import routing.ActivityRouter
import testing.AppTest

/** The country-code picker lists the bundled countryCodes.json, filters as the user types and returns the pick. */
class CountryCodesTest : AppTest() {
    private lateinit var activity: MainActivity
    private var picked: CountryCode? = null

    private fun picker(): CountryCodesFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<CountryCodesFragment>().firstOrNull()

    private fun adapter() = picker()?.binding?.countryCodesList?.adapter as? CountryCodeAdapter

    private fun open(): CountryCodesFragment {
        activity = launch()
        GlobalContext.get().get<ActivityRouter>().showCountryCodes { picked = it }
        idleUntil { (adapter()?.itemCount ?: 0) > 0 }
        return picker()!!
    }

    /** Types [query] and waits past the 500 ms debounce until the list shows [expected] names (or the empty state). */
    private fun search(query: String, expected: List<String>) {
        picker()!!.binding!!.countrySearchBar.setText(query)
        val b = picker()!!.binding!!
        idleUntil {
            if (expected.isEmpty()) b.noResultsView.visibility == View.VISIBLE
            else b.countryCodesList.visibility == View.VISIBLE && adapter()!!.getItems().map { it.name } == expected
        }
    }

    @Test fun listsTheBundledCountryCodes() {
        open()
        val all = adapter()!!.getItems()
        assertEquals(50, all.size)
        val malta = all.single { it.country == "MT" }
        assertEquals(CountryCode("MT", "+356", "MALTA", "\uD83C\uDDF2\uD83C\uDDF9"), malta)
        assertTrue(all.all { it.emoji!!.codePointCount(0, it.emoji!!.length) == 2 })
    }

    @Test fun filtersByNameCodeAndCountry() {
        open()
        search("ital", listOf("ITALY")) // names: upper-cased query contained in the name
        search("+30", listOf("GREECE")) // codes: equal to the query as typed
        search("gr", listOf("GREECE", "MONTENEGRO")) // country "GR", and names containing "GR"
        search("", CountryCodesTestData.ALL_NAMES) // an emptied search lists everything again
    }

    @Test fun showsTheEmptyStateWhenNothingMatches() {
        open()
        search("atlantis", emptyList())
        assertEquals(View.GONE, picker()!!.binding!!.countryCodesList.visibility)
        search("malta", listOf("MALTA"))
        assertEquals(View.GONE, picker()!!.binding!!.noResultsView.visibility)
    }

    @Test fun returnsThePickAndCloses() {
        open()
        search("+356", listOf("MALTA"))
        val rv = picker()!!.binding!!.countryCodesList
        val holder = adapter()!!.onCreateViewHolder(rv, 0).also { adapter()!!.onBindViewHolder(it, 0) }
        holder.itemView.performClick()
        idleUntil { picker() == null }
        assertEquals("+356", picked?.code)
        assertEquals("MT", picked?.country)
    }
}

private object CountryCodesTestData {
    val ALL_NAMES: List<String> by lazy {
        org.json.JSONObject(
            java.io.File("src/main/assets/countryCodes.json").readText()
        ).getJSONArray("countryCodes").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("name") } }
    }
}
