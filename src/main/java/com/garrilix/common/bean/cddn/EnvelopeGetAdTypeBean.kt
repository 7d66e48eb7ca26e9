package com.garrilix.common.bean.cddn

/** The ad before an envelope's award: 0 none, 1 reward video, 2 interstitial. */
class EnvelopeGetAdTypeBean(val ad_type: Int? = null)
