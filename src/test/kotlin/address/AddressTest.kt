package address

import app.pricing.FeatureFlags
import com.google.android.material.textfield.TextInputLayout
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.SignInRequest
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.SignInCommand
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.profile.addresses.detail.ProfileDetailAddressFragment
import databinding.FragmentProfileDetailAddressBinding
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import routing.ActivityRouter
import stubs.backend.Seed
import stubs.geocoding.GeocodingStandIn
import testing.AppTest

/** The address screen adds or edits an address through the geocoding stand-in and the backend stand-in. */
class AddressTest : AppTest() {
    private val geocoding = GeocodingStandIn()
    private lateinit var activity: MainActivity

    @Before fun startGeocoding() { geocoding.start() }

    @After fun stopGeocoding() { geocoding.shutdown() }

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private fun signInAndLaunch() {
        runBlocking { get<AuthRepository>().execute(get(), SignInCommand(SignInRequest(Seed.EMAIL, Seed.PASSWORD))) }
        activity = launch()
    }

    private fun sheet(): ProfileDetailAddressFragment? =
        activity.supportFragmentManager.findFragmentByTag(ActivityRouter.ADDRESS_TAG) as? ProfileDetailAddressFragment

    /** The drawer's route: manual entry of a new address. */
    private fun openManual(): FragmentProfileDetailAddressBinding {
        get<ActivityRouter>().openAddresses()
        idleUntil { sheet()?.binding != null }
        return sheet()!!.binding!!
    }

    /** Automatic entry of [address]: street, number and area come with it and the number geocodes at once. */
    private fun openAutomatic(address: ProfileAddress): FragmentProfileDetailAddressBinding {
        ProfileDetailAddressFragment().apply { setAddress(address) }
            .show(activity.supportFragmentManager, ActivityRouter.ADDRESS_TAG)
        idleUntil { sheet()?.binding != null }
        return sheet()!!.binding!!
    }

    private fun FragmentProfileDetailAddressBinding.type(vararg fields: Pair<TextInputLayout, String>) {
        fields.forEach { (input, text) -> input.editText!!.setText(text) }
    }

    private fun posted(method: String) = backend.requests.filter { it.method == method && it.path == "api/customer/addresses" }

    private fun addresses() = backend.account(Seed.EMAIL)!!.profile.addresses.orEmpty()

    @Test fun manualEntryGeocodesFindsTheStoreAndAdds() {
        signInAndLaunch()
        val b = openManual()
        assertTrue(b.streetInput.isEnabled && b.numberInput.isEnabled && b.areaInput.isEnabled)
        b.type(b.nameInput to "Office ", b.phoneInput to "791234567", b.streetInput to "Bisazza Street",
            b.numberInput to "7", b.areaInput to "Sliema", b.floorInput to " 3", b.deliveryInstructionsInput to "Ring twice")
        settle()
        assertTrue(geocoding.queries.isEmpty()) // manual entry geocodes on submit only
        b.submitButton.performClick()

        idleUntil { posted("POST").isNotEmpty() }
        assertEquals("Bisazza Street 7", geocoding.queries.single().address)
        assertTrue(backend.requests.any { it.path == "api/store/coordinates" })
        val saved = addresses().last()
        assertEquals("Office", saved.friendlyName)
        assertEquals("3", saved.floor)
        assertEquals("Ring twice", saved.deliveryComments)
        assertEquals("Sliema", saved.city)
        assertEquals("+356", saved.countryCode)
        assertEquals(3, saved.type)
        assertEquals("s1", saved.storeId)
        assertEquals(35.91107, saved.latitude!!, 1e-6)
        idleUntil { sheet() == null } // saved: the sheet closes
    }

    @Test fun manualEntryWithoutAStoreIsNotSaved() {
        signInAndLaunch()
        val b = openManual()
        b.type(b.nameInput to "Summer", b.phoneInput to "791234567", b.streetInput to "Triq il-Marfa",
            b.numberInput to "2", b.areaInput to "Mellieha")
        settle()
        b.submitButton.performClick()
        idleUntil { dialogMessages().contains(activity.getString(R.string.address_error_no_store)) }
        assertTrue(backend.requests.any { it.path == "api/store/coordinates" })
        assertTrue(posted("POST").isEmpty())
        assertEquals(1, addresses().size)
    }

