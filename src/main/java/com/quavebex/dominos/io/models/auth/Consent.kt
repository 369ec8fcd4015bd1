/*
 * Gson models for a consent screen: a response with a title and a list of options, and each option
 * as a Consent with its key, texts, required flag and ticked state. Consent can look up its
 * confirmation text and swap itself into a list of options by key.
 */
package com.quavebex.dominos.io.models.auth

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class ConsentResponse : BaseResponse() {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("options")
    var options: MutableList<Consent?>? = null

    /**
     * False for both a null list and an empty list.
     */
    fun hasOptions(): Boolean = !options.isNullOrEmpty()
}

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

    /**
     * ticked is read-only here, and changes go through setTicked, which writes the field Gson
     * fills from "ticked".
     */
    val ticked: Boolean
        get() = tickedValue

    fun setTicked(ticked: Boolean) {
        tickedValue = ticked
    }

    fun isPrivacyMore(): Boolean = checkbox == PRIVACY_MORE

    /**
     * Returns the confirmation only when it is non-blank and consents is either null or contains
     * an entry with the same checkbox key. Example: confirmation "Sure?" with key "news" gives
     * "Sure?" when consents holds a "news" entry, and null otherwise.
     */
    fun getConfirmationMessage(consents: List<Consent?>?): String? {
        val text = confirmation?.takeIf { it.isNotBlank() } ?: return null
        return if (consents == null || consents.any { it?.checkbox == checkbox }) text else null
    }

    /**
     * Builds a new list in which every entry with the replacement's key becomes the replacement.
     * Null entries stay as they are, and null options gives null.
     */
    fun replaceOptions(options: List<Consent?>?, replacement: Consent): MutableList<Consent?>? =
        options?.map { if (it != null && it.checkbox == replacement.checkbox) replacement else it }
            ?.toMutableList()

    companion object {
        const val PRIVACY_MORE = "privacy_more"
    }
}
