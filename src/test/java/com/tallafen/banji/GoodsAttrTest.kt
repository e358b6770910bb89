/*
 * Drives the goods detail screen's attribute dialog: picking tags, stepping and typing quantities,
 * then adding to cart, buying now or buying in a flash sale. Each test checks the resulting
 * toasts, prices and follow-on intents. Every test first signs in as a level-1 member through
 * shared preferences, opens the screen with goodsIntent and idles the main looper after each
 * click, so assertions read the state after queued work has run. Tags are addressed by their row
 * in the attribute list and their position inside that row's TagFlowLayout.
 */
package com.tallafen.banji

import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallafen.banji.activity.GoodsDetailsActivity
import com.tallafen.banji.activity.OrderSubmitActivity
import com.tallafen.banji.activity.PayOrderActivity
import com.tallafen.banji.activity.ShopSharePosterActivity
import com.tallafen.banji.bean.ShopCarTrolley
import com.tallafen.banji.bean.goods.AttrShopCarData
import com.tallafen.banji.utils.SharePreferencesUtil
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GoodsAttrTest : ServerTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        SharePreferencesUtil.putString(app, "USER_ROLE", "1")
        SharePreferencesUtil.putString(app, "USER_USER_ID", "1")
        SharePreferencesUtil.putInt(app, "USER_VIP_MEMBER_LEVEL", 1)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(goodsId: String, gaId: String = "") =
        Robolectric.buildActivity(GoodsDetailsActivity::class.java, goodsIntent(goodsId, gaId)).setup().get().also { idle() }

    /**
     * Idling after each click lets posted UI updates and server replies land before the next
     * assertion reads a view.
     */
    private fun View.click() = performClick().also { idle() }
    private fun Dialog.click(id: Int) = findViewById<View>(id).click()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * row is the child index in rv_list, so it counts only attached rows. i is the tag's index
     * within that row's flow layout.
     */
    private fun Dialog.tag(row: Int, i: Int) =
        findViewById<RecyclerView>(R.id.rv_list).getChildAt(row).findViewById<TagFlowLayout>(R.id.tag_list).getChildAt(i)

    private fun openDialog(activity: GoodsDetailsActivity, id: Int): Dialog {
        activity.findViewById<View>(id).click()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Typing goes through a second dialog opened from tv_num. getLatestDialog then returns that
     * input dialog rather than d, while d stays open underneath.
     */
    private fun type(d: Dialog, num: String) {
        d.click(R.id.tv_num)
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.et_content).setText(num)
            click(R.id.tv_sure)
        }
    }

    private val toast get() = ShadowToast.getTextOfLatestToast()

    @Test
    fun addToCart() {
        val activity = open("103")
        val d = openDialog(activity, R.id.tv_add_car)
        // Goods 103 opens at two boxes of 12 pieces, so 24.00 is both the starting count and the
        // minimum. Plus and minus move by one box, from 24 to 36 and back, and a second minus
        // still leaves 24.
        assertEquals("24.00", d.text(R.id.tv_num))
        assertEquals("包装数量：2箱[12.0片/箱]", d.text(R.id.tv_pack_num_mark))
        d.click(R.id.iv_add)
        assertEquals("36.00", d.text(R.id.tv_num))
        d.click(R.id.iv_reduce)
        d.click(R.id.iv_reduce)
        assertEquals("24.00", d.text(R.id.tv_num))
        d.click(R.id.tv_sure)
        // Pressing sure before any attribute is picked is refused with the complete-the-attributes
        // toast.
        assertEquals("请完善商品属性", toast)

        d.tag(0, 1).click()
        // Picking the first tag of row 0 marks the second tag of row 1 as NO_CHECK_TAG, and
        // clicking that tag must leave it unselected.
        assertEquals("NO_CHECK_TAG", d.tag(1, 1).tag)
        d.tag(1, 1).click()
        assertTrue(!d.tag(1, 1).isSelected)
        d.tag(1, 0).click()
        assertEquals("¥45.0", d.text(R.id.tv_money))

        // A typed 25 is raised to whole boxes: 25 / 12 rounds up to 3 boxes, shown as 36.00.
        type(d, "25")
        assertEquals("36.00", d.text(R.id.tv_num))
        assertEquals("包装数量：3箱[12.0片/箱]", d.text(R.id.tv_pack_num_mark))
        // Below the minimum of 24 the toast appears on typing and, after reset clears it, again on
        // sure. The dialog stays open.
        type(d, "5")
        assertEquals("起订量不能小于24", toast)
        ShadowToast.reset()
        d.click(R.id.tv_sure)
        assertEquals("起订量不能小于24", toast)
        assertTrue(d.isShowing)

        type(d, "30")
        d.click(R.id.tv_sure)
        assertEquals("已加入购物车", toast)
        // After a successful add, the chosen attributes are written back to the page's attribute
        // row, joined by a comma.
        assertEquals("800x800,米白", activity.findViewById<TextView>(R.id.tv_goods_attr).text.toString())
    }

    @Test
    fun attributeRowThenBuyNow() {
        val activity = open("103")
        val d = openDialog(activity, R.id.tv_goods_attr)
        d.tag(0, 0).click()
        d.tag(1, 1).click()
        assertEquals("¥28.0", d.text(R.id.tv_money))
        d.click(R.id.tv_sure)
        assertEquals("600x600,浅灰", activity.findViewById<TextView>(R.id.tv_goods_attr).text.toString())

        // Buy-now reopens the same dialog instance, so the picks made through the attribute row
        // are kept.
        assertEquals(d, openDialog(activity, R.id.view_buy_bg))
        d.click(R.id.tv_sure)
        val order = shadowOf(activity).nextStartedActivity
        assertEquals(OrderSubmitActivity::class.java.name, order.component?.className)
        // 24 x 28.0 at the level-1 member rate 0.8
        assertEquals("537.6", order.getStringExtra("GOODS_ALL_PRICE"))
        val submit = Robolectric.buildActivity(OrderSubmitActivity::class.java, order).setup().get().also { idle() }
        submit.findViewById<View>(R.id.tv_import_order).click()
        // The pay screen receives the same 537.6 and shows it with two decimals.
        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, shadowOf(submit).nextStartedActivity).setup().get()
        assertEquals("¥537.60", pay.findViewById<TextView>(R.id.tv_pay_money).text.toString())
        val goods = (order.getSerializableExtra("DATA_LIST") as List<*>).map { it as ShopCarTrolley }.single().goods_list.single()
        // Each chosen tag travels in price_attr as its attribute id paired with its value.
        assertEquals(listOf("21" to "600x600", "32" to "浅灰"), goods.price_attr.map { it.goods_attr_id to it.unit_name })

        // name:value split of the attribute names
        val split = GoodsDetailsActivity::class.java.getDeclaredMethod("getShopCarAttr", List::class.java, List::class.java)
            .apply { isAccessible = true }.invoke(activity, listOf("1", "2", "3"), listOf("颜色:红", "a:b:c", ":x")) as List<*>
        // Only the first two colon-separated parts are kept, so a:b:c gives a and b. The test pins
        // :x as an empty name with the whole text as the value.
        assertEquals(listOf("颜色" to "红", "a" to "b", "" to ":x"), split.map { (it as AttrShopCarData).name to it.unit_name })
    }

    @Test
    fun flashSaleRunning() {
        val activity = open("102", "1")
        val d = openDialog(activity, R.id.tv_spike_buy)
        d.click(R.id.tv_sure)
        assertEquals("请完善商品属性", toast)
        d.tag(0, 1).click()
        assertEquals("¥219", d.text(R.id.tv_money))
        // Starting from 1, five plus clicks reach 6, one more than the stock of 5, so sure is
        // refused until one minus brings the count back to 5.
        repeat(5) { d.click(R.id.iv_add) }
        d.click(R.id.tv_sure)
        assertEquals("库存不足，仅剩5件", toast)
        d.click(R.id.iv_reduce)
        d.click(R.id.tv_sure)
        assertEquals("黑色", activity.findViewById<TextView>(R.id.tv_goods_attr).text.toString())
        val order = shadowOf(activity).nextStartedActivity
        // 5 pieces at 219 give 1095.0. The cart entry carries template spike, the chosen tag's id
        // a4, ga id 1 and quantity 5.
        assertEquals("1095.0", order.getStringExtra("GOODS_ALL_PRICE"))
        val entry = (order.getSerializableExtra("DATA_LIST") as List<*>).single() as ShopCarTrolley
        assertEquals(listOf("spike", "a4", "1", "5"), listOf(entry.store_template, entry.activity_goods_attr_id, entry.ga_id, entry.num))
    }

    @Test
    fun flashSaleNotStartedThenRunning() {
        // The start time for ga id 3 is set 5 seconds in the future, so the screen opens in its
        // not-started state and a buy tap only toasts.
        val starts = server.data.getAsJsonObject("goods").getAsJsonObject("102").getAsJsonObject("sec_kill").getAsJsonObject("starts")
        starts.addProperty("3", System.currentTimeMillis() / 1000 + 5)
        val activity = open("102", "3")
        activity.findViewById<View>(R.id.tv_spike_buy).click()
        assertEquals("活动还未开始", toast)
        val remind = activity.findViewById<TextView>(R.id.tv_ready_spike_remind)
        remind.click()
        assertEquals("取消提醒", remind.text.toString())
        remind.click()
        assertEquals("提醒我", remind.text.toString())
        // Moving the start to 0 and advancing the looper 6 seconds, past the 5-second countdown,
        // switches the page to the running flash-sale group.
        starts.addProperty("3", 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.group_spike, R.id.group_ready_spike).map { activity.findViewById<View>(it).visibility })
    }

    @Test
    fun sharePoster() {
        val activity = open("103")
        openDialog(activity, R.id.tv_share).click(R.id.tv_friend_save)
        val intent: Intent = shadowOf(activity).nextStartedActivity
        val poster = Robolectric.buildActivity(ShopSharePosterActivity::class.java, intent).setup().get()
        assertEquals("仿古瓷砖", poster.findViewById<TextView>(R.id.tv_poster_name).text.toString())
        assertEquals("¥20.00", poster.findViewById<TextView>(R.id.tv_poster_price).text.toString())
        poster.findViewById<View>(R.id.tv_save).click()
        // The poster file is named after the goods id in the pictures directory and must not be
        // empty.
        assertTrue(File(poster.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "poster_103.png").length() > 0)
    }
}
