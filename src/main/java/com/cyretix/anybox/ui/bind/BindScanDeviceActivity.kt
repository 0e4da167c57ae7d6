/*
 * Reads a code from a camera scanner fragment, or decodes one from a picked photo, and passes the
 * text to dealResult. With the "type" extra set to 1, the raw text goes straight back to the
 * caller as "tel". Otherwise, text that contains a fixed marker is treated as a computer login
 * code and sent to pc/bindScanCodeInfo, and any other text is looked up as a device bar code at
 * c/get_device_stat. A non-zero result code replaces the scanner fragment with a new one wired to
 * analyzeCallback, so scanning can go on. The lateinit views are assigned in initView and used by
 * initListener, so initView must run first.
 */
package com.cyretix.anybox.ui.bind

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.BindScanCodeInfo
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.dialog.PromptDialog
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.zxing.activity.CaptureFragment
import com.cyretix.anybox.zxing.activity.CodeUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.TreeMap
import org.json.JSONObject

open class BindScanDeviceActivity : BaseNoMvpActivity() {

    private lateinit var right: TextView
    private lateinit var iv_back: ImageView
    private val typeS = "type"
    /**
     * This is set once in initView from the extra named by typeS. The value 1 makes the screen
     * return the raw text, and any other value, including the default 0, runs the binding lookups.
     */
    private var typeI = 0


    override fun getLayoutId(): Int {
        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance().setColorForSwipeBack(
            this,
            ContextCompat.getColor(this, R.color.color_white1),
            0
        )
        StatusBarUtil.getInstance().setLightMode()
        StatusBarUtil.getInstance().setNavColor(this, R.color.color_white1)
        return R.layout.activity_scan_bind_device
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.FAMILY0052)

        right = findViewById(R.id.tv_right)
        right.visibility = View.VISIBLE
        right.text = getString(R.string.FAMILY0054)

        typeI = intent.getIntExtra(typeS, 0)
        // Mode 1 shows its own title and hides the row for manual device input.
        if (typeI == 1) {
            tv_title.text = getString(R.string.FAMILY0053)
            findViewById<LinearLayout>(R.id.ll_input_device).visibility = View.GONE
        }


        iv_back = findViewById(R.id.iv_back)
        // initListener sets this same action again on the same view.
        iv_back.setOnClickListener {
            finish()
        }

