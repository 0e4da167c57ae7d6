/*
 * Shows a bottom sheet of date options in a one-column grid. Tapping a row makes it the only
 * checked entry, and the done button reports that entry's valid time through the callback. The
 * list is shared with the caller and its check flags are flipped in place. Another button passes
 * the same callback to DatePickDialog and closes this sheet. The sheet's height grows with the
 * number of options.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.SelectDateInfo;
import com.cyretix.anybox.ui.file.adapter.SelectDateAdapter;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.util.DensityUtil;

import java.util.ArrayList;

/**
 *时间选择器
 */
public class SelectDateDialog extends Dialog {
    private RecyclerView rvFileType;
    private SelectDateAdapter fileTypeAdapter;
    private final Activity mActivity;
    private final ArrayList<SelectDateInfo> date;
    private final CallbackListener publicCallbackListener;

    /**
     * The constructor stores the list reference as given, so setDate changes the check flags on
     * the caller's own objects.
     */
    public SelectDateDialog(Activity mActivity, ArrayList<SelectDateInfo> date, CallbackListener publicCallbackListener) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.date = date;
        this.publicCallbackListener = publicCallbackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View popView = View.inflate(mActivity, R.layout.dialog_select_date, null);
        rvFileType = popView.findViewById(R.id.rv_file_more);
        rvFileType.setLayoutManager(new GridLayoutManager(mActivity, 1));
        rvFileType.setNestedScrollingEnabled(false);
        ImageView ivClose = popView.findViewById(R.id.iv_close);

        fileTypeAdapter = new SelectDateAdapter(mActivity );
        fileTypeAdapter.setNewData(date);
        rvFileType.setAdapter(fileTypeAdapter);
        // Every row is redrawn, not only the tapped one, because the row that was checked before
        // also changes.
        fileTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            setDate(position);
            fileTypeAdapter.notifyDataSetChanged();
        });
        popView.findViewById(R.id.select_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker gets the same listener, so a custom date is reported through the
                // same callback as the preset options.
                DatePickDialog datePickDialog=new DatePickDialog(mActivity,publicCallbackListener);
                datePickDialog.show();
                dismiss();
            }
        });
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        popView.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reports 0 when no row is checked, because getValidDate then keeps its starting
                // value.
                publicCallbackListener.callBackCid(getValidDate());
            }
        });
        Window popWindow = getWindow();
        popWindow.setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);

        Point point = new Point();
        Display dis = mActivity.getWindowManager().getDefaultDisplay();
        dis.getSize(point);
        // The height is 80 dp per option: three options give 240 dp, which dip2px turns into
        // pixels. There is no cap, so a long list makes a tall window.
        float count=date.size() * 80;
        float height = DensityUtil.dip2px(mActivity, count);

        setContentView(popView);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.y = DensityUtil.dip2px(mActivity, 0);
        windowParams.height = (int) height;
        windowParams.width = point.x - DensityUtil.dip2px(mActivity, 0);
        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(windowParams);
        setCancelable(true);
    }
    /**
     * Scans every entry and keeps the valid time of the last checked one, so if several are
     * checked the later position wins. A null or empty list, or no checked entry, gives 0. The
     * loop variable shadows the field of the same name.
     */
    private int getValidDate(){
        int mValidTime=0;
        if (date!=null &&date.size()>0){
            for (SelectDateInfo date:date){
                if (date.isCheck()){
                    mValidTime=date.getValidTime();
                }
            }
        }
        return  mValidTime;
    }
    /**
     * Sets the flag to true only at position and to false everywhere else, so after a tap at most
     * one entry is checked. A position outside the list clears them all.
     */
    private void setDate(int position){
        if (date!=null &&date.size()>0){
            for (int i = 0; i < date.size(); i++) {
                date.get(i).setCheck(position == i);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
