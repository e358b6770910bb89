/*
 * Robolectric tests of the search page, which hands the chosen text back to its caller. open
 * stores the user id under USER_USER_ID, builds the activity through resume and drains the main
 * looper so posted work has landed before anything is read. tags reads a flow row's texts, tag
 * fetches one of its views to tap, and result checks that the page finished with RESULT_OK and
 * returns its SEARCH_STR extra. Tests whose effect should last open a second page afterwards to
 * see the change still there.
 */
package com.tallafen.banji

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tallafen.banji.activity.SearchActivity
import com.tallafen.banji.bean.SearchHistoryData
import com.tallafen.banji.fragment.BaseSearchFragment
import com.tallafen.banji.listener.SearchManagerListener
import com.tallafen.banji.utils.SharePreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SearchTest : ServerTest() {
    /**
     * The default user "u1" has history; open("") stands for no signed-in user.
     */
    private fun open(user: String = "u1"): SearchActivity {
        SharePreferencesUtil.putString(RuntimeEnvironment.getApplication(), "USER_USER_ID", user)
        // Without this idle, the flow rows could still be empty when a test reads them.
        return Robolectric.buildActivity(SearchActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun tag(a: Activity, id: Int, i: Int) = a.findViewById<ViewGroup>(id).getChildAt(i)

    /**
     * Each child is cast to TextView, so a child of any other type fails the test with
     * ClassCastException.
     */
    private fun tags(a: Activity, id: Int) =
        a.findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }

    /**
     * Call only after the action that closes the page; the idle first runs whatever the tap
     * posted, so the finish and result are set.
     */
    private fun result(a: Activity): String? {
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        return shadowOf(a).resultIntent.getStringExtra(SearchActivity.SEARCH_STR)
    }

    @Test
    fun historyOfSignedInUserAndHotTagsShown() {
        val a = open()
        assertEquals(listOf("实木餐桌", "布艺沙发", "吸顶灯"), tags(a, R.id.tag_flow_search_history))
        assertEquals(listOf("乳胶漆", "智能马桶"), tags(a, R.id.tag_flow_search_hot))
        // A second page opened with an empty user id shows no history at all.
        assertEquals(emptyList<String>(), tags(open(""), R.id.tag_flow_search_history))
    }

    @Test
    fun searchButtonHandsBackTheText() {
        val a = open()
        a.findViewById<EditText>(R.id.et_search).setText("衣柜")
        a.findViewById<View>(R.id.tv_search_btn).performClick()
        assertEquals("衣柜", result(a))
    }

    /** Which listener callbacks the search page's fragment makes; each still reaches the page's own listener. */
    private fun callbacks(a: SearchActivity) = mutableListOf<String>().also { calls ->
        val field = BaseSearchFragment::class.java.getDeclaredField("searchManagerListener").apply { isAccessible = true }
        // single() throws unless the page holds exactly one fragment, so this also checks that.
        val fragment = a.supportFragmentManager.fragments.single()
        val listener = field.get(fragment)
        // The proxy records each method name and then forwards the call to the original listener,
        // so the page still behaves as usual; Proxy passes null args for methods without
        // parameters, hence orEmpty.
        field.set(fragment, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SearchManagerListener::class.java)) { _, method, args ->
            calls += method.name
            method.invoke(listener, *args.orEmpty())
        })
    }

    @Test
    fun tappedTagHandsBackItsText() {
        for ((id, text, callback) in listOf(Triple(R.id.tag_flow_search_history, "布艺沙发", "onHistorySearch"),
            Triple(R.id.tag_flow_search_hot, "智能马桶", "onHotSearch"))) {
            val a = open()
            val calls = callbacks(a)
            // Index 1 is the second tag: "布艺沙发" in history, "智能马桶" in hot.
            tag(a, id, 1).performClick()
            assertEquals(text, result(a))
            // Exactly one callback: a history tap must not also report a hot search, nor the
            // reverse.
            assertEquals(listOf(callback), calls)
        }
    }

    @Test
    fun clearAllEmptiesHistory() {
        open().apply { findViewById<View>(R.id.iv_delete).performClick() }.also { shadowOf(Looper.getMainLooper()).idle() }
            .let { assertEquals(emptyList<String>(), tags(it, R.id.tag_flow_search_history)) }
        // A fresh page still shows no history, so the clearing lasts past the first page.
        assertEquals(emptyList<String>(), tags(open(), R.id.tag_flow_search_history))
    }

    @Test
    fun longPressConfirmDeletesThatEntryOnly() {
        val a = open()
        // Long-pressing the second entry opens a confirm dialog; its positive button deletes only
        // that entry, leaving the first and third.
        tag(a, R.id.tag_flow_search_history, 1).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("实木餐桌", "吸顶灯"), tags(a, R.id.tag_flow_search_history))
        // The deletion also shows on a newly opened page.
        assertEquals(listOf("实木餐桌", "吸顶灯"), tags(open(), R.id.tag_flow_search_history))
    }

    @Test
    fun historyListSetLaterIsShown() {
        // An empty user id starts with no history, so only the list set next can appear.
        val a = open("")
        (a.supportFragmentManager.fragments.single() as BaseSearchFragment).setHistoryList(mutableListOf(SearchHistoryData().apply { content = "衣柜" }))
        assertEquals(listOf("衣柜"), tags(a, R.id.tag_flow_search_history))
    }

    @Test
    fun keyboardSearchRecordsThenRuns() {
        val a = open()
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        a.findViewById<EditText>(R.id.et_search).apply { setText("衣柜") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("衣柜", result(a))
        // The searched text heads the history of a new page.
        assertEquals("衣柜", tags(open(), R.id.tag_flow_search_history)[0])
    }
}
