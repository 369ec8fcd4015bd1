package com.quavebex.dominos.io.models.auth

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/**
 * Answer of api/customer/get_gdpr/{case}: the consents to show for that case (sign-up, checkout,
 * loyalty, profile), each with its current tick.
 */
class ConsentResponse : BaseResponse() {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("options")
    var options: MutableList<Consent?>? = null

    /** Null when the answer has no option list at all; false when the list is empty. */
    fun hasOptions(): Boolean? = options?.isNotEmpty()
}

/**
 * One consent: the gdpr key it is sent under ([checkbox]), its text, whether the order or sign-up
 * needs it ticked ([required]), and the question asked before unticking it ([confirmation]).
 * [showError] is the screen's state (required but not ticked), not part of the JSON.
 */
class Consent(
    @SerializedName("checkbox")
    var checkbox: String = "",
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("required")
    var required: Boolean = false,
    @SerializedName("confirmation")
    var confirmation: String? = null,
    @SerializedName("ticked")
    private var tickedValue: Boolean = false
) {
    @Transient
    var showError: Boolean = false

    val ticked: Boolean
        get() = tickedValue

    fun setTicked(ticked: Boolean) {
        tickedValue = ticked
    }

    /** The privacy consent of the loyalty programme, whose text is the terms checkbox's. */
    fun isPrivacyMore(): Boolean = checkbox == PRIVACY_MORE

    /**
     * The question to ask before this consent is unticked: its confirmation text, when it has one
     * and it belongs to the consents shown (a null list counts as shown); null means no question.
     */
    fun getConfirmationMessage(consents: List<Consent?>?): String? {
        val text = confirmation?.takeIf { it.isNotBlank() } ?: return null
        return if (consents == null || consents.any { it?.checkbox == checkbox }) text else null
    }

    /**
     * A copy of [options] in which the consent with [replacement]'s checkbox is [replacement];
     * null when there are no options.
     */
    fun replaceOptions(options: List<Consent?>?, replacement: Consent): MutableList<Consent?>? =
        options?.map { if (it != null && it.checkbox == replacement.checkbox) replacement else it }
            ?.toMutableList()

    companion object {
        const val PRIVACY_MORE = "privacy_more"
    }
}
