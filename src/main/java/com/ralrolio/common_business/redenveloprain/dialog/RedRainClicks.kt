package com.ralrolio.common_business.redenveloprain.dialog

import android.app.Activity
import android.os.SystemClock
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import unnamed.AroundClosure
import java.lang.reflect.Modifier
import java.util.WeakHashMap

/** Base of the red-rain dialogs: [callback] gets the tapped button's code, then the dialog closes. */
abstract class RedRainPopup(activity: Activity, private val callback: (Int) -> Unit) : CenterPopupView(activity) {
    fun report(code: Int) {
        callback(code)
        dismiss()
    }

    protected fun listen(id: Int, listener: View.OnClickListener) =
        popupImplView.findViewById<View>(id).setOnClickListener(listener)
}

/**
 * A red-rain dialog's button listener as woven code has it: onClick makes the join point and hands
 * the click to [SingleClickAspect] with the listener's two closures; their `invoke` /
 * `invokeThrowing` run [body].
 */
abstract class RedRainClick(
    private val dialog: RedRainPopup,
    private val code: Int,
    private val plain: (Array<Any?>) -> AroundClosure,
    private val throwing: (Array<Any?>) -> AroundClosure
) : View.OnClickListener {
    override fun onClick(view: View) =
        SingleClickAspect.aroundClick(arrayOf(this, view, SingleClickAspect.makeJP(this, view)), plain, throwing)

    /** The click's body: report [code] and close. */
    fun body() = dialog.report(code)
}

/**
 * The click aspect: the single-click guard run around the red-rain dialogs' button listeners. A tap
 * within [INTERVAL] ms of the last run tap on the same view does nothing.
 * Which closure: the first tap on a view has no earlier tap to check against, so the advice runs the
 * plain closure directly (`run`). A later tap is checked against the last one and proceeds through
 * its ProceedingJoinPoint, whose proceed() is declared to throw Throwable, so that join point is
 * linked to the Throwing closure.
 */
object SingleClickAspect {
    private const val INTERVAL = 500L
    private val lastRun = WeakHashMap<View, Long>()

    /** The join point of [listener]'s onClick execution, as woven code makes it. */
    fun makeJP(listener: View.OnClickListener, view: View): JoinPoint {
        val factory = Factory(null, listener.javaClass)
        val signature = factory.makeMethodSig(
            Modifier.PUBLIC, "onClick", listener.javaClass, arrayOf(View::class.java), arrayOf("view"),
            arrayOf<Class<*>>(), Void.TYPE
        )
        return Factory.makeJP(factory.makeSJP(JoinPoint.METHOD_EXECUTION, signature, 0), listener, listener, view)
    }

    /** Around advice of a click; [state] holds the listener, the view and the join point. */
    fun aroundClick(state: Array<Any?>, plain: (Array<Any?>) -> AroundClosure, throwing: (Array<Any?>) -> AroundClosure) {
        val view = state[1] as View
        val now = SystemClock.elapsedRealtime()
        val last = lastRun[view]
        if (last != null && now - last < INTERVAL) return
        lastRun[view] = now
        if (last == null) plain(state).run(state) else throwing(state).linkClosureAndJoinPoint().proceed()
    }
}
