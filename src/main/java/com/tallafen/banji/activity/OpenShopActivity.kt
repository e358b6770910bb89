/*
 * Collects a merchant's shop application, either a first one or a resubmission after a failed
 * review, and hands it to OpenShopPresenter. On start, a store id cached in shared preferences
 * picks the path. A stored id loads the earlier application so the form can be refilled; otherwise
 * location permission is requested and the device location fills in the shop address. The shared
 * address dialog, the photo picker and two upload helpers all write into one ShopOpenBean, with
 * addressChooseType and switchPhoto recording which field the next result belongs to. The submit
 * button checks every field and both uploaded photos before copying the form into the bean and
 * posting it.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.tallafen.banji.R
import com.tallafen.banji.base.BaseTitleActivity
import com.tallafen.banji.bean.AddressCodeBean
import com.tallafen.banji.bean.EventBusModel
import com.tallafen.banji.bean.ShopOpenBean
import com.tallafen.banji.bean.ShopOpenDetails
import com.tallafen.banji.bean.oss.OpenShopPhotoBean
import com.tallafen.banji.common.PackagingConfiguration
import com.tallafen.banji.contract.OpenShopContract
import com.tallafen.banji.presenter.OpenShopPresenter
import com.tallafen.banji.utils.PermissionUtils
import com.tallafen.banji.utils.PictureAuthOssUtil
import com.tallafen.banji.utils.SharePreferencesUtil
import com.tallafen.banji.utils.StringUtil
import com.tallafen.banji.utils.ToastUtils
import com.tallafen.banji.widget.PhotoBottomSheetDialog
import com.tallafen.banji.widget.RegionBottomChoosePopWindow
import com.tallafen.banji.widget.address.AddressDataManager
import com.tallafen.banji.widget.address.AddressDialog
import com.tallafen.picture.PictureSelectorConfig
import com.tallafen.picture.PictureSelectorManager
import com.bumptech.glide.Glide
import com.frame.mymap.bean.MyLocationModel
import com.frame.mymap.location.MyLocationCallBack
import com.frame.mymap.location.MyLocationManager
import com.tbruyelle.rxpermissions2.RxPermissions

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the presenter's view, as the receiver of address-dialog results and as the location
 * callback, so the presenter, the dialog and the location manager all report back into this one
 * screen.
 */
