/*
 * Defines a search page's calls for history, hot terms, adding and deleting records by type, and
 * the matching view callbacks, each made after a code-200 answer.
 */
package com.tallafen.banji.contract

import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseView
import com.tallafen.banji.bean.SearchHistoryBean

interface SearchManagerContract {
    interface SearchManagerView<P : BasePresenter> : BaseView<P> {
        /**
         * SearchManagerPresenter hands these callbacks an empty SearchHistoryBean instead of null.
         */
        fun searchListSuccess(searchHistoryBean: SearchHistoryBean)
        fun searchAddSuccess()
        fun deleteSearchSuccess()
        fun hotSearchSuccess(searchHistoryBean: SearchHistoryBean)
    }

    interface SearchManagerPresenter : BasePresenter {
        fun getSearchList(type: String)
        fun addSearch(content: String, type: String)
        /** id 为 "-1" 时清空该类型的全部历史 */
        fun deleteSearch(id: String, type: String)
        fun getHotSearch(type: String)
    }
}
