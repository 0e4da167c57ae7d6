/*
 * Drives a data-move screen that cannot be left by the user. It sends a panDataMove request,
 * retrying every 10 seconds, and once one is accepted it polls getPanDataMoveStatus every 10
 * seconds with a one-shot Timer. On a final status it updates the icon and texts, and after
 * success it also asks the server to switch the admin. A forced dialog then leads, after 15
 * seconds, to closing all activities and opening LoginActivity. The Handler, Timer and counters
 * are shared by these steps, and onDestroy stops them.
 */
package com.cyretix.anybox.ui.main.format

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.login.LoginActivity
import com.cyretix.anybox.util.ActivityManagerUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.dialog.MyForceDialog
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import java.util.TreeMap

class UpdateTransferActivity : BaseNoMvpActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_update_transfer
    }

    /**
     * Bound to the looper of the thread that builds the activity, the main thread. Move retries
     * and the login jump are posted here, so onDestroy can drop them all with one call.
     */
    private val mHandler = Handler(Looper.myLooper()!!)
    private lateinit var iv_version: ImageView
    private lateinit var tv_download_title: TextView
    private lateinit var tv_download_content: TextView
    private lateinit var rotateAnimation: ObjectAnimator
    /**
     * Holds at most one pending status poll; roundRunning replaces both fields each round.
     */
    private var timer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private var moveAttempts = 0
    private var failedStatusPolls = 0

    companion object {
        //升级过程中
        const val UPDATE_RUNNING = 1

        //升级成功
        const val UPDATE_SUCCESS = 2

        //升级失败
        const val UPDATE_ERROR = 3

        //升级等待
        const val UPDATE_RESTART = 4
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        iv_version = findViewById(R.id.iv_version)
        tv_download_title = findViewById(R.id.tv_download_title)
        tv_download_content = findViewById(R.id.tv_download_content)
        // Rotating from 360 to 0 turns the icon counterclockwise. RUNNING and RESTART start it,
        // while SUCCESS, ERROR and onDestroy cancel it.
        rotateAnimation = ObjectAnimator.ofFloat(iv_version, "rotation", 360f, 0f)
        rotateAnimation.duration = 1000 // 动画持续时间，这里设置为1000毫秒（1秒）
        rotateAnimation.repeatCount = ObjectAnimator.INFINITE // 无限循环
        rotateAnimation.repeatMode = ObjectAnimator.RESTART // 重新开始动画
    }

    /**
     * The flow starts as soon as listeners are set up, with no user action.
     */
    override fun initListener() {
        startPrepare()
    }

    private fun startPrepare() {
        startUpdateStatus(UPDATE_RUNNING);
        startUpdate()
    }

    private fun startUpdate() {
        // moveAttempts is checked before it is incremented, so panDataMove is scheduled for
        // moveAttempts 0, 1, 2 and 3, which is four attempts. The next failure shows the error
        // state and the dialog. A success resets the count to 0.
        if (moveAttempts > 3) {
            startUpdateStatus(UPDATE_ERROR);
            showDialog()
            return;
        }
        // Each attempt waits 10 seconds first, so four failures reach the error state after about
        // 40 seconds plus request times.
        mHandler.postDelayed({
            panDataMove()
        }, 10000)
        moveAttempts++
    }

    //panDataMove
    private fun panDataMove() {
        LUtil.d("ASF_NAS  panDataMove >> $");
        // A TreeMap keeps the parameters sorted by key; only new_user_id is sent here.
        val params = TreeMap<String, String>()
        val userID = AccountManager.userId
        params["new_user_id"] = userID.toString()
        OkHttpUtils.getInstance().getC(this, UrlUtil.getUrl("panDataMove"), params, object : Callback() {
            override fun onSuccess(response: JSONObject?) {

                // A null response throws here, and a missing "code" makes getInt throw
                // JSONException.
                response!!.let {
                    // Only code 0 moves on to status polling; any other code spends one retry,
                    // like a network error.
                    if (it.getInt("code") == 0) {
                        moveAttempts = 0
                        roundRunning()
                    } else {
                        startUpdate()
                    }
                    LUtil.d("response >> $it")
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                LUtil.d("ASF_NAS  downloadVersion >>onError $errorCode")
                startUpdate()
            }
        })
    }

    private fun transferRunning() {
        LUtil.d("ASF_NAS  panDataMove >> $");
        val params = TreeMap<String, String>()
        // Status polls send no parameters.
        OkHttpUtils.getInstance().getC(this, UrlUtil.getUrl("getPanDataMoveStatus"), params, object : Callback() {
            override fun onSuccess(response: JSONObject?) {

                response!!.let {
                    // 5008 leads to success and the admin switch, and 5009 to the error state. Any
                    // other code schedules another poll 10 seconds later, so polling has no limit
                    // while the server keeps answering with other codes.
                    when (it.getInt("code")) {
                        5008 -> {
                            cancelTimer()
                            startUpdateStatus(UPDATE_SUCCESS)
                            switchAdminAfterPanDataMove()
                        }

                        5009 -> {
                            cancelTimer()
                            startUpdateStatus(UPDATE_ERROR)
                            transferError();
                        }

                        else -> {
                            roundRunning()
                        }
                    }
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                LUtil.d("ASF_NAS  downloadVersion >>onError $errorCode")
                // failedStatusPolls is never reset, so it counts failed status polls across the
                // whole screen. On the fourth failure polling stops for good (roundRunning is not
                // called again) and the dialog becomes the only way out.
                failedStatusPolls++
                if (failedStatusPolls > 3) {
                    showDialog()
                    return
                }
                roundRunning()
            }
        })
    }

    //switchAdminAfterPanDataMove
    private fun switchAdminAfterPanDataMove() {
        // The same user id is sent as both user_id and to_user_id, together with the device bar
        // code.
        LUtil.d("ASF_NAS  panDataMove >> $")
        val params = TreeMap<String, String>()
        val userID = AccountManager.userId
        params["user_id"] = userID.toString()
        params["to_user_id"] = userID.toString()
        val mDevice = AccountManager.mDevice
        // Throws if no device is stored or it has no bar code.
        val bar_code = mDevice!!.bar_code!!
        params["bar_code"] = bar_code
        val APP_TYPE = 1000
        params["app_type"] = APP_TYPE.toString()
        OkHttpUtils.getInstance().getC(this, UrlUtil.getUrl("switchAdminAfterPanDataMove"), params, object : Callback() {
            override fun onSuccess(response: JSONObject?) {
                response!!.let {
                    val code = it.getInt("code")
                    LUtil.d("response >> $it")
                }
                // The dialog appears whatever the code, so success and failure leave the screen
                // the same way.
                showDialog()
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                showDialog()
            }
        })
    }


    /**
     * Maps one of the four status constants to an icon and two texts; any other value changes
     * nothing. The animation starts only if it is not already running, so poll rounds do not
     * restart the spin.
     */
    private fun startUpdateStatus(status: Int) {
        when (status) {
            UPDATE_RUNNING -> {
                iv_version.setImageResource(R.drawable.icon_global_loading_blue)
                tv_download_title.text = resources.getString(R.string.FAMILY1262)
                tv_download_content.text = resources.getString(R.string.FAMILY1263)
                if (!rotateAnimation.isRunning) {
                    rotateAnimation.start()
                }
            }

            UPDATE_SUCCESS -> {
                rotateAnimation.cancel()
                iv_version.setImageResource(R.drawable.icon_global_success_green)
                tv_download_title.text = resources.getString(R.string.FAMILY1266)
                tv_download_content.text = resources.getString(R.string.FAMILY1267)
            }

            UPDATE_ERROR -> {
                rotateAnimation.cancel()
                iv_version.setImageResource(R.drawable.icon_global_error_red)
                tv_download_title.text = resources.getString(R.string.FAMILY1268)
                tv_download_content.text = resources.getString(R.string.FAMILY1269)
                cancelTimer()
            }

            UPDATE_RESTART -> {
                iv_version.setImageResource(R.drawable.icon_global_loading_blue)
                tv_download_title.text = resources.getString(R.string.FAMILY1264)
                tv_download_content.text = resources.getString(R.string.FAMILY1265)
                if (!rotateAnimation.isRunning) {
                    rotateAnimation.start()
                }
            }
        }
    }

    /**
     * Created on the first showDialog and reused by every later call.
     */
    val dialog by lazy { MyForceDialog(this) }
    private fun showDialog() {
        val msg = resources?.getString(R.string.FAMILY1251) ?: ""
        // Dismissed before it is set up again, so repeated calls leave one dialog with the latest
        // listener.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        dialog.setContent(resources?.getString(R.string.FAMILY1250), resources?.getString(R.string.FAMILY1251))
        dialog.setSingleButText(resources?.getString(R.string.FAMILY0069))
        // Back and all keys are blocked as well, so the button is the only way forward.
        dialog.setCancelable(false)
        dialog.setOnButListener(object : MyForceDialog.OnButListener {
            override fun onButClick(type: Boolean?) {
                transferSuccess()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun transferSuccess() {
        // Waits 15 seconds, then finishes every activity that ActivityManagerUtils tracks and
        // opens LoginActivity. If this activity is destroyed first, onDestroy removes the post.
        mHandler.postDelayed({
            ActivityManagerUtils.getInstance().finishAllActivity()
            jumpToActivity(LoginActivity::class.java)
        }, 15000)

    }

    private fun transferError() {
        mHandler.postDelayed({

        }, 15000)
    }


    private fun roundRunning() {
        // Network callbacks can still arrive after onDestroy; this check ends the poll chain
        // there.
        if (isDestroyed) {
            return
        }
        cancelTimer()
        startUpdateStatus(UPDATE_RESTART)
        // A new Timer is needed each round because a cancelled Timer throws IllegalStateException
        // when asked to schedule again.
        timer = Timer()
        mTimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own background thread, so transferRunning starts
                // off the main thread.
                transferRunning()
            }
        }
        // Runs once after 10 seconds; the next poll is scheduled only from the response.
        timer?.schedule(mTimerTask, 10000)  //任务 , 时间
    }

    private fun cancelTimer() {
        // Timer.cancel discards queued tasks and ends the timer thread; a task already running is
        // not stopped.
        timer?.cancel()
        mTimerTask?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        rotateAnimation.cancel()
        rotateAnimation.removeAllListeners()
        timer?.cancel()
        mTimerTask?.cancel();
        // A null token removes every pending post, including a move retry and the delayed login
        // jump.
        mHandler.removeCallbacksAndMessages(null)

    }

    /**
     * Left empty so Back does nothing.
     */
    override fun onBackPressed() {
        // 不执行父类点击事件
    }

    /**
     * Returning true consumes every key event, so none reach default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 拦截所有按键事件
        return true
    }
}
