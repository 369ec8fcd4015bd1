/*
 * A bottom-sheet dialog for adding or editing an invoice at checkout: it fills the form from an
 * existing invoice, validates the four fields live, and sends create, update or delete requests to
 * its view model. The view model answers through the InvoiceAddEditView callbacks. Each callback
 * hands the result back to the target fragment under CheckoutNavigator.REQUEST_INVOICE and then
 * closes the dialog. Edit mode comes from the arguments, and it decides the title, the save label,
 * whether delete is shown and which request is sent.
 */
package com.quavebex.dominos.ui.main.invoice

import app.pricing.FeatureFlags
import app.pricing.setThrottledClickListener

import extensions.setTextValue
import extensions.textValue

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf

import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.ui.base.dialog.BaseBottomSheetDialogFragment
import com.quavebex.dominos.ui.main.checkout.CheckoutNavigator

import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import timber.log.Timber

import org.koin.androidx.viewmodel.ext.android.viewModel

import app.databinding.InvoiceAddEditBinding

class InvoiceAddEditFragment(
    invoice: Invoice? = null,
) : BaseBottomSheetDialogFragment<InvoiceAddEditBinding, InvoiceAddEditView, InvoiceAddEditViewModel>(),
    InvoiceAddEditView {

    override val viewModel: InvoiceAddEditViewModel by viewModel()

    // The invoice is kept in the arguments, so a dialog the system recreates stays in edit mode.
    init { invoice?.let { arguments = bundleOf("invoice" to it) } }

    /**
     * Read from the arguments on every access rather than cached, so it still returns the passed
     * invoice after the fragment has been recreated.
     */
    private val invoice: Invoice?
        get() = arguments?.getParcelable("invoice")

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): InvoiceAddEditBinding {
        return InvoiceAddEditBinding.inflate(inflater, container, false)
    }

    /**
     * The success flag is not read. The result is rebuilt from the current form text and the
     * original id, so a newly added invoice goes back with a null invoiceId.
     */
    override fun onInvoiceSaved(success: Boolean) {
        targetFragment?.onActivityResult(
            CheckoutNavigator.REQUEST_INVOICE,
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("invoice", 
                    Invoice(
                        invoiceId = this@InvoiceAddEditFragment.invoice?.invoiceId,
                        companyName = binding?.form?.invoiceCompanyInput?.textValue(),
                        vat = binding?.form?.invoiceVatInput?.textValue(),
                        taxDept = binding?.form?.invoiceTaxInput?.textValue(),
                        companyAddress = binding?.form?.invoiceCityInput?.textValue()
                    )
                )
                putExtra("invoice_deleted", false)
            }
        )
        // Dismissing comes after the intent is built because the binding, and the text read from
        // it, must still exist at that point.
        dismiss()
    }

    /**
     * Unlike the saved callback, this sends no invoice extra, only the deletion flag set to false.
     */
    override fun onInvoiceChanged(success: Boolean) {
        targetFragment?.onActivityResult(
            CheckoutNavigator.REQUEST_INVOICE,
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("invoice_deleted", false)
            }
        )
        dismiss()
    }

    /**
     * The invoice sent back is the one from the arguments, not the form contents, so the caller
     * can tell which invoice was removed.
     */
    override fun onInvoiceDeleted(success: Boolean) {
        targetFragment?.onActivityResult(
            CheckoutNavigator.REQUEST_INVOICE,
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("invoice", this@InvoiceAddEditFragment.invoice)
                putExtra("invoice_deleted", true)
            }
        )
        dismiss()
    }

    /**
     * Back presses do not close the sheet. The only ways out are the back button and the result
     * callbacks.
     */
    override fun allowsDismissOnBackPress(): Boolean = false

    /**
     * Observers are attached before any button can trigger a request. Validation is bound only
     * when the form exists, and it is bound before the fields are filled, so the filled text
     * passes through the validators.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        observeViewModel()
        setupButtons()
        binding?.titleText?.text = getString(if (isEditMode()) 
            R.string.invoice_edit 
        else 
            R.string.invoice_add)
        binding?.backButton?.setThrottledClickListener { onBackClicked() }
        binding?.form?.let { 
            bindInputValidation()
            if (isEditMode()) fillInvoiceFields() 
        }
    }

    /**
     * Null invoice fields become empty strings, which the validators will flag as errors.
     */
    private fun fillInvoiceFields() {
        binding?.form?.invoiceCompanyInput?.setTextValue(invoice?.companyName ?: "")
        binding?.form?.invoiceVatInput?.setTextValue(invoice?.vat ?: "")
        binding?.form?.invoiceTaxInput?.setTextValue(invoice?.taxDept ?: "")
        binding?.form?.invoiceCityInput?.setTextValue(invoice?.companyAddress ?: "")
    }

    /**
     * Both buttons use throttled listeners so that repeated taps do not send duplicate requests.
     * The delete button is hidden when adding a new invoice.
     */
    private fun setupButtons() {
        binding?.deleteButton?.also {
            it.visibility = if (isEditMode()) View.VISIBLE else View.GONE
            it.setThrottledClickListener { deleteInvoice() }
        }
        binding?.saveButton?.also {
            it.text = getString(if (isEditMode()) R.string.save else R.string.invoice_add_btn)
            it.setThrottledClickListener { saveInvoice() }
        }
    }

    private fun onBackClicked() {
        dismiss()
    }

    /**
     * The id is null in add mode. Blank fields are sent as they are, because the save button's
     * enabled state is the only gate.
     */
    private fun saveInvoice() {
        val saveInv = Invoice(
            invoiceId = invoice?.invoiceId,
            companyName = binding?.form?.invoiceCompanyInput?.textValue(),
            vat = binding?.form?.invoiceVatInput?.textValue(),
            taxDept = binding?.form?.invoiceTaxInput?.textValue(),
            companyAddress = binding?.form?.invoiceCityInput?.textValue()
        )
        if (isEditMode()) {
            viewModel.requestUpdate(saveInv)
        } else {
            viewModel.requestCreate(saveInv)
        }
    }

    /**
     * Deletion needs only the id, so every other field of the sent invoice is left at its default.
     */
    private fun deleteInvoice() {
        viewModel.requestDelete(
            Invoice(
                invoiceId = invoice?.invoiceId
            )
        )
    }

    /**
     * Edit mode holds exactly when an invoice was passed in. It is read from the arguments, which
     * a recreated dialog keeps, so the mode is fixed for the dialog's lifetime.
     */
    private fun isEditMode() = invoice != null

    private fun observeViewModel() {
        viewModel.apply {
            // The fragment itself is the lifecycle owner, so these observers stop on its
            // destruction.
            stateHolder().liveData.observe(this@InvoiceAddEditFragment, stateObserver)
            menuHolder().let {
                it.first.observe(this@InvoiceAddEditFragment, firstObserver)
                it.second.observe(this@InvoiceAddEditFragment, secondObserver)
            }
        }
    }

    // Each field reports its validity; the save button is enabled only while all of them are valid.
    private fun bindInputValidation() {
        binding?.form?.apply {
            val disposable = compositeDisposable
            val companyErrorText = getString(R.string.error_form_empty_text)
            // If a layout has no EditText, that field counts as always valid through
            // Flowable.just(true).
            val companyFlowable = invoiceCompanyInput.editText?.let { editText ->
                val companyObservable = editText.textChanges()
                    .map { it.toString().trim().isNotEmpty() }
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                disposable.add(companyObservable.subscribe(
                    { isValid -> invoiceCompanyInput.error = if (isValid) null else companyErrorText },
                    { Timber.e(it) }
                ))
                // DROP discards validity values that the combiner cannot take yet. Since each
                // value is the current state, a newer one soon follows.
                companyObservable.toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
            val vatErrorText = getString(R.string.error_form_invalid_vat)
            val vatFlowable = invoiceVatInput.editText?.let { editText ->
                val vatObservable = editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        // With the nine-digit flag on, "12345678" is invalid and "123456789" is
                        // valid. With the flag off, any non-blank text passes.
                        value.isNotEmpty() && (!FeatureFlags.requiresNineDigitVat() || value.length == 9)
                    }
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                disposable.add(vatObservable.subscribe(
                    { isValid -> invoiceVatInput.error = if (isValid) null else vatErrorText },
                    { Timber.e(it) }
                ))
                vatObservable.toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
            val taxErrorText = getString(R.string.error_form_empty_text)
            val taxFlowable = invoiceTaxInput.editText?.let { editText ->
                val taxObservable = editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        // When the nine-digit flag is on, the tax field is always valid, even if
                        // it is empty.
                        FeatureFlags.requiresNineDigitVat() || value.isNotEmpty()
                    }
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                disposable.add(taxObservable.subscribe(
                    { isValid -> invoiceTaxInput.error = if (isValid) null else taxErrorText },
                    { Timber.e(it) }
                ))
                taxObservable.toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
            val cityErrorText = getString(R.string.error_form_empty_text)
            val cityFlowable = invoiceCityInput.editText?.let { editText ->
                val cityObservable = editText.textChanges()
                    .map { it.toString().trim().isNotEmpty() }
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                disposable.add(cityObservable.subscribe(
                    { isValid -> invoiceCityInput.error = if (isValid) null else cityErrorText },
                    { Timber.e(it) }
                ))
                cityObservable.toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)

            // combineLatest waits until all four fields have emitted, so the save button keeps its
            // layout state until then. Because of the debounce, it then follows typing about 100
            // ms behind.
            disposable.add(
                Flowable.combineLatest(
                    companyFlowable,
                    vatFlowable,
                    taxFlowable,
                    cityFlowable,
                    { company: Boolean, vat: Boolean, tax: Boolean, city: Boolean -> company && vat && tax && city }
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { setSaveEnabled(it) },
                    { Timber.e(it) }
                )
            )
        }
    }

    private fun setSaveEnabled(enabled: Boolean) {
        binding?.saveButton?.isEnabled = enabled
    }
}
