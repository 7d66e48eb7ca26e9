/*
 * A single-method fun interface, so Kotlin callers can pass a lambda for the dismiss callback.
 */
package unnamed

/** Told when a dialog is dismissed. */
fun interface DialogDismissListener {
    fun onDismiss()
}
