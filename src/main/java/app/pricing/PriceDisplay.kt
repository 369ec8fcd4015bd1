package app.pricing

import time.TimeUtils
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.ImageView
import androidx.annotation.StringRes
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.countryCode.CountryCode
import com.quavebex.dominos.io.models.menu.Combo
import com.quavebex.dominos.io.models.menu.MenuCombo
import html.HtmlUtils
import locale.LocaleManager
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.util.LinkedList
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * PriceDisplay
 *
 * Utility for displaying and formatting price information with HTML entity support.
 */
object PriceDisplay {

    /**
     * Builds one synthetic Combo per matched group, ahead of or among the ungrouped combos, in
     * order of first appearance. Combos whose groupId matches no group are dropped.
     */
    fun flattenCombo(menuCombo: MenuCombo?): MutableList<Combo> {
        val entries: MutableList<Combo> = ArrayList<Combo>()

        val compos = menuCombo?.compos
        val groups = menuCombo?.groups
        if (compos != null) {
            for (compoRaw in compos) {
                // Without groups the combos are returned as they are
                if ((groups?.size ?: 0) <= 0) {
                    // An empty or null groups list returns every compo unchanged on the first
                    // pass, nulls included; empty compos give an empty list.
                    entries.addAll(compos as List<Combo>)
                    return entries
                }
                val group = groups?.firstOrNull { it?.id == compoRaw?.groupId }
                if (group != null) {
                    // Only the first compo of each group creates an entry, so each group appears
                    // once.
                    if (!entries.any { it.groupId == group.id }) {
                        val compo: Combo = Combo()
                        compo.groupId = group.id
                        compo.title = group.name
                        compo.terms = group.terms
                        compo.imageUrl = group.imageUrl
                        compo.description = group.description
                        compo.promo = group.promo
                        entries.add(compo)
                    }
                }
                else {
                    // Every compo with a null groupId is added once. The contains check stops
                    // repeats when several compos miss a group.
                    if (!(compos.filter { it?.groupId == null }
                            .isNullOrEmpty())) {
                        val ungrouped = compos.filter { it?.groupId == null }
                        for (ungroupedCompo in ungrouped) {
                            if (ungroupedCompo != null && !entries.contains(ungroupedCompo)) {
                                entries.add(ungroupedCompo)
                            }
                        }
                    }
                }
            }
        }
        return entries
    }

    fun isPhoneValidationEnabled(): Boolean {
        return FeatureFlags.isRegionA() || FeatureFlags.isRegionB() || FeatureFlags.isRegionC()
    }

    /**
     * Robust price parsing function that handles various decimal separators and formats.
     *
     * @param priceString The price string to parse
     * @return Parsed float value
     * @throws NumberFormatException if parsing fails
     */
    private fun parsePrice(priceString: String): Float {
        if (priceString.isBlank()) {
            throw NumberFormatException("Empty or blank string")
        }

        // First try: Standard conversion
        try {
            // "12,50" fails here and parses on the next try; "€ 12.50" only parses after the third
            // step strips it to "12.50".
            return priceString.toFloat()
        } catch (e: NumberFormatException) {
            // Continue to next strategy
        }

        // Second try: Replace comma with dot
        try {
            return priceString.replace(',', '.').toFloat()
        } catch (e: NumberFormatException) {
            // Continue to next strategy
        }

        // Third try: Extract only numeric content and handle separators
        val cleaned = priceString.trim()

        // Remove any non-numeric characters except dots, commas, and minus sign
        val numericOnly = cleaned.replace(Regex("[^0-9,.-]"), "")

        if (numericOnly.isBlank()) {
            throw NumberFormatException("No valid numeric content found in: '$priceString'")
        }

        // Of the two separators the later one is the decimal point and the other groups thousands,
        // so "1,234.56" and "1.234,56" both become "1234.56".
        val thousands = if (numericOnly.lastIndexOf(',') > numericOnly.lastIndexOf('.')) '.' else ','
        val finalCleaned = numericOnly.filter { it != thousands }.replace(',', '.')

        return finalCleaned.toFloat()
    }

    /**
     * Helper function to safely build multi-currency text.
     */
    private fun buildMultiCurrencyText(
        context: Context,
        baseText: String,
        value: Float,
        multiline: Boolean,
    ): SpannableStringBuilder {
        return try {
            // Use String.format with Locale.US to ensure consistent decimal formatting
            val rounded = String.format(Locale.US, "%.2f", value).toFloat()
            val secondLine = HtmlUtils.fromHtml(context.getString(R.string.txt_eur_mt, rounded))
            val separator = if (multiline) "\n" else " "
            SpannableStringBuilder().append(baseText).append(separator).append(secondLine)
        } catch (e: Exception) {
            Log.e("PriceDisplay", "Error creating multi-currency text", e)
            // Fallback to simple base text
            SpannableStringBuilder(baseText)
        }
    }

