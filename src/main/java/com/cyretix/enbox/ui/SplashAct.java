/*
 * Shows the splash screen for three seconds, then opens the /app/main route through ARouter and
 * closes itself.
 */
package com.cyretix.enbox.ui;

import android.os.CountDownTimer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.base.BaseActivity;
import com.cyretix.enbox.base.BaseModel;
import com.cyretix.enbox.databinding.SplashActBinding;

public class SplashAct extends BaseActivity<SplashActBinding, BaseModel> {

    private CountDownTimer timer;

    @Override
    public void initView() {
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ARouter.getInstance().build("/app/main").navigation();
                // Finishing removes the splash from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the main route from opening after the user has already left the splash
        // screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
