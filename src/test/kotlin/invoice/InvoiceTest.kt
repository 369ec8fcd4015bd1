/*
 * Tests invoices from the checkout's invoice list, through InvoiceAddEditFragment and straight
 * through InvoiceRepository. The UI tests keep f and fm on the current edit fragment and its
 * manager. shown() waits for the fragment by tag and stores it in f, so fill and save must follow
 * it. After each save or delete the rows are compared with the backend account's invoices, and the
 * checkbox, adapter and basket holder must agree on one selection.
 */
package invoice

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentManager
import app.pricing.FeatureFlags
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.*
import com.quavebex.dominos.io.repositories.invoices.*
import com.quavebex.dominos.ui.main.invoice.InvoiceAddEditFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import stubs.backend.Seed
import testing.*

/** The invoice screen from the checkout, its VAT rule and InvoiceRequestLambda's branches. */
class InvoiceTest : AppTest() {
    lateinit var f: InvoiceAddEditFragment
    lateinit var fm: FragmentManager
    val form get() = f.binding!!.form
    // Looks the fragment up again each time, so after a recreate f points at the new instance.
    fun shown() = idleUntil { (fm.findFragmentByTag("InvoiceAddEditFragment") as? InvoiceAddEditFragment)?.also { f = it }?.view != null }
    // Fills company, VAT, tax and city in that order; zip stops at the shorter list, so fewer
    // values leave the later fields as they were.
    fun fill(vararg v: String) = listOf(form.invoiceCompanyInput, form.invoiceVatInput, form.invoiceTaxInput, form.invoiceCityInput)
        .zip(v).forEach { (input, text) -> input.editText!!.setText(text) }
    // Waits for the button to enable, since validation can follow setText later.
    fun save() { idleUntil { f.binding!!.saveButton.isEnabled }; f.binding!!.saveButton.performClick() }

    @Test fun addEditAndDeleteReachTheStandInAndTheCheckoutList() {
        signIn()
        val c = openCheckout("pepperoni")
        fm = c.parentFragmentManager
        val list = c.getBinding()!!.invoice
        val rows = list.invoicesRecycler
        val stored = backend.account(Seed.EMAIL)!!.invoices
        // Row texts minus the Edit labels, also asserted to match the stored invoices as "company
        // - VAT".
        fun listed() = texts(rows).filter { it != "Edit" }.also { assertEquals(stored.map { "${it.companyName} - ${it.vat}" }, it) }
        fun edit(row: String) { rows.row(row).findViewById<View>(R.id.invoiceEdit).performClick(); shown() }
        fun box(row: String) = rows.row(row).findViewById<CheckBox>(R.id.invoiceSelect)
        // After a short idle, checks the adapter's single selected item matches the basket
        // holder's invoice, then returns the row whose checkbox is ticked, or null.
        fun ticked(): String? {
            val end = System.currentTimeMillis() + 300
            idleUntil { System.currentTimeMillis() > end }
            assertEquals(c.getBasketHolder().getInvoice()?.invoiceId, c.getInvoicesAdapter().getItems().singleOrNull { it!!.isSelected }?.invoiceId)
            return texts(rows).filter { it != "Edit" }.singleOrNull { box(it).isChecked }
        }
        list.invoiceSwitch.isChecked = true
        idleUntil { rows.childCount == 1 }
        // Switching invoices on selects the only seeded invoice in the basket.
        assertEquals("inv-1", c.getBasketHolder().getInvoice()?.invoiceId)
        list.addInvoiceButton.performClick()
        shown()
        fill("Acme Ltd", "987654321", "Valletta", "Main Street 1")
        save()
        idleUntil { !f.isAdded && rows.childCount == 2 }
        assertEquals("Acme Ltd - 987654321", listed()[1])
        // Adding an invoice leaves the seeded one ticked.
        assertEquals("Borg Trading Ltd - 123456789", ticked())
        box("Acme Ltd - 987654321").performClick()
        edit("Acme Ltd - 987654321")
        fill("Acme Group")
        save()
        idleUntil { !f.isAdded && "Acme Group - 987654321" in texts(rows) }
        listed()
        // Ticking the new invoice, then renaming it, keeps it selected under its new name.
        assertEquals("Acme Group - 987654321", ticked())
        edit("Acme Group - 987654321")
        // Deleting the selected invoice leaves one row; ticked() then checks the holder and
        // adapter still agree.
        f.binding!!.deleteButton.performClick()
        idleUntil { !f.isAdded && rows.childCount == 1 }
        assertEquals(listOf("Borg Trading Ltd - 123456789"), listed())
        ticked()
        assertTrue(list.invoiceCard.isShown)
    }

    // Recreating the activity while editing brings back the edit fragment with its delete button
    // and the saved company name.
    @Test fun editScreenStaysInEditModeWhenRecreated() {
        signIn()
        val c = openCheckout("pepperoni")
        fm = c.parentFragmentManager
        val list = c.getBinding()!!.invoice
        list.invoiceSwitch.isChecked = true
        idleUntil { list.invoicesRecycler.childCount == 1 }
        list.invoicesRecycler.getChildAt(0).findViewById<View>(R.id.invoiceEdit).performClick()
        shown()
        fm = activityController.recreate().get().supportFragmentManager
        shown()
        assertTrue(f.binding!!.deleteButton.isShown)
        assertEquals("Borg Trading Ltd", form.invoiceCompanyInput.editText!!.text.toString())
    }

    // Under the flag, nine digits with surrounding spaces pass and the empty tax field is
    // accepted; eight digits disable save and set an error.
    @Test fun vatNeedsNineCharactersUnderTheFlag() {
        FeatureFlags.nineDigitVat = true
        fm = launch().supportFragmentManager
        InvoiceAddEditFragment().show(fm, "InvoiceAddEditFragment")
        shown()
        fill("Acme Ltd", " 123456789 ", "", "Main Street 1")
        idleUntil { f.binding!!.saveButton.isEnabled }
        fill("Acme Ltd", "12345678")
        idleUntil { !f.binding!!.saveButton.isEnabled && form.invoiceVatInput.error != null }
    }

    // Before sign-in, fetching returns needsManualLogin, and an add with missing fields throws.
    // After a fetch, deleting inv-1 leaves the kept list as it was. After the session expires,
    // fetching returns needsAutoLogin and the kept list still holds inv-1.
    @Test fun commandsReturnLoginNeedsStoreOnlyFetchesAndThrowFailures() = runBlocking<Unit> {
        val repo = koin<InvoiceRepository>()
        suspend fun run(a: InvoiceAction) = runCatching { repo.execute(koin(), a) as InvoiceResponse }
        fun kept() = repo.invoiceManager().getInvoices().map { it?.invoiceId }
        assertTrue(run(FetchInvoicesArgs()).getOrThrow().needsManualLogin)
        signIn()
        assertEquals("All invoice fields are required", run(AddInvoiceArgs(Invoice(companyName = "X"))).exceptionOrNull()?.message)
        run(FetchInvoicesArgs())
        run(DeleteInvoiceArgs(Invoice("inv-1"))).getOrThrow()
        assertEquals(listOf("inv-1"), kept())
        backend.expireSession()
        assertTrue(run(FetchInvoicesArgs()).getOrThrow().needsAutoLogin)
        assertEquals(listOf("inv-1"), kept())
    }
}
