/*
 * An abstract view of one goods line for payment: name, attributes, quantity, images and total
 * price.
 */
package com.tallafen.banji.bean

abstract class BaseOrderGoodsPayBean {
    abstract fun getGoodsName(): String
    abstract fun getAttrName(): List<String>
    abstract fun getSaleNum(): String
    abstract fun getImageList(): List<String>
    abstract fun getTotalPrice(): String
}
