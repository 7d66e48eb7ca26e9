/*
 * Binds WeChat and Alipay payout accounts: it gets an authorisation code from AuthStandIn, posts
 * it to the backend and reports the outcome to a WithdrawListener. WeChat takes two steps. bind
 * posts the code as a BindWXEvent, and whatever receives that event must call handleCode. Alipay
 * posts the code straight from the authorisation callback and sends the scene's enum name with it.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.garrilix.common.auth.AuthStandIn
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.BindZfbEvent
import com.garrilix.common.network.HttpRequester
import org.greenrobot.eventbus.EventBus

/** Told how binding a payout account went. */
interface WithdrawListener {
    fun onWechatBound(bean: WechatBean)
    fun onWechatBindFail(msg: String)
    fun onAlipayBound()
    fun onAlipayBindFail(msg: String)
}

/**
 * Binds WeChat: the authorisation code arrives as a [BindWXEvent], which the screen hands to
 * [handleCode]; the code goes to the backend and the listener hears the result.
 */
class WxBinder(private val activity: FragmentActivity?, private val listener: WithdrawListener) {
    fun bind(position: String) {
        // The position is carried unchanged inside the event, together with the code.
        AuthStandIn.authorize("wx") { EventBus.getDefault().post(BindWXEvent(it, position)) }
    }

    fun handleCode(code: String) {
        HttpRequester.create().post("account/bindWechat", mapOf("code" to code), WechatBean::class.java,
            object : ResultCallback<WechatBean>() {
                // A success with no body still reports a bound account, as an empty WechatBean.
                override fun onSuccess(data: WechatBean?, method: Int) = listener.onWechatBound(data ?: WechatBean())
                // A null failure message becomes an empty string.
                override fun onFail(msg: String?, method: Int) = listener.onWechatBindFail(msg ?: "")
            })
    }
}

/** Binds Alipay: its authorisation code goes to the backend and the listener hears the result. */
class ZfbBinder(private val activity: FragmentActivity?, private val listener: WithdrawListener) {
    fun bind(scene: BindZfbEvent.BindZfbScene) {
        AuthStandIn.authorize("zfb") { code ->
            HttpRequester.create().post("account/bindAlipay", mapOf("code" to code, "scene" to scene.name),
                Any::class.java, object : ResultCallback<Any>() {
                    override fun onSuccess(data: Any?, method: Int) = listener.onAlipayBound()
                    override fun onFail(msg: String?, method: Int) = listener.onAlipayBindFail(msg ?: "")
                })
        }
    }
}
