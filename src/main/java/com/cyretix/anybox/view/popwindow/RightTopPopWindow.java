/*
 * Shows a plain vertical list of labels below and to the left of an anchor view and reports the
 * tapped row to OnClickItemListener as a 1-based number. RightTopAdapter receives only the labels,
 * and the list is built once in init from the constructor's array. showWindow toggles visibility,
 * and every dismissal clears the host Activity's dim flag.
 */
package com.cyretix.anybox.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.RightTopAdapter;
import com.cyretix.anybox.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;

/**
 * @desc 右上角列表
 */
public class RightTopPopWindow extends PopupWindow {
    private final String[] mStrings;
    private final Context mContext;

    private OnClickItemListener listener;

    public void setOnSelectItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    //接口回调
    public interface OnClickItemListener {
        void clickItem(int position);
    }


    public RightTopPopWindow(Context context, String[] strings) {
        this.mContext = context;
        this.mStrings = strings;
        init();
    }

    private void init() {
        //给contentView充气获取view
        View popView = View.inflate(mContext, R.layout.pop_right, null);
        // The adapter gets only the labels, so the number of rows follows mStrings.
        RightTopAdapter adapter = new RightTopAdapter();
        RecyclerView rvPopRightTop = popView.findViewById(R.id.rv_pop_right_top);
        rvPopRightTop.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter.bindToRecyclerView(rvPopRightTop);
        adapter.setNewData(Arrays.asList(mStrings));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dismiss();
                // Dismisses, then reports i + 1, so the first row is 1; a listener must be set
                // before any row is tapped.
                listener.clickItem(i + 1);

            }
        });
        setContentView(popView);
        // 设置宽，高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置是否获取触点
        setFocusable(true);
        setTouchable(true);
        // Focusable and outside-touchable, so outside touches and the back key close the popup.
        setOutsideTouchable(true);
        // 设置进入和走的动画
        setAnimationStyle(R.style.share_push_anim);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // 设置窗口移除的监听，恢复颜色
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal clears FLAG_DIM_BEHIND on the Activity window, which requires
                // mContext to be an Activity for the cast.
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
     * 显示于v的正下方
     */
    public void showWindow(View v) {
        // A call while the popup is shown closes it.
        if (isShowing()) {
            dismiss();
        } else {
            // 设置背景颜色变化
            backgroundAlpha(0.96f);
            // Shifted 90 dp left of the anchor's left edge and raised 20 px, so it overlaps the
            // anchor's bottom edge.
            showAsDropDown(v, -DensityUtil.dip2px(mContext, 90f), -20);
        }
    }

}
