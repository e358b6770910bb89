/*
 * One search record: its id and its text, both empty until filled.
 */
package com.tallafen.banji.bean

/** 一条搜索记录 (历史或热门) */
class SearchHistoryData {
    var id: String = ""
    var content: String = ""
}
