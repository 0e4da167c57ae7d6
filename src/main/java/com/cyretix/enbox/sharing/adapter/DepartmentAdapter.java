/*
 * Binds each department row to its name, a selection icon and a "selected/total" staff count, and
 * routes clicks on the icon to the adapter's child-click listener; the icon has three states
 * worked out from the department's staff list.
 */
package com.cyretix.enbox.sharing.adapter;

import com.cyretix.enbox.R;
import com.cyretix.enbox.bean.DepartmentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DepartmentAdapter extends BaseQuickAdapter<DepartmentBean.DepartmentsDTO, BaseViewHolder> {

    public DepartmentAdapter(int resourceId) {
        super(resourceId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentBean.DepartmentsDTO item) {
        helper.addOnClickListener(R.id.iv_select);
        helper.setText(R.id.department_name, item.getDepartment_name());
        int selectCount = selectCount(item.getStaffs());
        int totalCount = item.getStaffs().size();
        // The full icon needs every staff member selected and a non-empty list: 3 of 3 gives full,
        // 0 of 0 falls to the empty icon, 1 of 3 gives partial.
        if (selectCount == totalCount && totalCount != 0) {
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_xuanzhong_property);
        } else if (selectCount == 0) {
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_xuanzhong_property_);
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.vector_select_partial);
        }
        helper.setText(R.id.department_size, selectCount + "/" + totalCount);
    }

    /**
     * Counts staff whose select flag is set, walking the whole list each time a row is bound.
     */
    private int selectCount(List<DepartmentBean.StaffsDTO> staffs) {
        int count = 0;

        for (DepartmentBean.StaffsDTO staffsDTO : staffs) {
            if (staffsDTO.isSelect()) {
                count += 1;
            }
        }
        return count;
    }
}
