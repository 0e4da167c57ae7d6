/*
 * Carries out the file screen's server work: listing, searching, favorites, deleting, renaming,
 * creating folders, batch move and copy, transfers to external storage and folder size lookup.
 * Most methods first call AccountManager.checkToken and build their request only inside
 * connectNormal; getFileList skips that step and sends the stored token directly. Requests go
 * through OkHttpUtils in one of two ways: a GET with a TreeMap of query parameters, or a JSON
 * POST. The reply's integer code picks the path: 0 calls a success method on the view, other codes
 * become a toast through ErrorMsg, and most transport errors toast R.string.error_internet. Each
 * callback reads the shared view and context, which are null once detachView has run.
 */
package com.cyretix.anybox.ui.file.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.AccountManager.ITokenStatusListener
import com.cyretix.anybox.base.BasePresenter
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.FileDetailActivity1
import com.cyretix.anybox.ui.file.contract.FileContract.IFileListPresenter
import com.cyretix.anybox.ui.file.contract.FileContract.IFileListView
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import java.util.TreeMap

/**
 * Both constructor arguments are kept as nullable vars so detachView can clear them. context goes
 * to checkToken and to every OkHttpUtils call, and view receives each result.
 */
class FileListPresenter(var context: Context?, var view: IFileListView?) : BasePresenter<IFileListView>(), IFileListPresenter {

    /**
     * Drops the context and view references. The callbacks below read view with ?., so a reply
     * arriving after the view is detached skips the view's calls (its toasts and tasks still run).
     */
    override fun detachView() {
        super.detachView()
        context = null
        view = null
    }

