/*
 * Hosts GoodsSearchFragment in fl_search; the activity itself supplies only the layout and the
 * result key.
 */
package com.tallafen.banji.activity

import com.tallafen.banji.R
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseActivity
import com.tallafen.banji.fragment.GoodsSearchFragment

/** 搜索页: 承载 GoodsSearchFragment, 选定的搜索词以 SEARCH_STR 作为结果返回 */
class SearchActivity : BaseActivity<BasePresenter>() {
    companion object {
        const val SEARCH_STR = "SEARCH_STR"
    }

    override fun getLayoutId() = R.layout.app_activity_search

    override fun initView() {
        // A new fragment replaces whatever fl_search holds each time initView runs.
        supportFragmentManager.beginTransaction().replace(R.id.fl_search, GoodsSearchFragment()).commit()
    }

    override fun initData() {}
}
