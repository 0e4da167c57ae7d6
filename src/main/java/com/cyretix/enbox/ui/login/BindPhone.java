/*
 * Lets the user set a new password after SMS verification. The screen has two password fields with
 * show/hide and clear buttons, plus a confirm button that validates the input. Confirming sends a
 * bindAdmin request carrying the phone number, verify code and random code injected from the
 * Intent. On result code 0 it shows a success toast, opens /app/main and closes itself.
 */
package com.cyretix.enbox.ui.login;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.BaseActivity;
import com.cyretix.enbox.base.BaseModel;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.databinding.PwdResetBinding;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.anybox.util.MD5Util;
import com.cyretix.anybox.util.StringUtil;

import java.util.Map;

public class BindPhone extends BaseActivity<PwdResetBinding, BaseModel> {

    /**
     * Package-private so the ARouter injector can assign them; the empty defaults are overwritten
     * by whatever inject reads, including null.
     */
    String verifyCode = "";

    String phoneNum = "";

    String randomCode = "";

    /**
     * Each flag records whether its field currently shows plain text; both start hidden and flip
     * on every tap of the eye icon.
     */
    boolean visibleNewPWD = false;
    boolean visiblePWDConfirm = false;

    @Override
    public void initView() {
        clickEvent();
    }

    public void clickEvent() {

        mViewBinder.pwdNewShow.setOnClickListener(v -> {
            visibleNewPWD = !visibleNewPWD;
            switchPwdVisible(visibleNewPWD, mViewBinder.resetPwdNew, mViewBinder.pwdNewShow);
        });

        mViewBinder.pwdNewClear.setOnClickListener(v -> mViewBinder.resetPwdNew.setText(""));

        mViewBinder.pwdConfirmShow.setOnClickListener(v -> {
            visiblePWDConfirm = !visiblePWDConfirm;
            switchPwdVisible(visiblePWDConfirm, mViewBinder.resetPwdConfirm, mViewBinder.pwdConfirmShow);
        });
        mViewBinder.pwdConfirmClear.setOnClickListener(v -> mViewBinder.resetPwdConfirm.setText(""));

        mViewBinder.confirmButton.setOnClickListener(v -> {

            String pwdNew = mViewBinder.resetPwdNew.getText().toString();
            String pwdConfirm = mViewBinder.resetPwdConfirm.getText().toString();
            // Checks run in order and stop at the first failure, each with its own toast: empty
            // new password, a format StringUtil.isPassword rejects, empty confirmation, then a
            // mismatch.
            if (TextUtils.isEmpty(pwdNew)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pls_pwd)).show();
                return;
            }

            if (!StringUtil.isPassword(pwdNew)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pwd_invalided)).show();
                return;
            }

            if (TextUtils.isEmpty(pwdConfirm)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pls_pwd_confirm)).show();
                return;
            }
            if (!pwdNew.equals(pwdConfirm)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pwd_same)).show();
                return;
            }
            // pwdConfirm equals pwdNew at this point, so either value could be sent.
            bindNewPWD(pwdConfirm);
        });
        // The title bar acts as a back button.
        mViewBinder.bindTitle.setOnClickListener(v -> finish());
    }

    private void bindNewPWD(String pwd) {
        Map<String, String> baseParam = ApiUtils.getBaseParam();

        baseParam.put("random_code", randomCode);
        baseParam.put("phone_number", phoneNum);
        baseParam.put("verify_code", verifyCode);
        baseParam.put("storage_name", "1");
        // The password is sent as Base64 of its MD5 digest, while cpassword carries the text as
        // typed.
        baseParam.put("password", MD5Util.getBASE64(MD5Util.md5(pwd)));
        baseParam.put("cpassword", pwd);

        mRxManager.addSubscribe(mAPIService.bindAdmin(baseParam)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(mContext) {
                    @Override
                    protected void _onNext(RespBase respBase) {
                        // Only code 0 counts as success; 2149 shows the verify-code failure toast,
                        // and any other code leaves the screen unchanged with no message.
                        if (respBase.getCode() == 0) {
                            Toasty.normal(BindPhone.this.mContext, getString(R.string.toast_admin_reset_pwd_scc)).show();
                            ARouter.getInstance().build("/app/main").navigation();
                            finish();
                        } else if (respBase.getCode() == 2149) {
                            Toasty.normal(BindPhone.this.mContext, getString(R.string.toast_verify_code_fail)).show();
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }


    /**
     * HideReturnsTransformationMethod shows the text in plain form, PasswordTransformationMethod
     * masks it, and the icon swaps to match.
     */
    private void switchPwdVisible(boolean visible, EditText editText, ImageView imageView) {
        if (visible) {
            imageView.setImageResource(R.drawable.vector_grey_eye_open);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageResource(R.drawable.vector_grey_eye_close);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
