/*
 * Limits string parameters marked with it to the listed search type keys; the check applies in
 * source only.
 */
package com.tallafen.banji.annotation

import androidx.annotation.StringDef

/** 搜索类型: 同一类型的搜索共用一份历史记录 */
@StringDef(SEARCH.GOODS)
@Retention(AnnotationRetention.SOURCE)
annotation class SEARCH {
    companion object {
        const val GOODS = "goods"
    }
}
