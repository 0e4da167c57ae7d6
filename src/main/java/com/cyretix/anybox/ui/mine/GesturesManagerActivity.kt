/*
 * Lets the user turn gesture login on or off for the current account and open the screen that
 * changes the pattern. Turning the switch on starts the setting screen with request code 1, and
 * onActivityResult then either keeps the switch on or turns it back off. Turning it off clears the
 * stored pattern and saves the user record at once.
 */
package com.cyretix.anybox.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.util.ActivityUtils
import kotlinx.android.synthetic.main.activity_gestures_manager.*

//手势管理
class GesturesManagerActivity : BaseNoMvpActivity() {

    private lateinit var userInfo:UserInfo
    private var isSetting = false
    override fun getLayoutId(): Int {
        return R.layout.activity_gestures_manager
    }

    override fun initView(savedInstanceState: Bundle?) {
        userInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)
        tv_title.text = getString(R.string.FAMILY0483)
        // The row for changing the pattern is shown only when gestures are already on.
        st_gestures_login.isChecked = userInfo.is_start_gestures
        if(st_gestures_login.isChecked){
            ll_gestures.visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        st_gestures_login.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId){
                // This stops a second launch when onActivityResult turns the switch on in code
                // after a successful setup.
                if(!isSetting) {
                    val intent = Intent(this, GesturesSettingActivity::class.java)
                    intent.putExtra("isUpdate", false)
                    startActivityForResult(intent, 1)
                }
            }else{
                ll_gestures.visibility = View.GONE
                isSetting = false
                userInfo.gestures_password = ""
                userInfo.is_start_gestures = false
                UserHelper.getInstance().updateUserInfo(userInfo)
            }
        }

        ll_gestures.setOnClickListener{
            ActivityUtils.nextCB(this,GesturesSettingActivity::class.java,"isUpdate",true)
        }

        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                //成功设置密码
                isSetting = true
                st_gestures_login.isChecked = true
                ll_gestures.visibility = View.VISIBLE
            }else{
                // This fires the listener's off branch, which clears the pattern and saves the
                // record, for example when the user leaves the setting screen without finishing.
                st_gestures_login.isChecked = false
            }
        }
    }
}