        // Posting queues the fragment transaction on the main thread's looper, so it runs after
        // initView and the current message have finished.
        Handler().post {
            val captureFragment = CaptureFragment()
            captureFragment.setAnalyzeCallback(analyzeCallback)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_zxing_container, captureFragment)
                .commit()
        }
    }

    override fun initListener() {
        right.setOnClickListener {
            FilePathUtil.selectPhoto(this)
        }
        iv_back.setOnClickListener {
            finish()
        }
    }


    /**
     * Every CaptureFragment created here shares this callback, including those rebuilt after a
     * rejected lookup, so each later scan takes the same path.
     */
    private val analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // A 200 ms vibration marks a camera hit; codes decoded from a photo go to dealResult
            // without it.
            vibrator()
            dealResult(result)
        }

        override fun onAnalyzeFailed() {
            ToastUtils.toast(getString(R.string.FAMILY0235))
        }
    }


    private fun vibrator() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    /**
     * 相册选图返回后解析二维码
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 34 that comes back with data is handled. The chosen image's path is
        // decoded, and the result goes through the same dealResult handling as a camera scan,
        // without the vibration.
        if (requestCode == 34 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                CodeUtils.analyzeBitmap(
                    FilePathUtil.getImagePath(this, data.data),
                    object : CodeUtils.AnalyzeCallback {
                        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                            dealResult(result)
                        }

                        override fun onAnalyzeFailed() {
                            ToastUtils.toast(getString(R.string.FAMILY0235))
                        }
                    })
            } catch (e: Exception) {
                // Any exception while resolving the path or decoding is printed and otherwise
                // ignored, with no toast.
                e.printStackTrace()
            }
        }
    }

    fun dealResult(result: String) {
        // In mode 1 no request is made; the scanned text goes back in the launch intent under
        // "tel".
        if (typeI == 1) {
            intent.putExtra("tel", result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // The loading dialog opens for both lookups, and every callback below hides it before
            // it branches.
            showLoadDialog()
            LUtil.i("linkEdit=", result)
            // The marker may appear anywhere in the text, but the sId sent is whatever follows the
            // first 24 characters.
            val indexOf = result.indexOf("CDATATEC-CANCODEPCLOGIN")
            if (indexOf != -1) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("sId", result.substring(24))
                LUtil.i("linkEdit=", jsonObject.toString())
                OkHttpUtils.getInstance().postJsonC(this,
                    Constants.BASE_URL + "pc/bindScanCodeInfo", jsonObject.toString(),
                    object : Callback() {
                        override fun onSuccess(any: JSONObject) {
                            LUtil.i("linkEdit=", any.toString())
                            hideLoadDialog()
                            // Only code 0 with a non-null token moves on to BindPcActivity.
                            // Otherwise the dialog is closed, this screen stays, a fresh
                            // scanner fragment is created and the error is shown.
                            if (any.getInt("code") == 0) {
                                val bindScanCodeInfo =
                                    Gson().fromJson<BindScanCodeInfo>(
                                        any.toString(),
                                        BindScanCodeInfo::class.java
                                    )
                                // The token is read as nullable. A code-0 reply without a token
                                // falls through to the rebuild below and toasts
                                // ErrorMsg.getError(0).
                                val token: String? = bindScanCodeInfo.data.token
                                LUtil.i("dealResult==$token")
                                if (token != null) {
                                    // The token is passed on as the "token" extra that
                                    // BindPcActivity reads, and this scanner closes.
                                    ActivityUtils.nextCS(this@BindScanDeviceActivity, BindPcActivity::class.java, "token", token)
                                    finish()
                                    return
                                }
                            }
                            val captureFragment = CaptureFragment()
                            captureFragment.setAnalyzeCallback(analyzeCallback)
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fl_zxing_container, captureFragment)
                                .commit()
                            ToastUtils.toast(ErrorMsg.getError(any.getInt("code")))
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            // A failed request hides the dialog and shows a fixed network message,
                            // but it does not rebuild the scanner fragment the way a non-zero code
                            // does.
                            hideLoadDialog()
                            ToastUtils.toast(getString(R.string.error_internet))
                        }

                    })
            } else {
                // Text without the marker is sent form-encoded as bar_code, which is the same
                // lookup BindInputActivity makes for typed codes.
                val mParams = TreeMap<String, String>()
                mParams["bar_code"] = result
                OkHttpUtils.getInstance()
                    .postC(
                        this, Constants.BASE_URL + "c/get_device_stat",
                        mParams,
                        object : Callback() {
                            override fun onSuccess(any: JSONObject) {
                                hideLoadDialog()
                                val deviceInfo: DeviceInfo =
                                    Gson().fromJson(any.toString(), DeviceInfo::class.java)
                                if (deviceInfo.code == 0) {
                                    // The result carries the launch intent with deviceInfo added,
                                    // which BindDeviceActivity1 reads.
                                    intent.putExtra("deviceInfo", deviceInfo)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                } else {
                                    val captureFragment = CaptureFragment()
                                    captureFragment.setAnalyzeCallback(analyzeCallback)
                                    supportFragmentManager.beginTransaction()
                                        .replace(R.id.fl_zxing_container, captureFragment)
                                        .commit()
                                    // Code 5005 opens a prompt with a single dismiss button, while
                                    // other codes only toast the mapped message. In both cases the
                                    // new scanner fragment has already been committed.
                                    if (deviceInfo.code == 5005) {
                                        val builder = PromptDialog.Builder(this@BindScanDeviceActivity)
                                        builder.setTitle(getString(R.string.FAMILY0600))
                                        builder.setMessage(getString(R.string.FAMILY0946))
                                        builder.setNegativeButton(getString(R.string.FAMILY0069)) { di, i -> di.dismiss() }
                                        builder.create().show()
                                    } else {
                                        ToastUtils.toast(ErrorMsg.getError(deviceInfo.code))
                                    }
                                }
                            }

                            // This branch shows the callback's own error text, whereas the
                            // computer-login branch shows the fixed error_internet string.
                            override fun onError(errorCode: Int, errorMsg: String) {
                                hideLoadDialog()
                                ToastUtils.toast(errorMsg)
                            }
                        })
            }
        }
    }


}
