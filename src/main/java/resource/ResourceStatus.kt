package resource

/** Where a repository command stands: started, answered, or ended with an exception. */
enum class ResourceStatus {
    LOADING,
    SUCCESS,
    FAILED
}
