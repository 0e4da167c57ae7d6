/*
 * Hosts the signed-in home screen. It copies the saved token, user name and UUID into
 * AccountManager, sends users with no token to the login route, and builds a navigation drawer
 * whose items open folder lists, transfer tasks, settings and support. A connectivity receiver and
 * onResume both ask DeviceModel to check the API address. DeviceModel's LiveData hands a reachable
 * URL to an observer, which rebuilds the Retrofit service, checks the token again and restarts
 * transfers that had failed. LoginDao data fills the drawer header and supplies the random code
 * the token check sends, and a version query at startup may show an update dialog.
 */
package com.cyretix.enbox;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.enbox.base.SubBaseActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.ui.main.dialog.UpdateDialog;
import com.cyretix.anybox.ui.mine.TaskActivity;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.NetUtil;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.bean.LoginBean;
import com.cyretix.enbox.bean.LoginDao;
import com.cyretix.enbox.bean.VersionInfo;
import com.cyretix.enbox.databinding.ActivityMainBinding;
import com.cyretix.enbox.model.DeviceModel;
import com.cyretix.enbox.model.MainModel;
import com.cyretix.enbox.network.MainApiService;
import com.cyretix.enbox.ui.setting.SettingActivity;
import com.cyretix.enbox.widget.AppUpdateDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_MAIN)
public class MainActivity extends Hilt_MainActivity<ActivityMainBinding, MainModel> {
    /**
     * Shown while the API address is being found again after a network change. It is dismissed
     * when DeviceModel publishes any value or when the activity is destroyed.
     */
    private UpdateDialog mSwitchApiDlg;
    /**
     * Update prompt from the last successful version query. A newer result hides this one before
     * replacing it.
     */
    private AppUpdateDialog mUpdate;
    //1 == ConnectivityManager.TYPE_MOBILE  0 == ConnectivityManager.TYPE_WIFI
    private int netState = NetUtil.NETWORK_NONE;
    /**
     * Registered with observeForever, so it is not bound to this activity's lifecycle and must be
     * removed by hand in onDestroy.
     */
    private Observer<String> apiObserver;
    /**
     * The three DAO fields are package-private so MainActivity_MembersInjector can assign them
     * directly.
     */
    @Inject
    LoginDao loginDao;
    @Inject
    UploadInfoDao upDao;
    @Inject
    DownloadInfoDao downDao;
    /**
     * Built once in onCreate and registered for connectivity-change broadcasts at the end of
     * onCreate. It is unregistered in onDestroy.
     */
    BroadcastReceiver netWorkStateReceiver;
    /**
     * Publishes the reachable API address through getAvailableApiAddress. It is assigned before
     * the receiver is registered, which is the only place the receiver can start to use it.
     */
    DeviceModel deviceModel;


