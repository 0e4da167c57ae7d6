/*
 * Department management screen. initView builds the list adapter, routes its edit and delete row
 * callbacks to dialogs, and loads the list. Each create, rename or delete dialog ends in a
 * token-carrying API call. On code 0 that call reloads the whole list through getDeptList; any
 * other code shows an error toast mapped from the code. Every request is registered with
 * mRxManager and passes through RxUtil's scheduler transform.
 */
package com.cyretix.enbox.ui.dept;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.content.DialogInterface;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.databinding.ActDeptSettingBinding;
import com.cyretix.enbox.widget.EditDialog;

import java.util.Map;

@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_DEPT_SET)
public class DeptSettingActivity extends Hilt_DeptSettingActivity<ActDeptSettingBinding, BaseModel> {
    DeptAdapter adapter;

    @Override
    public void initView() {
        // The adapter is created without data; getDeptList fills it later through setNewData.
        adapter = new DeptAdapter(R.layout.item_dept);
        adapter.setCallback(new DeptCallback() {
            @Override
            public void editDept(Department dept) {
                showEditDlg(dept);
            }

            @Override
            public void deleteDept(Department dept) {
                showDeleteDlg(dept);
            }
        });
        mViewBinder.listDept.setAdapter(adapter);
        mViewBinder.listDept.setLayoutManager(new LinearLayoutManager(mContext));
        // The first load runs once the adapter and layout manager are attached, so the response
        // has a list to fill.
        getDeptList();

        mViewBinder.titleBack.setOnClickListener(v -> finish());

        mViewBinder.newDept.setOnClickListener(v -> {showCreateDlg();});
    }

    /**
     * Asks for confirmation before deleting. Only the negative button calls removeDepartment; the
     * positive button just closes the dialog.
     */
    private void showDeleteDlg(Department dept) {
        new CustomDialog.Builder(mContext)
                .setTitle("删除部门")
                .setMessage("删除部门后人员将分配至未分组,确定删除吗?")
                .setPositiveButton(R.string.FAMILY0070, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.FAMILY0069, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is closed first, then the request goes out with the department's id.
                removeDepartment(dept.id);
            }
        }).create().show();
    }

    /**
     * Loads every department, including the default one, in a single request and replaces the
     * adapter's data with the result.
     */
    public void getDeptList() {
        Map<String, String> deptParam = ApiUtils.getTokenParam();
        // is_get_default is sent as true, which lets the default department appear in the list;
        // the adapter renders it without edit or delete actions.
        deptParam.put("is_get_default", "true");
        // A limit of 10000 from offset 0 fetches everything as one page, which is why the reply
        // replaces the list instead of appending.
        deptParam.put("limit", "10000");
        deptParam.put("offset", "0");
        mRxManager.addSubscribe(mAPIService.getDepartments(deptParam)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<DeptResp>(mContext) {
            @Override
            protected void _onNext(DeptResp resp) {
                // Code 0 replaces the rows; any other code leaves the current rows in place and
                // shows the mapped error.
                if (resp.getCode() == 0) {
                    adapter.setNewData(resp.getDepartments());
                } else {
                    ToastUtil.showError(ErrorMsg.INSTANCE.getError(resp.getCode()));
                }
            }

            @Override
            protected void _onError(String message) {
            }
        }));
    }

    /**
     * Deletes by id. On code 0 it reloads the list before the success toast, so the removed row
     * disappears from the refreshed data.
     */
    public void removeDepartment(int id) {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("id", String.valueOf(id));
        mRxManager.addSubscribe(mAPIService.removeDepartment(param)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(mContext) {
            @Override
            protected void _onNext(BaseResponse resp) {
                if (resp.getCode() == 0) {
                    getDeptList();
                    ToastUtil.showShort("部门删除成功");
                }else {
                    ToastUtil.showError(ErrorMsg.INSTANCE.getError(resp.getCode()));
                }
            }

            @Override
            protected void _onError(String message) {
            }
        }));
    }

    /**
     * Opens an empty name dialog. Whatever text the user confirms is passed unchanged to
     * createDepartment.
     */
    private void showCreateDlg() {
        EditDialog dlg = new EditDialog(this, 0.8f);
        dlg.setHint("请输入部门名称").setOriginTxt("").setTitle("新建部门").setCallback(new EditDialog.EditCallback() {
            @Override
            public void ok(String content) {
                createDepartment(content);
            }
        });
        dlg.create();
        dlg.show();
    }

    /**
     * Same dialog as for creation, but pre-filled with the current name. The confirmed text and
     * the department's id are sent to modifyDepartment.
     */
    private void showEditDlg(Department dept) {
        EditDialog dlg = new EditDialog(this, 0.8f);
        dlg.setHint("请输入部门名称").setOriginTxt(dept.getName()).setTitle("编辑部门").setCallback(new EditDialog.EditCallback() {
            @Override
            public void ok(String content) {
                modifyDepartment(content, dept.id);
            }
        });
        dlg.create();
        dlg.show();
    }

    /**
     * Creates a department with the given name. The list is reloaded on code 0 so the new row
     * appears with its server-assigned id.
     */
    public void createDepartment(String name) {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("name", name);
        mRxManager.addSubscribe(mAPIService.createDepartment(param)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(mContext) {
            @Override
            protected void _onNext(BaseResponse resp) {
                if (resp.getCode() == 0) {
                    getDeptList();
                } else {
                    ToastUtil.showError(ErrorMsg.INSTANCE.getError(resp.getCode()));
                }
            }

            @Override
            protected void _onError(String message) {
            }
        }));
    }

    /**
     * Renames the department with this id, then reloads the list on code 0 so the row shows the
     * new name.
     */
    public void modifyDepartment(String name, int id) {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("name", name);
        param.put("id", String.valueOf(id));
        mRxManager.addSubscribe(mAPIService.modifyDepartment(param)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(mContext) {
            @Override
            protected void _onNext(BaseResponse resp) {
                if (resp.getCode() == 0) {
                    getDeptList();
                } else {
                    ToastUtil.showError(ErrorMsg.INSTANCE.getError(resp.getCode()));
                }
            }

            @Override
            protected void _onError(String message) {
            }
        }));
    }
}
