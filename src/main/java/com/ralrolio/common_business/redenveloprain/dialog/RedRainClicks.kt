/*
 * Red-rain dialog buttons send their taps through a time guard before acting. Each button's
 * RedRainClick builds a join point for the tap and passes the listener, the view and that join
 * point to SingleClickAspect.aroundClick. A tap that passes runs one of the listener's two
 * closures; the listener's ClickBody companion then calls body, and RedRainPopup.report hands the
 * button's code on. lastRun is shared by every view and keys each view weakly.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.app.Activity
import android.os.SystemClock
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.reflect.Factory
import java.lang.reflect.Modifier
import java.util.WeakHashMap

/** Base of the red-rain dialogs: [callback] gets the tapped button's code, then the dialog closes. */
abstract class RedRainPopup(
    activity: Activity,
    private val callback: (Int) -> Unit,
    private val layoutId: Int
) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = layoutId

    /**
     * The callback runs before dismiss is requested.
     */
    fun report(code: Int) {
        callback(code)
        dismiss()
    }

    /**
     * id must name a view inside popupImplView; otherwise setOnClickListener is called on null.
     */
    protected fun listen(id: Int, listener: View.OnClickListener) =
        popupImplView.findViewById<View>(id).setOnClickListener(listener)
}

/**
 * A button listener as woven code has it: onClick makes the join point and hands the click to
 * [SingleClickAspect] with the listener's closures, which run the body through [ClickBody].
 */
abstract class RedRainClick(
    private val dialog: RedRainPopup,
    private val code: Int,
    private val plain: (Array<Any?>) -> AroundClosure,
    private val throwing: (Array<Any?>) -> AroundClosure
) : View.OnClickListener {
    override fun onClick(view: View) =
        SingleClickAspect.aroundClick(arrayOf(this, view, SingleClickAspect.makeJP(this, view)), plain, throwing)

    fun body() = dialog.report(code)
}

/** The listeners' companions: invoke / invokeThrowing run the click's body. */
open class ClickBody {
    fun invoke(target: RedRainClick, view: View, jp: JoinPoint) = target.body()

    @Throws(Throwable::class)
    fun invokeThrowing(target: RedRainClick, view: View, jp: JoinPoint) = target.body()
}

/**
 * The click aspect, a single-click guard: a tap within [INTERVAL] ms of the last run tap on the same
 * view does nothing. The first tap on a view has nothing to check against, so the advice runs the
 * plain closure directly; a later tap proceeds through its ProceedingJoinPoint, whose proceed() is
 * declared to throw, so that join point is linked to the Throwing closure.
 */
object SingleClickAspect {
    private const val INTERVAL = 500L
    private val lastRun = WeakHashMap<View, Long>()

    fun makeJP(listener: View.OnClickListener, view: View): JoinPoint {
        val factory = Factory(null, listener.javaClass)
        val signature = factory.makeMethodSig(
            Modifier.PUBLIC, "onClick", listener.javaClass, arrayOf(View::class.java), arrayOf("view"),
            arrayOf<Class<*>>(), Void.TYPE
        )
        return Factory.makeJP(factory.makeSJP(JoinPoint.METHOD_EXECUTION, signature, 0), listener, listener, view)
    }

    /** [state]: the listener, the view and the join point. */
    fun aroundClick(state: Array<Any?>, plain: (Array<Any?>) -> AroundClosure, throwing: (Array<Any?>) -> AroundClosure) {
        val view = state[1] as View
        val now = SystemClock.elapsedRealtime()
        val last = lastRun[view]
        // Skipped taps leave lastRun unchanged, so the window counts from the last tap that ran.
        // For example, a tap runs at 1000 ms; a tap at 1300 is skipped; a tap at 1500 runs, since
        // 500 is not below 500.
        if (last != null && now - last < INTERVAL) return
        lastRun[view] = now
        // linkClosureAndJoinPoint takes the join point from the last slot of state, so state must
        // keep it at index 2.
        if (last == null) plain(state).run(state) else throwing(state).linkClosureAndJoinPoint().proceed()
    }
}
