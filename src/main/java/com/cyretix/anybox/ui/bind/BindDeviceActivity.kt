/*
 * Hosts a QR scanner and routes each decoded text, whether from the camera or from a picked image,
 * through dealResult. When the "type" extra is 1, the text is returned to the caller as the "tel"
 * extra. Otherwise, a text with the PC-login marker is exchanged at the server for a token that
 * opens BindPcActivity. A planet link on the API host opens PlanetShareActivity, and anything else
 * is treated as a device bar code that opens ApplyBindDeviceActivity. Server refusals put a fresh
 * CaptureFragment in place so scanning resumes, and manual entry through BindInputActivity leads
 * to the same ApplyBindDeviceActivity step.
 */
package com.cyretix.anybox.ui.bind

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.BindScanCodeInfo
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.main.planet.activity.PlanetShareActivity
import com.cyretix.anybox.ui.main.planet.bean.PlanetShareInfo
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions
import com.cyretix.anybox.zxing.activity.CaptureFragment
import com.cyretix.anybox.zxing.activity.CodeUtils
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.TreeMap

import org.json.JSONObject

class BindDeviceActivity : BaseNoMvpActivity() {
    private lateinit var iv_back: ImageView
    private lateinit var right: TextView
    private lateinit var iv_input_device: ImageView
    /**
     * Intent extra key read into typeI; the value 1 selects return-the-result mode.
     */
    private val typeS = "type"
    private var typeI = 0


