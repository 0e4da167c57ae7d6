/*
 * Fetches file listings for several screens (own files, enterprise shares, staff shares and shared
 * links) and publishes each result through one LiveData. Each request method builds a query from
 * the static login token and its arguments, picks an endpoint from the path and mode, and sends it
 * with OkHttpUtils. The callback parses the JSON with Gson into the matching bean, converts it
 * through FileListInfoData where needed, and sets it on the shared LiveData. Failures are reported
 * in the same stream: a FileListInfo with code -2 when the server answers with a non-zero code,
 * and -1 when the request itself fails. A static category filter, shared by all instances, decides
 * whether the own-files request lists a folder or searches by type.
 */
package com.cyretix.anybox.ui.viewmodel;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.BusinessShareBean;
import com.cyretix.anybox.bean.BusinessTwoBean;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.NameValuePairsBean;
import com.cyretix.anybox.bean.StaffShareListBean;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method writes into the same fileListInfoMutableLiveData and returns that same
 * object, so an observer sees whichever response arrives last, not necessarily the one for the
 * latest call.
 */
public class BaseViewModel3 extends ViewModel {

    /**
     * Starts as null; after a request completes it holds either a listing built from the response
     * or a placeholder FileListInfo carrying -1 (request failed) or -2 (server returned an error
     * code).
     */
    public MutableLiveData<FileListInfo> fileListInfoMutableLiveData = new MutableLiveData<FileListInfo>(null);

    // 用文件协议解析数据, 分类 条件
    public static String CURRENT_TYPE = "all";
    /**
     * When the static CURRENT_TYPE equals this value, requestMeFile lists the folder given by
     * path; any other value switches it to the search endpoint with a type filter.
     */
    public static final String ALL_DATA = "all";
    // 用文件协议解析数据, 分类 条件
    public static final String IMAGE_DATA = "image";
    public static final String VIDEO_DATA = "video";
    public static final String MUSIC_DATA = "music";
    public static final String FILE_DATA = "doc";

    // 用文件协议解析数据, 排序条件
    public static final String FILE_NAME_DATA = "name";
    public static final String FILE_SZIE_CREATE_DATA = "size";
    public static final String FILE_SZIE_DATA = "size";
    public static final String FILE_TIME_DATA = "time";

    // 文件类型
    public static final String FILE_TYPE_DATA = "size";

    /**
     * CURRENT_TYPE is static, so a value set here applies to every instance of this view model
     * until it is set again; requestMeFile reads it each time it builds a request.
     */
    public static void setCurrentType(String currentType) {
        CURRENT_TYPE = currentType;
    }

    public static String getCurrentType() {
        return CURRENT_TYPE;
    }

