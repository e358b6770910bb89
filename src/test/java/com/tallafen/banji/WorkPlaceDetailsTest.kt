/*
 * Robolectric test of the work site page opened with SITE_ID "1". Its nested RecyclerViews share
 * the id rv_list at each level: stages, the posts within a stage, and the images within a post. A
 * tap on an image starts the photo page, which the test builds itself from the captured intent.
 */
package com.tallafen.banji

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.tallafen.banji.activity.LagePhotoActivity
import com.tallafen.banji.activity.WorkPlaceDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkPlaceDetailsTest : ServerTest() {
    @Test
    fun stagesPostsAndImageTap() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WorkPlaceDetailsActivity::class.java).putExtra("SITE_ID", "1")
        val activity = Robolectric.buildActivity(WorkPlaceDetailsActivity::class.java, intent).setup().get()
        val stages = activity.findViewById<RecyclerView>(R.id.rv_list)
        // Three stages in the adapter, though getChildAt reaches only views laid out, so just the
        // first two titles are read.
        assertEquals(3, stages.adapter!!.itemCount)
        assertEquals(listOf("开工", "水电"), (0 until 2).map {
            stages.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString()
        })
        val posts = stages.getChildAt(1).findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(2, posts.childCount)
        assertEquals("李师傅", posts.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())
        // The expected time is formatted with the same pattern in the default time zone, so the
        // check holds in any zone.
        assertEquals(java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(1700600000000L)),
            posts.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.toString())

        // Path: stage 0, its post list, post 0, that post's image list.
        val images = stages.getChildAt(0).findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).findViewById<RecyclerView>(R.id.rv_list)
        // The third image; the intent must carry its zero-based position 2.
        images.getChildAt(2).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(LagePhotoActivity::class.java.name, opened.component?.className)
        assertEquals(2, opened.getIntExtra("position", -1))
        // Robolectric only records started activities, so the photo page is built here from that
        // intent; position 2 is expected to read one-based as 3 of 4.
        val photo = Robolectric.buildActivity(LagePhotoActivity::class.java, opened).setup().get()
        assertEquals("3/4", photo.findViewById<TextView>(R.id.tv_index).text.toString())
    }
}
