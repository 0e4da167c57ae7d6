/*
 * Binds an email address to the admin account in two steps. The send button checks the address and
 * asks CodeSender for a code with verify_type "2". The confirm button checks the address again,
 * together with the typed code, and calls setAdminEmail. On success it posts the new address on
 * AccountSetActivity.MSG_CHANGE and closes; any other result code is shown under the code field.
 * Stopping the screen also cancels the countdown.
 */
package com.cyretix.enbox.ui.setting.admin;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.anybox.http.ErrorMsg;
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
import com.cyretix.enbox.databinding.ActBindEmailBinding;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Map;

/**
 * Binds an email address to the admin account: a code sent to the address confirms it
 * (setAdminEmail); the account screen then reloads.
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_BIND_EMAIL)
public class BindEmailActivity extends Hilt_BindEmailActivity<ActBindEmailBinding, BaseModel> {
    /** The email bound now, if any. */
    @Autowired(name = "email")
    String current = "";
    /**
     * Created in initView and cancelled in onDestroy, so initView must run before the screen is
     * destroyed.
     */
    private CodeSender sender;

    @Override
    public void initView() {
        mViewBinder.titleBack.setOnClickListener(v -> finish());
        // The current-address line keeps its layout text unless an address was passed in.
        if (!TextUtils.isEmpty(current)) {
            mViewBinder.titleCurPhone.setText(getString(R.string.txt_cur_email, current));
        }
        sender = new CodeSender(mViewBinder.sendCode);
        mViewBinder.sendCode.setOnClickListener(v -> {
            String email = email();
            if (email == null) return;
            // The token parameters are built on each click, so every request carries a new
            // timestamp.
            Map<String, String> param = ApiUtils.getTokenParam();
            param.put("verify_type", "2");
            param.put("email", email);
            sender.send(mAPIService, mRxManager, param);
        });
        mViewBinder.nextStep.setOnClickListener(v -> bindEmail());
    }

    /** The address typed in, or null after a warning when it is no email address. */
    private String email() {
        // Trimmed first, so leading or trailing spaces do not make an address fail the pattern
        // check.
        String email = mViewBinder.email.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toasty.normal(mContext, R.string.txt_email_invalid).show();
            return null;
        }
        return email;
    }

    private void bindEmail() {
        // The address is read again at confirm time, so the one sent is whatever the field holds
        // now, not necessarily the one the code went to.
        String email = email();
        if (email == null) return;
        String code = mViewBinder.verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toasty.normal(mContext, R.string.reset_warn_code).show();
            return;
        }
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("email", email);
        param.put("verify_code", code);
        mRxManager.addSubscribe(mAPIService.setAdminEmail(param).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(mContext) {
                    @Override
                    protected void _onNext(RespBase resp) {
                        if (resp.getCode() == 0) {
                            ToastUtil.showShort(getString(R.string.txt_bind_done));
                            // The new address rides on the event, so the account screen can update
                            // without waiting for a reload.
                            mRxManager.post(AccountSetActivity.MSG_CHANGE, email);
                            finish();
                        } else {
                            // The error is shown inline rather than as a toast, so it stays
                            // visible while the user fixes the code.
                            mViewBinder.codeError.setText(ErrorMsg.INSTANCE.getError(resp.getCode()));
                            mViewBinder.codeError.setVisibility(View.VISIBLE);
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
        // Stops the countdown, so no later tick writes to the button of a finished screen.
        sender.cancel();
    }
}
