/*
 * Shows the about screen: a version label, three rows that open fixed web pages through the
 * router's web-view route, a back button, and a tap counter on the version label that switches on
 * debug logging.
 */
package com.cyretix.enbox.ui.setting;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.databinding.AboutBinding;

import java.util.Calendar;

@Route(path = RouterConst.ACTIVITY_ABOUT)
public class AboutActivity extends SubBaseActivity<AboutBinding, BaseModel> {
    private long startTime = 0;
    private int clickTimes;
    @Override
    public void initView() {
        mViewBinder.versionInfo.setText(getString(R.string.txt_version, "1.0.7"));
        mViewBinder.userProtocol.setOnClickListener(v ->
                ARouter.getInstance().build("/app/x5webView")
                .withString("url", "https://portal.example/user/index.html").navigation());

        mViewBinder.userPrivacy.setOnClickListener(v ->
                ARouter.getInstance().build("/app/x5webView")
                        .withString("url", "https://portal.example/privacy/index.html").navigation());

        mViewBinder.titleBack.setOnClickListener(v -> finish());
        mViewBinder.contact.setOnClickListener(v ->
                ARouter.getInstance().build("/app/x5webView")
                        .withString("url", "http://contacts.example/").navigation());

        // Tapping the version text several times within 3 seconds turns on debug logging
        mViewBinder.versionInfo.setOnClickListener(v -> {
            long curTime = Calendar.getInstance().getTimeInMillis();
            // Since startTime starts at 0, the first tap always opens a new window. The window is
            // timed from its first tap and does not slide. Taps at 0, 500, 1000, 1500, 2000 and
            // 2500 ms give counts 0 to 5, so the sixth tap enables debug logging.
            if (curTime - startTime > 3000) {
                clickTimes = 0;
                startTime = curTime;
            } else {
                clickTimes++;
            }

            if (clickTimes > 4) {
                LogUtils.DEBUG_ENABLE = true;
            }
        });
    }
}
