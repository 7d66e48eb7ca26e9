package me.hgj.jetpackmvvm.ext.view

import android.view.View

/** Stand-in for JetpackMvvm's view extensions (not served). */
fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
