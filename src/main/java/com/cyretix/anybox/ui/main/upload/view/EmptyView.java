/*
 * A LinearLayout that inflates one layout holding a loading section and a permission section, and
 * switches between them. show() does the real work: showLoading and showEmpty both route through
 * it, and the drawable id passed to it decides between a looping Lottie animation (id 0) and a
 * static top drawable with the animation stopped. showNoPermission hides the loading section and
 * shows the permission section, and isShowNoPermission tests for exactly that state. The grant
 * button forwards its clicks to the listener stored by setRequestClickListener. Most methods catch
 * and print exceptions rather than throwing them.
 */
package com.cyretix.anybox.ui.main.upload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.cyretix.anybox.R;

/**
 * @description: 无数据状态、有数据加载状态
 */
public class EmptyView extends LinearLayout {
    private LinearLayout mLoadingLayout;
    private RelativeLayout mPermissionLayout;
    private LottieAnimationView mLoadingIV;
    private TextView loadingTv;
    private TextView loadingTitle;
    private Button mGrantPermission;
    /**
     * Read only when the grant button is clicked, so a listener set after init still takes effect.
     */
    private OnClickListener onClickListener;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.empty_layout, this);
            mLoadingLayout = findViewById(R.id.loading_layout);
            mPermissionLayout = findViewById(R.id.permission_layout);
            loadingTv = findViewById(R.id.history_empty_view);
            loadingTitle = findViewById(R.id.history_empty_title);
            // Clears any compound drawable from the layout so nothing shows beside the text until
            // show() sets one.
            loadingTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLoadingIV = findViewById(R.id.am_loading);
            mGrantPermission = findViewById(R.id.grant_permission);
            // The lambda reads the field at click time; while it is null, clicks are ignored.
            mGrantPermission.setOnClickListener((v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载动画和提示
     */
    public void showLoading() {
        try {
            this.show(R.string.FAMILY0650, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载动画，可选是否显示提示
     */
    public void showLoading(boolean isShowText) {
        try {
            if (isShowText) {
                this.show(R.string.FAMILY0650, 0);
            } else {
                // Passing -1 tells show() to blank the title instead of looking up a string
                // resource.
                this.show(-1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading section and hides the permission section. For example, show(titleId, 0)
     * sets the title, puts no top drawable (id 0 means none) and loops the animation, while
     * show(titleId, R.drawable.vector_empty_pic) puts that image above the text and hides and
     * cancels the animation.
     */
    public void show(int resId, int drawableId) {
        try {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mPermissionLayout.setVisibility(View.GONE);
            this.setVisibility(View.VISIBLE);
            loadingTv.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
            // The body text is always cleared, so only the title carries a message.
            loadingTv.setText("");
            if (resId != -1) {
                loadingTitle.setText(resId);
            } else {
                loadingTitle.setText("");
            }
            if (drawableId == 0) {
                mLoadingIV.setVisibility(View.VISIBLE);
                mLoadingIV.setRepeatCount(LottieDrawable.INFINITE);
                mLoadingIV.playAnimation();
            } else {
                mLoadingIV.setVisibility(View.GONE);
                mLoadingIV.cancelAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Not wrapped in try/catch, so it throws if init failed before mLoadingIV was found.
        mLoadingIV.cancelAnimation();
        this.setVisibility(View.GONE);
    }

    /**
     * 显示无权限提示
     */
    public void showNoPermission() {
        try {
            this.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            mPermissionLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowNoPermission() {
        try {
            // True only for the exact combination showNoPermission leaves: this view visible, the
            // permission section visible and the loading section GONE.
            return this.getVisibility() == VISIBLE && mPermissionLayout.getVisibility() == View.VISIBLE && mLoadingLayout.getVisibility() == View.GONE;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showEmpty(int stringId, int imgID) {
        try {
            this.show(stringId, imgID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the default empty-state image, so the animation is hidden.
     */
    public void showEmpty(int stringId) { showEmpty(stringId, R.drawable.vector_empty_pic); }

    public void setRequestClickListener(OnClickListener l) {
        onClickListener = l;
    }
}
