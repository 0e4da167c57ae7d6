package com.cyretix.enbox.ui.login;

import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.databinding.LoginHelpBinding;

public class LoginHelpActivity extends SubBaseActivity<LoginHelpBinding, BaseModel> {

    @Override
    public void initView() {
        // Tapping the title bar closes this help screen.
        mViewBinder.helpTitle.setOnClickListener(v->{
            finish();
        });
    }
}
