/*
 * Bottom sheet dialog that offers five choices, reports the chosen one to the listener as an index
 * from 0 to 4, then closes. onCreate inflates the layout and routes each choice's clicks to this
 * dialog. It then sizes the window to the full screen width and a fixed 290 dp height, anchored at
 * the bottom centre.
 */
package com.cyretix.anybox.ui.device.dialog;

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

public class SuspensionDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final SuspensionDialogListener suspensionDialogListener;

    public SuspensionDialog(Activity context, SuspensionDialogListener suspensionDialogListener) {
        super(context, R.style.myDialog);
        this.mActivity = context;
        this.suspensionDialogListener = suspensionDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mRootView = View.inflate(mActivity, R.layout.dialog_suspension, null);
        mRootView.findViewById(R.id.image_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.music_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.all_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.file_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.new_file_tv).setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.share_pop_anim);

        Point point = new Point();
        // Width comes from the activity's display size in pixels; subtracting 0 dp leaves it at
        // the full width.
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The fixed 290 dp height is converted to pixels by DensityUtil.dip2px, then truncated to
        // int for the window.
        float height = DensityUtil.dip2px(mActivity, 290);

        setContentView(mRootView);
        Window Window = getWindow();
        WindowManager.LayoutParams params = Window.getAttributes();
        params.y = DensityUtil.dip2px(mActivity, 0); //对话框距屏幕底部的偏移
        params.height = (int) height;
        params.width = point.x - DensityUtil.dip2px(mActivity, 0); //对话框的默认宽度
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Tapping outside the sheet cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
        Window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click returns before dismiss, so the dialog stays open.
        if (suspensionDialogListener == null) return;
        // Mapping: image 0, music 1, all 2, file 3, new file 4. Any other clicked view skips the
        // callback but still reaches dismiss.
        if (v.getId() == R.id.image_tv) {
            suspensionDialogListener.select(0);
        } else if (v.getId() == R.id.music_tv) {
            suspensionDialogListener.select(1);
        } else if (v.getId() == R.id.all_tv) {
            suspensionDialogListener.select(2);
        } else if (v.getId() == R.id.file_tv) {
            suspensionDialogListener.select(3);
        } else if (v.getId() == R.id.new_file_tv) {
            suspensionDialogListener.select(4);
        }
        dismiss();
    }

    public interface SuspensionDialogListener {
        void select(int position);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
