// Part of the shop server stand-in (see ShopServer.kt).
package shopserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest
import java.util.UUID

/**
 * Store applications (apply, edit, details with the region names of the stored codes, looked up in
 * the app's region file) and an OSS stand-in for the image bucket: tokens, PUT and GET of objects.
 */
fun shopRoutes(s: ShopServer) {
    val shops = s.data.getAsJsonObject("shops")
    val regions = JsonParser().parse(File("src/main/assets/region.json").readText()).asJsonArray.map { it.asJsonObject }
    fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
    fun JsonObject.kids() = getAsJsonArray("children").map { it.asJsonObject }
    fun names(code: String) = regions.flatMap { p -> p.kids().flatMap { c -> c.kids().map { listOf(p, c, it) } } }
        .firstOrNull { it[2].str("code") == code }?.map { it.str("name") } ?: listOf("", "", "")

    fun details(id: String?): JsonObject {
        val shop = shops.getAsJsonObject(id ?: "") ?: throw ShopServer.Fail(404, "店铺不存在")
        val d = shop.deepCopy()
        d.addProperty("theme_address", shop.str("store_address"))
        d.addProperty("theme_region_code", shop.str("region"))
        val theme = names(shop.str("region"))
        val server = names(shop.str("server_region"))
        listOf("theme_province", "theme_city", "theme_region").forEachIndexed { i, k -> d.addProperty(k, theme[i]) }
        listOf("server_province_name", "server_city_name", "server_region_name").forEachIndexed { i, k -> d.addProperty(k, server[i]) }
        return d
    }

    fun save(id: String, r: ShopServer.Request): JsonObject {
        val shop = r.body!!.asJsonObject.deepCopy()
        shop.addProperty("store_id", id)
        shop.addProperty("status", "0")
        shops.add(id, shop)
        return details(id)
    }

    s.route("POST", "store/apply") { r -> save(((shops.keySet().maxOfOrNull { it.toInt() } ?: 0) + 1).toString(), r) }
    s.route("POST", "store/edit") { r ->
        r.param("store_id")?.takeIf { shops.has(it) }?.let { save(it, r) } ?: throw ShopServer.Fail(404, "店铺不存在")
    }
    s.route("GET", "store/apply_details") { r -> details(r.param("store_id")) }

    val bucket = "banji-img"
    val tokens = mutableSetOf<String>()
    val objects = mutableMapOf<String, ByteArray>()
    s.route("GET", "oss/token") {
        val token = UUID.randomUUID().toString().also { tokens += it }
        mapOf("access_key_id" to "STS." + token.take(8), "access_key_secret" to token.takeLast(12),
            "security_token" to token, "bucket" to bucket)
    }
    // OSS answers a PUT with 200 and the object's MD5 as ETag; the app's JSON envelope is not used here.
    s.server.createContext("/$bucket/") { ex ->
        val key = ex.requestURI.path.removePrefix("/$bucket/")
        val body = ex.requestBody.readBytes()
        ex.responseHeaders.add("x-oss-request-id", UUID.randomUUID().toString())
        // Accepts a PUT only when its x-oss-security-token header is a token this stub handed out,
        // and checks nothing else. Real OSS also verifies the request's Authorization signature
        // made with the STS key and secret, and answers a refusal with an XML error body, which
        // this stub never sends.
        if (ex.requestMethod == "PUT" && ex.requestHeaders.getFirst("x-oss-security-token") in tokens) {
            objects[key] = body
            ex.responseHeaders.add("ETag", "\"" + MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) } + "\"")
            ex.sendResponseHeaders(200, -1)
        } else {
            val found = objects[key].takeIf { ex.requestMethod == "GET" }
            ex.sendResponseHeaders(if (found != null) 200 else 403, found?.size?.toLong() ?: -1)
            found?.let { ex.responseBody.write(it) }
        }
        ex.close()
    }
}