    override fun removeFavorite(uuid: String, path: String) {
        // The request is built only after checkToken reports connectNormal, so
        // AccountManager.token is read at that moment, not when removeFavorite is called. Both
        // connectError overloads are empty: if the token check fails, no loading indicator appears
        // and the view is never told.
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                val map = TreeMap<String, String>()
                map["access_token"] = AccountManager.token
                map["uuid"] = uuid
                // The path goes through StringUtil.getEncodeStr before entering the query map,
                // while the uuid and the token go in unchanged.
                map["path"] = StringUtil.getEncodeStr(path)
                // showLoading comes right before the request. Each callback branch calls
                // hideLoading first, so the indicator is cleared on success, on a non-zero code
                // and on a transport error alike.
                view?.showLoading()
                OkHttpUtils.getInstance().get(context, UrlUtil.getUrl("removeFavorite"), map, object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        // getInt throws a JSONException when the reply has no numeric code field.
                        val code = jSONObject.getInt("code")
                        // Only code 0 counts as success. Any other code is turned into text by
                        // ErrorMsg.getError and toasted, and the view gets no failure callback.
                        if (code == 0) {
                            view?.showFavoriteRemove()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    /**
     * Follows the same flow as removeFavorite but against the setFavoriteFile endpoint. strType is
     * not sent to the server; it is only handed back to showFavoriteSet on success.
     */
    override fun setFavoriteFile(uuid: String, path: String, strType: String) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                val map = TreeMap<String, String>()
                map["access_token"] = AccountManager.token
                map["uuid"] = uuid
                map["path"] = StringUtil.getEncodeStr(path)
                view?.showLoading()
                OkHttpUtils.getInstance().get(context, UrlUtil.getUrl("setFavoriteFile"), map, object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        val code = jSONObject.getInt("code")
                        if (code == 0) {
                            view?.showFavoriteSet(strType)
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    override fun deleteFileOrFolder(uuid: String, path: String) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                val map = TreeMap<String, String>()
                map["access_token"] = AccountManager.token
                map["uuid"] = uuid
                map["path"] = StringUtil.getEncodeStr(path)
                // device_info is encoded the same way as path. This single delete sends it as a
                // query parameter, whereas the batch operations append it to the POST URL.
                map["device_info"] = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                view?.showLoading()
                OkHttpUtils.getInstance().get(context, UrlUtil.getUrl("deleteFileOrFolder"), map, object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        val code = jSONObject.getInt("code")
                        if (code == 0) {
                            view?.showDelete()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    override fun deleteFileOrFolderInBatch(list: ArrayList<ContentInfo>) {
        // An empty list returns here, before checkToken, so no token check, request or loading
        // indicator is started.
        if (list.size==0) return
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                var url = ""
                //批量删除
                if (list.isNotEmpty()) {
                    val jSONObject = JSONObject()
                    val array = JSONArray()
                    // The whole batch is treated as public or private according to the first item
                    // alone. If list[0].share_user_id is above 0, every item is written with its
                    // own share_user_id and the batch goes to deletePublicFileInBatch; otherwise
                    // items carry only uuid and path. A mixed list therefore follows the first
                    // item's kind.
                    if (list[0].share_user_id > 0) {
                        for (c in list) {
                            val itemJson = JSONObject()
                            itemJson.put("uuid", c.uuid)
                            itemJson.put("share_user_id", c.share_user_id)
                            itemJson.put("path", c.path)
                            array.put(itemJson)
                        }
                        jSONObject.put("paths", array)
                        url = UrlUtil.getUrl("deletePublicFileInBatch")
                        // For these POST endpoints the token and device info travel in the URL
                        // query string, while the items go in the JSON body under paths, for
                        // example {"paths":[{"uuid":…,"share_user_id":…,"path":…}]}. Paths inside
                        // the body are not passed through getEncodeStr.
                        url = url + "?access_token=" + AccountManager.token + "&device_info=" + StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                    } else {
                        for (c in list) {
                            val itemJson = JSONObject()
                            itemJson.put("uuid", c.uuid)
                            itemJson.put("path", c.path)
                            array.put(itemJson)
                        }
                        jSONObject.put("paths", array)
                        url = UrlUtil.getUrl("deleteFileOrFolderInBatch")
                        url = url + "?access_token=" + AccountManager.token + "&device_info=" + StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                    }
                    // Only the part of the URL before the question mark is logged, so the access
                    // token in the query stays out of this log line.
                    LUtil.i("deleteFileOrFolderInBatch", url.substringBefore("?"))
                    LUtil.i("deleteFileOrFolderInBatch", jSONObject.toString())
                    view?.showLoading()
                    OkHttpUtils.getInstance().postJson(context, url, jSONObject.toString(), object : Callback() {
                        override fun onSuccess(jSONObject: JSONObject) {
                            view?.hideLoading()
                            val code = jSONObject.getInt("code")
                            if (code == 0) {
                                view?.showDelete()
                            } else {
                                ToastUtils.toast(ErrorMsg.getError(code))
                            }
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            view?.hideLoading()
                            ToastUtils.toast(R.string.error_internet)
                        }
                    })
                }else{
                    view?.hideLoading()
                }
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    /**
     * A rename is sent as a move within the same device. from_uuid and to_uuid are both the item's
     * uuid, and only the path changes, with flag "0" and b_cross "false".
     */
    override fun reFilename(contentInfo: ContentInfo, to_path: String) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                val map = TreeMap<String, String>()
                map["access_token"] = AccountManager.token
                map["from_uuid"] = contentInfo.uuid
                map["from_path"] = StringUtil.getEncodeStr(contentInfo.path)
                map["to_uuid"] = contentInfo.uuid
                map["to_path"] = StringUtil.getEncodeStr(to_path)
                map["flag"] = "0"
                map["b_cross"] = "false"

                var url=""
                // Items in public space (share_user_id above 0) go to movePublicFile, with the
                // same share_user_id sent as both source and target. Other items go to
                // moveFileOrFolder.
                if (contentInfo.share_user_id>0){
                    url= UrlUtil.getUrl("movePublicFile")
                    map["share_user_id"]= contentInfo.share_user_id.toString()
                    map["to_share_user_id"]= contentInfo.share_user_id.toString()
                }else{
                    url= UrlUtil.getUrl("moveFileOrFolder")
                }
                view?.showLoading()
                OkHttpUtils.getInstance().get(context, url, map, object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        val code = jSONObject.getInt("code")
                        if (code == 0) {
                            view?.showRename()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        // A transport error here only clears the loading indicator; no message is
                        // shown.
                        view?.hideLoading()
                    }
                })
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    /**
     * No checkToken call comes before this request: the current AccountManager.token is sent as it
     * stands, and no loading indicator is shown or hidden.
     */
    override fun getFileList(uuid: String, path: String, offset: Int, limit: Int, sort_by: String, asc: Boolean, isPublic: Boolean) {
        val map = TreeMap<String, String>()
        // An empty uuid selects the favorites listing: the uuid parameter is left out and
        // show_favorite=true is added. Any other uuid lists that device's folder. The TreeMap
        // iterates in key order, so the order of the puts in each branch does not change the built
        // map.
        if (TextUtils.isEmpty(uuid)) {
            //我的收藏专用
            map["access_token"] = AccountManager.token
            map["path"] = StringUtil.getEncodeStr(path)
            map["offset"] = offset.toString()
            map["limit"] = limit.toString()
            map["show_favorite"] = "true"
            map["sort_by"] = sort_by
            map["asc"] = asc.toString()
        } else {
            //我的文件专用,公共空间专用
            map["access_token"] = AccountManager.token
            map["uuid"] = uuid
            map["path"] = StringUtil.getEncodeStr(path)
            map["limit"] = limit.toString()
            map["offset"] = offset.toString()
            map["sort_by"] = sort_by
            map["asc"] = asc.toString()
        }
        var url: String
        // isPublic chooses only the endpoint; both endpoints get the same parameters.
        if (isPublic) {
            //获取公共空间文件列表
            url = UrlUtil.getUrl("getPublicFileList")
        } else {
            //获取个人设备文件列表
            url = UrlUtil.getUrl("getFileList")
        }
        OkHttpUtils.getInstance().get(context, url, map, object : Callback() {
            override fun onSuccess(jSONObject: JSONObject) {
                // The reply is turned back into a string and parsed by Gson into FileListInfo, so
                // the code is read from the parsed object rather than from the JSONObject.
                val fileListInfo = Gson().fromJson(jSONObject.toString(), FileListInfo::class.java)
                if (fileListInfo.code == 0) {
                    view?.showFile(fileListInfo)
                } else {
                    // A non-zero code both toasts the mapped message and calls showFileFail. A
                    // transport error calls showFileFail without any toast.
                    ToastUtils.toast(ErrorMsg.getError(fileListInfo.code))
                    view?.showFileFail()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                view?.showFileFail()
            }
        })
    }

    override fun searchFileOrFolder(type: String, query: String, offset: Int, limit: Int, sort_by: String, asc: Boolean, isPublic: Boolean) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                val map = TreeMap<String, String>()
                map["access_token"] = AccountManager.token
                // A search always starts at the root path with list=file and reverse=true. offset
                // and limit page the results, and both callbacks write offset to the debug log.
                map["path"] = StringUtil.getEncodeStr("/")
                map["list"] = "file"
                // The type "All" is sent as an empty type. The check below still tests the
                // original argument, though. Example: type "All" puts type="" in the map but adds
                // no is_favorite. An empty type on a private search adds is_favorite=true.
                if (type == "All") {
                    map["type"] = ""
                } else {
                    map["type"] = type
                }
                map["reverse"] = "true"
                map["query"] = query
                map["offset"] = offset.toString()
                map["limit"] = limit.toString()
                map["sort_by"] = sort_by
                map["asc"] = asc.toString()

                if (!isPublic && type == "") {
                    map["is_favorite"] = "true"
                }
                var url = if (isPublic) {
                    UrlUtil.getUrl("searchPublicFileOrFolder")
                } else {
                    UrlUtil.getUrl("searchFileOrFolder")
                }
                OkHttpUtils.getInstance().get(context, url, map, object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        LUtil.d("showFileFail", "onSuccess >> $offset")
                        val fileListInfo = Gson().fromJson(jSONObject.toString(), FileListInfo::class.java)
                        if (fileListInfo.code == 0) {
                            LUtil.i(fileListInfo.contents.toString())
                            // isPublic and the original type argument are handed back along with
                            // the results.
                            view?.showSearchFile(fileListInfo, isPublic, type)
                        } else {
                            view?.showSearchFail()
                            ToastUtils.toast(ErrorMsg.getError(fileListInfo.code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        LUtil.d("showFileFail", "onError >> $offset")
                        view?.showSearchFail()
                    }
                })
            }

            // A failed token check here still reports to the view through showSearchFail. The
            // overload that takes userId stays empty.
            override fun connectError(errorCode: Int) {
                view?.showSearchFail()
            }

            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    override fun createFolder(uuid: String, path: String, share_user_id: Int) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                val url: String?
                val map = TreeMap<String, String>()
                map["access_token"] = AccountManager.token
                map["uuid"] = uuid
                map["path"] = StringUtil.getEncodeStr(path)
                map["device_info"] = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                // A share_user_id above 0 sends the request to createFolder2Public with that id
                // added. 0 or below creates the folder in the private space. device_info is sent
                // in both cases.
                if (share_user_id > 0) {
                    //公共空间专用
                    url = UrlUtil.getUrl("createFolder2Public")
                    map["share_user_id"] = share_user_id.toString()
                } else {
                    //我的文件专用
                    url = UrlUtil.getUrl("createFolder")
                }
                view?.showLoading()
                OkHttpUtils.getInstance().get(context, url, map, object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        val code = jSONObject.getInt("code")
                        if (code == 0) {
                            view?.showCreateFolder()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            // A failed token check calls hideLoading and shows no toast.
            override fun connectError(errorCode: Int) {
                view?.hideLoading()
            }

            override fun connectError(errorCode: Int, userId: String) {}
        })
    }
    override fun moveFileOrFolderInBatch(selectFilePath:ToFilePath,list: ArrayList<ContentInfo>) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                LUtil.i("moveFileOrFolderInBatch","ToFilePath=="+selectFilePath)
                // This empty-list check sits inside connectNormal, so the token check still runs
                // for an empty list, but nothing is sent.
                if (list.size==0) return
                val url: String
                //1公共空间到私人 2公共空间到公共空间 3私人到私人 4私人到公共空间
                val flag: Int
                // The source kind comes from list[0].share_user_id and the target kind from
                // selectFilePath.share_user_id, where 0 means private. Example:
                // list[0].share_user_id = 5 with a target share_user_id of 0 gives flag 1 and
                // movePublicFile2PrivateInBatch. Both 0 gives flag 3 and moveFileOrFolderInBatch.
                if (list[0].share_user_id>0){
                    if (selectFilePath.share_user_id==0){
                        url= UrlUtil.getUrl("movePublicFile2PrivateInBatch")
                        flag=1
                    }else{
                        url= UrlUtil.getUrl("movePublicFileInBatch")
                        flag=2
                    }
                }else{
                    if (selectFilePath.share_user_id == 0) {
                        url= UrlUtil.getUrl("moveFileOrFolderInBatch")
                        flag=3
                    } else {
                        url= UrlUtil.getUrl("moveFileOrFolder2PublicInBatch")
                        flag=4
                    }
                }
                val jSONObject = JSONObject()
                val array = JSONArray()
                for (c in list){
                    val itemJson=JSONObject()
                    itemJson.put("from_uuid",c.uuid)
                    // This flag is each ContentInfo's own flag field, not the local flag chosen
                    // above.
                    itemJson.put("flag",c.flag)
                    itemJson.put("from_path",c.path)
                    // Items carry their share_user_id only when the source is public (flags 1 and
                    // 2).
                    if (flag==1||flag==2){
                        itemJson.put("share_user_id",c.share_user_id)
                    }
                    // b_cross is false when the item's uuid matches the target's uuid and true
                    // otherwise. It is decided per item, so one batch can mix both values.
                    if (c.uuid==selectFilePath.uuid){
                        itemJson.put("b_cross",false)
                    }else{
                        itemJson.put("b_cross",true)
                    }
                    array.put(itemJson)
                }
                jSONObject.put("from_paths",array)
                // to_uuid and to_path name one destination for the whole batch. to_path goes into
                // the JSON body unencoded.
                jSONObject.put("to_uuid",selectFilePath.uuid)
                jSONObject.put("to_path",selectFilePath.path)
                //目标在公共空间时带上目标的share_user_id
                if (flag==2){
                    // The target's id is sent as to_share_user_id when moving from public to
                    // public, but as share_user_id when moving from private to public. Flags 1 and
                    // 3 add neither.
                    jSONObject.put("to_share_user_id",selectFilePath.share_user_id)
                }else if(flag==4){
                    jSONObject.put("share_user_id",selectFilePath.share_user_id)
                }
                // As in the batch delete, the token and the encoded device info are appended to
                // the URL, and from_paths travels in the body.
                val requestUrl = url + "?access_token=" + AccountManager.token + "&device_info=" + StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                view?.showLoading()
                OkHttpUtils.getInstance().postJson(context, requestUrl, jSONObject.toString(), object : Callback() {
                    override fun onSuccess(json: JSONObject) {
                        view?.hideLoading()
                        val code = json.getInt("code")
                        if (code == 0) {
                            view?.showMove()
                        } else if (code == 2010) {
                            val fileSameName = Gson().fromJson(json.toString(), FileSameName::class.java)
                            view?.showSameFile(fileSameName, 2)
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })

            }

            // Only the single-argument connectError clears the loading indicator, and no toast is
            // shown.
            override fun connectError(errorCode: Int) {
                view?.hideLoading()
            }

            override fun connectError(errorCode: Int, userId: String) {}
        })
    }
    /**
     * Mirrors moveFileOrFolderInBatch step for step, using the copy endpoints. Success calls
     * showCopy, and both connectError overloads are empty.
     */
    override fun copyFileOrFolderInBatch(selectFilePath:ToFilePath, list: ArrayList<ContentInfo>) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                LUtil.i("copyFileOrFolderInBatch","ToFilePath=="+selectFilePath)
                if (list.size==0) return
                val url: String
                //1公共空间到私人 2公共空间到公共空间 3私人到私人 4私人到公共空间
                val flag: Int
                // Example: list[0].share_user_id = 0 with a target share_user_id of 7 gives flag 4
                // and copyFileOrFolder2PublicInBatch. The items then carry no share_user_id, and
                // share_user_id = 7 sits at the top level of the body.
                if (list[0].share_user_id>0){
                    if (selectFilePath.share_user_id==0){
                        url= UrlUtil.getUrl("copyPublicFile2PrivateInBatch")
                        flag=1
                    }else{
                        url= UrlUtil.getUrl("copyPublicFileInBatch")
                        flag=2
                    }
                }else{
                    if (selectFilePath.share_user_id == 0) {
                        flag=3
                        url= UrlUtil.getUrl("copyFileOrFolderInBatch")
                    } else {
                        url= UrlUtil.getUrl("copyFileOrFolder2PublicInBatch")
                        flag=4
                    }
                }
                val jSONObject = JSONObject()
                val array = JSONArray()
                for (c in list){
                    val itemJson=JSONObject()
                    itemJson.put("from_uuid",c.uuid)
                    itemJson.put("flag",c.flag)
                    itemJson.put("from_path",c.path)
                    if (flag==1||flag==2){
                        itemJson.put("share_user_id",c.share_user_id)
                    }
                    if (c.uuid==selectFilePath.uuid){
                        itemJson.put("b_cross",false)
                    }else{
                        itemJson.put("b_cross",true)
                    }
                    array.put(itemJson)
                }
                jSONObject.put("from_paths",array)
                jSONObject.put("to_uuid",selectFilePath.uuid)
                jSONObject.put("to_path",selectFilePath.path)
                //目标在公共空间时带上目标的share_user_id
                if (flag==2){
                    jSONObject.put("to_share_user_id",selectFilePath.share_user_id)
                }else if(flag==4){
                    jSONObject.put("share_user_id",selectFilePath.share_user_id)
                }
                val requestUrl = url + "?access_token=" + AccountManager.token + "&device_info=" + StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
                view?.showLoading()
                // Logs the URL without the appended query, so the token is not in this line; the
                // body is logged in full.
                LUtil.i("copyFileOrFolderInBatch","url==$url   jSONObject==$jSONObject")
                OkHttpUtils.getInstance().postJson(context, requestUrl, jSONObject.toString(), object : Callback() {
                    override fun onSuccess(json: JSONObject) {
                        view?.hideLoading()
                        val code = json.getInt("code")
                        if (code == 0) {
                            view?.showCopy()
                        } else if (code == 2010) {
                            val fileSameName = Gson().fromJson(json.toString(), FileSameName::class.java)
                            view?.showSameFile(fileSameName, 3)
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })

            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }

    /**
     * Sends a copy or a move to swapExDeviceFile as a single JSON POST. No access_token is added
     * to the URL; the body carries user_id from AccountManager.getUserId(). After success the
     * items are also handed to FileOpUtil.externalFile.
     */
    override fun swipExFolderInBatch(selectFilePath:ToFilePath, list: ArrayList<ContentInfo>, isCopy: Boolean) {
        if (list.size==0) return
        //任务列表参数
        val contentList=ArrayList<ContentInfo>()
        // contentList is a separate list filled before the token check, and it is what
        // externalFile receives after success. Adding to or removing from the caller's list later
        // does not change what is passed on.
        contentList.addAll(list)
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                if (list.size==0) return
                var swapType=2
                //当前路径的是的公共空间or私人空间(from)
                if (list[0].share_user_id>0){
                    swapType=3
                }
                // from_paths here is a flat array of path strings, not objects. Only list[0].uuid
                // is sent as from_uuid, so every item is treated as coming from the first item's
                // device.
                val pathArray: JSONArray = JSONArray()
                for (c in list){
                    pathArray.put(c.path)
                }
                val requestJson = JSONObject()
                requestJson.put("from_paths",pathArray)
                requestJson.put("user_id",AccountManager.getUserId())
                requestJson.put("is_copy",isCopy)
                requestJson.put("from_uuid",list[0].uuid)
                requestJson.put("to_uuid",selectFilePath.uuid)
                requestJson.put("to_path",selectFilePath.path)
                requestJson.put("swap_type",swapType)//源为私人空间时为2，源为公共空间时为3
                LUtil.i("swipExFolderInBatch==$requestJson")

                view?.showLoading()
                OkHttpUtils.getInstance().postJson(context, UrlUtil.getUrl("swapExDeviceFile"), requestJson.toString(), object : Callback() {
                    override fun onSuccess(json: JSONObject) {
                        view?.hideLoading()
                        val code = json.getInt("code")
                        if (code == 0) {
                            if (isCopy){
                                view?.showCopy()
                            }else{
                                view?.showMove()
                            }
                            if (contentList.isNotEmpty()){
                                // fileTask is the first item's uuid. externalFile receives the
                                // items, the destination, swapType and 0.
                                val fileTask=contentList[0].uuid
                                FileOpUtil.externalFile(contentList, selectFilePath, swapType,0,fileTask)
                            }
                            // The success toast comes after the view callback and the externalFile
                            // call, and copy and move each get their own string.
                            if (isCopy){
                                ToastUtils.toast(R.string.FAMILY1181)
                            }else{
                                ToastUtils.toast(R.string.FAMILY1182)
                            }
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }
            // A failed token check hides loading and toasts the network error.
            // swipNewExFolderInBatch does the same.
            override fun connectError(errorCode: Int) {
                view?.hideLoading()
                ToastUtils.toast(R.string.error_internet)
            }
            override fun connectError(errorCode: Int, userId: String) {}
        })

    }

    /**
     * Follows the same flow as swipExFolderInBatch but posts to moveFiletoExternalStorageInBatch.
     * The caller's isPublic int is sent as is.
     */
    override fun swipNewExFolderInBatch(selectFilePath:ToFilePath, list: ArrayList<ContentInfo>, isCopy: Boolean, isPublic: Int) {
        if (list.size==0) return
        //任务列表参数
        val contentList=ArrayList<ContentInfo>()
        contentList.addAll(list)
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                if (list.size==0) return
                // swapType is not part of this request body; it is only passed to
                // FileOpUtil.externalFile after success.
                var swapType=2
                //当前路径的是的公共空间or私人空间(from)
                if (list[0].share_user_id>0){
                    swapType=3
                }

                val requestJson = JSONObject()
                val pathArray: JSONArray = JSONArray()
                for (c in list){
                    pathArray.put(c.path)
                }
                requestJson.put("user_id",AccountManager.getUserId())
                // The paths go in as source_path, a flat string array, and the destination as
                // target_path. No uuid fields are sent in this body.
                requestJson.put("source_path",pathArray)
                requestJson.put("target_path",selectFilePath.path)
                // Example: isCopy = true sends type 0 and a move sends type 1. The same flag later
                // picks showCopy or showMove.
                requestJson.put("type",if (isCopy) 0 else 1)
                requestJson.put("is_public",isPublic)
                LUtil.i("swipExFolderInBatch==$requestJson")
                view?.showLoading()
                OkHttpUtils.getInstance().postJson(context, UrlUtil.getUrl("moveFiletoExternalStorageInBatch"), requestJson.toString(), object : Callback() {
                    override fun onSuccess(json: JSONObject) {
                        view?.hideLoading()
                        val code = json.getInt("code")
                        if (code == 0) {
                            if (isCopy){
                                view?.showCopy()
                            }else{
                                view?.showMove()
                            }
                            if (contentList.isNotEmpty()){
                                val fileTask=contentList[0].uuid
                                FileOpUtil.externalFile(contentList, selectFilePath, swapType,0,fileTask)
                            }
                            if (isCopy){
                                ToastUtils.toast(R.string.FAMILY1181)
                            }else{
                                ToastUtils.toast(R.string.FAMILY1182)
                            }
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }
            override fun connectError(errorCode: Int) {
                view?.hideLoading()
                ToastUtils.toast(R.string.error_internet)
            }
            override fun connectError(errorCode: Int, userId: String) {}
        })

    }

    /**
     * The Boolean named path is sent as is_public, as "true" or "false". The answer's size fills
     * the folder's bytes and file_size, and its detail screen opens as a file's does.
     */
    fun getFileSize(contentInfo: ContentInfo,path:Boolean,activity:Activity) {
        AccountManager.getInstance().checkToken(context, object : ITokenStatusListener {
            override fun connectNormal() {
                val map = TreeMap<String, String>()
                map["access_token"] = AccountManager.token
                map["uuid"] = contentInfo.uuid
                map["path"] = StringUtil.getEncodeStr(contentInfo.path)
                map["is_public"] = path.toString()

                // This method itself calls no showLoading, yet both callbacks call hideLoading.
                OkHttpUtils.getInstance().get(context, UrlUtil.getUrl("getFolderSize"), map, object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        LUtil.i("getFileSize","JSONObject=="+jSONObject)
                        val code = jSONObject.getInt("code")
                        if (code == 0) {
                            // getLong throws a JSONException if size is missing. On success the
                            // caller's ContentInfo object is changed in place before it is passed
                            // on.
                            contentInfo.bytes = jSONObject.getLong("size")
                            contentInfo.file_size = contentInfo.bytes
                            // ActivityUtils.nextCP receives the activity given to this method, not
                            // the presenter's context, along with the key "content" and the
                            // updated ContentInfo.
                            ActivityUtils.nextCP(activity, FileDetailActivity1::class.java, "content", contentInfo)
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int) {}
            override fun connectError(errorCode: Int, userId: String) {}
        })
    }
}
