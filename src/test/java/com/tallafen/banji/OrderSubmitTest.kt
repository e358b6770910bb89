/*
 * Builds carts straight from the goods, stores and price fields of server.data and turns them into
 * the intent OrderSubmitActivity's starter sends. The tests then check the order screen's totals,
 * address selection, coupons, remarks and hand-off to payment. sampleCart makes one ShopCarTrolley
 * per store, with one fixed attribute per goods. The spike tests submit a flash-sale cart and
 * advance the main looper clock to drive the screen's repeated status queries.
 */
package com.tallafen.banji

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tallafen.banji.activity.OrderSubmitActivity
import com.tallafen.banji.activity.PayOrderActivity
import com.tallafen.banji.activity.PayResultActivity
import com.tallafen.banji.activity.ShippingAddressActivity
import com.tallafen.banji.bean.ShopCarGoods
import com.tallafen.banji.bean.ShopCarTrolley
import com.tallafen.banji.bean.goods.AttrShopCarData
import com.tallafen.banji.utils.SharePreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A cart of data.json's goods (id to quantity), one entry per store, at the sale price or a member's price. */
fun sampleCart(data: JsonObject, vararg items: Pair<String, Int>, template: String = "", member: Boolean = true): ArrayList<ShopCarTrolley> {
    val goods = data.getAsJsonObject("goods")
    // groupBy keeps first-seen order, so stores appear in the order their first goods appear in
    // items. An id absent from goods fails with a NullPointerException.
    return items.groupBy { goods.getAsJsonObject(it.first)["store_id"].asString }.mapTo(ArrayList()) { (storeId, list) ->
        val cart = list.map { (id, n) ->
            val g = goods.getAsJsonObject(id)
            val erection = g["erection_price"].asDouble
            val price = g["sale_price"].asDouble
            // The member discount is the part of the sale price that member_rate does not keep: a
            // price of 100 at rate 0.8 gives 20 off and a unit price of 80. Non-members get 0 off.
            val discount = if (member) price - price * g["member_rate"].asDouble else 0.0
            val unit = price - discount
            // The line receives unit * n and erection * n as its totals, with the quantity passed
            // both as a Double and as text.
            ShopCarGoods("半居", g["erection"].asInt, erection, 1, id, g["goods_name"].asString, listOf(), 0,
                "-1", "", n.toDouble(), unit.toString(), "", unit * n, erection * n, n.toString(), storeId, false,
                g["sale_price"].asString, 0, discount.toString(), listOf(AttrShopCarData("a$id", "规格", "标准", "1")))
        }
        // Each store's name is read from the stores object under the same store id used for
        // grouping.
        ShopCarTrolley(cart, data.getAsJsonObject("stores").getAsJsonObject(storeId)["store_name"].asString, storeId, template, "", "", "", false, false)
    }
}

