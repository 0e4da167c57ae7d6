/*
 * Backs the home file browser: it keeps the current listing context and sends the requests that
 * list, delete, rename, create, copy and move entries and delete share links. Static fields hold
 * the selected call type, department and page, so all instances share one view mode, and the call
 * type is also passed on to HomeViewModel. requestFileData picks the listing request from that
 * type and stores the activity, path and staff id. Later requests read those stored values. Batch
 * delete, copy and move post JSON escaped by toUnicode, while rename and folder creation send GET
 * parameters. Results come back as toasts plus a LiveData value or a listener call.
 */
package com.cyretix.anybox.ui.viewmodel;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.SelectBean;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewModel3 extends BaseViewModel3 {



    /**
     * Static, so the page id set by one instance is what every instance passes as the last
     * argument of the type 3 listing request.
     */
    public static int mCurrentPageId = 0;

    /**
     * Static department used by type 2 listing, rename and folder creation; requestFileData only
     * overwrites it with a positive value.
     */
    public static int department_id = 0;

    public static int getmCurrentPageId() {
        return mCurrentPageId;
    }

    public static void setmCurrentPageId(int mCurrentPageId) {
        HomeViewModel3.mCurrentPageId = mCurrentPageId;
    }

    public static int getDepartment_id() {
        return department_id;
    }

    public static void setDepartment_id(int department_id) {
        HomeViewModel3.department_id = department_id;
    }

    // 1 自己
    // 2 部门
    // 3 员工
    // 4 链接
    public static int current_call_type = 1;


    //Home页面的触摸开关状态
    public MutableLiveData<Boolean> homeLiveData = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> sideslipButton = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> deleteFileLiveData = new MutableLiveData<>(false);


    //是否显示右上角选择
    public MutableLiveData<Boolean> suspensionButton = new MutableLiveData<>(false);

    //Home切换触摸区按钮的状态
    public MutableLiveData<String> itemizeState = new MutableLiveData<>(null);



    //重命名请求
    public SingleLiveData<Boolean> newFileState = new SingleLiveData<>();

    //新文件夹创建
    public MutableLiveData<ContentInfo> newFileCreated = new MutableLiveData<>();

    //当前是否在选择模式中
    public MutableLiveData<SelectBean> isShowSelect = new MutableLiveData<>();

    //是否选择全部
    public SingleLiveData<Integer> selectButton = new SingleLiveData<>();

    //返回文件删除成功状态
    public SingleLiveData<Integer> requestIsDelete = new SingleLiveData<>();

    //链接删除的状态
    public SingleLiveData<Boolean> requestShareDelete = new SingleLiveData<>();

    //文件上传完成回调
    public static SingleLiveData<Boolean> uploadFileUpdate = new SingleLiveData<>();

    public Activity activity;
    /**
     * Stored by requestFileData; not read anywhere else in this class.
     */
    public int state = 0;

    /**
     * Staff id from the most recent requestFileData, reused by rename and folder creation for type
     * 2, and reset to 0 in onCleared.
     */
    public int share_staff_id = 0;

    //Home切换触摸区按钮的状态
    public static MutableLiveData<Integer> selectState = new MutableLiveData<>(-1);

    public static int getCurrent_call_type() {
        return current_call_type;
    }

    /**
     * A null or empty path reads as the root "/", so a listing that never set a path still has a
     * usable folder.
     */
    public String getPath() {
        LUtil.d("getPath >> " + path);
        return TextUtils.isEmpty(path) ? "/" : path;
    }

    /**
     * Updates this class's static type and passes HomeViewModel's mapping of the same value to
     * HomeViewModel's own setter.
     */
    public static void setCurrent_call_type(int current_call_type) {
        HomeViewModel3.current_call_type = current_call_type;
        HomeViewModel.setCurrent_call_type(HomeViewModel.getCurrentTypeByIndex(current_call_type));
    }

    /**
     * Types 1 to 4 each pick their own title string; any other value falls back to the type 1
     * string.
     */
    public static String getCurrent_path() {
        switch (current_call_type){
            case 1:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1277);

            case 2:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1282);
            case 3:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1283);
            case 4:
                return MyApplication.mContext.getResources().getString(R.string.FAMILY1287);
        }
        return MyApplication.mContext.getResources().getString(R.string.FAMILY1277);
    }

    public String path;

    /**
     * Stores activity, state, staff id and path on the instance first, so rename, delete and
     * folder creation later act on the folder last listed here.
     */
    public MutableLiveData<FileListInfo> requestFileData(Activity activity, String path, int offset, int limit, String sort_by, boolean asc, int share_staff_id, int department_id, int owner_id, int state) {
        LUtil.d("requestFileData >> path  " + path);
        LUtil.d("requestFileData >> activity  " + activity);
        this.activity = activity;
        this.state = state;
        this.share_staff_id = share_staff_id;
        this.path = path;
        switch (getCurrent_call_type()) {
            case 1:
                return requestMeFile(activity, path, offset, limit, sort_by, asc);
            case 2:
                // Zero or negative keeps the previous static department, e.g. a caller passing 0
                // after opening department 7 still lists department 7.
                if (department_id > 0) {
                    setDepartment_id(department_id);
                }

                return requestBusinessList(activity, path, offset, limit, sort_by, asc, share_staff_id, getDepartment_id());
            case 3:
                // Type 3 passes the static page id in the slot where type 2 passes the department.
                return requestStaffList(activity, path, offset, limit, sort_by, asc, share_staff_id, mCurrentPageId);
            case 4:
                // Link listing only uses paging; path, sorting and ids are ignored for this type.
                return requestLinks(activity, offset, limit);
        }
        // An unknown call type starts no request and hands back the inherited
        // fileListInfoMutableLiveData as it is.
        return fileListInfoMutableLiveData;
    }




    /**
     * 多选删除接口
     */
    public MutableLiveData<Integer> requestIsDelete(List<ContentInfo> data) {
        // Builds a body of the form {"paths":[...]} with one full path per selected item, in list
        // order.
        JSONArray jsonArray = new JSONArray();
        JSONObject paths = new JSONObject();
        try {
            for (int i = 0; i < data.size(); i++) {
                LUtil.d("path >> " + data.get(i).getPath());
                jsonArray.put(data.get(i).getPath());
            }
            paths.put("paths", jsonArray);
        } catch (JSONException e) {

        }


        // Token and URL-encoded device info go in the query string; the request uses the activity
        // stored by requestFileData.
        String url = UrlUtil.getUrl("deleteStaffFileOrFolderInBatch") +
                "?access_token=" + AccountManager.mToken + "&device_info=" + StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo());
        OkHttpUtils.getInstance().postJson(activity, url, toUnicode(paths.toString()), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {

                int code = response.getInt("code");
                LUtil.d("requestIsDelete >> " + new Gson().toJson(response));
                // requestIsDelete receives 0 on success and the server code otherwise, so
                // observers can tell the outcomes apart by that value.
                if (code == 0) {
                    requestIsDelete.setValue(0);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    requestIsDelete.setValue(code);
                }

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(R.string.error_internet);
                // On a network failure the value is the transport error code, not a server code.
                requestIsDelete.setValue(code);
            }

        });
        return requestIsDelete;
    }

    /**
     * 删除分享链接
     */
    public void linkDelete(ContentInfo contentInfo) {
        JSONObject postObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Only this one item's share id goes into the share_ids array.
            jsonArray.put(contentInfo.getShare_id());
            postObject.put("share_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String deviceInfo = StringUtil
                .getEncodeStr(DeviceUtil
                        .getDeviceInfo(MyApplication.mContext));
        String url = UrlUtil.getUrl("deleteShareLinks") +
                "?access_token=" + AccountManager.mToken + "&device_info=" + deviceInfo;
        OkHttpUtils.getInstance().postJson(HomeViewModel3.this, url, postObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");

                if (code == 0){
                    // The second step uses the link id, not the share id, of the same item.
                    linkServiceDelete(contentInfo.getLink_id());
                }else{
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    requestShareDelete.setValue(false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(ToastUtils.getString(R.string.error_internet));
                requestShareDelete.setValue(false);
            }
        });
    }

    private void linkServiceDelete(int link_id) {
        // Sends the link id together with AccountManager.random_code as certificate_code.
        JSONObject json = new JSONObject();
        try {
            json.put("link_id",link_id);
            json.put("certificate_code", AccountManager.random_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.service.example/api/client/delete_link?";
        OkHttpUtils.getInstance().getString(activity,
                url, Uri.encode(json.toString()) + "&jsoncallback=success_jsonpCallback", new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        LUtil.i("linkServiceDelete=", response.toString());
                        // optInt yields 0 when "code" is absent, so a response without a code
                        // takes the success branch.
                        int code = response.optInt("code");
                        String msg = response.optString("msg");

                        if (code == 0){
                            ToastUtils.toast(ToastUtils.getString(R.string.FAMILY0219));
                            requestShareDelete.setValue(true);
                        }
                        else{
                            // On failure the server's own msg text is shown rather than a mapped
                            // error string.
                            ToastUtils.toast(msg);
                            requestShareDelete.setValue(false);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.toast(ToastUtils.getString(R.string.error_internet));
                        requestShareDelete.setValue(false);
                    }
                });
    }

    /**
     * 重命名文件
     */
    public SingleLiveData<Boolean> newFileName(String from_path, String to_path) {
        LUtil.d("from_path >> " + from_path);
        LUtil.d("to_path from_path>> " + to_path);
        LUtil.d("path from_path>> " + path);

        String url = null;
        Map<String, String> map = new HashMap<>();

        // Only types 1 and 2 have a rename endpoint; for any other type the method returns
        // newFileState without setting a value.
        switch (getCurrent_call_type()) {
            case 1:
                url = "moveStaffFileOrFolder";
                break;
            case 2:
                url = "moveBDShareFile";
                // Source and target department and staff are the same values, so the entry stays
                // in the same share and only its path changes.
                map.put("department_id", String.valueOf(department_id));
                map.put("to_department_id", String.valueOf(department_id));
                map.put("share_staff_id", String.valueOf(share_staff_id));
                map.put("to_share_staff_id", String.valueOf(share_staff_id));
                break;

        }
        if (TextUtils.isEmpty(url)) return newFileState;

        // With path "/docs" and names "a" and "b" the request moves "/docs/a" to "/docs/b"; with
        // no path it moves "/a" to "/b".
        if (TextUtils.isEmpty(path)) {
            map.put("from_path", "/" + from_path);
            map.put("to_path", "/" + to_path);
        } else {
            map.put("from_path", path + "/" + from_path);
            map.put("to_path", path + "/" + to_path);
        }

        map.put("access_token", AccountManager.mToken);
        OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(url), map, new Callback() {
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
            public void onError(int code, String msg) {
                ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                newFileState.setValue(false);
            }
        });
        return newFileState;
    }


    /**
     * Returns the caller's row index with the result, so the caller can update or remove the
     * placeholder row at that position.
     */
    public interface NewFileCreatedListener{
        public void onFileCreatedSuccess(int position,ContentInfo info);
        public void onFileCreatedError(int position);
    }

    /**
     * 新建文件夹
     */
    public void newFile(String mPath, int index, NewFileCreatedListener newFileCreatedListener) {
        String url = null;
        Map<String, String> map = new HashMap<>();

        switch (getCurrent_call_type()) {
            case 1:
                url = "createStaffFolder";

                break;
            case 2:
                url = "createFolder2BD";
                map.put("department_id", String.valueOf(department_id));
                map.put("share_staff_id", String.valueOf(share_staff_id));
                break;
        }

        if (TextUtils.isEmpty(url)) return;
        LUtil.d("mPath >>> " + mPath);
        map.put("path", mPath);
        map.put("access_token", AccountManager.mToken);
        OkHttpUtils.getInstance().get(activity, UrlUtil.getUrl(url), map, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.d("response >> " + new Gson().toJson(response));
                int code = response.optInt("code");
                // The whole response is parsed into a ContentInfo before the code is checked; only
                // a code of 0 passes it on to the listener.
                ContentInfo contentInfo = new Gson().fromJson(response.toString(), ContentInfo.class);
                if (code == 0) {
                    ToastUtils.toast("新建成功");
                    newFileCreatedListener.onFileCreatedSuccess(index,contentInfo);

                } else {
                    newFileCreatedListener.onFileCreatedError(index);
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                newFileCreatedListener.onFileCreatedError(index);
            }
        });
    }



    /**
     * 复制接口
     */
    public void copyFile(int current_type, List<ContentInfo> from_paths, String toPath, int department_id,
                         int share_staff_id) {

        if (from_paths == null) return;

        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext));
        String url = null;
        if (current_type == 1) {
            url = UrlUtil.getUrl("copyStaffFileOrFolderInBatch") +
                    "?access_token=" + AccountManager.mToken + "&device_info=" + deviceInfo;

        } else if (current_type == 2) {
            url = UrlUtil.getUrl("share2BDInBatch") +
                    "?access_token=" + AccountManager.mToken + "&department_id=" + department_id +
                    "&device_info=" + deviceInfo
                    + " &share_staff_id=" + share_staff_id;

        }
        LUtil.d("from_paths >> " + from_paths.size());
        LUtil.d("toPath >> " + toPath);
        // Nothing is sent for an unknown type or an empty selection.
        if (TextUtils.isEmpty(url) || from_paths.size() < 1) return;
        JSONArray jsonArray = new JSONArray();
        JSONObject requestData = new JSONObject();

        try {
            for (ContentInfo contentInfo : from_paths) {
                JSONObject object = new JSONObject();
                object.put("from_path", contentInfo.getPath());
                // Each source entry gets flag 2 next to its path.
                object.put("flag", 2);
                jsonArray.put(object);
            }

            requestData.put("from_paths", jsonArray);
            requestData.put("to_path", toPath);

        } catch (JSONException e) {
            LUtil.e("JSONException >> " + e);
        }

        OkHttpUtils.getInstance().postJson(activity, url, toUnicode(requestData.toString()), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.d("response >> " + response);
                int code = response.getInt("code");

                if (code == 0) {
                    ToastUtils.toast(R.string.FAMILY0146);
                    // Success is also posted on requestIsDelete, so the same observer that
                    // refreshes after deletes refreshes after a copy; failures only toast.
                    requestIsDelete.setValue(0);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast("复制失败，请检查网络");
            }

        });
    }

    /**
     * 移动接口
     */
    public void moveFile(int current_type, List<ContentInfo> from_paths, String toPath, int department_id,
                         int share_staff_id) {
        if (from_paths == null) return;

        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext));
        String url = null;
        if (current_type == 1) {
            url = UrlUtil.getUrl("moveStaffFileOrFolderInBatch") + "?access_token=" + AccountManager.mToken +
                    "&device_info=" + deviceInfo;

        } else if (current_type == 2) {
            url = UrlUtil.getUrl("move2BDInBatch") + "?access_token=" + AccountManager.mToken + "&department_id=" + department_id +
                    "&device_info=" + deviceInfo
                    + " &share_staff_id=" + share_staff_id;

        }
        LUtil.d("from_paths >> " + from_paths.size());
        LUtil.d("toPath >> " + toPath);
        if (TextUtils.isEmpty(url) || from_paths.size() < 1) return;
        JSONArray jsonArray = new JSONArray();
        JSONObject requestData = new JSONObject();

        try {
            for (ContentInfo contentInfo : from_paths) {
                JSONObject object = new JSONObject();
                object.put("flag", 2);
                object.put("from_path", contentInfo.getPath());
                jsonArray.put(object);
            }
            requestData.put("from_paths", jsonArray);
            requestData.put("to_path", toPath);
        } catch (JSONException e) {

        }

        OkHttpUtils.getInstance().postJson(activity, url, toUnicode(requestData.toString()), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                if (code == 0) {
                    // Reuses requestIsDelete with 0 so observers reload the listing once the move
                    // completes.
                    requestIsDelete.setValue(0);
                    ToastUtils.toast(R.string.FAMILY0145);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast("移动失败，请检查网络");
            }

        });
    }


    /**
     * 转Unicode
     */
    public static String toUnicode(String string) {
        String escaped = "";
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c >= 128) {
                if (c <= 255) {
                    escaped = escaped + "\\u00" + Integer.toHexString(c);
                } else if (c <= 4095) {
                    escaped = escaped + "\\u0" + Integer.toHexString(c);
                } else {
                    escaped = escaped + "\\u" + Integer.toHexString(c);
                }
            } else {
                escaped = escaped + string.charAt(i);
            }
        }
        return escaped;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the stored activity and listing context; the static type, department, page id and
        // selectState keep their values for the next instance.
        activity = null;
        share_staff_id = 0;
        path = null;
        LUtil.d("getPath >> " + "onCleared");
    }
}
