package com.tallafen.banji.base

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tallafen.banji.R

/**
 * A screen under a title bar with a back button; the subclass's own layout fills the rest.
 */
abstract class BaseTitleActivity<P : BasePresenter> : BaseActivity<P>() {
    abstract fun getContentView(): Int

    override fun getLayoutId() = R.layout.app_activity_base_title

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        LayoutInflater.from(this).inflate(getContentView(), findViewById<FrameLayout>(R.id.fl_content), true)
        findViewById<TextView>(R.id.tv_title_back).setOnClickListener { finish() }
    }

    fun setHeadTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }
}
