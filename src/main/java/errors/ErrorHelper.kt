/*
 * Classifies failures. The two handle methods run their callback and return true only for HTTP 401
 * or 403 responses, or for an IOException, respectively. getMessage picks the text to show.
 */
package errors

import android.content.Context
import com.quavebex.dominos.R
import retrofit2.HttpException
import java.io.IOException

object ErrorHelper {

    fun handleUnauthorized(error: Throwable, onUnauthorized: () -> Unit): Boolean {
        val code = (error as? HttpException)?.code() ?: return false
        if (code != 401 && code != 403) return false
        onUnauthorized()
        return true
    }

    fun handleRetryable(error: Throwable, onRetryable: () -> Unit): Boolean {
        if (error !is IOException) return false
        onRetryable()
        return true
    }

    /**
     * An IOException gives the network message, an HTTP error its status message or a default, and
     * anything else its own message, or null when that message is blank.
     */
    fun getMessage(error: Throwable, context: Context): String? = when (error) {
        is IOException -> context.getString(R.string.core_error_network)
        is HttpException -> error.message().takeIf { it.isNotBlank() }
            ?: context.getString(R.string.msg_default)
        else -> error.message?.takeIf { it.isNotBlank() }
    }
}
