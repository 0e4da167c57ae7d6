/*
 * Screen for viewing and editing the signed-in administrator's own profile. It fetches the profile
 * with the token parameters and fills the name, account, masked phone and email fields. On confirm
 * it validates the name and account, posts them back, then writes the new name through LoginDao
 * before closing. The loaded AdminResp kept in admin is the state every handler reads, and each
 * handler returns early while it is null, so nothing acts before the first successful load. Phone
 * and email changes go to the verify_phone route, and an info_changed event triggers a reload.
 */
package com.cyretix.enbox.ui.setting.admin;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.view.dialog.MyDialog;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.bean.LoginDao;
import com.cyretix.enbox.databinding.ActAdminSetBinding;
import com.cyretix.enbox.model.AppBaseModel;
import com.cyretix.enbox.ui.login.LoginActivity;
import com.google.gson.Gson;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Map;

import javax.inject.Inject;

import okhttp3.RequestBody;

/**
 * Hilt generates Hilt_AccountSetActivity as a subclass of SubBaseActivity, and this class extends
 * it. That is how the injected fields get filled; the type arguments are the view binding and the
 * model.
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_ADMIN_EDIT)
public class AccountSetActivity extends Hilt_AccountSetActivity<ActAdminSetBinding, AppBaseModel> {

    /**
     * initView registers loadAdmin against this key with mRxManager.on, so any event under it
     * refetches the profile and refreshes the fields.
     */
    public static final String MSG_CHANGE = "info_changed";
    /**
     * Package-private so the generated AccountSetActivity_MembersInjector in the same package can
     * assign it directly.
     */
    @Inject
    LoginDao loginDao;
    /**
     * Last profile the server returned, null until the first response with code 0. checkInput
     * overwrites its name and username in place, and saveToLocal reads them afterwards.
     */
    AdminResp admin;


    @Override
    public void initView() {

        mViewBinder.titleBack.setOnClickListener(v -> finish());
        // Only the name and account fields are saved from here; phone and email go through the
        // verification route instead.
        mViewBinder.confirm.setOnClickListener(v -> checkInput());
        loadAdmin();

        mViewBinder.modifyPhone.setOnClickListener(v -> showModifyPhoneDlg());
        mViewBinder.modifyEmail.setOnClickListener(v-> {
            if (admin == null) return;
            // With no email bound, this goes straight to verification with type "2" and only the
            // phone. With an email already bound, a confirmation dialog comes first.
            if(TextUtils.isEmpty(admin.email)) {   //未绑定邮箱
                ARouter.getInstance().build("/app/verify_phone").
                        withString("type", "2").
                        withString("phone", admin.cell_phone).navigation();
            }
            else {
                showModifyEmailDlg();
            }
        });

        // Reloading replaces admin and every displayed field, so edits typed but not yet confirmed
        // are overwritten.
        mRxManager.on(MSG_CHANGE, o -> loadAdmin());
    }

    /**
     * The buttons are given as negative then OK. The listener only acts when isLeft is false, so
     * only the second button opens verification with type "1" and the unmasked phone; the masked
     * number appears only in the dialog text.
     */
    private void showModifyPhoneDlg() {
        if(admin == null) return;
        String maskPhone = LoginActivity.getMaskNumber(admin.getCell_phone());
        MyDialog dialog = new MyDialog(mContext);
        dialog.setContent("更换绑定的手机号?", Html.fromHtml(getString(R.string.txt_cur_phone, maskPhone)));
        dialog.setButText(getString(R.string.dlg_negative), getString(R.string.dialog_ok));
        dialog.setOnButListener(isLeft -> {
            if (!isLeft) {
                ARouter.getInstance().build("/app/verify_phone").
                        withString("type", "1").
                        withString("phone", admin.cell_phone).navigation();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog pattern as the phone one, but it passes type "2" and sends both the current
     * email and the phone as extras.
     */
    private void showModifyEmailDlg() {
        if(admin == null) return;
        MyDialog dialog = new MyDialog(mContext);
        dialog.setContent("更换绑定的邮箱号?", Html.fromHtml(getString(R.string.txt_cur_email, admin.email)));
        dialog.setButText(getString(R.string.dlg_negative), getString(R.string.dialog_ok));
        dialog.setOnButListener(isLeft -> {
            if (!isLeft) {
                ARouter.getInstance().build("/app/verify_phone").
                        withString("type", "2").
                        withString("email", admin.email).
                        withString("phone", admin.cell_phone).navigation();
            }
        });
        dialog.show();
    }

    /**
     * Code 0 fills the screen through setupInfo. Any other code shows the text ErrorMsg maps it
     * to, and admin stays as it was, which is null on the first load.
     */
    protected void loadAdmin() {
        Map<String, String> param = ApiUtils.getTokenParam();
        mRxManager.addSubscribe(mAPIService.getAdminInformation(param).compose(RxUtil.rxSchedulerHelper()).subscribeWith(
                new RxSubscriber<AdminResp>(mContext) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(AdminResp resp) {
                        if (resp.getCode() == 0) {
                            setupInfo(resp);
                        } else {
                            ToastUtil.showError(ErrorMsg.INSTANCE.getError(resp.getCode()));
                        }
                    }
                }));
    }

    private void setupInfo(AdminResp resp) {
        // Assigned before the views are filled so that click handlers see the new profile.
        admin = resp;
        mViewBinder.userNameInput.setText(resp.getName());
        mViewBinder.userAccInput.setText(resp.getUsername());
        String phone = LoginActivity.getMaskNumber(resp.getCell_phone());
        mViewBinder.userPhoneInput.setText(phone);
        // The email button reads "bind" when the email is empty and "modify" otherwise, which
        // matches the branch taken in the click handler.
        if(!TextUtils.isEmpty(resp.getEmail())) {
            mViewBinder.userEmailInput.setText(resp.getEmail());
            mViewBinder.modifyEmail.setText(R.string.txt_modify);
        }
        else {
            mViewBinder.modifyEmail.setText(R.string.txt_bind);
        }

    }

    /**
     * Both fields must be non-empty. For example, a blank name shows a toast and returns before
     * any request is made or admin is touched.
     */
    private void checkInput() {
        if (admin == null) return;
        String userName = mViewBinder.userNameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShort("请输入姓名");
            return;
        }
        String userAcc = mViewBinder.userAccInput.getText().toString();
        if (TextUtils.isEmpty(userAcc)) {
            ToastUtil.showShort("请输入账号");
            return;
        }
        // Copied into admin so that StoreAdminBean, built from it, sends the new values together
        // with the loaded department_id and id.
        admin.username = userAcc;
        admin.name = userName;

        saveAdminInfo(new AdminResp.StoreAdminBean(admin));
    }

    /**
     * Code 0 shows the success toast and calls saveToLocal, which closes the screen. Any other
     * code shows the mapped error and leaves the screen open.
     */
    private void saveAdminInfo(AdminResp.StoreAdminBean adminBean) {
        if (admin == null) return;
        Map<String, String> param = ApiUtils.getTokenParam();
        RequestBody body = ApiUtils.createRequestBody(new Gson().toJson(adminBean));
        mRxManager.addSubscribe(mAPIService.editAdmin(param, body).compose(RxUtil.rxSchedulerHelper()).subscribeWith(
                new RxSubscriber<BaseResponse>(mContext) {
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(BaseResponse resp) {
                        if (resp.getCode() == 0) {
                            ToastUtil.showShort("保存成功");
                            saveToLocal();
                        } else {
                            ToastUtil.showError(ErrorMsg.INSTANCE.getError(resp.getCode()));
                        }
                    }
                }));
    }

    /**
     * The DAO write runs inside a Flowable map composed with RxUtil.rxSchedulerHelper; the empty
     * string only signals completion. finish runs on both outcomes, so the screen closes after a
     * successful server save even if the local update fails.
     */
    private void saveToLocal(){
        mRxManager.addSubscribe(Flowable.just(admin).map(new Function<AdminResp, String>() {
            @Override
            public String apply(AdminResp resp) throws Exception {
                loginDao.updateUserName(resp.name, resp.id);
                return "";
            }
        }).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<String>(mContext) {
            @Override
            protected void _onNext(String s) {
                finish();
            }

            @Override
            protected void _onError(String message) {
                finish();
            }
        }));
    }
}
