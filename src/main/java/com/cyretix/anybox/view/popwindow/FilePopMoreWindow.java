/*
 * Shows a small menu on a transparent background with rename, copy, move and detail rows, and
 * turns each tap into a numeric code for OnClickItemListener. The constructor builds everything
 * once through init and hides the rename row and its separators when isData is false. showWindow
 * toggles the popup and measures the content first, so the popup can be placed just above the
 * anchor view. Any dismissal clears the host Activity's dim flag, and onDestroy drops the stored
 * references.
 */
package com.cyretix.anybox.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.util.DensityUtil;

/**
 * @desc 带箭头的右上角自定义view
 */
public class FilePopMoreWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;

    private View popView;

    private OnClickItemListener listener;
    private final boolean isData;

    public void setOnSelectItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    //接口回调
    public interface OnClickItemListener {
        void clickItem(int position);
    }

    /**
     * 初始化view，设置弹窗的宽与高，背景颜色，进出动画等效果
     */
    public FilePopMoreWindow(Context context, boolean isData) {
        this.mContext = context;
        this.isData = isData;
        init();
    }

    private void init() {
        popView = View.inflate(mContext, R.layout.pop_file_more_operate, null);

        LinearLayout llRename = popView.findViewById(R.id.ll_rename);
        LinearLayout llCopy = popView.findViewById(R.id.ll_copy);
        LinearLayout llMove = popView.findViewById(R.id.ll_move);
        LinearLayout llDetail = popView.findViewById(R.id.ll_detail);
        View view1 = popView.findViewById(R.id.view1);
        View view2 = popView.findViewById(R.id.view2);
        
        // Without data only copy, move and detail remain, and view1 and view2 are hidden along
        // with the rename row.
        if(!isData){
            llRename.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        llRename.setOnClickListener(this);
        llDetail.setOnClickListener(this);
        llCopy.setOnClickListener(this);
        llMove.setOnClickListener(this);

        setContentView(popView);
        // 设置宽，高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置是否获取触点
        setFocusable(true);
        setTouchable(true);
        // Focusable and outside-touchable, so a touch outside the popup or the back key closes it.
        setOutsideTouchable(true);
        // 设置进入和走的动画
        setAnimationStyle(R.style.share_pop_anim);
        // 背景颜色
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // 设置窗口移除的监听，恢复颜色
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 如果需要改变背景颜色，可以配置此方法
     */
    public void backgroundAlpha(float bgAlpha) {
       ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 设置显示的位置
     * 显示于v的上方
     */
    public void showWindow(View v) {
        // A call while the popup is shown closes it, so one anchor tap opens it and the next
        // closes it.
        if (isShowing()) {
            dismiss();
        } else {
            // 设置背景颜色变化
            backgroundAlpha(0.65f);
            // The content must be measured before showing because its height feeds the y offset
            // below; with WRAP_CONTENT both specs are UNSPECIFIED, which gives the natural size.
            getContentView().measure(makeDropDownMeasureSpec(getWidth()), makeDropDownMeasureSpec(getHeight()));
            // The y offset lifts the popup over the anchor: with a 200 px popup and a 48 px anchor
            // it is -258, so the popup starts 258 px above the anchor's bottom and ends 10 px
            // above its top. The x offset puts the popup's start 145 dp left of the anchor's end
            // edge.
            PopupWindowCompat.showAsDropDown(this, v, v.getWidth()-DensityUtil.dip2px(mContext, 145f),-(getContentView().getMeasuredHeight() + v.getHeight() + 10), Gravity.START); //进行左上对齐。
        }

    }

    @Override
    public void onClick(View v) {
        // Codes are rename 2, move 3, copy 4 and detail 5; each tap notifies the listener and then
        // dismisses.
        int id = v.getId();
        if (id == R.id.ll_rename) { // 重命名
            listener.clickItem(2);
            dismiss();
        } else if (id == R.id.ll_move) { // 移动
            listener.clickItem(3);
            dismiss();
        } else if (id == R.id.ll_copy) { // 复制
            listener.clickItem(4);
            dismiss();
        } else if (id == R.id.ll_detail) { // 详细
            listener.clickItem(5);
            dismiss();
        }
    }


    /**
     * WRAP_CONTENT maps to UNSPECIFIED so the view chooses its own size; any other value, for
     * example 300, becomes EXACTLY 300.
     */
    public static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Releases the context, view and listener references but does not dismiss the window;
     * backgroundAlpha reads mContext on dismissal, so call this only after the popup is gone.
     */
    public void onDestroy() {
        if (popView != null) {
            popView = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

}
