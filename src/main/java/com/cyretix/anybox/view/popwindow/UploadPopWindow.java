/*
 * Full-screen upload menu whose option views slide up one after another with an overshoot, each
 * one opening a file picker activity for its kind of file. The owner calls init to size the window
 * to the display and then showMoreWindow, which inflates a fresh layout, wires the close button
 * and schedules the entrance animation on mHandler. Tapping an option builds an Intent, adds the
 * optional target path from mToFilePath, starts the activity and dismisses. After destroy the
 * Activity reference is null, so the instance cannot be shown again.
 */
package com.cyretix.anybox.view.popwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.ui.select.SelectAllFileActivity;
import com.cyretix.anybox.ui.select.SelectImageFolderActivity;
import com.cyretix.anybox.ui.select.SelectOtherActivity;

/**
 * 上传
 */
public class UploadPopWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private Bitmap mBitmap = null;
    private Bitmap overlay = null;
    /**
     * Handler on the creating thread's Looper; it holds the delayed entrance posts so that destroy
     * can remove them all in one call.
     */
    private final Handler mHandler = new Handler();
    /**
     * Optional target folder: when it is non-null, each option passes it as extra mToFilePath
     * together with isHavePath true, so it must be set before the user taps an option.
     */
    public ToFilePath mToFilePath;

    public UploadPopWindow(Activity context) {
        this.mContext = context;
    }

    /**
     * Not called by the constructor; it sizes the window to widthPixels by heightPixels of the
     * default display.
     */
    public void init() {
        Rect frame = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        setWidth(width);
        setHeight(height);
    }

    public void showMoreWindow(View parent) {
        // A new layout is inflated on every call, so listeners and animation state do not carry
        // over between showings.
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_upload, null);
        setContentView(layout);

        layout.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        showAnimation(layout);

        setOutsideTouchable(true);// 点击外部区域关闭弹窗
        setFocusable(true);
        // Anchored to the bottom of the parent's window, raised 400 px from the bottom edge.
        showAtLocation(parent, Gravity.BOTTOM, 0, 400);
    }

    /**
     * Every child except the close button is routed to onClick, hidden, and then revealed after
     * index*50 ms, sliding up from 600 px below over 300 ms. The index also counts the skipped
     * close button, so with the close button at index 0 the child at index 2 starts at 100 ms.
     */
    private void showAnimation(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            // The close button keeps its own dismiss listener and stays visible from the start.
            if (child.getId() == R.id.iv_close) {/* 关闭按钮 */
                continue;
            }
            child.setOnClickListener(this);
            child.setVisibility(View.INVISIBLE);
            final int j = i;
            mHandler.postDelayed(() -> {
                child.setVisibility(View.VISIBLE);
                ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                fadeAnim.setDuration(300);
                // This duration only needs to be nonzero, because the evaluator multiplies by it
                // and divides it back out, so the animator's 300 ms sets the timing.
                KickBackAnimator kickAnimator = new KickBackAnimator();
                kickAnimator.setDuration(150);
                fadeAnim.setEvaluator(kickAnimator);
                fadeAnim.start();
            }, j * 50);
        }
    }

    private void closeAnimation(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            if (child.getId() == R.id.iv_close) {
                continue;
            }
            child.setOnClickListener(this);
            final int j = i;
            mHandler.postDelayed(() -> {
                child.setVisibility(View.VISIBLE);
                ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 0, 600);
                fadeAnim.setDuration(200);
                KickBackAnimator kickAnimator = new KickBackAnimator();
                kickAnimator.setDuration(100);
                fadeAnim.setEvaluator(kickAnimator);
                fadeAnim.start();
                fadeAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        child.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }, (layout.getChildCount() - j - 1) * 30);
            if (child.getId() == R.id.ll_all) {
                mHandler.postDelayed(() -> dismiss(), (layout.getChildCount() - j) * 30 + 80);
            }
        }
    }


    /**
     * Each branch starts one picker and then dismisses. The video, music and doc entries share
     * SelectOtherActivity and differ only in selectType: 1 for video, 2 for music and 3 for doc.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_image) {
            Intent intent = new Intent(mContext, SelectImageFolderActivity.class);
            if (mToFilePath != null) {
                intent.putExtra("mToFilePath", mToFilePath);
                intent.putExtra("isHavePath", true);
            }
            mContext.startActivity(intent);
            dismiss();

        } else if (id == R.id.ll_video) {
            Intent intent = new Intent(mContext, SelectOtherActivity.class);
            if (mToFilePath != null) {
                intent.putExtra("mToFilePath", mToFilePath);
                intent.putExtra("isHavePath", true);
            }
            intent.putExtra("selectType", 1);
            mContext.startActivity(intent);
            dismiss();

        } else if (id == R.id.ll_doc) {
            Intent intent = new Intent(mContext, SelectOtherActivity.class);
            if (mToFilePath != null) {
                intent.putExtra("mToFilePath", mToFilePath);
                intent.putExtra("isHavePath", true);
            }
            intent.putExtra("selectType", 3);
            mContext.startActivity(intent);
            dismiss();

        } else if (id == R.id.ll_music) {
            Intent intent = new Intent(mContext, SelectOtherActivity.class);
            if (mToFilePath != null) {
                intent.putExtra("mToFilePath", mToFilePath);
                intent.putExtra("isHavePath", true);
            }
            intent.putExtra("selectType", 2);
            mContext.startActivity(intent);
            dismiss();

        } else if (id == R.id.ll_all) {
            Intent intent = new Intent(mContext, SelectAllFileActivity.class);
            if (mToFilePath != null) {
                intent.putExtra("mToFilePath", mToFilePath);
                intent.putExtra("isHavePath", true);
            }
            mContext.startActivity(intent);
            dismiss();

        }

    }

    /**
     * Removes every pending entrance post, so no child is revealed after teardown, and then clears
     * mContext, after which showMoreWindow and onClick would dereference null.
     */
    public void destroy() {
        if (null != overlay) {
            overlay.recycle();
            overlay = null;
            System.gc();
        }
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mContext != null) {
            mContext = null;
        }
    }

}
