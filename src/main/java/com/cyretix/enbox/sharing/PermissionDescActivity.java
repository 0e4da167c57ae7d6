package com.cyretix.enbox.sharing;

import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.databinding.ActPermissionDescBinding;

/**
 * Static screen explaining permissions; it only sets the title and the back action.
 */
public class PermissionDescActivity extends SubBaseActivity<ActPermissionDescBinding, BaseModel> {


    @Override
    public void initView() {
        mViewBinder.include.ivBack.setOnClickListener(view -> finish());
        mViewBinder.include.tvTitle.setText("权限说明");
    }
}