    override fun getLayoutId(): Int {
        // Status bar and navigation colours are set up here, before the layout id is handed back.
        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance().setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_white1), 0)
        StatusBarUtil.getInstance().setLightMode()
        StatusBarUtil.getInstance().setNavColor(this, R.color.color_black)
        return R.layout.activity_bind_device1
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.FAMILY0052)
        right = findViewById<TextView>(R.id.tv_right)
        right.visibility = View.VISIBLE
        right.text = getString(R.string.FAMILY0054)
        typeI = intent.getIntExtra(typeS, 0)
        if (typeI == 1) {
            tv_title.text = getString(R.string.FAMILY0053)
            // In return mode the manual device-entry row is hidden, so only the camera or a picked
            // image can produce a result.
            findViewById<LinearLayout>(R.id.ll_input_device).visibility = View.GONE
        }
        iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back!!.setOnClickListener { finish() }

        // The scanner fragment is attached in a posted task, which runs on a later pass of the
        // main loop after initView has returned.
        Handler().post {
            val fragment = CaptureFragment()
            fragment.setAnalyzeCallback(analyzeCallback)
            supportFragmentManager.beginTransaction().replace(R.id.fl_zxing_container, fragment).commit()
        }
        iv_input_device = findViewById(R.id.iv_input_device)
    }

    override fun initListener() {
        right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Storage read and write permissions are requested before opening the picker. If
                // they are refused, a dialog offers to open the app's permission settings.
                XXPermissions.with(this@BindDeviceActivity)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(object : OnPermission {
                            override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                                //相册选择
                                FilePathUtil.selectPhoto(this@BindDeviceActivity)
                            }

                            override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                                MaterialDialog.Builder(this@BindDeviceActivity)
                                        .title(R.string.FAMILY0307)
                                        .positiveText(R.string.FAMILY0069)
                                        .negativeText(R.string.FAMILY0070)
                                        .content(R.string.FAMILY1209)
                                        .onPositive { dialog, which ->
                                            dialog.dismiss()
                                            XXPermissions.gotoPermissionSettings(this@BindDeviceActivity)
                                        }.onNegative { dialog, which ->
                                            dialog.dismiss()
                                        }.build()
                                        .show()
                            }
                        })

            }
        })

        iv_back!!.setOnClickListener { finish() }
        iv_input_device.setOnClickListener {
            val intent = Intent(this, BindInputActivity::class.java)
            // Request code 99 is matched in onActivityResult, which forwards the DeviceInfo
            // returned by BindInputActivity to ApplyBindDeviceActivity.
            startActivityForResult(intent, 99)
        }
    }

    /**
     * Shared by the first scanner fragment and by every replacement created after a server
     * refusal. A camera decode vibrates before handing the text to dealResult.
     */
    private val analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
            vibrator()
            dealResult(result!!)
        }

        override fun onAnalyzeFailed() {
            ToastUtils.toast(getString(R.string.FAMILY0235))
        }
    }

    private fun isApiUrl(url: String): Boolean {
        val target = Uri.parse(url)
        val base = Uri.parse(Constants.BASE_URL)
        return target.scheme != null && target.host != null &&
                target.scheme.equals(base.scheme, ignoreCase = true) &&
                target.host.equals(base.host, ignoreCase = true) &&
                target.port == base.port
    }

    private fun vibrator() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Single vibration of 200 ms.
        vibrator.vibrate(200)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == 34) {
            if (resultCode == Activity.RESULT_OK) {
                //处理选取的照片路径
                if (data != null) {
                    //获取选择器返回的数据
                    try {
                        // The picked image's URI is resolved to a file path and decoded for a QR
                        // code. Any exception while resolving or decoding is only printed, and the
                        // screen stays as it was.
                        CodeUtils.analyzeBitmap(FilePathUtil.getImagePath(this, data.data),
                                object : CodeUtils.AnalyzeCallback {
                                    override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                                        dealResult(result)
                                    }

                                    override fun onAnalyzeFailed() {
                                        ToastUtils.toast(getString(R.string.FAMILY0235))
                                    }
                                })
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        }

        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                // data must be non-null here. The DeviceInfo under "deviceInfo" is passed on under
                // the same key, which ApplyBindDeviceActivity reads in initView.
                ActivityUtils.nextCP(this@BindDeviceActivity, ApplyBindDeviceActivity::class.java,
                        "deviceInfo", data!!.getParcelableExtra<DeviceInfo>("deviceInfo"))
                finish()
            }
        }
    }

    fun dealResult(result: String) {
        // In return mode the raw text goes back to the caller as "tel" on the launching intent,
        // and the screen closes without any network request.
        if(typeI==1){
            intent.putExtra("tel",result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else {
            showLoadDialog()
            LUtil.i("linkEdit=", result)
            if (result.indexOf("CDATATEC-CANCODEPCLOGIN") != -1) {
                val `object` = JsonObject()
                // substring(24) drops the first 24 characters: the 23-character marker plus one
                // following character, when the text starts with the marker.
                `object`.addProperty("sId", result.substring(24))
                LUtil.i("linkEdit=", `object`.toString())
                // The session id is posted as JSON with the key "sId". A code 0 reply carries a
                // token that opens BindPcActivity. A null token leaves this screen open with the
                // loading dialog closed.
                OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "pc/bindScanCodeInfo", `object`.toString(), object : Callback() {
                    override fun onSuccess(response: JSONObject?) {
                        LUtil.i("linkEdit=", response.toString())
                        hideLoadDialog()
                        val code = response!!.getInt("code")
                        if (code == 0) {
                            val bindScanCodeInfo = Gson().fromJson(response.toString(), BindScanCodeInfo::class.java)
                            val token = bindScanCodeInfo.data.token
                            LUtil.i("dealResult==" + (token != null))
                            if (token != null) {
                                ActivityUtils.nextCS(this@BindDeviceActivity, BindPcActivity::class.java, "token", token)
                                finish()
                            }
                        } else {
                            // A refusal replaces the scanner with a fresh CaptureFragment that
                            // uses the same callback, so the user can scan again, and then shows
                            // the error text.
                            val fragment = CaptureFragment()
                            fragment.setAnalyzeCallback(analyzeCallback)
                            supportFragmentManager.beginTransaction().replace(R.id.fl_zxing_container, fragment).commit()
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(getString(R.string.error_internet))
                    }
                })
            } else if(result.indexOf("planet")!=-1 && isApiUrl(result)){
                // The parameter is appended with "&", so the scanned URL must already carry a
                // query. For example, ".../planet?id=7" becomes ".../planet?id=7&mobile=1".
                OkHttpUtils.getInstance().getC(this, "$result&mobile=1", null, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        hideLoadDialog()
                        // Only a code 0 reply with a "data" field is used: "data" is parsed as
                        // PlanetShareInfo and passed to PlanetShareActivity under
                        // "UserPlanetBean". A parse failure or any other reply shows the same
                        // message as a failed decode.
                        if(response.getInt("code")==0&&response.has("data")){
                            try {
                                val userPlanetBean = Gson().fromJson<PlanetShareInfo>(response.getString("data"), PlanetShareInfo::class.java)
                                if(userPlanetBean!=null){
                                    val intent = Intent(this@BindDeviceActivity,PlanetShareActivity::class.java)
                                    intent.putExtra("UserPlanetBean",userPlanetBean);
                                    startActivity(intent);
                                    finish();
                                }
                            }catch (e:Exception){
                                e.printStackTrace()
                                ToastUtils.toast(getString(R.string.FAMILY0235))
                            }
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0235))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(errorMsg)
                    }
                })
            } else {
                // Any other text is sent as bar_code to c/get_device_stat, the same request that
                // ApplyBindDeviceActivity.getDevice makes.
                val map = TreeMap<String, String>()
                map["bar_code"] = result
                OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/get_device_stat", map, object : Callback() {
                    override fun onSuccess(response: JSONObject?) {
                        hideLoadDialog()
                        // The whole reply is parsed as DeviceInfo, and its own code field decides
                        // the branch. On 0, the parsed object is handed to ApplyBindDeviceActivity
                        // as "deviceInfo".
                        val deviceInfo = Gson().fromJson(response.toString(), DeviceInfo::class.java)
                        if (deviceInfo.code == 0) {
                            ActivityUtils.nextCP(this@BindDeviceActivity, ApplyBindDeviceActivity::class.java, "deviceInfo",
                                    deviceInfo)
                            finish()
                        } else {

                            // On refusal, scanning restarts the same way as in the PC-login
                            // branch.
                            val fragment = CaptureFragment()
                            fragment.setAnalyzeCallback(analyzeCallback)
                            supportFragmentManager.beginTransaction().replace(R.id.fl_zxing_container, fragment).commit()
                            ToastUtils.toast(ErrorMsg.getError(deviceInfo.code))
                        }

                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(errorMsg)
                    }
                })
            }
        }
    }
}