/** What OrderSubmitActivity.intentActivity starts for the cart at its price, from a plain host screen. */
fun orderIntent(cart: List<ShopCarTrolley>, allPrice: String = cart.flatMap { it.goods_list }.sumOf { it.total_price }.toString()): Intent {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    OrderSubmitActivity.intentActivity(host, cart, allPrice)
    return shadowOf(host).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
class OrderSubmitTest : ServerTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * intent defaults to the cart's own orderIntent. Tests pass their own intent to set a
     * different price.
     */
    private fun open(user: String, cart: List<ShopCarTrolley>, intent: Intent = orderIntent(cart)): OrderSubmitActivity {
        SharePreferencesUtil.putString(app, "USER_USER_ID", user)
        return Robolectric.buildActivity(OrderSubmitActivity::class.java, intent).setup().get()
            .also { idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup().get().also { idle() }

    @Test
    fun figuresForTwoStoresAndDefaultAddress() {
        val a = open("1", sampleCart(server.data, "101" to 2, "201" to 10))
        // Two stores give two rows in the list.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
        assertEquals("¥250.0", a.text(R.id.tv_install_money))
        assertEquals("¥4210.0", a.text(R.id.tv_order_all_money))
        assertEquals("共2件", a.text(R.id.tv_all_num))
        assertEquals("¥4210.0", a.text(R.id.tv_order_submit_money))
        assertEquals("(*会员已优惠¥440.0)", a.text(R.id.tv_vip_discount_title))
        assertEquals("李四", a.text(R.id.tv_person_name))
        assertEquals("浙江省杭州市滨江区", a.text(R.id.tv_province_city_district))
    }

    @Test
    fun payableTruncatedToCentsExactly() {
        for (template in listOf("", "spike")) {
            val cart = sampleCart(server.data, "102" to 1, template = template)
            // The payable is cut, not rounded, to cents: 12.349 shows as 12.34 where rounding
            // would give 12.35, and 588.8 keeps a single decimal. Spike and plain carts behave the
            // same.
            assertEquals("¥588.8", open("1", cart, orderIntent(cart, "588.8")).text(R.id.tv_order_submit_money))
            assertEquals("¥12.34", open("1", cart, orderIntent(cart, "12.349")).text(R.id.tv_order_submit_money))
        }
    }

    @Test
    fun addressRequiredThenPickedOrderOpensPayScreen() {
        // User 2 has no default address, so the add-address row shows and submitting is refused
        // until an address is picked.
        val a = open("2", sampleCart(server.data, "102" to 2, "201" to 1, member = false))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_add_receive_address).visibility)
        a.findViewById<View>(R.id.tv_import_order).performClick()
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())

        a.findViewById<View>(R.id.tv_add_receive_address).performClick()
        val request = shadowOf(a).nextStartedActivityForResult.intent
        val pick = Robolectric.buildActivity(ShippingAddressActivity::class.java, request).setup().get().also { idle() }
        pick.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).performClick()
        // The picker's own result code and intent are fed back to the order screen as the answer
        // to its request.
        shadowOf(a).receiveResult(request, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertEquals("王五", a.text(R.id.tv_person_name))
        assertEquals("世纪大道1号", a.text(R.id.tv_address_details))

        a.findViewById<View>(R.id.tv_import_order).performClick()
        idle()
        val pay = next(a, PayOrderActivity::class.java)
        assertEquals("¥815.0", a.text(R.id.tv_order_submit_money))
        assertEquals("¥815.00", pay.text(R.id.tv_pay_money))
        // Two order ids are listed, followed by each goods with its quantity printed as a Double.
        assertEquals("订单号：O1，O2\n恒温花洒套装  x2.0\n实木地板  x1.0", pay.text(R.id.tv_order_ids))
        pay.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals("未支付，订单未完成\n¥815.00", next(pay, PayResultActivity::class.java).text(R.id.tv_result))
    }

    @Test
    fun couponsWithCentsAndRemarkOfAStore() {
        // Limits with cents, 20.2 and 10.1, check that the coupon sum shows no floating-point
        // drift.
        server.data.getAsJsonObject("order").getAsJsonArray("coupons").forEachIndexed { i, c ->
            c.asJsonObject.addProperty("discount_limit", listOf("20.2", "30", "10.1")[i])
        }
        val a = open("1", sampleCart(server.data, "101" to 1, "102" to 2, "201" to 2))
        // findViewHolderForAdapterPosition returns null for a row that is not bound, which the !!
        // turns into a test failure.
        fun store(i: Int = 0) = a.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(i)!!.itemView
        store().findViewById<View>(R.id.tv_remark).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.et_content).setText("周末送货")
            findViewById<View>(R.id.tv_sure).performClick()
        }
        idle()
        assertEquals("订单备注：周末送货", store().findViewById<TextView>(R.id.tv_remark).text.toString())

        // The first store is offered 2 coupons and the second 1. Taking the first of each is
        // expected to total 30.3, which equals 20.2 + 10.1.
        for (i in 0..1) {
            store(i).findViewById<View>(R.id.tv_coupon).performClick()
            idle()
            val coupons = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)
            assertEquals(2 - i, coupons.adapter!!.itemCount)
            coupons.getChildAt(0).performClick()
            idle()
        }
        assertEquals("¥30.3", a.text(R.id.tv_all_coupon))
        assertEquals("¥2089.7", a.text(R.id.tv_order_submit_money))
        a.findViewById<View>(R.id.tv_import_order).performClick()
        idle()
        assertEquals("¥2089.70", next(a, PayOrderActivity::class.java).text(R.id.tv_pay_money))
    }

    /**
     * A flash-sale order hides cl_content. After submit, the looper clock is advanced by the given
     * seconds, 14 by default, so the once-a-second status queries can run.
     */
    private fun spike(goodsId: String, seconds: Long = 14): Activity {
        val a = open("1", sampleCart(server.data, goodsId to 1, template = "spike"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.cl_content).visibility)
        a.findViewById<View>(R.id.tv_import_order).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        return a
    }

    @Test
    fun spikeEndsOnDoneAndOnError() {
        // store 11 answers "ing" to 13 queries, so the 14th query still goes out and is filled
        assertEquals("¥1080.00", next(spike("101"), PayOrderActivity::class.java).text(R.id.tv_pay_money))
        // Goods 201 ends on an error, and the next screen is started with TYPE 2.
        assertEquals(2, shadowOf(spike("201")).nextStartedActivity.getIntExtra("TYPE", 0))
    }

    @Test
    fun spikeGivesUpAfterFourteenQueriesASecondApart() {
        // After 12 seconds no screen has started. Two more seconds reach the 14th query, after
        // which the result screen opens.
        val a = spike("301", 12)
        assertNull(shadowOf(a).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(PayResultActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
