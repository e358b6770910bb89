/*
 * Covers the goods detail page outside the attribute dialog: member and guest prices, labels,
 * coupons, tabs, comment paging, signing in before collecting, coupon reuse on the order screen,
 * and links out to the store, photos, video and live room. goodsIntent captures the intent built
 * by the activity's own static starter, so tests open the page exactly as the app does. signIn
 * writes the user id, role and member level that the page reads from shared preferences. pull
 * fakes a drag gesture to trigger load-more or refresh on the comment list.
 */
package com.tallafen.banji

import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.tallafen.banji.activity.GoodsDetailsActivity
import com.tallafen.banji.activity.LagePhotoActivity
import com.tallafen.banji.activity.LoginActivity
import com.tallafen.banji.activity.OrderSubmitActivity
import com.tallafen.banji.activity.StoreDetailsActivity
import com.tallafen.banji.utils.SharePreferencesUtil
import com.zhy.view.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The intent GoodsDetailsActivity's own starter sends. */
fun goodsIntent(goodsId: String, gaId: String = ""): Intent {
    // If the starter never calls startActivity, reading sent throws
    // UninitializedPropertyAccessException instead of returning an empty intent.
    lateinit var sent: Intent
    // Overriding startActivity on a ContextWrapper intercepts the launch: nothing starts, and the
    // built intent is kept for return.
    GoodsDetailsActivity.inetentActivity(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        override fun startActivity(intent: Intent) {
            sent = intent
        }
    }, goodsId, gaId)
    return sent
}

