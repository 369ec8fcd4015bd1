/*
 * Lists consent checkboxes whose text comes from the consent's HTML description, falling back to
 * its title. Toggling a box writes the new state into the Consent object, emits it on the click
 * stream and refreshes that row's required-consent error.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.Consent
import html.toHtml
import io.reactivex.rxjava3.core.Observable

class ConsentAdapter : CheckoutListAdapter<Consent, ConsentAdapter.ConsentViewHolder>() {

    private val consentClicks = Clicks<Consent>()

    /**
     * Each call replaces the underlying subject, so subscribe once and keep that observable.
     */
    fun getConsentClicks(): Observable<Consent> = consentClicks.stream()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentViewHolder =
        ConsentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_consent, parent, false))

    /**
     * Null entries are skipped, which leaves the recycled holder showing whatever it showed
     * before.
     */
    override fun onBindViewHolder(holder: ConsentViewHolder, position: Int) {
        val consent = listItems[position] ?: return
        // Detaches the old listener before setting isChecked; otherwise the previous listener,
        // possibly bound to another consent, would fire for the programmatic change and tick the
        // wrong object.
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.text = (consent.description ?: consent.title).orEmpty().toHtml()
        holder.checkbox.isChecked = consent.ticked
        holder.error.setText(R.string.checkout_consent_required)
        // The error shows only when all three hold: showError true, required true and ticked
        // false. For example, a required consent that was flagged and later ticked hides its
        // error.
        holder.error.isVisible = consent.showError && consent.required && !consent.ticked
        // Updates the model first, so subscribers and the error check below both see the new
        // ticked value.
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            consent.setTicked(isChecked)
            consentClicks.emit(consent)
            holder.error.isVisible = consent.showError && consent.required && !consent.ticked
        }
    }

    class ConsentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkbox: CheckBox = view.findViewById(R.id.consentCheckbox)
        val error: TextView = view.findViewById(R.id.consentError)
    }
}
