/*
 * Opens social profile pages and a mail composer through PhoneIntents.start, so a missing handler
 * is logged rather than thrown. Most openers append their argument to a fixed base URL, which
 * means an empty argument opens the site's root page.
 */
package app.pricing

import android.content.Context
import android.content.Intent
import android.net.Uri

object SocialLinks {

    /**
     * The argument is used as the whole URL, and only a blank one is replaced by the default page.
     */
    fun openFacebook(context: Context, url: String) =
        view(context, url.ifBlank { "https://www.facebook.com/" })

    fun openInstagram(context: Context, username: String) =
        view(context, "https://www.instagram.com/$username")

    fun openTwitter(context: Context, handle: String) =
        view(context, "https://twitter.com/$handle")

    fun openLinkedIn(context: Context, page: String) =
        view(context, "https://www.linkedin.com/$page")

    fun openYoutube(context: Context, channel: String) =
        view(context, "https://www.youtube.com/$channel")

    /**
     * Uses ACTION_SENDTO with a mailto URI, so the intent goes to apps that handle mailto links.
     */
    fun openMail(context: Context, address: String) =
        PhoneIntents.start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))

    private fun view(context: Context, url: String) =
        PhoneIntents.start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
