/*
 * Shows one web page in an AgentWeb view placed inside ll_container, with the url and title read
 * from intent extras. The AgentWeb object is created in initView, and the key, lifecycle and
 * back-button handlers all use it, so they depend on initView having run first. Both the back key
 * and the back button go back through the page history, and they close the screen only when there
 * is no history left.
 */
package com.cyretix.anybox.ui.h5

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.view.popwindow.RightTopPopWindow
import com.just.agentweb.AgentWeb

/**
 * 用到库AgentWeb
 */
class WebViewActivity : BaseNoMvpActivity() {
    private lateinit var url: String
    private lateinit var title: String
    private lateinit var mAgentWeb:AgentWeb
    private var rightTopPopWindow: RightTopPopWindow? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView(savedInstanceState: Bundle?) {
        // getStringExtra returns a nullable String, and calling toString on it turns a missing
        // extra into the text "null", not null.
        url = intent.getStringExtra("url").toString()
        title = intent.getStringExtra("title").toString()
        findViewById<TextView>(R.id.tv_title).text = title
        // LayoutParams(-1, -1) makes the web view match its parent in both width and height;
        // useDefaultIndicator shows AgentWeb's loading indicator, and go starts loading the url.
        mAgentWeb= AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.ll_container),
                LinearLayout.LayoutParams(-1, -1)
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
        // The wide viewport and overview mode settings scale the page to fit the screen width.
        mAgentWeb.agentWebSettings.webSettings.useWideViewPort=true
        mAgentWeb.agentWebSettings.webSettings.loadWithOverviewMode=true
        LUtil.i("initView=1="+url)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When AgentWeb consumes the key, for example by going back in page history, true stops
        // the activity from handling it as well.
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Each lifecycle call goes to the web view before the activity's own handling.
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_right_more).setOnClickListener {
            rightTopPopWindow!!.showWindow(findViewById<ImageView>(R.id.iv_right_more))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // back returns false when there is no page to go back to, and only in that case does
            // the screen close.
            if(!mAgentWeb.back()){
                finish()
            }
        }
    }

}
