/*
 * Lets a signed-in user change the password. Text watchers on the three fields show or hide each
 * field's helper icons and enable the submit button only when all fields are filled. The submit
 * handler checks the new password locally, and a successful server change logs the user out. The
 * watchers are kept in a list so onDestroy can detach them, and each eye icon flips its own
 * boolean to switch its field between masked and plain text. Logout always ends in exitApp, which
 * clears the stored token, closes every activity and opens the login route.
 */
package com.cyretix.enbox.ui.setting;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.enbox.MyApplication;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.anybox.util.MD5Util;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.databinding.ActModifyPwdBinding;
import com.cyretix.enbox.model.MainModel;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_MOD_PWD)
public class ModifyPWDActivity extends Hilt_ModifyPWDActivity<ActModifyPwdBinding, MainModel> {
    /**
     * Every watcher made by addEditListener, kept so onDestroy can detach them.
     */
    private final List<TextWatcher> watchers = new ArrayList<>();
    /**
     * Each flag flips on every tap of its eye icon; true selects plain text and false selects
     * masking.
     */
    private boolean isShowOldPWd = false, isShowNewPWD = false, isShowConfirmPWd = false;

    @Override
    public void initView() {
        mViewBinder.titleBack.setOnClickListener(v -> finish());
        // For the old password, only the eye icon follows whether the field is empty.
        addEditListener(mViewBinder.oldPwd, mViewBinder.pwdOldShow);

        addEditListener(mViewBinder.newPwd, mViewBinder.pwdNewShow, mViewBinder.pwdNewClear);
        addEditListener(mViewBinder.confirmPwd, mViewBinder.pwdConfirmShow, mViewBinder.pwdConfirmClear);

        mViewBinder.doNext.setOnClickListener(v -> {
            final String newPwd = mViewBinder.newPwd.getText().toString();
            String rePassword = mViewBinder.confirmPwd.getText().toString();
            // Checks run in order: mismatch first, then the letter-or-digit rule, and only a
            // password that passes both reaches the server. For example, 'abc1' and 'abc2' stop at
            // the mismatch check.
            if (!newPwd.equals(rePassword)) {
                mViewBinder.newPwdError.setVisibility(View.VISIBLE);
                ToastUtil.showShort("两次输入的密码不一致");
            } else if (!StringUtil.isLetterOrNumber( newPwd)) {
                ToastUtil.showShort(getString(R.string.pwd_only_letter_number));
            } else {
                // Both error markers are cleared before the request so a marker from an earlier
                // attempt does not linger; a 2205 reply shows the old-password one again.
                mViewBinder.oldPwdError.setVisibility(View.GONE);
                mViewBinder.newPwdError.setVisibility(View.GONE);
                setNewPWD( newPwd, mViewBinder.oldPwd.getText().toString());
            }
        });
        setClickEvent();
    }

