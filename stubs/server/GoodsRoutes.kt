// Part of the shop server stand-in (see ShopServer.kt).
package shopserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date

/** The price of the goods' chosen attributes (goods_attr_ids), or its sale price when none matches. */
fun unitPrice(g: JsonObject, ids: Set<String>) = g.getAsJsonArray("attr_price_list").map { it.asJsonObject }
    .firstOrNull { p -> p.getAsJsonArray("attr_ids").map { it.asString }.toSet() == ids }
    ?.let { BigDecimal(it["price"].asString) } ?: BigDecimal(g["sale_price"].asString)

/** The share of the price a member of that level pays. */
fun memberRate(g: JsonObject, level: Int) = if (level >= 1) BigDecimal(g["member_rate"].asString) else BigDecimal.ONE

/** The installation fee per unit. */
fun installPrice(g: JsonObject) = if (g["erection"].asInt == 1) BigDecimal(g["erection_price"].asString) else BigDecimal.ZERO

fun money(v: BigDecimal): String = v.setScale(2, RoundingMode.HALF_UP).toPlainString()

/**
 * Goods details: details priced by member level (and a flash sale by ga_id), buy price, cart,
 * comments, collect, flash-sale reminders, footprints, store and sign-in. State: the
 * cart, collections, reminders and footprints.
 */
