package errors

import android.content.Context
import com.quavebex.dominos.R
import retrofit2.HttpException
import java.io.IOException

/**
 * Sorts the errors a repository reports (Resource.error) for the presenters. Each handle* call
 * runs its callback and returns true when the error is of its kind, so callers try them in turn
 * and fall back to [getMessage].
 */
object ErrorHelper {

    /** A 401/403 from the server: the session must be renewed; [onUnauthorized] does that. */
    fun handleUnauthorized(error: Throwable, onUnauthorized: () -> Unit): Boolean {
        val code = (error as? HttpException)?.code() ?: return false
        if (code != 401 && code != 403) return false
        onUnauthorized()
        return true
    }

    /** No answer from the server (no connection, timeout): [onRetryable] offers to try again. */
    fun handleRetryable(error: Throwable, onRetryable: () -> Unit): Boolean {
        if (error !is IOException) return false
        onRetryable()
        return true
    }

    /**
     * The text to show for [error]: the network message for a failed connection, else the
     * error's own message (the server's visible text the repositories throw with); null when
     * there is none.
     */
    fun getMessage(error: Throwable, context: Context): String? = when (error) {
        is IOException -> context.getString(R.string.core_error_network)
        is HttpException -> error.message().takeIf { it.isNotBlank() }
            ?: context.getString(R.string.msg_default)
        else -> error.message?.takeIf { it.isNotBlank() }
    }
}
