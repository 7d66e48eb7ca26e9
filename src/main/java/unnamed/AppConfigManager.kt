/*
 * Keeps one app-wide AppConfigBean that starts from its defaults. load posts to config and
 * replaces the bean only when a non-null one comes back. AppConfig always reads whichever bean is
 * current.
 */
package unnamed

import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.network.HttpRequester

/** Holds the app config; the defaults stand until the backend's arrives. */
object AppConfigManager {
    @JvmField
    var appConfig = AppConfigBean()

    fun load() {
        HttpRequester.create().post("config", emptyMap(), AppConfigBean::class.java, ResultCallback<AppConfigBean> {
            if (it != null) appConfig = it
        })
    }
}

object AppConfig {
    val mAppConfigBean: AppConfigBean
        get() = AppConfigManager.appConfig
}
