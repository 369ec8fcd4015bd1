/*
 * A bottom-sheet form that creates or edits a profile address held in a shared, mutable
 * ProfileAddress. The caller sets the address and the manual-entry flag, then onViewCreated wires
 * the view-model observers, fills the inputs and binds the buttons. Each input's text stream
 * writes its trimmed value back into the address and reports whether the field is valid.
 * combineLatest joins those results into formValid, which gates the submit button. Submitting
 * updates or adds the address, or geocodes it first in manual mode; location, store and error
 * callbacks from the view then adjust formValid or close the sheet.
 */
package com.quavebex.dominos.ui.main.profile.addresses.detail

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.countryCode.CountryCode
import com.quavebex.dominos.io.models.google.GoogleResponse
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.io.models.profile.ProfileStoreCoordRequest
import com.quavebex.dominos.io.models.profile.StoreByCoords
import com.quavebex.dominos.ui.base.dialog.BaseBottomSheetDialogFragment
import com.quavebex.dominos.ui.main.profile.details.countryCode.CountryCodesFragment
import databinding.FragmentProfileDetailAddressBinding
import extensions.setInputText
import locale.LocaleManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.pricing.FeatureFlags
import app.pricing.PriceDisplay
import app.pricing.setThrottledClickListener
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ProfileDetailAddressFragment :
    BaseBottomSheetDialogFragment<FragmentProfileDetailAddressBinding, ProfileDetailAddressView, ProfileDetailAddressPresenter>(),
    ProfileDetailAddressView {

    /**
     * The one address object every input writes into and every save call sends. It is read once
     * when the view is created, so setAddress must be called before that. While it is null, the
     * field writes and most callbacks do nothing.
     */
    private var address: ProfileAddress? = null
    /**
     * When true, street, number and area become editable, typing a number no longer geocodes, and
     * a valid submit for a new address geocodes instead of saving directly.
     */
    private var manualEntry = false
    /**
     * Holds the last combined validity from bindInputValidation. onPlaceSelected also forces it to
     * true, and location or save errors force it to false until the streams emit again.
     */
    private var formValid = false

    override val viewModel: ProfileDetailAddressPresenter by viewModel()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentProfileDetailAddressBinding =
        FragmentProfileDetailAddressBinding.inflate(inflater, container, false)

    /**
     * The observers are wired before any input is filled, so geocode and address responses
     * triggered by the first text emissions already have a listener.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        observeViewModel()
        populateFields()
        bindButtons()
    }

    /**
     * Clearing formValid makes submit a no-op until a field edit or a new place selection sets it
     * again.
     */
    override fun onLocationError(error: String) {
        super<ProfileDetailAddressView>.onLocationError(error)
        formValid = false
        dialogManager?.showError(error)
    }

    /**
     * No dialog is shown here; the sheet just reports back to its parent.
     */
    override fun onLocationUnavailable() = returnToParent()

    override fun onCancel() {
        super<ProfileDetailAddressView>.onCancel()
        returnToParent()
    }

    /**
     * The address is saved only when a store covers the located coordinates. When there is no
     * store, nothing beyond the interface default happens here.
     */
    override fun onStoreLocated(storeByCoords: StoreByCoords) {
        super<ProfileDetailAddressView>.onStoreLocated(storeByCoords)
        if (storeByCoords.hasStore) {
            address?.let { viewModel.addAddress(it) }
        }
    }

    override fun onApiError(error: String) {
        super<ProfileDetailAddressView>.onApiError(error)
        dialogManager?.showError(error)
    }

    override fun onNetworkError(error: String) {
        super<ProfileDetailAddressView>.onNetworkError(error)
        dialogManager?.showError(error)
    }

    /**
     * No dialog is shown for a save error; only formValid is reset, so the user must edit a field
     * before submitting again.
     */
    override fun onSaveError(error: String) {
        super<ProfileDetailAddressView>.onSaveError(error)
        formValid = false
    }

    /**
     * Must be called before the view is created, because populateFields reads the flag once to
     * enable inputs.
     */
    fun setManualEntry(manualEntry: Boolean) {
        this.manualEntry =manualEntry
    }

    fun setAddress(address: ProfileAddress?) {
        this.address = address
    }
    /**
     * The country code comes from the address, or from the fallback code "MT" when the address has
     * none. showCountryCode then writes that code back into the address, so a null code becomes
     * the fallback.
     */
    private fun populateFields() {
        (PriceDisplay.findCountryCode(
            requireContext(),
            address?.countryCode ?: "MT"
        ))?.let { countryCode ->
            showCountryCode(countryCode)
        }

        // Both country-code views are hidden, so the country-code button's listener cannot be
        // reached from this layout.
        binding?.countryCodeText?.isVisible = false
        binding?.countryCodeButton?.isVisible = false


        // Street, number and area are only editable in manual entry; otherwise they show values
        // already on the address.
        binding?.numberInput?.isEnabled = manualEntry
        binding?.streetInput?.isEnabled = manualEntry
        binding?.areaInput?.isEnabled = manualEntry


        // The feature flag is read twice: once to hide the secondary view and once to rearrange
        // the constraints, so both changes always happen together.
        binding?.secondaryView?.visibility = if (FeatureFlags.isAlternateLayoutEnabled()) View.GONE else View.VISIBLE

        if (FeatureFlags.isAlternateLayoutEnabled()) {
            applyAlternateConstraints()
        }

        val currentAddress = address
        // In edit mode the validation streams treat an empty required field as an error at once,
        // even before the user types anything.
        if (currentAddress != null && currentAddress.isEditMode) {
            bindInputValidation(true)
            binding?.submitButton?.text =  resources.getString(R.string.delivery_Cta)

            currentAddress.friendlyName?.let {
                binding?.nameInput?.let { input -> input.setInputText(it) }
            }

        } else {
            bindInputValidation(false)
            binding?.submitButton?.text =  resources.getString(R.string.button_add_address)

        }

        // Validation is bound before these values are filled in, so the text streams are already
        // listening when the inputs change.
        address?.let {
            it.phone?.let {
                binding?.phoneInput?.let { input -> input.setInputText(it) }

            }
        }

        address?.let {
            it.floor?.let {
                binding?.floorInput?.let { input -> input.setInputText(it) }

            }
        }

        address?.let {
            it.doorBell?.let {
                binding?.nameOfDoorBellInput?.let { input -> input.setInputText(it) }

            }
        }

        address?.let {
            it.deliveryComments?.let {
                binding?.deliveryInstructionsInput?.let { input -> input.setInputText(it) }

            }
        }

        address?.let {
            it.street?.let {
                binding?.streetInput?.let { input -> input.setInputText(it) }

            }
        }



        address?.let {
            it.number?.let {
                binding?.numberInput?.let { input -> input.setInputText(it) }

            }
        }

        // Area falls back to city only when area is null. An empty-string area still wins over a
        // city, leaving the input blank.
        address?.let {
            if (it.area != null) {
                it.area?.let {
                    binding?.areaInput?.let { input -> input.setInputText(it) }
                }
            } else {
                it.city?.let {
                    binding?.areaInput?.let { input -> input.setInputText(it) }
                }
            }
        }

    }

    /**
     * Each field maps its text changes to a Boolean, writing the trimmed text into the address as
     * a side effect. The same stream is subscribed once to show or clear the field error and once,
     * through combineLatest, to compute formValid. Because it has two subscribers, the map step
     * runs once per subscriber. A missing EditText counts as always valid.
     */
    private fun bindInputValidation(editMode:Boolean) {
        val binding = binding ?: return

        // Name is required. For example, "   " trims to empty, so it is invalid; since the raw
        // text is not empty, the error shows even outside edit mode.
        val nameValid: Flowable<Boolean> = binding.nameInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_required)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.friendlyName = value

                        value.isNotEmpty()
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        // The error appears only for an invalid value, and only in edit mode or
                        // when the box holds text. This keeps a fresh, untouched form free of
                        // errors.
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && (editMode || editText.text.isNotEmpty())) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // The phone error follows the same rule as the name field, using the phone-specific
        // message.
        val phoneValid: Flowable<Boolean> = binding.phoneInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_phone)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.phone = value

                        // Phone must be non-empty and pass PriceDisplay.isValidPhoneLength.
                        value.isNotEmpty() && with(PriceDisplay) { value.isValidPhoneLength() }
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && (editMode || editText.text.isNotEmpty())) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // Floor is optional and always valid, so its error branch never fires; the stream exists
        // only to copy the text into the address.
        val floorValid: Flowable<Boolean> = binding.floorInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_required)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.floor = value

                        true
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && editText.text.isNotEmpty()) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // Door bell is optional like floor: it always emits true and only copies the text into the
        // address.
        val doorBellValid: Flowable<Boolean> = binding.nameOfDoorBellInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_required)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.doorBell = value

                        true
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && editText.text.isNotEmpty()) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // Delivery instructions are optional: the stream always emits true and only copies the
        // text into the address.
        val instructionsValid: Flowable<Boolean> = binding.deliveryInstructionsInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_required)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.deliveryComments = value

                        true
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && editText.text.isNotEmpty()) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // Number is required. Outside manual entry, each non-empty change triggers a geocode in
        // the map step, before the debounce. Typing "12" therefore geocodes for "1" and then for
        // "12".
        val numberValid: Flowable<Boolean> = binding.numberInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_required)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.number = value

                        if (value.isNotEmpty() && !manualEntry) {
                            geocodeAddress(value)
                        }

                        value.isNotEmpty()
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && (editMode || editText.text.isNotEmpty())) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // Street is required; an empty trimmed value is invalid.
        val streetValid: Flowable<Boolean> = binding.streetInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_required)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.street = value

                        value.isNotEmpty()
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && (editMode || editText.text.isNotEmpty())) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // Area is required, and its text replaces whatever area or city fallback was shown in the
        // input.
        val areaValid: Flowable<Boolean> = binding.areaInput.let { inputLayout ->
            val errorText = getString(R.string.form_error_required)
            inputLayout.editText?.let { editText ->
                editText.textChanges()
                    .map {
                        val value = it.toString().trim()
                        address?.area = value

                        value.isNotEmpty()
                    }
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .apply {
                        compositeDisposable.add(subscribe({ isValid ->
                            inputLayout.error =
                                if (!isValid && (editMode || editText.text.isNotEmpty())) errorText else null
                        }, { error -> Timber.e(error) }))
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            } ?: Flowable.just(true)
        }

        // combineLatest emits only after all eight sources have emitted at least once, then ANDs
        // the latest values. For example, all fields true except phone gives false.
        compositeDisposable.add(
            Flowable.combineLatest(
                nameValid,
                phoneValid,
                floorValid,
                doorBellValid,
                instructionsValid,
                numberValid,
                streetValid,
                areaValid
            ) { name: Boolean, phone: Boolean, floor: Boolean, doorBell: Boolean, instructions: Boolean, number: Boolean, street: Boolean, area: Boolean ->
                name && phone && floor && doorBell && instructions && number && street && area
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ valid -> formValid = valid }, { error -> Timber.e(error) })
            )
    }

    /**
     * Hides the keyboard and stores the code as a string on the address. The label shows the
     * emoji, the code and a dropdown arrow.
     */
    private fun showCountryCode(countryCode: CountryCode) {
        binding?.countryCodeText?.let { hideKeyboard(it) }

        address?.countryCode = countryCode.code.toString()
        binding?.countryCodeText?.text = "${countryCode.emoji} ${countryCode.code} ▼"
    }

    /**
     * Only latitude, longitude and city are copied from the selected place; the fields the user
     * typed are kept. formValid is set to true directly, without consulting the field streams.
     */
    override fun onPlaceSelected(googleResponse: GoogleResponse) {
        super<ProfileDetailAddressView>.onPlaceSelected(googleResponse)
        googleResponse.setFromAddressComponents()
        val placeAddress = ProfileAddress(googleResponse)

        address?.latitude = placeAddress.latitude
        address?.longitude = placeAddress.longitude
        address?.city = placeAddress.city

        formValid = true

        // In manual mode the store lookup is made with the address coordinates just copied. Its
        // result arrives in onStoreLocated, which performs the save.
        if (manualEntry) {
            val storeRequest = ProfileStoreCoordRequest()
            viewModel.findStoreByCoords(
                storeRequest.getStoreCoordRequest(
                    address?.latitude,
                    address?.longitude,
                    address?.latlng
                )
            )
        }
    }

    /**
     * The query is "street number city postalCode",
     * with blanks for a missing or empty city or postal code. For example, street "Main St",
     * number "12", city "Town" and no postal code give "Main St 12 Town ". Nothing is requested
     * while street is null. Language defaults to "en".
     */
    private fun geocodeAddress(number: String) {
        // Nothing is requested while the address or its street is null, so typing a number before
        // a street exists sends no query.
        address?.street?.let {
            val language = LocaleManager.getLanguage(requireContext()) ?: "en"
            viewModel.geocode(
                "$it $number ${address?.city?.takeIf { c -> c.isNotEmpty() } ?: ""} ${
                    address?.postalCode?.takeIf { p -> p.isNotEmpty() } ?: ""
                }",
                getString(R.string.google_maps_key),
                language
            )
        }
    }

    /**
     * The fragment itself is the lifecycle owner for every observer. The address response LiveData
     * gets two separate observers, both supplied by the view model.
     */
    private fun observeViewModel() {
        viewModel.geocodeHandler().response().observe(
            this,
            viewModel.geocodeObserver()
        )

        viewModel.addressHandler().let {
            it.response().observe(
                this,
                viewModel.addressObserver()
            )

            it.response().observe(
                this,
                viewModel.addressResponseObserver()
            )

            it.error().observe(
                this,
                viewModel.addressErrorObserver()
            )
        }
    }

    /**
     * A throttled listener, so rapid taps are collapsed. The address type is set to 3 on every
     * tap, before validation.
     */
    private fun bindButtons() {
        binding?.submitButton?.setThrottledClickListener {
            address?.type = 3
            // Rebinding with editMode true makes empty required fields show their errors on this
            // tap; each call adds new subscriptions alongside the earlier ones.
            bindInputValidation(true)
            address?.let {
                // Existing addresses are updated only when formValid is true; an invalid form gets
                // no message beyond the field errors.
                if (it.isEditMode) {
                    if (formValid) {
                        viewModel.updateAddress(it)
                    }
                } else {
                    if (formValid) {
                        // New addresses are saved directly when not in manual entry. In manual
                        // entry they are geocoded with the typed number, and saving then depends
                        // on later callbacks such as onStoreLocated.
                        if (!manualEntry) {
                            viewModel.addAddress(it)
                        } else {
                            address?.number?.let {
                                geocodeAddress(it)
                            }
                        }
                    }
                }
            }
        }

        // The listener is set even though populateFields hides this button. A chosen code goes
        // through showCountryCode, which writes it into the address.
        binding?.countryCodeButton?.setThrottledClickListener {
            navigator?.showCountryCodes(object :
                CountryCodesFragment.OnCountryCodeSelectedListener {
                override fun onCountryCodeSelected(code: CountryCode) {
                    code?.let { showCountryCode(it) }
                }
            })
        }    }

    /**
     * Copies the current constraints of the content layout, aligns the district label's start with
     * the second label's start, and puts the name input directly below the district. It then
     * reapplies the constraints.
     */
    private fun applyAlternateConstraints() {
        val constraintLayout = binding?.contentLayout
        ConstraintSet().apply {
            clone(constraintLayout)
            connect(R.id.txtDistrict, ConstraintSet.START, R.id.txtLabel2, ConstraintSet.START, 0)
            connect(
                R.id.tilAddressName, ConstraintSet.TOP, R.id.txtDistrict, ConstraintSet.BOTTOM, 0
            )
            applyTo(constraintLayout)
        }
    }

    /**
     * The parent always receives RESULT_OK with an empty Intent, even on cancel, using the
     * fragment's target request code. Nothing happens when there is no parent fragment.
     */
    private fun returnToParent() {
        parentFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
    }
}
