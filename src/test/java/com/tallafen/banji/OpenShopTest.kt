/*
 * Exercises the shop application form opened through OpenShopActivity's own starter. The store id
 * written to shared preferences selects the case: -1 for a new application, 5 for a rejected one
 * and 6 for one under review. Helpers fill text fields, choose region levels by name from the
 * address dialog, and return a generated PNG through the album or camera result, idling the main
 * looper after each click. Submissions are checked through the latest toast and, once accepted,
 * through the records in server.data and the images served under server.url.
 */
package com.tallafen.banji

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.tallafen.banji.activity.LinkWebActivity
import com.tallafen.banji.activity.OpenShopActivity
import com.tallafen.banji.common.PackagingConfiguration
import com.tallafen.banji.utils.PermissionUtils
import com.tallafen.banji.utils.SharePreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class OpenShopTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(storeId: String): OpenShopActivity {
        SharePreferencesUtil.putString(app, "USER_STORE_ID", storeId)
        // A bare Activity hosts the starter, so the exact intent it sends can be taken from its
        // shadow.
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        OpenShopActivity.intentActivity(launcher, "1")
        return Robolectric.buildActivity(OpenShopActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
            .also { idle() }
    }

    private fun OpenShopActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun OpenShopActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun OpenShopActivity.submit(): String = click(R.id.tv_open_shop_btn).let { ShadowToast.getTextOfLatestToast() }

    private fun OpenShopActivity.fill(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    private fun OpenShopActivity.choose(row: Int, vararg names: String) {
        click(row)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_address)
        // Each name is found by its adapter item and clicked in turn, so every later name must be
        // present in the list after the previous click.
        names.forEach { name -> list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == name }, 0) }
    }

    /** Picks a PNG through the photo sheet: the album hands back its uri, the camera writes to its output. */
    private fun OpenShopActivity.pick(slot: Int, camera: Boolean = false) {
        click(slot)
        ShadowDialog.getLatestDialog().findViewById<View>(if (camera) R.id.tv_photo_camera else R.id.tv_photo_album).performClick()
        val request = shadowOf(this).nextStartedActivityForResult.intent
        // A 60 by 40 RGB image written as a real PNG gives the upload a readable picture.
        val file = File.createTempFile("pick", ".png").also { ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", it) }
        val result = Intent()
        // The camera answer carries no data. Instead, the picture is copied into the cache
        // directory under the last path segment of the request's EXTRA_OUTPUT uri. The album
        // answer returns the file's uri as data.
        if (camera) file.copyTo(File(app.cacheDir, request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!))
        else result.data = Uri.fromFile(file)
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, result)
        idle()
    }

    @Test
    fun newApplicationRefusesInOrderThenSubmits() {
        val a = open("-1")
        // The agreement is ticked first, because submit stays disabled until it is.
        a.click(R.id.iv_open_shop_choose)
        // Each pair is the toast the next submit must give and the fix that clears it, so the list
        // order is the order in which the form checks its fields. The shop name 示例商城 is first
        // reported as taken and then replaced, and the 7-digit phone is reported as invalid.
        listOf<Pair<String, () -> Unit>>(
            "请输入企业名称" to { a.fill(R.id.et_open_shop_enterprise_name, "一号建材有限公司") },
            "请输入店铺名称" to { a.fill(R.id.et_open_shop_name, "示例商城") },
            "商家名称已被占用，请修改后重试" to { a.fill(R.id.et_open_shop_name, "一号建材") },
            "请输入法人姓名" to { a.fill(R.id.et_open_shop_people_name, "张三") },
            "请输入手机号" to { a.fill(R.id.et_open_shop_phone, "1381234") },
            "请输入正确的手机号" to { a.fill(R.id.et_open_shop_phone, "13812345678") },
            "请输入联系人" to { a.fill(R.id.et_open_shop_contact_person, "李四") },
            "请选择服务区域" to { a.choose(R.id.ll_open_shop_region, "浙江省", "杭州市", "西湖区") },
            "请选择店铺所在地区" to { a.choose(R.id.ll_open_shop_address, "广东省", "深圳市", "南山区") },
            "请输入详细地址" to { a.fill(R.id.et_open_shop_address_detail, "科技园路1号") },
            "请上传营业执照" to { a.pick(R.id.iv_open_shop_add) },
            "请上传店铺门头照" to { a.pick(R.id.iv_open_shop_logo_add, camera = true) },
        ).forEach { (toast, fix) -> assertEquals(toast, a.submit()); fix() }
        // The region and address texts join the three chosen levels with no separator.
        assertEquals("浙江省杭州市西湖区", a.text(R.id.tv_open_shop_region))
        assertEquals("广东省深圳市南山区", a.text(R.id.tv_open_shop_address))
        a.click(R.id.tv_open_shop_btn)

        // An accepted new application gets store id 7 and shows the status overlay.
        assertEquals("7", SharePreferencesUtil.getString(app, "USER_STORE_ID"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.group_status).visibility)
        val shop = server.data.getAsJsonObject("shops").getAsJsonObject("7")
        // The stored record holds district code 330106 for the service region and the shop address
        // as separate province, city and region codes. It also holds the last shop name entered
        // and status 0.
        assertEquals(listOf("330106", "440000", "440300", "440305", "一号建材", "0"),
            listOf("server_region", "province", "city", "region", "store_name", "status").map { shop[it].asString })
        listOf("company_business_license", "logo_img").forEach {
            // Both uploaded images must be readable back under the banji-img path of the server.
            assertTrue(URL(server.url + "banji-img/" + shop[it].asString).readBytes().isNotEmpty())
        }
        assertTrue(shop["company_business_license"].asString.startsWith("SH-business_license/"))
    }

    /** The geocoder's answer for any place. */
    @Implements(Geocoder::class)
    class ShenzhenGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) = listOf(Address(Locale.CHINA).apply {
            adminArea = "广东省"; locality = "深圳市"; subLocality = "南山区"; thoroughfare = "科技园路"; subThoroughfare = "1号"
        })
    }

    @Test
    @Config(shadows = [ShenzhenGeocoder::class])
    fun locationFillsTheShopAddress() {
        // With the needed permissions granted and a last known GPS fix set, the form fills its
        // address on open.
        shadowOf(app).grantPermissions(*PermissionUtils.neededPermissions)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 113.95; time = 1 })
        val a = open("-1")
        assertEquals("广东省深圳市南山区", a.text(R.id.tv_open_shop_address))
        assertEquals("科技园路1号", a.text(R.id.et_open_shop_address_detail))
    }

    @Test
    fun rejectedApplicationRefillsAndResubmits() {
        val a = open("5")
        // A rejected application shows its reason, hides the overlay and prefills the earlier
        // values.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_open_shop_reason).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.group_status).visibility)
        assertEquals(listOf("半居建材", "13812345678", "科技园路1号", "广东省深圳市南山区", "浙江省杭州市西湖区"),
            listOf(R.id.et_open_shop_name, R.id.et_open_shop_phone, R.id.et_open_shop_address_detail,
                R.id.tv_open_shop_address, R.id.tv_open_shop_region).map { a.text(it) })
        a.click(R.id.iv_open_shop_choose)
        a.click(R.id.tv_open_shop_btn)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.group_status).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_open_shop_reason).visibility)
        // Resubmitting sets the stored status back to 0, and the overlay replaces the reason.
        assertEquals("0", server.data.getAsJsonObject("shops").getAsJsonObject("5")["status"].asString)
    }

    @Test
    fun applicationUnderReviewShowsTheOverlay() {
        assertEquals(View.VISIBLE, open("6").findViewById<View>(R.id.group_status).visibility)
    }

    @Test
    fun failedUploadKeepsSubmitRefused() {
        val a = open("5")
        a.click(R.id.iv_open_shop_choose)
        // With the server closed the license upload fails, so the field counts as empty and submit
        // keeps asking for it.
        server.close()
        a.pick(R.id.iv_open_shop_add)
        assertEquals("请上传营业执照", a.submit())
    }

    @Test
    fun agreementTickEnablesSubmitAndLinkOpensIt() {
        val a = open("-1")
        val submit = a.findViewById<View>(R.id.tv_open_shop_btn)
        // Submit stays disabled until the agreement is ticked, and a second tap disables it again.
        assertFalse(submit.isEnabled)
        a.click(R.id.iv_open_shop_choose)
        assertTrue(submit.isEnabled)
        a.click(R.id.iv_open_shop_choose)
        assertFalse(submit.isEnabled)
        a.click(R.id.iv_open_shop_service_btn)
        val page = shadowOf(a).nextStartedActivity
        // The agreement link passes PackagingConfiguration's agreement URL to the web screen,
        // which titles the page and loads that URL. The server's page at that URL contains the
        // agreement text.
        assertEquals(PackagingConfiguration.getH5UserShopAgreement(), page.getStringExtra("URL"))
        val web = Robolectric.buildActivity(LinkWebActivity::class.java, page).setup().get()
        assertEquals("半居商家服务协议", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(page.getStringExtra("URL"), shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue(URL(page.getStringExtra("URL")).readText().contains("商家服务协议"))
        // Back on the title bar finishes the form.
        a.click(R.id.tv_title_back)
        assertTrue(a.isFinishing)
    }
}
