/*
 * Loads one page of a folder listing and creates folders for three kinds of storage, chosen by the
 * isPublic code 0, 1 or 2, each of which maps to its own endpoint name. Both requests go through
 * OkHttpUtils with a key-sorted parameter map and report back through the held view. Folder
 * creation first goes through AccountManager.checkToken and sends its request only from
 * connectNormal. Once detachView has run, callbacks that arrive late find a null view and null
 * context.
 */
package com.cyretix.anybox.ui.file.presenter

import android.content.Context
import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BasePresenter
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson
import org.json.JSONObject
import java.util.TreeMap

class FileListSelectPresenter(
    var context: Context?,
    var view: FileContract.IFileListSelectView?
) : BasePresenter<FileContract.IFileListSelectView>(),
    FileContract.IFileListSelectPresenter {
    /**
     * Clearing context and view here means any response that lands after detaching skips every UI
     * call, since all of them go through view?.
     */
    override fun detachView() {
        super.detachView()
        context = null
        view = null
    }

    override fun getFileList(uuid: String, path: String, isPublic: Int, offset: Int, limit: Int) {
        // A TreeMap keeps the parameters ordered by key name, so access_token, limit, offset,
        // path, uuid always come out in that order, whatever order they are put in.
        val params: MutableMap<String, String> = TreeMap()
        // A missing token is sent as an empty access_token rather than leaving the key out.
        params["access_token"] = if (AccountManager.token != null) {
            AccountManager.token
        } else {
            ""
        }
        params["uuid"] = uuid
        params["path"] = StringUtil.getEncodeStr(path)
        params["offset"] = offset.toString()
        params["limit"] = limit.toString()
        var url = ""
        // 0 uses the getFileList endpoint, 1 uses getPublicFileList and 2 uses
        // getExDeviceFileList.
        when (isPublic) {
            0 -> url = UrlUtil.getUrl("getFileList")
            1 -> url = UrlUtil.getUrl("getPublicFileList")
            2 -> url = UrlUtil.getUrl("getExDeviceFileList")
        }
        OkHttpUtils.getInstance().get(context, url, params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                // The whole JSON response is parsed into FileListInfo; a code of 0 counts as
                // success, and any other code fails the view and toasts the text ErrorMsg gives
                // for that code.
                val fileListInfo = Gson().fromJson(response.toString(), FileListInfo::class.java)
                if (fileListInfo.code == 0) {
                    view?.showFile(fileListInfo)
                } else {
                    view?.showFileFail()
                    ToastUtils.toast(ErrorMsg.getError(fileListInfo.code))
                }
            }

            // A network failure only tells the view the load failed and shows no toast, unlike
            // createFolder.
            override fun onError(errorCode: Int, errorMsg: String) {
                view?.showFileFail()
            }
        })
    }

    override fun createFolder(uuid: String, path: String, isPublic: Int, share_user_id: Int) {
        // The folder request is sent only once the token check calls connectNormal.
        AccountManager.getInstance().checkToken(context,object: AccountManager.ITokenStatusListener{
            override fun connectNormal() {
                // This local copy of context stops the request if the presenter was detached
                // during the token check, and gives a non-null value for the calls below.
                val context = context ?: return
                val params: MutableMap<String, String> = TreeMap()
                params["access_token"] = AccountManager.token
                params["uuid"] = uuid
                var url = ""
                when (isPublic) {
                    0 -> {
                        url = UrlUtil.getUrl("createFolder")
                        params["path"] = StringUtil.getEncodeStr(path)
                        params["device_info"] = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(context!!))
                    }
                    1 -> {
                        params["share_user_id"] = share_user_id.toString()
                        url = UrlUtil.getUrl("createFolder2Public")
                        params["path"] = StringUtil.getEncodeStr(path)
                        params["device_info"] = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(context!!))
                    }
                    // Mode 2 sends the path under the key folder and no device_info, unlike modes
                    // 0 and 1; only mode 1 adds share_user_id.
                    2 -> {
                        url = UrlUtil.getUrl("createExDeviceFolder")
                        params["folder"] = StringUtil.getEncodeStr(path)
                    }
                }
                OkHttpUtils.getInstance().get(context, url, params, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        view?.hideLoading()
                        // Only the code field is read here instead of parsing a bean, and the
                        // loading indicator is hidden before the code is checked, so it goes away
                        // on success and on failure.
                        val code = response.getInt("code")
                        if (code == 0) {
                            view?.showCreateFolder()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(context?.getString(R.string.error_internet))
                    }
                })
            }

            override fun connectError(errorCode: Int,userId:String) {
            }

            // A failed token check still hides the loading indicator, so the view is not left
            // waiting for a request that was never sent.
            override fun connectError(errorCode: Int) {
                view?.hideLoading()
            }
        })
    }
}
