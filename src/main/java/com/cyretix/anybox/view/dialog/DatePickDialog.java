/*
 * Shows a bottom-anchored dialog with a date picker limited to the range from tomorrow to one year
 * from now, and reports the chosen date to a CallbackListener as an int from
 * TimeUtil.getBetweenDay. The constructor only stores the host Activity and the listener. onCreate
 * inflates the layout, sets the picker bounds and wires the close and done buttons, then sizes the
 * window after setContentView.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.ycuwq.datepicker.date.DatePicker;

import java.util.Calendar;

public class DatePickDialog extends Dialog {

    private final Activity mActivity;
    private final CallbackListener publicCallbackListener;

    /**
     * Uses the R.style.myDialog theme. The Activity is kept for inflating the layout, looking up
     * the screen size and making DensityUtil conversions.
     */
    public DatePickDialog(Activity mActivity, CallbackListener publicCallbackListener) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = publicCallbackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, R.layout.dialog_pick_date, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            dismiss();
        });
        DatePicker date_picker = view.findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so adding one to the day rolls over. On the 31st of a
        // month the value 32 becomes the 1st of the next month, and the current time of day is
        // kept.
        calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
        date_picker.setMinDate(calendar.getTime().getTime());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR,calendar2.get(Calendar.YEAR)+1);
        date_picker.setMaxDate(calendar2.getTime().getTime());
        TextView tv_done = view.findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Calendar calendar1 = Calendar.getInstance();
                // Starts from the current instant, so the chosen date keeps today's time of day.
                // The picker's month is one-based while Calendar.MONTH is zero-based, hence the
                // minus one: picker month 3 becomes Calendar value 2, which is March.
                calendar1.set(Calendar.DAY_OF_MONTH,date_picker.getDay());
                calendar1.set(Calendar.MONTH,date_picker.getMonth()-1);
                calendar1.set(Calendar.YEAR,date_picker.getYear());
                int cid = (int) TimeUtil.getBetweenDay(calendar1.getTimeInMillis() + 1000);
                publicCallbackListener.callBackCid(cid);
                dismiss();
            }
        });

        // 设置window属性
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        Point size = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);
        // 设置contentView
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams window_params = window.getAttributes();
        window_params.y = DensityUtil.dip2px(mActivity, 0);
        window_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window_params.width = size.x - DensityUtil.dip2px(mActivity, 0);
        window_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(window_params);
        setCancelable(true);
    }
}
