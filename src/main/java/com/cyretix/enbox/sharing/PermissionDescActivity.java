/*
 * Screen that only sets a fixed title in the shared title bar and closes when its back arrow is
 * tapped; it loads no data and uses the plain BaseModel.
 */
package com.cyretix.enbox.sharing;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.databinding.ActPermissionDescBinding;

@Route(path = RouterConst.ACTIVITY_PERM_DESC)
public class PermissionDescActivity extends SubBaseActivity<ActPermissionDescBinding, BaseModel> {


    @Override
    public void initView() {
        mViewBinder.include.ivBack.setOnClickListener(view -> finish());
        mViewBinder.include.tvTitle.setText("权限说明");
    }
}
