/*
 * Shows one product's detail page and turns the user's actions on it into presenter requests or an
 * order. The launch intent supplies a goods id and an optional gaId, and initData asks the
 * presenter for the details. successGoodsDetailsData then fills the banner, price, store,
 * detail-image and parameter sections and stores the ids the listeners read later. A blank gaId
 * selects the normal layout with coupons, member savings and a price range; a non-blank gaId
 * selects the flash-sale layout, whose countdown reloads the details when it ends. Attribute
 * dialogs report back through callbacks that either post to the cart or build a one-store cart
 * list for OrderSubmitActivity. Comments are paged through onRefresh and onLoadmore using the
 * page, status and hasNext fields.
 */
package com.tallafen.banji.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.bgabanner.BGABanner
import com.android.mytablayout.TabLayout
import com.tallafen.banji.R
import com.tallafen.banji.adapter.GoodsDetailsParamsAdapter
import com.tallafen.banji.adapter.ShopDetailsEvaluateAdapter
import com.tallafen.banji.base.BaseActivity
import com.tallafen.banji.bean.CollectOptionBean
import com.tallafen.banji.bean.EvaluateListBean
import com.tallafen.banji.bean.GoodsDetailsBean
import com.tallafen.banji.bean.GoodsDetailsData
import com.tallafen.banji.bean.ShopCarGoods
import com.tallafen.banji.bean.ShopCarOptionPostBean
import com.tallafen.banji.bean.ShopCarTrolley
import com.tallafen.banji.bean.TitleValueBean
import com.tallafen.banji.bean.goods.AttrShopCarData
import com.tallafen.banji.bean.goods.GoodsBuyPriceData
import com.tallafen.banji.common.PackagingConfiguration
import com.tallafen.banji.contract.GoodsDetailsContract
import com.tallafen.banji.presenter.GoodsDetailsPresenter
import com.tallafen.banji.utils.BigDecimalUtils
import com.tallafen.banji.utils.JumpUtils
import com.tallafen.banji.utils.SharePreferencesUtil
import com.tallafen.banji.utils.StringUtil
import com.tallafen.banji.utils.spanMoneySize
import com.tallafen.banji.utils.startWxApp
import com.tallafen.banji.widget.CouponBottomDialog
import com.tallafen.banji.widget.GoodsAttrSelectDialog
import com.tallafen.banji.widget.InviteFriendBottomSheetDialog
import com.tallafen.banji.widget.SpikeGoodsAttrSelectDialog
import com.tallafen.share.ShareDataConfig
import com.tallafen.share.ShareManager
import com.bumptech.glide.Glide
import com.my.springview.refreshload.DefaultFooter
import com.my.springview.refreshload.DefaultHeader
import com.my.springview.refreshload.SpringView
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.io.Serializable
import kotlinx.android.synthetic.main.app_activity_goods_details.*
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the view side of GoodsDetailsContract, receiving presenter results through the success
 * callbacks, and as the SpringView listener whose pull and load-more gestures drive the comment
 * paging.
 */
