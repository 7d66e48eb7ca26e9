/*
 * Declares the callbacks that EnvelopePresenter reports to, plus thin wrappers that post to
 * envelope backend paths, plus a SIM check. GlobModel and DailyTaskModel each keep one callback
 * for the life of the instance, so every load on the same model reports to that one callback.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean
import com.garrilix.common.bean.qcjb.DailyTaskResultBean
import com.garrilix.common.bean.walk.EnvelopeAwardResultBean
import com.garrilix.common.bean.walk.EnvelopeWithdrawInfoBean
import com.garrilix.common.bean.walk.EnvelopeWithdrawResultBean
import com.garrilix.common.bean.walk.GlobBean
import com.garrilix.common.bean.walk.HongBaoBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.network.HttpRequester

/** The red-envelope page as [EnvelopePresenter] drives it. */
interface RedEnvelopeView {
    fun onHongBaoLoaded(hongBao: HongBaoBean)
    fun onEnvelopeAwardResult(result: EnvelopeAwardResultBean?)
    fun onWithdrawInfoLoaded(result: EnvelopeWithdrawInfoBean?)
    fun onWithdrawResult(isSuccess: Boolean?, result: EnvelopeWithdrawResultBean?)
    fun reportYiDunVerifyError(bean: YiDunVerifyErrorBean?)
}

/** Told which ad comes before an envelope's award. */
interface AdCallback {
    fun onGetAdType(result: EnvelopeGetAdTypeBean?)
}

/** Fetches the gold of an envelope whose video was watched; the envelope is then opened. */
class GlobModel(private val callback: ResultCallback<GlobBean>) {
    /**
     * Each call starts a new request, and nothing stops loads from overlapping.
     */
    fun load(hongbaoId: String) =
        HttpRequester.create().post("envelope/gold", mapOf("hongbao_id" to hongbaoId), GlobBean::class.java, callback)
}

/** Fetches the daily tasks' progress. */
class DailyTaskModel(private val callback: ResultCallback<DailyTaskResultBean.Result>) {
    fun load() = HttpRequester.create().post("envelope/dailyTask", emptyMap(), DailyTaskResultBean.Result::class.java, callback)
}

object SimHelper {
    /** 1 when a SIM card is ready, so the one-key phone check can be used; else 0. */
    fun getSimStatus(context: Context): Int {
        // as? gives null instead of throwing when the service is not a TelephonyManager, and a
        // null manager counts as no SIM.
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Any state other than READY, such as absent, locked or unknown, gives 0.
        return if (manager?.simState == TelephonyManager.SIM_STATE_READY) 1 else 0
    }
}
