package logging

import timber.log.Timber

/** Logs errors that no screen shows (e.g. a failed Rx subscription). */
object ErrorLogger {

    fun log(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun log(message: String, throwable: Throwable? = null) {
        Timber.e(throwable, message)
    }
}
