/*
 * Holds the file selection for images, videos, music and other files in four static concurrent
 * maps keyed by file path, so every instance of this view model shares one selection. The public
 * add and remove methods change a map and then publish the total across all four maps on a static
 * count LiveData. The class also loads remote folder listings through OkHttpUtils, maps each
 * response into a ContentInfo and publishes it on fileListLiveData. clearAll and setFolderId empty
 * every map at once and reset the count to 0.
 */
package com.cyretix.anybox.ui.main.upload.bean;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.BusinessShareBean;
import com.cyretix.anybox.bean.BusinessTwoBean;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.bean.StaffShareListBean;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.http.ParamUtils;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewModel extends ViewModel {
    private static final String TAG = "HomeViewModel";
    public static final String SELECT_COUNT = "select_count";
    /**
     * Category codes. Only TYPE_IMAGE through TYPE_FILES select a map; any other value falls
     * through to a no-op branch in add, remove, removeForType and getKeys. TYPE_HISTORY_RECEIVE is
     * compared against currentPosition in isHistoryPage.
     */
    public static final int TYPE_HISTORY_RECEIVE = 0;
    public static final int TYPE_HISTORY_SEND = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_APP = 3;
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_MUSIC = 6;
    public static final int TYPE_FILES = 7;
    /**
     * Guards only the scan in getFileSelectedInfoChecked; the add and remove paths do not take
     * this lock and rely on the concurrent maps alone.
     */
    private static final Object URI_LOCK = new Object();
    private static final boolean IS_LIMIT_FILE_COUNT = false;
    private static final boolean IS_STORE_PERMISSION_ENABLE = false;
    private static final int MAX_SEND_COUNT = 500;
    /**
     * Static, so a position set through any instance is what every instance reads in
     * getCurrentPosition and isHistoryPage.
     */
    private static int currentPosition;
    private static int itemCount;
    public boolean ALL_IMAGE = false;
    public boolean ALL_VIDEO = false;
    public boolean ALL_MUSIC = false;
    public boolean ALL_FILES = false;
    /**
     * Static, so every instance exposes the same count stream; postSelectCount writes it with
     * postValue, while clearAll writes it with setValue.
     */
    private static final MutableLiveData<Integer> mSelectInfoCountLiveData = new MutableLiveData<>();
    /**
     * Selections per category, keyed by FileUpBean.getPath(). A path appears at most once per map,
     * and adding the same path again replaces the stored bean.
     */
    public static final ConcurrentHashMap<String, FileUpBean> mSelectPictureList = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, FileUpBean> mSelectVideoList = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, FileUpBean> mSelectMusicList = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, FileUpBean> mSelectFilesList = new ConcurrentHashMap<>();
    /**
     * Set by setFolderId, which also drops every selection.
     */
    public String mFolderId = "";


    /**
     * Receives the result of every request method: a ContentInfo with code 0 on success, null when
     * onError fires, null for a non-zero code in requestStaffFileData, and a ContentInfo(-2)
     * carrying the requested path for a non-zero code in the office and share requests.
     */
    public MutableLiveData<ContentInfo> fileListLiveData = new MutableLiveData<>();
    public MutableLiveData<ContentInfo> newFile = new MutableLiveData<>();

    public HomeViewModel() {
    }

    /**
     * 手动更新所选文件数量
     */
    public void postSelectCount() {
        // Sums the entries of all four maps; for example, 3 pictures and 2 files give 5. With
        // postValue, observers get the value later on the main thread and may see only the last of
        // several quick posts.
        itemCount = mSelectPictureList.size() + mSelectVideoList.size() + mSelectMusicList.size() + mSelectFilesList.size();
        mSelectInfoCountLiveData.postValue(itemCount);
    }

    /**
     * Returns the count from the last postSelectCount or clearAll call.
     */
    public int getItemCount() {
        return itemCount;
    }

    public MutableLiveData<Integer> getSelectInfoCountLiveData() {
        return mSelectInfoCountLiveData;
    }

    /**
     * Copies every selected bean from all four maps into a new list: pictures first, then videos,
     * music and files. Within a map, the order is the map's iteration order, not selection order.
     */
    public ArrayList<FileUpBean> getSelectInfoListNotFiles() {
        ArrayList<FileUpBean> fileUpBeansList = new ArrayList<>();
        fileUpBeansList.addAll(mSelectPictureList.values());
        fileUpBeansList.addAll(mSelectVideoList.values());
        fileUpBeansList.addAll(mSelectMusicList.values());
        fileUpBeansList.addAll(mSelectFilesList.values());
        return fileUpBeansList;
    }

    // 0: pictures, 1: videos, 2: music, 3: files
    public List<FileUpBean> getSelectedFiles(int fileType) {
        List<FileUpBean> list = new ArrayList<FileUpBean>();
        switch (fileType) {
            case 0:
                list.addAll(mSelectPictureList.values());
                break;
            case 1:
                list.addAll(mSelectVideoList.values());
                break;
            case 2:
                list.addAll(mSelectMusicList.values());
                break;
            case 3:
                list.addAll(mSelectFilesList.values());
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Adds each bean through add, which skips null beans and keys by path, then posts the count
     * once for the whole batch rather than once per item.
     */
    public void addSelectInfos(List<FileUpBean> fileUpBeans, int type) {
        for (int i = 0; i < fileUpBeans.size(); i++) {
            add(fileUpBeans.get(i), type);
        }
        postSelectCount();
    }

    /**
     * Clears one whole category. An unknown type clears nothing, yet the count is still posted.
     */
    public void removeForType(int type) {
        switch (type) {
            case TYPE_IMAGE:
                mSelectPictureList.clear();
                break;
            case TYPE_VIDEO:
                mSelectVideoList.clear();
                break;
            case TYPE_MUSIC:
                mSelectMusicList.clear();
                break;
            case TYPE_FILES:
                mSelectFilesList.clear();
                break;
        }
        postSelectCount();
    }

    /**
     * Removes each bean by its path, then posts the count once for the batch.
     */
    public void removeSelectInfos(List<FileUpBean> fileUpBeans, int type) {
        for (int i = 0; i < fileUpBeans.size(); i++) {
            remove(fileUpBeans.get(i), type);
        }
        postSelectCount();
    }

    /**
     * The count is posted even when fileUpBean is null, so observers get a refresh with an
     * unchanged total.
     */
    public void addSelectInfo(FileUpBean fileUpBean, int type) {
        if (fileUpBean != null) {
            add(fileUpBean, type);
        }
        postSelectCount();
    }

    public void removeSelectInfo(FileUpBean fileUpBean, int type) {
        if (fileUpBean != null) {
            remove(fileUpBean, type);
        }
        postSelectCount();
    }

    private FileUpBean getInfoForType(Map<String, FileUpBean> map, String key) {
        return map.get(key);
    }

    private FileUpBean getInfo(Map<Long, FileUpBean> map, Long key) {
        return map.get(key);
    }

    /**
     * Looks up the bean stored under the same path in the map for type, which may be a different
     * instance from the argument. Returns null when the path is not selected, when the argument is
     * null, or when type is not one of the four selection types.
     */
    public FileUpBean getInfoForType(FileUpBean fileUpBean, int type) {
        if (fileUpBean == null) {
            return null;
        }
        if (type == TYPE_IMAGE) {
            return getInfoForType(mSelectPictureList, fileUpBean.getPath());
        } else if (type == TYPE_VIDEO) {
            return getInfoForType(mSelectVideoList, fileUpBean.getPath());
        } else if (type == TYPE_MUSIC) {
            return getInfoForType(mSelectMusicList, fileUpBean.getPath());
        } else if (type == TYPE_FILES) {
            return getInfoForType(mSelectFilesList, fileUpBean.getPath());
        } else {
            return null;
        }
    }

    /**
     * Returns the live key view of the chosen map rather than a copy, so later selection changes
     * show through it, and removing a key from it removes that entry from the map. An unknown type
     * yields null.
     */
    public Set<String> getKeys(int type) {
        Set<String> set = null;
        switch (type) {
            case TYPE_IMAGE:
                set = mSelectPictureList.keySet();
                break;
            case TYPE_VIDEO:
                set = mSelectVideoList.keySet();
                break;
            case TYPE_MUSIC:
                set = mSelectMusicList.keySet();
                break;
            case TYPE_FILES:
                set = mSelectFilesList.keySet();
                break;
        }
        return set;
    }

    private void addListMap(ConcurrentHashMap<Long, FileUpBean> map, long key, FileUpBean value) {
        if (map.containsKey(key)) {
            map.replace(key, value);
        } else {
            map.put(key, value);
        }
    }

    /**
     * Both branches end with key mapped to value, so reselecting a path swaps in the new bean.
     */
    private void addListMap(ConcurrentHashMap<String, FileUpBean> map, String key, FileUpBean value) {
        if (map.containsKey(key)) {
            map.replace(key, value);
        } else {
            map.put(key, value);
        }
    }

    /**
     * Does not post the count; the public callers do that after their loop. Unknown types are
     * ignored.
     */
    private void add(FileUpBean fileUpBean, int type) {
        if (fileUpBean == null) {
            return;
        }
        String key = fileUpBean.getPath();
        switch (type) {
            case TYPE_IMAGE:
                addListMap(mSelectPictureList, key, fileUpBean);
                break;
            case TYPE_VIDEO:
                addListMap(mSelectVideoList, key, fileUpBean);
                break;
            case TYPE_MUSIC:
                addListMap(mSelectMusicList, key, fileUpBean);
                break;
            case TYPE_FILES:
                addListMap(mSelectFilesList, key, fileUpBean);
                break;
            default:
                break;
        }
    }

    /**
     * Matches by path only, so any bean with the same path deselects the stored one.
     */
    private void remove(FileUpBean fileUpBean, int type) {
        if (fileUpBean == null) {
            return;
        }
        switch (type) {
            case TYPE_IMAGE:
                mSelectPictureList.remove(fileUpBean.getPath());
                break;
            case TYPE_VIDEO:
                mSelectVideoList.remove(fileUpBean.getPath());
                break;
            case TYPE_MUSIC:
                mSelectMusicList.remove(fileUpBean.getPath());
                break;
            case TYPE_FILES:
                mSelectFilesList.remove(fileUpBean.getPath());
                break;
            default:
                break;
        }
    }

    /**
     * setValue requires the main thread, so clearAll and setFolderId must run there. The count
     * observers and the "clearAllLiveData" bus are notified at once. The static itemCount is
     * reset to 0 here.
     */
    public void clearAll() {
        mSelectPictureList.clear();
        mSelectVideoList.clear();
        mSelectMusicList.clear();
        mSelectFilesList.clear();

        // Reset directly because this path writes the LiveData itself instead of going through
        // postSelectCount.
        itemCount = 0;
        mSelectInfoCountLiveData.setValue(0);
        LiveDataBus.get().with("clearAllLiveData", Boolean.class).setValue(true);

    }

    /**
     * 选中后刷新
     */
    public void refreshListItem(ArrayList<FileUpBean> list) {
        // Marks each bean in the list whose path is in the files selection as checked. Only the
        // files map is consulted, and unselected beans are never unchecked. Example: a list with
        // paths a, b and c against a files selection of {b} sets only b checked.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Nothing selected means nothing to mark, so the loop is skipped.
        if (mSelectFilesList == null || mSelectFilesList.isEmpty()) {
            return;
        }
        int len = list.size();
        Set<String> keySet = getKeys(TYPE_FILES);
        for (int i = 0; i < len; i++) {
            FileUpBean fileUpBean = list.get(i);
            if (fileUpBean == null) {
                continue;
            }
            if (keySet.contains(fileUpBean.getPath())) {
                fileUpBean.setCheck(true);
            }
        }
    }

    /**
     * Linear scan of the selected files for an exact path match; returns the first stored bean
     * found, or null. A null or empty path returns null without scanning.
     */
    public FileUpBean getFileSelectedInfoChecked(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileUpBean result = null;
        synchronized (URI_LOCK) {

            Collection<FileUpBean> collection = mSelectFilesList.values();

            for (FileUpBean value : collection) {
                if (value != null && !TextUtils.isEmpty(value.getPath()) && value instanceof FileUpBean) {
                    if (((FileUpBean) value).getPath().equals(path)) {
                        return (FileUpBean) value;
                    }
                }
            }

        }
        return result;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }


    /**
     * Switching folder drops the selections in all four maps, not only the files map, and pushes a
     * count of 0.
     */
    public void setFolderId(String folderId) {
        this.mFolderId = folderId;
        clearAll();
    }

    /**
     * currentPosition starts at 0, which equals TYPE_HISTORY_RECEIVE, so this is true until
     * another position is set.
     */
    public boolean isHistoryPage() {
        return currentPosition == TYPE_HISTORY_RECEIVE;
    }

    /**
     * True when no count has been set yet or the last one is 0. getValue can lag a pending
     * postValue, so right after a selection change it may still report the old count.
     */
    public boolean canBack() {
        return mSelectInfoCountLiveData.getValue() == null || mSelectInfoCountLiveData.getValue() == 0;
    }

    /**
     * Sends the ParamUtils.folderParam query to the getStaffFileList endpoint; the JSON body maps
     * directly onto ContentInfo.
     */
    public void requestStaffFileData(String path, String offset, String limit) {
        Map<String, String> params = ParamUtils.folderParam(path, offset, limit);
        OkHttpUtils okhttp = OkHttpUtils.getInstance();
        okhttp.get(MyApplication.mContext, UrlUtil.getUrl("getStaffFileList"), params, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                Gson gson = new Gson();
                ContentInfo contentInfo = gson.fromJson(response.toString(), ContentInfo.class);
                // Code 0 publishes the parsed ContentInfo as is; any other code shows the mapped
                // error text as a toast and publishes null.
                if (contentInfo != null && contentInfo.getCode() == 0) {
                    fileListLiveData.setValue(contentInfo);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(contentInfo.getCode()));
                    fileListLiveData.setValue(null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                fileListLiveData.setValue(null);
            }
        });
    }

    /**
     * Picks the endpoint from the path. An empty path lists the business share roots. A path with
     * more than two '/'-separated parts queries a department share and adds department_id and
     * share_staff_id. Other paths list business share files. Example: "/biz" splits to ["", "biz"]
     * (2 parts) and uses getBusinessShareFiles; "/biz/dept" splits to ["", "biz", "dept"] and uses
     * getDepartmentShareFiles.
     */
    public void requestOfficeFileData(String path, String offset, String limit, int department_id, int staff_id) {

        Map<String, String> params = ParamUtils.folderParam(path, offset, limit);
        OkHttpUtils okhttp = OkHttpUtils.getInstance();
        String url = "getBusinessShareList";
        if (!TextUtils.isEmpty(path)) {
            String[] array = path.split("/");
            if (array.length > 2) {
                url = "getDepartmentShareFiles";
                params.put("department_id", String.valueOf(department_id));
                params.put("share_staff_id", String.valueOf(staff_id));
            } else {
                url = "getBusinessShareFiles";
            }
        }

        okhttp.get(MyApplication.mContext, UrlUtil.getUrl(url), params, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // An empty path means the root response, parsed as BusinessShareBean and turned
                // into a single folder entry; otherwise the body is parsed as BusinessTwoBean. A
                // non-zero code yields ContentInfo(-2) carrying the requested path.
                if (TextUtils.isEmpty(path)) {
                    Gson gson = new Gson();
                    BusinessShareBean businessShareBean = gson.fromJson(response.toString(), BusinessShareBean.class);
                    if (businessShareBean.getCode() == 0) {
                        ContentInfo contentInfo = getFileListInfo(businessShareBean);
                        fileListLiveData.setValue(contentInfo);
                    } else {
                        ContentInfo contentInfo = new ContentInfo(-2);
                        contentInfo.setPath(path);
                        fileListLiveData.setValue(contentInfo);
                    }

                } else {
                    Gson gson = new Gson();
                    BusinessTwoBean businessTwoBean = gson.fromJson(response.toString(), BusinessTwoBean.class);
                    if (businessTwoBean.getCode() == 0) {
                        ContentInfo contentInfo = getFileListInfo(businessTwoBean);
                        // Only the folder branch stamps the path on a successful result; the root
                        // branch leaves it unset.
                        contentInfo.setPath(path);
                        fileListLiveData.setValue(contentInfo);
                    } else {
                        ContentInfo contentInfo = new ContentInfo(-2);
                        contentInfo.setPath(path);
                        fileListLiveData.setValue(contentInfo);
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                fileListLiveData.setValue(null);
            }
        });
    }

    /**
     * An empty path lists the staff share roots from getStaffShareList; any other path lists that
     * folder through getStaffFileList, whose body is parsed straight into ContentInfo.
     */
    public void requestShareFileData(String path, String offset, String limit) {
        Map<String, String> params = ParamUtils.folderParam(path, offset, limit);

        OkHttpUtils okhttp = OkHttpUtils.getInstance();
        String url = "getStaffShareList";
        if (!TextUtils.isEmpty(path)) {
            url = "getStaffFileList";
        }

        okhttp.get(MyApplication.mContext, UrlUtil.getUrl(url), params, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (TextUtils.isEmpty(path)) {
                    Gson gson = new Gson();
                    StaffShareListBean staffShareListBean = gson.fromJson(response.toString(), StaffShareListBean.class);
                    if (staffShareListBean != null && staffShareListBean.getCode() == 0) {
                        ContentInfo contentInfo = getFileListInfo(staffShareListBean);
                        contentInfo.setPath(path);
                        fileListLiveData.setValue(contentInfo);
                    } else {
                        ContentInfo contentInfo = new ContentInfo(-2);
                        contentInfo.setPath(path);
                        fileListLiveData.setValue(contentInfo);

                    }

                } else {
                    Gson gson = new Gson();
                    ContentInfo contentInfo = gson.fromJson(response.toString(), ContentInfo.class);
                    // Unlike requestStaffFileData, a non-zero code here publishes ContentInfo(-2)
                    // with the path instead of null, and shows no toast.
                    if (contentInfo.getCode() == 0) {
                        fileListLiveData.setValue(contentInfo);
                    } else {
                        ContentInfo contentInfo2 = new ContentInfo(-2);
                        contentInfo2.setPath(path);
                        fileListLiveData.setValue(contentInfo2);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                fileListLiveData.setValue(null);
            }
        });
    }


    /**
     * Builds a one-entry listing from the business share folder: a directory named business_dir,
     * whose path and file_path are that name prefixed with '/'. Example: business_dir "sales"
     * yields an entry named "sales" at "/sales". Requesting "/sales" back through
     * requestOfficeFileData then gives two split parts and uses getBusinessShareFiles.
     */
    public static ContentInfo getFileListInfo(BusinessShareBean businessShareBean) {
        ContentInfo contentInfo = new ContentInfo(0);
        List<ContentInfo> contents = new ArrayList<ContentInfo>();
        ContentInfo entry = new ContentInfo();
        entry.setCreate_time(businessShareBean.getBusiness_share_folder().getCreate_time());
        entry.setUpdate_time(businessShareBean.getBusiness_share_folder().getUpdate_time());
        entry.setFile_name(businessShareBean.getBusiness_share_folder().getBusiness_dir());
        entry.setFile_path("/" + businessShareBean.getBusiness_share_folder().getBusiness_dir());
        entry.setPath("/" + businessShareBean.getBusiness_share_folder().getBusiness_dir());
        entry.setIs_dir(true);
        contents.add(entry);
        contentInfo.setContents(contents);
        return contentInfo;
    }

    /**
     * Copies each file DTO into its own entry. The file path serves as name, path and file_path,
     * and the bean's owner_id is set on every entry. An empty contents list returns a code-0
     * result without calling setContents.
     */
    public static ContentInfo getFileListInfo(BusinessTwoBean businessTwoBean) {
        ContentInfo contentInfo = new ContentInfo(0);
        List<ContentInfo> contents = new ArrayList<ContentInfo>();

        List<BusinessTwoBean.ContentsDTO> contentsDTOS = businessTwoBean.getContents();
        if (contentsDTOS.size() == 0) {
            return contentInfo;
        }
        for (BusinessTwoBean.ContentsDTO contentsDTO : contentsDTOS) {
            ContentInfo entry = new ContentInfo();
            entry.setOwner_id(businessTwoBean.getOwner_id());
            entry.setFile_id(contentsDTO.getFile().getFile_id());
            entry.setFile_name(contentsDTO.getFile().getPath());
            entry.setPath(contentsDTO.getFile().getPath());
            entry.setFile_path(contentsDTO.getFile().getPath());
            entry.setBytes(contentsDTO.getFile().getBytes());
            entry.setIs_dir(contentsDTO.getFile().isIs_dir());
            entry.setCreate_time(contentsDTO.getFile().getCreate_time());
            entry.setUpdate_time(contentsDTO.getFile().getUpdate_time());
            entry.setShare_id(contentsDTO.getFile().getShare_id());
            entry.setSimpleHash(contentsDTO.getFile().getSimpleHash());
            entry.setHash(contentsDTO.getFile().getHash());
            entry.setModified(contentsDTO.getFile().getModified());
            entry.setSize(contentsDTO.getFile().getSize());
            entry.setThumb_exists(contentsDTO.getFile().isThumb_exists());
            entry.setThumb_upload(contentsDTO.getFile().isThumb_upload());
            entry.setIs_deleted(contentsDTO.getFile().isIs_deleted());
            entry.setIs_link(contentsDTO.getFile().isIs_link());
            entry.setStatus(contentsDTO.getFile().getStatus());
            entry.setMime_type(contentsDTO.getFile().getMime_type());
            // Prefers the file's own share_staff_id and falls back to the entry-level id (cast to
            // int) only when the file's id is not positive. Both at 0 or below leaves it unset.
            // Example: file 0 with entry 12 gives 12; file 7 with entry 12 gives 7.
            if (contentsDTO.getFile().getShare_staff_id() > 0) {
                entry.setShare_staff_id(contentsDTO.getFile().getShare_staff_id());
            } else {
                if (contentsDTO.getShare_staff_id() > 0) {
                    entry.setShare_staff_id((int) contentsDTO.getShare_staff_id());
                }
            }
            entry.setDepartment_id(contentsDTO.getDepartment_id());
            contents.add(entry);
        }
        contentInfo.setContents(contents);
        return contentInfo;
    }

    /**
     * Adds one entry per staff share; a share without a file still adds an empty ContentInfo, so
     * the entry count equals the share count. An empty share list returns a code-0 result without
     * calling setContents.
     */
    public static ContentInfo getFileListInfo(StaffShareListBean staffShareListBean) {
        ContentInfo contentInfo = new ContentInfo(0);
        List<ContentInfo> contents = new ArrayList<ContentInfo>();
        List<StaffShareListBean.StaffSharesDTO> staffSharesDTOList = staffShareListBean.getStaff_shares();
        if (staffSharesDTOList.size() == 0) {
            return contentInfo;
        }
        for (StaffShareListBean.StaffSharesDTO staffSharesDTO : staffSharesDTOList) {
            ContentInfo entry = new ContentInfo();
            if (staffSharesDTO.getFile() != null) {
                StaffShareListBean.StaffSharesDTO.FileDTO fileDTO = staffSharesDTO.getFile();
                entry.setPath(fileDTO.getPath());
                entry.setFile_path(fileDTO.getPath());
                entry.setBytes(fileDTO.getBytes());
                entry.setIs_dir(fileDTO.isIs_dir());
                entry.setCreate_time(fileDTO.getCreate_time());
                entry.setUpdate_time(fileDTO.getUpdate_time());
                // share_id takes the staff_id of the first recipient, so share_to_staffs must hold
                // at least one element; share_staff_id below takes the sharer's id.
                entry.setShare_id(staffSharesDTO.getShare_to_staffs().get(0).getStaff_id());
                entry.setSimpleHash(fileDTO.getSimpleHash());
                entry.setHash(fileDTO.getHash());
                entry.setModified(fileDTO.getModified());
                entry.setSize(fileDTO.getSize());
                entry.setThumb_exists(fileDTO.isThumb_exists());
                entry.setThumb_upload(fileDTO.isThumb_upload());
                entry.setIs_deleted(fileDTO.isIs_deleted());
                entry.setIs_link(fileDTO.isIs_link());
                entry.setStatus(fileDTO.getStatus());
                entry.setMime_type(fileDTO.getMime_type());
                entry.setFile_id(fileDTO.getFile_id());
                entry.setShare_staff_id(staffSharesDTO.getShare_staff_id());
                entry.setIs_shared(fileDTO.isIs_shared());
            }
            contents.add(entry);
        }
        contentInfo.setContents(contents);
        return contentInfo;
    }
}
