/*
 * Fetches a flash-sale goods item's details, lists its attribute groups and keeps one chosen
 * attribute per group. When every group has a choice, the matching flash-sale spec sets the price
 * and is checked against stock on confirm. Callers set goodsId, gaId, optionType and the starting
 * quantity, then call loadAttrData, which shows the sheet after loading, or at once when the same
 * goods was loaded before. Close and confirm both report the chosen names through the dismiss
 * callback.
 */
package com.tallafen.banji.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.base.Viewable
import com.tallafen.banji.bean.GoodsDetailsBean
import com.tallafen.banji.bean.GoodsDetailsData
import com.tallafen.banji.bean.SecKillAttr
import com.tallafen.banji.bean.SecKillParams
import com.tallafen.banji.bean.goods.AttrDictData
import com.tallafen.banji.common.MainService
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.utils.StringUtil
import com.tallafen.banji.utils.spanMoneySize
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * des:秒杀商品属性选择，每组选一个属性，选全后对应的秒杀规格给出价格和库存
 */
class SpikeGoodsAttrSelectDialog(val viewable: Viewable) : BottomSheetDialog(viewable.getTargetActivity(), R.style.BottomSheetDialog) {
    private val mainService by lazy { MainService(viewable) }
    private val mAdapter by lazy { SpikeAttrAdapter(context) }
    private var goodsId: String? = null
    private var gaId = ""
    /**
     * Key of the last successful load, goodsId followed by gaId; a match skips the request and
     * reshows the previous state.
     */
    private var loadedKey = ""
    /**
     * Only 2 makes confirm call spikeCallBack.
     */
    private var optionType = 0
    /**
     * Starting quantity applied on each fresh load.
     */
    private var inputNum = 1
    /**
     * Current quantity; the minus button stops at 1, the plus button has no cap, and stock is
     * checked only in sure.
     */
    private var num = 1
    private var goodsDetailsData: GoodsDetailsData? = null
    /**
     * The spec matching a full choice, or null while the choice is incomplete or nothing matches.
     */
    private var spikeParams: SecKillParams? = null
    // 组的位置 -> 该组选中的属性
    private val choice = sortedMapOf<Int, AttrDictData>()
    /**
     * Receives the comma-joined chosen names and 0 for close, 1 for confirm.
     */
    private var dismissCallback: ((String, Int) -> Unit)? = null
    private var spikeCallBack: ((num: String, price: String, storeId: String, activityGoodsAttrId: String, attrNames: List<String>) -> Unit)? = null

    /**
     * Inflated in a field initializer so tvMoney and tvNum, declared after it, can look up their
     * views; the order of these declarations matters.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_attr_select_layout, null, false)
    private val tvMoney: TextView = view.findViewById(R.id.tv_money)
    private val tvNum: TextView = view.findViewById(R.id.tv_num)

    init {
        window?.setBackgroundDrawableResource(R.color.a85_D9000000)
        window?.setDimAmount(0F)
        setContentView(view)
        (view.parent as? ViewGroup)?.setBackgroundResource(R.drawable.app_bg_fff_top_radius_8)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissCallback?.invoke(names().joinToString(","), 0)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_sure).setOnClickListener { sure() }
        view.findViewById<ImageView>(R.id.iv_reduce).setOnClickListener { if (num > 1) showNum(num - 1) }
        view.findViewById<ImageView>(R.id.iv_add).setOnClickListener { showNum(num + 1) }
        view.findViewById<RecyclerView>(R.id.rv_list).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
    }

    fun setGoodsId(goodsId: String?, goodsItemId: String?) {
        this.goodsId = goodsId
    }

    fun setGaId(gaId: String) {
        this.gaId = gaId
    }

    fun setOptionType(optionType: Int) {
        this.optionType = optionType
    }

    /** true makes the next loadAttrData fetch the goods again. */
    fun setGoodsRefresh(refresh: Boolean) {
        if (refresh) loadedKey = ""
    }

    fun setInputNum(inputNum: String?) {
        // Blank or unparsable text gives 1, decimals are cut and values below 1 rise to 1, e.g.
        // 2.7 becomes 2 and -3 becomes 1.
        this.inputNum = StringUtil.checkStringBlankDouble(inputNum).toInt().coerceAtLeast(1)
    }

