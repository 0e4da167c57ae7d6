/*
 * Shows the splash screen for three seconds, then routes to /app/main and finishes. Meanwhile it
 * asks the model for company branding and, depending on what comes back, replaces the default logo
 * with a full-screen background image, a logo image or a plain storage name. onDestroy cancels the
 * timer so it does not navigate after the activity is destroyed.
 */
package com.cyretix.enbox.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.databinding.SplashActBinding;
import com.cyretix.enbox.model.SplashModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class SplashActivity extends SubBaseActivity<SplashActBinding, SplashModel> {
    private CountDownTimer timer;

    @Override
    public void initView() {
        // onFinish fires after 3000 ms whether or not branding has loaded; the 1000 ms ticks do
        // nothing.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ARouter.getInstance().build("/app/main").navigation();
                SplashActivity.this.finish();
            }
        };
        timer.start();
        mModel.checkCompanyLogo();

        // Order of choice: an open-screen status of 1 wins even when its URL is null, which then
        // changes nothing; otherwise a non-empty logo URL, otherwise a non-empty storage name.
        // Backslashes in the open-screen URL become forward slashes before loading.
        mModel.splash.observe(this, splashBean -> {
            if (splashBean.getOpenScreenStatus() == 1) {
                if (splashBean.getOpenScreenUrl() != null) {
                    showBg(splashBean.getOpenScreenUrl().replace("\\", "/"));
                }
            } else if (!TextUtils.isEmpty(splashBean.getLogoUrl())) {
                showLogo(splashBean.getLogoUrl());
            } else if (!TextUtils.isEmpty(splashBean.getStorageName())) {
                showName(splashBean.getStorageName());
            }
        });
    }

    private void showBg(String url) {
        // The window turns white before the image arrives, so the default window background does
        // not show behind the loaded bitmap.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Defaults are hidden only once the bitmap is ready, so a failed load leaves the
                // default branding visible.
                hiddenDefault();
                Drawable drawable = new BitmapDrawable(getResources(), resource);
                mViewBinder.getRoot().setBackground(drawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    private void showLogo(String logoUrl) {
        Glide.with(this).asBitmap().load(logoUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                hiddenDefault();
                mViewBinder.slogan.setBackground(new BitmapDrawable(getResources(), resource));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    private void showName(String name) {
        hiddenDefault();
        mViewBinder.slogan.setText(name);
        // Both slogan lines show the same name.
        mViewBinder.sloganSub.setText(name);
    }

    /**
     * Clears the default slogan texts and hides the built-in icon and app name so the custom
     * branding does not overlap them.
     */
    private void hiddenDefault() {
        // 隐藏掉默认logo信息
        mViewBinder.sloganAsf1.setVisibility(View.GONE);
        mViewBinder.sloganAsf2.setVisibility(View.GONE);
        mViewBinder.slogan.setText("");
        mViewBinder.sloganSub.setText("");
        mViewBinder.appName.setVisibility(View.GONE);
        mViewBinder.appIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
