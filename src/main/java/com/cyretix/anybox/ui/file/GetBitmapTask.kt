/*
 * Builds the thumbnail for a WeChat webpage share and sends the share request. It is a function
 * object passed to Anko's async runner. On the background thread it waits for a Glide image load.
 * Then, on the UI thread, it puts either a scaled copy of that image or the file-type icon chosen
 * from the title into the prepared WXMediaMessage. It sends the request with the given scene
 * through MyApplication.mWxApi.
 */
package com.cyretix.anybox.ui.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.request.FutureTarget
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.util.BitmapUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class GetBitmapTask constructor(
    private val activity: FileOtherActivity,
    private val bitmap: FutureTarget<*>,
    private val msg: WXMediaMessage,
    private val mTargetScene: Int,
    private val title: String
) : (AnkoAsyncContext<FileOtherActivity>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<FileOtherActivity>) {
        val bitmap1 = try {
            // get() blocks until Glide finishes loading, which is why this runs inside the async
            // context and not on the UI thread.
            bitmap.get() as Bitmap
        } catch (e: Exception) {
            // Any load failure, or a result that is not a Bitmap, makes the cast throw; this gives
            // null and the icon fallback.
            null
        }
        // The message and the send are handled on the UI thread, after the blocking load is done.
        asyncContext.uiThread {
            if (bitmap1 != null) {
                val thumb = BitmapUtil.createBitmapThumbnail(bitmap1)
                msg.thumbData = BitmapUtil.bitmapBytes(thumb)
                val req = SendMessageToWX.Req()
                // The "webpage" label goes through the activity's buildTransaction, so the request
                // carries that activity-built transaction id.
                req.transaction = activity.buildTransaction("webpage")
                req.message = msg
                req.scene = mTargetScene
                MyApplication.mWxApi.sendReq(req)
            } else {
                // No preview available: fall back to the file type icon
                val thumb =
                    BitmapFactory.decodeResource(activity.resources, (FileTypeUtil.getFileTypeSrc(title)))
                msg.thumbData = BitmapUtil.bitmapBytes(thumb)
                val req = SendMessageToWX.Req()
                req.transaction = activity.buildTransaction("webpage")
                req.message = msg
                req.scene = mTargetScene
                MyApplication.mWxApi.sendReq(req)
            }
        }
    }
}
