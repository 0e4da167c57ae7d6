/*
 * Drives the file browser's server calls for four views chosen by the static CurrentType: own
 * files, department shares, shares from others and the user's own share links. The static type,
 * page id and department id are shared by all instances, so a list request, rename, new folder,
 * delete, copy or move picks its endpoint and parameters from whatever was set last.
 * requestFileData should run first, since it stores the activity, path and staff id that the other
 * calls read and assigns mService, which moveFile uses. Results come back through LiveData fields,
 * a listener, or an MSG_FILE_DELETE event posted on mRxManager.
 */
package com.cyretix.anybox.ui.viewmodel;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.BusNewFolder;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.SelectBean;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.network.AnBaoApiService;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.enbox.base.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewModel extends BaseViewModel {

    /**
     * Static, so a change made through any instance is seen by all of them; most requests below
     * branch on it.
     */
    public static CurrentType current_call_type = CurrentType.MINE;
    /**
     * Page index inside the SHARE view; newFileName treats page 1 as special and newFile treats
     * page 0 as special.
     */
    public static int mCurrentPageId;
    public Activity activity;
    public String path;
    public int share_staff_id, to_share_staff_id;

    /**
     * Static department used as the source department for OFFICE deletes, copies and moves;
     * methods whose parameter is also named department_id reach this field through
     * this.department_id.
     */
    public static int department_id;

    public static final String RX_EVENT_NETWORK = "network_change";
    /**
     * Event name posted on mRxManager after a batch delete, copy or move; the payload is the
     * server code or HTTP status for deletes, and 1 after a successful copy or move.
     */
    public static final String MSG_FILE_DELETE = "file_deleted";

    public static int getCurrentPageId() {
        return mCurrentPageId;
    }

    public static void setCurrentPageId(int currentPageId) {
        mCurrentPageId = currentPageId;
    }

    public static int getDepartment_id() {
        return department_id;
    }

    public static void setDepartment_id(int mDepartment_id) {
        department_id = mDepartment_id;
    }

    public static CurrentType getCurrent_call_type() {
        return current_call_type;
    }

    public static void setCurrent_call_type(CurrentType current_call_type) {
        HomeViewModel.current_call_type = current_call_type;
    }

    /**
     * Stored by requestFileData and passed on to the SHARE list request.
     */
    public int state;

    public MutableLiveData<Boolean> sideslipButton = new MutableLiveData<>(false);

    /**
     * Result of newFileName: true after code 0, false on a server error code or a network failure.
     */
    public SingleLiveData<Boolean> newFileState = new SingleLiveData<>();

    public MutableLiveData<BusNewFolder> newFileCreated = new MutableLiveData<>();

    public MutableLiveData<SelectBean> isShowSelect = new MutableLiveData<>();

    public SingleLiveData<Integer> selectButton = new SingleLiveData<>();

    public SingleLiveData<Integer> requestIsDelete = new SingleLiveData<>();

    /**
     * Result of linkDelete: true on code 0, false on any other code or a network failure.
     */
    public SingleLiveData<Boolean> requestShareDelete = new SingleLiveData<>();

    public static SingleLiveData<Boolean> uploadFileUpdate = new SingleLiveData<>();

    /**
     * Static and starts at -1 until a selection value is set.
     */
    public static MutableLiveData<Integer> selectState = new MutableLiveData<>(-1);

    /**
     * Falls back to root when no folder path has been stored yet or onCleared has nulled it, e.g.
     * null or "" gives "/".
     */
    public String getPath() {
        LUtil.d("getPath >> " + path);
        if (TextUtils.isEmpty(path)) {
            return "/";
        }
        return path;
    }

    /**
     * Display label for the current view type; a type not listed falls back to the MINE label.
     */
    public static String getCurrent_path() {
        switch (current_call_type) {
            case MINE:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1277);
            case OFFICE:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1282);
            case SHARE:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1283);
            case MINE_SHARE:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1287);
            default:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1277);
        }
    }


    /**
     * Direction codes for copyFile and moveFile, named source view then destination view.
     */
    public static final int MINE_TO_MINE = 0;
    public static final int MINE_TO_OFFICE = 1;
    public static final int OFFICE_TO_MINE = 2;
    public static final int OFFICE_TO_OFFICE = 3;

    /**
     * 1-based index for a view type, the inverse of getCurrentTypeByIndex: OFFICE gives 2, and 2
     * gives OFFICE back.
     */
    public static int getCurrentTypeIndex(CurrentType type) {
        switch (type) {
            case MINE:
                return 1;
            case OFFICE:
                return 2;
            case SHARE:
                return 3;
            case MINE_SHARE:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Any index outside 1..4, such as 0 or 5, yields MINE.
     */
    public static CurrentType getCurrentTypeByIndex(int index) {
        switch (index) {
            case 1:
                return CurrentType.MINE;
            case 2:
                return CurrentType.OFFICE;
            case 3:
                return CurrentType.SHARE;
            case 4:
                return CurrentType.MINE_SHARE;
        }
        return CurrentType.MINE;
    }

    /**
     * Stores the caller's activity, path, state and staff id for the later calls, then dispatches
     * to the list request for the current static view type.
     */
    public void requestFileData(Activity activity, String mCurrentRequestPath, int currentPage, int perPage, String sort_by, boolean asc, int mShareStaffId, int department_id, int owner_id, int state) {
        LUtil.d("requestFileData >> path  " + mCurrentRequestPath);
        LUtil.d("requestFileData >> activity  " + activity);

        // Within this class mService is assigned only here, so moveFile depends on this method
        // having run first.
        mService = WebApi.getInstance().getService(AnBaoApiService.class);

        this.activity = activity;
        this.state = state;
        share_staff_id = mShareStaffId;
        this.path = mCurrentRequestPath;
        switch (getCurrent_call_type()) {
            case MINE:
                requestMeFile(activity, mCurrentRequestPath, currentPage, perPage, sort_by, asc);
                break;
            case OFFICE:
                // Only a positive id replaces the static department; passing 0 keeps the last one,
                // e.g. a call with 5 then a call with 0 both query department 5.
                if (department_id > 0) {
                    setDepartment_id(department_id);
                }
                requestBusinessList(activity, mCurrentRequestPath, currentPage, perPage, sort_by, asc, mShareStaffId, getDepartment_id());
                break;
            case SHARE:
                requestStaffList(activity, mCurrentRequestPath, currentPage, perPage, sort_by, asc, mShareStaffId, state);
                break;
            case MINE_SHARE:
                // Share links are fetched by page only; the path argument plays no part.
                requestLinks(activity, currentPage, perPage);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the given entries in one POST and reports back through the MSG_FILE_DELETE event
     * rather than a LiveData.
     */
    public void requestIsDelete(List<ContentInfo> datas) {
        JsonArray from_paths = new JsonArray();
        JsonObject result = new JsonObject();
        for (int i = 0; i < datas.size(); i++) {
            ContentInfo mFilePathBean = datas.get(i);
            LUtil.d("path >> " + mFilePathBean.getPath());
            // MINE and SHARE send bare path strings; OFFICE sends objects with the entry's own
            // share_staff_id and the static department_id, e.g.
            // {"share_staff_id":7,"department_id":3,"path":"/a"}.
            if (current_call_type == CurrentType.MINE || current_call_type == CurrentType.SHARE) {
                from_paths.add(mFilePathBean.getPath());
            } else if (current_call_type == CurrentType.OFFICE) {
                JsonObject object = new JsonObject();
                object.addProperty("share_staff_id", mFilePathBean.getShare_staff_id());
                object.addProperty("department_id", department_id);
                object.addProperty("path", mFilePathBean.getPath());
                from_paths.add(object);
            }
        }
        result.add("paths", from_paths);
        String mUrl = "";
        if (current_call_type == CurrentType.MINE || current_call_type == CurrentType.SHARE) {
            mUrl = UrlUtil.getUrl("deleteStaffFileOrFolderInBatch");
        } else if (current_call_type == CurrentType.OFFICE) {
            mUrl = UrlUtil.getUrl("deleteBDShareFileInBatch");
        }
        // Auth token and URL-encoded device info go in the query string, while the JSON body holds
        // only the paths.
        String tokenParams = "?access_token=" + AccountManager.getToken() + "&" + "device_info=" + StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo());
        mUrl = mUrl + tokenParams;
        String fileToken = DataManager.getInstance(activity).getPreference().getFileToken();
        // The stored file token is appended only when one exists, encoded with Uri.encode.
        if (!TextUtils.isEmpty(fileToken)) {
            mUrl += "&file_token=" + Uri.encode(fileToken);
        }

        // The body is the {"paths": [...]} object; each outcome, success, error code or network
        // failure, ends in a MSG_FILE_DELETE post.
        OkHttpUtils.getInstance().postJson(activity, mUrl, result.toString(), new Callback() {

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                LUtil.d("requestIsDelete >> " + new Gson().toJson(response));
                if (code == 0) {
                    mRxManager.post(MSG_FILE_DELETE, code);
                } else {
                    // Code 2310 gets no toast but, like the other codes, is still posted so
                    // listeners can react.
                    if (code != 2310) {
                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    }
                    mRxManager.post(MSG_FILE_DELETE, code);
                }
            }

            @Override
            public void onError(int status, String errMsg) {
                ToastUtils.toast(R.string.error_internet);
                // On a transport failure the HTTP status is posted on the same event, so a nonzero
                // payload can be either a server code or an HTTP status.
                mRxManager.post(MSG_FILE_DELETE, status);
            }
        });
    }

    public void linkDelete(List<ContentInfo> mFilePathBeans) {
        linkServiceDelete(mFilePathBeans);
    }


    /**
     * Sends the selected link ids and AccountManager.random_code as one JSON object, URI-encoded
     * into the query string of a GET request together with a JSONP callback name.
     */
    private void linkServiceDelete(List<ContentInfo> mFilePathBeans) {
        String link_id_url = WebApi.BASE_URL + "api/client/delete_link?";
        JSONArray array = new JSONArray();
        for (int i = 0; i < mFilePathBeans.size(); i++) {
            array.put(mFilePathBeans.get(i).getLink_id());
        }

        JSONObject json = new JSONObject();
        try {
            json.put("link_id", array);
            // A JSONException here is only printed, so the request still goes out with whatever
            // fields were set.
            json.put("certificate_code", AccountManager.random_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().getString(activity, link_id_url, Uri.encode(json.toString()) + "&jsoncallback=success_jsonpCallback", new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.i("linkServiceDelete=", response.toString());
                int status = response.optInt("code");
                String msg = response.optString("msg");
                if (status == 0) {
                    ToastUtils.toast(ToastUtils.getString(R.string.FAMILY0219));
                    requestShareDelete.setValue(true);
                } else {
                    ToastUtils.toast(msg);
                    requestShareDelete.setValue(false);
                }
            }

            @Override
            public void onError(int status, String errMsg) {
                ToastUtils.toast(ToastUtils.getString(R.string.error_internet));
                requestShareDelete.setValue(false);
            }
        });
    }

    /**
     * Renames by moving the entry to a new path in the same folder; only MINE, SHARE on page 1 and
     * OFFICE pick an endpoint, and any other combination sends nothing and leaves newFileState
     * unchanged.
     */
    public void newFileName(String oldFileName, String newFileName) {
        LUtil.d("from_path >> " + oldFileName);
        LUtil.d("to_path from_path>> " + newFileName);
        LUtil.d("path from_path>> " + path);
        String call_url = "";
        Map<String, String> params = new HashMap<>();
        if (current_call_type == CurrentType.MINE || (getCurrent_call_type() == CurrentType.SHARE && mCurrentPageId == 1)) {// 我的文件 || 邀请我的共享  重命名
            call_url = "moveStaffFileOrFolder";
        } else if (current_call_type == CurrentType.OFFICE) { //业务共享   重命名
            call_url = "moveBDShareFile";
            params.put("department_id", String.valueOf(department_id));
            params.put("to_department_id", String.valueOf(department_id));
            params.put("share_staff_id", String.valueOf(to_share_staff_id));
            params.put("to_share_staff_id", String.valueOf(share_staff_id));
        }
        if (!TextUtils.isEmpty(call_url)) {
            // to_path joins the stored folder path and the new name: path "/docs" with "b.txt"
            // gives "/docs/b.txt", an empty path gives "/b.txt".
            if (TextUtils.isEmpty(path)) {
                params.put("to_path", "/" + newFileName);
            } else {
                params.put("to_path", path + "/" + newFileName);
            }
            // Only from_path is URI-encoded here; to_path is passed as built.
            params.put("from_path", Uri.encode(oldFileName));
            params.put("access_token", AccountManager.getToken());

            // Rename is a GET with every value sent as a query parameter.
            OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(call_url), params, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    LUtil.d("response >> " + new Gson().toJson(response));
                    int code = response.optInt("code");
                    if (code == 0) {
                        ToastUtils.toast("重命名成功");
                        newFileState.setValue(true);
                    } else {
                        newFileState.setValue(false);
                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    }
                }


                @Override
                public void onError(int status, String errMsg) {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(status));
                    newFileState.setValue(false);
                }
            });
        }

    }

    /**
     * Callback for newFile; position is echoed back unchanged so the caller can update the row it
     * refers to.
     */
    public interface NewFileCreatedListener {
        void onFileCreatedSuccess(int position, ContentInfo fileInfo);

        void onFileCreatedError(int position);
    }

    /**
     * Creates a folder at mPath; the endpoint depends on the passed view type, not the static one,
     * though SHARE still reads the static page id. A type with no endpoint, such as MINE_SHARE,
     * sends nothing and never calls the listener.
     */
    public void newFile(String mPath, final int position, HomeViewModel.CurrentType currentCallType, int department_id, HomeViewModel.NewFileCreatedListener listener) {
        String call_url = "";
        final NewFileCreatedListener newFileCreatedListener = listener;
        Map<String, String> params = new HashMap<>();
        if (currentCallType == CurrentType.MINE) {// 我的文件
            call_url = "createStaffFolder";
        } else if (currentCallType == CurrentType.OFFICE) { //业务共享
            call_url = "createFolder2BD";
            params.put("department_id", String.valueOf(department_id));
            params.put("share_staff_id", String.valueOf(share_staff_id));
        } else if (currentCallType == CurrentType.SHARE) { //邀请我的共享
            // On SHARE page 0 the folder is created in the space of the staff member held in
            // share_staff_id, sent as owner_id; other SHARE pages use the personal endpoint.
            if (mCurrentPageId == 0) {
                call_url = "createFolder2Staff";
                params.put("owner_id", String.valueOf(share_staff_id));
            } else {
                call_url = "createStaffFolder";
            }
        }
        if (!TextUtils.isEmpty(call_url)) {
            LUtil.d("mPath >>> " + mPath);
            params.put("path", mPath);

            params.put("access_token", AccountManager.getToken());
            params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));

            OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(call_url), params, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    LUtil.d("response >> " + new Gson().toJson(response));
                    int code = response.optInt("code");
                    // The whole response is parsed into a ContentInfo before the code check, and
                    // it reaches the listener only on code 0.
                    ContentInfo fileInfo = new Gson().fromJson(response.toString(), ContentInfo.class);
                    if (code == 0) {
                        ToastUtils.toast("新建成功");
                        newFileCreatedListener.onFileCreatedSuccess(position, fileInfo);
                    } else {
                        newFileCreatedListener.onFileCreatedError(position);
                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    }
                }


                @Override
                public void onError(int status, String errMsg) {
                    ToastUtils.toast( ErrorMsg.INSTANCE.getError(status));
                    newFileCreatedListener.onFileCreatedError(position);
                }
            });
        }
    }


    /**
     * Copies entries into path in one POST; the int parameter is one of the
     * MINE_TO_MINE..OFFICE_TO_OFFICE codes and hides the static field of the same name. Source
     * department and staff come from the stored fields, destination from the parameters.
     */
    public void copyFile(int current_call_type, List<ContentInfo> paths, String path, int department_id, int to_share_staff_id) {
        if (paths == null) {
            return;
        }
        String suffix_url = null;
        String mDeviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext));
        if (current_call_type == HomeViewModel.MINE_TO_MINE) {
            // The timestamp gives the query a first parameter ahead of the suffix appended below,
            // which starts with &.
            suffix_url = UrlUtil.getUrl("copyStaffFileOrFolderInBatch?") + "_=" + System.currentTimeMillis();
        } else if (current_call_type == HomeViewModel.MINE_TO_OFFICE) {
            suffix_url = UrlUtil.getUrl("share2BDInBatch?")
                    + "department_id=" + department_id + "&share_staff_id="
                    + to_share_staff_id;
        } else if (current_call_type == HomeViewModel.OFFICE_TO_MINE) {
            suffix_url = UrlUtil.getUrl("copyBDShareFile2PrivateInBatch?")
                    + "department_id=" + this.department_id + "&share_staff_id="
                    + share_staff_id;
        } else if (current_call_type == HomeViewModel.OFFICE_TO_OFFICE) {
            suffix_url = UrlUtil.getUrl("copyBDShareFileInBatch?")
                    + "department_id=" + this.department_id + "&share_staff_id="
                    + share_staff_id;
        }
        // The destination is also sent as to_department_id and to_share_staff_id, e.g.
        // ...&to_department_id=4&to_share_staff_id=9.
        suffix_url += "&access_token="
                + AccountManager.getToken() + "&"
                + "device_info="
                + mDeviceInfo + "&to_department_id="
                + department_id + "&to_share_staff_id="
                + to_share_staff_id;

        LUtil.d("from_paths >> " + paths.size());
        LUtil.d("toPath >> " + path);


        if (TextUtils.isEmpty(suffix_url) || paths.size() < 1) {
            return;
        }

        JsonArray from_paths = new JsonArray();
        JsonObject result = new JsonObject();
        try {
            for (int i = 0; i < paths.size(); i++) {
                ContentInfo mFilePathBean = paths.get(i);
                JsonObject object = new JsonObject();
                object.addProperty("from_path", mFilePathBean.getPath());
                object.addProperty("department_id", this.department_id);
                object.addProperty("share_staff_id", mFilePathBean.getShare_staff_id());
                // Each entry pairs its path with the stored source department and its own
                // share_staff_id; flag is sent as the number 2.
                object.addProperty("flag", 2);
                from_paths.add(object);
            }
            result.add("from_paths", from_paths);
            result.addProperty("to_path", path);
        } catch (JsonSyntaxException e) {
            LUtil.e("JSONException >> " + e);
        }

        OkHttpUtils.getInstance().postJson(activity, suffix_url, result.toString(), new Callback() {

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.d("response >> " + response);
                int code = response.getInt("code");
                if (code == 0) {
                    ToastUtils.toast(R.string.FAMILY0146);
                    // Payload 1 on the delete event lets the same listeners refresh after a copy;
                    // failures only show a toast.
                    mRxManager.post(MSG_FILE_DELETE, 1);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int status, String errMsg) {
                ToastUtils.toast("复制失败，请检查网络");

            }
        });
    }

    /**
     * Builds the same URL shape as copyFile but sends it through the Rx service, with the
     * subscription held by mRxManager.
     */
    public void moveFile(int current_type, List<ContentInfo> paths, String path, int department_id, int to_share_staff_id) {
        if (paths == null) {
            return;
        }

        StringBuilder suffix_url = new StringBuilder();

        String mDeviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext));
        if (current_type == HomeViewModel.MINE_TO_MINE) {//private to private
            suffix_url.append(UrlUtil.getUrl("moveStaffFileOrFolderInBatch?"))
                    .append("_=").append(System.currentTimeMillis());
        } else if (current_type == HomeViewModel.MINE_TO_OFFICE) {// private to share
            suffix_url.append(UrlUtil.getUrl("move2BDInBatch?"))
                    .append("department_id=").append(department_id)
                    .append("&share_staff_id=").append(to_share_staff_id);
        } else if (current_type == HomeViewModel.OFFICE_TO_MINE) {// share to private
            suffix_url.append(UrlUtil.getUrl("moveBDShareFile2PrivateInBatch?"))
                    .append("department_id=").append(this.department_id)
                    .append("&share_staff_id=").append(share_staff_id);

        } else if (current_type == OFFICE_TO_OFFICE) {//share to share
            suffix_url.append(UrlUtil.getUrl("moveBDShareFileInBatch?"))
                    .append("department_id=").append(this.department_id)
                    .append("&share_staff_id=").append(share_staff_id);

        }

        suffix_url.append("&access_token=").append(AccountManager.getToken()).append("&")
                .append("device_info=")
                .append(mDeviceInfo)
                .append("&to_department_id=")
                .append(department_id)
                .append("&to_share_staff_id=")
                .append(to_share_staff_id);

        LUtil.d("from_paths size >> " + paths.size());
        LUtil.d("toPath >> " + path);


        // An empty selection returns here after the URL is built, so no request goes out.
        if (paths.size() < 1) {
            return;
        }
        JsonArray from_paths = new JsonArray();
        JsonObject result = new JsonObject();
        try {
            for (int i = 0; i < paths.size(); i++) {
                ContentInfo mFilePathBean = paths.get(i);
                JsonObject object = new JsonObject();
                // Here flag is the string "2", and the source department and staff id are added
                // only when the source is an OFFICE folder.
                object.addProperty("flag", "2");
                object.addProperty("from_path", mFilePathBean.getPath());
                if (current_type == OFFICE_TO_OFFICE | current_type == OFFICE_TO_MINE) {
                    object.addProperty("department_id", this.department_id);
                    object.addProperty("share_staff_id", mFilePathBean.getShare_staff_id());
                }
                from_paths.add(object);
            }
            result.add("from_paths", from_paths);
            result.addProperty("to_path", path);
        } catch (JsonSyntaxException e) {
            LogUtils.loge(e, "moveFile");
        }

        // _onNext receives the parsed BaseResponse and, on code 0, posts payload 1 on the delete
        // event like copyFile does.
        mRxManager.addSubscribe(mService.moveFile(suffix_url.toString(), result)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<BaseResponse>(activity) {
                    @Override
                    protected void _onNext(BaseResponse response) {
                        int code = response.getCode();
                        if (code == 0) {
                            mRxManager.post(MSG_FILE_DELETE, 1);
                            ToastUtils.toast(R.string.FAMILY0145);
                        } else {
                            ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                        }
                    }

                    @Override
                    protected void _onError(String response) {
                        ToastUtils.toast("移动失败，请检查网络");

                    }
                }));

    }

    public static String toUnicode(String s) {
        StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 128) {
                if (c <= 255) {
                    escaped.append("\\u00").append(Integer.toHexString(c));
                } else if (c <= 4095) {
                    escaped.append("\\u0").append(Integer.toHexString(c));
                } else {
                    escaped.append("\\u").append(Integer.toHexString(c));
                }
            } else {
                escaped.append(s.charAt(i));
            }
        }
        return escaped.toString();
    }

    public enum CurrentType {
        MINE, OFFICE, SHARE, MINE_SHARE
    }

    /**
     * Drops the activity reference and per-screen values; the static type, page id and department
     * keep their values.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        activity = null;
        share_staff_id = 0;
        path = null;
        LUtil.d("getPath >> onCleared");
    }


}
