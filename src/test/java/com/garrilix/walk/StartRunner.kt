/*
 * Runs one full app start as a JUnit test, with native graphics mode so that drawing the view tree
 * gives real pixels for the PNG.
 */
package com.garrilix.walk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.garrilix.common.app.AppConstants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import unnamed.AppConfigManager
import java.io.File
import java.time.Duration

/**
 * The app's start (README): the backend replacement on a free loopback port, the app pointed at it,
 * the activity of `-Dstart.activity` (default MainActivity) launched with the string extras of
 * `-Dstart.extras=key=value,...`, the device's battery reported, the main looper run; then the
 * screen's visible texts are printed and its picture written to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    @Test
    fun start() {
        val backend = BackendServer()
        AppConstants.baseUrl = backend.baseUrl
        // Runs after baseUrl is set, so any configuration it fetches comes from the local backend.
        AppConfigManager.load()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(System.getProperty("start.activity") ?: MainActivity::class.java.name) as Class<Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // Items without '=' are dropped. The key ends at the first '=', so "k=x=y" gives key k and
        // value "x=y", and every value is put as a String.
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Reports 76 of a scale of 100, discharging.
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        // 60 rounds give 3 seconds of looper time (60 × 50 ms) and about 1.5 seconds of real sleep
        // for background replies.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
        }
        // A dialog counts only if the latest one is still showing; it is then captured instead of
        // the activity, while the activity's texts are always printed first.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val screen = dialog?.window?.decorView ?: activity.window.decorView
        println("== ${type.simpleName}" + if (dialog != null) " (dialog)" else "")
        printTexts(activity.window.decorView)
        if (dialog != null) printTexts(dialog.window!!.decorView)
        // coerceAtLeast(1) keeps createBitmap from receiving a zero width or height when the view
        // was never laid out.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and File.outputStream doesn't create the
        // target directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/screen.png")
        backend.stop()
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole; texts print depth-first in child order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
