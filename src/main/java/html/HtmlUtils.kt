package html

import androidx.core.text.HtmlCompat

/**
 * Turns resource texts written with HTML markup or entities (e.g. "&#8364;%.2f") into the plain
 * text they display.
 */
object HtmlUtils {

    @JvmStatic
    fun fromHtml(html: String?): String {
        if (html.isNullOrEmpty()) return ""
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}
