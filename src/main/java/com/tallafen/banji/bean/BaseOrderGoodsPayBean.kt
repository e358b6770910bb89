package com.tallafen.banji.bean

/** What the order and pay screens show of one goods item. */
abstract class BaseOrderGoodsPayBean {
    abstract fun getGoodsName(): String
    abstract fun getAttrName(): List<String>
    abstract fun getSaleNum(): String
    abstract fun getImageList(): List<String>
    abstract fun getTotalPrice(): String
}
