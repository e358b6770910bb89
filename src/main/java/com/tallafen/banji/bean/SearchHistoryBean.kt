/*
 * Search records answer; data stays an empty mutable list when the answer omits it.
 */
package com.tallafen.banji.bean

class SearchHistoryBean : BaseBean() {
    var data: MutableList<SearchHistoryData> = mutableListOf()
}
