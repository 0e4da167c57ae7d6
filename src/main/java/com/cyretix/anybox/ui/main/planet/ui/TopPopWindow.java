/*
 * Shows a drop-down popup listing the given strings, with images, in a vertical RecyclerView
 * through FileTopAdapter. Tapping an item dismisses the popup and reports its 1-based position and
 * text to OnClickItemListener. showWindow toggles the popup, and on both show and dismiss the host
 * activity's dim-behind flag is cleared.
 */
package com.cyretix.anybox.ui.main.planet.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.FileTopAdapter;

import java.util.Arrays;

public class TopPopWindow extends PopupWindow {
    private final Context mContext;
    private final String[] mStrings;
    private final int[] images;
    private OnClickItemListener listener;

    /**
     * Must be called before any item can be tapped, because the click handler calls the listener
     * directly.
     */
    public void setOnSelectItemListener(OnClickItemListener btn) {
        listener = btn;
    }

    /**
     * init runs here, so the content view and adapter already exist before showWindow is first
     * called.
     */
    public TopPopWindow(Context context, String[] strings, int[] images) {
        mContext = context;
        mStrings = strings;
        this.images = images;
        init();
    }


    private void init() {
        View view = View.inflate(mContext, R.layout.pop_right, null);
        FileTopAdapter mAdapter = new FileTopAdapter(images, mStrings);
        RecyclerView recyclerView = view.findViewById(R.id.rv_pop_right_top);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setNewData(Arrays.asList(mStrings));
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            dismiss();
            String data = (String) adapter.getData().get(position);
            // Positions are shifted to start at 1, so the first row reports 1 with its string.
            listener.clickItem(position + 1, data);
        });
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Because the popup is focusable, accepts outside touches and has a background drawable, a
        // tap outside it dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.share_push_anim);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * 清除窗口背景变暗标志（bgAlpha 未使用）
     */
    private void backgroundAlpha(float bgAlpha) {
        // mContext must be an Activity or this cast fails.
        Window window = ((Activity) mContext).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Calling this while the popup is showing closes it instead of showing it again.
     */
    public void showWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            backgroundAlpha(0.75f);
            // Anchored below parent and raised by 20 pixels so that it overlaps the anchor
            // slightly.
            showAsDropDown(parent, 0, -20);
        }
    }

    public interface OnClickItemListener {
        public void clickItem(int pos, String title);
    }
}
