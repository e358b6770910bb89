package shopserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder

/**
 * Stand-in for the shop's server (not the real one): a JDK HTTP server on 127.0.0.1 at a free port,
 * answering the app's JSON API from stubs/server/data.json and state kept in memory (every answer is
 * {"code":200,"msg":"ok","data":…}, or a failure code with its message), and serving its images and pages.
 */
class ShopServer : AutoCloseable {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableMapOf<String, (Request) -> Any?>()
    val url get() = "http://127.0.0.1:${server.address.port}/"
    /** data.json, its images named by full addresses on this server. */
    val data: JsonObject = JsonParser().parse(File("stubs/server/data.json").readText().replace("\"img/", "\"${url}img/")).asJsonObject

    class Request(val query: Map<String, String>, val body: JsonElement?) {
        fun param(name: String): String? = query[name] ?: body?.takeIf { it.isJsonObject }?.asJsonObject?.get(name)
            ?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    }

    class Fail(val code: Int, message: String) : RuntimeException(message)

    fun route(method: String, path: String, handler: (Request) -> Any?) {
        routes["$method /$path"] = handler
    }

    init {
        listOf(::siteRoutes, ::searchRoutes, ::shopRoutes, ::orderRoutes, ::goodsRoutes, ::attrRoutes).forEach { it(this) }
        server.createContext("/") { ex ->
            val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = JsonObject()
            try {
                val handler = routes["${ex.requestMethod} ${ex.requestURI.path}"] ?: throw Fail(404, "no such api")
                val result = synchronized(this) { handler(Request(query, if (text.isBlank()) null else JsonParser().parse(text))) }
                answer.addProperty("code", 200)
                answer.addProperty("msg", "ok")
                answer.add("data", Gson().toJsonTree(result))
            } catch (e: Fail) {
                answer.addProperty("code", e.code)
                answer.addProperty("msg", e.message)
            }
            val bytes = answer.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        // The images (img/) and web pages (h5/) kept in stubs/server.
        for (dir in listOf("/img/", "/h5/")) server.createContext(dir) { ex ->
            val bytes = File("stubs/server" + ex.requestURI.path).takeIf { it.isFile }?.readBytes()
            ex.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(ex.requestURI.path))
            ex.sendResponseHeaders(if (bytes != null) 200 else 404, bytes?.size?.toLong() ?: -1)
            bytes?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
