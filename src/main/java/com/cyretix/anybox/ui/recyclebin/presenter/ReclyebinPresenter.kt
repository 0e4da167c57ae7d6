/*
 * Sends the recycle-bin screen's requests to the server and passes the results to the view:
 * listing, permanent batch delete, batch restore and emptying the trash. Each call uses isPublic
 * to pick either a public or a private endpoint, or for cleanup an is_public flag, and attaches
 * AccountManager.token. The delete, restore and cleanup calls wrap the request in showLoading and
 * hideLoading, send encoded device info, and toast the mapped error whenever the response code is
 * not 0. The list call reports through showFile or showFileFail instead.
 */
package com.cyretix.anybox.ui.recyclebin.presenter

import android.content.Context

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BasePresenter
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.contract.RecylebinContract
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson

import java.util.TreeMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * 回收站
 */
class ReclyebinPresenter(var context: Context,var view: RecylebinContract.IRecylebinView): BasePresenter<RecylebinContract.IRecylebinView>(),RecylebinContract.IRecylebinPresenter {
    //获取回收站文件列表
    override fun getFileList(offset: Int, limit: Int,isPublic:Boolean) {
        // Parameters go into a TreeMap, so they stay sorted by key. The list is requested sorted
        // by time.
        val params: MutableMap<String, String> = TreeMap<String, String>()
        val accessToken = AccountManager.token
        params["access_token"] = accessToken
        params["offset"] = offset.toString()+""
        params["limit"] = limit.toString()+""
        params["sort_by"] = "time"
        val url = if (isPublic) UrlUtil.getUrl("getPublicTrashFileList") else UrlUtil.getUrl("getTrashFileList")
        OkHttpUtils.getInstance().get(context, url, params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                // The whole response is parsed with Gson before its code is checked. Code 0 hands
                // the parsed list to the view; any other code toasts the mapped error and signals
                // failure.
                val fileListInfo = Gson().fromJson(response.toString(), FileListInfo::class.java)
                response.getInt("code")
                if (fileListInfo.code == 0) {
                    view.showFile(fileListInfo)
                }
                else{
                    ToastUtils.toast(ErrorMsg.getError(fileListInfo.code))
                    view.showFileFail()
                }
            }

            // A network failure only calls showFileFail, with no toast, unlike the other three
            // requests.
            override fun onError(errorCode: Int, errorMsg: String) {
                view.showFileFail()
            }

        })
    }
    //彻底删除多个文件
    override fun deleteFileInTrashInBatch(list: ArrayList<ContentInfo>,isPublic:Boolean) {
        // Each entry becomes an object with uuid and path, plus share_user_id only for the public
        // trash. Two entries, for example, give a body of the form {"paths":[{...},{...}]}.
        val jsonArray = JSONArray()
        list.forEachIndexed { index, folderInfo ->
            val jsonObject = JSONObject()
            jsonObject.put("uuid",folderInfo.uuid)
            if (isPublic){
                jsonObject.put("share_user_id",folderInfo.share_user_id)
            }
            jsonObject.put("path",folderInfo.path)
            jsonArray.put(jsonObject)
        }
        val json = JSONObject()
        json.put("paths",jsonArray)
        //加密设备信息
        val deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(context))
        // The token, rename=false and the encoded device info travel in the query string rather
        // than in the JSON body.
        val url = if(isPublic) UrlUtil.getUrl("deleteFileInPublicTrashInBatch")+"?access_token=${AccountManager.token}&rename=false&device_info=${deviceInfo}" else UrlUtil.getUrl("deleteFileInTrashInBatch")+"?access_token=${AccountManager.token}&rename=false&device_info=${deviceInfo}"
        LUtil.i(json.toString())
        // Both callbacks call hideLoading, so the loading state clears on success, on a server
        // error and on a network error.
        view.showLoading()
        OkHttpUtils.getInstance().postJson(context,url,json.toString(),object :Callback(){
            override fun onError(errorCode: Int, errorMsg: String) {
                view.hideLoading()
                ToastUtils.toast(context.getString(R.string.error_internet))
            }

            override fun onSuccess(response: JSONObject) {
                view.hideLoading()
                // A non-zero code only toasts the mapped error; the view gets no completion call.
                val code = response.getInt("code")
                if (code == 0){
                    view.showDelete()
                }
                else{
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

        })
    }
    //从回收站还原文件
    override fun revertFromTrashInBatch(list: ArrayList<ContentInfo>,isPublic:Boolean) {
        // Builds the same paths body as the batch delete. Only the endpoint pair, rename=true and
        // the showRevert callback differ.
        val jsonArray = JSONArray()
        list.forEachIndexed { index, folderInfo ->
            val jsonObject = JSONObject()
            jsonObject.put("uuid",folderInfo.uuid)
            if (isPublic){
                jsonObject.put("share_user_id",folderInfo.share_user_id)
            }
            jsonObject.put("path",folderInfo.path)
            jsonArray.put(jsonObject)
        }
        val json = JSONObject()
        json.put("paths",jsonArray)
        //加密设备信息
        val deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(context))
        val url = if(isPublic) UrlUtil.getUrl("revertFromPublicTrashInBatch")+"?access_token=${AccountManager.token}&rename=true&device_info=${deviceInfo}" else UrlUtil.getUrl("revertFromTrashInBatch")+"?access_token=${AccountManager.token}&rename=true&device_info=${deviceInfo}"
        LUtil.i(json.toString())
        view.showLoading()
        OkHttpUtils.getInstance().postJson(context,url,json.toString(),object :Callback(){
            override fun onError(errorCode: Int, errorMsg: String) {
                view.hideLoading()
                ToastUtils.toast(context.getString(R.string.error_internet))
            }

            override fun onSuccess(response: JSONObject) {
                view.hideLoading()
                val code = response.getInt("code")
                if (code == 0){
                    view.showRevert()
                }
                else{
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

        })
    }
    //清空回收站
    override fun cleanupTrash(isPublic: Boolean) {
        // Cleanup is a GET that sends is_public as a parameter instead of using separate public
        // and private endpoints. isPublic is sent as the string "true" or "false".
        val params: MutableMap<String, String> = TreeMap<String, String>()
        val accessToken = AccountManager.token
        params["access_token"] = accessToken
        params["is_public"] = isPublic.toString()+""
        //加密设备信息
        val deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(context))
        params["device_info"] = deviceInfo
        view.showLoading()
        // The device info goes into the parameter map here, whereas the batch calls append it to
        // the URL.
        OkHttpUtils.getInstance().get(context, UrlUtil.getUrl("cleanupTrash"), params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                view.hideLoading()
                val code = response.getInt("code")
                if (code == 0){
                    view.showCleanup()
                }
                else{
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            // A network failure toasts the generic internet error string rather than a
            // server-mapped message.
            override fun onError(errorCode: Int, errorMsg: String) {
                view.hideLoading()
                ToastUtils.toast(context.getString(R.string.error_internet))
            }
        })
    }

}
