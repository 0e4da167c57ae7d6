/*
 * Lets the user pick staff for three permission levels and then shares the files with all of them.
 * Each row's click records which level is being picked, then opens the department picker with a
 * copy of that level's current choices. The picker's reply comes back on the "switch_member_perm"
 * bus and is stored by the model under the recorded level. The model also loads the share relation
 * that already exists for the path, so that an edit starts from the current picks. After every
 * change the three counts are redrawn from the model.
 */
package com.cyretix.enbox.sharing;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.bean.DepartmentBean;
import com.cyretix.enbox.constant.RouterConst;
import com.cyretix.enbox.databinding.ActivityPermissionSettingBinding;
import com.cyretix.enbox.sharing.model.PermissionSettingModel;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares the files the file list hands over ("files", and "sharePath" when sharing from My files;
 * "isEdit" when changing a share from My shares) with other staff: each permission row opens
 * DepartmentActivity to pick the staff who get it, and the button sends the whole set.
 */
@Route(path = RouterConst.ACTIVITY_PERMISSION_SETTING)
@AndroidEntryPoint(SubBaseActivity.class)
public class PermissionSettingActivity extends Hilt_PermissionSettingActivity<ActivityPermissionSettingBinding, PermissionSettingModel> {

    /**
     * Never null after initView: a missing extra becomes an empty list.
     */
    ArrayList<ContentInfo> files;
    boolean isEdit;
    /**
     * The path to read the existing share relation from; when it is empty, the first file's path
     * is used instead.
     */
    String sharePath;
    /**
     * The permission whose row opened DepartmentActivity; its picks come back under
     * "switch_member_perm".
     */
    int permType;

    @Override
    public void initView() {
        // The extras are read before any listener is set, because later clicks and bus events
        // depend on files and isEdit.
        files = getIntent().getParcelableArrayListExtra("files");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        sharePath = getIntent().getStringExtra("sharePath");
        if (files == null) {
            files = new ArrayList<>();
        }
        mViewBinder.include.tvTitle.setText(isEdit ? R.string.share_edit_title : R.string.share_title);
        mViewBinder.include.ivBack.setOnClickListener(v -> finish());
        mViewBinder.include.tvRight.setText(R.string.share_perm_desc);
        mViewBinder.include.tvRight.setOnClickListener(v -> ARouter.getInstance().build(RouterConst.ACTIVITY_PERM_DESC).navigation(this));
        mViewBinder.rlSee.setOnClickListener(v -> pickStaff(PermissionSettingModel.PERM_READ, R.string.share_perm_see));
        mViewBinder.rlUpdate.setOnClickListener(v -> pickStaff(PermissionSettingModel.PERM_UPLOAD, R.string.share_perm_upload));
        mViewBinder.rlEdit.setOnClickListener(v -> pickStaff(PermissionSettingModel.PERM_WRITE, R.string.share_perm_edit));
        mViewBinder.determineBt.setOnClickListener(v -> save());
        // DepartmentActivity posts its staff map; the model posts "" once the current relation is read.
        mRxManager.on("switch_member_perm", o -> {
            if (o instanceof Map) {
                // Relies on permType set by pickStaff before the picker opened, so the map is
                // stored under the row the user tapped.
                mModel.setPermByType((Map<Integer, DepartmentBean.StaffsDTO>) o, permType);
            }
            showCounts();
        });
        showCounts();
        // sharePath wins; otherwise the first file's path is used. With no files and no sharePath,
        // no relation is read and all three counts stay as the model first reports them.
        String path = !TextUtils.isEmpty(sharePath) ? sharePath : files.isEmpty() ? null : files.get(0).getPath();
        if (path != null) {
            mModel.getShareFileRelation(path, mContext);
        }
    }

    private void pickStaff(int type, int title) {
        permType = type;
        ARouter.getInstance().build(RouterConst.ACTIVITY_DEPARTMENT)
                .withString("name", getString(title))
                .withInt("perm_type", type)
                .withSerializable("select_member", new HashMap<>(mModel.getPermByType(type)))
                .navigation(this);
    }

    private void showCounts() {
        showCount(mViewBinder.tvSeeAdd, PermissionSettingModel.PERM_READ);
        showCount(mViewBinder.tvSeeUpdate, PermissionSettingModel.PERM_UPLOAD);
        showCount(mViewBinder.tvSeeEdit, PermissionSettingModel.PERM_WRITE);
    }

    private void showCount(TextView view, int type) {
        // For example, two staff picked for reading shows share_staff_count filled with 2 on the
        // first row.
        view.setText(getString(R.string.share_staff_count, mModel.getPermByType(type).size()));
    }

    /**
     * A new share needs at least one staff member; an edited one may drop them all, which ends it.
     */
    private void save() {
        // The empty check applies only to a new share; an edit goes on to the request even with
        // all three levels empty.
        if (!isEdit && mModel.getPermByType(PermissionSettingModel.PERM_READ).isEmpty()
                && mModel.getPermByType(PermissionSettingModel.PERM_UPLOAD).isEmpty()
                && mModel.getPermByType(PermissionSettingModel.PERM_WRITE).isEmpty()) {
            ToastUtils.toast(getString(R.string.share_no_staff));
            return;
        }
        mModel.share2OtherStaffInBatch(files, new RxSubscriber<BaseResponse>(mContext) {
            @Override
            protected void _onNext(BaseResponse response) {
                // Only code 0 closes the screen; any other code shows its message from ErrorMsg
                // and keeps the picks, so the user can try again.
                if (response.getCode() == 0) {
                    ToastUtils.toast(getString(R.string.share_done));
                    finish();
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(response.getCode()));
                }
            }

            @Override
            protected void _onError(String message) {
            }
        });
    }
}
