/*
 * Starts an external video player for a video URL.
 */
package com.tallafen.banji.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.app.ActivityOptionsCompat

object JumpUtils {
    /** Hands the video to the system player, opening from the tapped view. */
    fun goToVideoPickPlayer(activity: Activity, view: View, imageUrl: String, videoUrl: String, title: String) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), "video/*").putExtra(Intent.EXTRA_TITLE, title)
        activity.startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle())
    }
}
