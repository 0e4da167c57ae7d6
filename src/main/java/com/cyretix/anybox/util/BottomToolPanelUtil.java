/*
 * Creates a password-protected share link for one file in two requests, then hands it to WeChat or
 * the clipboard. linkDeviceCreate posts the file id to a share-links endpoint. On code 0,
 * linkCreate sends an encrypted description of the returned files to the client create_link
 * endpoint, and its success picks the target by scene. WeChat sharing attaches a thumbnail either
 * from a bundled icon at once or from a downloaded image on a background thread, falling back to
 * the icon when loading fails.
 */
package com.cyretix.anybox.util;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.enbox.base.utils.DESUtil;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomToolPanelUtil {
    public static void linkDeviceCreate(String psd, int date, ContentInfo contentInfo, int mTargetScene, Dialog dialog) {
        JSONObject params = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String url ;
        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.getContext()));
        // The expiry is the day TimeUtil.getTime(date) yields at 23:59:59, as a long, and is
        // reused unchanged as expired_time in the second request.
        final Long expiredTime = TimeUtil.getLongTime(TimeUtil.getTime(date) + " 23:59:59");
        // A share_user_id of 0 sends the file_id to createShareLinks; any other value sends the
        // share_id to createPublicShareLinks.
        if (contentInfo.getShare_user_id() == 0) {
            jsonArray.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + deviceInfo;
        } else {
            jsonArray.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + deviceInfo;
        }
        try {
            params.put("file_ids",jsonArray );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(MyApplication.getContext(), url, params.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                // A non-zero code is shown as a toast mapped through ErrorMsg; the second request
                // is made only on 0.
                if (code == 0) {
                    linkCreate(response,contentInfo,expiredTime,psd,mTargetScene,dialog);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport failures show a generic network error toast.
                ToastUtils.toast(MyApplication.getContext().getString(R.string.error_internet));
            }
        });
    }

    private static void linkCreate(JSONObject jsonObject,ContentInfo contentInfo,Long expiredTime,String psd,int mTargetScene,Dialog dialog) {
        JsonObject object = new JsonObject();
        // bar_code is read from shared preferences, and link_type is 1 only for a positive
        // share_user_id.
        object.addProperty("bar_code", SPUtil.getString(MyApplication.getContext(), "bar_code"));
        object.addProperty("description", "");

        if (contentInfo.getShare_user_id() > 0) {
            object.addProperty("link_type", "1");
        } else {
            object.addProperty("link_type", "0");
        }
        object.addProperty("expired_time", expiredTime);
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("files");
            // The files array from the first response is embedded as a JSON string, not as a
            // nested array.
            object.addProperty("file", jsonArray.toString());
            // The whole payload is DES-encrypted and Base64-encoded by DESUtil, trimmed, and
            // posted as the body.
            String encryptStr = DESUtil.encryptAndBase64(object.toString(), "YOUR_DES_KEY").trim();
            OkHttpUtils.getInstance().postJsonC(MyApplication.getContext(), Constants.BASE_URL + "api/client/create_link?", encryptStr, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // dialog may be null. It is dismissed only after the link exists, and
                        // errors from this request are ignored, which leaves it open.
                        if(dialog!=null)
                        dialog.dismiss();
                        String url = response.getString("link_url");
                        // The shared text is the link followed by a space, a localized label and
                        // the password.
                        String content = url + " " + MyApplication.getContext().getString(R.string.FAMILY0172)+psd;
                        // Scenes 0 and 1 go to WeChat with the same value as req.scene, and 3
                        // copies to the clipboard. Any other scene does nothing once the dialog
                        // closes.
                        switch (mTargetScene) {
                            case 0://分享到微信好友
                            case 1://分享到微信朋友圈
                                wxShare(url,mTargetScene,contentInfo,content);
                                break;
                            case 3://复制分享链接
                                ClipboardManager cbm = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                String copyContent = url + " " + MyApplication.getContext().getString(R.string.FAMILY0172) + psd;
                                cbm.setText(copyContent);
                                ToastUtils.toast(MyApplication.getContext().getString(R.string.FAMILY1097));
                                break;
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private static void wxShare(String url,int mTargetScene,ContentInfo contentInfo,String content) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String filename = contentInfo.getFileName();
        msg.title = filename;
        msg.description = content;
        Bitmap thumBitmap = null;
        // File types 8 and 10 are fetched asynchronously as remote thumbnails; all other types use
        // a bundled icon and send immediately.
        if (FileTypeUtil.INSTANCE.getFileType(filename)==8||FileTypeUtil.INSTANCE.getFileType(filename)==10){
            getBitmap(msg,mTargetScene,contentInfo,filename);
        }else {
            if (contentInfo.isIs_dir()) {
                // Folders get the folder icon drawn onto a 200 by 200 white canvas; files get the
                // icon for their type directly.
                thumBitmap = BitmapUtil.drawableBitmapOnWhiteBg(MyApplication.getContext(), BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.ic_type_folder));
            } else {
                thumBitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), FileTypeUtil.getFileTypeSrc(filename));
            }
            // bitmapBytes keeps thumbData small by stepping the JPEG quality down.
            msg.thumbData = BitmapUtil.bitmapBytes(thumBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }
    private static void getBitmap(WXMediaMessage msg,int mTargetScene,ContentInfo mContentInfo,String filename) {
        // Glide's submit().get() blocks until the image loads, so it runs on a new thread rather
        // than the caller's.
        new Thread(){
            @Override
            public void run() {
                try {
                    String thumbnailUrl = "";
                    if (mContentInfo != null)
                        thumbnailUrl = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    Bitmap bitmapGlide = Glide.with(MyApplication.getContext())
                            .asBitmap()
                            .load(thumbnailUrl)
                            .submit()
                            .get();
                    if (bitmapGlide != null) {
                        // The downloaded image is scaled to exactly 80 by 80 before encoding.
                        Bitmap thumbBitmap = BitmapUtil.createBitmapThumbnail(bitmapGlide);
                        msg.thumbData = BitmapUtil.bitmapBytes(thumbBitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTargetScene;
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        sendFallbackShare(msg, mTargetScene, filename);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    // A failed load still shares, using the type icon instead.
                    sendFallbackShare(msg, mTargetScene, filename);
                } catch (InterruptedException e) {
                    // An interrupted thread sends nothing.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Shares msg with the file-type icon of title as its thumbnail, for a file whose own thumbnail
     * is missing or failed to load.
     */
    public static void sendFallbackShare(WXMediaMessage msg, int mTargetScene, String title) {
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), FileTypeUtil.getFileTypeSrc(title));
        msg.thumbData = BitmapUtil.bitmapBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        MyApplication.mWxApi.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // The timestamp suffix gives each request a distinct transaction so its response can be
        // matched; a null type uses the timestamp alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
