/*
 * Bottom sheet listing actions for the current selection of files. onCreate shows the selected
 * count and builds a list of HomeTypeInfo1 rows, whose set depends on the static view type in
 * HomeViewModel and on how many items are selected. It then binds the list to MoreTypeAdapter1.
 * Tapping a row dismisses the dialog and passes that row's numeric index to the CallbackListener,
 * which performs the action. The window height is derived from the row count.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.MoreTypeAdapter1;
import com.cyretix.anybox.bean.HomeTypeInfo1;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件 多选更多操作
 */
public class MoreSelectDialog extends Dialog {

    private final Activity mActivity;
    private final CallbackListener publicCallbackListener;
    private RecyclerView rvFileType;
    /**
     * Number of selected items; exactly 1 unlocks single-item actions such as rename and details.
     */
    private final int selectNum;
    private MoreTypeAdapter1 fileTypeAdapter;
    private TextView tv_select_num;
    private final boolean isIs_dir;
    private final boolean isShare;

    public MoreSelectDialog(Activity mActivity, CallbackListener publicCallbackListener, int selectNum, boolean isIs_dir, boolean isShare) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = publicCallbackListener;
        this.selectNum = selectNum;
        this.isIs_dir = isIs_dir;
        this.isShare = isShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        View view = View.inflate(mActivity, R.layout.dialog_more_selected, null);
        rvFileType = view.findViewById(R.id.rv_file_type);
        tv_select_num = view.findViewById(R.id.tv_select_num);
        rvFileType.setLayoutManager(new LinearLayoutManager(mActivity));
        // The list does not take part in nested scrolling with a parent.
        rvFileType.setNestedScrollingEnabled(false);
        List<HomeTypeInfo1> typeInfoList = new ArrayList<>();
        // The count is formatted into the file_select_num string and rendered through
        // Html.fromHtml, so markup in that resource is styled rather than shown as text.
        String N = view.getContext().getString(R.string.file_select_num, selectNum);
        tv_select_num.setText(Html.fromHtml(N));
        // Index codes are 2 rename, 3 move, 4 copy, 5 details and 6 delete. In the mine and office
        // views, one selected item gets rename, move, copy and details whether or not isShare is
        // set; any other count gets only move and copy. The share view offers delete, plus rename
        // when exactly one item is selected, and every other view offers details only.
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE
                || HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE) {//我的文件视图
            if (selectNum == 1 && isShare) {
                typeInfoList.add(new HomeTypeInfo1(R.drawable.icon_again_name, mActivity.getString(R.string.FAMILY0103), 2));
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_move, mActivity.getString(R.string.FAMILY0104), 3));
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_copy,  mActivity.getString(R.string.FAMILY0105), 4));
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_info,  mActivity.getString(R.string.FAMILY0106), 5));
            } else if (selectNum == 1) {
                typeInfoList.add(new HomeTypeInfo1(R.drawable.icon_again_name, mActivity.getString(R.string.FAMILY0103), 2));
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_move, mActivity.getString(R.string.FAMILY0104), 3));
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_copy,   mActivity.getString(R.string.FAMILY0105), 4));
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_info,   mActivity.getString(R.string.FAMILY0106), 5));
            } else {
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_move,  mActivity.getString(R.string.FAMILY0104), 3));
                typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_copy,   mActivity.getString(R.string.FAMILY0105), 4));
            }
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {//分享视图
            typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_delete, mActivity.getString(R.string.FAMILY0102), 6));
            if (selectNum == 1) {
                typeInfoList.add(new HomeTypeInfo1(R.drawable.icon_again_name,  mActivity.getString(R.string.FAMILY0103), 2));
            }
        } else {
            typeInfoList.add(new HomeTypeInfo1(R.drawable.vector_drawable_icon_svg_black_info,  mActivity.getString(R.string.FAMILY0106), 5));
        }

        fileTypeAdapter = new MoreTypeAdapter1(typeInfoList);
        rvFileType.setAdapter(fileTypeAdapter);
        fileTypeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The dialog closes before the callback runs. The index is read from the adapter's
            // current data, and values outside the listed cases are ignored without calling the
            // listener.
            dismiss();
            switch (fileTypeAdapter.getData().get(position).getIndex()) {
                case 5://详情
                    publicCallbackListener.callBackCid(5);
                    break;
                case 1:
                    publicCallbackListener.callBackCid(1);
                    break;

                case 3://移动
                    publicCallbackListener.callBackCid(3);
                    break;
                case 2://重命名
                    publicCallbackListener.callBackCid(2);
                    break;
                case 4://复制
                    publicCallbackListener.callBackCid(4);
                    break;
                case 6://删除
                    publicCallbackListener.callBackCid(6);
                    break;
            }
        });


        // 设置window属性
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        Point size = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);

        // Allows one 60 dp row per action plus one more. For example, four actions give 5 × 60 =
        // 300 dp, which is converted to pixels and cast to int for the window height.
        float height = DensityUtil.dip2px(mActivity, (typeInfoList.size() + 1) * 60);

        // 设置contentView
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams window_params = window.getAttributes();
        window_params.y = DensityUtil.dip2px(mActivity, 0);
        window_params.height = (int) height;
        window_params.width = size.x - DensityUtil.dip2px(mActivity, 0);
        window_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(window_params);
        setCancelable(true);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
