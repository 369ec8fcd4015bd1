/*
 * States a Resource can report: in progress, succeeded or failed.
 */
package resource

enum class ResourceStatus {
    LOADING,
    SUCCESS,
    FAILED
}
