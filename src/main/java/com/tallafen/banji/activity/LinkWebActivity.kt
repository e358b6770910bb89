/*
 * Opens a WebView on the "URL" extra under the "TITLE" extra; intentActivity starts the screen
 * with both.
 */
package com.tallafen.banji.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.tallafen.banji.R
import com.tallafen.banji.base.BasePresenter
import com.tallafen.banji.base.BaseTitleActivity

/** An H5 page ("URL") under its title ("TITLE"). */
class LinkWebActivity : BaseTitleActivity<BasePresenter>() {
    companion object {
        /**
         * Starts the screen directly, so no result comes back.
         */
        fun intentActivity(context: Context, url: String, title: String) = context.startActivity(
            Intent(context, LinkWebActivity::class.java).putExtra("URL", url).putExtra("TITLE", title))
    }

    override fun getContentView() = R.layout.app_activity_link_web

    /**
     * A missing extra becomes an empty title, and a missing url likewise becomes an empty string
     * below.
     */
    override fun initView() = setHeadTitle(intent.getStringExtra("TITLE") ?: "")

    override fun initData() = findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("URL") ?: "")
}
