/*
 * Fetches "site/live" for the "SITE_ID" extra and shows the reply's data in a vertical list bound
 * by WorkPlaceDetailsAdapter. initView attaches the adapter before initData starts the request,
 * matching the order in BaseActivity.onCreate.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallafen.banji.R
import com.tallafen.banji.adapter.WorkPlaceDetailsAdapter
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.SiteLiveBean
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager

/**
 * 工地进度: the stages of one construction site ("SITE_ID"), each with its posts.
 */
class WorkPlaceDetailsActivity : BaseTitleActivity<BasePresenter>() {
    /**
     * Created on first use in initView and shared with the request callback.
     */
    private val mAdapter by lazy { WorkPlaceDetailsAdapter(this) }

    companion object {
        /**
         * The site id is the only thing passed; a missing one is sent as an empty string.
         */
        fun intentActivity(context: Context, siteId: String) =
            context.startActivity(Intent(context, WorkPlaceDetailsActivity::class.java).putExtra("SITE_ID", siteId))
    }

    override fun getContentView() = R.layout.app_activity_work_place_details

    override fun initView() {
        setHeadTitle(getString(R.string.work_place_details_str))
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@WorkPlaceDetailsActivity)
            adapter = mAdapter
        }
    }

    override fun initData() {
        RetrofitManager.get("site/live", mapOf("site_id" to (intent.getStringExtra("SITE_ID") ?: "")),
            object : ComResultListener<SiteLiveBean>(this) {
                // setDataList replaces the rows; null data clears them.
                override fun success(result: SiteLiveBean?) = mAdapter.setDataList(result?.data)
            })
    }
}
