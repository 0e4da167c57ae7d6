/*
 * Shows the current device's bar code as text and as a QR image, and offers a share popup. The QR
 * bitmap is built on a background thread into mBitmap. The share button does nothing until mBitmap
 * is set. Sharing passes the popup the bar code text, a snapshot of the share card and the
 * download path relative to the storage root. The QR bitmap is recycled when the screen is
 * destroyed.
 */
package com.cyretix.anybox.ui.device

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.HighLightKeyWordUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.view.popwindow.SharePopWindow
import com.cyretix.anybox.zxing.activity.CodeUtils

import kotlinx.android.synthetic.main.activity_device_share.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeviceShareActivity : BaseNoMvpActivity() {
    private lateinit var barCode: String
    /**
     * Null until the background QR generation finishes; the share click uses it as a readiness
     * check.
     */
    var mBitmap: Bitmap? = null
    private lateinit var downPath: String
    private lateinit var userSaveInfo: UserInfo

    override fun getLayoutId(): Int {
        //设置图片样式
        setImageStyle(true)
        return R.layout.activity_device_share
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The current user's saved download path decides the relative path that the share popup
        // gets.
        userSaveInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)
        val externalStorage = Environment.getExternalStorageDirectory()
        //获取绝对路径
        val path = externalStorage.absolutePath
        // With no saved download path this falls back to "/com/cyretix/anybox/". Otherwise the
        // storage root is cut off the front, so "/storage/emulated/0/Download" with root
        // "/storage/emulated/0" gives "/Download". A saved path shorter than the root would throw
        // here.
        downPath = if (TextUtils.isEmpty(userSaveInfo.downloadPath)) {
            downPath = FilePathUtil.DIR_MAIN
            "/com/cyretix/anybox/"
        } else {
            userSaveInfo.downloadPath.substring(path.length, userSaveInfo.downloadPath.length)
        }

        tv_title.text = getString(R.string.FAMILY0029)
        // The bar code comes from the same "bar_code" preference that an unbind clears to an empty
        // string.
        barCode = SPUtil.getString(this, "bar_code")
        textView7.text = HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(this, R.color.color_blue6), getString(R.string.FAMILY0346), getString(R.string.FAMILY0245))
        tv_bar_code.text = barCode
        // 180dp converted to pixels is used for both width and height, so the QR code is square.
        val mHeight = DensityUtil.dip2px(this, 180f)
        val layoutParams = view1.layoutParams
        //获取状态栏高度
        layoutParams.height = StatusBarUtil.getInstance().getStatusBarHeight(this)
        view1.layoutParams = layoutParams
        //生成二维码
        doAsync {
            // This runs off the UI thread; the image is set on the view only inside uiThread.
            mBitmap = CodeUtils.createImage(barCode, mHeight, mHeight, null)
            uiThread {
                iv_code.setImageBitmap(mBitmap)
            }
        }
    }

    override fun initListener() {
        tv_share.setOnClickListener {
            if (mBitmap != null) {
                val window = SharePopWindow(this, false)
                // Drawing cache is switched on just long enough to take a bitmap of cl_share as
                // currently drawn, then switched off again.
                cl_share.isDrawingCacheEnabled = true
                val bm = Bitmap.createBitmap(cl_share.drawingCache)
                cl_share.isDrawingCacheEnabled = false
                window.showPopText(getString(R.string.FAMILY0644), barCode)
                window.showPopImage(bm)
                window.showPopPicture(downPath)
                window.showWindow(cl_root, true)
            }
        }
        iv_back.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the QR bitmap's pixel memory if generation had finished.
        mBitmap?.recycle()
    }
}