    fun attrSelectDialogDismissCallback(dismissCallback: ((String, Int) -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    /** 选择确认：数量、秒杀单价、门店、秒杀规格id和属性名 */
    fun spikeAttrSelectCallBack(spikeCallBack: ((String, String, String, String, List<String>) -> Unit)?) {
        this.spikeCallBack = spikeCallBack
    }

    fun loadAttrData() {
        // Cache hit: choice, quantity and price stay as the user left them.
        if (loadedKey == "$goodsId$gaId") {
            show()
            return
        }
        viewable.showProgress("精美商品马上呈现...")
        mainService.getGoodsDetails(goodsId, -1, gaId, object : ComResultListener<GoodsDetailsBean>(viewable) {
            override fun success(result: GoodsDetailsBean?) {
                viewable.hideProgress()
                // With no data the sheet is not shown and the cache key stays as it was.
                result?.data?.run {
                    loadedKey = "$goodsId$gaId"
                    goodsDetailsData = this
                    view.findViewById<TextView>(R.id.tv_name).text = goods_name
                    view.findViewById<TextView>(R.id.tv_brand).text = "品牌：${brand_name}"
                    view.findViewById<TextView>(R.id.tv_goods_unit_name).text = sale_unit_name
                    Glide.with(viewable.getTargetActivity()).load(img_list.getOrNull(0)).into(view.findViewById(R.id.iv_img))
                    // Cleared so a choice from earlier goods can't carry over; showPrice then
                    // falls back to the minimum flash-sale price.
                    choice.clear()
                    spikeParams = null
                    showPrice()
                    mAdapter.setDataList(sec_kill_attr_dict_list)
                    // Quantity resets to inputNum on every fresh load.
                    showNum(inputNum)
                    show()
                }
            }
        })
    }

    /**
     * Names come out in group order because choice is sorted by position.
     */
    private fun names() = choice.values.map { it.unit_name }

    private fun showNum(num: Int) {
        this.num = num
        tvNum.text = num.toString()
    }

    private fun showPrice() {
        // Spec price once a full choice matches, else the goods' minimum flash-sale price.
        tvMoney.text = spanMoneySize(context, "¥${spikeParams?.price ?: goodsDetailsData?.sec_kill_min_price}", 14)
    }

    /** A full choice picks the params entry holding every chosen attribute. */
    private fun onChoice(position: Int, attr: AttrDictData?) {
        if (attr == null) choice.remove(position) else choice[position] = attr
        val ids = choice.values.map { it.goods_attr_id }
        // Full means one choice per group, the adapter holding one row per group. E.g. with groups
        // colour and size and chosen ids 5 and 9, the first params entry whose goods_attr_ids
        // contain both is taken, even if it holds further ids.
        spikeParams = if (choice.size < mAdapter.itemCount) null
        else goodsDetailsData?.sec_kill_params_list?.firstOrNull { it.goods_attr_ids.containsAll(ids) }
        showPrice()
    }

    private fun sure() {
        // No matching spec: toast and stay open.
        val params = spikeParams ?: return viewable.showToast("请完善商品属性")
        // E.g. num 3 with remain_num 2 shows 仅剩2件 and keeps the sheet open.
        if (num > params.remain_num) return viewable.showToast("库存不足，仅剩${params.remain_num}件")
        // Fires on every confirm that passes both checks, before spikeCallBack.
        dismissCallback?.invoke(names().joinToString(","), 1)
        if (optionType == 2) {
            spikeCallBack?.invoke(num.toString(), params.price, goodsDetailsData?.store_id ?: "", params.activity_goods_attr_id, names())
        }
        dismiss()
    }

    /**
     * Inner so rows can read choice and call onChoice; one row per attribute group.
     */
    private inner class SpikeAttrAdapter(context: Context) : CommonAdapter<SecKillAttr>(context) {
        override fun itemLayoutId() = R.layout.item_goods_attr_list_layout

        override fun convert(holder: ViewHolder?, t: SecKillAttr?, position: Int) {
            if (holder == null || t == null) return
            holder.setText(R.id.tv_title, t.attr_name)
            val tagAdapter = AttrTagAdapter(t.attr_list)
            holder.getView<TagFlowLayout>(R.id.tag_list).run {
                adapter = tagAdapter
                // The selected set holds tag indices; the first is taken, and an empty set clears
                // the group's choice. position is captured when the row is bound.
                setOnSelectListener { onChoice(position, it.firstOrNull()?.let { i -> t.attr_list[i] }) }
            }
            // Re-marks the stored choice when the row is bound again, e.g. after scrolling.
            choice[position]?.let { tagAdapter.setSelectedList(t.attr_list.indexOf(it)) }
        }
    }

    private inner class AttrTagAdapter(list: List<AttrDictData>) : TagAdapter<AttrDictData>(list) {
        override fun getView(parent: FlowLayout, position: Int, t: AttrDictData): View =
            LayoutInflater.from(context).inflate(R.layout.item_goods_attr_item_list_layout, parent, false).apply {
                findViewById<TextView>(R.id.tv_tag_specification_name).text = t.unit_name
                // 不可选
                if (t.status == 0) {
                    tag = "NO_CHECK_TAG"
                    setBackgroundResource(R.drawable.app_bg_eeeeee_radius_4)
                    findViewById<TextView>(R.id.tv_tag_specification_name).setTextColor(ContextCompat.getColor(context, R.color.cl_dddddd))
                }
            }

        override fun onSelected(position: Int, view: View) {
            // The check icon shows on the selected tag; INVISIBLE on unselect keeps its space so
            // the tag keeps its size.
            view.findViewById<View>(R.id.iv_select).visibility = View.VISIBLE
        }

        override fun unSelected(position: Int, view: View) {
            view.findViewById<View>(R.id.iv_select).visibility = View.INVISIBLE
        }
    }
}
