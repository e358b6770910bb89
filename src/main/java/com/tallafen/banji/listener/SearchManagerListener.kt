/*
 * Gives the three ways a term is chosen: typed, from history, or from hot tags.
 */
package com.tallafen.banji.listener

/** 搜索页选定的搜索词交给打开搜索的一方 */
interface SearchManagerListener {
    fun onEditSearch(searchStr: String)
    fun onHistorySearch(searchStr: String?, s_id: String)
    fun onHotSearch(searchStr: String?, s_id: String)
}
