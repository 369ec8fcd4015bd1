package logging

/** The name the checkout logs its Rx errors by; the same as [ErrorLogger.log]. */
object Logger {

    fun error(throwable: Throwable) = ErrorLogger.log(throwable)
}