    /**
     * Carries the drawer-open signal that initView observes. It is obtained before super.onCreate
     * runs.
     */
    private HomeViewModel homeViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        super.onCreate(savedInstanceState);
        // Reads the saved session from preferences into static AccountManager fields, and gives
        // token and mToken the same value.
        String token = DataManager.getInstance(mContext).getPreference().getToken();
        String name = DataManager.getInstance(mContext).getPreference().getCurrentUserName();
        String uuid = DataManager.getInstance(mContext).getPreference().getPhoneUUID();
        AccountManager.userName = name;
        AccountManager.uuid = uuid;
        AccountManager.token = AccountManager.mToken = token;
        AccountManager.getInstance().checkCookie();
        // With no saved token the user is routed to login and this activity finishes, but the rest
        // of onCreate still runs.
        if (TextUtils.isEmpty(token)) {
            ARouter.getInstance().build("/app/LoginIndex").navigation();
            finish();
        }
        // Seeds netState with the connection type NetUtil reports now. The receiver compares the
        // next broadcast against this value, so a broadcast for the type already in use does not
        // start a switch.
        netState = NetUtil.getCurrentNetType1(this);
        requestPermissions();
        initData();

        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        return;
                    }
                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context
                            .CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    LogUtils.logd("netState >> " + netState);
                    // On disconnection it only records NETWORK_NONE. The next connection is then
                    // compared against NETWORK_NONE rather than against the old type.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        netState = NetUtil.NETWORK_NONE;
                        return;
                    }
                    // network type changed: show the switching dialog and look for a reachable API address
                    if (networkInfo.isConnected() && netState != networkInfo.getType()) {
                        // netState is updated before the switch starts, so a repeated broadcast
                        // for the same type is ignored. For example, moving from Wi-Fi to mobile
                        // data changes getType once and triggers one switch.
                        netState = networkInfo.getType();
                        showSwitchDlg();
                        deviceModel.checkApiAddress();
                        LogUtils.logd("Connectivity change" + netState);
                    }
                }
            };
        }

        deviceModel = new ViewModelProvider(this).get(DeviceModel.class);

        // Closes the switching dialog for any value first, then ignores an empty value and the
        // off_line marker. For a real URL it switches the API base, checks the token and restarts
        // failed transfers, in that order, so checkToken uses the service built for the new
        // address.
        apiObserver = new Observer<String>() {
            @Override
            public void onChanged(String apiUrl) {
                if (mSwitchApiDlg != null) {
                    mSwitchApiDlg.dismiss();
                }
                LogUtils.logd("apiUrl " + apiUrl);
                if (TextUtils.isEmpty(apiUrl)) {
                    return;
                }
                if ("off_line".equals(apiUrl)) {
                    return;
                }
                onApiAddSwitch(apiUrl);
                checkToken();
                updateBlockTask();
            }
        };
        // Observed without a lifecycle owner, so addresses published while the activity is in the
        // background still arrive.
        deviceModel.getAvailableApiAddress().observeForever(apiObserver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(netWorkStateReceiver, filter);
    }

    /**
     * The DAO calls run inside the map step, so they run on whatever scheduler rxSchedulerHelper
     * sets up. Both outcome callbacks are empty, and the subscription is held by mRxManager.
     */
    private void updateBlockTask() {
        mRxManager.addSubscribe(Flowable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        upDao.switchErrToStart();
                        downDao.switchErrToStart();
                        return "";
                    }
                })
                .compose(RxUtil.<String>rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<String>(mContext) {

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNext(String s) {

                    }
                }));
    }

    /**
     * Sends the token parameters plus the random code cached by initData. The map step persists a
     * successful result before the subscriber sees it, so preferences and the login table are
     * updated even though _onNext only deals with failure codes.
     */
    private void checkToken() {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("random_code", AccountManager.random_code);
        mRxManager.addSubscribe(mAPIService.checkToken(param)
                .map(new Function<LoginBean, LoginBean>() {
                    @Override
                    public LoginBean apply(LoginBean loginBean) throws Exception {
                        if (loginBean.getCode() == 0) {
                            // Clearing the table before the insert leaves this user as the only
                            // row, which initView and initData read as element 0.
                            mDB.loginDao().deleteAll();
                            mDB.loginDao().insert(loginBean);
                            DataManager.getInstance(mContext).getPreference().setCookie(loginBean.getCookie());
                            DataManager.getInstance(mContext).getPreference().setPhoneNum(loginBean.getMobile());
                            Preference preference = DataManager.getInstance(mContext).getPreference();
                            preference.setCurrentUserName(loginBean.getName());
                            // The id arrives as a string. parseInt throws on a non-numeric id,
                            // which ends the stream in the empty _onError.
                            preference.setCurrentUserId(Integer.parseInt(loginBean.getId()));
                            preference.setAdmin(loginBean.isIs_admin());
                        }
                        return loginBean;
                    }
                })
                .compose(RxUtil.<LoginBean>rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<LoginBean>(mContext) {

                    @Override
                    protected void _onNext(LoginBean loginBean) {
                        int code = loginBean.getCode();
                        // Any non-zero code shows its ErrorMsg text. Codes 2005 and 2215 also
                        // clear the token, close all activities and route to login. For example,
                        // 2005 gives both a toast and a logout, while any other non-zero code
                        // gives only the toast.
                        if (code != 0) {
                            ToastUtil.showShort(ErrorMsg.INSTANCE.getError(code));
                        }
                        if (code == 2005 || code == 2215) {
                            mDataManager.getPreference().setToken("");
                            MyApplication.getInstance().finishAllActivities();
                            ARouter.getInstance().build("/app/LoginIndex").navigation();
                            finish();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }

    /**
     * Keeps one switching dialog on the current top activity. If a dialog is already showing
     * there, nothing changes. If it is showing on another activity, it is dismissed and a new one
     * is built on the top activity, or on this activity when there is no top activity.
     */
    private void showSwitchDlg() {
        Activity topActivity = MyApplication.getInstance().getTopActivity();
        if (mSwitchApiDlg != null && mSwitchApiDlg.isShowing()) {
            if (mSwitchApiDlg.getContext() == topActivity) {
                return;
            } else {
                mSwitchApiDlg.dismiss();
            }
        }


        mSwitchApiDlg = new UpdateDialog(topActivity == null ? MainActivity.this : topActivity);
        if (!mSwitchApiDlg.isShowing())
            mSwitchApiDlg.showTitle("正在切换网络");

    }

    /**
     * Broadcasts network_change on the Rx bus, then saves the URL as the device address. Retrofit
     * is reset and the service fetched again only after the address is stored, so mAPIService
     * comes from the reset instance.
     */
    private void onApiAddSwitch(String apiUrl) {
        LogUtils.logd("apiUrl " + apiUrl);
        if (TextUtils.isEmpty(apiUrl)) {
            return;
        }
        LogUtils.logd("NETWORK onChanged  apiUrl > " + apiUrl);
        mRxManager.post("network_change", true);
        DataManager.getInstance(mContext).getPreference().setDeviceAddress(apiUrl);
        WebApi.getInstance().resetRetrofit();

        mAPIService = WebApi.getInstance().getService(MainApiService.class);
    }

    /**
     * Checks the address again on every return to the foreground. The result arrives through
     * apiObserver, not here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        deviceModel.checkApiAddress();

    }

    /**
     * Undoes what onCreate set up: the receiver and the forever observer. It also dismisses both
     * dialogs so they do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netWorkStateReceiver);
        if (mSwitchApiDlg != null)
            mSwitchApiDlg.dismiss();
        if (mUpdate != null) {
            mUpdate.hiddenDialog();
        }
        deviceModel.getAvailableApiAddress().removeObserver(apiObserver);
    }

    /**
     * Keeps AccountManager.random_code in step with the first stored login row while this activity
     * is alive. A null or empty list leaves the previous value.
     */
    private void initData() {
        loginDao.getLoginInfo().observe(this, data -> {
            if (data != null && data.size() > 0) {
                LUtil.d("initData >> " + new Gson().toJson(data));
                AccountManager.random_code = data.get(0).getRandom_code();
            }
        });
    }

    /**
     * 请求存储权限
     */
    private void requestPermissions() {
        // Asks for storage read and write. A grant needs no action. A denial shows a dialog whose
        // positive button opens the app's permission settings and whose negative button just
        // closes it.
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        XXPermissions.gotoPermissionSettings(MainActivity.this);
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();

                    }
                });
    }


    /**
     * Shows the update dialog only for a non-null result with code 0. Errors are ignored.
     */
    private void queryVersion() {
        mModel.queryVersion(new RxSubscriber<VersionInfo>(mContext) {
            @Override
            protected void _onNext(VersionInfo versionInfo) {
                if (versionInfo != null && versionInfo.getCode() == 0) {
                    showUpdateDialog(versionInfo);
                }
            }

            @Override
            protected void _onError(String message) {
            }
        });
    }

    @Override
    public void initView() {
        // Fills the drawer header from the first login row. The role line shows the position, or
        // when that is empty a string chosen by the admin flag, so an empty position with is_admin
        // true shows FAMILY0385.
        loginDao.getLoginInfo().observe(this, data -> {
            if (data != null && data.size() > 0) {
                LoginBean bean = data.get(0);
                TextView tvUserName = mViewBinder.navView.getHeaderView(0).findViewById(R.id.user_name);
                tvUserName.setText(bean.getName());
                TextView tvRole = mViewBinder.navView.getHeaderView(0).findViewById(R.id.user_position);
                String pos = bean.getPosition();
                tvRole.setText(TextUtils.isEmpty(pos) ? getString(bean.isIs_admin() ? R.string.FAMILY0385 : R.string
                        .FAMILY0386) : pos);
            }
        });
        queryVersion();
        // Folder items set the static HomeViewModel call type before routing to the home3 page
        // with the item's title. Returning true marks every item as handled, including ids that
        // match no case.
        mViewBinder.navView.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.mine_folder://my_folder
                    HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.MINE);
                    startToActivity(getResources().getString(R.string.FAMILY1277));
                    break;
                case R.id.mine_share:
                    HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.MINE_SHARE);
                    startToActivity(getResources().getString(R.string.FAMILY1287));
                    break;
                case R.id.share_folder:
                    HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.SHARE);
                    startToActivity(getResources().getString(R.string.FAMILY1283));
                    break;
                case R.id.office_folder://office_folder
                    HomeViewModel.setCurrent_call_type(HomeViewModel.CurrentType.OFFICE);
                    startToActivity(getResources().getString(R.string.FAMILY1282));
                    break;
                case R.id.trans_list://task_manage
                    startActivity(new Intent(this, TaskActivity.class));
                    break;
                case R.id.trans_setting://setting
                    startActivity(new Intent(this, SettingActivity.class));
                    break;
                case R.id.support:
                    ARouter.getInstance().build("/app/support").navigation();
                    break;
            }
            return true;
        });

        // Only true opens the drawer. Closing is left to the drawer itself and to onBackPressed.
        homeViewModel.sideslipButton.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean open) {
                if (open == true) {
                    mViewBinder.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // A transparent scrim leaves the content behind an open drawer undimmed.
        mViewBinder.drawerLayout.setScrimColor(Color.TRANSPARENT);

        ImageView ivUserIcon = mViewBinder.navView.getHeaderView(0).findViewById(R.id.user_icon);
        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/profile").navigation();
            }
        });
        // The avatar shows the launcher icon with 10dp rounded corners, converted to pixels by
        // DensityUtil.
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(DensityUtil.dip2px(mContext
                , 10)));
        Glide.with(mContext)
                .asBitmap()
                .apply(requestOptions)
                .load(R.mipmap.ic_launcher)
                .into(ivUserIcon);
    }

    /**
     * Routes to the shared home3 page, passing the display name as the name extra.
     */
    private void startToActivity(String typeName) {
        ARouter.getInstance().build("/anbao/home3").withString("name", typeName).navigation();
    }

    /**
     * Hides any earlier update dialog first, so at most one is tracked in mUpdate.
     */
    private void showUpdateDialog(VersionInfo versionInfo) {
        if (mUpdate != null) {
            mUpdate.hiddenDialog();
        }
        mUpdate = new AppUpdateDialog(this, versionInfo);
        mUpdate.showDialog();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer. Otherwise it sends the task to the background instead of
        // finishing this activity.
        if (mViewBinder.drawerLayout.isOpen()) {
            mViewBinder.drawerLayout.closeDrawers();
        } else {
            moveTaskToBack(false);
        }
    }

}
