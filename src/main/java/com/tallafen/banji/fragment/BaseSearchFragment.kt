/*
 * Base search screen that shows history tags and, when the subclass enables it, hot tags in flow
 * layouts, and passes taps and the search button to a SearchManagerListener. initView reads the
 * subclass's history list, hot flag and search type, and builds the adapters. initData creates the
 * presenter and asks for history only when a user id is stored. Presenter callbacks then add to,
 * clear or trim the shared historyList and refresh the history adapter. SEARCH_DELETE_TYPE and
 * searchTagPosition carry the pending delete's kind and index from the click to
 * deleteSearchSuccess.
 */
package com.tallafen.banji.fragment

import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.EditText

import butterknife.OnClick

import com.tallafen.banji.R
import com.tallafen.banji.adapter.SearchTagAdapter
import com.tallafen.banji.annotation.SEARCH
import com.tallafen.banji.base.BaseFragment
import com.tallafen.banji.bean.SearchHistoryBean
import com.tallafen.banji.bean.SearchHistoryData
import com.tallafen.banji.contract.SearchManagerContract
import com.tallafen.banji.listener.SearchManagerListener
import com.tallafen.banji.listener.SearchTagSelectListener
import com.tallafen.banji.presenter.SearchManagerPresenter
import com.tallafen.banji.utils.DialogUtils
import com.tallafen.banji.utils.SharePreferencesUtil
import com.tallafen.banji.utils.StringUtil
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.Objects

abstract class BaseSearchFragment : BaseFragment<SearchManagerContract.SearchManagerPresenter>(), SearchManagerContract.SearchManagerView<SearchManagerContract.SearchManagerPresenter>, SearchTagSelectListener {
    private val SEARCH_KEY = "Search"
    @SEARCH
    private var SEARCH_TYPE = "goods"
    private var SEARCH_DELETE_TYPE = 0//0 清空全部历史，1 删除单条
    private var historyList: MutableList<SearchHistoryData>? = null
    /**
     * The history adapter reads the list through a lambda, so swapping the reference and notifying
     * is enough to show the new list.
     */
    fun setHistoryList(historyList: MutableList<SearchHistoryData>?) {
        this.historyList = historyList
        historyTagAdapter?.notifyDataChanged()
    }

    fun getSaveHistoryList() = historyList
    private var hotList: MutableList<SearchHistoryData>? = null
    fun getHotList() = hotList
    /**
     * The hot adapter exists only if initView found isHotShow true. Otherwise the list is stored,
     * nothing redraws, and an error is logged.
     */
    fun setHotList(hotList: MutableList<SearchHistoryData>?) {
        this.hotList = hotList
        if (isHotShow) {
            hotTagAdapter?.notifyDataChanged()
        } else {
            Log.e(this.javaClass.simpleName, "初始化时将isHotShow返回true")
        }
    }

    private var isHotShow = false

    abstract fun isHotShow(): Boolean

    abstract fun getHistoryList(): MutableList<SearchHistoryData>

    /**
     * 获取搜索类型
     */
    @SEARCH
    abstract fun getSearchType(): String

    private var historyTagAdapter: SearchTagAdapter? = null
    private var hotTagAdapter: SearchTagAdapter? = null


    private var tagFlowSearchHot: TagFlowLayout? = null

    /**
     * loadData
     */
    override fun initData() {
        presenter = SearchManagerPresenter(this)
        if (!StringUtil.isBlank(SharePreferencesUtil.getString(mContext, "USER_USER_ID"))) {
            // SEARCH_TYPE is whatever initView set from getSearchType, or "goods" if initView has
            // not yet run.
            presenter.getSearchList(SEARCH_TYPE)
        }
        initSearchData()
    }

    abstract fun initSearchData()

