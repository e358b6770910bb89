/*
 * Builds one screen's launch intent from system properties and, where that screen needs it, first
 * writes the signed-in user or store id into shared preferences. It then starts the activity,
 * drains the main looper, prints the view tree's texts and renders the decor view to a PNG. The
 * goods, spike and order screens reuse goodsIntent, orderIntent and sampleCart, so their intents
 * match the ones the other tests open.
 */
package com.tallafen.banji

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tallafen.banji.activity.SearchActivity
import com.tallafen.banji.activity.OpenShopActivity
import com.tallafen.banji.activity.WorkPlaceDetailsActivity
import com.tallafen.banji.utils.SharePreferencesUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: `mvn -q test -Dtest=AppStart -Dscreen=NAME` opens one screen against the server
 * stand-in, prints its visible texts and writes target/NAME.png. Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : ServerTest() {
    @Test
    fun start() {
        // With no -Dscreen the site screen opens. An unknown name fails the run with
        // IllegalArgumentException before any activity starts.
        val screen = System.getProperty("screen") ?: "site"
        val app = RuntimeEnvironment.getApplication()
        val intent: Intent = when (screen) {
            "site" -> Intent(app, WorkPlaceDetailsActivity::class.java).putExtra("SITE_ID", System.getProperty("site", "1"))
            "search" -> Intent(app, SearchActivity::class.java)
                .also { SharePreferencesUtil.putString(app, "USER_USER_ID", System.getProperty("user", "u1")) }
            "shop" -> Intent(app, OpenShopActivity::class.java).putExtra("OPEN_SHOP_SUPPLIER", "1")
                .also { SharePreferencesUtil.putString(app, "USER_STORE_ID", System.getProperty("store", "-1")) }
            "goods", "spike" -> goodsIntent(System.getProperty("goods", if (screen == "goods") "101" else "102"),
                System.getProperty("ga", if (screen == "goods") "" else "1"))
            "order" -> {
                SharePreferencesUtil.putString(app, "USER_USER_ID", "1")
                orderIntent(sampleCart(server.data, "101" to 2, "102" to 1, "201" to 10))
            }
            else -> throw IllegalArgumentException("unknown screen $screen")
        }
        // The class comes from the intent's component, so one line serves every branch. setup()
        // drives create, start and resume before get() returns the activity.
        val activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // lets the image loads from the server finish
        repeat(20) { shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(100) } }
        val root = activity.window.decorView
        printTexts(root)
        // A view that was never laid out reports a width or height of 0, and createBitmap rejects
        // a zero size, so each is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/$screen.png")
    }

    private fun printTexts(view: View) {
        // An invisible or gone view returns before its children are visited, so texts under a
        // hidden parent are never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
