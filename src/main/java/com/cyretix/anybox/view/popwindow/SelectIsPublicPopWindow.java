/*
 * Bottom sheet that offers two upload spaces and a cancel button. init wires all three buttons to
 * onClick, sizes the window to the screen width, and sets focus, outside-touch dismissal and the
 * animation. showWindow toggles the sheet at the bottom of the anchor's window. onClick passes the
 * chosen space to the listener as an int and records it in the shared Constants.UPLOAD_TAB.
 */
package com.cyretix.anybox.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.util.DensityUtil;

/**
 * 选择分享空间
 */
public class SelectIsPublicPopWindow extends PopupWindow implements View.OnClickListener {

    private final Context mContext;
    private View popView;

    /**
     * Must be set before either space button is tapped, because onClick calls it without a null
     * check.
     */
    private OnClickItemListener listener;

    public void setOnSelectItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void clickItem(int is_public);
    }

    public SelectIsPublicPopWindow(Context context) {
        this.mContext = context;

        init();
    }

    private void init() {
        popView = View.inflate(mContext, R.layout.pop_select_is_public, null);
        popView.findViewById(R.id.bt_share_space).setOnClickListener(this);
        popView.findViewById(R.id.bt_cancel).setOnClickListener(this);
        popView.findViewById(R.id.bt_my_space).setOnClickListener(this);

        // Requires mContext to be an Activity, and the width is the default display's width in
        // pixels.
        int mScreenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();

        setContentView(popView);
        setWidth(mScreenWidth);
        setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.share_pop_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(() -> backgroundAlpha(1));
    }

    public void showWindow(View layout) {
        if (isShowing()) {
            dismiss();
        } else if (layout != null) {
            backgroundAlpha(0.5f);
            // Placed 15 dp above the bottom edge, converted to pixels by DensityUtil.
            showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(mContext, 15));
        }
    }

    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Clears FLAG_DIM_BEHIND on the host window, and the cast requires mContext to be an Activity.
     */
    public void backgroundAlpha(float bgAlpha) {
        ((Activity) mContext).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The space buttons report 2 for share space and 1 for my space without dismissing, so
        // closing is left to the caller, cancel or an outside touch.
        if (id == R.id.bt_share_space) {
            listener.clickItem(2);
            Constants.UPLOAD_TAB = 2;

        } else if (id == R.id.bt_my_space) {
            listener.clickItem(1);
            Constants.UPLOAD_TAB = 1;

        } else if (id == R.id.bt_cancel) {
            dismiss();

        }
    }
}
