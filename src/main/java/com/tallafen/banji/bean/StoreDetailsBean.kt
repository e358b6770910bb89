/*
 * The answer to a store details request, with the StoreData block in data.
 */
package com.tallafen.banji.bean

data class StoreDetailsBean(val data: StoreData?) : BaseBean()
