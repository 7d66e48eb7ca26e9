/*
 * Two buttons drive the flow. Send posts the phone number and, on success, shows the returned text
 * as the code field's hint. Verify posts the number and the code, and on success posts the event
 * and closes the screen. Both go through request.
 */
package com.garrilix.walk.auth.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.network.HttpRequester
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.R
import org.greenrobot.eventbus.EventBus
import unnamed.ResultCallback

/**
 * SMS check of the user's phone number: the backend sends a code, the user types it back. On success
 * a [UserVerityEvent] with the caller's "position" extra is posted and the screen closes.
 */
class MessageAuthActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_auth)
        val phone = findViewById<EditText>(R.id.etAuthPhone)
        val code = findViewById<EditText>(R.id.etAuthCode)
        findViewById<View>(R.id.btnAuthSend).setOnClickListener {
            // The number is not checked here; the backend's reply decides, and a failure only
            // shows its message.
            request("auth/sms/send", mapOf("phone" to phone.text.toString())) { code.hint = it }
        }
        findViewById<View>(R.id.btnAuthVerify).setOnClickListener {
            request("auth/sms/verify", mapOf("phone" to phone.text.toString(), "code" to code.text.toString())) {
                // position comes from the launching intent and is null when that intent has no
                // such extra.
                EventBus.getDefault().post(UserVerityEvent(intent.getStringExtra("position")))
                finish()
            }
        }
    }

    private fun request(path: String, params: Map<String, String>, onSuccess: (String?) -> Unit) =
        HttpRequester.create().post(path, params, String::class.java, object : ResultCallback<String>() {
            override fun onSuccess(data: String?, method: Int) {
                if (!isFinishing) onSuccess(data)
            }

            // Failures, including the fixed network message, are toasted; a null or empty message
            // shows nothing.
            override fun onFail(msg: String?, method: Int) = ToastUtils.showToast(msg)
        })
}
