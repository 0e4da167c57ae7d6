/*
 * Presenter for the disk-list screen: it sends storage requests (rename, format, unmount, list
 * volumes, move space, USB partition info) through OkHttpUtils and reports each outcome to the
 * nullable view. Most calls first go through AccountManager.checkToken and send their request only
 * from connectNormal; formatStorageCloud and unMountVolume send at once with the current
 * AccountManager.token. Replies are read from a numeric "code" field, where 0 means success and
 * any other value is shown as a toast through ErrorMsg. getCloudVolume() chains a second request,
 * getSettingInfo, which fills share_space on each matching disk before the view gets the list.
 */
package com.cyretix.anybox.ui.file.presenter

import android.text.TextUtils
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BasePresenter
import com.cyretix.anybox.bean.DeviceDiskInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.bean.DiskInfo
import com.cyretix.anybox.bean.DtpSettingInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import java.util.TreeMap

/**
 * Holds its own nullable view reference next to BasePresenter's, and every callback reaches the
 * view with ?. so replies that arrive after detach change no UI.
 */
class DiskListPresenter(
    var tag: String,
    var view: FileContract.IDiskListView?
) : BasePresenter<FileContract.IDiskListView>(), FileContract.IDiskListPresenter {
    /**
     * Clears the local view after the base detach, so pending callbacks can still toast but no
     * longer touch the screen.
     */
    override fun detachView() {
        super.detachView()
        view = null
    }

    /**
     * Shows loading first; each path below hides it again, except the two-argument connectError
     * overload, which is empty.
     */
    override fun updateCloudName(uuid: String?, name: String) {
        view?.showLoading()
        AccountManager.getInstance().checkToken("disk", object : AccountManager.ITokenStatusListener {
            override fun connectError(errorCode: Int) {
                view?.hideLoading()
                view?.showCloudFail()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun connectNormal() {
                // TreeMap keeps the parameters sorted by key, so they reach OkHttpUtils ordered
                // access_token, name, uuid.
                val map: MutableMap<String, String?> = TreeMap()
                map["access_token"] = AccountManager.token
                map["uuid"] = uuid
                map["name"] = name
                // Kotlin operator get on OkHttpUtils, taking the presenter tag, the resolved URL,
                // the parameters and the callback.
                OkHttpUtils.getInstance()[tag, UrlUtil.getUrl("setVolumeName"), map, object : Callback() {
                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.hideLoading()
                        ToastUtils.toast(R.string.error_internet)
                    }

                    override fun onSuccess(response: JSONObject) {
                        view?.hideLoading()
                        val code = response.getInt("code")
                        // Only code 0 counts as renamed; getInt throws JSONException if the reply
                        // has no "code" field.
                        if (code == 0) {
                            view?.showUpdateCloud()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }
                }]
            }

            // This overload is left empty in every listener in this class, so that outcome
            // produces no view update or toast.
            override fun connectError(errorCode: Int, userId: String?) {}
        })
    }

    /**
     * Sends at once with whatever AccountManager.token holds, without checkToken first;
     * device_info goes through StringUtil.getEncodeStr before it is added.
     */
    override fun formatStorageCloud(uuid: String?) {
        val map: MutableMap<String, String?> = TreeMap()
        map["access_token"] = AccountManager.token
        map["uuid"] = uuid
        map["device_info"] = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo())
        view?.showLoading()
        OkHttpUtils.getInstance()[tag, UrlUtil.getUrl("formatStorage"), map, object : Callback() {
            override fun onError(errorCode: Int, errorMsg: String) {
                view?.hideLoading()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun onSuccess(response: JSONObject) {
                view?.hideLoading()
                val code = response.getInt("code")
                if (code == 0) {
                    view?.showFormatStorage()
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }
        }]
    }

    /**
     * Only access_token and uuid go into the request; mount_name is not sent.
     */
    override fun unMountVolume(uuid: String?, mount_name: String) {
        val map: MutableMap<String, String?> = TreeMap()
        map["access_token"] = AccountManager.token
        map["uuid"] = uuid
        view?.showLoading()
        OkHttpUtils.getInstance()[tag, UrlUtil.getUrl("unMountVolume"), map, object : Callback() {
            override fun onError(errorCode: Int, errorMsg: String) {
                view?.hideLoading()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun onSuccess(response: JSONObject) {
                view?.hideLoading()
                val code = response.getInt("code")
                if (code == 0) {
                    view?.showUnMount()
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }
        }]
    }

    /**
     * First of two chained requests: a successful getStorages reply is not shown here but handed
     * to getSettingInfo, which decides what the view gets.
     */
    override fun getCloudVolume() {
        AccountManager.getInstance().checkToken("disk", object : AccountManager.ITokenStatusListener {
            override fun connectError(errorCode: Int) {
                view?.showCloudFail()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun connectNormal() {
                val map: MutableMap<String, String> = TreeMap()
                val token = AccountManager.token
                map["access_token"] = token
                OkHttpUtils.getInstance().get(tag, UrlUtil.getUrl("getStorages"), map, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        // Gson parses the whole reply into DiskInfo, so code and the disks list
                        // come from one object.
                        val info = Gson().fromJson(response.toString(), DiskInfo::class.java)
                        if (info.code == 0) {
                            // The view is updated later, from getSettingInfo's callbacks, not
                            // here.
                            getSettingInfo(info)
                        } else {
                            view?.showCloudFail()
                            ToastUtils.toast(ErrorMsg.getError(info.code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.showCloudFail()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int, userId: String?) {}
        })
    }

    /**
     * The path argument is not used; the request carries only access_token and the reply is shown
     * as DeviceDiskInfo.
     */
    override fun getMoveSpace(path: String) {
        AccountManager.getInstance().checkToken("disk", object : AccountManager.ITokenStatusListener {
            override fun connectError(errorCode: Int) {
                view?.showCloudFail()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun connectNormal() {
                val map: MutableMap<String, String> = TreeMap()
                val token = AccountManager.token
                map["access_token"] = token
                OkHttpUtils.getInstance().get(tag, UrlUtil.getUrl("getMoveSpace"), map, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        val info = Gson().fromJson(response.toString(), DeviceDiskInfo::class.java)
                        if (info.code == 0) {
                            view?.showCloud(info)
                        } else {
                            view?.showCloudFail()
                            ToastUtils.toast(ErrorMsg.getError(info.code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.showCloudFail()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int, userId: String?) {}
        })
    }

    /**
     * Overload of getCloudVolume for an external disk: after the token check it sends only "path",
     * without access_token, and shows DeviceUsbDiskInfo instead of chaining getSettingInfo.
     */
    override fun getCloudVolume(path: String) {
        AccountManager.getInstance().checkToken("disk", object : AccountManager.ITokenStatusListener {
            override fun connectError(errorCode: Int) {
                view?.showCloudFail()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun connectNormal() {
                val map: MutableMap<String, String> = TreeMap()
                // The parameter map has String values here, so path is never null.
                map["path"] = path
                OkHttpUtils.getInstance().get(tag, UrlUtil.getUrl("getExternalDiskPartitionInfo"), map, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        val info = Gson().fromJson(response.toString(), DeviceUsbDiskInfo::class.java)
                        if (info.code == 0) {
                            view?.showCloud(info)
                        } else {
                            view?.showCloudFail()
                            ToastUtils.toast(ErrorMsg.getError(info.code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        view?.showCloudFail()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            override fun connectError(errorCode: Int, userId: String?) {}
        })
    }

    /**
     * 获取分享空间信息
     */
    private fun getSettingInfo(diskInfo: DiskInfo) {
        // Uses the bar_code of AccountManager.mDevice as the only parameter.
        val map: MutableMap<String, String> = TreeMap()
        val bar_code = AccountManager.mDevice.bar_code
        map["bar_code"] = bar_code
        // Posts to a fixed BASE_URL path rather than through UrlUtil, and passes the presenter
        // itself instead of tag as the first argument.
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/getSharedSpaceInfo", map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("getSettingInfo", "response==$response")
                val info = Gson().fromJson(response.toString(), DtpSettingInfo::class.java)
                if (info.code == 0) {
                    // Reads shared.space as a JSON array string of {uuid, storage} objects;
                    // JSONArray throws on text that is not an array, and getString/getInt throw on
                    // a missing key, before showCloud is reached.
                    if (!TextUtils.isEmpty(info.shared.space)) {
                        val space = info.shared.space
                        // When space is empty or code is non-zero, the loop is skipped and the
                        // disks keep their share_space as parsed.
                        val array = JSONArray(space)
                        for (i in 0 until array.length()) {
                            val uuid = array.getJSONObject(i).getString("uuid")
                            val storage = array.getJSONObject(i).getInt("storage")
                            for (bean in diskInfo.disks) {
                                // Each entry is matched against every disk, so all disks sharing a
                                // uuid are updated and a later entry with the same uuid overwrites
                                // an earlier one. Multiplying by 1024L makes the product Long: 512
                                // becomes 536,870,912 bytes, and 4096 becomes 4,294,967,296, which
                                // would not fit in an Int.
                                if (bean.uuid == uuid) {
                                    // storage is given in MB
                                    bean.share_space = storage * 1024L * 1024L
                                }
                            }
                        }
                    }
                }
                // Runs after any parsed reply, including a non-zero code, so the view still gets
                // the disk list from getStorages.
                view?.showCloud(diskInfo)
            }

            // On a network error the disk list from getStorages is dropped and the view gets the
            // failure state instead.
            override fun onError(errorCode: Int, errorMsg: String) {
                view?.showCloudFail()
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }
}
