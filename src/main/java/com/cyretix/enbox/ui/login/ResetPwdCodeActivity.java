/*
 * Collects a device serial, a phone number and an SMS code, asks the server to send the code, and
 * then routes to "/app/reset_bind" with the three values as string extras. The send listener
 * validates the number and clears isTimeOut before calling getVerifyCode. The subscriber then
 * either starts the 60-second countDown or sets isTimeOut back to true. The next-step listener
 * makes no server call; it only validates and routes. onDestroy cancels any running timer.
 */
package com.cyretix.enbox.ui.login;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.databinding.PwdResetCodeBinding;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Map;

/**
 * First step of the password reset. It requests an SMS code for the phone number, then passes the
 * number, code and device ID on to "/app/reset_bind".
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACT_LOGIN_PHONE_CODE)
public class ResetPwdCodeActivity extends Hilt_ResetPwdCodeActivity<PwdResetCodeBinding, BaseModel> {

    /**
     * A new timer is created on each successful send and kept here so onDestroy can cancel it.
     */
    private CountDownTimer mCountDown;
    /**
     * True while a new code may be requested. It is false while a send is under way and for the
     * 60 seconds after a successful send.
     */
    private boolean isTimeOut = true;

    @Override
    public void initView() {
        clickInit();
    }

    /**
     * A touch that no child view consumed reaches this method. It hides the soft keyboard of the
     * focused view before normal handling goes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public void clickInit() {

        mViewBinder.resetTitle.setOnClickListener(v -> finish());
        mViewBinder.deviceClear.setOnClickListener(v -> {
            mViewBinder.resetDevice.setText("");
        });
        mViewBinder.phoneClear.setOnClickListener(v -> {
            mViewBinder.resetPhone.setText("");
        });

        mViewBinder.sendCode.setOnClickListener(v -> {
            String phoneNumber = mViewBinder.resetPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber) || !StringUtil.isMobile(phoneNumber)) {
                Toasty.normal(mContext, getString(R.string.reset_warn_phone)).show();
                return;
            }
            // The phone check comes first, so an invalid number still shows its toast during the
            // countdown.
            if (!isTimeOut) {
                return;
            }
            // Cleared before the request, so a second tap while the request is in flight returns
            // early at the check above.
            isTimeOut = false;
            getVerifyCode(phoneNumber);
        });

        // The checks run in order: device serial, then phone, then code. The first failure shows
        // its toast and stops. Unlike the send listener, this one does not trim the phone text
        // before validating it.
        mViewBinder.nextStep.setOnClickListener(v -> {
            String verifyCode = mViewBinder.resetVerifyCode.getText().toString();
            String deviceSN = mViewBinder.resetDevice.getText().toString();
            if (TextUtils.isEmpty(deviceSN)) {
                Toasty.normal(mContext, getString(R.string.toast_input_device)).show();
                return;
            }
            String phoneNumber = mViewBinder.resetPhone.getText().toString();
            if (TextUtils.isEmpty(phoneNumber) || !StringUtil.isMobile(phoneNumber)) {
                Toasty.normal(mContext, getString(R.string.reset_warn_phone)).show();
                return;
            }

            if (TextUtils.isEmpty(verifyCode)) {
                Toasty.normal(mContext, getString(R.string.reset_warn_code)).show();
                return;
            }

            // The device serial travels under the key "random_code". All three keys must match the
            // receiving screen's Autowired names, or its fields stay unset.
            ARouter.getInstance().build("/app/reset_bind")
                    .withString("phone_num", phoneNumber)
                    .withString("verify_code", verifyCode)
                    .withString("random_code", deviceSN)
                    .navigation();
        });

    }

    /**
     * Starts from ApiUtils.getBaseParam and adds the stored access token, verify_type "1" and the
     * number. The subscription is registered with mRxManager after RxUtil.rxSchedulerHelper is
     * composed in.
     */
    public void getVerifyCode(String number) {
        Map<String, String> params = ApiUtils.getBaseParam();
        params.put("access_token", DataManager.getInstance(mContext).getPreference().getToken());
        params.put("verify_type", "1");
        params.put("phone_number", number);
        mRxManager.addSubscribe(mAPIService.getVerifyCode(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(mContext) {
                    @Override
                    protected void _onNext(RespBase respBase) {
                        // Only code 0 starts the countdown, and isTimeOut then stays false until
                        // onFinish.
                        if (respBase.getCode() == 0) {
                            Toasty.normal(mContext, getString(R.string.reset_code_send_scc)).show();
                            mViewBinder.sendCode.setTextColor(Color.parseColor("#3E73FC"));
                            isTimeOut = false;
                            countDown();
                        } else {
                            // Any nonzero code makes sending possible again at once. Only codes
                            // 2136 and 2127 show a toast; other codes fail silently.
                            isTimeOut = true;
                            if (respBase.getCode() == 2136
                                    || respBase.getCode() == 2127) {
                                Toasty.normal(mContext, getString(R.string.reset_code_send_err)).show();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // A failed request also makes sending possible again.
                        isTimeOut = true;
                    }
                }));
    }

    public void countDown() {
        // Runs for 60000 ms with ticks every 1000 ms, and each tick writes the seconds left into
        // the button label.
        mCountDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division truncates, so a tick with 59400 ms left shows 59.
                int timeRest = (int) millisUntilFinished / 1000;
                mViewBinder.sendCode.setText(getString(R.string.reset_send_code_time, timeRest));
            }

            @Override
            public void onFinish() {
                // Restores the original label and the blue color, and allows a new code request.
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
        // The timer is null until the first successful send. Cancelling it stops later ticks from
        // writing to the views after the screen is destroyed.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }
}
