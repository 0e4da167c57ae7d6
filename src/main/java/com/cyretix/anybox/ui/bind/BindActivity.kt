/*
 * Shows the bind prompt screen: back and skip simply close it, and the bind row opens
 * BindDeviceActivity.
 */
package com.cyretix.anybox.ui.bind

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.util.ActivityUtils

class BindActivity : BaseNoMvpActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bind
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.FAMILY0067)

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<RelativeLayout>(R.id.rl_bind).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Because this screen finishes right after starting the scanner, Back from the
                // scanner does not return to this prompt.
                ActivityUtils.nextC(this@BindActivity, BindDeviceActivity::class.java)
                finish()
            }
        })

        findViewById<RelativeLayout>(R.id.rl_skip).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
