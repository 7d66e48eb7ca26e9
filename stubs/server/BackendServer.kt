package backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Replacement for the app's backend, which cannot be had: plain HTTP + JSON on loopback. Each
 * request is a POST of a JSON object to a path; each reply is `{code, msg, data}` (code 0 on
 * success), computed from the data files in stubs/server/data and the state kept in memory by the
 * route files beside this one. GET /static/<file> serves stubs/server/static.
 */
class BackendServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val routes = HashMap<String, (Request) -> Any?>()
    val gson = Gson()
    val baseUrl get() = "http://localhost:${server.address.port}/"

    /** The user's payout accounts. */
    var wechatBound = false
    var alipayBound = false

    init {
        route("config") { data("config") }
        route("account/bindWechat") {
            it.require("code")
            wechatBound = true
            mapOf("nickname" to "微信用户")
        }
        route("account/bindAlipay") {
            it.require("code")
            alipayBound = true
            null
        }
        chargeRoutes()
        idiomRoutes()
        envelopeRoutes()
        gameTaskRoutes()
        withdrawRoutes()
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun route(path: String, handler: (Request) -> Any?) {
        routes[path] = handler
    }

    fun stop() = server.stop(0)

    /** A data file as JSON. */
    fun data(name: String): JsonElement = JsonParser.parseString(File(DIR, "data/$name.json").readText())

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        if (path.startsWith("static/")) {
            val file = File(DIR, path)
            if (!file.isFile) return exchange.sendResponseHeaders(404, -1)
            exchange.responseHeaders.add("Content-Type", if (path.endsWith(".html")) "text/html; charset=utf-8" else "image/png")
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.use { it.write(file.readBytes()) }
            return
        }
        val body = exchange.requestBody.readBytes().decodeToString()
        val params = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val reply = JsonObject()
        try {
            val handler = routes[path] ?: throw ApiError("未知接口 $path")
            val result = synchronized(this) { handler(Request(params)) }
            reply.addProperty("code", 0)
            reply.addProperty("msg", "ok")
            reply.add("data", gson.toJsonTree(result))
        } catch (e: ApiError) {
            reply.addProperty("code", 1)
            reply.addProperty("msg", e.message)
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The folder of this replacement, from the project's root. */
        val DIR = File("stubs/server")
    }
}

/** The parameters of a request. */
class Request(val params: JsonObject) {
    fun str(name: String): String? = params.get(name)?.takeUnless { it.isJsonNull }?.asString

    fun int(name: String): Int? = str(name)?.toIntOrNull()

    fun require(name: String): String = str(name)?.takeIf { it.isNotEmpty() } ?: throw ApiError("缺少参数 $name")
}

/** A refusal, replied with code 1 and the message. */
class ApiError(message: String) : Exception(message)
