package app.main.core.ui.base

enum class ResourceStatus { LOADING, SUCCESS, ERROR }

/**
 * A value that is loading, has arrived, or failed, as a screen observes it.
 */
class Resource<out T>(val status: ResourceStatus, val data: T?, val error: Throwable?) {
    companion object {
        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)
        fun <T> error(error: Throwable?, data: T? = null): Resource<T> = Resource(ResourceStatus.ERROR, data, error)
    }
}
