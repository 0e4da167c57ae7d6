package com.cyretix.enbox.ui;

import android.os.CountDownTimer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.base.BaseActivity;
import com.cyretix.enbox.base.BaseModel;
import com.cyretix.enbox.databinding.SplashActBinding;

public class SplashAct extends BaseActivity<SplashActBinding, BaseModel> {

    @Override
    public void initView() {
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ARouter.getInstance().build("/app/main").navigation();
                finish();
            }
        }.start();
    }
}
