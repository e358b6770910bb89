// Part of the shop server stand-in (see ShopServer.kt).
package shopserver

import com.google.gson.JsonObject

/** Search: each user's history per search type (list, add, delete one by id or all with "-1"), hot searches per type. */
fun searchRoutes(s: ShopServer) {
    val search = s.data.getAsJsonObject("search")
    val history = search.getAsJsonObject("history").entrySet()
        .associateTo(mutableMapOf()) { (user, list) -> user to list.asJsonArray.map { it.asJsonObject }.toMutableList() }
    var nextId = history.values.flatten().maxOf { it["id"].asInt } + 1
    fun of(r: ShopServer.Request) = history.getOrPut(r.param("user_id") ?: "") { mutableListOf() }

    s.route("GET", "search/history") { r -> of(r).filter { it["type"].asString == r.param("type") } }
    s.route("POST", "search/add") { r ->
        JsonObject().apply {
            addProperty("id", "${nextId++}")
            addProperty("type", r.param("type"))
            addProperty("content", r.param("content"))
        }.also { of(r).add(0, it) }
    }
    s.route("DELETE", "search/delete") { r ->
        val id = r.param("id")
        val gone = of(r).removeIf { if (id == "-1") it["type"].asString == r.param("type") else it["id"].asString == id }
        if (!gone && id != "-1") throw ShopServer.Fail(404, "记录不存在")
        null
    }
    s.route("GET", "search/hot") { r -> search.getAsJsonObject("hot").get(r.param("type")) ?: emptyList<Any>() }
}
