/*
 * Lets the user pick staff members department by department and hands the result back through the
 * RxManager event bus. The department list loads from the view model into DepartmentAdapter, and
 * each staff object is also indexed by staff id in mStaffPerm, preselected from the originSelect
 * map that the ARouter-generated injector fills from intent extras. Toggling a department, the
 * title-bar select-all or a member inside DeptMemberDialog changes the select flag on those staff
 * objects, and updateConfirmBtn recounts them; the confirm button posts mStaffPerm under
 * switch_member_perm and closes the screen.
 */
package com.cyretix.enbox.sharing;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.bean.DepartmentBean;
import com.cyretix.enbox.databinding.ActivityDepartmentBinding;
import com.cyretix.enbox.sharing.adapter.DepartmentAdapter;
import com.cyretix.enbox.sharing.model.DepartmentViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_DEPARTMENT)
public class DepartmentActivity extends Hilt_DepartmentActivity<ActivityDepartmentBinding, DepartmentViewModel> {

    private DepartmentAdapter departmentAdapter;
    String title;
    int permType;
    /**
     * Keyed by staff id, so a staff member listed in several departments counts once, and
     * whichever department put its object last is the one held here.
     */
    Map<Integer, DepartmentBean.StaffsDTO> mStaffPerm = new HashMap<>();
    HashMap<Integer, Integer> originSelect;
    /**
     * Event name DeptMemberDialog posts its member map under; initView subscribes to it.
     */
    public static final String DEPT_MEMBER = "dept_member";

    @Override
    public void initView() {
        // The select-all action on the right of the title bar is only labelled, made clickable and
        // coloured when a title was passed in.
        if (!TextUtils.isEmpty(title)) {
            mViewBinder.include.tvTitle.setText(title);
            mViewBinder.include.tvRight.setText("全选");
            mViewBinder.include.tvRight.setClickable(true);
            mViewBinder.include.tvRight.setTextColor(getResources().getColor(R.color.teal_701));
        }
        departmentAdapter = new DepartmentAdapter(R.layout.adapter_department);
        mViewBinder.rlList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mViewBinder.rlList.setAdapter(departmentAdapter);
        // Must run after the adapter is created, since it attaches click listeners to it.
        initListener();
        mModel.getDepartmentList(new RxSubscriber<DepartmentBean>(mContext) {
            @Override
            protected void _onNext(DepartmentBean departmentBean) {
                if (departmentBean != null && departmentBean.getCode() == 0) {
                    departmentAdapter.setNewData(departmentBean.getDepartments());
                    // Uses the same department list just handed to the adapter, so the staff
                    // objects in the map are the instances the rows display, and toggling one
                    // updates both.
                    initStaffPerm(departmentBean.getDepartments());
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(departmentBean.getCode()));
                }
            }

            @Override
            protected void _onError(String message) {

            }
        });
        // The dialog posts its own map of one department's staff; only the select flag is copied
        // onto entries already known here, and staff ids missing from mStaffPerm are ignored.
        mRxManager.on(DEPT_MEMBER, o -> {
            if (o instanceof HashMap) {
                for (DepartmentBean.StaffsDTO staff : ((HashMap<Integer, DepartmentBean.StaffsDTO>)o).values()) {
                    DepartmentBean.StaffsDTO staffDto = mStaffPerm.get(staff.getStaff_id());
                    if (staffDto != null) {
                        staffDto.setSelect(staff.isSelect());
                    }
                }
                departmentAdapter.notifyDataSetChanged();
                updateConfirmBtn();
            }
        });
    }

    private void initStaffPerm(List<DepartmentBean.DepartmentsDTO> departments) {
        for (DepartmentBean.DepartmentsDTO dto : departments) {
            for (DepartmentBean.StaffsDTO staffsDTO : dto.getStaffs()) {
                // A staff member starts selected exactly when its id is a key in originSelect; the
                // map's values are not read.
                staffsDTO.setSelect(originSelect.containsKey(staffsDTO.getStaff_id()));
                mStaffPerm.put(staffsDTO.getStaff_id(), staffsDTO);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (departmentAdapter != null) {
            departmentAdapter.notifyDataSetChanged();
        }
        updateConfirmBtn();
    }

    /**
     * Counts selected entries in mStaffPerm; for example three selected staff give the
     * member_select_ok text formatted with 3, while zero falls back to the plain dialog_ok label.
     * The count is also returned.
     */
    private int updateConfirmBtn() {
        int select = 0;
        for (DepartmentBean.StaffsDTO staff:mStaffPerm.values()) {
            if (staff.isSelect()) {
                select ++;
            }
        }
        String btnText;
        if (select > 0) {
            btnText = getString(R.string.member_select_ok, select);
        } else {
            btnText = getString(R.string.dialog_ok);
        }
        mViewBinder.determineBt.setText(btnText);
        return select;
    }

    private void initListener() {
        mViewBinder.include.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewBinder.include.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LUtil.d("onClick >> " + mViewBinder.include.tvRight.getText().toString());
                // The label's current text is the toggle state: the select-all text selects every
                // department, and any other text clears them all.
                if (mViewBinder.include.tvRight.getText().toString().equals("全选")) {
                    mViewBinder.include.tvRight.setText("取消全选");
                    isSelect(true);
                } else {
                    mViewBinder.include.tvRight.setText("全选");
                    isSelect(false);
                }
                updateConfirmBtn();
            }
        });
        mViewBinder.determineBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxManager.post("switch_member_perm", mStaffPerm);
                finish();
            }
        });
        departmentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_select) {
                    DepartmentBean.DepartmentsDTO departmentsDTO = departmentAdapter.getData().get(position);
                    departmentsDTO.setSelect(!departmentsDTO.isSelect());
                    // Flipping the department flag and then calling batchSwitch forces every staff
                    // member in it to match, e.g. a department with one of three members selected
                    // and an unselected flag ends with all three selected.
                    batchSwitch(departmentsDTO);
                    departmentAdapter.notifyItemChanged(position);
                }
                updateConfirmBtn();
            }
        });
        departmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DepartmentBean.DepartmentsDTO departmentsDTO = departmentAdapter.getData().get(position);
                // Opens the member picker for this department at 90 percent size; its confirmed
                // choices come back through the DEPT_MEMBER event.
                new DeptMemberDialog(DepartmentActivity.this, .9f, departmentsDTO, 2).show();
            }
        });
    }

    private void isSelect(boolean isSelect) {
        List<DepartmentBean.DepartmentsDTO> departmentsDTOS = departmentAdapter.getData();
        // With no departments loaded nothing is changed or redrawn.
        if (departmentsDTOS.size() > 0) {
            for (DepartmentBean.DepartmentsDTO departmentsDTO : departmentsDTOS) {
                departmentsDTO.setSelect(isSelect);
                batchSwitch(departmentsDTO);
            }
            departmentAdapter.notifyDataSetChanged();
        }
    }

    private void batchSwitch(DepartmentBean.DepartmentsDTO departmentsDTO) {
        for (DepartmentBean.StaffsDTO staff : departmentsDTO.getStaffs()) {
            staff.setSelect(departmentsDTO.isSelect());
            // Re-puts each staff member so the map holds the object that was just changed.
            mStaffPerm.put(staff.getStaff_id(), staff);
        }
    }
}
