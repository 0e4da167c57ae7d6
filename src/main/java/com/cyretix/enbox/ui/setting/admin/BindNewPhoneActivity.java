/*
 * Binds a new phone number to the admin account. The send button checks the number with
 * StringUtil.isMobile and asks CodeSender for a code with verify_type "1". The confirm button
 * checks the number and code again and calls setAdminPhone. On code 0 it posts the number on
 * AccountSetActivity.MSG_CHANGE and closes; otherwise it shows the error under the code field.
 * onDestroy stops any running countdown.
 */
package com.cyretix.enbox.ui.setting.admin;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.constant.RouterConst;
import com.cyretix.enbox.databinding.ActBindPhoneBinding;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Map;

/**
 * Binds a new phone number to the admin account: a code sent to the new number confirms it
 * (setAdminPhone); the account screen then reloads.
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_BIND_PHONE)
public class BindNewPhoneActivity extends Hilt_BindNewPhoneActivity<ActBindPhoneBinding, BaseModel> {
    /**
     * Built in initView; onDestroy calls cancel on it, so initView must have run first.
     */
    private CodeSender sender;

    @Override
    public void initView() {
        mViewBinder.titleBack.setOnClickListener(v -> finish());
        sender = new CodeSender(mViewBinder.sendCode);
        mViewBinder.sendCode.setOnClickListener(v -> {
            String phone = phone();
            if (phone == null) return;
            Map<String, String> param = ApiUtils.getTokenParam();
            // "1" marks a phone code here, where the email screen sends "2" with an email field
            // instead.
            param.put("verify_type", "1");
            param.put("phone_number", phone);
            sender.send(mAPIService, mRxManager, param);
        });
        mViewBinder.nextStep.setOnClickListener(v -> bindPhone());
    }

    /** The number typed in, or null after a warning when it is no mobile number. */
    private String phone() {
        // Trimmed, so spaces around the number do not fail isMobile.
        String phone = mViewBinder.phoneNum.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            Toasty.normal(mContext, R.string.reset_warn_phone).show();
            return null;
        }
        return phone;
    }

    private void bindPhone() {
        // The number is read and checked again here, so editing it after the code was sent sends
        // the edited number.
        String phone = phone();
        if (phone == null) return;
        String code = mViewBinder.resetVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toasty.normal(mContext, R.string.reset_warn_code).show();
            return;
        }
        // New token parameters for this call, with their own timestamp, apart from those of the
        // code request.
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("phone_number", phone);
        param.put("verify_code", code);
        mRxManager.addSubscribe(mAPIService.setAdminPhone(param).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(mContext) {
                    @Override
                    protected void _onNext(RespBase resp) {
                        if (resp.getCode() == 0) {
                            ToastUtil.showShort(getString(R.string.txt_bind_done));
                            // Posts the new number so the account screen can show it.
                            mRxManager.post(AccountSetActivity.MSG_CHANGE, phone);
                            finish();
                        } else {
                            // An inline error that stays until the screen closes; a later success
                            // closes the screen instead of clearing it.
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
        // Cancels the countdown so its ticks stop touching this screen's button.
        sender.cancel();
    }
}