    @Test fun automaticEntryGeocodesTheNumberAndAdds() {
        signInAndLaunch()
        val b = openAutomatic(ProfileAddress(friendlyName = "Flat", phone = "791234567", street = "St George's Road",
            number = "15", area = "Paceville"))
        assertFalse(b.streetInput.isEnabled || b.numberInput.isEnabled || b.areaInput.isEnabled)
        assertEquals("", b.nameInput.editText!!.text.toString()) // add mode prefills no name
        b.type(b.nameInput to "Flat")
        idleUntil { geocoding.queries.isNotEmpty() }
        assertTrue(geocoding.queries.all { it.address == "St George's Road 15" && it.key == activity.getString(R.string.google_maps_key) })
        settle()
        b.submitButton.performClick()

        idleUntil { posted("POST").isNotEmpty() }
        val saved = addresses().last()
        assertEquals("St George's Road", saved.street)
        assertEquals("15", saved.number)
        assertEquals("St Julian's", saved.city)
        assertEquals(35.91915, saved.latitude!!, 1e-6)
        assertEquals(14.48915, saved.longitude!!, 1e-6)
    }

    @Test fun anAddressWithAnIdIsUpdated() {
        signInAndLaunch()
        val stored = addresses().single().copy()
        val b = openAutomatic(stored)
        assertEquals(activity.getString(R.string.delivery_Cta), b.submitButton.text.toString())
        b.type(b.nameOfDoorBellInput to "M. Borg")
        idleUntil { geocoding.queries.isNotEmpty() }
        settle()
        b.submitButton.performClick()
        idleUntil { posted("PUT").isNotEmpty() }
        assertTrue(posted("POST").isEmpty())
        assertEquals("M. Borg", addresses().single().doorBell)
    }

    @Test fun aRequiredFieldLeftEmptyBlocksTheSubmit() {
        signInAndLaunch()
        val b = openManual()
        b.type(b.phoneInput to "791234567", b.streetInput to "Tower Road", b.numberInput to "12", b.areaInput to "Sliema")
        settle()
        assertNull(b.nameInput.error) // add mode: an untouched empty field shows no error yet
        b.submitButton.performClick()
        settle()
        assertEquals(activity.getString(R.string.form_error_required), b.nameInput.error?.toString())
        assertTrue(geocoding.queries.isEmpty())
        assertTrue(posted("POST").isEmpty())
        assertNotNull(sheet())
    }

    @Test fun alternateLayoutFollowsTheFlag() {
        activity = launch()
        assertEquals(android.view.View.VISIBLE, openManual().secondaryView.visibility)
        sheet()!!.dismissNow()
        FeatureFlags.alternateLayout = true
        assertEquals(android.view.View.GONE, openManual().secondaryView.visibility)
    }

    @Test fun countryCodeButtonOpensThePickerAndTakesThePick() {
        activity = launch()
        val b = openManual()
        assertTrue(b.countryCodeText.text.startsWith("\uD83C\uDDF2\uD83C\uDDF9 +356")) // MT unless the address says otherwise
        b.countryCodeButton.performClick()
        val picker = { activity.supportFragmentManager.fragments
            .filterIsInstance<com.quavebex.dominos.ui.main.profile.details.countryCode.CountryCodesFragment>().firstOrNull() }
        idleUntil { (picker()?.binding?.countryCodesList?.adapter?.itemCount ?: 0) > 0 }
        val list = picker()!!.binding!!.countryCodesList
        val adapter = list.adapter as adapters.CountryCodeAdapter
        val greece = adapter.getItems().indexOfFirst { it.country == "GR" }
        adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, greece) }.itemView.performClick()
        idleUntil { picker() == null }
        assertEquals("\uD83C\uDDEC\uD83C\uDDF7 +30 \u25BC", b.countryCodeText.text.toString())
    }

    /** Lets the fields' debounced checks (100 ms) run and reach the main thread. */
    private fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        idleUntil(ms + 2_000) { System.currentTimeMillis() >= end }
    }
}
