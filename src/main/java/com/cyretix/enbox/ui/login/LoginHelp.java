/*
 * Shows a help screen whose title bar closes it when tapped.
 */
package com.cyretix.enbox.ui.login;

import com.cyretix.enbox.base.BaseActivity;
import com.cyretix.enbox.base.BaseModel;
import com.cyretix.enbox.databinding.LoginHelpBinding;

public class LoginHelp extends BaseActivity<LoginHelpBinding, BaseModel> {
    @Override
    public void initView() {
        mViewBinder.helpTitle.setOnClickListener(v -> finish());
    }
}
