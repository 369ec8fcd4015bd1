/*
 * Converts HTML to plain text; null or empty input returns an empty string without parsing.
 */
package html

import androidx.core.text.HtmlCompat

object HtmlUtils {

    @JvmStatic
    fun fromHtml(html: String?): String {
        if (html.isNullOrEmpty()) return ""
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}
