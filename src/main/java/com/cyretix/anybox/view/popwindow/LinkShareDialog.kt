/*
 * Builds a bottom-anchored dialog for sharing one link to a WeChat chat or to WeChat Moments, or
 * for copying it to the clipboard. The constructor copies the link's short URL, file name and
 * description into fields, and the click handlers read those fields later. A WeChat share builds a
 * webpage message. Non-video, non-image items get a local icon as the thumbnail and are sent at
 * once; videos and images go through getBitmap, which loads a remote preview off the main thread
 * before sending. Both paths send through the application's shared WeChat API object.
 */
package com.cyretix.anybox.view.popwindow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.cyretix.anybox.R
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.LinkInfo
import com.cyretix.anybox.util.BitmapUtil
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.UrlUtil
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 类/接口描述:创建链接分享弹窗
 */
class LinkShareDialog(
        val mActivity: Activity?,
        private val linksBean: LinkInfo.LinksBean
) : Dialog(mActivity!!, R.style.myDialog) {


    private var dismissListener: LinkShareDialogDismissListener? = null
    private var url: String? = null
    private var title: String? = null
    private var desc: String? = null
    var validDateTime = 30
    private var isDir = false

    init {
        initDialog()
    }

    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.dialog_file_share1, null)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener { dismiss() }
        url = linksBean.short_url
        this.title = linksBean.file_name
        // With no extraction code the description is used alone; otherwise a string resource, the
        // code, a newline and the description are joined, so code "ab12" gives the label, then
        // "ab12", then the description on the next line.
        desc = if(TextUtils.isEmpty(linksBean.share_pwd)) {//无需提取码
            linksBean.description
        } else { //需要提取码
            "${mActivity!!.resources.getString(R.string.FAMILY0172)}${linksBean.share_pwd}\n${linksBean.description}"
        }
        this.isDir = linksBean.isIs_dir
        val llWechat = view.findViewById<LinearLayout>(R.id.ll_wechat)//微信
        llWechat.setOnClickListener { wxShare(SendMessageToWX.Req.WXSceneSession) }
        val llWxCircle = view.findViewById<LinearLayout>(R.id.ll_wx_circle)//朋友圈
        llWxCircle.setOnClickListener { wxShare(SendMessageToWX.Req.WXSceneTimeline) }
        val llCpLink = view.findViewById<LinearLayout>(R.id.ll_cp_link)//复制链接
        llCpLink.setOnClickListener {
            Toast.makeText(mActivity, R.string.FAMILY0561, Toast.LENGTH_LONG).show()
            val cmb = mActivity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copied text is the URL, a space, then desc, so any extraction code is copied
            // along with the link.
            cmb.text = "$url $desc"
            dismiss()
        }
        window?.setWindowAnimations(R.style.share_pop_anim)
        setCancelable(true)
        val point = Point()
        // The dialog spans the full display width in pixels, is a fixed 200 dp tall (converted by
        // DensityUtil) and is pinned to the bottom centre.
        mActivity!!.windowManager.defaultDisplay.getSize(point)
        val dialogHeight = DensityUtil.dip2px(mActivity, 200f)
        setContentView(view)
        val attributes = window!!.attributes
        attributes.y = DensityUtil.dip2px(mActivity, 0f)
        attributes.height = dialogHeight
        attributes.width = point.x - DensityUtil.dip2px(mActivity, 0f)
        attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        window!!.attributes = attributes
    }

    private fun wxShare(mTargetScene: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc
        // The file type is taken from the file name, so file_name must be non-null here because
        // title is force-unwrapped.
        if(FileTypeUtil.getFileType(title!!) != FileTypeUtil.FILE_VIDEO && FileTypeUtil.getFileType(title!!) != FileTypeUtil.FILE_IMAGE) {
            // Folders get the folder icon drawn onto a white background; files get the icon that
            // FileTypeUtil picks from the name.
            val thumb = if(isDir) {
                BitmapUtil.drawableBitmapOnWhiteBg(mActivity!!,
                        BitmapFactory.decodeResource(mActivity.resources, R.drawable.ic_type_folder))
            } else {
                BitmapFactory.decodeResource(mActivity!!.resources, FileTypeUtil.getFileTypeSrc(title!!))
            }
            msg.thumbData = BitmapUtil.bitmapBytes(thumb)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = mTargetScene

            // Returning here keeps the remote-image path below from also sending a request.
            MyApplication.mWxApi.sendReq(req)
            return
        }
        getBitmap(msg, mTargetScene)
    }

    private fun getBitmap(msg: WXMediaMessage, mTargetScene: Int) {
        val shareImageUrl = UrlUtil.getShareImageUrl(linksBean)
        val target = Glide.with(mActivity!!)
                .asBitmap()
                .load(shareImageUrl)
                .submit()
        // target.get() blocks until Glide finishes, so it runs on a background thread. Any failure
        // becomes null, and the UI block then falls back to the file-type icon.
        doAsync {
            val bmp = try {
                target.get()
            } catch (e: Exception) {
                null
            }
            uiThread {
                bmp?.let {
                    // The loaded bitmap is shrunk to a thumbnail before it is encoded into the
                    // message bytes.
                    val thumb = BitmapUtil.createBitmapThumbnail(it)
                    msg.thumbData = BitmapUtil.bitmapBytes(thumb)

                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    req.scene = mTargetScene

                    MyApplication.mWxApi.sendReq(req)
                } ?: run {
                    //获取失败时，采用FileTypeUtil的方法获取缩略图
                    val thumb = BitmapFactory.decodeResource(mActivity.resources, FileTypeUtil.getFileTypeSrc(title!!))
                    msg.thumbData = BitmapUtil.bitmapBytes(thumb)

                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    req.scene = mTargetScene

                    MyApplication.mWxApi.sendReq(req)
                }
            }
        }
    }

    internal fun buildTransaction(type: String?): String {
        // The transaction id is the type followed by the current millisecond timestamp, for
        // example "webpage" plus the timestamp digits. A null type yields the bare timestamp.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    interface LinkShareDialogDismissListener {
        fun onDismiss()
    }
}
