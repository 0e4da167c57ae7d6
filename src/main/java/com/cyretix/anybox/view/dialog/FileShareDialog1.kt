/*
 * Builds a bottom-anchored share sheet for one ContentInfo that lets the user pick a validity
 * period and a password, then either copy a link or send the file's image through the WX API. The
 * date and password sub-dialogs write back into validDateTime and mCode and update their labels.
 * Each action button first passes the current mCode and validDateTime, plus an action code, to
 * publicCallbackListener, so the caller always sees the latest choices. The WX buttons then load
 * the image at the file's download URL on a background thread, save it to a local path and send an
 * image request for the chosen scene from the UI thread.
 */
package com.cyretix.anybox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Point
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.SelectDateInfo
import com.cyretix.anybox.ui.file.inter.CallbackListenerValue
import com.cyretix.anybox.ui.main.listener.CallbackListener
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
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

/**
 * 分享弹窗
 * */
class FileShareDialog1(
    internal val mActivity: Activity?,
    //文件列表对象
    private val mDeviceListInfos: ContentInfo,
    private val publicCallbackListener: CallbackListenerValue,
) :
    Dialog(mActivity!!, R.style.myDialog) {

    //分享的有效时间 0:无限制  数字:多少天
    var validDateTime = 0

    /**
     * Property initializers that follow this block, such as mCode = "", run after it, so anything
     * initDialog wrote to mCode here would be reset to "".
     */
    init {
        initDialog();
    }

    //密码
    internal var mCode = ""

    /**
     * Inflates the layout, wires every click handler, sets the initial labels and then sizes the
     * window; the window attributes are changed only after setContentView has attached the view.
     */
    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.dialog_file_share, null)

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        var tvPsd = view.findViewById<TextView>(R.id.tv_psd)
        //微信
        view.findViewById<TextView>(R.id.ll_wechat).setOnClickListener {
            // Action codes passed to the callback are 0 for chat, 1 for timeline and 3 for copy
            // link; the callback runs before the share request is started.
            publicCallbackListener.callBackVoid(mCode, validDateTime, 0)
            wxImageShare(SendMessageToWX.Req.WXSceneSession)
        }
        //微信朋友圈
        view.findViewById<TextView>(R.id.ll_wx_circle).setOnClickListener {
            publicCallbackListener.callBackVoid(mCode, validDateTime, 1)
            wxImageShare(SendMessageToWX.Req.WXSceneTimeline)
        }
        //参数是高亮颜色   需要高亮的关键字  字符串
        var tvValidDate = view.findViewById<TextView>(R.id.tv_valid_date)
        mActivity?.apply {
            var text = "无"
            tvValidDate.setText(
                HighLightKeyWordUtil.getHighLightKeyWord(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.color_blue17
                    ), text, text
                )
            )
            // Tag 0 matches the starting validDateTime of 0, so the tag and the field describe the
            // same choice until the user picks another.
            tvValidDate.tag = 0
            tvPsd.setText(
                HighLightKeyWordUtil.getHighLightKeyWord(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.color_blue17
                    ), text, text
                )
            )
        }
        //复制链接
        view.findViewById<TextView>(R.id.ll_cp_link).setOnClickListener {
            publicCallbackListener.callBackVoid(mCode, validDateTime, 3)
        }
        //选择有效时间
        view.findViewById<LinearLayout>(R.id.ll_select_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var list = ArrayList<SelectDateInfo>()
                //是否选中此天数  Tag标记的时间能否选择
                list.add(SelectDateInfo(7, tvValidDate.tag == 7))
                list.add(SelectDateInfo(0, tvValidDate.tag == 0))
                DatePickDialog(mActivity, object : CallbackListener {
                    override fun callBackCid(cid: Int) {
                        // A result of 0 shows the plain none text; 1 gets a red highlight and any
                        // other value a blue one, each formatted with the day count, e.g. cid 7
                        // fills FAMILY1087 with 7 and highlights it in blue.
                        if (cid == 0) {
                            val txtNone = context.getString(R.string.txt_none)
                            tvValidDate.setText(txtNone)
                        } else if (cid == 1) {
                            val validDaysText = String.format(context.getString(R.string.FAMILY1087), cid)
                            tvValidDate.setText(
                                HighLightKeyWordUtil.getHighLightKeyWord(
                                    ContextCompat.getColor(context, R.color.color_red1
                                    ), validDaysText, validDaysText
                                )
                            )
                        } else {
                            var validDaysText = String.format(context.getString(R.string.FAMILY1087), cid)
                            tvValidDate.setText(
                                HighLightKeyWordUtil.getHighLightKeyWord(
                                    ContextCompat.getColor(context, R.color.color_blue17), validDaysText,
                                    validDaysText
                                )
                            )
                        }
                        // Storing cid in both places keeps later share callbacks and the tag
                        // comparisons used by the next picker in step with the label.
                        validDateTime = cid
                        tvValidDate.tag = cid
                    }
                }).show()
            }
        })

        //选择密码
        view.findViewById<LinearLayout>(R.id.ll_select_psd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                PsdSettingDialog(mActivity, object : PublicCallbackListener {
                    override fun callBackCid(psd: String?) {
                        // A null or empty result counts as no password and shows the none text
                        // instead of the value.
                        if (TextUtils.isEmpty(psd)) {
                            val txtNone = context.getString(R.string.txt_none)
                            tvPsd.setText(
                                HighLightKeyWordUtil.getHighLightKeyWord(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.color_blue17
                                    ), txtNone, txtNone
                                )
                            )
                        } else {
                            tvPsd.setText(
                                HighLightKeyWordUtil.getHighLightKeyWord(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.color_blue17
                                    ), psd, psd
                                )
                            )
                        }
                        // mCode is written even for an empty result, so clearing the password also
                        // clears what later callbacks receive.
                        mCode = psd.toString()
                    }
                }).show()

            }
        })
        val window = window
        window?.setWindowAnimations(R.style.share_pop_anim)
        setCancelable(true)
        // Despite its name, this Point receives the full display size; only its x is used, giving
        // a sheet as wide as the screen and a fixed 350dp tall.
        val width = Point()
        val windowManager = mActivity!!.windowManager
        windowManager.defaultDisplay.getSize(width)
        val mShareDialogHeight = DensityUtil.dip2px(mActivity, 350f)
        setContentView(view)
        val dialogWindow = getWindow()!!
        val lp = dialogWindow.getAttributes()
        lp.y = DensityUtil.dip2px(mActivity, 0f)
        lp.height = mShareDialogHeight
        lp.width = width.x - DensityUtil.dip2px(mActivity, 0f)
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        dialogWindow.attributes = lp
    }


    /**
     * 分享图片到微信
     */
    private fun wxImageShare(mTargetScene: Int) {
        // The image is taken from the file's download URL built from the ContentInfo and its uuid.
        val mUrl = UrlUtil.getDownUrl(mDeviceListInfos, mDeviceListInfos.uuid)

        //加载要分享的图片
        var bit =Glide.with(mActivity!!)
            .asBitmap()
            .load(mUrl)
            .submit()
        //图片对象
        val imageObject = WXImageObject()

        // get() waits for the download and the save runs off the main thread; the request is built
        // and sent inside uiThread only after the saved path exists.
        doAsync {
            //后台线程
            val path=FilePathUtil.saveBitmapShareImage(bit.get())
            //回调线程
            uiThread {//更新ui
                imageObject.imagePath=path

                //构造相关信息
                val msg= WXMediaMessage()
                msg.title=null
                msg.description=null
                msg.mediaObject=imageObject

                //构造消息实例
                val req=SendMessageToWX.Req()
                // The transaction id is "img" followed by the current millisecond count, so two
                // shares in different milliseconds get different ids.
                req.transaction=buildTransaction("img")
                req.message=msg
                req.scene=mTargetScene
                MyApplication.mWxApi.sendReq(req)
            }
        }
    }

    fun buildTransaction(type: String?): String {
        // A null type yields just the millisecond count; otherwise the type is prefixed, e.g.
        // "img" with 1234 gives "img1234".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
