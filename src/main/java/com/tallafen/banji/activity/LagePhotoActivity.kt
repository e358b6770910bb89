/*
 * Shows a list of photos in a ViewPager2 whose adapter is built in code, one full-screen ImageView
 * per page loaded by Glide. initView sets the adapter before initData registers the page label and
 * jumps to the start page, which is the order BaseActivity.onCreate calls them in.
 */
package com.tallafen.banji.activity

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.tallafen.banji.R
import com.tallafen.banji.base.BaseActivity
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.bean.GoodsDetailsDescImg

/**
 * Full-size photo viewer: pages through "photo_data" (image urls, or goods detail images) from
 * "position"; a tap closes it.
 */
class LagePhotoActivity : BaseActivity<BasePresenter>() {
    /**
     * Computed on first use; a missing or non-list extra gives an empty list, and items other than
     * detail images are shown by their toString, so a url string stays as it is.
     */
    private val photos by lazy {
        (intent.getSerializableExtra("photo_data") as? List<*>).orEmpty().map {
            if (it is GoodsDetailsDescImg) it.img_url else it.toString()
        }
    }

    override fun getLayoutId() = R.layout.app_activity_lage_photo

    override fun initView() {
        findViewById<ViewPager2>(R.id.vp_photo).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setOnClickListener { finish() }
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(this@LagePhotoActivity).load(photos[position]).into(holder.itemView as ImageView)
            }

            override fun getItemCount() = photos.size
        }
    }

    override fun initData() {
        val pager = findViewById<ViewPager2>(R.id.vp_photo)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The label is 1-based: page index 2 of 5 shows "3/5".
                findViewById<TextView>(R.id.tv_index).text = "${position + 1}/${photos.size}"
            }
        })
        // Jumps without animation; the callback is registered first so that this jump also updates
        // the label.
        pager.setCurrentItem(intent.getIntExtra("position", 0), false)
    }
}
