/*
 * Loads url into the image view through Glide, bound to the view's context.
 */
package com.tallafen.banji.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadUrl(url: String?) {
    Glide.with(context).load(url).into(this)
}
