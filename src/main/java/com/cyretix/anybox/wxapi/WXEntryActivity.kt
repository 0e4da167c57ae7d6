/*
 * Receives the result that WeChat returns after a login or share request, then closes at once
 * without a layout. onCreate builds an IWXAPI and passes the launching intent to handleIntent,
 * which calls back onReq or onResp on this activity. A successful login sends its auth code to
 * subscribers as an EventBus WxLoginEvent. A denied or cancelled request shows a toast chosen by
 * whether it was a share. Every path ends in finish, which drops the exit animation.
 */
package com.cyretix.anybox.wxapi

import android.app.Activity
import android.os.Bundle
import com.cyretix.anybox.R
import com.cyretix.anybox.event.WxLoginEvent
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity: Activity(), IWXAPIEventHandler {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        LUtil.d("onResp type>> ${baseReq.type}")
    }

    override fun onResp(resp: BaseResp) {
        LUtil.d("onResp errCode>> ${resp.errCode}resp >> ${resp.type}")
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                when (resp.type) {
                    RETURN_MSG_TYPE_LOGIN -> {
                        // The cast holds only because type 1 is a login result, and the code is
                        // what the login subscriber receives.
                        val code = (resp as SendAuth.Resp).code
                        EventBus.getDefault().post(WxLoginEvent(code))
                        finish()
                    }
                    RETURN_MSG_TYPE_SHARE -> {
                        finish()
                    }
                    else -> {
                        finish()
                    }
                }
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL-> {
                if (RETURN_MSG_TYPE_SHARE == resp.type) {
                    ToastUtils.toast(getString(R.string.FAMILY0467))
                    finish()
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0469))
                    finish()
                }
            }
            else -> {
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes this invisible screen with no transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        //从微信回调回来的类型标识-登录
        private const val RETURN_MSG_TYPE_LOGIN = 1

        //从微信回调回来的类型标识-分享
        private const val RETURN_MSG_TYPE_SHARE = 2
    }
}
