/*
 * Wraps a loaded value with a SUCCESS, EMPTY or ERROR status; the factories fill only the field
 * that fits, so success carries data, error a message and empty neither.
 */
package com.garrilix.common.network

enum class Status { SUCCESS, EMPTY, ERROR }

/** A loaded result with its state, as a screen shows it. */
class ApiResponse<T>(val status: Status, val data: T? = null, val msg: String? = null) {
    companion object {
        fun <T> success(data: T) = ApiResponse(Status.SUCCESS, data)
        fun <T> empty() = ApiResponse<T>(Status.EMPTY)
        fun <T> error(msg: String?) = ApiResponse<T>(Status.ERROR, msg = msg)
    }
}

/** A screen that can load its data again, e.g. from a retry button. */
interface Reloadable {
    fun reloadData()
}
