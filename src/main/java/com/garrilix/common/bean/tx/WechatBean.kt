package com.garrilix.common.bean.tx

/** The WeChat account the backend bound. */
class WechatBean(val nickname: String? = null)
