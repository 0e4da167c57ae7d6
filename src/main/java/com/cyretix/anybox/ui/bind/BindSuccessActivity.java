/*
 * Shows the confirmation screen after a device is bound. The device id comes from the launching
 * intent's "deviceId" extra, and the administrator line comes from the nickname saved in
 * preferences. The finish button and the back icon both just close the screen.
 */
package com.cyretix.anybox.ui.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.util.SPUtil;

public class BindSuccessActivity extends BaseNoMvpActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView title = findViewById(R.id.tv_title);
        TextView tvDevice_id = findViewById(R.id.tv_device_id);
        TextView tvNickname = findViewById(R.id.tv_administrator);
        title.setText(getString(R.string.FAMILY0050));

        String nickname = SPUtil.getString(this, "nickname");
        tvDevice_id.setText(getIntent().getStringExtra("deviceId"));
        // A null or zero-length stored nickname falls back to the FAMILY0234 text.
        if (TextUtils.isEmpty(nickname)){
            tvNickname.setText(getString(R.string.FAMILY0234));
        }else {
            tvNickname.setText(nickname);
        }

    }

    @Override
    protected void initListener() {
        findViewById(R.id.bt_finish).setOnClickListener(view -> finish());
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }

}
