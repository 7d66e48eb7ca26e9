package com.garrilix.common.bean

/** The backend's answer to a failed captcha: out of tries, and what to tell the user. */
class YiDunVerifyErrorBean(val isCaptchaVerifyOut: Boolean = false, val captchaVerifyOutText: String? = null)
