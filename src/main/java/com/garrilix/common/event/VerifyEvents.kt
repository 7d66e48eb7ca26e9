package com.garrilix.common.event

/** The backend's answer to a captcha token. */
class YiDunVerifyEvent(val isSuccess: Boolean)

/** The backend's answer to a one-key phone check. */
class YiDunPhoneVerifyEvent(val isSuccess: Boolean)

/** Asks the red-envelope page to listen to events again, or to stop. */
class RegisterEvent(val isRegister: Boolean)
