package com.tallafen.banji.listener

import android.view.View

/** 搜索标签的点击与长按; tag 区分标签组, s_id 为记录 id */
interface SearchTagSelectListener {
    fun onSelector(searchStr: String?, view: View?, tag: Int, s_id: String)
    fun onLongSelector(searchStr: String?, view: View?, tag: Int, s_id: String)
}
