/*
 * Holds one selected product model in the cart and exposes it through the BaseOrderGoodsPayBean
 * accessors, so order and payment code can read name, attribute names, quantity, images and price
 * in one shape. The quantity is sale_num as text, so 2.0 gives "2.0". The reported total is
 * show_price, not total_price.
 */
package com.tallafen.banji.bean

import com.tallafen.banji.bean.goods.AttrShopCarData
import java.io.Serializable

/**
 *已选产品 型号 信息
 */

data class ShopCarGoods(
    var brand_name: String,
    var erection: Int,
    var erection_price: Double,
    var free_shipping: Int,
    var goods_id: String,
    var goods_name: String,
    var img_list: List<String>,
    var is_gift: Int,
    var item_id: String,
    var model: String,
    var sale_num: Double,
    var show_price: String,
    var specification: String,
    var total_price: Double,
    var total_erection: Double,
    var num: String,
    var store_id: String,
    var isSelect: Boolean,
    var sale_price: String,
    /**是否根据包装 卖出 1.是 0.否*/
    val sale_by_package: Int,
    val discount: String,//购物车折扣率 0-my_discount 1-discount
    val price_attr: List<AttrShopCarData>) : BaseOrderGoodsPayBean(),
    Serializable {
    /**
     * 商品名称
     */
    override fun getGoodsName(): String = goods_name

    /**
     * 商品属性规格名称
     */
    override fun getAttrName(): List<String> = price_attr.toMutableList().let { list ->
        val li = mutableListOf<String>()
        // Collects each attribute's unit_name in price_attr order, so an empty price_attr gives an
        // empty list.
        list.forEach {
            li.add(it.unit_name)
        }
        return@let li
    }

    /**
     * 商品属性规格数量
     */
    override fun getSaleNum(): String = sale_num.toString()

    /**
     * 商品规格图片
     */
    override fun getImageList(): List<String> = img_list

    /**
     * 总金额
     */
    override fun getTotalPrice(): String = show_price
}