    public MutableLiveData<FileListInfo> requestMeFile(Activity activity, String path, int offset,
                                                       int limit, final String sort_by, boolean asc) {
        // All query values are strings; ints and booleans go through String.valueOf, so offset 20
        // is sent as "20" and asc true as "true".
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.mToken);
        // An empty or null path is sent as "/", the root folder.
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("sort_by", sort_by);
        params.put("asc", String.valueOf(asc));
        // For a category such as "image" the query also carries type, reverse and is_timeline; for
        // "all" these three keys are left out.
        if (!getCurrentType().equals(ALL_DATA)) {
            params.put("type", getCurrentType());
            params.put("reverse", "true");
            params.put("is_timeline", "true");
        }
        LUtil.d("requestFileData >> " + new Gson().toJson(params));
        // The endpoint comes from the same CURRENT_TYPE test as the extra keys above, so the
        // search keys go to the search endpoint and the plain folder query goes to the folder-list
        // endpoint.
        OkHttpUtils.getInstance().get(activity, getCurrentType().equals(ALL_DATA) ?
                UrlUtil.getUrl("getStaffFileList") : UrlUtil.getUrl("searchFileOrFolder"),
                params, new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        // The whole response is deserialised straight into FileListInfo; code 0
                        // counts as success, and a null result or any other code posts a
                        // placeholder with -2.
                        FileListInfo fileListInfo = new Gson().fromJson(response.toString(), FileListInfo.class);
                        if (fileListInfo != null && fileListInfo.getCode() == 0) {
                            fileListInfoMutableLiveData.setValue(fileListInfo);
                        }else {
                            fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed request is posted as -1 so observers can tell it apart from a
                        // server-side error (-2).
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
                        ToastUtils.toast("");
                    }
                });
        // Returns at once, before the response arrives; the value reaches observers later through
        // the callback.
        return fileListInfoMutableLiveData;
    }


    /**
     * 获取企业共享列表
     */
    public MutableLiveData<FileListInfo> requestBusinessList(Activity activity, String path, int offset,
                                            int limit, final String sort_by, boolean asc, int share_staff_id, int department_id) {
        // Chooses among three endpoints by path depth: no path lists the enterprise share roots,
        // one segment lists a shared folder, and deeper paths list a department folder, which is
        // the only case that sends department_id.
        String url = "";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.mToken);
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("sort_by", sort_by);
        params.put("asc", String.valueOf(asc));
        params.put("show_delete",String.valueOf(false));
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));
        // 获取指定个人共享文件夹文件列表
        params.put("share_staff_id", String.valueOf(share_staff_id));
        if (!TextUtils.isEmpty(path)) {
            // Example: "/a" splits into ["", "a"], length 2, giving getBusinessShareFiles; "/a/b"
            // splits into ["", "a", "b"], length 3, giving getDepartmentShareFiles. String.split
            // drops trailing empty strings, so "/a/" also has length 2.
            String[] paths = path.split("/");

            // 获取指定企业文件夹或文件
                if (paths.length > 2) {
                    params.put("department_id", String.valueOf(department_id));
                    url = "getDepartmentShareFiles";
                } else {
                    url = "getBusinessShareFiles";
                }
        } else {
            url = "getBusinessShareList";
        }
        LUtil.d("requestBusinessList >> " + new Gson().toJson(params));
        LUtil.d("requestBusinessList url >> " + url);

        OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(url), params, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // The response type follows the same empty-path test used for the URL: the root
                // list is parsed as BusinessShareBean, any folder listing as BusinessTwoBean, and
                // both are converted by FileListInfoData.getFileListInfo before posting.
                if (TextUtils.isEmpty(path)) {
                    BusinessShareBean businessShareBean = new Gson().fromJson(response.toString(), BusinessShareBean.class);
                    if (businessShareBean.getCode() == 0) {
                        fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(businessShareBean));
                    } else {
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                    }
                } else {
                    BusinessTwoBean businessTwoBean = new Gson().fromJson(response.toString(), BusinessTwoBean.class);
                    if (businessTwoBean.getCode() == 0) {
                        fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(businessTwoBean));
                    } else {
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike requestMeFile, no toast is shown here; only the -1 placeholder is posted.
                fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
            }
        });

        return fileListInfoMutableLiveData;
    }

    // mCurrentPageId  0 员工共享  1 我的共享
    public MutableLiveData<FileListInfo> requestStaffList(Activity activity, String path, int offset,
                                            int limit, final String sort_by, boolean asc, final int share_staff_id, final int mCurrentPageId) {
        // mCurrentPageId picks the tab (0 staff shares, 1 my shares) and path picks root or
        // folder, giving four endpoints: page 0 root getStaffShareList, page 0 folder
        // getStaffShareFiles, page 1 root getStaffShareFileList, page 1 folder getStaffFileList.
        String url = "";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.mToken);
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("sort_by", sort_by);
        params.put("asc", String.valueOf(asc));
        params.put("show_delete",String.valueOf(false));
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));
        if (mCurrentPageId == 0) {
            url = "getStaffShareList";
        } else {
            url = "getStaffShareFileList";
        }
        if (!TextUtils.isEmpty(path)) {
            if (mCurrentPageId == 0) {  // 员工共享自己进入员工
                // Opening a staff member's folder from the staff tab sends the same id as both
                // share_staff_id and owner_id; no other case sends share_staff_id.
                params.put("share_staff_id", String.valueOf(share_staff_id));
                params.put("owner_id", String.valueOf(share_staff_id));
                url = "getStaffShareFiles";
            } else { // 我的共享进入员工
                url = "getStaffFileList";
            }
        }
        LUtil.d("getBusinessShareList >> " + new Gson().toJson(params));
        OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(url), params, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Parsing mirrors the endpoint choice: page 0 root as StaffShareListBean, page 0
                // folder and page 1 root as BusinessTwoBean, page 1 folder directly as
                // FileListInfo.
                if (mCurrentPageId == 0) {
                    if (TextUtils.isEmpty(path)) {
                        StaffShareListBean staffShareListBean = new Gson().fromJson(response.toString(), StaffShareListBean.class);
                        if (staffShareListBean != null && staffShareListBean.getCode() == 0) {
                            fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(staffShareListBean));
                        } else {
                            fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                        }
                    } else { // 自己进入员工
                        BusinessTwoBean businessTwoBean = new Gson().fromJson(response.toString(), BusinessTwoBean.class);
                        if (businessTwoBean.getCode() == 0) {
                            fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(businessTwoBean));
                        } else {
                            fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                        }
                    }
                } else if (mCurrentPageId == 1) {
                    if (TextUtils.isEmpty(path)) {
                        BusinessTwoBean businessTwoBean = new Gson().fromJson(response.toString(), BusinessTwoBean.class);
                        if (businessTwoBean.getCode() == 0) {
                            fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(businessTwoBean));
                        } else {
                            fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                        }
                    } else { // 自己进入员工
                        FileListInfo fileListInfo = new Gson().fromJson(response.toString(), FileListInfo.class);
                        if (fileListInfo != null && fileListInfo.getCode() == 0) {
                            fileListInfoMutableLiveData.setValue(fileListInfo);
                        }else {
                            fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                        }
                    }
                } else {
                    // Any page id other than 0 or 1 still sends a request to one of the page-1
                    // endpoints, but when it returns this branch posts -2 whatever the response.
                    fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                }
            }

            @Override
            public void onError(int code, String msg) {
                fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
            }
        });

        return fileListInfoMutableLiveData;
    }

    // 分页获取链接列表
    public MutableLiveData<FileListInfo> requestLinks(Activity activity, int offset, int limit) {
        // Takes no path or sort arguments; the request body is a JSON object built from the static
        // user id and certificate code plus the paging values.
        JSONObject objDelivery = new JSONObject();
        try {
            objDelivery.put("user_id", AccountManager.userId);
            objDelivery.put("limit", limit);
            objDelivery.put("offset", offset);
            objDelivery.put("certificate_code", AccountManager.random_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LUtil.d("requestLinks >> " + objDelivery);
        // The JSON text is URL-encoded with Uri.encode and followed by a jsoncallback parameter;
        // OkHttpUtils.getString receives this query text separately from the base address.
        OkHttpUtils.getInstance().getString(activity,
                "https://api.anybox.example/api/client/get_links_by_page?",
                Uri.encode(objDelivery.toString()) + "&jsoncallback=success_jsonpCallback",
                new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        LUtil.d("response >> " + new Gson().toJson(response));
                        if (response != null) {
                            // The response is serialised back with Gson and parsed as
                            // NameValuePairsBean; Gson reads the JSONObject through its fields, so
                            // the payload sits under a nameValuePairs member, which the bean
                            // exposes.
                            NameValuePairsBean fileListInfo = new Gson().fromJson(new Gson().toJson(response),
                                    NameValuePairsBean.class);
                            if (fileListInfo != null && fileListInfo.getNameValuePairs() != null && fileListInfo.getNameValuePairs().getCode() == 0) {
                                fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(fileListInfo.getNameValuePairs()));
                                // Returning here skips the -2 fallback below, which covers a null
                                // response, a missing payload and a non-zero code.
                                return;
                            }
                        }
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // As in the other requests, a failed call posts -1 and shows nothing to
                        // the user.
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
                    }
                });
        return fileListInfoMutableLiveData;
    }
}
