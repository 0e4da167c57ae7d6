/*
 * Drives a sign-in screen that takes a device name, an account and a password, then runs a chain
 * of network calls before opening the main screen. Pressing login looks up the device by name and
 * stores its record. It then asks the view model for a reachable API address, rebuilds the API
 * service against it, checks the device, and only then posts the encrypted credentials. A login
 * that succeeds yields a cookie, which is exchanged for an access token either at once or, when
 * the server flags an unfamiliar location, device or first access, after an SMS code dialog. The
 * cookie, the count of wrong SMS codes and the login debounce time are fields shared across these
 * steps.
 */
package com.cyretix.enbox.ui.login;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.dialog.UpdateDialog;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.NetUtil;
import com.cyretix.enbox.MyApplication;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.DESUtil;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.anybox.util.MD5Util;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.DeviceInfo;
import com.cyretix.enbox.bean.DeviceStatus;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.bean.RespBase;
import com.cyretix.enbox.bean.TokenBean;
import com.cyretix.enbox.databinding.ActLoginBinding;
import com.cyretix.enbox.databinding.SmsVerifyDlgLayoutBinding;
import com.cyretix.enbox.model.DeviceModel;
import com.cyretix.enbox.network.MainApiService;
import com.cyretix.enbox.widget.CommonDialog;
import com.cyretix.enbox.widget.PrivacyPolicyDialog;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity reachable through the router path constant. Its view binding and DeviceModel view model
 * are type arguments of the base class, and mViewBinder, mModel, mDataManager, mAPIService, mDB
 * and mRxManager are used here without being declared, so they come from that base.
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_LOGIN_INDEX)
public class LoginActivity extends Hilt_LoginActivity<ActLoginBinding, DeviceModel> {

    /**
     * Tracks the policy checkbox, and login is refused while it is false. It starts false each
     * time the activity is created, so the box must be ticked again.
     */
    private boolean isPolicy = false;
    /**
     * Whether the password is currently shown in plain text; the eye icon toggles it.
     */
    private boolean isShowPWd = false;
    /**
     * Every watcher attached by addEditListener, kept so onDestroy can detach them.
     */
    private final List<TextWatcher> watchers = new ArrayList<>();
    /**
     * Progress dialog shown while the API address is checked; it is dismissed when the address
     * result arrives or the activity is destroyed.
     */
    UpdateDialog loginDialog;
    /**
     * Time in milliseconds of the last login attempt started from checkDeviceInfo. Failures reset
     * it to zero so the next try is not held back by the one-second debounce.
     */
    long lastTryLogin = 0L;

    /**
     * SMS verification dialog; its dismiss listener resets failTime.
     */
    private AlertDialog smsDlg;
    /**
     * Offsite or new-device reminder dialog, checked so that only one is shown at a time.
     */
    private CustomDialog OffsiteDlg;
    private SmsVerifyDlgLayoutBinding smsVerifyView;

    /**
     * Cookie from the latest accepted login response, sent to getToken both directly and after SMS
     * verification.
     */
    private String cookie = "";
    /**
     * Resend countdown; only one runs at a time, because startCountDown cancels the previous one.
     */
    private CountDownTimer countDown;
    /**
     * Count of wrong SMS codes (server code 2149) for the current dialog; reaching MAX_TIME closes
     * the dialog.
     */
    private int failTime = 0;
    private final int MAX_TIME = 3;

