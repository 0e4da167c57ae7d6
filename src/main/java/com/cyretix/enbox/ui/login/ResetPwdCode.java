/*
 * Handles the first step of a password reset: the user enters a device code and phone number,
 * requests an SMS verification code, then types it in. Sending goes through getVerifyCode, whose
 * success starts a 60-second countdown on the send button. isTimeOut gates that button so only one
 * request or countdown runs at a time. The next-step button validates all three inputs and routes
 * to /app/reset_bind with them as the phone_num, verify_code and random_code extras.
 */
package com.cyretix.enbox.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.BaseActivity;
import com.cyretix.enbox.base.BaseModel;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.databinding.PwdResetCodeBinding;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.anybox.util.StringUtil;

import java.util.Map;

public class ResetPwdCode extends BaseActivity<PwdResetCodeBinding, BaseModel> {


    /**
     * True means a new code may be requested. It turns false as soon as send is tapped and returns
     * to true when the request fails, errors, or the countdown ends.
     */
    private boolean isTimeOut = true;
    private CountDownTimer mCountDown;

    @Override
    public void initView() {
        clickInit();
    }


    /**
     * 点击空白隐藏输入法
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // The focused view supplies the window token; with nothing focused there is no keyboard to
        // hide, and the touch still goes on to the superclass.
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void clickInit() {
        mViewBinder.resetTitle.setOnClickListener(v -> finish());

        mViewBinder.deviceClear.setOnClickListener(v -> mViewBinder.resetDevice.setText(""));

        mViewBinder.phoneClear.setOnClickListener(v -> mViewBinder.resetPhone.setText(""));

        mViewBinder.sendCode.setOnClickListener(view -> {
            // Trimmed before checking, so leading or trailing spaces do not fail
            // StringUtil.isMobile.
            String phone = mViewBinder.resetPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || !StringUtil.isMobile(phone)) {
                Toasty.normal(mContext, getString(R.string.reset_warn_phone)).show();
                return;
            }
            // Clearing the flag before the request blocks repeated taps while it is in flight.
            if (isTimeOut) {
                isTimeOut = false;
                getVerifyCode(phone);
            }
        });

        mViewBinder.nextStep.setOnClickListener(v -> {
            String code = mViewBinder.resetVerifyCode.getText().toString();
            String device = mViewBinder.resetDevice.getText().toString();
            if (TextUtils.isEmpty(device)) {
                Toasty.normal(mContext, getString(R.string.toast_input_device)).show();
                return;
            }

            String phone = mViewBinder.resetPhone.getText().toString();

            if (TextUtils.isEmpty(phone) || !StringUtil.isMobile(phone)) {
                Toasty.normal(mContext, getString(R.string.reset_warn_phone)).show();
                return;
            }

            if (TextUtils.isEmpty(code)) {
                Toasty.normal(mContext, getString(R.string.reset_warn_code)).show();
                return;
            }

            // The device field is passed under the random_code key; all three keys match what the
            // BindPhone injector reads.
            ARouter.getInstance().build("/app/reset_bind").withString("phone_num", phone).withString("verify_code", code).withString("random_code", device).navigation();

        });
    }


    public void getVerifyCode(String phone) {

        Map<String, String> baseParam = ApiUtils.getBaseParam();
        // The request carries the access token saved in preferences together with the phone
        // number.
        baseParam.put("access_token", DataManager.getInstance(mContext).getPreference().getToken());
        baseParam.put("verify_type", "1");
        baseParam.put("phone_number", phone);
        mRxManager.addSubscribe(mAPIService.getVerifyCode(baseParam)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(mContext) {
                    @Override
                    protected void _onNext(RespBase respBase) {
                        // Only code 0 starts the countdown; any other code reopens the button,
                        // with an error toast only for 2136 and 2127.
                        if (respBase.getCode() == 0) {
                            Toasty.normal(ResetPwdCode.this.mContext, getString(R.string.reset_code_send_scc)).show();
                            mViewBinder.sendCode.setTextColor(Color.parseColor("#FF3E73FC"));
                            isTimeOut = false;
                            countDown();
                        } else {
                            isTimeOut = true;
                            if (respBase.getCode() == 2136 || respBase.getCode() == 2127) {
                                Toasty.normal(ResetPwdCode.this.mContext, getString(R.string.reset_code_send_err)).show();
                            }

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        isTimeOut = true;
                    }
                }));
    }

    //倒计时的显示
    public void countDown() {

        mCountDown = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so 45300 ms left stays 45300 as an int and
                // then divides to 45 seconds, truncated.
                int time = (int) millisUntilFinished / 1000;
                mViewBinder.sendCode.setText(getString(R.string.reset_send_code_time, time));
            }

            @Override
            public void onFinish() {
                // Restores the original label and color and reopens sending, since a success kept
                // isTimeOut false for the whole minute.
                mViewBinder.sendCode.setText(R.string.reset_send_code);
                mViewBinder.sendCode.setTextColor(getResources().getColor(R.color.blue));
                isTimeOut = true;
            }

        };
        mCountDown.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the views of a destroyed activity.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }
}
