/*
 * The base callback for backend replies, used both as a lambda holder and as a class to subclass.
 */
package unnamed

/**
 * Result of a backend request. Kotlin callers pass the success handler as a lambda; Java callers
 * override [onSuccess] and [onFail]. `method` is the request type, 0 for the app's requests.
 */
open class ResultCallback<T> @JvmOverloads constructor(private val success: ((T?) -> Unit)? = null) {
    open fun onSuccess(data: T?, method: Int) {
        success?.invoke(data)
    }

    /**
     * Does nothing by default, so Kotlin callers that only pass a lambda get no failure handling.
     */
    open fun onFail(msg: String?, method: Int) {}
}