@RunWith(RobolectricTestRunner::class)
class GoodsDetailsTest : ServerTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun signIn(level: Int) {
        SharePreferencesUtil.putString(app, "USER_USER_ID", "1")
        SharePreferencesUtil.putString(app, "USER_ROLE", "1")
        SharePreferencesUtil.putInt(app, "USER_VIP_MEMBER_LEVEL", level)
    }

    private fun open(goodsId: String, gaId: String = "") =
        Robolectric.buildActivity(GoodsDetailsActivity::class.java, goodsIntent(goodsId, gaId)).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun GoodsDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun GoodsDetailsActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * A negative dy pulls up from the bottom, which loads the next page. A positive dy pulls down
     * from the top, which reloads the first page.
     */
    private fun pull(a: GoodsDetailsActivity, dy: Float) {
        val scroll = a.findViewById<NestedScrollView>(R.id.scroll)
        // The scroll is moved to the matching end first, the bottom for a pull up and the top for
        // a pull down.
        scroll.scrollTo(0, if (dy < 0) scroll.getChildAt(0).height else 0)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // DOWN lands at y 200, while MOVE and UP land at 200 + dy, so -300 drags 300 pixels
            // upward.
            a.findViewById<View>(R.id.sv).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, if (action == MotionEvent.ACTION_DOWN) 200f else 200f + dy, 0))
        }
        idle()
    }

    @Test
    fun memberSeesPriceRangeAndLabelsAndTabsSwitch() {
        signIn(1)
        val a = open("101")
        // A level-1 member sees a from-to price pair instead of the single price field.
        assertTrue(a.shown(R.id.tv_moeny_left) && !a.shown(R.id.tv_money))
        assertEquals("¥1080.00" to "¥1350.00", a.text(R.id.tv_moeny_left) to a.text(R.id.tv_money_right))
        assertEquals("至少省:¥120.00" to "至少赚：¥60", a.text(R.id.tv_sheng_money) to a.text(R.id.tv_zhuan_money))
        assertTrue(a.shown(R.id.tv_zhuan_money) && a.shown(R.id.iv_living_house_bg) && a.shown(R.id.iv_goods_video))
        assertEquals("月销126", a.text(R.id.tv_goods_monthly_name))
        assertEquals("满1000减100", (a.findViewById<TagFlowLayout>(R.id.tfl_coupon).getChildAt(0) as TextView).text.toString())
        a.findViewById<View>(R.id.tv_get_coupon).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("商品优惠" to 2, sheet.findViewById<TextView>(R.id.tv_title).text.toString() to
            sheet.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
        sheet.dismiss()
        // Tab 2 shows the parameter section and hides both the goods content and the bottom bar.
        a.findViewById<ViewGroup>(R.id.tab).getChildAt(2).performClick()
        assertTrue(a.shown(R.id.cl_params) && !a.shown(R.id.cl_goods) && !a.shown(R.id.cl_bottom))
        assertEquals(10, a.findViewById<RecyclerView>(R.id.rv_params_list).adapter!!.itemCount)
    }

    @Test
    fun guestSeesSinglePriceWithoutLabels() {
        val a = open("102")
        assertTrue(a.shown(R.id.tv_money) && !a.shown(R.id.tv_moeny_left))
        assertEquals("¥300.00", a.text(R.id.tv_money))
        assertFalse(a.shown(R.id.tv_sheng_money) || a.shown(R.id.tv_zhuan_money) || a.shown(R.id.iv_living_house_bg))
    }

    @Test
    fun commentsFilterPagesAndNoMore() {
        val comments = server.data.getAsJsonObject("goods").getAsJsonObject("101").getAsJsonArray("comments")
        // The expected totals assume 3 stored comments plus these 22 copies, giving 25: a first
        // page of 20 and a second page of 5.
        repeat(22) { comments.add(comments[0].deepCopy()) }
        val a = open("101")
        a.findViewById<ViewGroup>(R.id.tab).getChildAt(3).performClick()
        idle()
        val tags = a.findViewById<TagFlowLayout>(R.id.tag_evaluate_list)
        assertEquals(listOf("全部25", "最新", "好评96%", "差评4%"), (0 until 4).map { (tags.getChildAt(it) as TextView).text.toString() })
        val list = a.findViewById<RecyclerView>(R.id.rv_evaluate_list)
        assertEquals(20, list.adapter!!.itemCount)
        // The first pull up loads the remaining 5. The second finds nothing and toasts. A pull
        // down then reloads only the first 20.
        pull(a, -300f)
        assertEquals(25, list.adapter!!.itemCount)
        pull(a, -300f)
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast())
        pull(a, 300f)
        assertEquals(20, list.adapter!!.itemCount)
        // Tag 3 is the bad-review filter, and 4% of 25 is the single item left.
        tags.getChildAt(3).performClick()
        idle()
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun guestSignsInThenCollectsAndUncollects() {
        val guest = open("101")
        // As a guest, tapping collect starts the login screen instead of collecting.
        guest.findViewById<View>(R.id.tv_collect).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(guest).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        login.findViewById<View>(R.id.tv_login).performClick()
        idle()
        assertTrue(login.isFinishing)
        // After login the store id and invitation code are stored, and the member level stays at
        // 0.
        assertEquals(listOf("11", "BJ5M7T"), listOf("USER_STORE_ID", "USER_INVITATION_CODE").map { SharePreferencesUtil.getString(app, it) })
        assertEquals(0, SharePreferencesUtil.getInt(app, "USER_VIP_MEMBER_LEVEL"))
        // A freshly opened page reads the signed-in state. The collected state survives reopening,
        // and two more taps toggle it off and back on.
        val a = open("101")
        a.findViewById<View>(R.id.iv_collect).performClick()
        idle()
        assertEquals("已收藏", a.text(R.id.tv_collect))
        val reopened = open("101")
        assertEquals("已收藏", reopened.text(R.id.tv_collect))
        for (label in listOf("收藏", "已收藏")) {
            reopened.findViewById<View>(R.id.tv_collect).performClick()
            idle()
            assertEquals(label, reopened.text(R.id.tv_collect))
        }
    }

    @Test
    fun takenCouponIsOfferedOnOrderScreen() {
        // User 2 is signed in with no member level written.
        SharePreferencesUtil.putString(app, "USER_USER_ID", "2")
        SharePreferencesUtil.putString(app, "USER_ROLE", "1")
        open("101").findViewById<View>(R.id.tv_get_coupon).performClick()
        idle()
        val coupon = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list).getChildAt(0)
        // The first tap on the coupon takes it, and the second tap is refused as already taken.
        for (answer in listOf("领取成功", "您已领取过该优惠券")) {
            coupon.performClick()
            idle()
            assertEquals(answer, ShadowToast.getTextOfLatestToast())
        }
        // A non-member cart holding one goods 101 then offers exactly that one taken coupon on its
        // store row.
        val order = Robolectric.buildActivity(OrderSubmitActivity::class.java, orderIntent(sampleCart(server.data, "101" to 1, member = false)))
            .setup().get().also { idle() }
        order.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).findViewById<View>(R.id.tv_coupon).performClick()
        idle()
        assertEquals(1, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
    }

    @Test
    fun storeImageVideoLiveAndBackHome() {
        val a = open("101")
        a.findViewById<View>(R.id.view_shop_bg).performClick()
        val store = Robolectric.buildActivity(StoreDetailsActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        idle()
        assertEquals("半居卫浴旗舰店", store.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        // Item 1 of the detail image list opens the large-photo screen at position 1.
        a.findViewById<RecyclerView>(R.id.rv_goods_details_list).getChildAt(1).performClick()
        val photo = shadowOf(a).nextStartedActivity
        assertEquals(LagePhotoActivity::class.java.name to 1, photo.component?.className to photo.getIntExtra("position", -1))
        a.findViewById<View>(R.id.iv_goods_video).performClick()
        assertEquals("video/goods_101.mp4", shadowOf(a).nextStartedActivity.data.toString())
        a.findViewById<View>(R.id.iv_living_house_bg).performClick()
        // With WeChat not installed, the live-room tap only shows the install prompt.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        // Posting the back-home string through the default EventBus finishes the page.
        EventBus.getDefault().post("ORDER_BACK_HOME_PAGE")
        assertTrue(a.isFinishing)
    }
}
