/*
 * Shows the support screen with a back button and a phone-number text built from an HTML string
 * resource.
 */
package com.cyretix.enbox.ui.setting;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.databinding.SupportBinding;
import com.cyretix.enbox.model.AppBaseModel;

@Route(path = RouterConst.ACTIVITY_SUPPORT)
public class SupportActivity extends SubBaseActivity<SupportBinding, AppBaseModel> {

    @Override
    public void initView() {
        mViewBinder.titleBack.setOnClickListener(v -> finish());
        setLinkPhone();
    }

    private void setLinkPhone() {
        TextView tvPhone = mViewBinder.tvPhone;
        tvPhone.setClickable(true);

        String supportTel = getResources().getString(R.string.txt_support_tel);
        // LinkMovementMethod makes links in the parsed HTML respond to taps instead of showing as
        // plain styled text.
        tvPhone.setMovementMethod(LinkMovementMethod.getInstance());
        tvPhone.setText(Html.fromHtml(supportTel));
    }
}
