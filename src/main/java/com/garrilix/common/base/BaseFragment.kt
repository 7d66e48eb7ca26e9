/*
 * Turns resume, pause and hide changes into a single visibility state, calling onVisible or
 * onInvisible only when that state flips.
 */
package com.garrilix.common.base

import androidx.fragment.app.Fragment

/**
 * Fragment told when it becomes visible or invisible: on resume and pause, and when it is shown or
 * hidden among other fragments.
 */
abstract class BaseFragment : Fragment() {
    private var visible = false

    open fun initImmersionBar() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    /** The fragment can no longer be used: detached, or its activity is gone. */
    protected fun isInvalid(): Boolean {
        val host = activity
        return host == null || host.isFinishing || host.isDestroyed || !isAdded || isDetached
    }

    override fun onResume() {
        super.onResume()
        // A fragment resumed while hidden stays invisible.
        setVisible(!isHidden)
    }

    override fun onPause() {
        super.onPause()
        setVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a paused fragment keeps it invisible; onResume makes it visible later.
        setVisible(!hidden && isResumed)
    }

    private fun setVisible(visible: Boolean) {
        // Repeated calls with the same state, such as a pause after a hide, fire nothing.
        if (this.visible == visible) return
        this.visible = visible
        if (visible) onVisible() else onInvisible()
    }
}
