/*
 * Bottom sheet with five sort options that reports the tapped option's index, 0 to 4, to a
 * SortFileDialogListener and highlights that row. onCreate captures the view references that
 * onClick and defaultState reuse, so both can only run after the dialog has been shown. Each tap
 * first resets every row through defaultState and then marks only the tapped one, so at most one
 * row is highlighted at a time. onClick never dismisses, so the new choice stays visible until the
 * user closes the dialog by tapping outside or pressing back.
 */
package com.cyretix.anybox.ui.device.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.util.DensityUtil;

public class SortFileDialog extends Dialog implements View.OnClickListener {
    /**
     * 上下文对象
     */
    private final Activity mActivity;

    /**
     * Receiver for the chosen index. When it is null, taps are ignored entirely, including the
     * highlight change.
     */
    private SortFileDialogListener sortFileDialog ;

    /**
     * Per-row views fall into three parallel groups: iv_* is the selected marker, tv_* the label
     * and iv_icon_* the row icon. onClick and defaultState handle all three groups per row, and
     * every field is null until onCreate assigns it.
     */
    private  ImageView iv_time ;
    private  ImageView iv_file_name ;
    private  ImageView iv_create_time ;
    private  ImageView iv_type ;
    private  ImageView iv_size ;
    private  TextView tv_time ;
    private  TextView tv_file_name ;
    private  TextView tv_create_time ;
    private  TextView tv_type ;
    private  TextView tv_size ;
    private  ImageView iv_icon_time ;
    private  ImageView iv_icon_file_name ;
    private  ImageView iv_icon_create_time ;
    private  ImageView iv_icon_type ;
    private  ImageView iv_icon_size ;

    public SortFileDialog(Activity context, SortFileDialogListener sortFileDialog) {
        super(context,R.style.myDialog);
        this.mActivity = context;
        this.sortFileDialog =sortFileDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(mActivity, R.layout.dialog_sort_file, null);
        // Clicks are registered on the five row containers, not on the inner views, so a tap
        // anywhere in a row counts. onClick matches on these container ids.
        view.findViewById(R.id.rl_revise_time).setOnClickListener(this);
        view.findViewById(R.id.rl_file_name).setOnClickListener(this);
        view.findViewById(R.id.rl_create_time).setOnClickListener(this);
        view.findViewById(R.id.rl_file_type).setOnClickListener(this);
        view.findViewById(R.id.rl_file_size).setOnClickListener(this);
        iv_time= view.findViewById(R.id.iv_time);
        iv_file_name = view.findViewById(R.id.iv_file_name);
        iv_create_time = view.findViewById(R.id.iv_create_time);
        iv_type=  view.findViewById(R.id.iv_type);
        iv_size= view.findViewById(R.id.iv_size);
        iv_icon_time = view.findViewById(R.id.iv_icon_time);
        iv_icon_file_name= view.findViewById(R.id.iv_icon_file_name);
        iv_icon_create_time = view.findViewById(R.id.iv_icon_create_time);
        iv_icon_type = view.findViewById(R.id.iv_icon_type);
        iv_icon_size = view.findViewById(R.id.iv_icon_size);
        tv_time= view.findViewById(R.id.tv_time);
        tv_file_name = view.findViewById(R.id.tv_file_name);
        tv_create_time = view.findViewById(R.id.tv_create_time);
        tv_type= view.findViewById(R.id.tv_type);
        tv_size= view.findViewById(R.id.tv_size);
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        Point displaySize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The height is fixed at 330dp whatever the screen size, and the width follows the display
        // width.
        float height = DensityUtil.dip2px(mActivity, 330);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float yOffset = DensityUtil.dip2px(mActivity, 0);
        lp.y = (int) yOffset;
        lp.height =( int) height;
        float widthInset = DensityUtil.dip2px(mActivity, 0);
        lp.width =(int) (displaySize.x-widthInset);// 宽度
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        // onClick itself never dismisses, so this and the back press are how the dialog closes.
        setCanceledOnTouchOutside(true);
        dialogWindow.setAttributes(lp);
    }
    /***
     * click
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        if (sortFileDialog==null){
            return;
        }
        // Resetting first removes the previous row's highlight before the new one is applied.
        // Doing it afterwards would wipe the new highlight, and skipping it would leave two rows
        // highlighted.
        defaultState();

        // The listener is notified before the views change. Index order is modified time 0, name
        // 1, created time 2, type 3, size 4.
        if (v.getId()==R.id.rl_revise_time){
            sortFileDialog.select(0);
            // A selected row has a teal_701 label, a visible marker and an alternate icon
            // drawable. defaultState must restore all three for each row.
            tv_time.setTextColor(mActivity.getResources().getColor(R.color.teal_701));
            iv_time.setVisibility(View.VISIBLE);
            iv_icon_time.setImageResource(R.drawable.icon__revise_time);
        }else if (v.getId()==R.id.rl_file_name){
            sortFileDialog.select(1);
            tv_file_name.setTextColor(mActivity.getResources().getColor(R.color.teal_701));
            iv_file_name.setVisibility(View.VISIBLE);
            iv_icon_file_name.setImageResource(R.drawable.icon_revise_file_name);
        }
        else if (v.getId()==R.id.rl_create_time){
            sortFileDialog.select(2);
            tv_create_time.setTextColor(mActivity.getResources().getColor(R.color.teal_701));
            iv_create_time.setVisibility(View.VISIBLE);
            iv_icon_create_time.setImageResource(R.drawable.icon_create_tiem_);
        }
        else if (v.getId()==R.id.rl_file_type){
            sortFileDialog.select(3);
            tv_type.setTextColor(mActivity.getResources().getColor(R.color.teal_701));
            iv_type.setVisibility(View.VISIBLE);
            iv_icon_type.setImageResource(R.drawable.icon_revise_type_);
        }
        else if (v.getId()==R.id.rl_file_size){
            sortFileDialog.select(4);
            tv_size.setTextColor(mActivity.getResources().getColor(R.color.teal_701));
            iv_size.setVisibility(View.VISIBLE);
            iv_icon_size.setImageResource(R.drawable.icon_revise_size);
        }

    }

    /***
     *     默认状态
     */
    public void defaultState() {
        iv_time.setVisibility(View.GONE);
        iv_file_name.setVisibility(View.GONE);
        iv_create_time.setVisibility(View.GONE);
        iv_type.setVisibility(View.GONE);
        iv_size.setVisibility(View.GONE);
        tv_time.setTextColor(mActivity.getResources().getColor(R.color.color_black8));
        tv_file_name.setTextColor(mActivity.getResources().getColor(R.color.color_black8));
        tv_type.setTextColor(mActivity.getResources().getColor(R.color.color_black8));
        tv_create_time.setTextColor(mActivity.getResources().getColor(R.color.color_black8));
        tv_size.setTextColor(mActivity.getResources().getColor(R.color.color_black8));
        iv_icon_time.setImageResource(R.drawable.icon__time);
        iv_icon_file_name.setImageResource(R.drawable.icon_file_name);
        iv_icon_create_time.setImageResource(R.drawable.icon_create_time_);
        iv_icon_type.setImageResource(R.drawable.icon_file_type);
        iv_icon_size.setImageResource(R.drawable.icon_file_size);
    }

    /**
     * Callback for the sort choice. postion is 0 to 4 as mapped in onClick, and the same value is
     * sent again if the same row is tapped twice.
     */
    public interface SortFileDialogListener{
        void select(int postion);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

}
