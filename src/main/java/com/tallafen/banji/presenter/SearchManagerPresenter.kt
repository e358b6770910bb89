/*
 * Sends a search page's history, hot term, add and delete requests for one search type and reports
 * each answer to SearchManagerView.
 */
package com.tallafen.banji.presenter

import com.tallafen.banji.bean.BaseBean
import com.tallafen.banji.bean.SearchHistoryBean
import com.tallafen.banji.contract.SearchManagerContract
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.netService.RetrofitManager
import com.tallafen.banji.utils.SharePreferencesUtil

class SearchManagerPresenter(val view: SearchManagerContract.SearchManagerView<SearchManagerContract.SearchManagerPresenter>) :
    SearchManagerContract.SearchManagerPresenter {
    /**
     * Read anew from SharePreferencesUtil for each request, so it follows the stored user.
     */
    private val userId get() = SharePreferencesUtil.getString(view.targetActivity, "USER_USER_ID")

    override fun getSearchList(type: String) =
        RetrofitManager.get("search/history", mapOf("user_id" to userId, "type" to type), object : ComResultListener<SearchHistoryBean>(view) {
            // A null answer becomes an empty SearchHistoryBean, so the view gets a bean and not
            // null.
            override fun success(result: SearchHistoryBean?) = view.searchListSuccess(result ?: SearchHistoryBean())
        })

    override fun addSearch(content: String, type: String) =
        RetrofitManager.post("search/add", mapOf("user_id" to userId, "type" to type, "content" to content), object : ComResultListener<BaseBean>(view) {
            override fun success(result: BaseBean?) = view.searchAddSuccess()
        })

    override fun deleteSearch(id: String, type: String) =
        RetrofitManager.delete("search/delete", mapOf("user_id" to userId, "id" to id, "type" to type), object : ComResultListener<BaseBean>(view) {
            override fun success(result: BaseBean?) = view.deleteSearchSuccess()
        })

    override fun getHotSearch(type: String) =
        RetrofitManager.get("search/hot", mapOf("type" to type), object : ComResultListener<SearchHistoryBean>(view) {
            override fun success(result: SearchHistoryBean?) = view.hotSearchSuccess(result ?: SearchHistoryBean())
        })
}
