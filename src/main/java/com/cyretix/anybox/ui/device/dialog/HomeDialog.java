/*
 * Shows a 160dp-tall menu pinned to the top of the screen, centred and as wide as the display,
 * with five entries. Tapping an entry reports its fixed index, 0 to 4, to the
 * HomePopupWindowListener given at construction and then dismisses the dialog. Tapping outside
 * cancels it. Layout, click wiring and window sizing all happen in onCreate, so none of these
 * views exist until the dialog is shown.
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

import com.cyretix.anybox.R;
import com.cyretix.anybox.util.DensityUtil;

public class HomeDialog extends Dialog implements View.OnClickListener {
    /**
     * 上下文对象
     */
    private final Activity mActivity;

    /**
     * Receiver for the chosen index. It may be null, in which case taps are ignored and the dialog
     * stays open.
     */
    private  HomePopupWindowListener homePopupWindowListener ;

    public HomeDialog(Activity context, HomePopupWindowListener homePopupWindowListener) {
        super(context,R.style.myDialog);
        this.mActivity = context;
        this.homePopupWindowListener = homePopupWindowListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so the size and placement come from the window attributes set
        // below rather than from the layout root.
        View view = View.inflate(mActivity, R.layout.home_popwindow,null);
        view.findViewById(R.id.all_tv).setOnClickListener(this);
        view.findViewById(R.id.image_tv).setOnClickListener(this);
        view.findViewById(R.id.music_tv).setOnClickListener(this);
        view.findViewById(R.id.video_tv).setOnClickListener(this);
        view.findViewById(R.id.file_tv).setOnClickListener(this);
        /* 获取Dialog的窗口对象及参数对象以改变Dialog的位置 */
        Point displaySize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float height = DensityUtil.dip2px(mActivity, 160);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        // Edits to lp only apply once they are passed back through setAttributes at the end of
        // onCreate.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float yOffset = DensityUtil.dip2px(mActivity, 0);
        lp.y = (int) yOffset;
        lp.height =( int) height;
        float widthInset = DensityUtil.dip2px(mActivity, 0);
        // The window is as wide as the display.
        lp.width =(int) (displaySize.x-widthInset);// 宽度
        // With top gravity, lp.y is measured from the top edge, so the menu hangs from the top of
        // the screen.
        lp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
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
        // Returning here also skips dismiss, so with no listener the menu stays open until it is
        // cancelled by a touch outside.
        if (homePopupWindowListener==null){
            return;
        }

        // Index order is all 0, image 1, music 2, video 3, file 4, and callers decode the int with
        // this mapping.
        if (v.getId()==R.id.all_tv){
            homePopupWindowListener.select(0);

        }else if (v.getId()==R.id.image_tv){
            homePopupWindowListener.select(1);
        }
        else if (v.getId()==R.id.music_tv){
            homePopupWindowListener.select(2);
        }
        else if (v.getId()==R.id.video_tv){
            homePopupWindowListener.select(3);
        }
        else if (v.getId()==R.id.file_tv){
            homePopupWindowListener.select(4);
        }
        dismiss();
    }



    /**
     * Callback for the menu choice. postion is one of 0 to 4 as mapped in onClick.
     */
    public interface HomePopupWindowListener{
        void select(int postion);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

}
