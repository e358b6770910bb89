/*
 * Shows a goods poster (image, name and price) from extras set by intentActivity. A tap on tv_save
 * draws the laid-out poster view into a bitmap and writes it as a PNG in the app's external
 * pictures folder.
 */
package com.tallafen.banji.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tallafen.banji.R
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.GoodsDetailsData
import com.tallafen.banji.utils.StringUtil
import com.tallafen.banji.utils.spanMoneySize
import java.io.File

/**
 * 分享海报: the goods' image, name and price on one card; saving writes the card as a PNG file.
 */
class ShopSharePosterActivity : BaseTitleActivity<BasePresenter>() {
    companion object {
        /**
         * The price is min_price when checkStringBlankDouble gives a nonzero value for it, else
         * sale_price; for example, a min_price of "0" sends sale_price. A goods item with no
         * images sends a null image.
         */
        fun intentActivity(activity: Activity, data: GoodsDetailsData, type: Int) =
            activity.startActivity(Intent(activity, ShopSharePosterActivity::class.java)
                .putExtra("img", data.img_list.getOrNull(0))
                .putExtra("name", data.goods_name)
                .putExtra("price", if (StringUtil.checkStringBlankDouble(data.min_price) != 0.0) data.min_price else data.sale_price)
                .putExtra("goods_id", data.goods_id.toString()))
    }

    override fun getContentView() = R.layout.app_activity_shop_share_poster

    override fun initView() {
        setHeadTitle(getString(R.string.share_poster_str))
        Glide.with(this).load(intent.getStringExtra("img")).into(findViewById(R.id.iv_poster_img))
        findViewById<TextView>(R.id.tv_poster_name).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_poster_price).text = spanMoneySize(this, "¥" + intent.getStringExtra("price"), 20)
    }

    override fun initData() {}

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val poster = findViewById<View>(R.id.ll_poster)
            // Sized from the poster view's current width and height, so it matches what is on
            // screen.
            val bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888)
            poster.draw(Canvas(bitmap))
            // Named by goods id, e.g. poster_12.png, so saving the same goods again overwrites the
            // file.
            val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "poster_${intent.getStringExtra("goods_id")}.png")
            // use closes the stream even if compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            showToast("海报已保存到${file.path}")
        }
    }
}
