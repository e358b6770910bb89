/*
 * Runs the checkout screen for a list of cart entries that another screen passes in through the
 * intent. It works out the amounts to show and to pay: the installation fees, the member discount
 * and the coupons per store. It loads the default shipping address and submits the order through
 * the presenter. If any store entry uses the "spike" template, the order is posted as a single
 * spike order and its status is then polled by key. Otherwise the goods are sent item by item with
 * a store-to-coupon map. The mutable fields, such as the customer fields, fees, position and
 * goodsList, are shared between the click handlers, the dialog callbacks and the presenter
 * replies.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallafen.banji.R
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.AddressAddBean
import com.tallafen.banji.bean.AddressListBean
import com.tallafen.banji.bean.ImportOrderBean
import com.tallafen.banji.bean.ImportOrderPostBean
import com.tallafen.banji.bean.SecOrderPostBean
import com.tallafen.banji.bean.SecOrderStatusBean
import com.tallafen.banji.bean.ShopCarTrolley
import com.tallafen.banji.contract.OrderSubmitContract
import com.tallafen.banji.presenter.OrderSubmitPresenter
import com.tallafen.banji.utils.BigDecimalUtils
import com.tallafen.banji.utils.StringUtil
import com.tallafen.banji.utils.avoidonresult.ActivityResultInfo
import com.tallafen.banji.widget.CouponBottomDialog
import com.tallafen.banji.widget.GoodsContentDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * desc: 提交订单
 */