class GoodsDetailsActivity : BaseActivity<GoodsDetailsContract.GoodsDetailsPresenter>(),
    GoodsDetailsContract.GoodsDetailsView<GoodsDetailsContract.GoodsDetailsPresenter>,
    SpringView.OnFreshListener {

    companion object {

        /**
         * Uses room id 0 and delegates to intentCloudHomeActivity, so this entry point also starts
         * the activity.
         */
        fun inetentActivity(context: Context, goodsId: String, gaId: String? = "") =
            intentCloudHomeActivity(context, 0, goodsId, gaId)

        /**
         * Puts the goods id, the integer room id and gaId into the intent and starts it;
         * cloudHomeRoomId later reads the room id with a default of -1 and passes it only to the
         * buy-now order.
         */
        fun intentCloudHomeActivity(
            context: Context,
            roomId: Int,
            goodsId: String,
            gaId: String? = ""
        ) =
            Intent(context, GoodsDetailsActivity::class.java).run {
                putExtra("GOODS_ID", goodsId)
                putExtra("CLOUD_HOME_ROOM_ID_KEY", roomId)
                putExtra("GA_ID", gaId)
                context.startActivity(this)
            }

        /**
         * Fills the same three extras and returns the Intent (run yields the last putExtra result)
         * without starting it, so the caller must launch it.
         */
        fun intentActivity(context: Context, goodsId: String) =
            Intent(context, GoodsDetailsActivity::class.java).run {
                putExtra("GOODS_ID", goodsId)
                putExtra("CLOUD_HOME_ROOM_ID_KEY", "")
                putExtra("GA_ID", "")
            }

    }

    /**
     * The lazy adapters and dialogs are built on first use, after the activity has a context, so
     * initView and initListener can reference them freely.
     */
    private val evaluateAdapter: ShopDetailsEvaluateAdapter by lazy { ShopDetailsEvaluateAdapter(this) }
    private val detailsImgAdapter: GoodsDetailsImgAdapter by lazy {
        GoodsDetailsImgAdapter(
            this
        )
    }
    private val paramsAdapter: GoodsDetailsParamsAdapter by lazy {
        GoodsDetailsParamsAdapter(
            this
        )
    }
    private val attrSelectDialog by lazy { GoodsAttrSelectDialog(this) }
    private val spikeAttrSelectDialog by lazy { SpikeGoodsAttrSelectDialog(this) }
    private val inviteFriendBottomSheet by lazy { InviteFriendBottomSheetDialog(mContext) }
    /**
     * Holds the last loaded details; it stays null until successGoodsDetailsData runs, so the
     * share, poster and order builders that read it do nothing or produce empty lists before then.
     */
    var goodsDetailsData: GoodsDetailsData? = null
    private var goodsId = ""
    /**
     * Stays -1 until details arrive and is then sent with every add-to-cart request.
     */
    private var isGift = -1 // 是否允许赠送
    /**
     * Comment page number; onRefresh resets it to 1, and successEvaluateData replaces rather than
     * appends the list when it is 1.
     */
    private var page = 1
    private var storeId = ""
    /**
     * Identifies the collection record to delete; it comes from the details or from
     * successCollect.
     */
    private var collectId = ""
    /**
     * Stays true until the first comment response, so opening the comment tab loads comments only
     * once and the filter tags are built only once.
     */
    private var commentFirst = true
    private var hasNext = false
    /**
     * Every guarded listener compares against "LOGIN_NOT" and sends a logged-out user to
     * LoginActivity instead of acting.
     */
    private var loginType: String = "LOGIN_NOT"
    private var paramsList: ArrayList<TitleValueBean> = arrayListOf()
    /**
     * A value of -1 or 0 hides the savings and earnings labels in successGoodsDetailsData.
     */
    private var memberLevel = -1
    private var isCollect = false // 是否为收藏商品
    private val couponDialog by lazy { CouponBottomDialog(this) }
    private var shareConfig: ShareDataConfig? = null
    /**
     * Passed with storeId to StringUtil.intentStoreDetails; "1" is used until details supply
     * store_template.
     */
    private var storeTemplate = "1" // 店铺模板
    private var roomId = ""
    private var gaId = "" //活动商品参数
    /**
     * Replaced by the details' image list; the banner click reads it at click time, so the photo
     * viewer always gets the latest list.
     */
    private var goodsBannerImageList: MutableList<String> = ArrayList()
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private var spikeCountUtil: CountDownTimer? = null
    /**
     * Copied from sec_kill_status; 0 makes the flash-sale buy and attribute actions show a toast
     * and stop.
     */
    private var spikeStatus = 0 //秒杀显示 0未开始 1进行中
    /**
     * Chooses whether the remind button cancels or posts a reminder; the two success callbacks
     * keep it in step with the server.
     */
    private var isRemind = false
    /**
     * Shown beside the remind text only while no reminder is set.
     */
    private val drawableLeft by lazy { resources.getDrawable(R.mipmap.ic_remind_red) }

    private var videoImageUrl: String = ""
    private var videoUrl: String = ""
    private var goodsName: String = ""
    /**
     * Comment filter sent as "status" with every comment request; the tag selection listener sets
     * it.
     */
    private var status = 0
    /**
     * Read from the launch intent on first use, with -1 when the extra is absent.
     */
    private val cloudHomeRoomId: Int by lazy { intent.getIntExtra("CLOUD_HOME_ROOM_ID_KEY", -1) }
    /**
     * Read from SharePreferences with an empty-string fallback and used only for the chat login.
     */
    private val imUserSig: String by lazy {
        SharePreferencesUtil.getString(
            targetActivity,
            "IM_USER_SIG_KEY"
        ) ?: ""
    } // 获取用户imUserSig
    private val imUserId: String by lazy {
        SharePreferencesUtil.getString(
            targetActivity,
            "IM_USER_ID_KEY ="
        ) ?: ""
    } //获取用户userId

    // 立即购买时的询价参数
    val params: MutableMap<String, Any> = mutableMapOf()

    /**
     * Builds the parts that don't depend on the server: the four tabs, the login state, the banner
     * item binding, the refresh header and footer, and the three nested lists.
     */
    @SuppressLint("ResourceType")
    override fun initView() {
        tv_evaluate_grade.setTypeFace()
        findViewById<ConstraintLayout>(R.id.cl_bottom).run {
            setBackgroundResource(R.color.cl_FFFFFF)
        }
        // The order of these titles fixes tab positions 0 to 3, which onTabSelected maps to goods,
        // details, parameters and comments.
        for (title in arrayOf(
            getString(R.string.shop_goods_str),
            getString(R.string.details_str),
            getString(R.string.params_str),
            getString(R.string.evaluate_str)
        )) {
            tab.run {
                addTab(
                    tab.newTab().setText(title)
                )
            }
        }

        // A stored role only counts when a user id is also stored; with a blank id the page treats
        // the user as logged out.
        loginType =
            SharePreferencesUtil.getString(this, "USER_ROLE")
                ?: "LOGIN_NOT"
        if (StringUtil.isBlank(
                SharePreferencesUtil.getString(
                    targetActivity,
                    "USER_USER_ID"
                )
            )
        ) {
            loginType = "LOGIN_NOT"
        }

        // Each banner item loads its URL with Glide over a grey placeholder and, when tapped,
        // opens LagePhotoActivity with the whole image list and the tapped position.
        bga.setAdapter(object : BGABanner.Adapter<ImageView, String> {
            override fun fillBannerItem(
                banner: BGABanner?,
                view: ImageView,
                imgUrl: String,
                position: Int
            ) {
                view.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(mContext).load(imgUrl).placeholder(R.color.cl_f5f5f5).into(view)
                view.setOnClickListener {
                    mContext.startActivity(Intent(mContext, LagePhotoActivity::class.java).run {
                        putExtra("photo_data", goodsBannerImageList as ArrayList<String>)
                        putExtra("position", position)
                    })
                }
            }
        })
        // Registers this activity as the listener, so pull-down calls onRefresh and pull-up calls
        // onLoadmore.
        sv.run {
            setHeader(DefaultHeader(this@GoodsDetailsActivity))
            setFooter(DefaultFooter(this@GoodsDetailsActivity))
            setType(SpringView.Type.FOLLOW)
            setListener(this@GoodsDetailsActivity)
        }

        // Nested scrolling is turned off so the enclosing scroll view moves these lists with the
        // rest of the page.
        rv_goods_details_list.run {
            layoutManager = LinearLayoutManager(this@GoodsDetailsActivity)
            adapter = detailsImgAdapter
            setNestedScrollingEnabled(false)
            setFocusableInTouchMode(false)
            setHasFixedSize(true)
        }

        rv_params_list.run {
            layoutManager = LinearLayoutManager(this@GoodsDetailsActivity)
            adapter = paramsAdapter
            setNestedScrollingEnabled(false)
            setFocusableInTouchMode(false)
            setHasFixedSize(true)
        }

        rv_evaluate_list.run {
            layoutManager = LinearLayoutManager(this@GoodsDetailsActivity)
            adapter = evaluateAdapter
            setNestedScrollingEnabled(false)
            setFocusableInTouchMode(false)
            setHasFixedSize(true)
        }

    }

    /**
     * Reads the extras, creates the presenter, then requests the details and records a footprint;
     * the presenter has to be assigned before these two calls and before any listener runs.
     */
    override fun initData() {
        goodsId = intent.getStringExtra("GOODS_ID") ?: ""
        gaId = intent.getStringExtra("GA_ID") ?: ""
        memberLevel = SharePreferencesUtil.getInt(this, "USER_VIP_MEMBER_LEVEL")
        presenter = GoodsDetailsPresenter(this)
        couponDialog.setTitle("商品优惠")
        // Activity goods can't be collected, so both collect controls are hidden when gaId is set.
        if (gaId.isNotBlank()) {
            iv_collect.visibility = View.GONE
            tv_collect.visibility = View.GONE
        } else {
            iv_collect.visibility = View.VISIBLE
            tv_collect.visibility = View.VISIBLE
        }
        presenter.getGoodsDetails(goodsId, memberLevel, gaId)
        presenter.addFootPrint(goodsId)

    }

    /**
     * Wires every button and every dialog callback; the handlers read goodsId, storeId, gaId and
     * goodsDetailsData at click time, so they act on whatever details were loaded last.
     */
    override fun initListener() {
        super.initListener()

        iv_back.setOnClickListener {
            finish()
        }

        // Option type 0 makes the dialog's attrSelectCallBack post the choice to the shopping
        // cart.
        tv_add_car.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            attrSelectDialog.run {
                setGoodsId(goodsId, "")
                setOptionType(0)
                loadAttrData()
            }
        }

        // The coupon dialog was given the store and goods ids and loaded in
        // successGoodsDetailsData, so here it is only shown.
        tv_get_coupon.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            couponDialog.show()
        }

        inviteFriendBottomSheet.setInviteFriendListener(object :
            InviteFriendBottomSheetDialog.OnInviteFriendListener {
            // Shares a mini-program page whose path carries the stored invitation code, or "fans"
            // when none is stored, plus the goods id, using the goods name, description and first
            // image.
            override fun onFriendLink() {
                val invitationCode =
                    SharePreferencesUtil.getString(mContext, "USER_INVITATION_CODE")
                val config = ShareDataConfig.Builder()
                    .ShareContent(goodsDetailsData?.desc_txt)
                    .ShareTitle(goodsDetailsData?.goods_name)
                    .mShareImageUrl(goodsDetailsData?.img_list?.get(0))
                    .isWeiChat(true, "YOUR_WX_MINI_PROGRAM_ID")
                    .mMinPath(
                        "pages/product/details?invitation_code=${
                            if (StringUtil.isBlank(
                                    invitationCode
                                )
                            ) "fans" else invitationCode
                        }&goods_id=${goodsDetailsData?.goods_id}"
                    )
                    .Url(PackagingConfiguration.getWXMin())
                    .create()
                ShareManager(mContext, config).startShare()
            }

            // Opens the poster page with the loaded details, and does nothing before they arrive.
            override fun onFriendSave() {
                goodsDetailsData?.let {
                    ShopSharePosterActivity.intentActivity(
                        this@GoodsDetailsActivity,
                        it,
                        1
                    )
                }
            }
        })
        tv_share.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            inviteFriendBottomSheet.setShareTitle("商品分享")
            inviteFriendBottomSheet.show()
        }

        // Option type 1 makes attrSelectCallBack ask the server for a price; successGoodsBuyPrice
        // then opens the order page.
        view_buy_bg.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            attrSelectDialog.run {
                setOptionType(1)
                setGoodsId(goodsId, "")
                loadAttrData()
            }
        }

        // The store background, name and icon all open the same store page using the template and
        // id from the details.
        view_shop_bg.setOnClickListener {
            StringUtil.intentStoreDetails(mContext, storeTemplate, storeId)
        }

        tv_shop.setOnClickListener {
            StringUtil.intentStoreDetails(mContext, storeTemplate, storeId)
        }

        iv_shop.setOnClickListener {
            StringUtil.intentStoreDetails(mContext, storeTemplate, storeId)
        }

        // Logs into the chat SDK with the user id and signature read from SharePreferences.
        iv_im_btn.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            TUIKit.login(imUserId, imUserSig, object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                }
            })
        }

        // Passes the room id from the details to startWxApp.
        iv_living_house_bg.setOnClickListener { startWxApp(this@GoodsDetailsActivity, roomId) }

        // Activity goods go to the flash-sale dialog, which is blocked while spikeStatus is 0, and
        // other goods go to the regular dialog; both use option type 2 and have goods refresh
        // turned off.
        tv_goods_attr.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            if (gaId.isNotBlank()) {
                if (spikeStatus == 0) {
                    showToast("活动还未开始")
                    return@setOnClickListener
                }
                spikeAttrSelectDialog.run {
                    setGoodsId(goodsId, "")
                    setGaId(gaId)
                    setOptionType(2)
                    loadAttrData()
                    setGoodsRefresh(false)
                }
            } else {
                attrSelectDialog.run {
                    setGoodsId(goodsId, "")
                    setOptionType(2)
                    loadAttrData()
                    isGoodsRefresh = false
                }
            }

        }
        // With type 0 the returned name is always shown; with any other type an empty name falls
        // back to "已选择".
        spikeAttrSelectDialog.attrSelectDialogDismissCallback { attrName, type ->
            if (type == 0) {
                tv_goods_attr.text = attrName
            } else {
                if (attrName.isNotEmpty()) {
                    tv_goods_attr.text = attrName
                } else {
                    tv_goods_attr.text = "已选择"
                }
            }

        }
        // Builds a one-item flash-sale order: quantity spikeNum, unit price spikePrice, total
        // price×quantity, and a trolley typed "spike" carrying the activity attribute id and gaId.
        // For example, price "9.9" and quantity "3" give 29.7 before StringUtil.formatValue
        // formats it.
        spikeAttrSelectDialog.spikeAttrSelectCallBack { spikeNum, spikePrice, storeId, activity_goods_attr_id, attrNameList ->
            val goodsList: ArrayList<ShopCarGoods> = arrayListOf()
            val cartList: ArrayList<ShopCarTrolley> = arrayListOf()
            goodsDetailsData?.let {
                // The install fee scales with quantity; an erection_price of 5 with spikeNum "3"
                // gives 15.
                val erectionPrice =
                    StringUtil.formatValue(it.erection_price * spikeNum.toDouble())
                goodsList.add(
                    ShopCarGoods(
                        it.brand_name,
                        it.erection,
                        it.erection_price,
                        it.free_shipping,
                        goodsId,
                        it.goods_name,
                        it.img_list,
                        it.is_gift,
                        "-1",
                        it.model,
                        // 数量
                        spikeNum.toDouble(),
                        // 单价
                        spikePrice,
                        it.specification,
                        // 总价
                        StringUtil.formatValue(
                            StringUtil.checkStringBlankDouble(spikePrice) * StringUtil.checkStringBlankDouble(
                                spikeNum
                            )
                        ).toDouble(),
                        erectionPrice.toDouble(),
                        spikeNum,
                        it.store_id,
                        false,
                        it.sale_price,
                        it.sale_by_package,
                        "-1",
                        arrayListOf()
                    )
                )

                cartList.add(
                    ShopCarTrolley(
                        goodsList,
                        it.store_name,
                        it.store_id,
                        "spike",
                        activity_goods_attr_id,
                        gaId,
                        spikeNum,
                        false,
                        false
                    )
                )
            }

            // Opens the order page with the same price×quantity total; no room id is passed on
            // this path, unlike the buy-now path.
            OrderSubmitActivity.intentActivity(
                this@GoodsDetailsActivity,
                cartList,
                StringUtil.formatValue(
                    StringUtil.checkStringBlankDouble(spikePrice) * StringUtil.checkStringBlankDouble(
                        spikeNum
                    )
                ).toString()
            )
        }

        // Same rule as the flash-sale dismiss callback, except the names arrive as a list and are
        // shown joined with commas.
        attrSelectDialog.attrSelectDialogDismissCallback { attrNameList, type ->
            if (type == 0) {
                tv_goods_attr.text = StringUtil.join(",", attrNameList)

            } else {
                if (attrNameList.isNotEmpty()) {
                    tv_goods_attr.text = StringUtil.join(",", attrNameList)
                } else {
                    tv_goods_attr.text = "已选择"
                }
            }
        }

        // The label is updated first for every option type; type 0 adds to the cart, type 1 prices
        // a direct purchase, and any other type, such as 2 from the attribute row, only updates
        // the label.
        attrSelectDialog.attrSelectCallBack { optionType: Int, num: Int, sale_num: Double, attr_ids: List<String>?, attr_ns: List<String>?, storeId: String ->
            tv_goods_attr.text = StringUtil.join(",", attr_ns)
            when (optionType) {
                0 -> {
                    presenter.postAddShopCar(
                        ShopCarOptionPostBean(
                            attr_ids,
                            goodsId,
                            num,
                            sale_num.toString(),
                            isGift,
                            storeId,
                            null,
                            null
                        )
                    )
                }
                1 -> {
                    // The !! operators mean the dialog must supply both attribute lists for a
                    // direct purchase.
                    getGoodsBuyPrice(num.toString(), sale_num.toString(), attr_ids!!, attr_ns!!)
                }
            }
        }

        tv_collect.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            doCollectOption()
        }
        iv_collect.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            doCollectOption()
        }

        // The loop leaves status equal to the last selected tag position, which with a single
        // selection is that tag's index in the list built by successEvaluateData; for example the
        // good-rating tag at index 2 sends status 2. Refreshing then reloads page 1 with the new
        // filter.
        tag_evaluate_list.setOnSelectListener {
            it.let {
                for (status in it) {
                    this.status = status
                }
            }
            onRefresh()
        }

        // The details section's top is only known after layout, so it is read in a posted
        // runnable; tab 1 scrolls to it and would scroll to 0 if tapped before that runnable runs.
        var detailsY = 0
        view_goods_details_bg.post {
            detailsY = view_goods_details_bg.top
        }

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: 0
                // 如果标签为商品评论调用刷新
                if (position == 3 && commentFirst) {
                    onRefresh()
                }
                // Tabs 0 and 1 share the goods section, 2 shows the parameters and 3 shows the
                // comments, and each section is hidden for the other tabs.
                if (position == 0 || position == 1) {
                    cl_goods.visibility = View.VISIBLE
                } else {
                    cl_goods.visibility = View.GONE
                }
                if (position == 2) {
                    cl_params.visibility = View.VISIBLE
                } else {
                    cl_params.visibility = View.GONE
                }
                if (position == 3) {
                    cl_evaluate.visibility = View.VISIBLE
                } else {
                    cl_evaluate.visibility = View.GONE
                }
                // The bottom bar stays visible only on the two goods tabs, and those tabs scroll
                // to the top or to the details position.
                when (tab?.position) {
                    0 -> {
                        scroll.scrollTo(0, 0)
                        cl_bottom.visibility = View.VISIBLE
                    }
                    1 -> {
                        scroll.scrollTo(0, detailsY)
                        cl_bottom.visibility = View.VISIBLE
                    }
                    2, 3 -> {
                        cl_bottom.visibility = View.GONE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Opens the large photo viewer on the detail images at the tapped index.
        detailsImgAdapter.goodsDetailsImageClick {
            mContext.startActivity(
                Intent(
                    mContext,
                    LagePhotoActivity::class.java
                ).run {
                    putExtra("photo_data", goodsDetailsData?.desc_img as Serializable)
                    putExtra("position", it)
                })
        }

        // Sends the cancel or the post request according to isRemind; the button only changes when
        // the matching success callback arrives.
        tv_ready_spike_remind.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }

            if (isRemind) {
                presenter.putCancelRemind(
                    mapOf(
                        "ga_id" to gaId
                    )
                )
            } else {
                presenter.postSpikeRemind(
                    mapOf(
                        "ga_id" to gaId
                    )
                )
            }
        }

        // Same flash-sale path as the attribute row: a toast while not started, otherwise the
        // flash-sale dialog with gaId and option type 2.
        tv_spike_buy.setOnClickListener {
            if ("LOGIN_NOT" == loginType) {
                startActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            if (spikeStatus == 0) {
                showToast("活动还未开始")
                return@setOnClickListener
            }
            spikeAttrSelectDialog.run {
                setGoodsId(goodsId, "")
                setGaId(gaId)
                setOptionType(2)
                loadAttrData()
                setGoodsRefresh(false)
            }
        }

        // Plays the description video, using the first banner image as its cover and the goods
        // name as its title, with the transition view as the shared element.
        iv_goods_video.setOnClickListener {
            val viewTransition = findViewById<View>(R.id.view_goods_transition)
            JumpUtils.goToVideoPickPlayer(
                this,
                viewTransition,
                videoImageUrl,
                videoUrl,
                goodsName
            )
        }
    }

    /**
     * Stores the inquiry in the shared params map before the request; successGoodsBuyPrice reads
     * quantity, count and attributes back from this map, so each call overwrites the values of the
     * previous one.
     */
    private fun getGoodsBuyPrice(
        num: String,
        sale_num: String,
        attrList: List<String>,
        attrNameList: List<String>
    ) {
        params["goods_id"] = goodsId
        params["num"] = num
        params["attr_list"] = attrList
        params["sale_num"] = sale_num
        params["attr_name_list"] = attrNameList
        presenter.getGoodsBuyPrice(params)
    }

    /**
     * Builds a one-item order from the inquiry: the unit price is count_price_single minus
     * discount_single and the total is count_price minus discount, so count_price 200 with
     * discount 20 gives 180. The quantity is sale_num from params, parsed to Double.
     */
    override fun successGoodsBuyPrice(goodsBuyPriceData: GoodsBuyPriceData) {

        val goodsList: ArrayList<ShopCarGoods> = arrayListOf()
        val cartList: ArrayList<ShopCarTrolley> = arrayListOf()

        goodsDetailsData?.let {
            goodsList.add(
                ShopCarGoods(
                    // 品牌
                    it.brand_name,
                    it.erection,
                    // 安装费
                    it.erection_price,
                    // 包物流
                    it.free_shipping,
                    // 商品id
                    goodsId,
                    // 商品名称
                    it.goods_name,
                    // 商品图片
                    it.img_list,
                    // 是否允许赠送
                    it.is_gift,
                    "-1",
                    // 型号
                    it.model,
                    // 数量
                    params["sale_num"].toString().toDouble(),
                    // 单价
                    BigDecimalUtils.getSubtractMoneyToBD(
                        goodsBuyPriceData.count_price_single,
                        goodsBuyPriceData.discount_single
                    ).toString(),
                    it.specification,
                    // 总价
                    BigDecimalUtils.getSubtractMoneyToBD(
                        goodsBuyPriceData.count_price,
                        goodsBuyPriceData.discount
                    ).toDouble(),
                    goodsBuyPriceData.erection_price,
                    params["num"] as String,
                    it.store_id,
                    false,
                    it.sale_price,
                    it.sale_by_package,
                    goodsBuyPriceData.discount_single,
                    getShopCarAttr(
                        params["attr_list"] as ArrayList<String>,
                        params["attr_name_list"] as ArrayList<String>
                    )
                )
            )

            // Unlike the flash-sale trolley, the type, activity ids and count are left empty here.
            cartList.add(
                ShopCarTrolley(
                    goodsList,
                    it.store_name,
                    it.store_id,
                    "",
                    "",
                    "",
                    "",
                    false,
                    false
                )
            )
        }

        // Only this purchase path passes cloudHomeRoomId to the order page.
        OrderSubmitActivity.intentActivity(
            this@GoodsDetailsActivity,
            cartList,
            BigDecimalUtils.getSubtractMoneyToBD(
                goodsBuyPriceData.count_price.toString(),
                goodsBuyPriceData.discount.toString()
            ).toString(),
            cloudHomeRoomId
        )
    }

    /**
     * 合并商品属性名和属性值
     */
    private fun getShopCarAttr(
        attrList: List<String>,
        attrNameList: List<String>
    ): List<AttrShopCarData> {
        // Pairs the ids and names by index, so attrNameList must be at least as long as attrList.
        // A name like "Color:Red" becomes title "Color" and value "Red"; a name without a colon,
        // or one starting with a colon, keeps the whole text as the value with an empty title. An
        // empty name list gives an empty result.
        val list = arrayListOf<AttrShopCarData>()
        if (!attrNameList.isNullOrEmpty()) {
            for ((index, item) in attrList.withIndex()) {
                if (attrNameList[index].indexOf(":") > 0) {
                    val strList = attrNameList[index].split(":")
                    list.add(AttrShopCarData(item, strList[0], strList[1], ""))
                } else {
                    list.add(AttrShopCarData(item, "", attrNameList[index], ""))
                }
            }
        }
        return list
    }

    /**
     * Ignores a response without data; otherwise it refreshes every section, and because the
     * countdown reloads through this method, the parameter list is cleared first so rows aren't
     * doubled.
     */
    override fun successGoodsDetailsData(goodsDetailsBean: GoodsDetailsBean?) {
        goodsDetailsBean?.data?.let {
            paramsList.clear()
            goodsDetailsData = it
            // Any non-zero is_collect counts as collected, and a missing collection id becomes an
            // empty string.
            isCollect = it.is_collect != 0
            collectId = it.collection_id ?: ""
            isGift = it.is_gift // 是否允许赠送
            it.store_data?.let { sd ->
                storeTemplate = sd.store_template
            } // 模板
            setCollectUi()
            // The video button appears only when a description video is present.
            if (!StringUtil.isBlank(it.desc_video)) {
                videoUrl = it.desc_video
                goodsName = it.goods_name
                iv_goods_video.visibility = View.VISIBLE
            }
            // 单价
            tv_money.text = spanMoneySize(
                this, getString(R.string.yuan) + it.sale_price, 14
            )
            // 房间id
            roomId = it.room_id
            // 店铺id
            storeId = it.store_id
            // 名称
            tv_content.text = it.goods_name
            // 秒杀抢购状态
            spikeStatus = it.sec_kill_status
            // A non-blank gaId shows the flash-sale layout; sec_kill_status 1 means the sale is
            // running, and any other status shows the pre-sale layout with a countdown.
            if (gaId.isNotBlank()) {
                tv_spike_buy.visibility = View.VISIBLE
                if (it.sec_kill_status == 1) {
                    tv_spike_buy.text = "马上抢"
                    tv_spike_money.setTypeFace()
                    tv_spike_old_money.setTypeFace()
                    group_spike.visibility = View.VISIBLE
                    group_ready_spike.visibility = View.GONE
                    tv_spike_num.text = it.sec_kill_remain_num_total
                    tv_spike_money.text = spanMoneySize(
                        this, getString(R.string.yuan) + it.sec_kill_min_price, 16
                    )
                    tv_spike_old_money.text = spanMoneySize(
                        this, getString(R.string.yuan) + it.min_price, 10
                    )
                    // Assigning the flags replaces the paint's existing flags with strike-through
                    // plus anti-aliasing, which marks the old price as crossed out.
                    tv_spike_old_money.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else {
                    tv_spike_buy.text = "${it.sec_kill_date_time} 开抢"
                    // sec_kill_ts is treated as seconds, so 90 gives a 90000 ms timer; when it
                    // finishes the details are reloaded, and a running status then switches the
                    // page to the buy layout.
                    spikeCountUtil = object : CountDownTimer(it.sec_kill_ts * 1000L, 1000) {
                        override fun onTick(p0: Long) {}
                        override fun onFinish() {
                            presenter.getGoodsDetails(goodsId, memberLevel, gaId)
                        }
                    }.start()
                    isRemind = it.sec_kill_goods_remind
                    // The bell icon shows only while no reminder is set, matching successRemind
                    // and successCancelRemind.
                    tv_ready_spike_remind.setCompoundDrawablesWithIntrinsicBounds(
                        if (it.sec_kill_goods_remind) null else drawableLeft,
                        null,
                        null,
                        null
                    )
                    tv_ready_spike_remind.text = if (it.sec_kill_goods_remind) "取消提醒" else "提醒我"

                    tv_ready_money.setTypeFace()
                    tv_ready_spike_money.setTypeFace()
                    group_ready_spike.visibility = View.VISIBLE
                    tv_ready_spike_time.text = it.sec_kill_date_time
                    tv_ready_money.text = spanMoneySize(
                        this, getString(R.string.yuan) + it.min_price, 20
                    )
                    tv_ready_spike_money.text = getString(R.string.yuan) + it.sec_kill_min_price
                }

            } else {
                // The normal layout shows monthly sales and loads the coupon dialog with this
                // store and goods before it can be opened.
                tv_goods_monthly_name.text = "月销${it.monthly_sale_num}"
                tv_goods_monthly_name.visibility = View.VISIBLE
                couponDialog.setStoreId(storeId)
                couponDialog.setGoodsId(goodsId)
                couponDialog.loadData()
                // A member level of -1 (nothing stored) or 0 hides both labels. Higher levels show
                // the savings label when discount_mark is non-zero and the earnings label when
                // is_special is odd, for example 1 or 3; otherwise the earnings label is made
                // INVISIBLE and keeps its space.
                when (memberLevel) {
                    -1, 0 -> {
                        tv_sheng_money.visibility = View.GONE
                        tv_zhuan_money.visibility = View.GONE
                    }
                    else -> {
                        tv_sheng_money.visibility = if (it.discount_mark != 0) View.VISIBLE else View.GONE
                        tv_zhuan_money.text = spanMoneySize(
                            this,
                            "至少赚：" + getString(R.string.yuan) + it.prize,
                            9
                        )
                        tv_zhuan_money.visibility =
                            if (it.is_special % 2 == 1) View.VISIBLE else View.INVISIBLE
                        tv_sheng_money.text = spanMoneySize(
                            this,
                            "至少省:" + getString(R.string.yuan) + it.discount,
                            9
                        )
                        tv_sheng_money.setTypeFace()
                        tv_zhuan_money.setTypeFace()
                    }
                }
                // is_living 1 shows the live-room group and its badge; other values hide it but
                // keep its space.
                if (it.is_living == 1) {
                    group_living.visibility = View.VISIBLE
                    Glide.with(this).load(R.drawable.living_house)
                        .into(findViewById<ImageView>(R.id.iv_living_house))
                } else {
                    group_living.visibility = View.INVISIBLE
                }
                val minSaleNum = StringUtil.checkStringBlankDouble(it.min_price)
                val maxSaleNum = StringUtil.checkStringBlankDouble(it.max_price)
                // Different minimum and maximum prices show a range, for example 10 to 25. Equal
                // prices show a single price: the minimum when it is non-zero, otherwise
                // sale_price, so "0" and "0" fall back to sale_price.
                if (minSaleNum != maxSaleNum) {
                    group_money_range.visibility = View.VISIBLE
                    tv_money.visibility = View.GONE
                    tv_moeny_left.text = spanMoneySize(
                        this, getString(R.string.yuan) + it.min_price, 14
                    )
                    tv_money_right.text = spanMoneySize(
                        this, getString(R.string.yuan) + it.max_price, 14
                    )
                } else {
                    group_money_range.visibility = View.GONE
                    tv_money.visibility = View.VISIBLE
                    if (minSaleNum != 0.0) {
                        tv_money.text = spanMoneySize(
                            this, getString(R.string.yuan) + it.min_price, 14
                        )
                    } else {
                        tv_money.text = spanMoneySize(
                            this, getString(R.string.yuan) + it.sale_price, 14
                        )
                    }
                }
                tv_moeny_left.setTypeFace()
                tv_money_right.setTypeFace()
                tv_money.setTypeFace()
                // Each coupon's comment becomes a tag in the flow layout; without coupons both the
                // tags and the get-coupon button are hidden.
                if (!it.coupon_list.isNullOrEmpty()) {
                    // 优惠券
                    tv_get_coupon.visibility = View.VISIBLE
                    tfl_coupon.visibility = View.VISIBLE
                    tfl_coupon.adapter = MyCouponAdapter(this, it.coupon_list.map { it.coupon_comment }.toMutableList())
                } else {
                    // 优惠券
                    tfl_coupon.visibility = View.GONE
                    tv_get_coupon.visibility = View.GONE
                }
            }

            // 店铺详情
            if (it.store_data != null) {
                // The store section is filled only when store_data is present; otherwise it keeps
                // its previous contents.
                tv_shop_name.text = it.store_data.store_name
                val mainBusiness = it.store_data.store_main_business
                // Dashes in the main business text become separators, so "A-B" is shown as "A |
                // B".
                mainBusiness?.let { mb ->
                    mb.indexOf("-").let { pos ->
                        if (pos > -1) {
                            tv_main_business.text = mb.replace("-", " | ")
                        } else {
                            tv_main_business.text = mb
                        }
                    }

                }
                // A blank score is shown as "0分".
                tv_shop_score.text =
                    (if (StringUtil.isBlank(it.store_data.store_score)) "0" else it.store_data.store_score) + "分"
                //评论
                tv_shop_comment.text = it.store_data.comment
                tv_shop_comment.visibility =
                    if (it.store_data.comment.isBlank()) View.GONE else View.VISIBLE
                tv_shop_distance.text = it.store_data.distance + "km"
                // The distance stays hidden, keeping its space, when it is null or blank.
                tv_shop_distance.visibility =
                    if (it.store_data.distance == null || (it.store_data.distance?.isBlank()
                            ?: true)
                    ) View.INVISIBLE else View.VISIBLE
                tv_shop_address.text = it.store_data.store_address
                Glide.with(this).load(it.store_data.store_logo)
                    .into(findViewById<ImageView>(R.id.iv_shop_logo))
            }
            // Both attribute dialogs receive the minimum order quantity through setInputNum.
            attrSelectDialog.setInputNum(it.min_order)
            spikeAttrSelectDialog.setInputNum(it.min_order)
            // 商品详情
            detailsImgAdapter.setDataList(it.desc_img)
            // With at least one image the page prepares a share config, takes the first image as
            // the video cover, and lets the banner autoplay only when there is more than one
            // image.
            if (!it.img_list.isNullOrEmpty()) {
                shareConfig = ShareDataConfig.Builder().ShareContent("${getString(R.string.app_name)}精选折扣商品，等你来撩，快快行动吧")
                    .ShareTitle(getString(R.string.app_name))
                    .ShareImage(R.mipmap.bj_ic_launcher)
                    .mShareImageUrl("")
                    .isWeiChat(true, "YOUR_WX_MINI_PROGRAM_ID")
                    .create()
                videoImageUrl = it.img_list[0]
                if (it.img_list.size > 1) {
                    bga.setAutoPlayAble(true)
                } else {
                    bga.setAutoPlayAble(false)
                }
            }
            // The banner data and the list the photo viewer uses are both set to the details'
            // image list.
            goodsBannerImageList = it.img_list as MutableList<String>
            bga.setData(it.img_list, null)
            // 商品参数
            val minSaleNum = StringUtil.checkStringBlankDouble(it.min_price)
            val maxSaleNum = StringUtil.checkStringBlankDouble(it.max_price)
            // Fixed rows come first, followed by one row per entry in params_dict.
            paramsList.add(TitleValueBean("厂家编码", it.goods_code.toString()))
            // 品牌
            paramsList.add(TitleValueBean("品牌", it.brand_name.toString()))
            // 型号
            paramsList.add(TitleValueBean("型号", it.model.toString()))
            // 计价单位
            paramsList.add(TitleValueBean("计价单位", it.sale_unit_name.toString()))
            // 包装单位
            paramsList.add(TitleValueBean("包装单位", it.pack_unit_name.toString()))
            // 包物流
            paramsList.add(
                TitleValueBean(
                    "是否包物流",
                    if (it.free_shipping == 0) "否" else "是"
                )
            )
            // 安装费
            paramsList.add(
                TitleValueBean(
                    "是否提供安装", if (it.erection != 0) "是 (安装费${it.erection_price} 元每${it.sale_unit_name})" else "否"
                )
            )
            // 发货时间
            paramsList.add(
                TitleValueBean(
                    "下单后发货时间", "${if (it.delivery_time > 0) it.delivery_time else "当"}天"
                )
            )
            // 商品简介
            paramsList.add(TitleValueBean("商品简介", it.remark.toString()))
            // 商品参数
            it.params_dict?.let { params_dict ->
                params_dict.forEach {
                    // Each group's unit names are joined with commas and no trailing comma, so
                    // units a, b and c give "a,b,c"; a null params_list gives an empty value.
                    val key = it.params_name
                    var value = ""
                    it.params_list?.let { params_list ->
                        params_list.withIndex().forEach { (index, p) ->
                            value += if (index == params_list.size - 1) {
                                p.unit_name
                            } else {
                                "${p.unit_name},"
                            }
                        }
                    }
                    paramsList.add(TitleValueBean(key, value))
                }
            }
            paramsAdapter.setDataList(paramsList)
        }
    }

    /**
     * Loads the next page only when the last response reported more; the spring animation is
     * finished right away instead of waiting for the response.
     */
    override fun onLoadmore() {
        if (hasNext) {
            page += 1
            presenter.getCommentList(
                mapOf(
                    "origin" to 0,
                    "status" to status,
                    "goods_id" to goodsId,
                    "store_id" to storeId,
                    "page" to page,
                    "pagesize" to 20
                )
            )
        } else {
            showToast(getString(R.string.no_more_data))
        }
        findViewById<SpringView>(R.id.sv).onFinishFreshAndLoad()
    }

    /**
     * Reloads from page 1 with the current filter; successEvaluateData sees page 1 and replaces
     * the list.
     */
    override fun onRefresh() {
        page = 1
        presenter.getCommentList(
            mapOf(
                "origin" to 0,
                "status" to status,
                "goods_id" to goodsId,
                "store_id" to storeId,
                "page" to page,
                "pagesize" to 20
            )
        )
        findViewById<SpringView>(R.id.sv).onFinishFreshAndLoad()
    }

    private fun doCollectOption() {
        // This toggles the collect state. Removal needs the collectId from the details or successCollect.
        if (!isCollect) {
            // Collection type "1" is sent with the goods and store ids, and successCollect records
            // the id of the new collection.
            presenter.postCollect(
                mapOf(
                    "collection_type" to "1",
                    "goods_id" to goodsId,
                    "store_id" to storeId
                )
            )
        } else {
            presenter.deleteCollect(collectId)
        }
    }

    /**
     * Keeps the new collection id so a following tap can delete it; a response without an id
     * leaves it empty.
     */
    override fun successCollect(collectOptionBean: CollectOptionBean?) {
        isCollect = true
        collectId = collectOptionBean?.data?.collection_id ?: ""
        setCollectUi()
    }

    override fun successCancelCollect() {
        isCollect = false
        setCollectUi()
    }

    override fun successAddCar() {
        showToast(getString(R.string.success_add_in_shop_car_str))
    }

    /**
     * Stores hasNext for load-more. The first response builds the filter tags from its total count
     * and rates and selects tag 0; a blank score is shown as "0", and the empty hint appears when
     * the adapter has no items.
     */
    override fun successEvaluateData(evaluateListBean: EvaluateListBean?) {
        evaluateListBean?.data?.let {
            hasNext = it.has_next
            if (commentFirst) {
                val tagAdapter = MyTagAdapter(
                    mContext,
                    mutableListOf(
                        "全部${it.total_num}",
                        "最新",
                        "好评${it.good_rate}%",
                        "差评${it.bad_rate}%"
                    )
                )
                tag_evaluate_list.adapter = tagAdapter
                tagAdapter.setSelectedList(0)
            }
            commentFirst = false
            val score: String = if (StringUtil.isBlank(it.score)) "0" else it.score
            tv_evaluate_grade.text = score
            // page == 1 tells the adapter to replace its items, and later pages are appended.
            evaluateAdapter.update(it.result, page == 1)
            rb_evaluate.setStar(score.toFloat())
            tv_evaluate_product.text = it.product_score.toString()
            tv_evaluate_service.text = it.service_score.toString()
            tv_evaluate_trans.text = it.delivery_score.toString()
            tv_empty.visibility = if (evaluateAdapter.itemCount == 0) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Closes this page when the order flow posts the string "ORDER_BACK_HOME_PAGE"; any other
     * message is ignored.
     */
    @Subscribe
    fun onEvent(msg: String) {
        if (msg == "ORDER_BACK_HOME_PAGE") {
            finish()
        }
    }

    /**
     * Cancels the countdown first so its onFinish can't request details after the page is gone.
     */
    override fun onDestroy() {
        spikeCountUtil?.cancel()
        super.onDestroy()
    }

    /**
     * 提醒我
     */
    override fun successRemind() {
        // Shows the cancel label without the bell icon, so the next tap calls putCancelRemind.
        isRemind = true
        tv_ready_spike_remind.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        tv_ready_spike_remind.text = "取消提醒"

    }

    /**
     * 取消提醒
     */
    override fun successCancelRemind() {
        // Restores the bell icon and the remind label, so the next tap calls postSpikeRemind
        // again.
        isRemind = false
        tv_ready_spike_remind.setCompoundDrawablesWithIntrinsicBounds(
            drawableLeft,
            null,
            null,
            null
        )
        tv_ready_spike_remind.text = "提醒我"
    }

    /**
     * Looks up both collect views by id and sets the icon and the label from isCollect.
     */
    private fun setCollectUi() {
        findViewById<ImageView>(R.id.iv_collect).setImageResource(
            if (isCollect) R.mipmap.icon_collect_select else R.mipmap.icon_collect_unselect
        )
        findViewById<TextView>(R.id.tv_collect).text = if (isCollect) "已收藏" else "收藏"
    }

    override fun setEventBusRegister(): Boolean = true

    override fun getLayoutId(): Int = R.layout.app_activity_goods_details

    /**
     * Inflates one TextView per comment filter label; no parent is passed, so the flow layout
     * positions the view itself.
     */
    private class MyTagAdapter(val context: Context, datas: MutableList<String>?) :
        TagAdapter<String>(datas) {

        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            return (LayoutInflater.from(context)
                .inflate(
                    R.layout.app_tag_item_shop_details_evaluate_sort_layout,
                    null
                ) as TextView).apply { text = t }
        }

    }

    /**
     * Inflates one TextView per coupon comment in the same way as the filter tags, using the
     * coupon tag layout.
     */
    private class MyCouponAdapter(val context: Context, datas: MutableList<String>?) :
        TagAdapter<String>(datas) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            return (LayoutInflater.from(context)
                .inflate(
                    R.layout.app_tag_item_shop_details_coupon_layout,
                    null
                ) as TextView).apply {
                text = t
            }
        }
    }
}
