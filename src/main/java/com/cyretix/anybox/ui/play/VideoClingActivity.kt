/*
 * Subclasses the no-MVP base activity, overriding its layout-id, view-setup and listener-setup
 * hooks.
 */
package com.cyretix.anybox.ui.play

import android.os.Bundle

import com.cyretix.anybox.base.BaseNoMvpActivity

class VideoClingActivity: BaseNoMvpActivity() {

    override fun getLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun initView(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun initListener() {
        TODO("Not yet implemented")
    }
}
