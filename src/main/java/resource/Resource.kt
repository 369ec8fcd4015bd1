package resource

/**
 * The state of one repository command: its [status], the command itself ([command], also reached
 * as [data]) and, when it failed, the exception it ended with ([error]).
 * Callers read either the properties or the functions of the same name.
 */
class Resource(
    val status: ResourceStatus,
    val data: Any?,
    val error: Throwable? = null
) {
    val command: Any?
        get() = data

    fun status(): ResourceStatus = status

    fun error(): Throwable? = error

    /** The command, as the type the caller knows it to be. */
    @Suppress("UNCHECKED_CAST")
    fun <T> data(): T = data as T

    override fun toString(): String = "Resource($status, $data, $error)"

    companion object {
        fun loading(command: Any?) = Resource(ResourceStatus.LOADING, command)
        fun success(command: Any?) = Resource(ResourceStatus.SUCCESS, command)
        fun failed(command: Any?, error: Throwable) = Resource(ResourceStatus.FAILED, command, error)
    }
}
