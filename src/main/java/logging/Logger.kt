/*
 * Forwards error logging to ErrorLogger's throwable-only overload.
 */
package logging

object Logger {

    fun error(throwable: Throwable) = ErrorLogger.log(throwable)
}