class OrderSubmitActivity : BaseTitleActivity<OrderSubmitContract.OrderSubmitPresenter>(),
    OrderSubmitContract.OrderSubmitView<OrderSubmitContract.OrderSubmitPresenter> {
    /**
     * Created on first use; it gets mData at the end of initData, and its coupon and remark
     * callbacks are wired in initListener.
     */
    private val mAdapter by lazy { OrderSubmitAdapter(this) }
    /**
     * Read from the intent in initData. Its entries are changed in place later: couponId and
     * couponMoney by the coupon dialog, orderRemark by the remark dialog. Submission reads those
     * values back from here.
     */
    private var mData: List<ShopCarTrolley>? = null //订单商品数据
    /**
     * The three customer fields are filled either by successAddressData or by the address picker
     * result; while customerAddress is blank the submit click only shows a toast.
     */
    private var customerName = ""
    private var customerPhone = ""
    private var customerAddress = ""
    /**
     * Goods total passed in by the caller as a string; both order paths use it as the base amount.
     */
    private var allPrice = ""
    /**
     * Index into mData of the store entry whose coupon dialog was opened last; useCouponCallBack
     * writes the chosen coupon to that entry.
     */
    private var position = -1
    /**
     * Key returned by the spike order request; each status poll sends it.
     */
    private var orderKey = ""
    /**
     * Started once a spike order is accepted and cancelled in onDestroy.
     */
    private var timer: CountDownTimer? = null
    private var askStatusTimes = 0

    /**
     * Shared by the submit click and the coupon callback. Each of them clears it before refilling
     * it.
     */
    private var goodsList = ArrayList<ArrayMap<String, Any>>()

    //每个店铺使用各自的优惠券，这里使用商家id为key，优惠券id为value
    private var couponMap = ArrayMap<String, Any>()
    private val couponDialog by lazy { CouponBottomDialog(this, true) }

    /**
     * After initData this is the installation fee plus allPrice on the normal path, or allPrice
     * alone on the spike path; setMoneyUi subtracts the coupon total from it.
     */
    private var fees = 0.0
    /**
     * Sum of discount × sale_num over all goods; when it is exactly 0.0 the member discount label
     * is hidden.
     */
    private var vipDiscountMoney = 0.0     //会员优惠金额

    override fun getContentView(): Int {
        return R.layout.app_activity_order_submit_layout
    }

    override fun initView() {
        setHeadTitle(getString(R.string.order_submit_str))
        // 初始化
        findViewById<TextView>(R.id.tv_order_submit_money).text = ""
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
        rv.isFocusableInTouchMode = false
        couponDialog.setTitle("店铺优惠券")
    }

    /**
     * Holds the launcher and the intent key for the room id, so callers never build the intent by
     * hand.
     */
    companion object{

        //从云店进入的标志位
        private val CLOUD_HOME_ROOM_ID_KEY = "CLOUD_HOME_ROOM_ID_KEY"

        /**
         * roomId defaults to -1, which the submit code treats as "no room" and sends as 0. The
         * list is cast to Serializable, so a list type that does not implement it throws
         * ClassCastException here.
         */
        fun intentActivity(
            context: Context, mData: List<ShopCarTrolley>, allPrice: String, roomId: Int = -1
        ) {
            val intent = Intent(context, OrderSubmitActivity::class.java)
            intent.putExtra("DATA_LIST", mData as Serializable)
            intent.putExtra("GOODS_ALL_PRICE", allPrice)
            intent.putExtra(CLOUD_HOME_ROOM_ID_KEY, roomId)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily from the launching intent, with -1 when the extra is absent.
     */
    private val cloudHomeRoomId by lazy {
        intent.getIntExtra(CLOUD_HOME_ROOM_ID_KEY, -1)
    }

    override fun initData() {
        // An unchecked cast: if DATA_LIST is missing, mData is null and the mData!! in the next
        // condition throws.
        mData = intent.getSerializableExtra("DATA_LIST") as List<ShopCarTrolley>?
        allPrice = intent.getStringExtra("GOODS_ALL_PRICE") ?: ""
        // If any store entry uses the "spike" template, the whole order takes the spike path. fees
        // is then the goods total, which setMoneyUi reduces by coupons, and vipDiscountMoney stays
        // 0.0, so the member discount line below is hidden.
        if (mData!!.any { it.store_template == "spike" }) {   //秒杀
            // On the spike path no fees are added, so the payable amount starts as the goods
            // total.
            fees = StringUtil.checkStringBlankDouble(allPrice)
            findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_submit_money).apply {
                // The value is cut down to two decimals, not rounded. Example: fees 12.345 →
                // "12.34". Building the BigDecimal from fees.toString() truncates the printed
                // decimal form rather than the binary double.
                text = StringUtil.spanMoneyFontSize(
                    mContext,
                    BigDecimal(fees.toString()).setScale(2, RoundingMode.DOWN).toDouble().toString(),
                    textSize
                )
            }
            mAdapter.spike = true
        } else {
            findViewById<ConstraintLayout>(R.id.cl_content).visibility = View.VISIBLE
            // For each store entry, the installation fee counts only for goods with erection == 1,
            // as erection_price × sale_num. Example: goods at 5.0 × 2 and 3.0 × 1 with erection 1,
            // and one with erection 0 → 13.0. The discount sum covers every item, whatever its
            // erection value.
            mData?.forEach {
                fees += it.goods_list.filter { bean ->
                    bean.erection == 1
                }.sumOf { bean ->
                    BigDecimalUtils.getMultiplyMoneyDouble(bean.erection_price, bean.sale_num)
                        .toDouble()
                }
                vipDiscountMoney += it.goods_list.sumOf { bean ->
                    BigDecimalUtils.getMultiplyMoneyDouble(
                        StringUtil.checkStringBlankDouble(bean.discount), bean.sale_num
                    ).toDouble()
                }
            }
            vipDiscountMoney = StringUtil.formatValue(vipDiscountMoney)

            fees = StringUtil.formatValue(fees)
            // This label shows the installation fee alone, before the goods total is added into
            // fees on the next step.
            findViewById<TextView>(R.id.tv_install_money).text =
                StringUtil.spanMoney(getString(R.string.yuan) + fees, 10)
            // Example: an installation fee of 13.0 and allPrice "100" give fees = 113.0, which
            // becomes the order total and the payable amount before coupons.
            fees =
                BigDecimalUtils.getAddMoneyToBD(fees.toString(), allPrice).toDouble()
            findViewById<TextView>(R.id.tv_order_all_money).text =
                StringUtil.spanMoney(getString(R.string.yuan) + fees, 10)
            // Counts store entries in mData, not individual goods.
            findViewById<TextView>(R.id.tv_all_num).text = "共${mData?.size}件"
            findViewById<TextView>(R.id.tv_order_all_money).setTypeFace()
            findViewById<TextView>(R.id.tv_all_coupon).setTypeFace()

            findViewById<TextView>(R.id.tv_order_submit_money).apply {
                text = StringUtil.spanMoneyFontSize(
                    mContext,
                    BigDecimal(fees.toString()).setScale(2, RoundingMode.DOWN).toDouble().toString(),
                    textSize
                )
            }
        }
        // The presenter is created here; the reply to getAddress arrives in successAddressData.
        presenter = OrderSubmitPresenter(this)
        presenter.getAddress()
        mAdapter.setDataList(mData)
        findViewById<TextView>(R.id.tv_vip_discount_title).visibility =
            if (vipDiscountMoney == 0.0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_vip_discount_title).text =
            "(*会员已优惠${StringUtil.spanMoney(getString(R.string.yuan) + vipDiscountMoney, 10)})"
    }

    override fun initListener() {
        super.initListener()
        //导入订单
        findViewById<TextView>(R.id.tv_import_order).setOnClickListener {
            if (customerAddress.isBlank()) {
                showToast(getString(R.string.plz_select_receive_address_info))
                return@setOnClickListener
            }
            // Clearing both collections first keeps repeated taps from sending goods or coupons
            // twice.
            goodsList.clear()
            couponMap.clear()
            mData?.also { goodsDataList ->
                if (goodsDataList.isNotEmpty()) {
                    if (goodsDataList.any { it.store_template == "spike" }) {   //秒杀
                        // Only the first store entry's coupon, store id and remark are sent,
                        // together with the overall allPrice.
                        presenter.postSpikeOrder(SecOrderPostBean(
                            address = customerAddress,
                            phone = customerPhone,
                            recieve_name = customerName,
                            coupon_money = goodsDataList[0].couponMoney ?: "",
                            coupon_id = goodsDataList[0].couponId,
                            exist_coupon = goodsDataList[0].exist_coupon,
                            store_id = goodsDataList[0].store_id,
                            allPrice = allPrice,
                            remark = goodsDataList[0].orderRemark
                        ))
                    } else {   //正常流程
                        // Builds one map per goods item. Each map carries the remark of the store
                        // entry the item belongs to, and each coupon is stored under that entry's
                        // store_id.
                        goodsDataList.forEach { trolley ->
                            trolley.goods_list.forEach { bean ->
                                val map = ArrayMap<String, Any>()
                                map["goods_id"] = bean.goods_id
                                map["num"] = bean.num
                                map["type"] = "single"
                                map["is_gift"] = bean.is_gift.toString()
                                map["store_id"] = bean.store_id
                                map["sale_num"] = bean.sale_num.toString()
                                map["attr_list"] = bean.price_attr.map { attr -> attr.goods_attr_id }
                                map["item_id"] = bean.item_id
                                map["remarks"] = trolley.orderRemark
                                goodsList.add(map)
                            }
                            if (!trolley.couponId.isNullOrBlank()) {
                                couponMap[trolley.store_id] = trolley.couponId!!
                            }
                        }
                        // Any room id that is not positive, including the default -1, is sent as
                        // 0.
                        val roomId = if (cloudHomeRoomId > 0) cloudHomeRoomId else 0
                        presenter.postOrder(
                            ImportOrderPostBean(roomId, customerName, customerPhone, customerAddress, goodsList, couponMap)
                        )
                    }
                }
            }
        }
        //显示优惠券的点击
        mAdapter.couponCallBack { i, trolley ->
            position = i
            // Rebuilds goodsList from this store's goods only, without remarks, and hands it to
            // the dialog so that coupons are loaded for that store and those goods; position
            // records which entry the choice will apply to.
            goodsList.clear()
            trolley.goods_list.forEach { bean ->
                val map = ArrayMap<String, Any>()
                map["goods_id"] = bean.goods_id
                map["num"] = bean.num
                map["type"] = "single"
                map["is_gift"] = bean.is_gift.toString()
                map["store_id"] = bean.store_id
                map["sale_num"] = bean.sale_num.toString()
                map["attr_list"] = bean.price_attr.map { attr -> attr.goods_attr_id }
                map["item_id"] = bean.item_id
                goodsList.add(map)
            }
            couponDialog.setGoodslist(goodsList)
            couponDialog.setStoreId(trolley.store_id)
            couponDialog.loadMyCoupon()
            couponDialog.show()
        }

        // A new content callback is set on the shared dialog at each tap, so the text entered goes
        // to the entry tapped last.
        mAdapter.remarkCallBack { i, shopCarTrolley ->
            goodsRemarkDialog.show()
            goodsRemarkDialog.goodsContentCallBack { content ->
                shopCarTrolley.orderRemark = content
                mAdapter.notifyItemChanged(i)
            }
        }
        //优惠券的弹窗选择按钮点击事件
        couponDialog.useCouponCallBack { data ->
            if (data.isNotEmpty()) {
                // Only the first selected coupon is used. Its discount_limit becomes the entry's
                // couponMoney, and setMoneyUi then recomputes the coupon total and the payable
                // amount.
                mData!![position].couponId = data[0].unique_id
                mData!![position].couponMoney = data[0].discount_limit
                mAdapter.notifyDataSetChanged()
                setMoneyUi()
            }
        }
        //添加收货地址
        findViewById<ConstraintLayout>(R.id.cl_address_bg).setOnClickListener {
            // Opens the address picker and reacts only to RESULT_OK. The address group is shown
            // even when no AddressAddBean comes back, in which case the old customer values stay.
            avoidOnResult.startForResult(ShippingAddressActivity.intentActivity(mContext, true))
                .filter { it.resultCode == RESULT_OK }.subscribe { data: ActivityResultInfo ->
                    val aadBean: AddressAddBean? =
                        data.data.getParcelableExtra("ADDRESS_EDIT_DATA")
                    findViewById<Group>(R.id.group_address).visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_address).requestLayout()
                    findViewById<TextView>(R.id.tv_add_receive_address).visibility = View.GONE

                    aadBean?.also {
                        // Province, city, region and detail are joined with no separator; this
                        // exact string is what the order requests send as the address.
                        customerAddress = "${aadBean.province}${aadBean.city}${aadBean.region}${aadBean.address}"
                        customerName = aadBean.receive_name ?: ""
                        customerPhone = aadBean.receive_phone ?: ""
                        findViewById<TextView>(R.id.tv_province_city_district).text = "${aadBean.province}${aadBean.city}${aadBean.region}"
                        findViewById<TextView>(R.id.tv_address_details).text = aadBean.address
                        findViewById<TextView>(R.id.tv_person_name).text = aadBean.receive_name
                        findViewById<TextView>(R.id.tv_phone).text = aadBean.receive_phone
                        findViewById<TextView>(R.id.tv_address_default).visibility =
                            if (aadBean.is_default == "1") View.VISIBLE else View.GONE
                    }
                }
        }
        // Same picker flow as the address background above, started from the "add address" label
        // shown when no default address exists.
        findViewById<TextView>(R.id.tv_add_receive_address).setOnClickListener {
            avoidOnResult.startForResult(ShippingAddressActivity.intentActivity(mContext, true))
                .filter { it.resultCode == RESULT_OK }.subscribe { data: ActivityResultInfo ->
                    val aadBean: AddressAddBean? =
                        data.data.getParcelableExtra("ADDRESS_EDIT_DATA")
                    findViewById<Group>(R.id.group_address).visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_address).requestLayout()
                    findViewById<TextView>(R.id.tv_add_receive_address).visibility = View.GONE

                    aadBean?.also {
                        customerAddress = "${aadBean.province}${aadBean.city}${aadBean.region}${aadBean.address}"
                        customerName = aadBean.receive_name ?: ""
                        customerPhone = aadBean.receive_phone ?: ""
                        findViewById<TextView>(R.id.tv_province_city_district).text = "${aadBean.province}${aadBean.city}${aadBean.region}"
                        findViewById<TextView>(R.id.tv_address_details).text = aadBean.address
                        findViewById<TextView>(R.id.tv_person_name).text = aadBean.receive_name
                        findViewById<TextView>(R.id.tv_phone).text = aadBean.receive_phone
                        findViewById<TextView>(R.id.tv_address_default).visibility =
                            if (aadBean.is_default == "1") View.VISIBLE else View.GONE
                    }
                }
        }
    }

    /**
     * 设置最后需要支付的费用
     */
    private fun setMoneyUi() {
        // Sums couponMoney over every store entry, shows that sum, and shows fees minus the sum as
        // the amount to pay. Example: fees 113.0 and coupons "10" and "5" → coupon label ¥15,
        // payable 98.
        StringUtil.formatValue(mData!!.sumOf { StringUtil.checkStringBlankDouble(it.couponMoney) }).also {
            findViewById<TextView>(R.id.tv_all_coupon).text =
                StringUtil.spanMoney("¥$it", 10)
            findViewById<TextView>(R.id.tv_order_submit_money).text =
                StringUtil.spanMoneyFontSize(
                    mContext,
                    StringUtil.getSubtractMoney(fees.toString(), it.toString()),
                    findViewById<TextView>(R.id.tv_order_submit_money).textSize
                )
        }

    }


    //跳转到支付
    override fun successImport(importOrderBean: ImportOrderBean?) {
        // Broadcasts the plain string "IMPORT_ORDER_SUCCESS" on EventBus. The payment page opens
        // only when the reply carries data, but the screen finishes in either case.
        showToast(getString(R.string.import_order_success))
        EventBus.getDefault().post("IMPORT_ORDER_SUCCESS")
        importOrderBean?.data?.apply {
            PayOrderActivity.intentActivity(
                this@OrderSubmitActivity, mData, all_amount, ret_order_id_list, ""
            )
        }
        finish()
    }

    //获取地址成功
    override fun successAddressData(addressListBean: AddressListBean?) {
        // Keeps only the addresses marked default. If several match, the loop leaves the last one
        // in the fields and on screen.
        val addressData = addressListBean?.data?.filter { it.is_default == "1" }
        if (addressData.isNullOrEmpty()) {
            findViewById<Group>(R.id.group_address).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add_receive_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address_default).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.group_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address_default).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_add_receive_address).visibility = View.GONE

            for (bean in addressData) {
                customerAddress = "${bean.province}${bean.city}${bean.region}${bean.address}"
                customerName = bean.receive_name
                customerPhone = bean.receive_phone
                findViewById<TextView>(R.id.tv_province_city_district).text =
                    "${bean.province}${bean.city}${bean.region}"
                findViewById<TextView>(R.id.tv_address_details).text = bean.address
                findViewById<TextView>(R.id.tv_person_name).text = bean.receive_name
                findViewById<TextView>(R.id.tv_phone).text = bean.receive_phone
                findViewById<TextView>(R.id.tv_address_default).visibility =
                    if (bean.is_default == "1") View.VISIBLE else View.GONE
            }
        }
    }

    override fun successSpikeOrder(orderKey: String) {
        this.orderKey = orderKey
        // The total time is 200 ms and the tick interval is 1000 ms, so onFinish runs after about
        // 200 ms with no tick and sends the first status query; askStatusTimes starts counting at
        // 1.
        timer = object : CountDownTimer(200, 1000) {
            override fun onTick(p0: Long) {
            }

            override fun onFinish() {
                askStatusTimes = 1
                this@OrderSubmitActivity.presenter.getSecOrderStatus(orderKey)
            }
        }
        timer?.start()
    }

    override fun successSecOrderStatus(secOrderStatusBean: SecOrderStatusBean?) {
        // A status other than "ing", "done" or "error", or a reply with no data, stops polling
        // without leaving this screen.
        secOrderStatusBean?.data?.apply {
            when (status) {
                "ing" -> {
                    // The next query goes out a second after the previous reply arrives. On the
                    // reply that would make 15, the result page is opened with type 2 and polling
                    // stops.
                    if (++askStatusTimes < 15) {
                        // The delay runs on the main thread, so the next presenter call starts
                        // from the UI thread.
                        addDisposable(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .subscribe { presenter.getSecOrderStatus(orderKey) })
                    } else {
                        PayResultActivity.intentActivity(this@OrderSubmitActivity, "", 2)
                        finish()
                    }
                }
                "done" -> {
                    // On "done", the amounts and order ids come from the status result, not from
                    // the values worked out on this screen.
                    PayOrderActivity.intentActivity(
                        this@OrderSubmitActivity,
                        mData,
                        result.all_amount,
                        result.ret_order_id_list,
                        ""
                    )
                    finish()
                }
                "error" -> {
                    PayResultActivity.intentActivity(this@OrderSubmitActivity, "", 2)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling keeps a pending onFinish from sending a status query after the screen is
        // gone.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Created on the first remark tap and reused for all later ones.
     */
    private val goodsRemarkDialog by lazy { GoodsContentDialog(mContext) }
}
