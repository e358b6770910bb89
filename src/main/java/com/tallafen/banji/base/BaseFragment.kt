/*
 * Base fragment: onCreateView inflates getLayoutId, and onViewCreated sets mContext, binds
 * ButterKnife and runs initView then initData. Unlike BaseActivity, it has no initListener step.
 * Progress calls go to the host activity, which must implement Viewable.
 */
package com.tallafen.banji.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.tallafen.banji.utils.ToastUtils

abstract class BaseFragment<P : BasePresenter> : Fragment(), Viewable {
    lateinit var presenter: P
    lateinit var mContext: Context

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View)
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned only here, so it cannot be read before the view exists.
        mContext = requireContext()
        ButterKnife.bind(this, view)
        initView(view)
        initData()
    }

    override fun getTargetActivity(): Activity = requireActivity()

    override fun showToast(msg: String?) = ToastUtils.showCenter(requireContext(), msg)

    /**
     * Throws ClassCastException if the host activity is not Viewable.
     */
    override fun showProgress(msg: String?) = (targetActivity as Viewable).showProgress(msg)

    override fun hideProgress() = (targetActivity as Viewable).hideProgress()
}
