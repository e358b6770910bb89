// Part of the shop server stand-in (see ShopServer.kt).
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal

/**
 * Order submission: the user's addresses, coupons, normal orders and flash-sale orders with their
 * queue. State: used coupons, spike stock (in data) and queued orders.
 */
fun orderRoutes(s: ShopServer) {
    val order = s.data.getAsJsonObject("order")
    val goods = s.data.getAsJsonObject("goods")
    val coupons = order.getAsJsonArray("coupons").map { it.asJsonObject }
    class Spike(val wait: Int, val filled: Boolean, val amount: String, val id: String) { var asked = 0 }
    val spikes = mutableMapOf<String, Spike>()
    val usedCoupons = mutableSetOf<String>()
    var seq = 0

    fun decimal(v: String?) = BigDecimal(v?.toDoubleOrNull()?.toString() ?: "0")
    fun JsonObject.str(name: String) = this[name].asString
    fun goodsOf(item: JsonObject) = goods.getAsJsonObject(item.str("goods_id")) ?: throw ShopServer.Fail(400, "商品不存在")
    fun level(r: ShopServer.Request) = s.data.getAsJsonObject("users").entrySet().map { it.value.asJsonObject }
        .firstOrNull { it.str("user_id") == r.param("user_id") }?.get("member_level")?.asInt ?: -1
    // The price of a goods line's attributes at the user's member price, as goods/buy_price gives it.
    fun memberPrice(r: ShopServer.Request, item: JsonObject) = goodsOf(item).let {
        unitPrice(it, item.getAsJsonArray("attr_list")?.map { id -> id.asString }.orEmpty().toSet()) * memberRate(it, level(r))
    }
    fun json(r: ShopServer.Request, name: String, empty: String) = JsonParser().parse(r.param(name) ?: empty)
    fun couponItem(uniqueId: String, t: JsonObject) =
        mapOf("unique_id" to uniqueId, "discount_limit" to t.str("discount_limit"), "full_money" to t.str("full_money"))

    // The user's unused coupons of the store whose goods in the list reach the coupon's threshold.
    fun myCoupons(r: ShopServer.Request, storeId: String, list: List<JsonObject>) =
        (order.getAsJsonObject("user_coupons").getAsJsonArray(r.param("user_id")) ?: JsonArray()).map { it.asJsonObject }
            .filter { it.str("unique_id") !in usedCoupons }
            .map { it.str("unique_id") to coupons.first { t -> t.str("coupon_id") == it.str("coupon_id") } }
            .filter { (_, t) ->
                t.str("store_id") == storeId && list.filter { it.str("store_id") == storeId }
                    .sumOf { memberPrice(r, it) * decimal(it.str("sale_num")) } >= decimal(t.str("full_money"))
            }

    s.route("GET", "address/list") { r -> order.getAsJsonObject("addresses").get(r.param("user_id")) ?: JsonArray() }

    s.route("GET", "coupon/list") { r ->
        coupons.filter { it.str("store_id") == r.param("store_id") }.map { couponItem(it.str("coupon_id"), it) }
    }

    // A coupon of the store's list taken by the user; each coupon once.
    s.route("POST", "coupon/take") { r ->
        val t = coupons.firstOrNull { it.str("coupon_id") == r.param("coupon_id") } ?: throw ShopServer.Fail(404, "优惠券不存在")
        val userId = r.param("user_id") ?: ""
        val mine = order.getAsJsonObject("user_coupons").run { getAsJsonArray(userId) ?: JsonArray().also { add(userId, it) } }
        if (mine.any { it.asJsonObject.str("coupon_id") == t.str("coupon_id") }) throw ShopServer.Fail(400, "您已领取过该优惠券")
        mine.add(JsonObject().apply { addProperty("unique_id", "T${++seq}"); addProperty("coupon_id", t.str("coupon_id")) })
        null
    }

    s.route("POST", "coupon/my") { r ->
        myCoupons(r, r.param("store_id") ?: "", json(r, "goods_list", "[]").asJsonArray.map { it.asJsonObject })
            .map { (id, t) -> couponItem(id, t) }
    }

    // Goods at member price plus installation, times the quantity, less each store's coupon.
    s.route("POST", "order/import") { r ->
        val list = json(r, "goods_list", "[]").asJsonArray.map { it.asJsonObject }
        var amount = list.sumOf { (memberPrice(r, it) + installPrice(goodsOf(it))) * decimal(it.str("sale_num")) }
        val chosen = json(r, "coupon_list", "{}").asJsonObject.entrySet().map { (storeId, id) ->
            myCoupons(r, storeId, list).firstOrNull { it.first == id.asString } ?: throw ShopServer.Fail(400, "优惠券不可用")
        }
        chosen.forEach { (id, t) -> amount -= decimal(t.str("discount_limit")); usedCoupons += id }
        mapOf("all_amount" to money(amount),
            "ret_order_id_list" to list.map { it.str("store_id") }.distinct().map { "O${++seq}" })
    }

    // A flash-sale order waits in its store's queue ("wait" status queries), then is filled while stock lasts.
    s.route("POST", "order/spike") { r ->
        val queue = order.getAsJsonObject("spike").getAsJsonObject(r.param("store_id")) ?: throw ShopServer.Fail(400, "该商品不在秒杀中")
        val stock = queue["stock"].asInt
        queue.addProperty("stock", maxOf(stock - 1, 0))
        val amount = money(decimal(r.param("allPrice")) - decimal(r.param("coupon_money")))
        "K${++seq}".also { spikes[it] = Spike(queue["wait"].asInt, stock > 0, amount, "S$seq") }
    }

    s.route("GET", "order/spike/status") { r ->
        val spike = spikes[r.param("order_key")] ?: throw ShopServer.Fail(404, "订单不存在")
        when {
            ++spike.asked <= spike.wait -> mapOf("status" to "ing")
            spike.filled -> mapOf("status" to "done", "result" to mapOf("all_amount" to spike.amount, "ret_order_id_list" to listOf(spike.id)))
            else -> mapOf("status" to "error")
        }
    }
}
