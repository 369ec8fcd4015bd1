/*
 * Wraps a loading, success or failed state with an untyped payload and an optional error; command
 * is another name for data.
 */
package resource

class Resource(
    val status: ResourceStatus,
    val data: Any?,
    val error: Throwable? = null
) {
    val command: Any?
        get() = data

    fun status(): ResourceStatus = status

    fun error(): Throwable? = error

    @Suppress("UNCHECKED_CAST")
    fun <T> data(): T = data as T

    override fun toString(): String = "Resource($status, $data, $error)"

    companion object {
        fun loading(command: Any?) = Resource(ResourceStatus.LOADING, command)
        fun success(command: Any?) = Resource(ResourceStatus.SUCCESS, command)
        fun failed(command: Any?, error: Throwable) = Resource(ResourceStatus.FAILED, command, error)
    }
}
