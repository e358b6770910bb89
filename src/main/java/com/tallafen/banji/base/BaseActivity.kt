/*
 * Base screen for the app: onCreate sets the layout, optionally registers with EventBus, then
 * calls initView, initData and initListener in that order. onDestroy disposes subscriptions,
 * dismisses the progress dialog and undoes the registration. It also implements Viewable's toast
 * and progress calls and routes picked-image results to one callback.
 */
package com.tallafen.banji.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tallafen.banji.utils.ToastUtils
import com.tallafen.picture.PictureSelectorManager
import com.tallafen.banji.utils.avoidonresult.AvoidOnResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity<P : BasePresenter> : AppCompatActivity(), Viewable {
    /**
     * Never assigned here; reading it before a subclass sets it throws.
     */
    lateinit var presenter: P
    lateinit var mContext: Context
    private val disposables = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    val avoidOnResult by lazy { AvoidOnResult(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so the init steps can use it.
        mContext = this
        setContentView(getLayoutId())
        // setEventBusRegister must return the same value here and in onDestroy, or registration
        // and unregistration do not pair.
        if (setEventBusRegister()) EventBus.getDefault().register(this)
        initView()
        initData()
        initListener()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()
    open fun initListener() {}
    open fun setEventBusRegister() = false

    override fun getTargetActivity(): Activity = this

    override fun showToast(msg: String?) = ToastUtils.showCenter(this, msg)

    override fun showProgress(msg: String?) {
        // One dialog is made lazily and reused for every call.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(msg)
        progressDialog?.show()
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Starts clz with a plain Intent carrying no extras.
     */
    fun startActivity(clz: Class<*>) = startActivity(Intent(this, clz))

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** The app's number font for prices and scores. */
    fun TextView.setTypeFace() {
        typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
    }

    private var photoResult: ((List<Uri>) -> Unit)? = null

    /** Receives the images picked through com.tallafen.picture; getPicturePath reads one. */
    fun photoResultCallBack(callBack: (List<Uri>) -> Unit) {
        photoResult = callBack
    }

    fun getPicturePath(uri: Uri) = PictureSelectorManager.getPicturePath(this, uri)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes through PictureSelectorManager.obtainResult; only a non-null list
        // reaches the callback, and nothing happens if no callback is set.
        PictureSelectorManager.obtainResult(requestCode, resultCode, data)?.let { photoResult?.invoke(it) }
    }

    override fun onDestroy() {
        disposables.clear()
        progressDialog?.dismiss()
        if (setEventBusRegister()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
