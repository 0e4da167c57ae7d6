/*
 * Shows two password fields, each with show/hide and clear buttons, and submits the new password
 * through BindPhoneModel.bindNewPWD together with the phone number, code and random code received
 * as extras. initView wires every listener through clickEvent. The confirm listener runs its local
 * checks in order and calls bindNewPWD only when all of them pass. The subscriber created there
 * decides between leaving for "/app/main" and staying to show a server error.
 */
package com.cyretix.enbox.ui.login;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.databinding.PwdResetBinding;
import com.cyretix.enbox.model.BindPhoneModel;

/**
 * Final step of the password reset. It collects the new password twice and submits it with the
 * device ID, phone number and code passed in by the previous screen.
 */
@Route(path = RouterConst.ACT_LOGIN_PHONE_BIND)
public class BindPhoneActivity extends SubBaseActivity<PwdResetBinding, BindPhoneModel> {

    /**
     * ARouter fills these from intent extras. The keys must match the ones the sending screen uses
     * ("verify_code", "phone_num", "random_code").
     */
    @Autowired(name = "verify_code")
    String verifyCode = "";
    @Autowired(name = "phone_num")
    String phoneNum = "";
    @Autowired(name = "random_code")
    String randomCode = "";

    /**
     * Visibility flags for the two fields, where false means masked. Each eye button flips its own
     * flag and then passes it to switchPwdVisible, so the flag, the icon and the field's masking
     * change together.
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
        mViewBinder.pwdNewClear.setOnClickListener(v -> {
            mViewBinder.resetPwdNew.setText("");
        });
        mViewBinder.pwdConfirmShow.setOnClickListener(v -> {
            visiblePWDConfirm = !visiblePWDConfirm;
            switchPwdVisible(visiblePWDConfirm, mViewBinder.resetPwdConfirm, mViewBinder.pwdConfirmShow);
        });
        mViewBinder.pwdConfirmClear.setOnClickListener(v -> {
            mViewBinder.resetPwdConfirm.setText("");
        });

        // The checks run in a fixed order and the first failure shows its toast and stops: empty
        // new password, new password rejected by StringUtil.isPassword, empty confirmation, then a
        // mismatch. For example, an accepted new password with an empty confirmation stops at the
        // third check and never reaches the comparison.
        mViewBinder.confirmButton.setOnClickListener(v -> {
            String newPwd = mViewBinder.resetPwdNew.getText().toString();
            String pwdConfirm = mViewBinder.resetPwdConfirm.getText().toString();
            if (TextUtils.isEmpty(newPwd)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pls_pwd)).show();
                return;
            }
            if (!StringUtil.isPassword(newPwd)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pwd_invalided)).show();
                return;
            }
            if (TextUtils.isEmpty(pwdConfirm)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pls_pwd_confirm)).show();
                return;
            }
            if (!newPwd.equals(pwdConfirm)) {
                Toasty.normal(mContext, getResources().getString(R.string.toast_pwd_same)).show();
                return;
            }
            // At this point pwdConfirm equals newPwd, because the equals check above has just
            // passed.
            bindNewPWD(pwdConfirm);
        });
        mViewBinder.bindTitle.setOnClickListener(v -> finish());
    }


    /**
     * The model sends the request, and the RxSubscriber result decides the outcome. Code 0 shows
     * the success toast, builds the "/app/main" route and finishes this screen. Any other code is
     * turned into a message by ErrorMsg.getError and the user stays here to try again.
     */
    private void bindNewPWD(String confirm) {
        mModel.bindNewPWD(confirm, phoneNum, verifyCode, randomCode, new RxSubscriber<RespBase>(mContext) {
            @Override
            protected void _onNext(RespBase respBase) {
                if (respBase.getCode() == 0) {
                    Toasty.normal(mContext, getString(R.string.toast_admin_reset_pwd_scc)).show();
                    ARouter.getInstance().build("/app/main").navigation();
                    finish();
                } else {
                    Toasty.normal(mContext, ErrorMsg.INSTANCE.getError(respBase.getCode())).show();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        });
    }

    /**
     * A true flag shows the eye-open icon and plain text through HideReturnsTransformationMethod.
     * A false flag shows the eye-closed icon and masks the field through
     * PasswordTransformationMethod.
     */
    private void switchPwdVisible(boolean visibility, EditText editText, ImageView image) {
        if (visibility) {
            image.setImageResource(R.drawable.vector_grey_eye_open);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            image.setImageResource(R.drawable.vector_grey_eye_close);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

}