    private void setNewPWD(String newPWD, String oldPWD) {
        // Starts from the map returned by getTokenParam and adds both hashed passwords to it.
        Map<String, String> param = ApiUtils.getTokenParam();
        // Passwords are sent as the Base64 form of their MD5 digest
        param.put("old_password", MD5Util.getBASE64(MD5Util.md5(oldPWD)));
        param.put("new_password", MD5Util.getBASE64(MD5Util.md5(newPWD)));
        mRxManager.addSubscribe(
                mAPIService.modifyStaffPassword(param)
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new RxSubscriber<BaseResponse>(mContext) {
                            @Override
                            protected void _onNext(BaseResponse baseResponse) {
                                // Code 0 shows a toast and logs out; 2205 makes the old-password
                                // error view visible; any other code is shown as the message
                                // ErrorMsg returns for it.
                                if (baseResponse.getCode() == 0) {
                                    ToastUtil.showShort("修改成功");
                                    doLogout();
                                } else if (baseResponse.getCode() == 2205) {
                                    ToastUtil.showShort("旧密码不正确");
                                    mViewBinder.oldPwdError.setVisibility(View.VISIBLE);
                                } else {
                                    ToastUtil.showShort(ErrorMsg.INSTANCE.getError(baseResponse.getCode()));
                                }
                            }

                            @Override
                            protected void _onError(String message) {

                            }
                        }));
    }

    private void doLogout() {
        // Success and failure both call exitApp, so the local session is dropped even when the
        // server logout call fails.
        mModel.logout(new RxSubscriber<BaseResponse>(mContext) {
            @Override
            protected void _onNext(BaseResponse baseResponse) {
                exitApp();
            }

            @Override
            protected void _onError(String message) {
                exitApp();
            }
        });
    }

    private void exitApp() {
        // Clears the stored token before closing activities and opening the login route.
        mDataManager.getPreference().setToken("");
        MyApplication.getInstance().finishAllActivities();
        ARouter.getInstance().build("/app/LoginIndex")
                .navigation();
        finish();
    }

    /**
     * Attaches a watcher to editor that runs after each change. It shows the given views when the
     * text is non-empty, hides them when it is empty, and re-evaluates the submit button.
     */
    private void addEditListener(EditText editor, View... views) {
        TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = s.length() <= 0;
                for (View v : views) {
                    v.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                }
                setClickable();
            }
        };
        editor.addTextChangedListener(myTextWatcher);
        watchers.add(myTextWatcher);
    }

    /**
     * Enables submit only when all three fields hold at least one character; content rules are
     * checked later by the click handler.
     */
    private void setClickable() {
        String oldPwd = mViewBinder.oldPwd.getText().toString();
        String newPwd = mViewBinder.newPwd.getText().toString();
        String reNewPwd = mViewBinder.confirmPwd.getText().toString();

        mViewBinder.doNext.setEnabled(!TextUtils.isEmpty(oldPwd)
                && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(reNewPwd));
    }

    private void setClickEvent() {
        mViewBinder.pwdOldClear.setOnClickListener(v -> mViewBinder.oldPwd.setText(""));
        mViewBinder.pwdNewClear.setOnClickListener(v -> mViewBinder.newPwd.setText(""));
        mViewBinder.pwdConfirmClear.setOnClickListener(v -> mViewBinder.confirmPwd.setText(""));

        // Each eye toggle swaps the icon and the transformation together, then puts the cursor
        // back at the end of the text after the transformation is swapped.
        mViewBinder.pwdOldShow.setOnClickListener(v -> {
            isShowOldPWd = !isShowOldPWd;
            if (isShowOldPWd) {
                mViewBinder.pwdOldShow.setImageResource(R.drawable.vector_grey_eye_open);
                mViewBinder.oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mViewBinder.pwdOldShow.setImageResource(R.drawable.vector_grey_eye_close);
                mViewBinder.oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mViewBinder.oldPwd.setSelection(mViewBinder.oldPwd.getText().length());
        });

        mViewBinder.pwdNewShow.setOnClickListener(v -> {
            isShowNewPWD = !isShowNewPWD;
            if (isShowNewPWD) {
                mViewBinder.pwdNewShow.setImageResource(R.drawable.vector_grey_eye_open);
                mViewBinder.newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mViewBinder.pwdNewShow.setImageResource(R.drawable.vector_grey_eye_close);
                mViewBinder.newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mViewBinder.newPwd.setSelection(mViewBinder.newPwd.getText().length());
        });

        mViewBinder.pwdConfirmShow.setOnClickListener(v -> {
            isShowConfirmPWd = !isShowConfirmPWd;
            if (isShowConfirmPWd) {
                mViewBinder.pwdConfirmShow.setImageResource(R.drawable.vector_grey_eye_open);
                mViewBinder.confirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mViewBinder.pwdConfirmShow.setImageResource(R.drawable.vector_grey_eye_close);
                mViewBinder.confirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mViewBinder.confirmPwd.setSelection(mViewBinder.confirmPwd.getText().length());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every watcher is removed from all three fields; removing one from a field it was never
        // added to has no effect.
        for (TextWatcher watcher : watchers) {
            mViewBinder.oldPwd.removeTextChangedListener(watcher);
            mViewBinder.confirmPwd.removeTextChangedListener(watcher);
            mViewBinder.newPwd.removeTextChangedListener(watcher);
        }
    }
}
