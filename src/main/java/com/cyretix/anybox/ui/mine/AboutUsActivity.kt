/*
 * Shows the app's about screen with its version and logo, links to two web pages and a manual
 * update check. Tapping the update row posts a JSON query the first time and caches the parsed
 * AppUpdateInfo2, so later taps go straight to update(). update() first requires all-files access
 * on Android 11 and up, then shows either a download dialog or a plain message dialog, depending
 * on the update type. The download path hands the URL to UpdateAppUtils, which installs when the
 * download finishes. initView must run before checkUpdate, because the query sends the version
 * string that initView fills in.
 */
package com.cyretix.anybox.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.AppUpdateInfo2
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.h5.WebViewActivity
import com.cyretix.anybox.updateapp.UpdateAppUtils
import com.cyretix.anybox.updateapp.UpdateListener
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.VersionUtil
import com.cyretix.anybox.view.dialog.MyDialog
import com.cyretix.anybox.view.dialog.UpdateAppDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson

import org.json.JSONObject

class AboutUsActivity : BaseNoMvpActivity() {
    private var dialog: MyDialog? = null
    private var version = ""
    private var appUpdateInfo: AppUpdateInfo2? = null
    private var mUpdateDialog: UpdateAppDialog? = null

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_about_us

    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0370)
        version = VersionUtil.getAppVersionName(this)
        findViewById<TextView>(R.id.tv_nickname).text = getString(R.string.FAMILY0584) + version
        // Debug builds append an environment label chosen by Constants.MILIEU_TAB in parentheses;
        // a tab outside 1 to 4 leaves empty parentheses after the version.
        if (Constants.IS_DEBUG) {
            val tab = Constants.MILIEU_TAB
            var milieu = ""
            milieu = when (tab) {
                1 -> {
                    "生产服"
                }
                2 -> {
                    "测试服"
                }
                3 -> {
                    "研发服"
                }
                4 -> {
                    "本地服"
                }
                else -> ""
            }
            findViewById<TextView>(R.id.tv_nickname).text =
                getString(R.string.FAMILY0584) + version + "(" + milieu + ")"

        }
        // Glide rounds the logo's corners with a radius of 30 pixels.
        val options = RequestOptions.bitmapTransform(
            RoundedCorners(30)
        )
        Glide.with(this).load(R.drawable.ic_logo).apply(options).into(findViewById<ImageView>(R.id.iv_logo))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_update).setOnClickListener {
            // A failed or unsuccessful query leaves appUpdateInfo null, so the next tap queries
            // again rather than reusing a result.
            if (appUpdateInfo == null) {
                checkUpdate()
            } else {
                update()
            }

        }
        findViewById<LinearLayout>(R.id.ll_rule).setOnClickListener {
            ActivityUtils.nextCS(
                this,
                WebViewActivity::class.java,
                "url",
                "http://docs-portal.example/protocol/user/index.html",
                "title",
                getString(R.string.FAMILY0805)
            )
        }
        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener {
            ActivityUtils.nextCS(
                this,
                WebViewActivity::class.java,
                "url",
                "http://docs-portal.example/protocol/privacy/index.html",
                "title",
                getString(R.string.FAMILY0806)
            )
        }
    }


    private fun checkUpdate() {
        val obj = JSONObject()
        obj.put("productName", "H3W")
        obj.put("appSystem", "android")
        // The server expects a "v" prefix, so version 1.2.3 is sent as v1.2.3.
        obj.put("versionId", "v${version}")
        OkHttpUtils.getInstance().postJson(
            this,
            Constants.BASE_URL + "v/updateVersion",
            obj.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    LUtil.i("checkUpdate", "response==$response")
                    // Code 0 means success; any other code is shown through ErrorMsg, and nothing
                    // is cached.
                    val code = response.getInt("code")
                    if (code != 0) {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    } else {
                        // The whole response is parsed, and update() reads the url, changelog and
                        // updateType fields from its data object.
                        appUpdateInfo =
                            Gson().fromJson(response.toString(), AppUpdateInfo2::class.java)
                        update()
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(errorMsg)
                }

            })
    }

    private fun update() {
        // Without all-files access, this opens the system settings page for this package with
        // request code 1156 and returns without showing any dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// Android 11+: ask for all-files access first
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:" + getPackageName())
                startActivityForResult(intent, 1156)
                return
            }
        }

        // Only updateType 2 offers a download. Every other value shows a MyDialog with a fixed
        // message.
        if (appUpdateInfo!!.data.updateType == 2) {
            // The dialog is built once and reused. Its listener reads appUpdateInfo when clicked,
            // so it always uses the cached URL.
            if (mUpdateDialog == null) {
                mUpdateDialog = UpdateAppDialog(this)
                mUpdateDialog!!.setOnUpdateListener(object : UpdateAppDialog.OnClickListener {
                    override fun click() {
                        updateApp(appUpdateInfo!!.data.url)
                    }
                })
            }
            // The changelog is set again before each show, so the text always follows the latest
            // cached info.
            mUpdateDialog!!.setDesc(appUpdateInfo!!.data.changelog)
            mUpdateDialog!!.show()
        } else {
            if (dialog == null) {
                dialog = MyDialog(this@AboutUsActivity)
                dialog!!.setContent(getString(R.string.FAMILY0319))
                dialog!!.setSingleButText("")
            }
            dialog!!.show()
        }
    }

    private fun updateApp(url: String) {

        // Installation is also started explicitly from downFinish below. A failed download only
        // shows a toast, and appUpdateInfo stays cached for the next tap.
        UpdateAppUtils.getInstance().setAutoInatall(true)
            .setUpdateListener(object : UpdateListener {
                override fun start() {

                }

                override fun progress(progress: Int) {

                }

                override fun downFinish() {
                    UpdateAppUtils.getInstance().startInstall(this@AboutUsActivity)
                }

                override fun downFail(e: Throwable) {
                    ToastUtils.toast(getString(R.string.FAMILY0433))
                }
            })
            .downloadApp(this, url, R.drawable.ic_logo)

    }

}
