/*
 * Shows the current device's bar code as text and as a QR image, and lets the user share a
 * snapshot of the card with WeChat or save it to the gallery. initView reads the stored user info
 * and the "bar_code" preference, then builds the QR bitmap on a background thread. The share
 * handler only works once that bitmap exists, because it returns while mBitmap is still null. Both
 * button handlers copy the ll_user_info view through its drawing cache. The save path comes from
 * downPath, which is set in initView, and onDestroy recycles the QR bitmap.
 */
package com.cyretix.anybox.ui.device

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.util.BitmapUtil
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.VersionUtil
import com.cyretix.anybox.zxing.activity.CodeUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

import kotlinx.android.synthetic.main.activity_device_share1.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeviceShareActivity1 : BaseNoMvpActivity() {

    /**
     * Written on the background thread in initView and read on the UI thread; it stays null until
     * the QR image is built.
     */
    var mBitmap: Bitmap? = null
    private lateinit var userSaveInfo: UserInfo
    private lateinit var barCode: String
    private lateinit var downPath: String

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_device_share1
    }

    override fun initView(savedInstanceState: Bundle?) {
        userSaveInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)
        // downPath holds a path relative to the external storage root, so the root is stripped
        // from the stored download path.
        val absolutePath = Environment.getExternalStorageDirectory().absolutePath
        // With no stored path, the branch's last expression, the fixed "/com/cyretix/anybox/",
        // becomes downPath. Otherwise, for example, "/storage/emulated/0/Download/x" with root
        // "/storage/emulated/0" gives "/Download/x". The stored path must be at least as long as
        // the root, or substring throws.
        downPath = if (TextUtils.isEmpty(userSaveInfo.downloadPath)) {
            downPath = FilePathUtil.DIR_MAIN
            "/com/cyretix/anybox/"
        } else {
            userSaveInfo.downloadPath.substring(absolutePath.length, userSaveInfo.downloadPath.length)
        }
        tv_title.text = getString(R.string.FAMILY0029)
        barCode = SPUtil.getString(this, "bar_code")
        tv_bar_code.text = barCode
        // 180dp converted to pixels gives a square QR image that is the same size on every screen
        // density.
        val minWidth = DensityUtil.dip2px(this, 180f)
        setStatusBarHeight()
        doAsync {
            mBitmap = CodeUtils.createImage(barCode, minWidth, minWidth, null)
            uiThread { iv_code.setImageBitmap(mBitmap) }
        }
    }

    override fun initListener() {
        ll_wechat.setOnClickListener {
            if (mBitmap == null)
                return@setOnClickListener
            if (!VersionUtil.isWeixinAvilible(this)) {
                ToastUtils.toast(R.string.FAMILY0372)
                return@setOnClickListener
            }

            // The cache bitmap can be freed once caching is turned off, so it is copied with
            // createBitmap first.
            ll_user_info.isDrawingCacheEnabled = true
            val screenshot = Bitmap.createBitmap(ll_user_info.drawingCache)
            ll_user_info.isDrawingCacheEnabled = false
            // Scene 0 is passed straight into the request's scene field.
            wxImageShare(screenshot, 0)
        }

        ll_save_image.setOnClickListener {
            ll_user_info.isDrawingCacheEnabled = true
            // High quality is requested before drawingCache is read, so the saved copy is drawn at
            // that setting.
            ll_user_info.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            val cache = ll_user_info.drawingCache

            // A null or recycled cache skips saving, but the toast below still shows.
            if (cache != null && !cache.isRecycled) {
                val bitmap = Bitmap.createBitmap(cache)
                bitmap.copy(Bitmap.Config.ARGB_8888, true)
                BitmapUtil.saveImageToGallery(this, bitmap, downPath)
            }
            ll_user_info.isDrawingCacheEnabled = false
            ToastUtils.toast(getString(R.string.FAMILY1055))
        }

        iv_back.setOnClickListener { finish() }
    }


    private fun wxImageShare(bmp: Bitmap, mTargetScene: Int) {
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.title = null
        msg.description = null
        msg.mediaObject = imgObj
        val req = SendMessageToWX.Req()
        // The timestamp gives each request its own transaction id, for example "img" followed by
        // the current millis.
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = mTargetScene
        MyApplication.mWxApi.sendReq(req)
    }

    private fun buildTransaction(type: String?): String {
        // With a null type the id is the bare millis string.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mBitmap != null) {
            // Frees the QR bitmap's pixels when the screen closes. The ImageView that showed it is
            // destroyed along with the screen.
            mBitmap!!.recycle()
        }
    }
}
