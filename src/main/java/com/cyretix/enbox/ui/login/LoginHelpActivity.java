/*
 * Shows the login help layout at RouterConst.ACT_LOGIN_help. It has no logic of its own, so it
 * uses the plain BaseModel and wires only the title to close the screen.
 */
package com.cyretix.enbox.ui.login;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.databinding.LoginHelpBinding;

@Route(path = RouterConst.ACT_LOGIN_help)
public class LoginHelpActivity extends SubBaseActivity<LoginHelpBinding, BaseModel> {

    @Override
    public void initView() {
        mViewBinder.helpTitle.setOnClickListener(v->{
            finish();
        });
    }
}