fun goodsRoutes(s: ShopServer) {
    val goods = s.data.getAsJsonObject("goods")
    val cart = mutableListOf<JsonObject>()
    val collects = mutableMapOf<String, String>()
    val reminds = mutableSetOf<String>()
    val footprints = mutableListOf<String>()
    var seq = 0

    fun goodsOf(id: String?) = goods.getAsJsonObject(id ?: "") ?: throw ShopServer.Fail(404, "商品不存在")
    fun store(id: String?) = s.data.getAsJsonObject("stores").getAsJsonObject(id ?: "") ?: throw ShopServer.Fail(404, "店铺不存在")
    fun prices(g: JsonObject) = g.getAsJsonArray("attr_price_list").map { BigDecimal(it.asJsonObject["price"].asString) }
        .ifEmpty { listOf(BigDecimal(g["sale_price"].asString)) }
    fun mean(c: JsonObject, i: Int? = null) = c.getAsJsonArray("scores").map { it.asDouble }.let { if (i == null) it.average() else it[i] }
    fun avg(list: List<JsonObject>, i: Int? = null) = if (list.isEmpty()) "0" else "%.1f".format(list.map { mean(it, i) }.average())
    fun percent(part: Int, all: Int) = if (all == 0) 0 else part * 100 / all
    fun collectionOf(goodsId: String) = collects.entries.firstOrNull { it.value == goodsId }?.key

    s.route("GET", "goods/details") { r ->
        val g = goodsOf(r.param("goods_id")).deepCopy()
        val rate = memberRate(g, r.param("member_level")?.toIntOrNull() ?: -1)
        val min = prices(g).minOrNull()!!
        g.addProperty("min_price", money(min * rate))
        g.addProperty("max_price", money(prices(g).maxOrNull()!! * rate))
        g.addProperty("discount", money(min - min * rate))
        g.addProperty("discount_mark", if (rate < BigDecimal.ONE) 1 else 0)
        val collectionId = collectionOf(g["goods_id"].asString)
        g.addProperty("collection_id", collectionId)
        g.addProperty("is_collect", if (collectionId != null) 1 else 0)
        g.add("store_data", store(g["store_id"].asString))
        g.addProperty("store_name", store(g["store_id"].asString)["store_name"].asString)
        val gaId = r.param("ga_id").orEmpty()
        if (gaId.isNotEmpty()) {
            val sale = g.getAsJsonObject("sec_kill") ?: throw ShopServer.Fail(404, "活动不存在")
            val start = sale.getAsJsonObject("starts")[gaId]?.asLong ?: throw ShopServer.Fail(404, "活动不存在")
            val params = sale.getAsJsonArray("params_list").map { it.asJsonObject }
            val now = System.currentTimeMillis() / 1000
            g.addProperty("sec_kill_status", if (now >= start) 1 else 0)
            g.addProperty("sec_kill_ts", start - now)
            g.addProperty("sec_kill_date_time", SimpleDateFormat("MM-dd HH:mm").format(Date(start * 1000)))
            g.addProperty("sec_kill_min_price", params.minOf { BigDecimal(it["price"].asString) }.toPlainString())
            g.addProperty("sec_kill_remain_num_total", params.sumOf { it["remain_num"].asInt }.toString())
            g.addProperty("sec_kill_goods_remind", gaId in reminds)
            g.add("sec_kill_attr_dict_list", sale["attr_dict_list"])
            g.add("sec_kill_params_list", sale["params_list"])
        }
        g
    }

    // Unit price of the chosen attributes times the quantity; the discount of the member level sent.
    s.route("POST", "goods/buy_price") { r ->
        val g = goodsOf(r.param("goods_id"))
        val ids = JsonParser().parse(r.param("attr_list") ?: "[]").asJsonArray.map { it.asString }.toSet()
        val unit = unitPrice(g, ids)
        val num = BigDecimal(r.param("sale_num") ?: "0")
        if (num.signum() <= 0) throw ShopServer.Fail(400, "数量不能为0")
        val single = unit - unit * memberRate(g, r.param("member_level")?.toIntOrNull() ?: -1)
        val erection = installPrice(g).toDouble()
        mapOf("count_price_single" to money(unit), "count_price" to money(unit * num), "discount_single" to money(single),
            "discount" to money(single * num), "erection_price_single" to erection, "erection_price" to erection * num.toDouble())
    }

    s.route("POST", "cart/add") { r ->
        goodsOf(r.param("goods_id"))
        if ((r.param("sale_num")?.toDoubleOrNull() ?: 0.0) <= 0) throw ShopServer.Fail(400, "数量不能为0")
        cart.add(r.body!!.asJsonObject)
        null
    }

    // status 0 all, 1 newest first, 2 good (mean score 4 or more), 3 bad (2 or less); pages of pagesize.
    s.route("GET", "goods/comments") { r ->
        val all = goodsOf(r.param("goods_id")).getAsJsonArray("comments").map { it.asJsonObject }
        val list = when (r.param("status")) {
            "1" -> all.sortedByDescending { it["create_time"].asString }
            "2" -> all.filter { mean(it) >= 4 }
            "3" -> all.filter { mean(it) <= 2 }
            else -> all
        }
        val size = r.param("pagesize")?.toIntOrNull() ?: 20
        val page = r.param("page")?.toIntOrNull() ?: 1
        mapOf("has_next" to (page * size < list.size), "total_num" to all.size,
            "good_rate" to percent(all.count { mean(it) >= 4 }, all.size).toString(),
            "bad_rate" to percent(all.count { mean(it) <= 2 }, all.size).toString(), "score" to avg(all),
            "product_score" to avg(all, 0), "service_score" to avg(all, 1), "delivery_score" to avg(all, 2),
            "result" to list.drop((page - 1) * size).take(size))
    }

    s.route("POST", "collect/add") { r ->
        val id = goodsOf(r.param("goods_id"))["goods_id"].asString
        mapOf("collection_id" to (collectionOf(id) ?: "C${++seq}".also { collects[it] = id }))
    }
    s.route("DELETE", "collect/delete") { r -> collects.remove(r.param("collection_id")) ?: throw ShopServer.Fail(404, "收藏不存在") }

    s.route("POST", "spike/remind") { r -> reminds.add(r.param("ga_id").orEmpty()); null }
    s.route("PUT", "spike/remind") { r -> reminds.remove(r.param("ga_id")); null }

    s.route("POST", "footprint/add") { r -> footprints.add(goodsOf(r.param("goods_id"))["goods_id"].asString); null }

    s.route("GET", "store/details") { r -> store(r.param("store_id")) }

    s.route("POST", "user/login") { r ->
        val u = s.data.getAsJsonObject("users").getAsJsonObject(r.param("phone") ?: "")
            ?.takeIf { it["password"].asString == r.param("password") } ?: throw ShopServer.Fail(400, "手机号或密码错误")
        mapOf("user_id" to u["user_id"].asString, "role" to u["role"].asString, "member_level" to u["member_level"].asInt,
            "store_id" to u["store_id"].asString, "im_user_id" to u["im_user_id"].asString,
            "invitation_code" to u["invitation_code"].asString, "im_user_sig" to "sig_" + u["im_user_id"].asString)
    }
}
