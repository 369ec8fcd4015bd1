package html

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** The text as displayed HTML (bold, line breaks, entities), for a TextView. */
fun String.toHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