    /**
     * Helper function to safely build multi-currency text with the given string resource.
     */
    private fun buildMultiCurrencyTextForRes(
        context: Context,
        @StringRes resId: Int,
        baseText: String,
        value: Float,
        multiline: Boolean,
    ): SpannableStringBuilder {
        return try {
            // Use String.format with Locale.US to ensure consistent decimal formatting
            val rounded = String.format(Locale.US, "%.2f", value).toFloat()
            val secondLine = HtmlUtils.fromHtml(context.getString(resId, rounded))
            val separator = if (multiline) "\n" else " "
            SpannableStringBuilder().append(baseText).append(separator).append(secondLine)
        } catch (e: Exception) {
            Log.e("PriceDisplay", "Error creating multi-currency text", e)
            // Fallback to simple base text
            SpannableStringBuilder(baseText)
        }
    }

    /**
     * Loads the country codes from the bundled assets.
     */
    fun loadCountryCodes(context: Context): MutableList<CountryCode> {
        // A missing or unreadable asset yields null and so an empty list.
        val jsonString = readAssetText(context, "countryCodes.json")
        val countryCodesList = mutableListOf<CountryCode>()

        try {
            val jsonObject = jsonString?.let { JSONObject(it) }
            val countryCodesArray = jsonObject?.getJSONArray("countryCodes")

            countryCodesArray?.let {
                for (i in 0 until it.length()) {
                    val country = it.getJSONObject(i)?.getString("country")
                    val name = it.getJSONObject(i)?.getString("name")
                    val code = it.getJSONObject(i)?.getString("code")
                    val emoji = country?.toFlagEmoji()

                    countryCodesList.add(CountryCode(country, code,name ,emoji ))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return countryCodesList
    }

    /**
     * Reads an asset file as text, or returns null if it cannot be read.
     */
    fun readAssetText(context: Context, fileName: String): String? {
        return try {
            // Open the file from the assets folder
            val inputStream = context.assets.open(fileName)
            // Read the content as a string
            inputStream.bufferedReader().use { reader ->
                reader.readText()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Finds the entry whose country or code matches the given value.
     */
    fun findCountryCode(context: Context, countryCode: String): CountryCode? {
        // The asset is read and parsed again on every call. Either the country or the code field
        // may match.
        return loadCountryCodes(context).firstOrNull { it.country == countryCode || it.code == countryCode  }
    }

    /**
     * Formats the time left until the given time as "<h>h:<m>'" or "<m>'", or "" once it has passed.
     */
    fun formatCountdown(targetHHMM: String?): String {
        val target = TimeUtils.parseTime(targetHHMM)
        val now = TimeUtils.now()
        // diff is in milliseconds; zero or negative means the time has passed.
        val diff = (target - now)
        if (diff <= 0) return ""
        val seconds = diff / 1000
        val minutes = seconds / 60
        // For 5,400,000 ms: 5400 s, minutesPastHour = 30 and hours = 1, giving "1h:30'"; 45
        // minutes gives "45'".
        val minutesPastHour = (seconds % 3600) / 60
        val hours = minutes / 60

        return  if (hours > 0) "${hours}h:$minutesPastHour\'" else "$minutesPastHour\'"

    }

    /**
     * Converts a two-letter country code to its flag emoji; other strings are returned unchanged.
     */
    fun String.toFlagEmoji(): String {
        if (this.length != 2) return this // Only two-letter codes are converted

        val uppercaseCountryCode = this.uppercase(Locale.ROOT)
        // Shifts 'A' (0x41) to the regional indicator U+1F1E6. "DE" becomes U+1F1E9 U+1F1EA, which
        // renders as a flag.
        val firstChar = Character.codePointAt(uppercaseCountryCode, 0) - 0x41 + 0x1F1E6
        val secondChar = Character.codePointAt(uppercaseCountryCode, 1) - 0x41 + 0x1F1E6

        // Code points are only turned into chars after both characters pass the letter check.
        return if (Character.isLetter(uppercaseCountryCode[0]) && Character.isLetter(uppercaseCountryCode[1])) {
            String(Character.toChars(firstChar)) + String(Character.toChars(secondChar))

        } else {
            this
        }
    }

    /**
     * Checks whether the phone number has a valid length for the current region.
     */
    fun String.isValidPhoneLength(): Boolean {
        val length = this.length
        return when {
            // The first matching region wins, so the order matters if more than one flag is set.
            // The default needs at least 9 characters.
            FeatureFlags.isRegionA() || FeatureFlags.isRegionD() -> length in 9..12
            FeatureFlags.isRegionB() -> length >= 8
            FeatureFlags.isRegionE() -> length >= 4
            FeatureFlags.isRegionC() -> length in 9..12
            FeatureFlags.isRegionF() || FeatureFlags.isRegionG() -> length >= 8
            FeatureFlags.isRegionH() -> length in 8..15
            else -> length > 8
        }
    }

    fun ImageView.applyToView(bundle: Bundle?, force : Boolean = false) {
        // No-op.
    }

    /**
     * Joins the elements, separated by the delimiter.
     */
    fun joinWithDelimiter(delimiter: String, elements: Iterable<*>): String {
        var result = ""
        for (element in elements) {
            // Null elements become "null". ["a","b"] with "," builds "a,b," and the trailing
            // delimiter is cut; no elements give "".
            result = result + element + delimiter
        }
        return result.dropLast(delimiter.length)
    }

    /**
     * Parses query parameters from a URI into a map of parameter names to lists of values.
     * 
     * This function extracts query parameters from the URI's query string and builds a
     * map where each parameter name maps to a list of its values. Multiple values for
     * the same parameter name are automatically grouped together in the list. URL
     * decoding is applied to both parameter names and values.
     * 
     * Parameter parsing:
     * - Splits query string by the "&" character using regex
     * - Splits each parameter at the first "=" character
     * - Handles parameters without "=" as parameter names without values
     * - URL-decodes both names and values using UTF-8 encoding
     * - Groups multiple values for the same parameter name
     * 
     * 
     * @param uri The URI whose query parameters should be parsed
     * @return MutableMap<String, MutableList<String>> Mapping parameter names to lists of values
     * @throws IllegalArgumentException if the query string format is invalid
     */
    @Throws(UnsupportedEncodingException::class)
    fun parseQueryParams(uri: URI): MutableMap<String, MutableList<String>> {
        val query_pairs: MutableMap<String, MutableList<String>> = LinkedHashMap()
        // A URI with no query gives an empty map.
        val query: String = uri.query ?: return query_pairs
        val pairs: Array<String> =
            query.split("&".toRegex())
                .toTypedArray()
        for (pair in pairs) {
            val idx: Int = pair.indexOf("=")
            // A pair with no "=" or starting with "=" keeps the whole pair as its key, decoded.
            val key: String = URLDecoder.decode(if (idx > 0) pair.substring(0, idx) else pair, "UTF-8")
            if (!query_pairs.containsKey(key)) {
                query_pairs[key] = LinkedList<String>()
            }
            // "a=1&a=2&b&c=" gives {a=[1, 2], b=[], c=[]}: keys without a value still get an empty
            // list.
            val value: String? = if (idx > 0 && pair.length > idx + 1) URLDecoder.decode(pair.substring(idx + 1), "UTF-8" ) else null
            if (value != null) {
                query_pairs[key]?.add(value)
            }
        }

        return query_pairs
    }

    /**
     * Formats price text, adding the euro amount when multi-currency is enabled.
     */
    fun getPriceDisplayText(
        context: Context,
        @StringRes priceStringRes: Int,
        price: String,
        euroRate: String?,
        multicurrency: Boolean = true,
    ): SpannableStringBuilder {
        return try {
            // The price is parsed before the rate is checked, so a bad price shows the N/A text
            // even when there is no rate.
            val singlePrice: Float = parsePrice(price)
            var baseText: String =
                HtmlUtils.fromHtml(context.getString(priceStringRes, singlePrice))
            // "-1" marks a missing rate, just like null or empty.
            if (euroRate.isNullOrEmpty() || euroRate == "-1") {
                return SpannableStringBuilder(baseText)
            }
            val rate = parsePrice(euroRate)
            if (FeatureFlags.isMultiCurrency()) {
                if (LocaleManager.getLanguage(context).contains("en")) {
                    baseText = "$baseText."
                }
                // A rate above 1 keeps the local price first and adds price / rate in the
                // txt_eur_mt line. Otherwise the txt_eur_mt line comes first and price / rate goes
                // in priceStringRes. With price 10 and rate 0.5, the second line shows 20.
                if (rate > 1) {
                    return buildMultiCurrencyText(
                        context,
                        baseText,
                        singlePrice / rate,
                        multicurrency,
                    )
                } else {
                    val text = HtmlUtils.fromHtml(
                        context.getString(R.string.txt_eur_mt, singlePrice)
                    )
                    return buildMultiCurrencyTextForRes(
                        context,priceStringRes,text, singlePrice / rate, multicurrency
                    )
                }
            } else {
                return SpannableStringBuilder(baseText)
            }
        } catch (e: NumberFormatException) {
            Log.e(
                "PriceDisplay",
                "Error parsing price: '$price' or euroRate: '$euroRate'",
                e
            )
            // Both failure paths fall back to the same N/A text.
            SpannableStringBuilder(context.getString(R.string.txt_price_na, "N/A"))
        } catch (e: Exception) {
            Log.e("PriceDisplay", "Unexpected error in getPriceDisplayText", e)
            SpannableStringBuilder(context.getString(R.string.txt_price_na, "N/A"))
        }
    }
}
