// Part of the shop server stand-in (see ShopServer.kt).
package shopserver

/**
 * Goods attributes: for the chosen option of each group (keyed by attr_type), which options can still
 * be chosen (a combination in attr_price_list holds them with the other choices) and the price: that
 * of the chosen combination, or the lowest one still possible.
 */
fun attrRoutes(s: ShopServer) {
    s.route("POST", "goods/attr_info") { r ->
        val g = s.data.getAsJsonObject("goods").getAsJsonObject(r.param("goods_id").orEmpty()) ?: throw ShopServer.Fail(404, "商品不存在")
        val groups = g.getAsJsonArray("attr_dict_list").map { it.asJsonObject }
        val combos = g.getAsJsonArray("attr_price_list").map { c -> c.asJsonObject to c.asJsonObject.getAsJsonArray("attr_ids").map { it.asString } }
        val chosen = groups.mapNotNull { grp -> r.param(grp["attr_type"].asString)?.let { grp["attr_type"].asString to it } }.toMap()
        fun fits(ids: List<String>, except: String?) = chosen.all { (type, id) -> type == except || id in ids }
        val list = groups.map { grp ->
            val type = grp["attr_type"].asString
            grp.deepCopy().apply {
                getAsJsonArray("attr_list").map { it.asJsonObject }.forEach { o ->
                    val id = o["goods_attr_id"].asString
                    o.addProperty("status", if (combos.any { (_, ids) -> id in ids && fits(ids, type) }) 1 else 0)
                    o.addProperty("check", chosen[type] == id)
                }
            }
        }
        val fitting = combos.filter { (_, ids) -> fits(ids, null) }
        val combo = fitting.singleOrNull()?.takeIf { chosen.size == groups.size }
        val pic = list.flatMap { it.getAsJsonArray("attr_list").map { o -> o.asJsonObject } }
            .firstOrNull { it["check"].asBoolean && it["pic"].asString.isNotBlank() }?.get("pic")?.asString
        mapOf("attr_dict_list" to list, "goods_price_attr_id" to (combo?.second?.joinToString("_") ?: ""), "pic" to (pic ?: ""),
            "price" to (fitting.map { it.first["price"].asString }.minByOrNull { it.toBigDecimal() } ?: g["sale_price"].asString))
    }
}
