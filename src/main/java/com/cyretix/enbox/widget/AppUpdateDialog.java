/*
 * Builds an app-update dialog from a VersionInfo only when the server reports a version code above
 * the installed BuildConfig.VERSION_CODE. The dialog shows the new version name and a list of
 * description lines, and it cannot be cancelled by back or an outside tap. The update button hands
 * the download URL to UpdateAppUtils, whose listener drives the progress bar and button state and
 * starts installation when the download finishes. When no newer version exists mDialog stays null,
 * and showDialog and hiddenDialog do nothing.
 */
package com.cyretix.enbox.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.cyretix.anybox.updateapp.UpdateAppUtils;
import com.cyretix.anybox.updateapp.UpdateListener;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.enbox.BuildConfig;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.utils.Toasty;
import com.cyretix.enbox.bean.VersionInfo;
import com.cyretix.enbox.databinding.DialogUpdateAppBinding;

public class AppUpdateDialog {

    private VersionInfo version;
    private Activity ctx;
    /**
     * Stays null when initView returns early; the show and hide methods check for this.
     */
    private AlertDialog mDialog;



    public AppUpdateDialog(Activity ctx, VersionInfo version) {
        this.version = version;
        this.ctx = ctx;
        initView();
    }

    private void initView() {

        // Requires version to be non-null; a missing data block, or a server code at or below the
        // installed one, returns before anything is built.
        VersionInfo.Version v = version.getData();
        // only offer the update when the server version is newer than version code 7
        if (v == null || BuildConfig.VERSION_CODE >= v.getVersionCode()) {
            return;
        }

        DialogUpdateAppBinding binder = DialogUpdateAppBinding.inflate(LayoutInflater.from(ctx));
        mDialog = new androidx.appcompat.app.AlertDialog.Builder(ctx).setView(binder.getRoot()).create();
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside taps cannot close it, so the close button is the only user exit.
        mDialog.setCancelable(false);
        binder.updateNewVersion.setText(v.getVersion());
        binder.dlgClose.setOnClickListener(view -> {
            // When forceUpgrade is 1, close only shows a toast and the dialog stays open.
            if (v.getForceUpgrade() == 1) {
                Toasty.normal(ctx, "必须升级app").show();
                return;
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }

        });

        binder.updateDone.setOnClickListener(view -> {
            updateApp(binder, v.getUrl());
        });
        // Each description string becomes one row using item_update_info.
        binder.updateInfoList.setAdapter(new ArrayAdapter<>(ctx, R.layout.item_update_info, v.getDescriptions()));

    }

    private void updateApp(DialogUpdateAppBinding binder, String url) {
        UpdateAppUtils.getInstance().setAutoInatall(true).setUpdateListener(new UpdateListener() {
            @Override
            public void start() {
                // Hides and disables the update button during the download so it cannot be pressed
                // twice.
                binder.downloadPgs.setVisibility(View.VISIBLE);
                binder.updateDone.setEnabled(false);
                binder.updateDone.setVisibility(View.GONE);
                binder.txtDownloading.setVisibility(View.VISIBLE);
                binder.progressPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void progress(int progress) {
                binder.downloadPgs.setProgress(progress);
                // Shows the raw value with a percent sign, e.g. 45 becomes "45%".
                binder.progressPercent.setText(progress + "%");
            }

            @Override
            public void downFinish() {
                // Re-enables the button, which stays hidden, and starts the install explicitly.
                binder.updateDone.setEnabled(true);
                UpdateAppUtils.getInstance().startInstall(ctx);
                binder.txtDownloading.setVisibility(View.VISIBLE);
            }

            @Override
            public void downFail(Throwable t) {
                // Shows a failure toast and brings the button back so the user can start the
                // download again.
                ToastUtils.toast(ctx.getString(R.string.FAMILY0433));
                binder.updateDone.setEnabled(true);
                binder.updateDone.setVisibility(View.VISIBLE);
                binder.txtDownloading.setVisibility(View.VISIBLE);
            }
        }).downloadApp(this.ctx, url, R.mipmap.ic_launcher);
    }

    /**
     * Does nothing when no newer version was found.
     */
    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void hiddenDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
