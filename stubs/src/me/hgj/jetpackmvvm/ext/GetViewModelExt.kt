package me.hgj.jetpackmvvm.ext

import java.lang.reflect.ParameterizedType

/**
 * Stand-in for JetpackMvvm's helper (not served): the class given as the first type argument of
 * [obj]'s generic superclass.
 */
@Suppress("UNCHECKED_CAST")
fun <VM> getVmClazz(obj: Any): VM =
    (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as VM
