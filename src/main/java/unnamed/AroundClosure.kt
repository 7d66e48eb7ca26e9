package unnamed

/** The closure an AspectJ around advice runs (aspectjrt). */
typealias AroundClosure = org.aspectj.runtime.internal.AroundClosure
