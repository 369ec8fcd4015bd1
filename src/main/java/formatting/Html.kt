/*
 * Parses HTML into styled text in legacy mode, treating null as empty.
 */
package formatting

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun parseHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
