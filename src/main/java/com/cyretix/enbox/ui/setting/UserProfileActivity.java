/*
 * Shows the signed-in user's account name, name, position and department from the local login
 * table, then refreshes that table from the server using the saved cookie. getLatest renders
 * whatever row is cached. getLoginInfo replaces the table on a successful reply and renders again.
 */
package com.cyretix.enbox.ui.setting;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.databinding.UserProfileBinding;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_PROFILE)
public class UserProfileActivity extends Hilt_UserProfileActivity<UserProfileBinding, BaseModel> {

    @Override
    public void initView() {
        // Cached data is shown before the network reply arrives.
        getLatest();
        getLoginInfo();
        mViewBinder.titleBack.setOnClickListener(v -> finish());
    }

    private void getLoginInfo() {
        String cookie = mDataManager.getPreference().getCookie();
        mRxManager.addSubscribe(
                mAPIService.loginByCookie(cookie)
                        .map(loginBean -> {
                            if (loginBean.getCode() == 0) {
                                mDB.loginDao().deleteAll();
                                mDB.loginDao().insert(loginBean);
                            }
                            return loginBean;
                        })
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new RxSubscriber<LoginBean>(this) {
                            @Override
                            protected void _onNext(LoginBean loginBean) {
                                getLatest();
                            }

                            @Override
                            protected void _onError(String message) {

                            }
                        })
        );
    }

    private void getLatest() {
        // Observes the query with this activity as lifecycle owner. After a refresh, deleteAll
        // followed by insert leaves one row, so the first entry is the stored login.
        mDB.loginDao().getLoginInfo().observe(this, loginBeans -> {
            if (loginBeans != null && loginBeans.size() > 0) {
                setInfo(loginBeans.get(0));
            }
        });
    }

    private void setInfo(LoginBean data) {
        if (data == null ) return;
        mViewBinder.userAcc.setText(data.getUsername());
        mViewBinder.txtName.setText(data.getName());
        mViewBinder.txtPosition.setText(data.getPosition());

        String department = data.getDepartment_name();
        // A department named default is shown as blank.
        department = "default".equals(department) ? "" : department;
        mViewBinder.txtDepartment.setText(department);
    }
}
