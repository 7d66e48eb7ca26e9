/*
 * Runs backend calls as coroutines. post launches on the scope picked once in create, fetch does
 * the blocking HTTP exchange on the IO dispatcher, and the parsed reply then goes to a
 * ResultCallback back on the scope's thread. Every call made through one instance therefore shares
 * that scope's lifetime.
 */
package com.garrilix.common.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.app.AppConstants
import com.garrilix.common.bean.HomeTips
import com.garrilix.common.bean.Tips
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ResultCallback
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/**
 * Client of the app's backend: POSTs the parameters as JSON to [AppConstants.baseUrl] + path and
 * hands `data` of the reply `{code, msg, data}` to the callback on the main thread; a code other
 * than 0, or no reply, goes to onFail with the message. Requests made for a view model end with it.
 */
class HttpRequester private constructor(private val scope: CoroutineScope) {

    /**
     * Sends tipId and likeType; the reply's data is parsed as a plain Any.
     */
    fun like(tipId: String, likeType: String, callback: ResultCallback<Any>) =
        post("tips/like", mapOf("tipId" to tipId, "likeType" to likeType), Any::class.java, callback)

    fun requestTips(callback: ResultCallback<Tips>) = post("tips/list", emptyMap(), Tips::class.java, callback)

    fun requestHomeTips(callback: ResultCallback<HomeTips>) =
        post("tips/home", emptyMap(), HomeTips::class.java, callback)

    /**
     * Both callbacks always get 0 as their second argument.
     */
    fun <T> post(path: String, params: Map<String, Any?>, type: Type, callback: ResultCallback<T>) {
        scope.launch {
            val reply = try {
                // withContext suspends the launched coroutine while fetch blocks on IO, so the
                // code after it runs on the scope's dispatcher again.
                withContext(Dispatchers.IO) { fetch(path, params) }
            } catch (e: Exception) {
                // Any exception while connecting, sending or reading ends here with this fixed
                // message, and the reply is not parsed.
                callback.onFail("网络异常，请稍后重试", 0)
                return@launch
            }
            val json = JsonParser.parseString(reply).asJsonObject
            // Example: {"code":0,"data":{...}} calls onSuccess with data parsed as type;
            // {"code":3,"msg":"x"} calls onFail("x").
            if (json.get("code").asInt == 0) {
                callback.onSuccess(gson.fromJson<T>(json.get("data"), type), 0)
            } else {
                // When the reply has no msg field, get returns null and onFail gets null.
                callback.onFail(json.get("msg")?.asString, 0)
            }
        }
    }

    /**
     * Blocks, so it must run off the main thread. It writes params as one JSON object and reads
     * the whole body as text. An HTTP error status makes inputStream throw, and post turns that
     * into onFail.
     */
    private fun fetch(path: String, params: Map<String, Any?>): String {
        val connection = URL(AppConstants.baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            // Both timeouts are in milliseconds: 5 s to connect, 10 s to read.
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(gson.toJson(params).toByteArray()) }
            return connection.inputStream.use { it.readBytes().decodeToString() }
        } finally {
            // Runs after a reply and after an exception alike, so the connection is always
            // released.
            connection.disconnect()
        }
    }

    companion object {
        /**
         * One Gson serves both request bodies and reply data.
         */
        private val gson = Gson()
        /**
         * A MainScope is never cancelled here, so requests made without an owner run to the end on
         * the main dispatcher.
         */
        private val appScope = MainScope()

        /**
         * With no owner the app-wide scope is used; with one, its viewModelScope.
         */
        @JvmStatic
        @JvmOverloads
        fun create(owner: ViewModel? = null) = HttpRequester(owner?.viewModelScope ?: appScope)
    }
}
