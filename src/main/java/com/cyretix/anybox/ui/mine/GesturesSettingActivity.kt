/*
 * Records a new unlock pattern, or replaces the current one, for the logged-in user. Each finished
 * drawing goes through PatternHelper, whose state then sets the error display, the tip text and
 * its color, and whether the process is done. Once it is done with a non-empty pattern, the
 * pattern is saved on the user record, gesture login is turned on and the screen closes. The
 * isUpdate extra only picks the toast and whether RESULT_OK is returned.
 */
package com.cyretix.anybox.ui.mine

import android.app.Activity
import android.os.Bundle

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.patternlocker.OnPatternChangeListener
import com.cyretix.anybox.util.PatternHelper
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.RippleLockerHitCellView
import com.lib.izq.patternlocker.PatternLockerView
import kotlinx.android.synthetic.main.activity_gestures_setting.*

//设置手势
class GesturesSettingActivity : BaseNoMvpActivity() {

    private var patternHelper: PatternHelper? = null
    private var isUpdate = false
    override fun getLayoutId(): Int {
        return R.layout.activity_gestures_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        // When the extra is missing this is false, which is treated as first-time setup.
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        tv_tip.text = "设置解锁图案"
        patternHelper = PatternHelper()
        val userInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)

        val rippleLockerHitCellView = RippleLockerHitCellView()
                .setHitColor(patternLockerView.hitColor)
                .setErrorColor(patternLockerView.errorColor)
        patternLockerView.setHitCellView(rippleLockerHitCellView).build()
        patternLockerView.setOnPatternChangedListener(object : OnPatternChangeListener{
            override fun onStart(view: PatternLockerView) {}

            override fun onChange(view: PatternLockerView, hitIndexList: MutableList<Int>) {}

            override fun onComplete(view: PatternLockerView, hitIndexList: MutableList<Int>) {
                // isPatternOk must run before updateMsg, because the message and its color come
                // from the helper state that validateForSetting sets.
                val error = !isPatternOk(hitIndexList)
                view.updateStatus(error)
                patternIndicatorView.updateState(hitIndexList, error)
                updateMsg()
                // Both checks must hold, because the value saved below is tmpPwd.
                if(patternHelper!!.isFinish() && !patternHelper!!.tmpPwd.isNullOrEmpty()){
                    if(isUpdate) {
                        ToastUtils.toast("修改手势成功")
                    }else{
                        // The manager screen keeps its switch on only on RESULT_OK for request
                        // code 1. Without this it turns the switch back off.
                        setResult(Activity.RESULT_OK)
                        ToastUtils.toast("设置登录手势成功")
                    }
                    userInfo.gestures_password = patternHelper!!.tmpPwd
                    userInfo.is_start_gestures = true
                    UserHelper.getInstance().updateUserInfo(userInfo)
                    finish()
                }
            }

            override fun onClear(view: PatternLockerView) {}
        })
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    private fun isPatternOk(hitIndexList: List<Int>): Boolean {
        patternHelper!!.validateForSetting(hitIndexList)
        return patternHelper!!.isOk()
    }

    private fun updateMsg() {
        tv_tip.text = patternHelper!!.getMessage()
        tv_tip.setTextColor(if (patternHelper!!.isOk())
            resources.getColor(R.color.color_main) else resources.getColor(R.color.color_red1))
    }
}
