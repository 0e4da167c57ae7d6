/*
 * Shows a bottom share sheet, built on PopupWindow, that sends a link or an image to WeChat chat
 * or Moments, holds QQ share helpers and copies a link to the clipboard. A caller first loads
 * content with a showPop* setter, which fills url, title, desc and shareContentType (1 for links,
 * 3 for images), and then calls showWindow to display the sheet. onClick picks the WeChat path
 * from shareContentType. Thumbnails or images that must be fetched are loaded by Glide on a
 * background thread through doAsync, and the share request is sent back on the main thread. The
 * WeChat and copy paths end in delay(), which dismisses the sheet 300 ms later, and every
 * dismissal undims the activity window.
 */
package com.cyretix.anybox.view.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.cyretix.anybox.R
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.LinkInfo.LinksBean
import com.cyretix.anybox.util.BitmapUtil
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.util.VersionUtil
import com.bumptech.glide.Glide
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SharePopWindow(internal val mContext: Context, private val isAdd:Boolean) : PopupWindow() , View.OnClickListener{

    /**
     * Assigned in init() from the pop_share layout and used as the contentView, so it is ready
     * before any setter or click runs.
     */
    private lateinit var popView: View
    lateinit var ll_qq:LinearLayout
    lateinit var tvAddress:TextView
    lateinit var img_share:ImageView

    /**
     * Sent as the WeChat/QQ webpage URL and copied to the clipboard; set by both showPop overloads
     * and by showPopText.
     */
    private var url: String? = null
    internal var title: String? = null
    internal var desc: String? = null
    /**
     * When true, the thumbnail is the folder icon drawn on a white background instead of the icon
     * for the title's file type.
     */
    internal var isDir = false
    /**
     * linksBean and mContentInfo both supply the remote thumbnail URL. Neither showPop overload
     * clears the other field, so if both were set, mContentInfo wins in getBitmap and qqShare.
     */
    private var linksBean: LinksBean? = null

    /**
     * Passed to BitmapUtil.saveImageToGallery when tvAddress shows the FAMILY0644 string.
     */
    private var savePath: String? = null

    private var mContentInfo: ContentInfo? = null

    /**
     * Called only from the QQ onComplete callbacks, through !!, so it must be set before a QQ
     * share completes or that callback throws.
     */
    internal var listener: OnShareListener? = null

    /**
     * When non-empty, image shares load the picture from here through Glide and ignore bitmap.
     */
    private var imagePath: String? = null
    /**
     * Starts at 0 until a setter runs. onClick only tests for 3, so both 0 and 1 take the wxShare
     * webpage path.
     */
    private var shareContentType = 0
    private var bitmap: Bitmap? = null

    fun setOnSelectItemListener(listener: OnShareListener) {
        this.listener = listener
    }


    /**
     * imgListener is declared below this block, so its null initializer runs after init(). init()
     * must not assign it, or the value would be reset to null.
     */
    init {
        init()
    }

    private fun init() {

        popView = View.inflate(mContext, R.layout.pop_share, null)
        popView.findViewById<View>(R.id.ll_wx).setOnClickListener(this)
        popView.findViewById<View>(R.id.ll_wx_circle).setOnClickListener(this)
        popView.findViewById<View>(R.id.bt_cancel).setOnClickListener(this)
        ll_qq = popView.findViewById(R.id.ll_qq)
        tvAddress = popView.findViewById(R.id.tv_address)
        img_share = popView.findViewById(R.id.img_share)
        ll_qq.setOnClickListener(this)
        tvAddress.setOnClickListener(this)
        // Needs an Activity context; any other Context throws ClassCastException here, and the
        // same cast recurs in backgroundAlpha and the QQ calls.
        val manager = (mContext as Activity).windowManager
        // The sheet spans the display width minus 30 dp. If dip2px returns 90 for 30f, a 1080-px
        // display gives a 990-px sheet.
        val width = manager.defaultDisplay.width - DensityUtil.dip2px(mContext, 30f)
        this.contentView = popView
        this.width = width
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Focusable, outside-touchable and given a non-null, fully transparent background, the
        // sheet is dismissed by a tap outside it.
        this.isFocusable = true
        this.isTouchable = true
        this.isOutsideTouchable = true
        this.animationStyle = R.style.share_pop_anim
        this.setBackgroundDrawable(ColorDrawable(0x0000000))

        // Runs on every dismissal (cancel, delay, outside tap or the showWindow toggle), so the
        // dim is always lifted, even when showWindow was called without it.
        this.setOnDismissListener {
            //当pop窗口消失时调用该方法
            backgroundAlpha(1f)
        }
    }

    /**
     * Toggles the sheet: a second call while it shows only dismisses it. With isAlpha false it
     * shows without dimming. The 15 dp y offset lifts it above the bottom edge.
     */
    fun showWindow(view: View, isAlpha: Boolean) {
        if (this.isShowing) {
            this.dismiss()
        } else {
            if (isAlpha) {
                backgroundAlpha(0.5f)
            }
            this.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(mContext, 15f))
        }
    }

    /**
     * Exactly 1f clears FLAG_DIM_BEHIND; any other value adds it. Either way the value becomes the
     * window alpha, e.g. 0.5f from showWindow.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        //控制窗口背景透明度变化
        if (bgAlpha == 1f) {
            (mContext as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            (mContext as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // attributes returns the params object, which is written back through the setter so the
        // new alpha takes effect.
        val lp = (mContext as Activity).window.attributes
        lp.alpha = bgAlpha
        (mContext as Activity).window.attributes = lp
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_wx_circle ->

                if (!VersionUtil.isWeixinAvilible(mContext)) {
                    ToastUtils.toast(R.string.FAMILY0372)
                    return

                } else {

                    // Type 3 (set by showPopImage or showPopImagePath) shares an image; anything
                    // else shares url as a webpage.
                    if (shareContentType == 3) {
                        //分享朋友圈
                        wxImageShare(SendMessageToWX.Req.WXSceneTimeline)

                    } else {
                        wxShare(SendMessageToWX.Req.WXSceneTimeline)
                    }
                    
                }
            R.id.ll_wx ->

                if (!VersionUtil.isWeixinAvilible(mContext)) {
                    ToastUtils.toast(R.string.FAMILY0372)
                    return
                } else {
                    if (shareContentType == 3) {
                        //分享微信
                        wxImageShare(SendMessageToWX.Req.WXSceneSession)

                    } else {
                        wxShare(SendMessageToWX.Req.WXSceneSession)
                    }

                }

            R.id.ll_qq ->{

                // The action is chosen by comparing tvAddress's current text with resource
                // strings, so it depends on what showPopText set. Whichever branch runs, the
                // clipboard copy and delay() follow.
                if (tvAddress.text == mContext.resources.getString(R.string.FAMILY0589)) {

                 Toast.makeText(
                            mContext,
                            R.string.FAMILY0590,
                            Toast.LENGTH_LONG
                        ).show()

                } else if (tvAddress.text == mContext.resources.getString(R.string.FAMILY0644)) {
                    BitmapUtil.saveImageToGallery(mContext, bitmap,savePath)
                }else{

                    Toast.makeText(
                        mContext,
                        R.string.FAMILY0561,
                        Toast.LENGTH_LONG
                    ).show()
                }

                // Uses the android.text ClipboardManager; assigning text replaces whatever the
                // clipboard held.
                val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // With url "u1" and desc "d1" the clipboard holds "u1 d1". A null desc leaves
                // the url alone.
                cmb.text = if (desc == null) url else url + " " + desc
                delay()

            }

            // Unlike delay(), cancel invokes imgListener whether or not isAdd is set.
            R.id.bt_cancel -> {
                dismiss()
                imgListener?.invoke()
            }
        }

    }

    /**
     * Handler() binds to the calling thread's Looper. All callers here run on the main thread
     * (onClick and uiThread blocks), so the dismissal also runs there, 300 ms later. imgListener
     * fires only when the window was built with isAdd true.
     */
    internal fun delay() {
        Handler().postDelayed(object :Runnable{
            override fun run() {
                this@SharePopWindow.dismiss()
                if(isAdd){
                    imgListener?.invoke()
                }
            }
        },300)
    }

    private var imgListener: (() -> Unit)? = null

    /**
     * The callback runs on cancel, and after delay() when isAdd is true.
     */
    fun setDestroyPageListener(listener: (() -> Unit) ) {
        this.imgListener = listener

    }

    /**
     * Only stores content; showWindow displays the sheet. With share_pwd "ab12" and description
     * "d", desc becomes the FAMILY0172 text + "ab12\nd". An empty or null share_pwd leaves desc as
     * the bare description.
     */
    fun showPop(linksBean: LinksBean) {
        this.url = linksBean.short_url
        this.title = linksBean.file_name
        if (TextUtils.isEmpty(linksBean.share_pwd)) {
            this.desc = linksBean.description
        } else {
            this.desc =
                    mContext.resources.getString(R.string.FAMILY0172) + linksBean.share_pwd + "\n" + linksBean.description
        }
        this.isDir = linksBean.isIs_dir
        this.linksBean = linksBean
        shareContentType = 1
    }

    /**
     * Link share built from a ContentInfo. Setting mContentInfo makes later thumbnail lookups use
     * it rather than linksBean.
     */
    fun showPop(url: String, mContentInfo: ContentInfo, desc: String) {
        this.mContentInfo = mContentInfo
        this.url = url
        this.title = mContentInfo.fileName
        this.desc = desc
        this.isDir = mContentInfo.isIs_dir
        shareContentType = 1
    }

    /**
     * Bitmap image share, used by wxImageShare only while imagePath is empty.
     */
    fun showPopImage(bitmap: Bitmap) {
        this.bitmap = bitmap
        shareContentType = 3
    }

    /**
     * Sets the label that onClick compares on a copy tap, and the url to copy; shareContentType is
     * not changed.
     */
    fun showPopText(title: String, url: String) {
        this.tvAddress.text = title
        this.url = url
    }

    /**
     * Switches the row icon to the album icon and stores the target path for the gallery save.
     */
    fun showPopPicture(savePath: String) {
        img_share.setImageDrawable(mContext.resources.getDrawable(R.mipmap.share_icon_album))
        this.savePath = savePath
    }

    /**
     * Hides the row that handles copy and gallery save.
     */
    fun setCopyingItem() {
        ll_qq.visibility = View.GONE
    }

    fun showPopImagePath(path: String) {
        this.imagePath = path
        shareContentType = 3
    }

    /**
     * With no imagePath, the in-memory bitmap is sent at once. Otherwise the image is loaded by
     * Glide, saved to a local file and sent by path.
     */
    private fun wxImageShare(mTargetScene: Int) {
        if (TextUtils.isEmpty(imagePath)) {
            val imgObj = WXImageObject(bitmap)
            val msg = WXMediaMessage()
            msg.title = title
            msg.description = desc
            msg.mediaObject = imgObj
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = mTargetScene
            MyApplication.mWxApi.sendReq(req)
            delay()
        } else {

            // Created before the background work and filled with the saved path once it is back on
            // the main thread.
            val imgObj = WXImageObject()
            // 先在后台把图片保存到本地，再以本地路径分享
            val target = Glide.with(mContext)
                .asBitmap()
                .load(imagePath)
                .submit()
            // target.get() blocks, so it runs off the main thread; any exception from loading or
            // saving is swallowed.
            doAsync {
                // Shadows the field; null here marks a failed load or save.
                var imagePath: String? = null
                try {
                    imagePath = FilePathUtil.saveBitmapShareImage(target.get())
                } catch (e: Exception) {
                }
                uiThread {
                    // On failure no request is sent; the sheet is just dismissed.
                    if (imagePath == null) {
                        delay()
                        return@uiThread
                    }
                    imgObj.imagePath = imagePath
                    val msg = WXMediaMessage()
                    msg.title = title
                    msg.description = desc
                    msg.mediaObject = imgObj
                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    req.scene = mTargetScene
                    MyApplication.mWxApi.sendReq(req)
                    delay()
                }
            }
        }

    }

    /**
     * title must be non-null (the !! throws otherwise); it picks both the file category and the
     * icon.
     */
    private fun wxShare(mTargetScene: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc
        // Non-video, non-image items get a local icon thumbnail and are sent right away; videos
        // and images go to getBitmap for a remote thumbnail.
        if (FileTypeUtil.getFileType(title!!) != FileTypeUtil.FILE_VIDEO
            && FileTypeUtil.getFileType(title!!) != FileTypeUtil.FILE_IMAGE
        ) {
            var thumb: Bitmap? = null
            if (isDir) {
                thumb = BitmapUtil.drawableBitmapOnWhiteBg(
                    mContext, BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_type_folder)
                )
            } else {
                thumb = BitmapFactory.decodeResource(
                    mContext.resources,
                    FileTypeUtil.getFileTypeSrc(title!!)
                )
            }
            msg.thumbData = BitmapUtil.bitmapBytes(thumb)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = mTargetScene
            MyApplication.mWxApi.sendReq(req)
            delay()
        } else {
            getBitmap(msg, mTargetScene)
        }
    }

    /**
     * Loads the remote thumbnail on a background thread and sends the webpage request on the main
     * thread. If the load fails, it falls back to the file-type icon for title, even for a folder.
     */
    private fun getBitmap(msg: WXMediaMessage, mTargetScene: Int) {
        var imgPath = ""

        if (mContentInfo != null) {
            imgPath = UrlUtil.getThumbnailImageUrl(mContentInfo!!)
        } else {
            // linksBean must have been set by showPop(LinksBean) when mContentInfo is null, or the
            // !! throws.
            imgPath = UrlUtil.getShareImageUrl(linksBean!!)
        }
        val target = Glide.with(mContext)
            .asBitmap()
            .load(imgPath)
            .submit()
        // A failed or interrupted get() is swallowed and leaves bm null, which selects the
        // fallback icon.
        doAsync {
            var bm: Bitmap? = null
            try {

                bm = target.get()

            } catch (e: Exception) {

            }

            uiThread {
                if (bm != null) {
                    val thumb = BitmapUtil.createBitmapThumbnail(bm)
                    msg.thumbData = BitmapUtil.bitmapBytes(thumb)
                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    req.scene = mTargetScene
                    MyApplication.mWxApi.sendReq(req)
                } else {

                    val thumb = BitmapFactory.decodeResource(
                        mContext.resources,
                        FileTypeUtil.getFileTypeSrc(title!!)
                    )
                    msg.thumbData = BitmapUtil.bitmapBytes(thumb)
                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    req.scene = mTargetScene
                    MyApplication.mWxApi.sendReq(req)
                }
                // Runs after either branch, so the sheet closes whether or not the remote
                // thumbnail loaded.
                delay()
            }

        }
    }

    /**
     * Appends the current millisecond count to type: "webpage" at 1234 ms gives "webpage1234"; a
     * null type gives only the digits.
     */
    internal fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun qqShare() {

        // Same category rule as wxShare: non-media items use a local folder or file-type icon.
        if (FileTypeUtil.getFileType(title!!) != FileTypeUtil.FILE_VIDEO
            && FileTypeUtil.getFileType(title!!) != FileTypeUtil.FILE_IMAGE
        ) {
            var thumb: Bitmap? = null
            if (isDir) {
                thumb = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_type_folder)
                thumb = BitmapUtil.drawableBitmapOnWhiteBg(mContext, thumb)
            } else {
                thumb = BitmapFactory.decodeResource(
                    mContext.resources,
                    FileTypeUtil.getFileTypeSrc(title!!)
                )
            }
            qqWebShare(thumb)
        } else {
            var imgPath = ""
            if (mContentInfo != null) {
                imgPath = UrlUtil.getThumbnailImageUrl(mContentInfo!!)
            } else {
                imgPath = UrlUtil.getShareImageUrl(linksBean!!)
            }
            val thumb: Bitmap
            thumb = BitmapFactory.decodeResource(
                mContext.resources,
                FileTypeUtil.getFileTypeSrc(title!!)
            )
            qqWebShare(thumb)
            val target = Glide.with(mContext)
                .asBitmap()
                .load(imgPath)
                .submit()
            doAsync {
                val bm:Bitmap? = target.get()
                uiThread {
                    if (bm != null) {
                        qqWebShare(bm)
                    } else {
                        var thumb: Bitmap? = null
                        if (isDir) {
                            thumb = BitmapFactory.decodeResource(
                                mContext.resources,
                                R.drawable.ic_type_folder
                            )
                            thumb = BitmapUtil.drawableBitmapOnWhiteBg(mContext, thumb)
                        } else {
                            thumb = BitmapFactory.decodeResource(
                                mContext.resources,
                                FileTypeUtil.getFileTypeSrc(title!!)
                            )
                        }
                        qqWebShare(thumb!!)
                    }
                }
            }
        }

    }

    /**
     * Sends a QQ image share from a local file: the bitmap is written out directly when imagePath
     * is empty; otherwise the image is first loaded by Glide on a background thread and then
     * saved.
     */
    private fun qqImageShare() {
        val bundle = Bundle()
        if (TextUtils.isEmpty(imagePath)) {
            val imagePath =   FilePathUtil.saveBitmapShareImage(bitmap)
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath)
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            MyApplication.mTencent.shareToQQ(mContext as Activity, bundle, object :IUiListener{
                override fun onComplete(o: Any) {
                    listener!!.shareSuccess()
                }

                override fun onCancel() {

                }

                override fun onError(uiError: UiError) {

                }
            })
        } else {
            val target = Glide.with(mContext)
                .asBitmap()
                .load(imagePath)
                .submit()
            doAsync {
                val path =   FilePathUtil.saveBitmapShareImage(target.get())
                uiThread {
                    bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path)
                    bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                    MyApplication.mTencent.shareToQQ(mContext as Activity, bundle, object :IUiListener{
                        override fun onComplete(o: Any) {
                            listener!!.shareSuccess()
                        }

                        override fun onCancel() {

                        }

                        override fun onError(uiError: UiError) {

                        }
                    })
                }
            }
        }

    }

    // share web page
    internal fun qqWebShare(bitmap: Bitmap) {
        // QQ's default share type takes an image URL, so the bitmap is written to a local file and
        // that path is passed.
        val imageUrl = FilePathUtil.saveBitmapShareImage(bitmap)
        val bundle = Bundle()
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc)
        // Success calls listener with !!; errors are only logged; cancel does nothing.
        MyApplication.mTencent.shareToQQ(mContext as Activity, bundle, object :IUiListener{
            override fun onComplete(o: Any) {
                listener!!.shareSuccess()
            }

            override fun onCancel() {

            }

            override fun onError(uiError: UiError) {
                LUtil.i(uiError.errorMessage);
            }
        })
    }

    /**
     * Implemented by the caller and registered through setOnSelectItemListener; shareSuccess is
     * called from the QQ onComplete callbacks.
     */
    interface OnShareListener {

        fun shareSuccess()
    }
}
