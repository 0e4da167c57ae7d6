/*
 * Adapter for a list of departments, each row holding a radio group with one button per permission
 * level. On bind it checks the button matching the item's auths code. A user's change of selection
 * is reported back through PermissionCLick as the same code ("a", "r" or "w") together with the
 * department.
 */
package com.cyretix.enbox.ui.setting.member;

import android.widget.RadioGroup;

import com.cyretix.enbox.R;
import com.cyretix.enbox.ui.setting.member.DeptResp.Dept;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberDeptAdapter extends BaseQuickAdapter<Dept, BaseViewHolder> {

    /**
     * Optional; while null, selection changes are not reported.
     */
    private PermissionCLick permissionCLick;
    public MemberDeptAdapter(int layoutResId, List<Dept> data) {
        super(layoutResId, data);
    }

    public MemberDeptAdapter(List<Dept> data) {
        super(data);
    }

    public MemberDeptAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setPermissionCLick(PermissionCLick permissionCLick) {
        this.permissionCLick = permissionCLick;
    }

    @Override
    protected void convert(BaseViewHolder helper, Dept item) {
        helper.setText(R.id.title_dept,item.getName());
        ((RadioGroup)helper.getView(R.id.group_dept)).setOnCheckedChangeListener(null);
        // The group's listener is removed just before this, so the setChecked calls here do not
        // report a change for the new item. It is attached again afterwards. The codes map "a" to
        // rb_dept_write, "r" to rb_dept_view and "w" to rb_dept_upload, and the listener uses the
        // same mapping in reverse.
        switch (item.getAuths()){
            case "a":
                helper.setChecked(R.id.rb_dept_write,true);
                break;
            case "r":
                helper.setChecked(R.id.rb_dept_view,true);
                break;
            case "w":
                helper.setChecked(R.id.rb_dept_upload,true);
                break;
        }

        ((RadioGroup)helper.getView(R.id.group_dept)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Buttons outside the three known ids report nothing.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(permissionCLick!=null){
                    switch (checkedId){
                        case R.id.rb_dept_upload:
                            permissionCLick.onclickPerm("w",item);
                            break;
                        case R.id.rb_dept_view:
                            permissionCLick.onclickPerm("r",item);
                            break;
                        case R.id.rb_dept_write:
                            permissionCLick.onclickPerm("a",item);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Receives the new permission code and the department whose row changed.
     */
    public interface PermissionCLick {
        void onclickPerm(String perm,Dept item);
    }

}
