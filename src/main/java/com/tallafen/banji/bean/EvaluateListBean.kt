/*
 * The answer to one goods comment page: the paging flag has_next, the total count, rates and
 * scores as strings, and this page's comments in result.
 */
package com.tallafen.banji.bean

data class EvaluateListBean(val data: Data?) : BaseBean() {
    data class Data(
        val has_next: Boolean,
        val total_num: Int,
        val good_rate: String,
        val bad_rate: String,
        val score: String,
        val product_score: String,
        val service_score: String,
        val delivery_score: String,
        val result: List<Evaluate>
    )

    /** One comment. */
    data class Evaluate(val nick_name: String, val avatar: String, val content: String, val create_time: String)
}
