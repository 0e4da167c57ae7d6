/*
 * Holds per-staff share permissions for files and converts them between the integer codes 1, 2 and
 * 4 and the letters "r", "w" and "a". getShareFileRelation fills the perm map from the server,
 * setPermByType edits it one permission type at a time, getPermByType and getPerm read it, and
 * share2OtherStaffInBatch serializes it into a staffs and files request body. Null values are
 * skipped by every method that reads perm, and 0 is what removePermByType leaves behind.
 */
package com.cyretix.enbox.sharing.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.StaffShareListBean;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.bean.DepartmentBean;
import com.cyretix.enbox.model.AppBaseModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionSettingModel extends AppBaseModel {
    public static final int PERM_READ = 1;
    public static final int PERM_UPLOAD = 2;
    public static final int PERM_WRITE = 4;
    /**
     * 通过前端的权限转换数组的下标得到RAVE权限
     */
    String[] PERM_STR = new String[]{"", "r", "w", "", "a"};
    /**
     * 通过RAVE权限字符得到前端的整形，便于计算与转换
     */
    private Map<String, Integer> PERM_INT = new HashMap<>();
    /**
     * 权限数组，整形权限
     * 通过maps表示每个用户的权限
     */
    private Map<Integer, Integer> perm;

    /**
     * Fills PERM_INT as the inverse of PERM_STR for the three codes and starts with an empty perm
     * map.
     */
    public PermissionSettingModel() {
        super();
        PERM_INT.put("r", PERM_READ);
        PERM_INT.put("w", PERM_UPLOAD);
        PERM_INT.put("a", PERM_WRITE);
        perm = new HashMap<>();
    }

    public void share2OtherStaffInBatch(List<ContentInfo> files, RxSubscriber<BaseResponse> rxSubscriber) {
        Map<String, String> param = ApiUtils.getTokenParam();
        JsonArray staffs = new JsonArray();
        JsonObject jsonObject = new JsonObject();

        try {
            // Each non-null entry becomes one staffs element, and an entry reset to 0 is still
            // sent, with the string at index 0 of PERM_STR.
            for (Map.Entry<Integer, Integer> entry : perm.entrySet()) {
                // entry: <staff_id, perm>
                if (entry.getValue() == null)
                    continue;

                JsonObject element = new JsonObject();
                element.addProperty("staff_id", entry.getKey());
                element.addProperty("staff_auth", PERM_STR[entry.getValue()]);

                staffs.add(element);
            }
            jsonObject.add("staffs", staffs);
            JsonArray fileJson = new JsonArray();
            //存储选择的文件信息
            for (ContentInfo e : files) {
                JsonObject sharedFile = new JsonObject();
                //文件路径
                sharedFile.addProperty("path", e.getPath());
                //文件路径
                sharedFile.addProperty("description", e.getPath());
                fileJson.add(sharedFile);
            }
            jsonObject.add("files", fileJson);
        } catch (JsonSyntaxException e) {
            LogUtils.loge(e, " share2OtherStaff map to json error ");
        }
        // The request is sent even if building the JSON threw, in which case jsonObject holds only
        // what was added before the exception.
        mRxManager.addSubscribe(mService.share2OtherStaffInBatch(param, jsonObject).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(rxSubscriber));
    }

    /**
     * Builds a new map, so changes to it don't reach perm; for example perm {5=1, 6=2, 7=null}
     * with permType 1 gives {5=1}.
     */
    public Map<Integer, Integer> getPermByType(int permType) {
        Map<Integer, Integer> permUsers = new HashMap<>();
        for (Map.Entry<Integer, Integer> e : perm.entrySet()) {
            if (e.getValue() != null && e.getValue() == permType)
                permUsers.put(e.getKey(), e.getValue());
        }
        return permUsers;
    }

    /**
     * Replaces the holders of one permission type with the selected staff: earlier holders are set
     * to 0 first, then each selected staff is put with permType, overwriting any other type they
     * held. Unselected staff are left as they were.
     */
    public void setPermByType(Map<Integer, DepartmentBean.StaffsDTO> staffs, int permType) {
        removePermByType(permType);
        for (DepartmentBean.StaffsDTO e : staffs.values()) {
            if (e.isSelect()) {
                perm.put(e.getStaff_id(), permType);
            }
        }
    }

    private void removePermByType(int permType) {
        // Only values of existing keys are replaced, which is not a structural change to the
        // HashMap, so putting while iterating does not throw ConcurrentModificationException.
        for (Map.Entry<Integer, Integer> e : perm.entrySet()) {
            if (e.getValue() == null || e.getValue() != permType)
                continue;
            perm.put(e.getKey(), 0);
        }
    }

    /**
     * 获取当前文件对应的分享关系,有RXBUS 发送刷新时间
     */
    public void getShareFileRelation(String path, Context context) {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("path", path);
        mRxManager.addSubscribe(mService.getShareFileRelation(param).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<ShareFileRelationBean>(context) {
            @Override
            protected void _onNext(ShareFileRelationBean shareFileRelationBean) {
                // Only a code of 0 updates perm, and entries for staff missing from the response
                // keep their values. An auth letter not in PERM_INT stores null, which later
                // readers skip.
                if (shareFileRelationBean.getCode() == 0) {
                    for (StaffShareListBean.StaffSharesDTO.ShareToStaffsDTO e : shareFileRelationBean.getStaffs()) {
                        if (!TextUtils.isEmpty(e.getStaff_auth())) {
                            perm.put(e.getStaff_id(), PERM_INT.get(e.getStaff_auth()));
                        }
                    }
                    // Posted after perm is filled so listeners on mRxManager see the new
                    // permissions.
                    mRxManager.post("switch_member_perm", "");
                }
            }

            @Override
            protected void _onError(String message) {
            }
        }));
    }

    /**
     * Returns the live map, so changes made by callers affect what is later shared.
     */
    public Map<Integer, Integer> getPerm() {
        return perm;
    }


}
