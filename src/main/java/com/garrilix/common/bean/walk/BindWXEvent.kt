package com.garrilix.common.bean.walk

/** WeChat's authorisation code for a binding started at [position]. */
class BindWXEvent(val code: String?, val position: String?)
