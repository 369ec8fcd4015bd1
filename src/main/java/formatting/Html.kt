package formatting

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** The HTML text as styled text (tags such as <b> become spans, entities are decoded). */
fun parseHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