    override fun initView(view: View) {
        historyList = getHistoryList()
        isHotShow = isHotShow()
        SEARCH_TYPE = getSearchType()
        Objects.requireNonNull(historyList, "历史数据集合不能为空")
        // A lambda instead of the list lets setHistoryList replace the list without rebuilding the
        // adapter, and tag 0 marks these tags as history for onSelector.
        historyTagAdapter = SearchTagAdapter({ historyList }, targetActivity, 0).apply {
            setSearchSelectListener(this@BaseSearchFragment)
        }

        val tagFlowLayout = this.view.findViewById<TagFlowLayout>(R.id.tag_flow_search_history)
        tagFlowLayout.adapter = historyTagAdapter

        if (isHotShow) {
            initHotView()
        }
        searchManagerListener = getListener()
    }

    private fun initHotView() {
        // The hot section sits in a ViewStub and is inflated only here, once, from initView.
        val vs_layout = view.findViewById<ViewStub>(R.id.vs_search_hot_layout)
        val inflate = vs_layout.inflate()
        tagFlowSearchHot = inflate.findViewById(R.id.tag_flow_search_hot)
        hotTagAdapter = SearchTagAdapter({ hotList }, targetActivity, 1).apply {
            setSearchSelectListener(this@BaseSearchFragment)
        }
        tagFlowSearchHot?.adapter = hotTagAdapter
    }

    private var searchManagerListener: SearchManagerListener? = null

    abstract fun getListener(): SearchManagerListener

    override fun getLayoutId() = R.layout.app_fragment_search_layout
    fun getDataSpKey(): String {
        // Example: in a subclass named GoodsSearchFragment this gives
        // "SearchGoodsSearchFragmentUSER_USER_ID". The literal text is appended, not the stored
        // user id.
        return SEARCH_KEY + javaClass.simpleName + "USER_USER_ID"
    }

    /**
     * 使输入框问题提示文字成为传入的标题
     */
    protected fun setEditHintTitle(hintTitle: String) {
        var et_search = view.findViewById<EditText>(R.id.et_search)
        et_search.hint = hintTitle
    }

    @OnClick(R.id.iv_delete, R.id.tv_search_btn)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_delete -> {
                SEARCH_DELETE_TYPE = 0
                // "-1" with the type asks the presenter to clear all history of this type, and
                // type 0 makes deleteSearchSuccess clear the local list.
                presenter.deleteSearch("-1", SEARCH_TYPE)
            }
            R.id.tv_search_btn -> {
                val et_search = this.view.findViewById<EditText>(R.id.et_search)
                searchManagerListener?.onEditSearch(et_search.text.toString())
            }
        }
    }

    /**
     * 长按删除的搜索记录位置
     */
    private var searchTagPosition = 0

    override fun onSelector(searchStr: String?, view: View?, tag: Int, s_id: String) {
        when (tag) {
            0 -> {
                searchManagerListener?.onHistorySearch(searchStr, s_id)
            }
            1 -> {
                searchManagerListener?.onHotSearch(searchStr, s_id)
            }
        }
    }

    override fun onLongSelector(searchStr: String?, view: View?, tag: Int, s_id: String) {
        DialogUtils.showDeleteDialog(this, "是否删除该条记录") { view ->
            searchTagPosition = historyList!!.indexOfFirst { it.id == s_id }
            SEARCH_DELETE_TYPE = 1
            presenter.deleteSearch(s_id, "")
        }
    }

    override fun deleteSearchSuccess() {
        // Uses whichever delete kind the most recent request stored.
        when (SEARCH_DELETE_TYPE) {
            0 -> {
                historyList!!.clear()
            }
            1 -> {
                historyList!!.removeAt(searchTagPosition)
            }
        }
        historyTagAdapter?.notifyDataChanged()
    }

    override fun searchListSuccess(searchHistoryBean: SearchHistoryBean) {
        // Appends server results to whatever history the subclass already supplied, with no
        // duplicate filtering.
        historyList!!.addAll(searchHistoryBean.data)

        historyTagAdapter?.notifyDataChanged()
    }

    override fun searchAddSuccess() {
        // After a term is saved, the current box text is passed to the listener again as a search.
        var et_search = view.findViewById<EditText>(R.id.et_search)

        searchManagerListener?.onEditSearch(et_search.text.toString())

    }
}
