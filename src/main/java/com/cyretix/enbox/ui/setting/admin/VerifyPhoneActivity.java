/*
 * Asks for an SMS code sent to the admin's current phone and checks it with the server before the
 * next binding screen opens. initView wires the send button to a CodeSender built over that same
 * button, and the next-step button to checkCode. A zero result code opens the phone or email
 * binding route, passes email on, and closes this screen. Any other code shows its message under
 * the input. The sender is cancelled in onDestroy.
 */
package com.cyretix.enbox.ui.setting.admin;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.constant.RouterConst;
import com.cyretix.enbox.databinding.ActVerifyPhoneBinding;
import com.cyretix.enbox.ui.login.LoginActivity;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Map;

/**
 * Confirms the admin's bound phone with an SMS code (checkVerifyCode) before the phone or the email
 * may be changed: type "1" goes on to bind a new phone, type "2" to bind an email.
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_VERIFY_PHONE)
public class VerifyPhoneActivity extends Hilt_VerifyPhoneActivity<ActVerifyPhoneBinding, BaseModel> {
    /**
     * "1" holds unless the route supplies "type". Any other value, "2" included, leads to the
     * email binding screen.
     */
    @Autowired(name = "type")
    String type = "1";
    /**
     * Shown only in masked form through LoginActivity.getMaskNumber. It is sent as phone_number
     * both when the code is requested and when it is checked.
     */
    @Autowired(name = "phone")
    String phone = "";
    /**
     * Not shown here; it is only passed on as the "email" extra to whichever binding screen opens
     * next.
     */
    @Autowired(name = "email")
    String email = "";
    /**
     * Created in initView and cancelled in onDestroy.
     */
    private CodeSender sender;

    @Override
    public void initView() {
        mViewBinder.titleBack.setOnClickListener(v -> finish());
        mViewBinder.titleCurPhone.setText(getString(R.string.txt_cur_phone, LoginActivity.getMaskNumber(phone)));
        mViewBinder.phoneNum.setText(LoginActivity.getMaskNumber(phone));
        sender = new CodeSender(mViewBinder.sendCode);
        // Each tap builds a fresh token map with verify_type "1" and the bound phone, and hands it
        // to the sender along with the service and the subscription manager.
        mViewBinder.sendCode.setOnClickListener(v -> {
            Map<String, String> param = ApiUtils.getTokenParam();
            param.put("verify_type", "1");
            param.put("phone_number", phone);
            sender.send(mAPIService, mRxManager, param);
        });
        mViewBinder.nextStep.setOnClickListener(v -> checkCode());
    }

    /**
     * An entry that is empty after trimming stops here with a toast, and no request is sent.
     */
    private void checkCode() {
        String code = mViewBinder.resetVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toasty.normal(mContext, R.string.reset_warn_code).show();
            return;
        }
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("phone_number", phone);
        param.put("verify_code", code);
        // The subscription is added to mRxManager, and the response is handled through
        // RxUtil.rxSchedulerHelper.
        mRxManager.addSubscribe(mAPIService.checkVerifyCode(param).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(mContext) {
                    @Override
                    protected void _onNext(RespBase resp) {
                        // Code 0 means the code was accepted. The error line is hidden and the
                        // route is picked from type: for example, type "2" opens
                        // ACTIVITY_BIND_EMAIL with the email extra. This screen then finishes, so
                        // back does not return to it.
                        if (resp.getCode() == 0) {
                            mViewBinder.errorCode.setVisibility(View.GONE);
                            ARouter.getInstance().build("1".equals(type) ? RouterConst.ACTIVITY_BIND_PHONE
                                    : RouterConst.ACTIVITY_BIND_EMAIL).withString("email", email).navigation();
                            finish();
                        } else {
                            // A non-zero code is turned into text by ErrorMsg and shown under the
                            // input, and the screen stays open for another try.
                            mViewBinder.errorCode.setText(ErrorMsg.INSTANCE.getError(resp.getCode()));
                            mViewBinder.errorCode.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sender when the screen goes away; it runs after the base teardown.
        sender.cancel();
    }
}
