/*
 * Binds one site-log entry per row: text fields, a formatted time, an avatar, and a nested
 * three-column grid of that entry's photos. Each bind builds a fresh WorkPlaceImgAdapter for the
 * row, gives it the entry's image_url list and registers a tap callback. The inner adapter reports
 * the tapped index back, and the outer callback opens LagePhotoActivity with the whole list and
 * that index.
 */
package com.tallafen.banji.adapter

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallafen.banji.activity.LagePhotoActivity
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.bean.SiteLiveList
import com.tallafen.banji.utils.TimeUtils
import com.bumptech.glide.Glide
import com.sj.xd.R
import java.io.Serializable

class WorkPlaceContentAdapter(context: Context) :
    CommonAdapter<SiteLiveList>(context) {
    override fun itemLayoutId(): Int = com.tallafen.banji.R.layout.item_work_place_content_list_layout


    override fun convert(holder: ViewHolder?, t: SiteLiveList?, position: Int) {
        if (holder == null || t == null) {
            return
        }
        holder.setText(R.id.tv_content, t.describe)
        holder.setText(R.id.tv_name, t.name)
        // ctime is treated as seconds and scaled to milliseconds for the formatter, so a ctime of
        // 1700 becomes 1700000 ms.
        holder.setText(
            R.id.tv_time,
            TimeUtils.milliseconds2String(t.ctime * 1000, TimeUtils.REFUND_SDF)
        )
        Glide.with(mContext).load(t.avtar).into(holder.getView(R.id.iv_img) as ImageView)

        // A new grid adapter is made on every bind, so a recycled row never keeps the previous
        // entry's images or click target.
        val mAdapter = WorkPlaceImgAdapter(mContext)
        val recyclerView = holder.getView(R.id.rv_list) as RecyclerView
        recyclerView.apply {
            adapter = mAdapter
            layoutManager = GridLayoutManager(mContext, 3)
            // Nested scrolling is off so the grid does not scroll on its own inside the outer
            // list.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
        mAdapter.setDataList(t.image_url)
        // Opens the full-size photo viewer at the tapped image
        mAdapter.workPlaceImgClick {
            mContext.apply {
                var intent = Intent(
                    mContext,
                    LagePhotoActivity::class.java
                )
                intent.putExtra(
                    "photo_data",
                    t.image_url as Serializable
                )
                // it is the index reported by WorkPlaceImgAdapter, which the viewer gets as the
                // starting photo.
                intent.putExtra("position", it)
                startActivity(intent)
            }
        }


    }


    inner class WorkPlaceImgAdapter(context: Context) :
        CommonAdapter<String>(context) {
        override fun itemLayoutId(): Int = com.tallafen.banji.R.layout.item_work_palce_img_list_layout
        /**
         * Stays null until workPlaceImgClick is called, so taps before that do nothing.
         */
        private var workPlaceImgClick: ((Int) -> Unit)? = null

        fun workPlaceImgClick(workPlaceImgClick: (Int) -> Unit) {
            this.workPlaceImgClick = workPlaceImgClick
        }

        override fun convert(holder: ViewHolder?, t: String?, position: Int) {
            if (holder == null || t == null) {
                return
            }
            Glide.with(mContext).load(t).into(holder.getView(R.id.iv_img) as ImageView)
            (holder.getView(R.id.iv_img) as ImageView).setOnClickListener {
                // Reports the position this bind received, captured when the listener was set.
                workPlaceImgClick?.invoke(position)
            }
        }
    }

}
