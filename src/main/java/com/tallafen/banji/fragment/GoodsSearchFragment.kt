/*
 * Loads hot terms at start and saves a term typed with the keyboard's search action to history.
 * However a term is chosen, by typing or from a history or hot tag, the fragment ends its host
 * activity with that term.
 */
package com.tallafen.banji.fragment

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.tallafen.banji.R
import com.tallafen.banji.activity.SearchActivity
import com.tallafen.banji.annotation.SEARCH
import com.tallafen.banji.bean.SearchHistoryBean
import com.tallafen.banji.bean.SearchHistoryData
import com.tallafen.banji.listener.SearchManagerListener

/** 商品搜索: 历史与热门标签, 选定的搜索词作为结果交回打开搜索的页面 */
class GoodsSearchFragment : BaseSearchFragment() {
    override fun isHotShow() = true

    /**
     * Returns a new empty list, so no history tags come from here.
     */
    override fun getHistoryList(): MutableList<SearchHistoryData> = mutableListOf()

    override fun getSearchType() = SEARCH.GOODS

    override fun initSearchData() {
        presenter.getHotSearch(getSearchType())
        // Needs the fragment's view to be created already; the listener returns true, consuming
        // the event, only for the search action, which is also the only time the typed text is
        // saved.
        view!!.findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) presenter.addSearch(v.text.toString(), getSearchType()) }
        }
    }

    override fun hotSearchSuccess(searchHistoryBean: SearchHistoryBean) {
        setHotList(searchHistoryBean.data)
    }

    override fun getListener() = object : SearchManagerListener {
        override fun onEditSearch(searchStr: String) = back(searchStr)
        override fun onHistorySearch(searchStr: String?, s_id: String) = back(searchStr)
        override fun onHotSearch(searchStr: String?, s_id: String) = back(searchStr)
    }

    /**
     * Every listener path ends here: it sets RESULT_OK with the term under
     * SearchActivity.SEARCH_STR, a null term included, then finishes the activity.
     */
    private fun back(searchStr: String?) = targetActivity.run {
        setResult(Activity.RESULT_OK, Intent().putExtra(SearchActivity.SEARCH_STR, searchStr))
        finish()
    }
}
