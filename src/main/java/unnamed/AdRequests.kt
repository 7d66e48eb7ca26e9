/*
 * Carries ad requests and their callbacks between the pages and the ad service. A RewardAdRequest
 * holds the activity, the type, the task parameters and a listener. RewardAdCallback passes the
 * service's verify and error events to that listener, and on close it posts a TaskDoneEvent built
 * from the request's position, taskId and did. InterFullAdRequest and InterFullAdCallback do the
 * same for interstitials, posting a ContinueEvent with the request's from value on every close.
 * AdEventHolder keeps one LiveData flag shared with the host.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.event.TaskDoneEvent
import com.garrilix.common.event.TaskEventType
import org.greenrobot.eventbus.EventBus

/** A reward video request; [build] gives the request the ad presenter shows. */
open class RewardAdRequest(val activity: Activity?, val type: Int) {
    var position: TaskEventType? = null
        private set
    var taskId: String? = null
        private set
    var did: String? = null
        private set
    internal var rewardListener: RewardAdListener? = null

    /**
     * Set these before the ad closes, since onAdClose reads them only at that moment to build the
     * TaskDoneEvent.
     */
    fun setParams(position: TaskEventType?, taskId: String?, did: String?) {
        this.position = position
        this.taskId = taskId
        this.did = did
    }

    fun setListener(listener: RewardAdListener?) {
        rewardListener = listener
    }

    /**
     * Returns this same object, not a copy, so later setParams or setListener calls still reach a
     * callback built on it.
     */
    fun build(): RewardAdRequest = this
}

class RewardVideoRequest(activity: Activity?, type: Int) : RewardAdRequest(activity, type)

interface RewardAdListener {
    fun onSuccess(bean: GoldBean, action: String)
    fun onFail(msg: String)
}

/** Told by the ad service how a reward video went; a video watched to the end posts a [TaskDoneEvent]. */
open class RewardAdCallback(private val request: RewardAdRequest) {
    /**
     * Starts false and is set only by onRewardVerify. Nothing resets it, so once it is set, every
     * later onAdClose on this callback posts again.
     */
    private var rewarded = false

    open fun onAdShow() {}

    open fun onRewardVerify() {
        rewarded = true
        request.rewardListener?.onSuccess(GoldBean(), "reward")
    }

    open fun onAdError(msg: String) {
        request.rewardListener?.onFail(msg)
    }

    /**
     * A close with no prior onRewardVerify posts nothing.
     */
    open fun onAdClose() {
        if (rewarded) EventBus.getDefault().post(TaskDoneEvent(request.position, request.taskId, request.did))
    }
}

class RewardVideoShowCallback(request: RewardVideoRequest) : RewardAdCallback(request)

/** An interstitial or full-screen ad request for the flow [from]. */
class InterFullAdRequest(val activity: Activity?, val type: Int) {
    var from = 0
        private set
    internal var adListener: InterAdCallback? = null

    /**
     * Only from is kept; scene and extra are ignored.
     */
    fun setParams(from: Int, scene: String, extra: String) {
        this.from = from
    }

    fun setAdListener(listener: InterAdCallback?) {
        adListener = listener
    }

    fun buildConfig(): InterFullAdRequest = this
}

interface InterAdCallback {
    fun onAdShow()
    fun onAdError()
    fun onAdClose()
}

/** Told by the ad service how an interstitial went; its close posts a [ContinueEvent] for its flow. */
class InterFullAdCallback(private val request: InterFullAdRequest) : InterAdCallback {
    override fun onAdShow() {
        request.adListener?.onAdShow()
    }

    override fun onAdError() {
        request.adListener?.onAdError()
    }

    /**
     * The listener hears the close first, then the ContinueEvent is posted, whether the ad showed
     * or failed.
     */
    override fun onAdClose() {
        request.adListener?.onAdClose()
        EventBus.getDefault().post(ContinueEvent(request.from))
    }
}

/** Where an ad is placed. */
class AdSlotConfig(val adSceneDesc: String = "")

/** Tells the host that the page asks for an ad on its way out. */
object AdEventHolder {
    val adStatusLiveData = MutableLiveData<Boolean>()
}
