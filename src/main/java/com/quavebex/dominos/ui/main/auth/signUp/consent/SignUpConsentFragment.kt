/*
 * Bottom sheet that draws a checkbox for each consent option in a ConsentResponse. Ticking a box
 * writes straight into that Consent object. Continue refuses while any required option is
 * unticked; otherwise it records every option's state in the request's gdpr map, passes the
 * request to the callback and dismisses. setConsents may come before or after the view exists, and
 * its data lives in plain fields rather than arguments.
 */
package com.quavebex.dominos.ui.main.auth.signUp.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.databinding.FragmentSignUpConsentBinding
import app.pricing.setThrottledClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.Consent
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.auth.SignUpRequest

class SignUpConsentFragment : BottomSheetDialogFragment() {

    private var binding: FragmentSignUpConsentBinding? = null
    private var consentResponse: ConsentResponse? = null
    private var request: SignUpRequest? = null
    private var onAccepted: ((SignUpRequest) -> Unit)? = null

    fun setConsents(consent: ConsentResponse, request: SignUpRequest, onAccepted: (SignUpRequest) -> Unit) {
        consentResponse = consent
        this.request = request
        this.onAccepted = onAccepted
        // If the view already exists the options are redrawn now; otherwise onViewCreated draws
        // them.
        binding?.let { showOptions(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = FragmentSignUpConsentBinding.inflate(inflater, container, false)
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { b ->
            showOptions(b)
            b.bConsentContinue.setThrottledClickListener { accept() }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * A null list or null entries give an empty or shorter list. It is rebuilt on every call, so
     * it reads the current ticked states.
     */
    private fun options(): List<Consent> = consentResponse?.options?.filterNotNull().orEmpty()

    private fun showOptions(b: FragmentSignUpConsentBinding) {
        consentResponse?.title?.let { b.tvConsentTitle.text = it }
        // Clearing first keeps repeated calls from stacking duplicate checkboxes.
        b.consentOptions.removeAllViews()
        options().forEach { consent ->
            b.consentOptions.addView(CheckBox(requireContext()).apply {
                // The description is preferred, and the title is used when it is null.
                text = consent.description ?: consent.title
                isChecked = consent.ticked
                // Because state lives in the Consent objects, accept() reads them rather than the
                // checkboxes.
                setOnCheckedChangeListener { _, checked -> consent.setTicked(checked) }
            })
        }
    }

    private fun accept() {
        // Example: three options, one required and unticked, gives a missing list of one, so the
        // message is shown and nothing is sent.
        val missing = options().filter { it.required && !it.ticked }
        missing.forEach { it.showError = true }
        if (missing.isNotEmpty()) {
            binding?.tvConsentRequired?.run {
                // Only the first missing option's message is shown, built from the full option
                // list, with a generic required-field text when it is null.
                text = missing.first().getConfirmationMessage(options()) ?: getString(R.string.required_field)
                visibility = View.VISIBLE
            }
            return
        }
        // With no request set, an empty SignUpRequest is filled and passed on.
        val filled = request ?: SignUpRequest()
        // An absent map is created and attached to the request first, so the writes below land on
        // it.
        val gdpr = filled.gdpr ?: hashMapOf<String, Boolean>().also { filled.gdpr = it }
        // Every option is written, ticked or not, keyed by its checkbox value; when two options
        // share a key, the later one wins.
        options().forEach { gdpr[it.checkbox] = it.ticked }
        onAccepted?.invoke(filled)
        // Dismisses even if the host has already saved its state.
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "SignUpConsentFragment"
    }
}
