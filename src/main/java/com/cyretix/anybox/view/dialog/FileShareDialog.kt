/*
 * Shows a bottom sheet for sharing one file, where the user sets a validity in days and a password
 * through child dialogs. Those choices are kept in validDateTime and mCode. The child dialogs'
 * callbacks write them, and the friend, timeline and copy-link handlers read them when they call
 * callBackVoid with channel 0, 1 or 3. The two WeChat handlers then pass the file to wxImageShare,
 * which downloads the image off the main thread, saves it and sends it to WeChat.
 */
package com.cyretix.anybox.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Point
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretix.anybox.R
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.SelectDateInfo
import com.cyretix.anybox.ui.file.inter.CallbackListenerValue
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.HighLightKeyWordUtil
import com.cyretix.anybox.util.UrlUtil
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FileShareDialog(
    private val mActivity: Activity?,
    private val mDeviceListInfos: ContentInfo,
    private val publicCallbackListener: CallbackListenerValue
) :
    Dialog(mActivity!!, R.style.myDialog) {
    /**
     * Holds the number of days chosen in DatePickDialog; 0 matches the initial none label and tag.
     */
    var validDateTime = 0

    /**
     * Property initializers and init blocks run in declaration order, so mCode gets its initial
     * value only after initDialog returns. The listeners read it only when clicked.
     */
    init {
        initDialog()
    }

    private var mCode: String = ""

    @SuppressLint("SetTextI18n")
    private fun initDialog() {
        val view = View.inflate(this.mActivity, R.layout.dialog_file_share, null)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        val mTvPsd = view.findViewById<TextView>(R.id.tv_psd)
        //分享给微信好友
        view.findViewById<View>(R.id.ll_wechat).setOnClickListener {
            // Reports channel 0 with the current password and days before the share starts.
            publicCallbackListener.callBackVoid(mCode, validDateTime, 0)
            wxImageShare(SendMessageToWX.Req.WXSceneSession)
        }
        //分享到朋友圈
        view.findViewById<View>(R.id.ll_wx_circle).setOnClickListener {
            publicCallbackListener.callBackVoid(mCode, validDateTime, 1)
            wxImageShare(SendMessageToWX.Req.WXSceneTimeline)
        }
        val mTvValidDate = view.findViewById<TextView>(R.id.tv_valid_date)
        if (mActivity != null) {
            mTvValidDate.text = HighLightKeyWordUtil.getHighLightKeyWord(
                ContextCompat.getColor(mActivity, R.color.color_blue17), "无",
                "无"
            )
            // The tag mirrors validDateTime so the picker can mark the current option as selected.
            mTvValidDate.tag = 0
            mTvPsd.text = HighLightKeyWordUtil.getHighLightKeyWord(
                ContextCompat.getColor(this.mActivity, R.color.color_blue17), "无",
                "无"
            )
        }
        view.findViewById<View>(R.id.ll_cp_link).setOnClickListener {
            publicCallbackListener.callBackVoid(mCode, validDateTime, 3)
        }
        view.findViewById<View>(R.id.ll_select_date).setOnClickListener {
            val list = ArrayList<SelectDateInfo>()
            // Only 7 days and 0 (none) are offered. Each option is flagged as selected when it
            // equals the current tag.
            list.add(SelectDateInfo(7, mTvValidDate.tag == 7))
            list.add(SelectDateInfo(0, mTvValidDate.tag == 0))
            DatePickDialog(this.mActivity) { day ->
                if (day == 0) {
                    mTvValidDate.text = context.getString(R.string.txt_none)
                } else if (day == 1) {
                    mTvValidDate.text = HighLightKeyWordUtil.getHighLightKeyWord(
                        ContextCompat.getColor(context, R.color.color_red1), String.format(
                            context.getString(R.string.FAMILY1087),
                            day
                        ), String.format(context.getString(R.string.FAMILY1087), day)
                    )
                } else {
                    mTvValidDate.text = HighLightKeyWordUtil.getHighLightKeyWord(
                        ContextCompat.getColor(context, R.color.color_blue17),
                        String.format(context.getString(R.string.FAMILY1087), day),
                        String.format(context.getString(R.string.FAMILY1087), day)
                    )
                }
                validDateTime = day
                mTvValidDate.tag = day
            }.show()
        }
        view.findViewById<View>(R.id.ll_select_psd).setOnClickListener {
            PsdSettingDialog(this.mActivity) { code ->
                if (TextUtils.isEmpty(code)) {
                    mTvPsd.text = HighLightKeyWordUtil.getHighLightKeyWord(
                        ContextCompat.getColor(context, R.color.color_blue17),
                        context.getString(R.string.txt_none),
                        context.getString(R.string.txt_none)
                    )
                } else {
                    mTvPsd.text = HighLightKeyWordUtil.getHighLightKeyWord(
                        ContextCompat.getColor(context, R.color.color_blue17), code,
                        code
                    )
                }
                mCode = code.toString()
            }.show()
        }
        //设置Dialog的显示与取消的动画
        val window = window
        if (null != window) {
            window.setWindowAnimations(R.style.share_pop_anim) //动画
        }
        setCancelable(true)
        //获取屏幕尺寸
        val size = Point()
        // The width becomes the full screen width less a 0dp border, and the height a fixed 350dp,
        // with the sheet anchored at the bottom centre.
        mActivity!!.windowManager.defaultDisplay.getSize(size)
        val mHeight = DensityUtil.dip2px(mActivity, 350f) //设置其高度
        setContentView(view)
        val win = window
        val params = win!!.attributes
        params.y = DensityUtil.dip2px(mActivity, 0f) // 底部往上边距值
        params.height = mHeight
        val dp = 0
        val border_width = DensityUtil.dip2px(mActivity, dp.toFloat())
        params.width = size.x - border_width //设置其宽度
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        win.setAttributes(params)
    }

    private fun wxImageShare(mTargetScene: Int) {
        val url = UrlUtil.getDownUrl(mDeviceListInfos, mDeviceListInfos.uuid)
        // Glide's submit returns a future at once. The blocking get runs inside doAsync, so the
        // download does not stall the UI thread.
        val imageTarget =
            Glide.with(mActivity!!).asBitmap().load(url).submit()
        val imageObject = WXImageObject()
        doAsync {
            // The bitmap is written to a local file because WXImageObject is given a path. The
            // message is built on the UI thread once that path exists.
            val mImgUrl = FilePathUtil.saveBitmapShareImage(imageTarget.get())
            uiThread {
                imageObject.imagePath = mImgUrl
                val msg = WXMediaMessage()
                msg.title = null
                msg.description = null
                msg.mediaObject = imageObject
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("img")
                req.message = msg
                req.scene = mTargetScene //分享到好友 0:好友 1:朋友圈
                // Sent through the application-wide WeChat API instance; the scene selects friend
                // chat or timeline.
                MyApplication.mWxApi.sendReq(req)
            }
        }
    }

    /**
     * Puts type in front of the current epoch milliseconds, giving "img" followed by the digits. A
     * null type gives the milliseconds alone.
     */
    private fun buildTransaction(type: String?): String {
        val millis = System.currentTimeMillis()
        return if (type == null) millis.toString() else "$type$millis"
    }
}
