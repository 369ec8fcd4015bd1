/*
 * Drives a loyalty enrolment screen. It collects birthday, phone and country code into one
 * ProfileDetailUpdateRequest, allows the terms to be accepted only when those fields pass, and
 * submits the request through the view model. onResume picks the form container or the summary
 * container by login state and asks the view model to load. The profile, pages and consent
 * callbacks ignore calls made before the fragment is started; they fill updateRequest, its gdpr
 * map, the consent list and the terms link, which the click listeners later read. The code's view
 * switches leave at most one of the two containers, flLf (form) and flTf (summary), visible.
 */
package com.quavebex.dominos.ui.main.loyalty

import android.app.DatePickerDialog
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.Consent
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.countryCode.CountryCode
import com.quavebex.dominos.io.models.profile.PagesResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.ui.base.fragment.BaseFragment
import app.databinding.FragmentLoyaltyBinding
import app.pricing.PriceDisplay
import app.pricing.setThrottledClickListener
import com.jakewharton.rxbinding4.widget.textChanges
import extensions.inputText
import extensions.setInputText
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.BiFunction
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Acts as its own LoyaltyView; the load, error and notifyEnrolResult overrides below are its side
 * of that interface.
 */
class LoyaltyFragment : BaseFragment<FragmentLoyaltyBinding, LoyaltyView, LoyaltyViewModel>(),
        LoyaltyView {

    override val viewModel: LoyaltyViewModel by viewModel()

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?
    ) = FragmentLoyaltyBinding.inflate(layoutInflater, parent, false)

    /**
     * Single request object for the whole screen. onProfileLoaded seeds it; the phone validator,
     * date picker, country picker and consent handlers update it; submitUpdate sends it. Within
     * this class it is only mutated, never replaced.
     */
    private var updateRequest: ProfileDetailUpdateRequest = ProfileDetailUpdateRequest()
    /**
     * True when the caller passed enrol_tab. It decides whether consent handling stays on screen
     * or navigates back, and whether notifyEnrolResult emits its result.
     */
    private var enrolTab: Boolean = false
    /**
     * Written by the combined birthday and phone validation stream, and set to false when a terms
     * check is rejected.
     */
    private var formValid: Boolean = true

    /**
     * Latest consent options from onConsentsLoaded; the accept button walks them to force privacy
     * consents to ticked. While it is null, nothing is forced.
     */
    private var consents: MutableList<Consent?>? = null
    /**
     * Follows the terms checkbox only when the field check passes; the accept button submits only
     * while this is true.
     */
    private var termsChecked = false
    /**
     * Set from the pages response; tapping more terms does nothing while it is null.
     */
    private var termsLink: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a result arrives under this key, the profile screen is tracked again, but only for
        // a logged-in session; the bundle itself is ignored.
        setFragmentResultListener("38") { _, _ ->
            if (sessionManager?.isLoggedIn == true) {
                viewModel.trackScreen("profile")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A resumed but hidden or not yet started fragment skips everything here, including
        // tracking and loading.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || !isVisible) return
        if (sessionManager?.isLoggedIn == true) {
            viewModel.trackScreen("profile")
            viewModel.refresh()
            // Logged-in users get the form container and a refresh; everyone else gets the
            // summary.
            showFormView()
        } else {
            showSummaryView()
        }
        // load runs whatever the login state, unlike refresh.
        viewModel.load()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        setToolbarTitle("")
        setToolbarSubtitle("")
        setToolbarIcon(R.drawable.ic_back)
        setRightIcon(R.drawable.ic_home)
    }

    override fun initScreen() {
        super.initScreen()
        // Missing arguments and a missing key both give false, which is the non-enrol flow.
        enrolTab = arguments?.getBoolean("enrol_tab") ?: false

        observeViewModel()
        setupTexts()
        setupClickListeners()
        onViewCreated()
        handleBackPress()
    }

    private fun observeViewModel() {
        viewModel.run {
            // Each LiveData is observed with the fragment as lifecycle owner, so values are
            // delivered only while the fragment is at least started. The observers stay until the
            // fragment is destroyed, not just its view.
            profileUpdateResponse.data.observe(this@LoyaltyFragment, profileUpdateObserver)
            profileResponse.data.observe(this@LoyaltyFragment, profileObserver)
            profileResponse.error.observe(this@LoyaltyFragment, profileErrorObserver)
            pagesResponse.data.observe(this@LoyaltyFragment, pagesObserver)
            pagesResponse.error.observe(this@LoyaltyFragment, pagesErrorObserver)
            consentResponse.data.observe(this@LoyaltyFragment, consentObserver)
            consentResponse.error.observe(this@LoyaltyFragment, consentErrorObserver)
        }
    }

    override fun onProfileLoaded(profileDetail: ProfileDetail) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        // Nulls become empty strings. After a load, a missing birthday is therefore "" rather than
        // null, which the terms check treats as blocking.
        updateRequest.firstName = profileDetail.firstName.orEmpty()
        updateRequest.lastName = profileDetail.lastName.orEmpty()
        updateRequest.contactPhone = profileDetail.contactPhone.orEmpty()
        binding?.mobileEditText?.setInputText(profileDetail.contactPhone.orEmpty())
        updateRequest.birthday = profileDetail.birthday.orEmpty()
        binding?.vBirthday2?.setText(profileDetail.birthday)

        // A null profile country falls back to "MT". If findCountryCode finds no match, nothing is
        // shown and updateRequest.countryCode keeps its previous value.
        PriceDisplay.findCountryCode(requireContext(), profileDetail.countryCode ?: "MT")?.let { code ->
            showCountryCode(code)
        }

        // Both country views are hidden after the code is applied, so the picker button cannot be
        // reached on this screen once a profile has loaded.
        binding?.lCountryTv?.visibility = View.GONE
        binding?.bCountryCode?.visibility = View.GONE
    }

    override fun onPagesLoaded(pages: PagesResponse) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        // Null when the response has no more-terms entry, which leaves the more-terms link inert.
        termsLink = pages.links.moreTerms?.link
    }

    override fun onConsentsLoaded(consent: ConsentResponse) {
        // Unlike the other load callbacks, this one also requires a logged-in session, so for
        // guests the consents are ignored entirely.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || sessionManager?.isLoggedIn != true) return
        val options = consent.options
        consents?.clear()
        consents = options
        options?.forEach {
            // Copies each consent's ticked state into gdpr, keyed by its checkbox. Consents
            // without a checkbox are skipped, and so is everything when the request has no gdpr
            // map.
            val gdpr = updateRequest.gdpr
            if (it != null) {
                val checkbox = it.checkbox
                if (checkbox != null && gdpr != null) {
                    gdpr[checkbox] = it.ticked
                }
            }
            // Per privacy consent: if unticked on the enrol tab, its description becomes the terms
            // label and the form shows. If ticked on the enrol tab, both containers are hidden.
            // Outside the enrol tab, either state navigates back.
            if (it?.isPrivacyMore() == true ) {
                if (!it.ticked) {
                    binding?.cbTerms?.text = it.description
                    if (enrolTab) {
                        showFormView()
                    } else {
                        navigator?.navigateBack()
                    }
                } else {
                    if (enrolTab) {
                        hideBothViews()
                    } else {
                        navigator?.navigateBack()
                    }
                }
            }
        }
    }

    override fun notifyEnrolResult() {
        // Only the enrol tab reports; the empty bundle carries no data, so the key alone signals
        // the result.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && enrolTab) {
            setFragmentResult("39", bundleOf())
        }
    }

    override fun onProfileError(error: String) {
        // Profile errors are shown in a dialog from the dialog manager.
        dialogManager?.showError(error)
    }

    override fun onSaveError(error: String) {
    }

    override fun onAuthError(error: String) {
    }

    private fun hideBothViews() {
        // Reached when the privacy consent is already ticked on the enrol tab, leaving neither
        // form nor summary visible.
        binding?.flLf?.visibility = View.GONE
        binding?.flTf?.visibility = View.GONE
    }

    private fun bindInputValidation() {
        // Without a view binding, no validation is wired.
        val loyaltyBinding = binding ?: return
        val birthdayInput = loyaltyBinding.birthdayInput
        val emptyFieldMessage = getString(R.string.required_field)
        val birthdayEditText = birthdayInput.editText

        val birthdayValid: Flowable<Boolean> =
                if (birthdayEditText != null) {
                    // RxBinding's textChanges emits the current text on subscribe, so the field is
                    // judged at once and again after each edit. debounce forwards a value only
                    // after 100 ms without a newer one.
                    val birthdayChanges = birthdayEditText.textChanges()
                            .map { text ->
                                val value = text.toString().trim()
                                value.isNotEmpty()
                            }
                            .debounce(100L, TimeUnit.MILLISECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                    // This subscription only sets or clears the error text. combineLatest below
                    // subscribes to the same cold stream again, so the text is watched twice.
                    compositeDisposable.add(birthdayChanges.subscribe({ valid ->
                        birthdayInput.error = if (valid) null else emptyFieldMessage
                    }) { error -> Timber.e(error) })
                    // DROP discards values the downstream has not requested; combineLatest only
                    // needs each field's latest validity.
                    birthdayChanges.toFlowable(BackpressureStrategy.DROP) ?: Flowable.just(true)
                } else {
                    Flowable.just(true)
                }

        val mobileInput = loyaltyBinding.mobileInput
        val phoneLengthMessage = getString(R.string.phone_number_length_is_invalid)
        val phoneEditText = mobileInput.editText

        val phoneValid: Flowable<Boolean> =
                if (phoneEditText != null) {
                    val phoneChanges = phoneEditText.textChanges()
                            .map { text ->
                                val value = text.toString().trim()
                                // This map has side effects on every keystroke, before the
                                // debounce and once per subscription: it toggles the error slot
                                // and writes the trimmed text into updateRequest.contactPhone.
                                mobileInput.isErrorEnabled =
                                        value.isEmpty() || !with(PriceDisplay) { value.isValidPhoneLength() }
                                updateRequest.contactPhone = value
                                // Example: "" is invalid and shows the length message; a number
                                // that PriceDisplay's isValidPhoneLength accepts clears it.
                                value.isNotEmpty() && with(PriceDisplay) { value.isValidPhoneLength() }
                            }
                            .debounce(100L, TimeUnit.MILLISECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                    compositeDisposable.add(phoneChanges.subscribe({ valid ->
                        mobileInput.error = if (valid) null else phoneLengthMessage
                    }) { error -> Timber.e(error) })
                    phoneChanges.toFlowable(BackpressureStrategy.DROP) ?: Flowable.just(true)
                } else {
                    Flowable.just(true)
                }

        val bothValid = BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 }

        // combineLatest emits only after both streams have produced a value, then on every change
        // of either. Example: a birthday present with a too-short phone gives false.
        compositeDisposable.add(
                Flowable.combineLatest(birthdayValid, phoneValid, bothValid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ valid -> formValid = valid }) { error -> Timber.e(error) }
        )
    }

    /**
     * Adds click listeners to the screen's buttons and inputs
     */
    private fun setupClickListeners() {
        binding?.ibBack?.setThrottledClickListener { navigator?.navigateBack(finishScreen = true) }
        binding?.ibHome2?.setThrottledClickListener { navigator?.navigateHome(true) }
        binding?.cbTerms?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || !isVisible) {
                return@setOnCheckedChangeListener
            }
            termsChecked = isChecked
            if (termsChecked) {
                val birthday = updateRequest.birthday
                // An empty birthday or an empty or too short phone blocks acceptance; a null
                // birthday passes, as does a null phone (no binding).
                if (birthday == null || birthday.isNotEmpty()) {
                    // Example: birthday "05/03/1990" with an empty phone falls through to
                    // rejection. The same birthday with a phone accepted by isValidPhoneLength
                    // keeps the check.
                    val phone = binding?.mobileInput?.inputText()
                    if (phone == null || (phone.isNotEmpty() && with(PriceDisplay) { phone.isValidPhoneLength() })) {
                        // The primary colour is the only visible sign that the check was accepted;
                        // the button stays clickable either way.
                        binding?.bAccept?.setBackgroundColor(
                                ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                        )
                        return@setOnCheckedChangeListener
                    }
                }
                // Required fields are missing: start validating them and undo the check
                bindInputValidation()
                formValid = false
                // Unchecking here does not fire this listener again, so termsChecked is cleared
                // first and the flag stays in step with the box.
                termsChecked = false
                // CompoundButton notifies its listener on every state change, so this re-enters
                // the listener with isChecked false. That run takes the else branch and paints the
                // accept button dark.
                buttonView.isChecked = false
            } else {
                // termsChecked is already false here, so the next tap on accept shows the form
                // instead of submitting.
                binding?.bAccept?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
                )
            }
        }
        binding?.bAccept?.setThrottledClickListener {
            // Without an accepted check, the tap only switches to the form view.
            if (termsChecked) {
                // Tick every privacy consent before submitting
                consents?.let { consentList ->
                    consentList.forEach {
                        if (it != null && it.isPrivacyMore()) {
                            // Forcing true overwrites whatever onConsentsLoaded copied for those
                            // checkboxes. When gdpr is null, nothing is written.
                            updateRequest.gdpr?.put(it.checkbox, true) //force ticked
                        }
                    }
                }
                // Sends the shared request with every field gathered so far, including the phone
                // text the validator wrote.
                submitUpdate()
            }else {
                showFormView()
            }
        }
        // Does nothing until onPagesLoaded has stored a link.
        binding?.vMoreTerms?.setThrottledClickListener { termsLink?.let { link -> navigator?.openWebPage(null, link, true) } }

        binding?.bCountryCode?.setThrottledClickListener {
            // A null selection from the picker leaves the current code unchanged.
            navigator?.showCountryCodes { countryCodeSelected ->
                countryCodeSelected?.let{  showCountryCode(it) }
            }
        }

        /*********************BIRTHDAY BINDING CTA's **********************/
        binding?.apply{
            // birthdayInput is hidden here and nothing in this class shows it again, so vBirthday2
            // is the visible birthday field.
            birthdayInput.visibility = View.GONE

            // One calendar is shared by both pickers. It starts at today and keeps the last picked
            // date.
            val myCalendar = Calendar.getInstance()
            val date =
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        myCalendar[Calendar.YEAR] = year
                        myCalendar[Calendar.MONTH] = monthOfYear
                        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                        // Calendar months are zero-based. Example: year 1990, monthOfYear 2, day 5
                        // gives "05/03/1990", which goes to both the view and
                        // updateRequest.birthday.
                        val myFormat = "dd/MM/yyyy"
                        val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
                        this@LoyaltyFragment.binding?.vBirthday2?.setText(sdf.format(myCalendar.time))
                        updateRequest.birthday = sdf.format(myCalendar.time)
                    }



            // The pickers are attached only if birthday is an empty string when this method runs.
            // A null birthday attaches none.
            if (updateRequest.birthday?.isEmpty() == true) {
                birthdayInput.setThrottledClickListener {
                    // Checked again on each tap, so once a date has been picked or loaded, the
                    // dialog no longer opens.
                    if (updateRequest.birthday?.isEmpty() == true) {
                        DatePickerDialog(requireContext(),
                                date,
                                // set DatePickerDialog to point to today's date when it loads up
                                myCalendar[Calendar.YEAR],
                                myCalendar[Calendar.MONTH],
                                myCalendar[Calendar.DAY_OF_MONTH]).show()
                    }
                }

                vBirthday2.setThrottledClickListener {
                    if (updateRequest.birthday?.isEmpty() == true) {
                        DatePickerDialog(requireContext(),
                                date,
                                // set DatePickerDialog to point to today's date when it loads up
                                myCalendar[Calendar.YEAR],
                                myCalendar[Calendar.MONTH],
                                myCalendar[Calendar.DAY_OF_MONTH]).show()
                    }
                }
            }
        }
    }

    private fun submitUpdate() {
        viewModel.updateProfile(updateRequest)
    }

    private fun showCountryCode(countryCode: CountryCode) {
        binding?.lCountryTv?.let { resetCountryCodeView(it) }
        // The request stores the code as its toString text; the label shows the emoji, the code
        // and a ▼ marker.
        updateRequest.countryCode = countryCode.code.toString()
        binding?.lCountryTv?.text = "${countryCode.emoji} ${countryCode.code} ▼"
    }

    private fun showFormView() {
        // Both this function and showSummaryView leave exactly one container visible;
        // hideBothViews is the only path to neither.
        binding?.flLf?.visibility = View.VISIBLE
        binding?.flTf?.visibility = View.GONE
    }

    private fun showSummaryView() {
        binding?.flLf?.visibility = View.GONE
        binding?.flTf?.visibility = View.VISIBLE
    }

    private fun setupTexts() {
        setPrivacyText()
        setTermsText()
        binding?.vMoreTerms?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding?.ibHome2?.text = resources.getString(R.string.loyalty_program_home_cta)
    }

    /**
     * Load SpannableStringBuilder of Terms & Conditions and set them in their respective Views
     */
    private fun setTermsText(){
        val ssb = SpannableStringBuilder()

        // LINE01-text
        val ssLine01: Spannable = SpannableString(resources.getString(R.string.tc_line_01))
        ssLine01.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
                0,
                ssLine01.length,
                    0
        )

        ssLine01.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine01.length,
                    0
        )

        // LINE02-text
        val ssLine02: Spannable = SpannableString(resources.getString(R.string.tc_line_02) + " ")
        ssLine02.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
                0,
                ssLine02.length,
                    0
        )

        ssLine02.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine02.length,
                    0
        )

        // LINE03-text
        val ssLine03: Spannable = SpannableString(resources.getString(R.string.tc_line_03) + " ")
        ssLine03.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorDanger)),
                0,
                ssLine03.length,
                    0
        )

        ssLine03.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine03.length,
                    0
        )

        // LINE04-text
        val ssLine04: Spannable = SpannableString(resources.getString(R.string.tc_line_04))
        ssLine04.setSpan(ForegroundColorSpan(
             ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
             0,
             ssLine04.length,
                0
        )

        ssLine04.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine04.length,
                    0
        )
        // Appending a Spannable into the builder carries its spans over, so each line keeps its
        // own colour and weight.
        ssb.append(ssLine01)
        ssb.append(ssLine02)
        ssb.append(ssLine03)
        ssb.append(ssLine04)
        binding?.textTermsTextView?.text = ssb
    }

    /**
     * Load SpannableStringBuilder of Privacy Policy and set them in their respective Views
     */
    private fun setPrivacyText(){
        val ssb = SpannableStringBuilder()

        // Privacy line 01
        val ssLine01: Spannable = SpannableString(resources.getString(R.string.privacy_line_01) + " ")
        ssLine01.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorDanger)),
                0,
                ssLine01.length,
                    0
        )

        ssLine01.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine01.length,
                    0
        )

        // Privacy line 02
        val ssLine02: Spannable = SpannableString(resources.getString(R.string.privacy_line_02) + " ")
        ssLine02.setSpan(ForegroundColorSpan(
             ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
             0,
             ssLine02.length,
                0
        )

        ssLine02.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine02.length,
                    0
        )

        // Privacy line 03
        val ssLine03: Spannable = SpannableString(resources.getString(R.string.privacy_line_03) + " ")
        ssLine03.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorDanger)),
                0,
                ssLine03.length,
                    0
        )

        ssLine03.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine03.length,
                    0
        )

        // Privacy line 04
        val ssLine04: Spannable = SpannableString(resources.getString(R.string.privacy_line_04) + " ")
        ssLine04.setSpan(ForegroundColorSpan(
             ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
             0,
             ssLine04.length,
                0
        )

        ssLine04.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine04.length,
                    0
        )

        // Privacy line 05
        val ssLine05: Spannable = SpannableString(resources.getString(R.string.privacy_line_05) + " ")
        ssLine05.setSpan(ForegroundColorSpan(
             ContextCompat.getColor(this.requireContext(), R.color.colorDanger)),
             0,
             ssLine05.length,
                0
        )

        ssLine05.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine05.length,
                    0
        )

        // Privacy line 06
        val ssLine06: Spannable = SpannableString(resources.getString(R.string.privacy_line_06) + " ")
        ssLine06.setSpan(ForegroundColorSpan(
             ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
             0,
             ssLine06.length,
                0
        )

        ssLine06.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine06.length,
                    0
        )

        // Privacy line 07
        val ssLine07: Spannable = SpannableString(resources.getString(R.string.privacy_line_07) + " ")
        ssLine07.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
                0,
                ssLine07.length,
                    0
        )

        ssLine07.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine07.length,
                    0
        )

        // Privacy line 08
        val ssLine08: Spannable = SpannableString(resources.getString(R.string.privacy_line_08))
        ssLine08.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorDanger)),
                0,
                ssLine08.length,
                    0
        )

        ssLine08.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine08.length,
                    0
        )

        // Privacy line 09
        val ssLine09: Spannable = SpannableString(resources.getString(R.string.privacy_line_09) + " ")
        ssLine09.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)),
                0,
                ssLine09.length,
                    0
        )

        ssLine09.setSpan(StyleSpan(Typeface.BOLD), 0, ssLine09.length, 0)

        // Privacy line 10
        val ssLine10: Spannable = SpannableString(resources.getString(R.string.privacy_line_10))
        ssLine10.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(this.requireContext(), R.color.colorDanger)),
                0,
                ssLine10.length,
                    0
        )

        ssLine10.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                ssLine10.length,
                    0
        )
        ssb.append(ssLine01)
                .append("\n")
                .append("\n")
                .append(ssLine02)
                .append(ssLine03)
                .append(ssLine04)
                .append(ssLine05)
                .append(ssLine06)
                .append(ssLine07)
                .append(ssLine08)
                .append(ssLine09)
                .append(ssLine10)
        binding?.apply{
            tvPrivacyText.text = ssb
        }
    }
}
