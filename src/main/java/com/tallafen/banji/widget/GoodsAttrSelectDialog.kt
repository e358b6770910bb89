/*
 * Shows a bottom sheet where the user picks one option for each goods attribute row and a purchase
 * quantity, then reports the result through one of two callbacks. A caller configures ids and
 * flags through the setters, then calls loadAttrData, which fetches the goods details, fills the
 * header, attribute rows and quantity, and replays any preselected attributes. Each tag tap
 * updates requestParams and asks the server again through getAttrInfo, whose answer marks the
 * checked options and redraws the rows. The step buttons and the edit dialog all write
 * buyGoodsNum, calculationGoodsPrice redraws it, and postDataCheck gates the confirm button.
 */
package com.tallafen.banji.widget

import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallafen.banji.R
import com.tallafen.banji.adapter.rv.CommonAdapter
import com.tallafen.banji.adapter.rv.ViewHolder
import com.tallafen.banji.base.Viewable
import com.tallafen.banji.bean.GoodsDetailsBean
import com.tallafen.banji.bean.GoodsDetailsData
import com.tallafen.banji.bean.goods.AttrDictBean
import com.tallafen.banji.bean.goods.AttrDictData
import com.tallafen.banji.bean.goods.AttrShopCarData
import com.tallafen.banji.bean.goods.GoodsAttrInfoBean
import com.tallafen.banji.common.MainService
import com.tallafen.banji.netService.ComResultListener
import com.tallafen.banji.utils.BigDecimalUtils
import com.tallafen.banji.utils.SharePreferencesUtil
import com.tallafen.banji.utils.StringUtil
import com.tallafen.banji.utils.ToastUtils
import com.tallafen.banji.utils.loadUrl
import com.tallafen.banji.utils.spanMoneySize
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.text.DecimalFormat

/**
 * des:商品属性spu选择
 */