class OpenShopActivity :
    BaseTitleActivity<OpenShopContract.OpenShopPresenter>(),
    OpenShopContract.OpenShopView<OpenShopContract.OpenShopPresenter>,
    AddressDialog.AdressResultCallBack, MyLocationCallBack {

    private val photoBottomSheetDialog: PhotoBottomSheetDialog by lazy { PhotoBottomSheetDialog(this) }//拍照

    /**
     * Must be set before addressDialog is shown, because adressClick and adressCodeClick both read
     * it to decide whether a pick fills the service area or the shop address.
     */
    private var addressChooseType = 0 //0 经营范围选中 1 店铺地址选中

    private lateinit var imageConfig: PictureSelectorConfig

    /**
     * Set by the photo buttons just before the picker sheet opens; photoResultCallBack reads it to
     * route the chosen image to the logo or the licence model.
     */
    private var switchPhoto = 0 //0 店铺门头照 1 营业执照

    private var addressDialog: AddressDialog? = null //地址选择弹框
    private lateinit var myLocationManager: MyLocationManager //我的定位

    private val shopOpenBean: ShopOpenBean by lazy { ShopOpenBean() }//开店bean

    private val rxPermission: RxPermissions by lazy { RxPermissions(this) }//权限

    private val regionBottomChoosePopWindow: RegionBottomChoosePopWindow by lazy {
        RegionBottomChoosePopWindow(this)
    }//经营区域选择弹框

    private var isProtocolChoose = false

    /**
     * "-1" marks that no store exists yet. initData replaces it with the cached value, and submit
     * sends storeId != "-1" as the edit flag, so a cached id turns the submit into a resubmission.
     */
    private var storeId = "-1"

    private val storeType: String? by lazy { intent.getStringExtra("OPEN_SHOP_SUPPLIER") }//开店类型

    /**
     * Each uploader serves one photo model. initView initialises both, and the picker result only
     * starts an upload when isInitSuccess is true.
     */
    private val joinBusinessUpload = PictureAuthOssUtil<OpenShopPhotoBean>(this, "SH-business_license")

    private val joinLogoUpload = PictureAuthOssUtil<OpenShopPhotoBean>(this, "")

    /**
     * isUrl becomes true only after an upload succeeds or a rejected application is loaded, and
     * submit refuses to post while it is false.
     */
    private val shopBusinessPhotoModel: OpenShopPhotoBean by lazy { OpenShopPhotoBean() } //营业执照

    private val shopLogoPhotoModel: OpenShopPhotoBean by lazy { OpenShopPhotoBean() } //店铺门头照

    companion object {
        /**
         * The storeType extra is read lazily into storeType and copied into
         * shopOpenBean.store_role at the end of initData.
         */
        fun intentActivity(mContext: Context, storeType: String) {
            val intent = Intent(mContext, OpenShopActivity::class.java)
            intent.putExtra("OPEN_SHOP_SUPPLIER", storeType)
            mContext.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.app_activity_open_shop
    }

    override fun initView() {
        setHeadTitle("我要开店")
        joinBusinessUpload.initOssUtil()
        joinLogoUpload.initOssUtil()

    }

    /**
     * The presenter is created first because the cached-id branch calls it at once; the no-id
     * branch goes straight to permissions and location.
     */
    override fun initData() {
        presenter = OpenShopPresenter(this)
        //判断店铺状态
        storeId = SharePreferencesUtil.getString(this, "USER_STORE_ID")
        if (storeId != "-1") {
            presenter.getShopOpenDetails(storeId)
        } else {
            initLocationPermission()
        }

        // One dialog serves both address rows; addressChooseType set by the tapped row decides
        // where its result lands.
        addressDialog = AddressDialog(this, AddressDataManager())
        addressDialog!!.setAdressResultCallBack(this@OpenShopActivity)

        findViewById<LinearLayout>(R.id.ll_open_shop_address).setOnClickListener {
            addressChooseType = 1
            addressDialog?.show()
        }

        // Camera and album both use this config, so every picked image is cropped square and
        // limited to one.
        imageConfig = PictureSelectorConfig.Builder()
            .setAspectRatioX(1).setAspectRatioY(1) //裁剪比例1:1
            .setMaxSelectNum(1) //选中数量
            .create()

        //协议
        findViewById<TextView>(R.id.iv_open_shop_service_btn).setOnClickListener {
            LinkWebActivity.intentActivity(
                this,
                PackagingConfiguration.getH5UserShopAgreement(),
                getString(R.string.app_name) + "商家服务协议"
            )
        }

        // For a rejected application, shopOpenDetailsSuccess overwrites this with the role from
        // the loaded details.
        shopOpenBean.store_role = storeType
    }

    override fun initListener() {

        //选择协议
        findViewById<ImageView>(R.id.iv_open_shop_choose).setOnClickListener {
            // The submit button is enabled only while the agreement is checked, so the submit
            // handler never runs with the agreement unchecked.
            isProtocolChoose = !isProtocolChoose
            findViewById<ImageView>(R.id.iv_open_shop_choose).setImageResource(
                if (isProtocolChoose)
                    R.mipmap.icon_oval_yellow_select
                else
                    R.mipmap.icon_oval_yellow_unselect
            )
            findViewById<TextView>(R.id.tv_open_shop_btn).isEnabled = isProtocolChoose
        }

        //经营范围选择弹框
        findViewById<LinearLayout>(R.id.ll_open_shop_region).setOnClickListener {
            addressChooseType = 0
            addressDialog?.show()
        }

        //店铺门头照
        findViewById<ImageView>(R.id.iv_open_shop_logo_add).setOnClickListener {
            switchPhoto = 0
            photoBottomSheetDialog.show()
        }

        //营业执照
        findViewById<ImageView>(R.id.iv_open_shop_add).setOnClickListener {
            switchPhoto = 1
            photoBottomSheetDialog.show()
        }

        // Picking is limited to one image, so the loop normally runs once. Each image is previewed
        // and its model is marked not uploaded. The upload starts only if that uploader
        // initialised; otherwise isUrl stays false and submit keeps asking for the photo.
        photoResultCallBack {
            val size = it.size
            for (i in 0 until size) {
                val path = getPicturePath(it[i])
                when (switchPhoto) {
                    0 -> {
                        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.iv_open_shop_logo_add))
                        // Clearing isUrl when a photo is replaced stops the previous object key
                        // from being submitted before the new upload finishes.
                        shopLogoPhotoModel.isUrl = false
                        shopLogoPhotoModel.imageLocalPath = path
                        if (joinLogoUpload.isInitSuccess) {
                            joinLogoUpload.startFaceUpload(shopLogoPhotoModel, true)
                        }
                    }
                    1 -> {
                        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.iv_open_shop_add))
                        shopBusinessPhotoModel.isUrl = false
                        shopBusinessPhotoModel.imageLocalPath = path
                        if (joinBusinessUpload.isInitSuccess) {
                            joinBusinessUpload.startFaceUpload(shopBusinessPhotoModel, true)
                        }
                    }
                }
            }
        }

        photoBottomSheetDialog.setPhotoDialogListener(object : PhotoBottomSheetDialog.OnPhotoDialogListener {
            override fun onCamera() {
                PictureSelectorManager(imageConfig).startCameraPicture(this@OpenShopActivity)
            }

            override fun onPhoto() {
                PictureSelectorManager(imageConfig).startPhotoAlbum(this@OpenShopActivity, 1)
            }
        })

        // On success the object key becomes imageNetPath and isUrl turns true. An error changes
        // nothing, so the photo stays unsubmittable until another pick uploads it.
        joinBusinessUpload.ossFinish(object : PictureAuthOssUtil.OssUpDataCallBack {
            override fun onUpDataSuccess(objectKey: String) {
                shopBusinessPhotoModel.imageNetPath = objectKey
                shopBusinessPhotoModel.isUrl = true
            }

            override fun onUpDataError(msg: String) {
            }

            override fun onUpDataProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            }
        })

        joinLogoUpload.ossFinish(object : PictureAuthOssUtil.OssUpDataCallBack {
            override fun onUpDataSuccess(objectKey: String) {
                shopLogoPhotoModel.imageNetPath = objectKey
                shopLogoPhotoModel.isUrl = true
            }

            override fun onUpDataError(msg: String) {
            }

            override fun onUpDataProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            }
        })

        // Returning true consumes every touch on this background view, so touches on it never
        // reach the views underneath.
        findViewById<View>(R.id.view_open_shop_status_bg).setOnTouchListener { _, _ ->
            true
        }

        //提交按钮
        findViewById<TextView>(R.id.tv_open_shop_btn).setOnClickListener {
            // The checks run top to bottom, and the first failing one shows its message and
            // returns. The user therefore sees only the first missing field; for example, an empty
            // company name hides an empty phone number.
            if (StringUtil.isBlank(findViewById<EditText>(R.id.et_open_shop_enterprise_name).text.toString())) {
                ToastUtils.showCenter(
                    this,
                    getString(R.string.please_enter_company_name_str)
                )
                return@setOnClickListener
            }

            if (StringUtil.isBlank(findViewById<EditText>(R.id.et_open_shop_name).text.toString())) {
                ToastUtils.showCenter(
                    this,
                    getString(R.string.please_enter_shop_name_str)
                )
                return@setOnClickListener
            }
            // This is an exact match against a fixed name and the app name with no trimming, so
            // the same name with a trailing space gets past this check.
            if (findViewById<EditText>(R.id.et_open_shop_name).text.toString() == "示例商城"
                || findViewById<EditText>(R.id.et_open_shop_name).text.toString() == getString(R.string.app_name)
            ) {
                showToast("商家名称已被占用，请修改后重试")
                return@setOnClickListener
            }


            if (StringUtil.isBlank(findViewById<EditText>(R.id.et_open_shop_people_name).text.toString())
            ) {
                ToastUtils.showCenter(
                    this,
                    getString(R.string.please_enter_your_corporate_name)
                )
                return@setOnClickListener
            }

            if (StringUtil.isBlank(findViewById<EditText>(R.id.et_open_shop_phone).text.toString())) {
                ToastUtils.showCenter(
                    this,
                    getString(R.string.plz_input_phone)
                )
                return@setOnClickListener
            }
            // The phone is trimmed before the format check, and the trimmed value is what gets
            // stored in the bean.
            if (!StringUtil.checkMobilePhone(findViewById<EditText>(R.id.et_open_shop_phone).text.toString().trim())) {
                ToastUtils.showCenter(
                    this,
                    getString(R.string.please_valid_phone_str)
                )
                return@setOnClickListener
            }

            if (StringUtil.isBlank(findViewById<EditText>(R.id.et_open_shop_contact_person).text.toString())) {
                ToastUtils.showCenter(
                    this,
                    "请输入联系人"
                )
                return@setOnClickListener
            }

            // These two checks look at the displayed text, which the dialog, the location result
            // or the loaded details fill. They do not check the codes held in shopOpenBean.
            if (StringUtil.isBlank(findViewById<TextView>(R.id.tv_open_shop_region).text.toString())) {
                ToastUtils.showCenter(
                    this,
                    "请选择服务区域"
                )
                return@setOnClickListener
            }

            if (StringUtil.isBlank(findViewById<TextView>(R.id.tv_open_shop_address).text.toString())) {
                ToastUtils.showCenter(
                    this,
                    getString(R.string.please_select_province_str)
                )
                return@setOnClickListener
            }

            if (StringUtil.isBlank(findViewById<EditText>(R.id.et_open_shop_address_detail).text.toString())) {
                ToastUtils.showCenter(
                    this,
                    getString(R.string.please_enter_detailed_address_str)
                )
                return@setOnClickListener
            }

            // The licence is checked before the logo, so when both are missing only the licence
            // message shows.
            if (!shopBusinessPhotoModel.isUrl) {
                showToast("请上传营业执照")
                return@setOnClickListener
            }

            if (!shopLogoPhotoModel.isUrl) {
                showToast("请上传店铺门头照")
                return@setOnClickListener
            }


            shopOpenBean.company_name =
                findViewById<EditText>(R.id.et_open_shop_enterprise_name).text.toString()

            shopOpenBean.store_name = findViewById<EditText>(R.id.et_open_shop_name).text.toString()

            shopOpenBean.company_legal_person =
                findViewById<EditText>(R.id.et_open_shop_people_name).text.toString()

            shopOpenBean.company_phone = findViewById<EditText>(R.id.et_open_shop_phone).text.toString().trim()

            shopOpenBean.store_address =
                findViewById<EditText>(R.id.et_open_shop_address_detail).text.toString()

            shopOpenBean.origin = "app"

            // For a first application this sends "-1"; for a resubmission it sends the cached id.
            shopOpenBean.store_id = storeId

            shopOpenBean.theme_name =
                findViewById<EditText>(R.id.et_open_shop_contact_person).text.toString()

            shopOpenBean.company_business_license = shopBusinessPhotoModel.imageNetPath

            shopOpenBean.logo_img = shopLogoPhotoModel.imageNetPath

            // The second argument is true when a cached store id exists, which tells the presenter
            // this is a resubmission rather than a new shop.
            presenter.postShopOpen(shopOpenBean, storeId != "-1")
        }
    }

    /**
     * The names are joined with no separator; picking province "A", city "B" and district "C"
     * shows "ABC".
     */
    override fun adressClick(province: String, city: String, distruct: String) {
        when (addressChooseType) {
            0 -> {
                findViewById<TextView>(R.id.tv_open_shop_region).text = "$province$city$distruct"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_open_shop_address).text = "$province$city$distruct"
            }
        }
    }

    /**
     * The service area keeps only the district code, while the shop address keeps all three codes.
     */
    override fun adressCodeClick(provinceCode: String, cityCode: String, distructCode: String) {
        when (addressChooseType) {
            0 -> {
                shopOpenBean.server_region = distructCode
            }
            1 -> {
                shopOpenBean.province = provinceCode
                shopOpenBean.city = cityCode
                shopOpenBean.region = distructCode
            }
        }
    }

    override fun regionCodeSuccess(addressCodeBean: AddressCodeBean) {
    }


    /**
     * Caching the new id means the next launch takes the details path instead of locating. The
     * status group is shown and an event is posted for other screens.
     */
    override fun shopOpenSuccess(store_id: String) {
        SharePreferencesUtil.putString(this, "USER_STORE_ID", store_id)
        findViewById<Group>(R.id.group_status).visibility = View.VISIBLE
        EventBus.getDefault().post(EventBusModel.ShopOpenModel())
    }

    /**
     * Hides the rejection reason that the failed-review branch showed, now that the edit has been
     * accepted.
     */
    override fun shopOpenEditSuccess() {
        findViewById<Group>(R.id.group_status).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_open_shop_reason).visibility = View.GONE
    }

    /**
     * Only statuses "0" and "3" change the screen; any other value leaves the form as it is.
     */
    override fun shopOpenDetailsSuccess(shopOpenDetails: ShopOpenDetails) {
        when (shopOpenDetails.status) {
            "0" -> {//审核中
                findViewById<Group>(R.id.group_status).visibility = View.VISIBLE
            }
            "3" -> {//审核失败
                findViewById<TextView>(R.id.tv_open_shop_reason).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_open_shop_enterprise_name).setText(shopOpenDetails.company_name)
                findViewById<EditText>(R.id.et_open_shop_name).setText(shopOpenDetails.store_name)
                findViewById<EditText>(R.id.et_open_shop_people_name).setText(shopOpenDetails.company_legal_person)
                findViewById<EditText>(R.id.et_open_shop_phone).setText(shopOpenDetails.company_phone)
                findViewById<EditText>(R.id.et_open_shop_contact_person).setText(shopOpenDetails.theme_name)
                findViewById<EditText>(R.id.et_open_shop_address_detail).setText(shopOpenDetails.theme_address)

                // Marking both photos as uploaded lets a rejected application be resubmitted
                // without picking the images again. Their server paths are reused as the submitted
                // values.
                shopBusinessPhotoModel.isUrl = true
                shopBusinessPhotoModel.imageNetPath = shopOpenDetails.company_business_license
                shopLogoPhotoModel.isUrl = true
                shopLogoPhotoModel.imageNetPath = shopOpenDetails.logo_img

                Glide.with(mContext)
                    .load(shopOpenDetails.logo_img)
                    .into(findViewById<ImageView>(R.id.iv_open_shop_logo_add))

                Glide.with(mContext)
                    .load(shopOpenDetails.company_business_license)
                    .into(findViewById<ImageView>(R.id.iv_open_shop_add))

                // Only the district-level shop code is restored here. Province and city codes in
                // the bean stay unset unless the user picks the address again.
                shopOpenBean.region = shopOpenDetails.theme_region_code
                shopOpenBean.server_region = shopOpenDetails.server_region
                shopOpenBean.store_role = shopOpenDetails.store_role

                findViewById<TextView>(R.id.tv_open_shop_address).text =
                    shopOpenDetails.theme_province + shopOpenDetails.theme_city + shopOpenDetails.theme_region
                findViewById<TextView>(R.id.tv_open_shop_region).text =
                    shopOpenDetails.server_province_name + shopOpenDetails.server_city_name + shopOpenDetails.server_region_name

            }

            "1" -> {//审核成功

            }
        }
    }

    //初始化权限申请
    private fun initLocationPermission() {
        // When any needed permission is missing, the first two are requested as one combined
        // result. Every outcome, including a permanent denial, still calls initLocation, so
        // locating is always attempted.
        if (!PermissionUtils.checkMyPermissions(this, PermissionUtils.neededPermissions)) {
            addDisposable(
                rxPermission
                    .requestEachCombined(
                        PermissionUtils.neededPermissions[0],
                        PermissionUtils.neededPermissions[1]
                    )
                    .subscribe { permission ->
                        if (permission.granted) {
                            // 用户已经同意该权限
                            initLocation()
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            initLocation()
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            initLocation()
                        }
                    }
            )
        } else {
            initLocation()
        }
    }

    private fun initLocation() {
        // Creating the manager and callback only once means repeated calls reuse the same manager
        // rather than registering a new one.
        if (!::myLocationManager.isInitialized) {
            myLocationManager = MyLocationManager(this)
            myLocationManager.setMyLocationCallBack(this)
        }
        // The progress indicator stays up until locationSuccess or locationError hides it.
        showProgress("")
        myLocationManager.startMyLocation()
    }

    override fun locationLoading() {
    }

    override fun locationSuccess(myLocationModel: MyLocationModel?) {
        hideProgress()
        if (myLocationModel != null) {

            // Only the district adCode goes into region; province and city codes in the bean are
            // left for the address dialog to set.
            shopOpenBean.region = myLocationModel.adCode

            findViewById<TextView>(R.id.tv_open_shop_address).text =
                myLocationModel.province + myLocationModel.city + myLocationModel.district

            // Street and street number are joined with no separator to prefill the detail field,
            // which the user can still edit.
            findViewById<EditText>(R.id.et_open_shop_address_detail).setText(myLocationModel.street + myLocationModel.streetNum)
        }
    }

    /**
     * A failed location only hides the progress indicator, leaving the address fields empty for
     * manual entry.
     */
    override fun locationError(myLocationModel: MyLocationModel?) {
        hideProgress()
    }


}
