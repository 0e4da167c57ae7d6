/*
 * Shows a drop-down list of image folders under an anchor view and passes the tapped folder to a
 * registered listener. The constructor builds everything once: it inflates the layout, binds a
 * vertical RecyclerView to a SelectImageFolderAdapter fed with the given list, and sets the window
 * to full width, content height, focusable and closable by outside touches. showWindow toggles the
 * window, and both opening and dismissing go through backgroundAlpha on the host Activity's
 * window.
 */
package com.cyretix.anybox.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.FolderImageBean;
import com.cyretix.anybox.ui.select.adapter.SelectImageFolderAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class AlbumPopWindow extends PopupWindow {

    private final Context mContext;
    private final ArrayList<FolderImageBean> folderImageBeans;

    /**
     * Must be set before a row is tapped, because the item click handler calls it without a null
     * check.
     */
    private OnClickItemListener listener;

    public void setOnSelectItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public AlbumPopWindow(Context context, ArrayList<FolderImageBean> folderImageBeans) {
        this.mContext = context;
        this.folderImageBeans = folderImageBeans;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.pop_album, null);
        SelectImageFolderAdapter selectImageFolderAdapter = new SelectImageFolderAdapter();
        RecyclerView rv_pop_album = view.findViewById(R.id.rv_pop_album);
        rv_pop_album.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        selectImageFolderAdapter.bindToRecyclerView(rv_pop_album);
        selectImageFolderAdapter.setNewData(folderImageBeans);

        selectImageFolderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses before notifying, so the listener runs with the window already closed
                // and the backgroundAlpha(1f) reset already done.
                AlbumPopWindow.this.dismiss();
                listener.clickItem((FolderImageBean) adapter.getData().get(position));
            }
        });

        setContentView(view);
        setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
        setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.share_push_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public interface OnClickItemListener {
        void clickItem(FolderImageBean  bean);
    }

    /**
     * Clears FLAG_DIM_BEHIND on the window of mContext, which must be an Activity or the cast
     * throws ClassCastException.
     */
    public void backgroundAlpha(float bgAlpha) {
        ((Activity) mContext).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Toggles the window: a call while it is showing closes it, and otherwise it opens below the
     * anchor, shifted 20 px down.
     */
    public void showWindow(View layout) {
        if (isShowing()) {
            dismiss();
        } else {
            backgroundAlpha(0.96f);
            showAsDropDown(layout, 0, 20);
        }
    }
}
