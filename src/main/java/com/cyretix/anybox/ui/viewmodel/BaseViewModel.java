/*
 * Fetches file listings for the personal, business-share, staff-share and link views and publishes
 * each result through LiveData. Each request method builds a parameter map or body from the stored
 * token, paging and sort values. It sends that through either the Rx service inherited from
 * AnBaoModel or OkHttpUtils, and converts responses with FileListInfoData. Most results land in
 * fileListInfoMutableLiveData: code -1 marks a request error and -2 a rejected response, while
 * successful staff listings with position 1 go to MyShareFileListInfoLiveData. The static
 * CURRENT_TYPE steers requestMeFile, and the static otherShareOwnerID carries an owner id from one
 * staff-share response into the next request.
 */
package com.cyretix.anybox.ui.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.AnBaoModel;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.BusinessShareBean;
import com.cyretix.anybox.bean.BusinessTwoBean;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.LinkBean;
import com.cyretix.anybox.bean.StaffShareListBean;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseViewModel extends AnBaoModel {

    /**
     * Posted only by checkEditable after a successful business-share response for a non-empty
     * path; no other path sets it, so it stays unset until then.
     */
    public MutableLiveData<Boolean> pathEditable = new MutableLiveData<>();
    /**
     * Shared result channel for every request method here. It starts null, so observers can tell
     * that nothing has arrived yet. The code is 0 on success, -1 when the request itself fails and
     * -2 when the server answers with another code.
     */
    public MutableLiveData<FileListInfo> fileListInfoMutableLiveData = new MutableLiveData<>(null);
    /**
     * Gets only the successful responses of requestStaffList with position 1; failures in that
     * branch still go to fileListInfoMutableLiveData.
     */
    public MutableLiveData<FileListInfo> MyShareFileListInfoLiveData = new MutableLiveData<>(null);

    /**
     * Static, so it is shared by every instance. requestStaffList writes it from a position-0
     * response with a path and reads it on later position-0 requests to pick owner_id; 0 means no
     * remembered owner.
     */
    public static int otherShareOwnerID;
    /**
     * Static and mutable, so a change made from one screen alters what requestMeFile sends in
     * every instance.
     */
    public static String CURRENT_TYPE = "all";
    public static final String ALL_DATA = "all";
    public static final String IMAGE_DATA = "image";
    public static final String VIDEO_DATA = "video";
    public static final String MUSIC_DATA = "music";
    public static final String FILE_DATA = "doc";
    public static final String FILE_TIME_DATA = "time";
    public static final String FILE_SZIE_DATA = "size";
    public static final String FILE_NAME_DATA = "name";

    /**
     * No check is made here: any value other than "all" is later sent as the type filter, and null
     * would make getCurrentType().equals throw in requestMeFile.
     */
    public static void setCurrentType(final String type) {
        CURRENT_TYPE = type;
    }

    public static String getCurrentType() {
        return CURRENT_TYPE;
    }

    public static final String FILE_TYPE_DATA = "size";
    public static final String FILE_SZIE_CREATE_DATA = "size";

    /**
     * A null or empty path is sent as "/". When the current type is not "all", three extra keys
     * are added and the request goes to searchFileOrFolder instead of getStaffFileList.
     */
    public void requestMeFile(Activity activity, String path, int offset, int limit, String order, boolean asc) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("sort_by", order);
        params.put("asc", String.valueOf(asc));
        if (!getCurrentType().equals(ALL_DATA)) {
            params.put("type", getCurrentType());
            params.put("reverse", "true");
            params.put("is_timeline", "true");
        }
        RxSubscriber<FileListInfo> subscriber = new RxSubscriber<FileListInfo>(activity) {
            @Override
            protected void _onNext(FileListInfo fileListInfo) {
                // Code 0 publishes the list as is; 2005 leaves the screens for login; any other
                // code, or a null result, publishes code -2.
                if (fileListInfo != null && fileListInfo.getCode() == 0) {
                    fileListInfoMutableLiveData.setValue(fileListInfo);
                } else if (fileListInfo != null && fileListInfo.getCode() == 2005) {
                    // token expired: clear the session and return to login
                    BaseApplication baseApplication = BaseApplication.getInstance();
                    baseApplication.finishAllActivities();
                    // The stored token is emptied before the login route opens, and the response
                    // code is passed to that route as "reason".
                    DataManager.getInstance(com.cyretix.enbox.base.baseapp.BaseApplication.baseApplication).getPreference().setToken("");
                    ARouter.getInstance().build("/app/LoginIndex")
                            .withInt("reason", fileListInfo.getCode()).navigation();
                } else {
                    fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                    // 获取文件对象失败
                }
            }

            @Override
            protected void _onError(String message) {
                // The error message is dropped; observers only see code -1.
                fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
            }
        };
        // Both endpoints get the same map, so the type, reverse and is_timeline keys reach only
        // searchFileOrFolder.
        if (getCurrentType().equals(ALL_DATA)) {
            mRxManager.addSubscribe(mService.getStaffFileList(params)
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribeWith(subscriber));
        } else {
            mRxManager.addSubscribe(mService.searchFileOrFolder(params)
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribeWith(subscriber));
        }
    }

    /**
     * A null or empty list returns without posting, leaving pathEditable as it was. The first
     * entry whose staff id matches the current user decides: any auth other than "r" makes the
     * path editable. When no entry matches, false is posted. postValue lets this run off the main
     * thread.
     */
    private void checkEditable(List<BusinessTwoBean.ShareStaffsDTO> share_staffs) {
        if (share_staffs == null || share_staffs.size() == 0)
            return;
        int user_id = AccountManager.getUserId();
        boolean pathEditable = false;
        for (BusinessTwoBean.ShareStaffsDTO dto : share_staffs) {
            if (dto.getStaff_id() == user_id) {
                pathEditable = !"r".equals(dto.getShare_auth());
                break;
            }
        }
        this.pathEditable.postValue(pathEditable);
    }

    /**
     * The endpoint follows the path. An empty path goes to getBusinessShareList. Otherwise the
     * path is split on '/': "/Sales" gives ["", "Sales"], two parts, so getBusinessShareFiles is
     * used. "/Sales/Team" gives three parts, so getDepartmentShareFiles is used and business_dirID
     * is sent as department_id. String.split drops trailing empty parts, so "/Sales/" also counts
     * as two.
     */
    public void requestBusinessList(Activity activity, String path, int offset, int limit, String sort_by, boolean asc, int share_staff_id, int business_dirID) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("sort_by", sort_by);
        params.put("asc", String.valueOf(asc));
        params.put("show_delete", "false");
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));
        params.put("share_staff_id", String.valueOf(share_staff_id));

        String urlFlag = "getBusinessShareList";
        if (!TextUtils.isEmpty(path)) {
            String[] pathArr = path.split("/");
            if (pathArr.length > 2) {
                params.put("department_id", String.valueOf(business_dirID));
                urlFlag = "getDepartmentShareFiles";
            } else {
                urlFlag = "getBusinessShareFiles";
            }
        }
        LUtil.d("requestBusinessList >> " + new Gson().toJson(params));
        LUtil.d("requestBusinessList url >> " + urlFlag);
        OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(urlFlag),
                params, new Callback() {
                    // The callback tests the path as passed in, which may be null or empty, not
                    // the "/" that was sent. An empty path means the response is a
                    // BusinessShareBean.
                    private final String mPath = path;

                    @Override
                    public void onSuccess(JSONObject msgObject) throws JSONException {
                        if (TextUtils.isEmpty(mPath)) {
                            BusinessShareBean businessShareBean=new Gson().fromJson(msgObject.toString(), BusinessShareBean.class);
                            if (businessShareBean.getCode() == 0) {
                                fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(businessShareBean));
                            } else {
                                fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                            }
                        } else {
                            BusinessTwoBean businessTwoBean = new Gson().fromJson(msgObject.toString(), BusinessTwoBean.class);
                            if (businessTwoBean.getCode() == 0) {
                                fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(businessTwoBean));
                                // Editability is worked out only for non-empty paths, from the
                                // share_staffs of the same response.
                                checkEditable(businessTwoBean.getShare_staffs());
                            } else {
                                fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
                    }
                });

    }

    /**
     * Position 0 with an empty path calls getStaffShareList, and with a path calls
     * getStaffShareFiles. Any other position with an empty path calls getStaffShareFileList, and
     * with a path calls getStaffFileList. A position other than 0 or 1 still sends the request,
     * but its response is always reported as -2.
     */
    public void requestStaffList(Activity activity, String path, int offset, int limit, String sort_by, boolean asc, int share_staff_id, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("sort_by", sort_by);
        params.put("asc", String.valueOf(asc));
        params.put("show_delete", "false");
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));
        String urlFlag = position == 0 ? "getStaffShareList" : "getStaffShareFileList";

        if (!TextUtils.isEmpty(path)) {
            if (position == 0) {
                params.put("share_staff_id", String.valueOf(share_staff_id));
                // The remembered owner is used only when it is positive and the last '/' sits past
                // index 0. For example, "/ab/c" has its last '/' at index 3, so the remembered
                // owner is used. "/abc" has it at index 0, so share_staff_id is sent instead.
                params.put("owner_id", String.valueOf(otherShareOwnerID > 0 && path.lastIndexOf('/') > 0 ? otherShareOwnerID:share_staff_id));
                urlFlag = "getStaffShareFiles";
            } else {
                urlFlag = "getStaffFileList";
            }
        }

        LUtil.d("getBusinessShareList >> " + new Gson().toJson(params));
        OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(urlFlag),
                params, new Callback() {
                    @Override
                    public void onSuccess(JSONObject msgObject) throws JSONException {
                        // The parser follows the same position and path split as the URL choice
                        // above: StaffShareListBean, BusinessTwoBean or FileListInfo.
                        if (position == 0) {
                            if (TextUtils.isEmpty(path)) {
                                StaffShareListBean staffShareListBean = new Gson().fromJson(msgObject.toString(), StaffShareListBean.class);
                                if (staffShareListBean != null && staffShareListBean.getCode() == 0) {
                                    fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(staffShareListBean));
                                } else {
                                    fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                                }
                            } else {
                                BusinessTwoBean businessTwoBean = new Gson().fromJson(msgObject.toString(), BusinessTwoBean.class);
                                if (businessTwoBean.getCode() == 0) {
                                    fileListInfoMutableLiveData.setValue(FileListInfoData.getFileListInfo(businessTwoBean));
                                    // A non-positive owner resets the remembered owner to 0, so
                                    // the next nested request falls back to share_staff_id for
                                    // owner_id.
                                    otherShareOwnerID = businessTwoBean.getOwner_id() > 0 ? businessTwoBean.getOwner_id() : 0;
                                } else {
                                    fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                                }
                            }
                        } else if (position == 1) {
                            if (TextUtils.isEmpty(path)) {
                                BusinessTwoBean businessTwoBean = new Gson().fromJson(msgObject.toString(), BusinessTwoBean.class);
                                if (businessTwoBean.getCode() == 0) {
                                    MyShareFileListInfoLiveData.setValue(FileListInfoData.getFileListInfo(businessTwoBean));
                                } else {
                                    fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                                }
                            } else {
                                // This endpoint already answers in the FileListInfo shape, so it
                                // is parsed straight into it with no conversion.
                                FileListInfo fileListInfo = new Gson().fromJson(msgObject.toString(), FileListInfo.class);
                                if (fileListInfo != null && fileListInfo.getCode() == 0) {
                                    MyShareFileListInfoLiveData.setValue(fileListInfo);
                                } else {
                                    fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                                }
                            }
                        } else {
                            fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
                    }
                });
    }

    /**
     * The body comes from ApiUtils.getLinks, using the account's random_code and user id plus
     * paging, and the URL is built on WebApi.BASE_URL. Unlike the other requests, no access_token
     * map is used.
     */
    public void requestLinks(Activity activity, int offset, int limit) {
        RequestBody requestBody = ApiUtils.getLinks(AccountManager.random_code, AccountManager.getUserId(), offset, limit);
        String url = WebApi.BASE_URL + "api/client/get_links_by_pageV2";
        mRxManager.addSubscribe(mService.get_links(url, requestBody)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<LinkBean>(activity) {
                    @Override
                    protected void _onNext(LinkBean linkBean) {
                        if (linkBean.getCode() == 0) {
                            // Builds the same result as
                            // FileListInfoData.getFileListInfo(LinkBean): code 0 with one
                            // ContentInfo per link.
                            FileListInfo linkList = new FileListInfo(0);
                            List<ContentInfo> linkContents = new ArrayList<>();
                            for (LinkBean.Link link : linkBean.getLinks()
                            ) {
                                linkContents.add(new ContentInfo(link));

                            }
                            linkList.setContents(linkContents);

                            fileListInfoMutableLiveData.setValue(linkList);
                        } else {
                            fileListInfoMutableLiveData.setValue(new FileListInfo(-2));
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        fileListInfoMutableLiveData.setValue(new FileListInfo(-1));
                    }
                })
        );
    }

}
