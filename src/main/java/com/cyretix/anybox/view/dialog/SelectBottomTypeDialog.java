/*
 * Shows a bottom sheet listing the given strings one per row. A tap dismisses it, passes the
 * tapped text to publicCallbackListener and then its index to callbackListener, and the cancel row
 * reports -1 to callbackListener alone. The title colour from setColor is read once in onCreate,
 * so it must be set before the dialog is first shown. The window height grows with the number of
 * rows.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.planet.activity.post.adapter.SelectTypeAdapter;
import com.cyretix.anybox.util.DensityUtil;

import java.util.ArrayList;

public class SelectBottomTypeDialog extends Dialog {

    private final Activity mActivity;
    private RecyclerView rvSelectType;
    private int titleColor;
    private final CallbackListener callbackListener;
    private final PublicCallbackListener publicCallbackListener;
    private TextView tvLimit;

    /**
     * Both listeners are called without null checks, so both must be non-null before any row or
     * the cancel row is tapped.
     */
    public SelectBottomTypeDialog(Activity context, ArrayList<String> arrays, CallbackListener callbackListener, PublicCallbackListener publicCallbackListener) {
        super(context, R.style.myDialog);
        mActivity = context;
        this.arrays = arrays;
        this.callbackListener = callbackListener;
        this.publicCallbackListener = publicCallbackListener;
    }

    private final ArrayList<String> arrays;

    /**
     * Only applied in onCreate; a later call does not recolour rows that have already been
     * created.
     */
    public void setColor(int color) {
        this.titleColor = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, R.layout.dialog_bottom_select, null);
        rvSelectType = view.findViewById(R.id.rv_file_type);
        rvSelectType.setLayoutManager(new GridLayoutManager(mActivity, 1));
        rvSelectType.setNestedScrollingEnabled(false);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        SelectTypeAdapter selectTypeAdapter = new SelectTypeAdapter();
        selectTypeAdapter.setTitleColor(titleColor);
        selectTypeAdapter.setNewData(arrays);
        rvSelectType.setAdapter(selectTypeAdapter);
        // The dialog is dismissed first, then the text callback runs, then the index callback.
        selectTypeAdapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> {
            dismiss();
            publicCallbackListener.callBackCid(arrays.get(i));
            //回调出去
            switch (i) {
                // Every case, including the default, passes the tapped index unchanged, so index 3
                // reports 3.
                case 0:
                    callbackListener.callBackCid(0);
                    break;
                case 1:
                    callbackListener.callBackCid(1);
                    break;
                case 2:
                    callbackListener.callBackCid(2);
                    break;
                case 3:
                    callbackListener.callBackCid(3);
                    break;
                case 4:
                    callbackListener.callBackCid(4);
                    break;
                case 5:
                    callbackListener.callBackCid(5);
                    break;
                default:
                    callbackListener.callBackCid(i);
                    break;
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
            // -1 cannot be a row index, so it tells the listener the sheet was cancelled.
            callbackListener.callBackCid(-1);
        });
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        // 设置窗口外可点击取消
        this.setCancelable(true);
        Point outSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);
        // Allows 60 dp per row plus 75 dp for the rest of the sheet: 4 rows give 315 dp, and an
        // empty list gives 75 dp.
        float height = DensityUtil.dip2px(mActivity, arrays.size() * 60 + 75);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.y = DensityUtil.dip2px(mActivity, 0);
        attributes.height = (int) height;
        // Subtracting a 0 dp margin leaves the full display width, and the sheet sits at the
        // bottom centre.
        attributes.width = outSize.x - DensityUtil.dip2px(mActivity, 0);
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(attributes);
        setCancelable(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    TextWatcher fileNameLimitWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the trimmed text length and turns red at 20 characters or more, black below
            // that.
            tvLimit.setText((s.toString().trim().length()) + "");
            if (s.toString().trim().length() >= 20) {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_red2));
            } else {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_black4));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
