/*
 * Shows a vertical list of labels with icons below an anchor view and reports the tapped row to
 * OnClickItemListener as a 1-based number. init builds the list once from the arrays passed to the
 * constructor. FileTopAdapter receives both arrays, and the labels become its data list.
 * showWindow toggles the popup, and each dismissal clears the host Activity's dim flag.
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
import com.cyretix.anybox.adapter.FileTopAdapter;

import java.util.Arrays;

/**
 * @desc 顶部文件列表
 */
public class FileTopPopWindow extends PopupWindow {
    private String[] mStrings;
    private Context mContext;

    private OnClickItemListener listener;
    private int[] images;

    public void setOnSelectItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    //接口回调
    public interface OnClickItemListener {
        void clickItem(int position);
    }


    public FileTopPopWindow(Context context, String[] strings, int[] img) {
        this.mContext = context;
        this.mStrings = strings;
        this.images = img;
        init();
    }

    private void init() {
        //给contentView充气获取view
        View popView = View.inflate(mContext, R.layout.pop_right, null);
        // The label array also becomes the data list through setNewData below, so the labels set
        // the row count.
        FileTopAdapter adapter = new FileTopAdapter(images, mStrings);
        RecyclerView rvPopRightTop = popView.findViewById(R.id.rv_pop_right_top);
        rvPopRightTop.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter.bindToRecyclerView(rvPopRightTop);
        adapter.setNewData(Arrays.asList(mStrings));
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            dismiss();
            String data = (String) baseQuickAdapter.getData().get(i);
            // The popup closes first, then the index is shifted by one: the third row, i = 2, is
            // reported as 3.
            listener.clickItem(i + 1);

        });
        setContentView(popView);
        // 设置宽，高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置是否获取触点
        setFocusable(true);
        setTouchable(true);
        // Focusable and outside-touchable, so outside touches close the popup and fire the dismiss
        // listener.
        setOutsideTouchable(true);
        // 设置进入和走的动画
        setAnimationStyle(R.style.share_push_anim);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // 设置窗口移除的监听，恢复颜色
        setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * 如果需要改变背景颜色，可以配置此方法
     */
    private void backgroundAlpha(float bgAlpha) {
       ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 设置显示的位置
     * 显示于v的正下方
     */
    public void showWindow(View v) {
        // A second call while the popup is shown closes it.
        if (isShowing()) {
            dismiss();
        } else {
            // 设置背景颜色变化
            backgroundAlpha(0.75f);
            // Placed directly under the anchor and raised 20 px, so it overlaps the anchor's
            // bottom edge.
            showAsDropDown(v, 0, -20);
        }
    }

    /**
     * Only drops references; backgroundAlpha casts mContext on dismissal, so call this after the
     * popup has been dismissed.
     */
    public void onDestroy() {
        if (mStrings != null) {
            mStrings = null;
        }
        if (images != null) {
            images = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

}