    /**
     * Builds the screen: shows the privacy dialog on first run, builds the clickable agreement
     * text, wires the field watchers and buttons, and subscribes to the API address result that
     * continues the login chain. The observer is registered here, once, so every later
     * checkApiAddress call from helloE1 lands in it.
     */
    @Override
    public void initView() {
        // Until the user has agreed once, the privacy dialog appears. Agreeing stores the flag so
        // the dialog does not return, while declining closes every activity of the app.
        if(!mDataManager.getPreference().isPrivacyPolicy()){
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
            dialog.setDestroyPageListener(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isAgree) {
                    if(isAgree) {
                        mDataManager.getPreference().setPrivacyPolicy(isAgree);
                    }else{
                        MyApplication.getInstance().finishAllActivities();
                    }
                    return null;
                }
            });
            dialog.show();
        }
        // The agreement text gets two links. The indices are character offsets into the policy
        // string with an exclusive end, so 7 to 11 covers four characters and 12 to 16 the next
        // four, and each range gets a click span and a blue color span.
        policyTxt = new SpannableStringBuilder();
        policyTxt.append(getString(R.string.policy));
        ClickableSpan clickAccSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance()
                        .build("/app/x5webView")
                        .withString("url","https://ent.vendor.example/user/index.html")
                        .navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removing the underline leaves the blue color span as the only link marking.
                ds.setUnderlineText(false);
            }
        };
        policyTxt.setSpan(clickAccSpan,7,11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan accountSpan = new ForegroundColorSpan(Color.parseColor("#3E73FC"));
        policyTxt.setSpan(accountSpan,7,11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance()
                        .build("/app/x5webView")
                        .withString("url","https://ent.vendor.example/privacy/index.html")
                        .navigation();

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        policyTxt.setSpan(clickPrivacySpan,12,16,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.parseColor("#3E73FC"));
        policyTxt.setSpan(privacySpan,12,16,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mViewBinder.policy.setText(policyTxt);
        // A white highlight hides the default tap highlight on the links; LinkMovementMethod is
        // what makes the click spans respond.
        mViewBinder.policy.setHighlightColor(getResources().getColor(R.color.white));
        mViewBinder.policy.setMovementMethod(LinkMovementMethod.getInstance());
        // The clear buttons, and the eye icon for the password, show only while their field has
        // text.
        addEditListener(mViewBinder.loginAcc, mViewBinder.accClear);
        addEditListener(mViewBinder.loginDevice, mViewBinder.deviceClear);
        addEditListener(mViewBinder.loginPwd, mViewBinder.pwdClear, mViewBinder.pwdShow);
        clickEvent();

        // Receives the result of mModel.checkApiAddress(). An empty value or "off_line" stops the
        // chain with a toast. Otherwise the address is saved, Retrofit is rebuilt and mAPIService
        // is replaced, so checkDeviceInfo and every later call here go to the new address.
        mModel.getAvailableApiAddress().observe(this, address -> {
            if(loginDialog != null){
                loginDialog.dismiss();
            }
            LogUtils.logd("apiUrl" + address);
            if(TextUtils.isEmpty(address)){
                Toasty.normal(mContext, ErrorMsg.INSTANCE.getError(5001)).show();
                return;
            }
            if ("off_line".equals(address)) {
                Toasty.normal(mContext,"设备已离线，无法连接设备，请检查电源和网线").show();
                return;
            }
            DataManager.getInstance(mContext).getPreference().setDeviceAddress(address);
            WebApi.getInstance().resetRetrofit();
            mAPIService = WebApi.getInstance().getService(MainApiService.class);
            checkDeviceInfo();
        });

        //重新创建一个动画，并保存
        shock = new TranslateAnimation(mViewBinder.policy.getWidth(), mViewBinder.policy.getWidth(), mViewBinder.policy.getHeight(), mViewBinder.policy.getHeight()+ 8);
        // Six cycles over 500 ms make the agreement text shake when login is pressed without
        // ticking the policy box.
        shock.setInterpolator(new CycleInterpolator(6));// x 为动画执行的次数.
        shock.setDuration(500); //设置动画时间

        // Runs after the watchers are attached, so fields filled in case 2 also update the clear
        // buttons and the login button.
        processTokenError(tokenError);
    }

    SpannableStringBuilder policyTxt;
    TranslateAnimation shock;
    int tokenError;

    /**
     * Attaches a watcher that runs after each edit. It shows the given views only when the field
     * holds at least one character and recomputes whether login is enabled. The watcher is also
     * saved in watchers.
     */
    private void addEditListener(EditText editor, View... filledOnlyViews) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEmpty = editable.length() <= 0;
                for (View v : filledOnlyViews) {
                    v.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                }
                setClickable();
            }
        };
        editor.addTextChangedListener(textWatcher);
        watchers.add(textWatcher);
    }

    /**
     * Releases what the screen holds: the watchers, the progress dialog, the spans on the
     * agreement text, the countdown timer and the SMS dialog. Cancelling the timer stops its ticks
     * from touching the dialog's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (TextWatcher watcher : watchers) {
            mViewBinder.loginAcc.removeTextChangedListener(watcher);
            mViewBinder.loginDevice.removeTextChangedListener(watcher);
            mViewBinder.loginPwd.removeTextChangedListener(watcher);
        }

        if(loginDialog != null){
            loginDialog.dismiss();
        }

        if(policyTxt != null){
            policyTxt.clearSpans();
        }

        if(countDown != null){
            countDown.cancel();
        }

        if(smsDlg != null){
            smsDlg.dismiss();
        }
    }

    /**
     * Login is enabled only when the device, account and password fields are all non-empty. This
     * check does not trim, so spaces alone still enable the button, while the login handler and
     * doLogin trim later.
     */
    private void setClickable() {
        String device = mViewBinder.loginDevice.getText().toString();
        String account = mViewBinder.loginAcc.getText().toString();
        String pwd = mViewBinder.loginPwd.getText().toString();
        mViewBinder.login.setEnabled(!TextUtils.isEmpty(device)
                && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd));
    }
    /**
     * Wires every button on the screen; the login button is the entry to the whole network chain.
     */
    public void clickEvent() {
        mViewBinder.deviceClear.setOnClickListener(view -> mViewBinder.loginDevice.setText(""));
        mViewBinder.accClear.setOnClickListener(view -> mViewBinder.loginAcc.setText(""));
        // Switching the transformation method moves the cursor, so it is put back at the end of
        // the password.
        mViewBinder.pwdShow.setOnClickListener(view -> {
            isShowPWd = !isShowPWd;
            if (isShowPWd) {
                mViewBinder.pwdShow.setImageResource(R.drawable.vector_grey_eye_open);
                mViewBinder.loginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mViewBinder.pwdShow.setImageResource(R.drawable.vector_grey_eye_close);
                mViewBinder.loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mViewBinder.loginPwd.setSelection(mViewBinder.loginPwd.getText().length());
        });
        mViewBinder.loginAdmin.setOnClickListener(view -> {
            ARouter.getInstance().build("/app/reset_code").navigation();
        });
        mViewBinder.pwdClear.setOnClickListener(view -> mViewBinder.loginPwd.setText(""));
        mViewBinder.iconPolicy.setOnClickListener(view -> {
            isPolicy = !isPolicy;
            int res;
            if (isPolicy) {
                res = R.drawable.vector_checkbox_blue;
            } else {
                res = R.drawable.vector_checkbox_grey;
            }
            // The checkbox state is drawn as the start drawable of the text view.
            mViewBinder.iconPolicy.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0);
        });
        mViewBinder.loginHelp.setOnClickListener(view->{
            ARouter.getInstance().build("/app/LoginHelp").navigation();
        });
        // Checks run in order: a non-empty trimmed device name, then hiding the keyboard, then the
        // policy box. Only with both checks passed does getDeviceAddress start the chain.
        mViewBinder.login.setOnClickListener(view -> {
            String devName = mViewBinder.loginDevice.getText().toString().trim();
            if (TextUtils.isEmpty(devName)) {
                Toasty.normal(mContext,getString(R.string.toast_input_device)).show();
                return;
            }
            if (LoginActivity.this.getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), 0);
            }
            if (!isPolicy) {

                SpannableStringBuilder policyCheckTxt = new SpannableStringBuilder();
                policyCheckTxt.append(getString(R.string.policy_check));
                // Colors characters 10 to 13 and 15 to 18 of the reminder string (exclusive ends)
                // before it is shown as a toast alongside the shake.
                policyCheckTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                policyCheckTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Toasty.normal(mContext,policyCheckTxt).show();
                mViewBinder.policy.startAnimation(shock);
                return;
            }else {
                getDeviceAddress(devName);
            }

        });
    }

    /**
     * Sends the trimmed account and password. The account is DES-encrypted and Base64-encoded, and
     * the password is MD5-hashed and then Base64-encoded. Only checkDeviceInfo calls it, after the
     * API service points at the device.
     */
    private void doLogin() {
        String accName = mViewBinder.loginAcc.getText().toString().trim();
        String accPwd = mViewBinder.loginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(accName) || TextUtils.isEmpty(accPwd)) {
            Toasty.normal(mContext, R.string.toast_miss_acc_name).show();
            return;
        }
        Map<String, String> param = ApiUtils.getBaseParam();
        String name = DESUtil.encryptAndBase64(accName, "DES_KEY_PLACEHOLDER");
        param.put("account", name);
        String pwd = MD5Util.getBASE64(MD5Util.md5(accPwd));
        param.put("password", pwd);

        mRxManager.addSubscribe(mAPIService.loginStaff(param)
                .map(new Function<LoginBean, LoginBean>() {
                    @Override
                    public LoginBean apply(LoginBean result) throws Exception {
                        // Runs before the subscriber sees the result, so for codes 0 and 2341 the
                        // login record, cookie, phone, user name, password, user id and admin flag
                        // are stored before _onNext can call getToken or showOffsiteDlg. parseInt
                        // throws if the id is not numeric, which fails the stream instead of
                        // reaching _onNext.
                        if (result.getCode() == 0 || result.getCode() == 2341) {
                            mDB.loginDao().deleteAll();
                            mDB.loginDao().insert(result);
                            mDataManager.getPreference().setCookie(result.getCookie());
                            mDataManager.getPreference().setPhoneNum(result.getMobile());

                            Preference prefer = DataManager.getInstance(mContext).getPreference();
                            prefer.setCurrentUserName(result.getName());
                            prefer.setPWD(accPwd);
                            prefer.setCurrentUserId(Integer.parseInt(result.getId()));
                            prefer.setAdmin(result.isIs_admin());
                            cookie = result.getCookie();
                        }
                        return result;
                    }
                }).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<LoginBean>(this) {
                    @Override
                    protected void _onNext(LoginBean loginInfo) {
                        // Code 0 with the offsite or occupied flag asks for SMS verification, and
                        // plain code 0 goes to getToken with no SMS code. Code 2341 also asks for
                        // verification. Any other code resets the debounce and shows the mapped
                        // error.
                        if (loginInfo.getCode() == 0) {
                            if(loginInfo.isOffsite() || loginInfo.isOccupied()){
                                showOffsiteDlg(loginInfo);
                            }else {
                                if (loginInfo.getCode()==2215){
                                    ToastUtil.showShort(ErrorMsg.INSTANCE.getError(loginInfo.getCode()));
                                }else {
                                    getToken(cookie, "");
                                }
                            }
                        } else {
                            if(loginInfo.getCode() == 2341){
                                showOffsiteDlg(loginInfo);
                            }else{
                                lastTryLogin = 0;
                                Toasty.normal(mContext, ErrorMsg.INSTANCE.getError(loginInfo.getCode())).show();
                            }

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Resetting lastTryLogin lets the next checkDeviceInfo success retry at
                        // once.
                        lastTryLogin = 0;
                        Toasty.normal(mContext, message).show();
                    }
                })
        );
    }

    /**
     * Masks the middle four digits of each run of eleven digits, so "12345678901" becomes
     * "123****8901". A string with no such run comes back unchanged.
     */
    public static String getMaskNumber(String phone) {
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
    }

    /**
     * Warns that the login needs SMS verification and offers to send a code, returning early if
     * the dialog is already showing. An empty mobile skips verification: getToken is called with
     * no code and a toast reports the missing number. The mobile arrives encrypted and is
     * decrypted before masking.
     */
    private void showOffsiteDlg(LoginBean loginBean) {
        String dialogTitle;
        String dialogMsg;
        if(OffsiteDlg != null && OffsiteDlg.isShowing()){
            return;
        }
        String phone = loginBean.getMobile();
        if(!TextUtils.isEmpty(phone)){
            phone=DESUtil.decryptAndBase64(phone);
        }else{
            getToken(cookie, "");
            Toasty.normal(mContext,"没有电话号码").show();
            return;
        }
        String maskText = getMaskNumber(phone);
        // Code 2341 gets the first-access title and message. Otherwise the title and message
        // follow isOffsite, with the occupied text as the other case.
        if (loginBean.getCode() != 2341) {
            dialogTitle = loginBean.isOffsite() ? "异地登录提醒" : "新设备登入提醒";
            dialogMsg = getString(loginBean.isOffsite() ? R.string.offsite_msg : R.string.occupied_msg, maskText);
        } else {
            dialogTitle = "设备首次访问验证";
            dialogMsg = getString(R.string.first_login_msg, maskText);
        }
        // An effectively final copy for the lambda, since phone was reassigned.
        String decryptedPhone=phone;
        OffsiteDlg = new CustomDialog.Builder(mContext)
                .setTitle(dialogTitle).setMessage(dialogMsg)
                .setColor(R.color.blue)
                .setPositiveButton(R.string.selector_cancel,
                (dialog, which) -> {
                    // The button labeled cancel only closes the dialog; the other button opens the
                    // SMS dialog for the decrypted number.
                    dialog.dismiss();
                }).setNegativeButton(R.string.reset_send_code, (dialog, which) -> {
                    dialog.dismiss();
                    showSmsCodeDlg(decryptedPhone);
                }).create();
        OffsiteDlg.show();
    }

    /**
     * Asks the server to send a code to the encrypted phone. Success shows a sent toast, and codes
     * 2136 and 2127 show a send-failed toast; other codes and errors show nothing.
     */
    private void requestSmsCode(String phone) {
        Map<String, String> params = ApiUtils.createTimeParam();
        params.put("msg_type", "7");
        params.put("verify_type", "1");
        params.put("mobile", DESUtil.encryptAndBase64(phone, "DES_KEY_PLACEHOLDER"));

        mRxManager.addSubscribe(mAPIService.getVerifyCode(params).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<RespBase>(mContext) {
                    @Override
                    protected void _onNext(RespBase respBase) {
                        if (respBase.getCode() == 0) {
                            Toasty.normal(mContext, getString(R.string.reset_code_send_scc)).show();
                        } else if (respBase.getCode() == 2136 || respBase.getCode() == 2127) {
                            Toasty.normal(mContext, getString(R.string.reset_code_send_err)).show();
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Builds a non-cancelable SMS dialog, so only the close button dismisses it. Opening the
     * dialog at once requests a code and starts the 60-second countdown, and the resend text does
     * both again. Confirm requires a non-empty code, hides the keyboard, and calls getToken with
     * the cookie and the code.
     */
    private void showSmsCodeDlg(String phone) {
        smsVerifyView = SmsVerifyDlgLayoutBinding.inflate(getLayoutInflater());
        AlertDialog.Builder smsDlgBuilder = new AlertDialog.Builder(mContext).setView(smsVerifyView.getRoot());
        smsVerifyView.close.setOnClickListener(v -> {
            if(smsDlg != null){
                smsDlg.dismiss();
            }
        });
        smsVerifyView.phone.setText(getMaskNumber(phone));

        smsVerifyView.confirm.setOnClickListener(v->{
            String code = smsVerifyView.smsCode.getText().toString();
            if(TextUtils.isEmpty(code)){
                Toasty.normal(mContext,R.string.login_hint_sms_code).show();
                return;
            }
            if(smsDlg != null && smsDlg.getCurrentFocus() != null){
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(smsDlg.getCurrentFocus().getWindowToken(),0);
            }
            getToken(cookie,code);
        });

        smsVerifyView.timeDown.setOnClickListener(v->{
            startCountDown(smsVerifyView.timeDown);
            requestSmsCode(phone);
        });

        // setDialogPosition needs the window that create() provides, and it is applied before
        // show().
        smsDlg = smsDlgBuilder.setCancelable(false).create();
        setDialogPosition(smsDlg);
        smsDlg.show();
        // Dismissal by any path, including the limit in updateVerifyInfo, resets failTime so the
        // next dialog starts from zero.
        smsDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                failTime = 0;
            }
        });
        requestSmsCode(phone);
        startCountDown(smsVerifyView.timeDown);
    }

    /**
     * Places the dialog 160 dp below the top, centered horizontally, 60 dp high and as wide as the
     * display, since the width subtracts 0 dp.
     */
    private void setDialogPosition(AlertDialog smsDlg) {
        //设置对话框高度及位置
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        float height = DensityUtil.dip2px(this,60);
        Window dialogWindow = smsDlg.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.y = DensityUtil.dip2px(this,160);
        params.height = (int)height;    //高度
        params.width = outSize.x - DensityUtil.dip2px(this,0);    //宽度
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;    //显示位置
        dialogWindow.setAttributes(params);
    }

    /**
     * Called after each wrong code. It does nothing if the dialog is gone and closes the dialog
     * once failTime reaches MAX_TIME. Otherwise it clears the input and shows the remaining
     * attempts with a red divider: failTime 1 shows 2.
     */
    private void updateVerifyInfo(){
        if(smsDlg == null || !smsDlg.isShowing()) return;

        if(failTime >= MAX_TIME){
            smsDlg.dismiss();
            return;
        }
        smsVerifyView.smsCode.setText("");
        if(failTime > 0 && smsVerifyView != null){
            smsVerifyView.worn.setText(getString(R.string.login_worn_time_fail,MAX_TIME - failTime));
            smsVerifyView.worn.setVisibility(View.VISIBLE);
            smsVerifyView.divider.setBackground(new ColorDrawable(0xFFFF5C5C));
        }

    }

    /**
     * Disables the text for 60 s and shows the seconds left once per second. When the time runs
     * out it restores the send label and blue color and enables the text again. Any running timer
     * is cancelled first, so two never drive the same view.
     */
    private void startCountDown(TextView text) {
        if(countDown != null) countDown.cancel();
        countDown = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division; with 59 400 ms left this gives 59.
                int count = (int) millisUntilFinished / 1000;
                String countDownText = getString(R.string.login_time_count_down, count);
                text.setTextColor(0XFFC9CCD4);
                text.setEnabled(false);
                text.setText(countDownText);
            }

            @Override
            public void onFinish() {
                text.setText(R.string.login_send_code);
                text.setTextColor(0XFF3E73FC);
                text.setEnabled(true);
            }
        };
        countDown.start();
    }

    /**
     * Informational dialog about changing the password; its positive button only dismisses it.
     */
    private void showChangePwdDialog() {
        String msg = getString(R.string.dlg_chg_pwd_msg);
        CommonDialog dialog = new CommonDialog(mContext, msg, getString(R.string.dlg_chg_pwd_title));
        dialog.setPositiveCallback(v -> dialog.dismiss())
                .setPositiveText(getString(R.string.dlg_chg_pwd_post))
                .setNegativeText(getString(R.string.dlg_negative));
        dialog.show();
    }

    /**
     * Confirms the device before login. On code 0, doLogin runs only if more than 1000 ms have
     * passed since lastTryLogin: with lastTryLogin at 4 500 and the clock at 5 000, the 500 ms gap
     * skips it. Code 2146 shows a message that no binding record exists on the data disk; other
     * codes and errors show nothing.
     */
    private void checkDeviceInfo() {
        mRxManager.addSubscribe(mAPIService.checkDeviceInfo()
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<DeviceStatus>(this) {

                    @Override
                    protected void _onNext(DeviceStatus info) {
                        if (info.getCode() == 0) {
                            if(System.currentTimeMillis()  - lastTryLogin >1000){
                                lastTryLogin = System.currentTimeMillis();
                                doLogin();
                            }
                        } else if (info.getCode() == 2146) {
                            Toasty.normal(mContext, "数据盘中不存在绑定信息").show();
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    /**
     * Single-button dialog about the device being offline, with the negative button and vertical
     * divider hidden.
     */
    private void deviceOffLineDialog() {
        CommonDialog errDialog = new CommonDialog(mContext,
                getString(R.string.dlg_device_offline_content), getString(R.string.dlg_device_offline_title));
        errDialog.setPositiveCallback(v -> {
                    errDialog.dismiss();
                }).setPositiveText(getString(R.string.dialog_ok))
                .setNegativeVisible(View.GONE)
                .setDividerVVisible(View.GONE);
        errDialog.show();

    }

    /**
     * Exchanges the login cookie, plus an encrypted SMS code when one is given, for an access
     * token. Code 0 stores the token, opens the main screen and finishes this one. Code 2149
     * counts a wrong code and updates the dialog. Other results show the mapped error while
     * failTime is under MAX_TIME and a limit message otherwise.
     */
    private void getToken(String cookie,String smsCode) {
        Map<String, String> params = ApiUtils.getBaseParam();
        params.put("cookie", cookie);
        if(!TextUtils.isEmpty(smsCode)) {
            // This call uses the single-argument encryptAndBase64, unlike the account and phone,
            // which pass a key.
            params.put("verify_code", DESUtil.encryptAndBase64(smsCode));
        }

        mRxManager.addSubscribe(mAPIService.getToken(params)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<TokenBean>(mContext) {
                    @Override
                    protected void _onNext(TokenBean tokenBean) {
                        if (tokenBean.getCode() == 0) {
                            DataManager.getInstance(mContext).getPreference().setToken(tokenBean.getAccess_token());
                            ARouter.getInstance().build("/app/main").navigation();
                            finish();
                        } else {
                            if(tokenBean.getCode() == 2149){
                                failTime +=1;
                                updateVerifyInfo();
                            }
                            if(failTime < MAX_TIME) {
                                Toasty.normal(mContext, ErrorMsg.INSTANCE.getError(tokenBean.getCode())).show();
                            }else{
                                Toasty.normal(mContext, "验证码输入错误次数已达上限,已退出登录").show();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }

    /**
     * Shows the progress dialog, then asks the view model to find a usable API address; the answer
     * arrives in the observer set up in initView.
     */
    private void helloE1() {
        showDialog();
        mModel.checkApiAddress();
    }

    /**
     * Looks up the device by its certificate code, which is also stored in
     * AccountManager.random_code. The returned record replaces any earlier one in the database
     * before the subscriber runs. Code 0 saves the name and continues with helloE1.
     */
    private void getDeviceAddress(String deviceName) {
        AccountManager.random_code = deviceName;
        Map<String, String> params = ApiUtils.createTimeParam();
        params.put("certificate_code",deviceName);
        String url = WebApi.BASE_URL + "api/client/get_device_info";
        mRxManager.addSubscribe(mAPIService.getDeviceAddress(url, params)
                .doOnNext(new Consumer<DeviceInfo>() {
                    @Override
                    public void accept(DeviceInfo deviceInfo) throws Exception {
                        mDB.deviceInfoDao().deleteAll();
                        mDB.deviceInfoDao().insert(deviceInfo);
                    }
                }).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<DeviceInfo>(mContext,false) {
                    @Override
                    protected void _onNext(DeviceInfo info) {
                        // Guards against a null result before reading its code.
                        if (info==null){return;}
                        if (info.getCode() == 0) {
                            mDataManager.getPreference().setNASName(deviceName);
                            helloE1();
                        } else {
                            Toasty.normal(mContext, ErrorMsg.INSTANCE.getError(info.getCode())).show();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // On Wi-Fi a failed lookup falls back to mModel.findDevice(); on any other
                        // network the error message is shown.
                        if(NetUtil.getCurrentNetType(mContext) == NetUtil.NETWORK_WIFI) {
                            mModel.findDevice();
                        }else{
                            Toasty.normal(mContext, message).show();
                        }
                    }
                }));
    }


    /**
     * Creates a new dialog unless one is already showing, so repeated calls reuse it.
     */
    private void createDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        loginDialog = new UpdateDialog(this);

    }

    /**
     * Shows the progress dialog with a title saying device encryption authentication is in
     * progress.
     */
    private void showDialog() {
        if (loginDialog == null || !loginDialog.isShowing()) {
            createDialog();
        }
        loginDialog.showTitle("设备加密认证中...");
    }

    /**
     * Shows a toast for token error codes 1 to 4; 0 and unknown values do nothing. Case 2 also
     * refills the account, password and device name from preferences, so they need not be retyped.
     */
    public void processTokenError(int tokenError) {
        switch (tokenError) {
            case 0:
                break;
            case 1:
                Toasty.normal(mContext, R.string.token_expire).show();
                break;
            case 2:
                Toasty.normal(mContext, R.string.token_other_dev_login).show();

                mViewBinder.loginAcc.setText(mDataManager.getPreference().getCurrentUserName());
                mViewBinder.loginPwd.setText(mDataManager.getPreference().getPWD());
                mViewBinder.loginDevice.setText(mDataManager.getPreference().getNASName());
                break;
            case 3:
                Toasty.normal(mContext, R.string.token_location).show();
                break;
            case 4:
                Toasty.normal(mContext, R.string.token_invalid).show();
                break;
            default:
                break;
        }
    }
}
