/*
 * Shows one department's staff in a percent-sized dialog so the user can tick members one by one
 * or all at once. Each staff object from the passed department is listed in
 * DepartmentMembersAdapter and indexed by staff id in mStaffPerm; each toggle flips the select
 * flag on that object and refreshes the confirm label through updateBtn. Confirming posts
 * mStaffPerm under DepartmentActivity.DEPT_MEMBER for the activity to merge, and the dialog's own
 * RxManager is unsubscribed when its window detaches.
 */
package com.cyretix.enbox.sharing;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.ui.dialog.BaseDialogPercent;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.baserx.RxManager;
import com.cyretix.enbox.bean.DepartmentBean;
import com.cyretix.enbox.sharing.adapter.DepartmentMembersAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptMemberDialog extends BaseDialogPercent {

    private DepartmentMembersAdapter departmentAdapter;
    private RecyclerView rlList;
    private TextView determineBt;
    Map<Integer, DepartmentBean.StaffsDTO> mStaffPerm = new HashMap<>();
    DepartmentBean.DepartmentsDTO departmentsDTO;
    int permType;
    public static final String STAFF_LIST = "staff_list";
    private TextView deptName;
    private TextView selectAll;
    private TextView cancel;
    /**
     * Created per dialog; here it only posts the confirmed selection and is unsubscribed in
     * onDetachedFromWindow.
     */
    private RxManager mRxManager;

    public DeptMemberDialog(Activity context, float percent, DepartmentBean.DepartmentsDTO departmentsDTO, int permType) {
        super(context, percent);
        this.departmentsDTO = departmentsDTO;
        this.permType = permType;
        mRxManager = new RxManager();
    }

    @Override
    public void initView(View rootView) {
        deptName = rootView.findViewById(R.id.dept_name);
        selectAll = rootView.findViewById(R.id.selectAll);
        rlList = rootView.findViewById(R.id.rl_list);
        determineBt = rootView.findViewById(R.id.determine_bt);
        cancel = rootView.findViewById(R.id.cancel);
        if (departmentsDTO != null) {
            deptName.setText(departmentsDTO.getDepartment_name());
        }
        selectAll.setText("全选");
        selectAll.setClickable(true);
        selectAll.setTextColor(getContext().getResources().getColor(R.color.color_blue_main));
        // Hides the select-all action when there is no department or it has no staff, since there
        // would be nothing to toggle.
        if (departmentsDTO == null || departmentsDTO.getStaffs().size() == 0) {
            selectAll.setVisibility(View.GONE);
        }

        departmentAdapter = new DepartmentMembersAdapter(R.layout.adapter_members);
        rlList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rlList.setAdapter(departmentAdapter);
        // When the staff list is empty the adapter shows this empty layout in place of rows.
        departmentAdapter.setEmptyView(R.layout.layout_empty_not_search_file1, rlList);
        departmentAdapter.bindToRecyclerView(rlList);
        if (departmentsDTO != null) {
            departmentAdapter.setNewData(departmentsDTO.getStaffs());
            initStaffPerm(departmentsDTO.getStaffs());
        }
        // Hands the activity this map, from which it reads each entry's select flag by staff id,
        // then closes.
        determineBt.setOnClickListener(view -> {
            mRxManager.post(DepartmentActivity.DEPT_MEMBER, mStaffPerm);
            dismiss();
        });
        initListener();
    }

    private void initStaffPerm(List<DepartmentBean.StaffsDTO> staffs) {
        for (DepartmentBean.StaffsDTO staff : staffs) {
            mStaffPerm.put(staff.getStaff_id(), staff);
        }
        updateBtn();
    }

    private void updateBtn() {
        if (departmentsDTO == null) {
            return;
        }
        int select = 0;
        // Counts from the department's staff list rather than mStaffPerm, so two list entries
        // sharing an id are both counted; two selected give member_select_ok formatted with 2,
        // none gives dialog_ok.
        for (DepartmentBean.StaffsDTO staff : departmentsDTO.getStaffs()) {
            if (staff.isSelect()) {
                select ++;
            }
        }
        if (select == 0) {
            determineBt.setText(R.string.dialog_ok);
        } else {
            determineBt.setText(getContext().getString(R.string.member_select_ok, select));
        }
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LUtil.d("onClick >> " + selectAll.getText().toString());
                // The label text doubles as the toggle state, mirroring the title-bar action in
                // DepartmentActivity.
                if (selectAll.getText().toString().equals("全选")) {
                    selectAll.setText("取消全选");
                    isSelect(true);
                } else {
                    selectAll.setText("全选");
                    isSelect(false);
                }
            }
        });
        departmentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_select) {
                    DepartmentBean.StaffsDTO staff = departmentAdapter.getData().get(position);
                    // Flips only the tapped member and refreshes just that row.
                    staff.setSelect(!staff.isSelect());
                    mStaffPerm.put(staff.getStaff_id(), staff);
                    departmentAdapter.notifyItemChanged(position);
                    updateBtn();
                }
            }
        });
    }

    private void isSelect(boolean isSelect) {
        List<DepartmentBean.StaffsDTO> staffs = departmentAdapter.getData();
        // With an empty list nothing is changed and the label is not recounted.
        if (staffs.size() > 0) {
            for (DepartmentBean.StaffsDTO staff : staffs) {
                staff.setSelect(isSelect);
                mStaffPerm.put(staff.getStaff_id(), staff);
            }
            updateBtn();
            departmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRxManager.unSubscribe();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_members;
    }
}
