/*
 * Shows a top-anchored sheet with six file-type filters in a three-column grid. Tapping a filter
 * dismisses the sheet and sends that filter's position, 0 to 5, through callBackCid. The close
 * button only dismisses. The height is fixed no matter what the list holds.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.FileTypeAdapter;
import com.cyretix.anybox.bean.HomeTypeInfo;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.util.DensityUtil;

import java.util.ArrayList;

public class SelectTypeDialog extends Dialog {

    private RecyclerView rvFileType;
    private FileTypeAdapter fileTypeAdapter;
    private final Activity mActivity;
    private final CallbackListener publicCallbackListener;
    private TextView tvLimit;

    public SelectTypeDialog(Activity mActivity, CallbackListener publicCallbackListener) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = publicCallbackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View popView = View.inflate(mActivity, R.layout.dialog_top_select_type, null);
        rvFileType = popView.findViewById(R.id.rv_file_type);
        // Three columns with six entries make two rows, which the fixed height below must fit.
        rvFileType.setLayoutManager(new GridLayoutManager(mActivity, 3));
        rvFileType.setNestedScrollingEnabled(false);
        ImageView ivClose = popView.findViewById(R.id.iv_close);
        ArrayList<HomeTypeInfo> dataList = new ArrayList<>();

        // The order of insertion sets the code each entry sends, not the string IDs. By icon this
        // is all 0, image 1, video 2, word 3, music 4, zip 5. The word entry sends 3 even though
        // its label ID comes after the music one's.
        dataList.add(new HomeTypeInfo(R.mipmap.icon_type_all, mActivity.getString(R.string.FAMILY0072)));
        dataList.add(new HomeTypeInfo(R.mipmap.icon_type_image, mActivity.getString(R.string.FAMILY0073)));
        dataList.add(new HomeTypeInfo(R.mipmap.icon_type_video, mActivity.getString(R.string.FAMILY0074)));
        dataList.add(new HomeTypeInfo(R.mipmap.icon_type_word, mActivity.getString(R.string.FAMILY0076)));
        dataList.add(new HomeTypeInfo(R.mipmap.icon_type_music, mActivity.getString(R.string.FAMILY0075)));
        dataList.add(new HomeTypeInfo(R.mipmap.icon_type_zip, mActivity.getString(R.string.FAMILY0078)));
        fileTypeAdapter = new FileTypeAdapter(dataList);
        rvFileType.setAdapter(fileTypeAdapter);
        fileTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The sheet is dismissed first and then the position is sent. Each case sends its own
            // position, so inserting a row above shifts the codes of every row below it.
            dismiss();
            switch (position) {
                case 0:
                    publicCallbackListener.callBackCid(0);
                    break;
                case 1:
                    publicCallbackListener.callBackCid(1);
                    break;
                case 2:
                    publicCallbackListener.callBackCid(2);
                    break;
                case 3:
                    publicCallbackListener.callBackCid(3);
                    break;
                case 4:
                    publicCallbackListener.callBackCid(4);
                    break;
                case 5:
                    publicCallbackListener.callBackCid(5);
                    break;
            }
        });
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        Window popWindow = getWindow();
        popWindow.setWindowAnimations(R.style.share_push_anim);
        setCancelable(true);

        Point point = new Point();
        Display dis = mActivity.getWindowManager().getDefaultDisplay();
        dis.getSize(point);
        // 270 dp whatever the item count: adding rows to the grid without changing this value can
        // cut off the last row.
        float height = DensityUtil.dip2px(mActivity, 270);

        setContentView(popView);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.y = DensityUtil.dip2px(mActivity, 0);
        windowParams.height = (int) height;
        windowParams.width = point.x - DensityUtil.dip2px(mActivity, 0);
        // TOP gravity with a y offset of 0 pins the sheet to the top edge at the full display
        // width, unlike the bottom-anchored sheets.
        windowParams.gravity = Gravity.TOP | Gravity.CENTER;

        window.setAttributes(windowParams);
        setCancelable(true);
    }

    /**
     * Same length counter as in the other dialogs: trimmed length in tvLimit, red from 20
     * characters, black4 below that.
     */
    TextWatcher fileNameLimitWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            tvLimit.setText("" + charSequence.toString().trim().length());
            if (charSequence.toString().trim().length() >= 20) {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_red2));
            } else {
                tvLimit.setTextColor(ContextCompat.getColor(mActivity, R.color.color_black4));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
