package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Stand-in for JetpackMvvm's view model base (not served).
 */
open class BaseViewModel : ViewModel()
