/*
 * Parses a string as HTML into styled text, using legacy block spacing.
 */
package html

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun String.toHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
