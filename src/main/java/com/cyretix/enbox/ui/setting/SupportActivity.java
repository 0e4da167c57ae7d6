package com.cyretix.enbox.ui.setting;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.databinding.SupportBinding;
import com.cyretix.enbox.model.AppBaseModel;

public class SupportActivity extends SubBaseActivity<SupportBinding, AppBaseModel> {

    @Override
    public void initView() {
        mViewBinder.titleBack.setOnClickListener(v -> finish());
        setLinkPhone();
    }

    private void setLinkPhone() {
        TextView tvPhone = mViewBinder.tvPhone;
        tvPhone.setClickable(true);

        String str = getResources().getString(R.string.txt_support_tel);
        tvPhone.setMovementMethod(LinkMovementMethod.getInstance());
        tvPhone.setText(Html.fromHtml(str));
    }
}
