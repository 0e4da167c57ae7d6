/*
 * Turns file-browser actions into HTTP requests and reports each result back to a view. The
 * actions are moving, copying, swapping between devices, deleting, renaming, creating folders,
 * listing and searching. Each operation builds either a JSON body sent with postJson or a TreeMap
 * of query parameters sent with get, to an endpoint key resolved by UrlUtil.getUrl. Every callback
 * reads the shared nullable view field, so after detachView clears it, late responses skip their
 * UI calls but still raise toasts. The write operations call showLoading before sending and
 * hideLoading in both callbacks. A response code of 0 means success, and any other code is turned
 * into a message by ErrorMsg.getError.
 */
package com.cyretix.anybox.ui.file.presenter

import android.content.Context
import android.text.TextUtils
import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BasePresenter
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.ExternalStorageFileListInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * The view given to the constructor is kept in this class's own view property, which all callbacks
 * read, so requests can be made as soon as the presenter is built.
 */
class ExFileListPresenter(val context: Context, view: FileContract.IExFileListView?) :
    BasePresenter<FileContract.IExFileListView>(), FileContract.IExFileListPresenter {

    // Own getter name keeps it apart from BasePresenter.getView()
    @get:JvmName("getView_2")
    var view: FileContract.IExFileListView? = view

    /**
     * Clears both the base view and this class's view; pending callbacks then do nothing to the
     * UI, and any operation that reaches view!! afterwards throws NullPointerException.
     */
    override fun detachView() {
        super.detachView()
        view = null
    }

    /**
     * 批量移动文件或文件夹
     */
    override fun moveFileOrFolderInBatch(
        selectFilePath: ToFilePath,
        list: java.util.ArrayList<ContentInfo>
    ) {
        // Builds a body such as {"from_paths":["/a","/b"],"uuid":"u1","to_path":"/dst"}, with one
        // entry for each selected item in list order; an empty list still sends an empty array.
        val jSONObject = JSONObject()
        val fromArr = JSONArray()
        for (content in list) {
            fromArr.put(content.file_path)
        }
        jSONObject.put("from_paths", fromArr)
        jSONObject.put("uuid", selectFilePath.uuid)
        jSONObject.put("to_path", selectFilePath.path)
        LUtil.i(jSONObject.toString())
        // Precondition: the view must be attached here, or view!! throws before any request is
        // sent.
        view!!.showLoading()
        OkHttpUtils.getInstance()
            .postJson(context,
                UrlUtil.getUrl("moveExDeviceFileOrFolder"),
                jSONObject.toString(),
                object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        val code = jSONObject.getInt("code")
                        // Only code 0 counts as success; every other code, including ones the
                        // server adds later, goes to ErrorMsg for a toast.
                        if (code == 0) {
                            view?.showMove()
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
    /**
     * 批量移动文件或文件夹
     */
    override fun moveFileExStorageInternalInBatch(
        selectFilePath: ToFilePath,
        list: java.util.ArrayList<ExternalStorageFileListInfo.CurrentInfo>,
        isPublic: Int,
        type: Int
    ) {
        // Uses source_path and target_path keys instead of from_paths and to_path, and identifies
        // the caller by AccountManager.userId rather than a device uuid.
        val jSONObject = JSONObject()
        val fromArr = JSONArray()
        for (content in list) {
            fromArr.put(content.file_path)
        }
        jSONObject.put("source_path", fromArr)
        jSONObject.put("user_id", AccountManager.userId)
        jSONObject.put("target_path", selectFilePath.path)
        jSONObject.put("type", type)
        LUtil.i(jSONObject.toString())
        view!!.showLoading()
        OkHttpUtils.getInstance()
            .postJson(context,
                UrlUtil.getUrl("moveFileExStorageInternalInBatch"),
                jSONObject.toString(),
                object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        val code = jSONObject.getInt("code")
                        if (code == 0) {
                            // Here only type 1 reports a move, and any other value reports a copy.
                            // moveOrCopyFolderInBatch does the reverse, treating only 0 as a copy,
                            // so type 2 shows a copy here but a move there.
                            if (type == 1) {
                                view?.showMove()
                            } else {
                                view?.showCopy()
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

    override fun moveOrCopyFolderInBatch(
        selectFilePath: ToFilePath,
        list: java.util.ArrayList<ExternalStorageFileListInfo.CurrentInfo>,
        isPublic: Int,
        type: Int
    ) {
        val jSONObject = JSONObject()
        val fromArr = JSONArray()
        for (content in list) {
            fromArr.put(content.file_path)
        }
        jSONObject.put("source_path", fromArr)
        // Same body as moveFileExStorageInternalInBatch plus is_public, posted to a different
        // endpoint.
        jSONObject.put("is_public", isPublic)
        jSONObject.put("user_id", AccountManager.userId)
        jSONObject.put("target_path", selectFilePath.path)
        jSONObject.put("type", type)
        LUtil.i(jSONObject.toString())
        view!!.showLoading()
        OkHttpUtils.getInstance().postJson(
            context,
            UrlUtil.getUrl("moveExternalStorageFilestoDBInBatch"),
            jSONObject.toString(),
            object : Callback() {
                override fun onSuccess(jSONObject: JSONObject) {
                    view?.hideLoading()
                    val code = jSONObject.getInt("code")
                    if (code == 0) {
                        // Type 0 reports a copy and every other value reports a move.
                        if (type == 0) {
                            view?.showCopy()
                        } else {
                            view?.showMove()
                        }
                    }else{
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    view?.hideLoading()
                    ToastUtils.toast(R.string.error_internet)
                }
            })
    }


    /**
     * 批量复制文件或文件夹
     */
    override fun copyFileOrFolderInBatch(
        selectFilePath: ToFilePath,
        list: java.util.ArrayList<ContentInfo>
    ) {
        // The body shape is identical to moveFileOrFolderInBatch; only the endpoint and the
        // success callback (showCopy) differ.
        val jSONObject = JSONObject()
        val fromArr = JSONArray()
        for (content in list) {
            fromArr.put(content.file_path)
        }
        jSONObject.put("from_paths", fromArr)
        jSONObject.put("uuid", selectFilePath.uuid)
        jSONObject.put("to_path", selectFilePath.path)
        LUtil.i(jSONObject.toString())
        view!!.showLoading()
        OkHttpUtils.getInstance()
            .postJson(context,
                UrlUtil.getUrl("copyExDeviceFileOrFolder"),
                jSONObject.toString(),
                object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        val code = jSONObject.getInt("code")
                        if (code == 0) {
                            view?.showCopy()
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

    /**
     * 批量删除文件或文件夹
     */
    override fun deleteFileOrFolderInBatch(
        uuid: String,
        list: java.util.ArrayList<ContentInfo>
    ) {
        // Produces {"uuid":"u1","paths":["/a","/b"]}; all paths in one request belong to the
        // single given device uuid.
        val jSONObject = JSONObject()
        val pathArr = JSONArray()
        jSONObject.put("uuid", uuid)
        for (content in list) {
            pathArr.put(content.file_path)
        }
        jSONObject.put("paths", pathArr)
        LUtil.i(jSONObject.toString())
        view!!.showLoading()
        LUtil.i("deleteFileOrFolderInBatch", "jSONObject==$jSONObject")
        OkHttpUtils.getInstance()
            .postJson(context,
                UrlUtil.getUrl("deleteExDeviceFileOrFolder"),
                jSONObject.toString(),
                object : Callback() {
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


    override fun swipExFolderInBatch(
        selectFilePath: ToFilePath,
        list: java.util.ArrayList<ContentInfo>,
        isCopy: Boolean,
        uuid: String
    ) {
        // An empty selection returns before showLoading, so no request is sent and the view gets
        // no callback at all.
        if (list.size == 0) {
            return
        }
        // Snapshot of the selection taken at request time, so a caller that clears or edits its
        // list afterwards does not change what is handed to FileOpUtil on success.
        val selectionCopy = java.util.ArrayList<ContentInfo>()
        selectionCopy.addAll(list)
        val userID = selectFilePath.share_user_id
        // swap_type is 1 when the target has a positive share_user_id and 0 otherwise; for example
        // share_user_id 7 gives 1, while 0 or -1 gives 0.
        var swapType = 0
        if (userID > 0) {
            swapType = 1
        }
        val jSONObject = JSONObject()
        val fromArr = JSONArray()
        for (content in list) {
            fromArr.put(content.file_path)
        }
        jSONObject.put("from_paths", fromArr)
        jSONObject.put("user_id", AccountManager.userId)
        // Unlike the other batch calls, this one names both ends by device uuid: from_uuid is the
        // source, and to_uuid and to_path come from the chosen target.
        jSONObject.put("is_copy", isCopy)
        jSONObject.put("from_uuid", uuid)
        jSONObject.put("to_uuid", selectFilePath.uuid)
        jSONObject.put("to_path", selectFilePath.path)
        jSONObject.put("swap_type", swapType)
        LUtil.i(jSONObject.toString())
        LUtil.i("copyFileOrFolderInBatch==$view")
        view!!.showLoading()
        LUtil.i("swipExFolderInBatch", "jSONObject==$jSONObject")
        // Read-only copy of swapType for the callback to capture.
        val finalSwapType = swapType
        OkHttpUtils.getInstance()
            .postJson(context,
                UrlUtil.getUrl("swapExDeviceFile"),
                jSONObject.toString(),
                object : Callback() {
                    override fun onSuccess(jSONObject: JSONObject) {
                        view?.hideLoading()
                        when (jSONObject.getInt("code")) {
                            // On success the view is told first, then FileOpUtil.externalFile gets
                            // the snapshot, the target, the swap type, the literal 1 and the
                            // source uuid, and finally a copy or move toast is shown.
                            0 -> {
                                if (isCopy) {
                                    view?.showCopy()
                                } else {
                                    view?.showMove()
                                }
                                if (selectionCopy.size > 0) {
                                    FileOpUtil.externalFile(
                                        selectionCopy,
                                        selectFilePath,
                                        finalSwapType,
                                        1,
                                        uuid
                                    )
                                }
                                if (isCopy) {
                                    ToastUtils.toast(R.string.FAMILY1181)
                                } else {
                                    ToastUtils.toast(R.string.FAMILY1182)
                                }
                            }
                            else -> {
                                ToastUtils.toast(
                                    ErrorMsg.getError(jSONObject.getInt("code"))
                                )
                            }
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
    }

    /**
     * Rename goes out as a GET with query parameters rather than a JSON post. The paths are passed
     * through StringUtil.getEncodeStr and the uuid is sent as given.
     */
    override fun reFilename(uuid: String, from_path: String, to_path: String) {
        val map: MutableMap<String, String> = TreeMap()
        map["uuid"] = uuid
        map["from"] = StringUtil.getEncodeStr(from_path)
        map["to"] = StringUtil.getEncodeStr(to_path)
        view!!.showLoading()
        OkHttpUtils.getInstance().get(context,
            UrlUtil.getUrl("renameExDeviceFileOrFolder"),
            map,
            object : Callback() {
                override fun onSuccess(jSONObject: JSONObject) {
                    view?.hideLoading()
                    val code = jSONObject.getInt("code")
                    if (code == 0) {
                        view?.showRename()
                    } else {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                // Unlike the other write operations, a network error here only hides the loading
                // indicator and shows no toast.
                override fun onError(errorCode: Int, errorMsg: String) {
                    view?.hideLoading()
                }
            })
    }

    override fun getFileList(
        uuid: String,
        path: String,
        offset: Int,
        limit: Int,
        sort_by: String,
        asc: Boolean
    ) {
        // TreeMap iterates its keys in sorted order, so the parameters are handed to OkHttpUtils
        // alphabetically whatever order they are put in.
        val map: MutableMap<String, String> = TreeMap()
        // TextUtils.isEmpty is true for both null and "". With no uuid, the request carries path,
        // offset, limit and show_favorite=true. With a uuid, it carries access_token and uuid plus
        // path, offset and limit, and no show_favorite.
        if (TextUtils.isEmpty(uuid)) {
            map["path"] = StringUtil.getEncodeStr(path)
            map["offset"] = offset.toString()
            map["limit"] = limit.toString()
            map["show_favorite"] = "true"
        } else {
            map["access_token"] = AccountManager.token
            map["uuid"] = uuid
            map["path"] = StringUtil.getEncodeStr(path)
            map["offset"] = offset.toString()
            map["limit"] = limit.toString()
        }
        val url = UrlUtil.getUrl("getExDeviceFileList")
        OkHttpUtils.getInstance().get(context, url, map as Map<String, String>?, object : Callback() {
            override fun onSuccess(jSONObject: JSONObject) {
                // Gson maps the whole response into FileListInfo, and the code is read from the
                // parsed bean rather than the raw JSON.
                val fileListInfo =
                    Gson().fromJson(jSONObject.toString(), FileListInfo::class.java)
                if (fileListInfo.code == 0) {
                    view?.showFile(fileListInfo)
                } else {
                    // A server error both toasts and calls showFileFail, while a network error
                    // calls showFileFail without a toast.
                    ToastUtils.toast(ErrorMsg.getError(fileListInfo.code))
                    view?.showFileFail()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                view?.showFileFail()
            }
        })
    }

    /**
     * This overload lists external storage. Unlike the uuid overload, it sends path without
     * StringUtil.getEncodeStr and never adds access_token.
     */
    override fun getFileList(path: String, offset: Int, limit: Int) {
        val map: MutableMap<String, String> = TreeMap()
        map["path"] = path
        map["offset"] = offset.toString()
        map["limit"] = limit.toString()
        val url = UrlUtil.getUrl("getExternalStorageFileList")
        OkHttpUtils.getInstance().get(context, url, map as Map<String, String>?, object : Callback() {
            override fun onSuccess(jSONObject: JSONObject) {
                val fileListInfo = Gson().fromJson(
                    jSONObject.toString(),
                    ExternalStorageFileListInfo::class.java
                )
                if (fileListInfo.code == 0) {
                    // The true flag passed with the parsed ExternalStorageFileListInfo is what the
                    // view receives for this listing.
                    view?.showFile(fileListInfo, true)
                } else {
                    // A non-zero code only shows a toast and the view is not notified; a network
                    // error is reported through showSearchFail.
                    ToastUtils.toast(ErrorMsg.getError(fileListInfo.code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                view?.showSearchFail()
            }
        })
    }

    override fun searchFileOrFolder(
        type: String,
        query: String,
        offset: Int,
        limit: Int,
        sort_by: String,
        asc: Boolean
    ) {
        // The search always starts at the encoded root "/" with list=file and reverse=true fixed.
        // Only type, query, paging and sorting come from the caller, and query is sent unencoded.
        val map: MutableMap<String, String> = TreeMap()
        map["path"] = StringUtil.getEncodeStr("/")
        map["list"] = "file"
        map["type"] = type
        map["reverse"] = "true"
        map["query"] = query
        map["offset"] = offset.toString()
        map["limit"] = limit.toString()
        map["sort_by"] = sort_by
        map["asc"] = asc.toString()
        val url = UrlUtil.getUrl("searchPublicFileOrFolder")
        OkHttpUtils.getInstance().get(context, url, map as Map<String, String>?, object : Callback() {
            override fun onSuccess(jSONObject: JSONObject) {
                val fileListInfo =
                    Gson().fromJson(jSONObject.toString(), FileListInfo::class.java)
                // Results go to showSearchFile with the true flag; a server error code only
                // toasts, and the view hears of failure only on a network error.
                if (fileListInfo.code == 0) {
                    view?.showSearchFile(fileListInfo, true)
                } else {
                    ToastUtils.toast(ErrorMsg.getError(fileListInfo.code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                view?.showSearchFail()
            }
        })
    }

    /**
     * The folder parameter holds the full path of the new folder, encoded by
     * StringUtil.getEncodeStr, on the device named by uuid.
     */
    override fun createFolder(uuid: String, path: String) {
        val map: MutableMap<String, String> = TreeMap()
        map["uuid"] = uuid
        map["folder"] = StringUtil.getEncodeStr(path)
        val url = UrlUtil.getUrl("createExDeviceFolder")
        view!!.showLoading()
        OkHttpUtils.getInstance().get(context, url, map as Map<String, String>?, object : Callback() {
            override fun onSuccess(jSONObject: JSONObject) {
                view?.hideLoading()
                val code = jSONObject.getInt("code")
                // On code 0 the view is only told that creation finished; any refresh of the
                // listing is left to the view.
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


}
