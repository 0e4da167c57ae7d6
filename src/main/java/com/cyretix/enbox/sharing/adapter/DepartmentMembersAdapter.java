/*
 * Binds each staff row to the staff name and a checked or unchecked icon taken from the item's
 * select flag, and registers the icon for child clicks so the host can toggle selection.
 */
package com.cyretix.enbox.sharing.adapter;

import com.cyretix.enbox.R;
import com.cyretix.enbox.bean.DepartmentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DepartmentMembersAdapter extends BaseQuickAdapter<DepartmentBean.StaffsDTO, BaseViewHolder> {

    public DepartmentMembersAdapter(int resourceId) {
        super(resourceId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentBean.StaffsDTO item) {
        helper.addOnClickListener(R.id.iv_select);
        helper.setText(R.id.members_name, item.getStaff_name());
        // These are the same two icons DepartmentAdapter uses for a fully selected and an
        // unselected department.
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_xuanzhong_property);
        } else {
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_xuanzhong_property_);
        }
    }
}
