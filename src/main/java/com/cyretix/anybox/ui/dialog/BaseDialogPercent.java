/*
 * Base for bottom-anchored dialogs whose height is a fraction of the screen height. Subclasses
 * supply the layout id and bind their views. onCreate inflates getLayout() into mRootView, sets it
 * as content and sizes the window to full width at the bottom centre. Only then does it call
 * initView with that root.
 */
package com.cyretix.anybox.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.util.DensityUtil;

public abstract class BaseDialogPercent extends Dialog {
    private final Activity mActivity;
    private final float mPercent;
    protected View mRootView;

    public BaseDialogPercent(Activity context, float percent) {
        super(context, R.style.myDialog);
        this.mActivity = context;
        this.mPercent = percent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = View.inflate(mActivity, getLayout(), null);

        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen height in dp, truncated. For example, 1920 px at density 3 gives 640, and a
        // percent of 0.5 then asks dip2px for 320 dp.
        int screenHeightDx = (int) (dm.heightPixels / dm.density);
        float height = DensityUtil.dip2px(mActivity, screenHeightDx * mPercent);

        setContentView(mRootView);
        Window Window = getWindow();
        WindowManager.LayoutParams params = Window.getAttributes();
        params.y = DensityUtil.dip2px(mActivity, 0); //对话框距屏幕底部的偏移
        params.height = (int) height;
        params.width = point.x - DensityUtil.dip2px(mActivity, 0); //对话框的默认宽度
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Window.setAttributes(params);
        // Runs last, so subclasses find the view already inflated and set as content.
        initView(mRootView);
    }

    protected abstract int getLayout();

    protected abstract void initView(View rootView);
}
