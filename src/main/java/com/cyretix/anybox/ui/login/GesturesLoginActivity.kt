/*
 * Checks a drawn gesture pattern against the signed-in user's stored gestures_password and reports
 * the outcome through the activity result. initView shows the saved avatar and nickname, loads the
 * user record and creates the PatternHelper. Only after that does it register the pattern
 * listener, so the helper exists before any onComplete runs. A match returns RESULT_OK. After a
 * mismatch the screen stays open until the helper reports it is finished, then returns
 * RESULT_CANCELED, as the other-login link also does.
 */
package com.cyretix.anybox.ui.login

import android.app.Activity
import android.os.Bundle
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.patternlocker.OnPatternChangeListener
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.PatternHelper
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.RippleLockerHitCellView
import com.lib.izq.patternlocker.PatternLockerView
import kotlinx.android.synthetic.main.activity_gestures_login.*

class GesturesLoginActivity : BaseNoMvpActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_gestures_login
    }

    private lateinit var userInfo: UserInfo

    override fun initView(savedInstanceState: Bundle?) {
        val headUrl = SPUtil.getString(this, "head_url")
        val nickName = SPUtil.getString(this, "nickname")
        // A head_url starting with "http" is used as it is; anything else is treated as a path
        // under BASE_URL, e.g. "a.png" becomes BASE_URL + "a.png".
        if (headUrl.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(this, headUrl, iv_head, R.drawable.ic_head)
        } else {
            ImageLoader.displayImageNoAnimate(
                this,
                Constants.BASE_URL + headUrl,
                iv_head,
                R.drawable.ic_head
            )
        }
        tv_name.text = nickName
        userInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)
        patternHelper = PatternHelper()

        // The hit-cell drawer takes the locker view's own hit and error colours, so the drawn
        // cells match the view's styling.
        val cellView = RippleLockerHitCellView()
            .setHitColor(patternLockerView.hitColor)
            .setErrorColor(patternLockerView.errorColor)

        patternLockerView.setHitCellView(cellView)
            .build()


        patternLockerView.setOnPatternChangedListener(object : OnPatternChangeListener {
            override fun onComplete(view: PatternLockerView, hitIndexList: MutableList<Int>) {
                val patternHelper = patternHelper!!

                patternHelper.validateForChecking(hitIndexList, userInfo.gestures_password)
                val isOk = patternHelper.isOk

                // updateStatus gets true on a mismatch, so the locker draws the pattern in its
                // error state.
                view.updateStatus(!isOk)
                tv_tip.text = patternHelper.message

                if (isOk) {
                    setResult(Activity.RESULT_OK)
                    ToastUtils.toast("解锁成功")
                    finish()
                } else {
                    // Once isFinish is set, the activity closes with a cancel result instead of
                    // waiting for another pattern.
                    if (patternHelper.isFinish) {
                        setResult(Activity.RESULT_CANCELED)
                        ToastUtils.toast("解锁失败")
                        finish()
                    }
                }

                updateMsg()

            }

            override fun onChange(view: PatternLockerView, hitIndexList: MutableList<Int>) {

            }

            override fun onClear(view: PatternLockerView) {

            }

            override fun onStart(view: PatternLockerView) {
            }
        })

    }

    // Shows the helper's latest message, in the main colour after a match and in red otherwise.
    private fun updateMsg() {
        tv_tip.text = patternHelper!!.message
        tv_tip.setTextColor(if (patternHelper!!.isOk) resources.getColor(R.color.color_main) else resources.getColor(
            R.color.color_red1
        ))
    }


    override fun initListener() {
        tv_other_login.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    // Null until initView assigns it; the non-null assertions in onComplete and updateMsg depend
    // on that order.
    private var patternHelper: PatternHelper? = null

}
