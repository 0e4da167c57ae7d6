/*
 * Receives a WeChat payment result, forwards only its errCode to EventBus subscribers as a
 * WxPayEvent, then closes. onCreate hands the launching intent to handleIntent, which calls onReq
 * or onResp here. The result is not interpreted in this activity, so the subscriber decides
 * between success, cancel and failure.
 */
package com.cyretix.anybox.wxapi

import android.app.Activity
import android.os.Bundle
import com.cyretix.anybox.event.WxPayEvent
import com.cyretix.anybox.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity: Activity(), IWXAPIEventHandler {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        ToastUtils.toast(baseReq.openId)
    }

    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post(WxPayEvent(resp.errCode))
        finish()
    }

    override fun finish() {
        super.finish()
        // Closes without an exit animation.
        overridePendingTransition(0, 0)
    }

    companion object {
        //从微信回调回来的类型标识-登录
        private const val RETURN_MSG_TYPE_LOGIN = 1

        //从微信回调回来的类型标识-分享
        private const val RETURN_MSG_TYPE_SHARE = 2
    }
}