class GoodsAttrSelectDialog(val viewable: Viewable, val isFromShopCar: Boolean = false) : BottomSheetDialog(viewable.getTargetActivity(), R.style.BottomSheetDialog),
    CustomEdietDialog.CustomEditeDialogCallBack {

    /**
     * Holds one row per attribute type; its attrMap, keyed by row position, is the only record of
     * what the user has picked and is read by postDataCheck.
     */
    private val mAdapter: GoodsAttrSelectAdapter by lazy { GoodsAttrSelectAdapter(context) }

    /**
     * Receives the confirmed result when optionType is not 2: bag count, quantity, selected
     * attribute ids and names in the same order, and the store id.
     */
    private var attrSelectClick: ((optionType: Int, bagnum: Int, goodsNum: Double, attrId: List<String>, attrNames: List<String>,store_id: String) -> Unit)? = null

    //修改数量的自定义dialog
    private val customEdietDialog by lazy { CustomEdietDialog(viewable.getTargetActivity(), "修改数量", "确定","我再想想",false) }
    /**
     * Attributes chosen earlier, for example from a cart entry; loadAttrData turns each into a
     * request parameter and requests attribute info once after the details load.
     */
    private var selectSaleAttr: List<AttrShopCarData>? = null


    private val mainService: MainService by lazy {
        MainService(viewable)
    }
    /**
     * Both ids are joined into goodsOldId after a successful load, so a null goods_id contributes
     * the text "null" to that key.
     */
    private var goods_id: String? = null
    private var goods_item_id: String? = ""

    /**
     * Key of the goods whose details are already shown; loadAttrData skips the network call when
     * the current ids produce the same key.
     */
    private var goodsOldId: String = ""
    private var goodsDetailsData: GoodsDetailsData?=null

    /**
     * 最小限购数
     */
    private var minOrder: String = "1"
    /**
     * 是否是赠品
     */
    private var isGift : Int = 0

    /**
     * 销售单位
     */
    private var saleUnitName: String = ""

    /**
     * 包装单位
     */
    private var packUnitName: String = ""
    /**
     * 1个包装单位等于多少销售单位的数量
     */
    private var unitNum : Double = 0.00
    /**
     * 数量增减的系数
     */
    private var numCoefficient: String = "0.00"
    /**
     * 实际购买数量
     */
    private var buyGoodsNum: Double = 0.00
    /**
     * 实际购买数量 -- int 包装数量
     */
    private var intBagnum: Int = 0
    /**
     * 默认数量
     */
    private var defaultNum: String = "0.00"
    /**
     * 新的最低限制数量
     */
    private var newMinNum: String = "0.00"

    // 支持2位小数
    private var doubleFormat  = DecimalFormat("#0.00")

    //为1时显示包装数量
    private var showPackage: Int = 0

    /**
     * Refilled by postDataCheck from attrMap just before confirming, so both lists are only
     * current right after the confirm button passes its checks.
     */
    private var attrList: ArrayList<String> = ArrayList()
    private var attrNameList: ArrayList<String> = ArrayList()
    private var storId: String = ""//商品归属门店ID

    /**
     * 操作类型，为2时回调dismissCallback，否则回调attrSelectClick
     */
    private var optionType = 0

    //是否需要刷新数据
    var isGoodsRefresh = true

    /**
     * Sent to getAttrInfo; holds one entry per attribute type (attr_type mapped to goods_attr_id)
     * plus goods_id and type, which getAttrInfo writes into it on every call.
     */
    private val requestParams : MutableMap<String, Any?> = mutableMapOf()
    /**
     * When true, loadAttrData keeps the buyGoodsNum set before loading instead of resetting it to
     * the default quantity.
     */
    private var isCacheNum = false
    private var isMinOrder = true
    /**
     * 会员等级
     */
    private var memberLevel = 0

    private lateinit var ivGoodsImg: ImageView
    private lateinit var tvGoodsName: TextView
    private lateinit var tvBrand: TextView
    private lateinit var tvMoney: TextView
    private lateinit var tvNum: TextView
    private lateinit var tvBagNum: TextView
    private lateinit var ivReduce: ImageView
    private lateinit var ivAdd: ImageView
    private lateinit var tvGoodsUnitName: TextView

    /**
     * The member level is read once here, so a change in preferences only shows in the price of a
     * newly created dialog.
     */
    init {
        memberLevel = SharePreferencesUtil.getInt(viewable.getTargetActivity(), "USER_VIP_MEMBER_LEVEL")
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_attr_select_layout, null, false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawableResource(R.color.a85_D9000000)
        window?.setDimAmount(0F)
        setContentView(view)
        try {
            (view.parent as ViewGroup).setBackgroundResource(R.color.transparent)
        } catch (e: Exception) {
        }
        try {
            (view.parent as ViewGroup).setBackgroundResource(R.drawable.app_bg_fff_top_radius_8)
        } catch (e: Exception) {
        }

        // These views come from the inflated layout and must be bound before any click or network
        // callback touches them.
        ivGoodsImg = view.findViewById(com.sj.xd.R.id.iv_img)
        tvGoodsName = view.findViewById(com.sj.xd.R.id.tv_name)
        tvBrand = view.findViewById(R.id.tv_brand)
        tvMoney = view.findViewById(com.sj.xd.R.id.tv_money)
        tvNum = view.findViewById(R.id.tv_num)
        tvBagNum = view.findViewById(R.id.tv_pack_num_mark)
        ivReduce = view.findViewById(R.id.iv_reduce)
        ivAdd = view.findViewById(R.id.iv_add)
        tvGoodsUnitName = view.findViewById(R.id.tv_goods_unit_name)

        // The edit dialog reports the typed value back through numCallBack on this dialog.
        customEdietDialog.setCallBack(this@GoodsAttrSelectDialog)
        // The editor is prefilled with the raw Double text, for example "9.0", not the two-decimal
        // text shown in tvNum.
        tvNum.setOnClickListener {
            customEdietDialog.show()
            customEdietDialog.setEditeText(buyGoodsNum.toString())
        }
        // Closing reports code 0 with the names from the last passed check; confirming with
        // optionType 2 reports code 1 instead.
        view.findViewById<ImageView>(com.sj.xd.R.id.iv_close).setOnClickListener {
            dismissCallback?.invoke(attrNameList,0)
            dismiss()
        }
        // postDataCheck returns true when the input is rejected, so the dialog stays open and no
        // callback fires.
        view.findViewById<TextView>(com.sj.xd.R.id.tv_sure).setOnClickListener {
            //数量校验
            if(postDataCheck()) return@setOnClickListener
            if(optionType == 2){
                dismissCallback?.invoke(attrNameList,1)
            }else{
                attrSelectClick?.invoke(optionType, intBagnum, buyGoodsNum, attrList, attrNameList, storId)
            }
            dismiss()
        }
        view.findViewById<RecyclerView>(com.sj.xd.R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            isNestedScrollingEnabled = false
            isFocusableInTouchMode = false
            setHasFixedSize(true)
        }
        // A tag tap either removes that attribute type from the request (selection cleared) or
        // sets it, and then the server is asked again with all current choices, which can change
        // what other rows allow.
        mAdapter.itemCallBack { parentAttrType, data ->
            if(data == null){
                requestParams.remove(parentAttrType)
            }else{
                buildAttrParams(parentAttrType, data.goods_attr_id)
            }
            getAttrInfo(requestParams)
        }
        // The step is subtracted from the displayed text, not from buyGoodsNum; for example "5.00"
        // minus "1" gives 4.0, which is dropped if newMinNum is "5". Nothing happens before goods
        // details are loaded.
        ivReduce.setOnClickListener {
            //减少后不低于最低限制数量时才生效
            goodsDetailsData?.run {
                val num = BigDecimalUtils.getSubtractMoneyToBD(tvNum.text.toString(), numCoefficient).toDouble()
                if(num >= StringUtil.checkStringBlankDouble(newMinNum)){
                    buyGoodsNum = num
                    calculationGoodsPrice()
                }
            }
        }
        // Adds one step to the displayed quantity with no upper bound; for example "4.00" plus
        // "0.5" gives 4.5.
        ivAdd.setOnClickListener {
            goodsDetailsData?.run {
                buyGoodsNum = BigDecimalUtils.getAddMoneyToBD(tvNum.text.toString(), numCoefficient).toDouble()
                calculationGoodsPrice()
            }

        }
    }

    /**
     * Called with the selected attribute names and a code: 0 from the close button, 1 from a
     * passed confirm when optionType is 2.
     */
    private var dismissCallback : ((List<String>, Int) -> Unit)?=null
    /**
     * 该对话框消失的回调
     */
    fun attrSelectDialogDismissCallback(dismissCallback : ((List<String>, Int) -> Unit)?=null){
        this.dismissCallback = dismissCallback
    }

    /**
     * 属性选择确认的回调
     */
    fun attrSelectCallBack(attrSelectClick: ((optionType: Int, bagnum: Int, goodsNum: Double, attrId: List<String>, attrNames: List<String>,storeId: String) -> Unit)?) {
        this.attrSelectClick = attrSelectClick
    }

    /**
     * Checks run in order and stop at the first failure: minimum quantity, one selection in every
     * attribute row, and a non-zero bag count. Only when all pass are attrList and attrNameList
     * rebuilt. Before details load every check is skipped and false is returned.
     */
    private fun postDataCheck() : Boolean{
        goodsDetailsData?.run {
            //最小订货量校验
            if(buyGoodsNum < StringUtil.checkStringBlankDouble(newMinNum)){
                ToastUtils.showCenter(context,"起订量不能小于${newMinNum}")
                return true
            }
            // 规格校验
            if (mAdapter.attrMap.size < mAdapter.itemCount){
                viewable.showToast("请完善商品属性")
                return true
            }
            if(intBagnum == 0){
                viewable.showToast("起订量不能小于为0")
                return true
            }
            attrList.clear()
            attrNameList.clear()
            // ArrayMap iterates in key order, so ids and names follow the row positions.
            val attrMap = mAdapter.attrMap
            if(attrMap.size > 0){
                attrMap.entries.forEach {
                    val attrDictData = it.value
                    attrList.add(attrDictData.goods_attr_id)
                    attrNameList.add(attrDictData.unit_name)
                }
            }
        }
        return false
    }

    /**
     * Resets the quantity state and empties both number views; loadAttrData sets a default
     * quantity right after.
     */
    private fun cleanNum(){
        intBagnum = 0
        buyGoodsNum = 0.00
        tvNum.text = ""
        tvBagNum.text = ""
    }

    /**
     * With sale_by_package 0 the typed value is used as is; with 1 it is rounded up to whole
     * packages, for example 7 with unitNum 3 gives ceil(2.33)=3 packages, so 9.0. Any other value,
     * or no details yet, keeps the previous buyGoodsNum.
     */
    override fun numCallBack(num: String) {
        when(goodsDetailsData?.sale_by_package){
                0->{
                    buyGoodsNum = StringUtil.checkStringBlankDouble(num)
                }
                1->{
                    var bigIn = Math.ceil( StringUtil.checkStringBlankDouble(num) / unitNum)
                    buyGoodsNum = BigDecimalUtils.getMultiplyMoneyDouble(bigIn.toString(), unitNum.toString())
                }
                else->{}
        }

        // A value below the minimum is still stored in buyGoodsNum while the views keep the old
        // text; postDataCheck rejects it on confirm.
        if(buyGoodsNum < StringUtil.checkStringBlankDouble(newMinNum)){
            ToastUtils.showCenter(context,"起订量不能小于${newMinNum}")
        }else{
            calculationGoodsPrice()
        }
    }

    /**
     * Must be called before loadAttrData, which uses both ids for the details request and the
     * cache key.
     */
    fun setGoodsId(goodsId: String?, goodsItemId: String?){
        goods_id = goodsId
        goods_item_id = goodsItemId
    }

    /**
     * Blank or unparsable input is handled by StringUtil.checkStringBlankDouble; it only survives
     * loading when isCacheNum is true.
     */
    fun setInputNum(inputNum : String?){
        buyGoodsNum = StringUtil.checkStringBlankDouble(inputNum)
    }
    fun setHadSelectAttr(attrList : List<AttrShopCarData>){
        selectSaleAttr = attrList
    }

    /**
     * 选择规格的时候是否记住之前选择数量
     */
    fun isCacheNum(cacheNum: Boolean){
        isCacheNum = cacheNum
    }

    /**
     * 是否是起订量
     */
    fun isMinOrder(isMinOrder : Boolean){
        this.isMinOrder = isMinOrder
    }

    /**
     * 设置操作的状态
     * int 状态值
     */
    fun setOptionType( optionType : Int){
        this.optionType = optionType
    }

    /**
     * 设置商品信息相关的ui
     */
    private fun setGoodsParamsUi(){
        tvGoodsUnitName.text = saleUnitName
        //按包装显示时展示包装数量
        if(showPackage == 1){
            if(tvBagNum.visibility != View.VISIBLE) tvBagNum.visibility = View.VISIBLE
        }else if(tvBagNum.visibility != View.GONE){
            tvBagNum.visibility = View.GONE
        }
        calculationGoodsPrice()
    }

    /**
     * 计算包装数量并刷新数量显示
     */
    private fun calculationGoodsPrice() {
        intBagnum = Math.ceil(buyGoodsNum / unitNum).toInt()
        if(showPackage ==1){
            tvBagNum.text = "包装数量：${intBagnum}${packUnitName}" + "[${unitNum}${saleUnitName}/${packUnitName}]"
        }
        // The "#0.00" pattern always prints two decimals, for example 9.0 becomes "9.00"; the step
        // buttons parse this text back.
        tvNum.text = doubleFormat.format(buyGoodsNum)
    }

    /**
     * Shows the dialog at once when the same goods are already loaded or when isGoodsRefresh is
     * false; otherwise it shows only after the details request succeeds.
     */
    fun loadAttrData() {
        if(goodsOldId == (goods_id.toString() + goods_item_id)){
            show()
            return
        }
        if(!isGoodsRefresh){
            show()
            return
        }
        //获取商品详情
        viewable.showProgress("精美商品马上呈现...")
        mainService.getGoodsDetails(goods_id, -1, "", object :
            ComResultListener<GoodsDetailsBean>(viewable) {
            override fun success(result: GoodsDetailsBean?) {
                viewable.hideProgress()
                show()
                // Old choices from other goods are dropped before the new rows are bound.
                requestParams.clear()
                mAdapter.attrMap.clear()
                goodsOldId = goods_id.toString() + goods_item_id

                result?.let {
                    it.data?.run {
                        goodsDetailsData = this
                        isGift = is_gift
                        tvGoodsName.text = goods_name
                        tvBrand.text = "品牌：${brand_name}"
                        if(img_list != null && img_list.size > 0){
                            Glide.with(viewable.getTargetActivity()).load(img_list[0]).into(ivGoodsImg)
                        }
                        saleUnitName = sale_unit_name ?: ""
                        packUnitName = pack_unit_name ?: ""
                        minOrder = min_order ?: "1"
                        unitNum = StringUtil.checkStringBlankDouble(unit_num)
                        if(memberLevel != -1){
                            tvMoney.text = spanMoneySize(viewable.getTargetActivity(), "¥${min_price}", 14)
                        }else{
                            tvMoney.text = spanMoneySize(viewable.getTargetActivity(), "¥${sale_price}", 14)
                        }
                        storId = store_id
                        // Every row starts with no selection so binding clears stale attrMap
                        // entries; server-checked options return only through getAttrInfo.
                        attr_dict_list.run {
                            forEach {
                                it.selectPosition = -1
                            }
                            mAdapter.setDataList(this)
                        }
                        numCoefficient = num_coefficient
                        showPackage = show_package
                        defaultNum = default_num
                        newMinNum = new_min_num
                        // Without the cache flag the quantity restarts at default_num; the minimum
                        // checks use new_min_num.
                        if(!isCacheNum){
                            cleanNum()
                            buyGoodsNum = StringUtil.checkStringBlankDouble(defaultNum)
                        }
                        setGoodsParamsUi()

                        // All preselected attributes are collected first so only one attribute
                        // request is sent.
                        selectSaleAttr?.run {
                            forEach {
                                buildAttrParams(it.attr_type, it.goods_attr_id)
                            }
                            getAttrInfo(requestParams)
                        }
                    }
                }
            }

            // Within this class isGoodsRefresh is only ever set to true, and only here and in
            // errorHandle; goodsOldId is left unchanged, so the next call retries the request.
            override fun error(code: Int, msg: String) {
                super.error(code, msg)
                viewable.hideProgress()
                isGoodsRefresh = true

            }

            override fun errorHandle(e: Throwable?) {
                super.errorHandle(e)
                viewable.hideProgress()
                isGoodsRefresh = true
            }
        })

    }

    private fun buildAttrParams(paramsName: String, paramsContent: Any?) {
        requestParams[paramsName] = paramsContent
    }

    /**
     * 获取商品属性信息
     */
    private fun getAttrInfo(params: MutableMap<String, Any?>) {
        params["goods_id"] = goods_id ?: ""
        params["type"] = 0
        mainService.getAttrInfo(params, object : ComResultListener<GoodsAttrInfoBean>(viewable) {
            override fun success(result: GoodsAttrInfoBean?) {
                result?.data?.run {
                    tvMoney.text = spanMoneySize(viewable.getTargetActivity(), "¥${StringUtil.formatValue(StringUtil.checkStringBlankDouble(price))}", 14)
                    var attrId = ""
                    // A row with no checked option stays at -1, so rebinding removes its attrMap
                    // entry.
                    attr_dict_list.forEachIndexed { index, it ->
                        it.selectPosition = -1
                        for ((i, attrDictData) in it.attr_list.withIndex()) {
                            if(attrDictData.check){
                                it.selectPosition = i
                                attrId += "${attrDictData.unit_name};"
                                break
                            }
                        }
                    }
                    if(pic.isBlank()){
                        Glide.with(viewable.getTargetActivity()).load(goodsDetailsData?.img_list?.getOrNull(0)).into(ivGoodsImg)
                    }else{
                        Glide.with(viewable.getTargetActivity()).load(pic).into(ivGoodsImg)
                    }
                    mAdapter.update(attr_dict_list,true)
                }
            }
        })

    }

    fun getMoney():String{
        return "0.00"
    }

    /**
     * Rows are AttrDictBean items; each bind builds a fresh tag adapter and reports taps through
     * itemClick as the row's attr_type plus the chosen option, or null when cleared.
     */
    private inner class GoodsAttrSelectAdapter(context: Context) : CommonAdapter<AttrDictBean>(context) {
        var attrMap: ArrayMap<Int, AttrDictData> = ArrayMap()
        private var itemClick: ((String, AttrDictData?) -> Unit)? = null
        var salePrice : Double = 0.00
        fun itemCallBack(itemClick: ((String, AttrDictData?) -> Unit)?) {
            this.itemClick = itemClick
        }

        override fun itemLayoutId(): Int {
            return R.layout.item_goods_attr_list_layout
        }

        override fun convert(holder: ViewHolder?, t: AttrDictBean?, position: Int) {
            if (holder == null || t == null) {
                return
            }
            if (!t.attr_list.isNullOrEmpty()) {
                val adapter = MyTagAdapter(mContext, t.attr_list.toMutableList())
                val tagFlowLayout: TagFlowLayout = holder.getView(R.id.tag_list)
                tagFlowLayout.adapter = adapter
                // The listener captures the bind position, and only the first element of the
                // selected set is used as that row's choice.
                tagFlowLayout.setOnSelectListener { selectPosSet ->
                    if (selectPosSet.size <= 0) {
                        attrMap.remove(position)
                        itemClick?.invoke(t.attr_type, null)
                        return@setOnSelectListener
                    }
                    t.attr_list[selectPosSet.elementAt(0)].apply {
                        attrMap[position] = this
                        itemClick?.invoke(t.attr_type, this)
                    }
                }
                // This restores the selection coming from server data into attrMap. Rows left at
                // -1 drop any entry they already had.
                if(t.selectPosition >= 0){
                    attrMap[position] = t.attr_list[t.selectPosition]
                    adapter.setSelectedList(t.selectPosition)
                } else attrMap.remove(position)
            }
            holder.setText(com.sj.xd.R.id.tv_title, t.attr_name)
        }


        private inner class MyTagAdapter(val context: Context, datas: MutableList<AttrDictData>) : TagAdapter<AttrDictData>(datas) {
            /**
             * Status 0 draws a greyed tag, status 1 a selectable one; any other status keeps the
             * layout's default look and no tag text. The picture slot appears only when attr_pic
             * is set, with a default icon for a blank pic.
             */
            override fun getView(parent: FlowLayout, position: Int, t: AttrDictData?): View {
                val view = LayoutInflater.from(context).inflate(R.layout.item_goods_attr_item_list_layout, parent, false)
                t?.run {
                    when(status){
                        0->{//不可选
                            view.findViewById<TextView>(R.id.tv_tag_specification_name).setTextColor(ContextCompat.getColor(context, R.color.cl_dddddd))
                            view.findViewById<ConstraintLayout>(R.id.tv_flow_filter_tag_label).background = ContextCompat.getDrawable(context, R.drawable.app_bg_eeeeee_radius_4)
                            view.tag = "NO_CHECK_TAG"
                        }
                        1->{//可选
                            val colorStateList = ContextCompat.getColorStateList(context, R.color.selector_is_ff8533_not_a85_000)
                            view.findViewById<TextView>(R.id.tv_tag_specification_name).setTextColor(colorStateList)
                            view.findViewById<ConstraintLayout>(R.id.tv_flow_filter_tag_label).background = ContextCompat.getDrawable(context, R.drawable.app_selector_check_is_a10_fa6400_stroke_ff8533_not_f8f8_radius_4)
                            view.tag = "CHECK_TAG"
                        }
                    }

                    if (attr_pic) {
                        view.findViewById<ImageView>(R.id.tv_tag_specification_img).visibility = View.VISIBLE
                        when{
                            pic.isBlank() -> view.findViewById<ImageView>(R.id.tv_tag_specification_img).setImageResource(R.mipmap.goods_params_default_icon)
                            else -> view.findViewById<ImageView>(R.id.tv_tag_specification_img).loadUrl(this.pic)
                        }
                    } else {
                        view.findViewById<ImageView>(R.id.tv_tag_specification_img).visibility = View.GONE
                    }
                    view.findViewById<TextView>(R.id.tv_tag_specification_name).text = unit_name
                }
                return view
            }

            /**
             * The check mark view follows the selection state: visible when selected, INVISIBLE
             * when not, so the tag keeps its size.
             */
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                view?.findViewById<ImageView>(R.id.iv_select)?.visibility = View.VISIBLE
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                view?.findViewById<ImageView>(R.id.iv_select)?.visibility = View.INVISIBLE
            }

        }
    }
}
