package me.hgj.jetpackmvvm.callback.livedata.event

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Stand-in for JetpackMvvm's event LiveData (not served): an observer added with
 * [observeInFragment] or [observeInActivity] hears only the values set after it was added.
 */
open class EventLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) = observeLater(fragment.viewLifecycleOwner, observer)

    fun observeInActivity(activity: LifecycleOwner, observer: Observer<in T>) = observeLater(activity, observer)

    private fun observeLater(owner: LifecycleOwner, observer: Observer<in T>) {
        val start = version
        observe(owner) { if (version > start) observer.onChanged(it) }
    }
}
