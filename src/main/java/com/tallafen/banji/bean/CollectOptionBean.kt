/*
 * The answer to adding a collection; data.collection_id is the id that deleting it later takes.
 */
package com.tallafen.banji.bean

data class CollectOptionBean(val data: Data?) : BaseBean() {
    data class Data(val collection_id: String)
}
