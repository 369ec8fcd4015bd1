/*
 * Logs errors through Timber at error priority, with an optional message.
 */
package logging

import timber.log.Timber

object ErrorLogger {

    fun log(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun log(message: String, throwable: Throwable? = null) {
        Timber.e(throwable, message)
    }
}
