/*
 * Builds the settings screen: rows for profile, cache clearing, about, password reset, download
 * location, version checks and logout, plus admin-only rows that are hidden for other accounts.
 * Version data comes from mModel.queryVersion in two ways. checkVersion runs once at start and
 * only adds a red dot when the server's version code is higher than BuildConfig.VERSION_CODE,
 * while queryVersion runs on tap and opens an update dialog or a toast. Logout goes through a
 * confirmation dialog, then the model's logout call, and ends in exitApp whether that call
 * succeeds or fails.
 */
package com.cyretix.enbox.ui.setting;

import com.cyretix.enbox.constant.RouterConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.util.CacheUtil;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.enbox.MyApplication;
import com.cyretix.enbox.BuildConfig;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.VersionInfo;
import com.cyretix.enbox.databinding.ActSettingBinding;
import com.cyretix.enbox.model.MainModel;
import com.cyretix.enbox.widget.AppUpdateDialog;

@Route(path = RouterConst.ACTIVITY_SETTING)
public class SettingActivity extends SubBaseActivity<ActSettingBinding, MainModel> {
    /**
     * Kept so a second logout dialog is not stacked on one already showing, and so exitApp can
     * dismiss it.
     */
    private CustomDialog exitDialog;
    /**
     * The update dialog currently shown, if any; it is replaced on each newer-version reply and
     * hidden in onDestroy.
     */
    private AppUpdateDialog mUpdate;

    @Override
    public void initView() {
        mViewBinder.userInfo.setOnClickListener(v -> ARouter.getInstance()
                .build("/app/profile")
                .navigation());
        // The cache size is read here once and again after clearing; nothing else in this class
        // refreshes it.
        mViewBinder.clearSize.setText(CacheUtil.getTotalCacheSize(mContext));
        mViewBinder.tipClean.setOnClickListener(v -> clearCacheDialog());
        mViewBinder.clearSize.setOnClickListener(v -> clearCacheDialog());
        mViewBinder.aboutUs.setOnClickListener(v -> ARouter.getInstance().build("/app/about").navigation());
        mViewBinder.logout.setOnClickListener(v -> confirmExitDialog());

        mViewBinder.titleBack.setOnClickListener(v -> finish());
        mViewBinder.checkVersion.setOnClickListener(v -> queryVersion());
        mViewBinder.checkVersionName.setOnClickListener(v -> queryVersion());

        setFilePath();
        mViewBinder.downLocation.setOnClickListener(v -> showSavePath());
        mViewBinder.resetPwd.setOnClickListener(v -> ARouter.getInstance().build("/app/modify_pwd").navigation());

        mViewBinder.checkVersionName.setText(getString(R.string.txt_cur_version, "1.0.7"));
        checkVersion();

        mViewBinder.deptSetting.setOnClickListener(v ->
                ARouter.getInstance().build("/app/dept_setting").navigation());
        mViewBinder.memberManager.setOnClickListener(v ->
                ARouter.getInstance().build("/app/member_setting").navigation());
        mViewBinder.adminAccSetting.setOnClickListener(v ->
                ARouter.getInstance().build("/app/admin_editor").navigation());

        // Non-admin accounts get the three admin rows hidden; their listeners are still set but
        // cannot be reached while the rows are gone.
        if (!mDataManager.getPreference().isAdmin()) {
            mViewBinder.deptSetting.setVisibility(View.GONE);
            mViewBinder.memberManager.setVisibility(View.GONE);
            mViewBinder.adminAccSetting.setVisibility(View.GONE);
        }
    }

    private void queryVersion() {
        mModel.queryVersion(new RxSubscriber<VersionInfo>(mContext) {
            @Override
            protected void _onNext(VersionInfo versionInfo) {
                // A null reply or any non-zero code is ignored, so a failed query shows nothing.
                if (versionInfo != null && versionInfo.getCode() == 0) {
                    showUpdateDialog(versionInfo);
                }
            }

            @Override
            protected void _onError(String message) {

            }
        });
    }
    private void checkVersion() {
        mModel.queryVersion(new RxSubscriber<VersionInfo>(mContext) {
            @Override
            protected void _onNext(VersionInfo versionInfo) {
                if (versionInfo != null && versionInfo.getCode() == 0) {
                    VersionInfo.Version data = versionInfo.getData();
                    // Example: build version code 7 and server version code 8 add the red dot; an
                    // equal or lower server code leaves the label as it is.
                    if (data != null && BuildConfig.VERSION_CODE < data.getVersionCode()) {
                        mViewBinder.checkVersionName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.dot_red, 0);
                    }
                }
            }
            @Override
            protected void _onError(String message) {
            }
        });
    }

    private void showUpdateDialog(VersionInfo versionInfo) {
        // Uses the same version-code comparison as checkVersion. An older dialog is hidden before
        // the new one replaces it, so at most one tracked by mUpdate stays open.
        if (versionInfo.getData() != null && BuildConfig.VERSION_CODE < versionInfo.getData().getVersionCode()) {
            if (mUpdate != null) mUpdate.hiddenDialog();

            mUpdate = new AppUpdateDialog(this, versionInfo);
            mUpdate.showDialog();
        } else {
            Toasty.normal(mContext, "已经是最新版本").show();
        }
    }

    private void clearCacheDialog() {
        new CustomDialog.Builder(mContext)
                .setTitle(getString(R.string.FAMILY0294))
                .setMessage(getString(R.string.FAMILY0362))
                .setPositiveButton(R.string.FAMILY0070, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.FAMILY0069, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CacheUtil.clearAllCache(mContext);
                        // Re-reads the size after clearing so the label shows what remains.
                        mViewBinder.clearSize.setText(CacheUtil.getTotalCacheSize(mContext));
                        ToastUtil.showShort(getString(R.string.FAMILY0363));
                    }
                })
                .create()
                .show();
    }

    private void showSavePath() {
        new CustomDialog.Builder(mContext)
                .setTitle(getString(R.string.save_default_path))
                .setMessage(FilePathUtil.DIR_DOWNLOAD)
                .setNegativeButton(R.string.FAMILY0069, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void setFilePath() {
        // Any exception thrown while setting the label is swallowed, which leaves the label as the
        // layout defined it.
        try {
            mViewBinder.downLocation.setText(FilePathUtil.DIR_DOWNLOAD);
        } catch (Exception e) {

        }
    }

    private void confirmExitDialog() {
        // Returns early while the dialog is visible so repeated taps on logout do not open copies.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(getString(R.string.txt_logout_acc));
        builder.setMessage(getString(R.string.txt_logout_tips));
        builder.setPositiveButton(getString(R.string.selector_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // As in clearCacheDialog, the negative button is the action: it starts the logout, while
        // the positive one cancels.
        builder.setNegativeButton(getString(R.string.txt_logout_act),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doLogout();
                    }
                });
        builder.setNegativeColor("#FF5C5C");
        exitDialog = builder.create();
        exitDialog.show();
    }

    private void exitApp() {
        // Dismisses the confirmation dialog, clears the token, closes every other activity, opens
        // the login route and then finishes this one, so this activity stays alive until
        // navigation has been issued.
        if (exitDialog != null) exitDialog.dismiss();
        mDataManager.getPreference().setToken("");
        MyApplication.getInstance().finishOtherActivities(this);
        ARouter.getInstance().build("/app/LoginIndex")
                .navigation();
        finish();
    }

    private void doLogout() {
        // Both callbacks call exitApp, so a failing server logout still signs the user out
        // locally.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the update dialog so it does not outlive the activity.
        if (mUpdate != null) mUpdate.hiddenDialog();
    }
}
