/*
 * Shows a confirmation dialog with up to two buttons whose taps go to one OnButListener, which
 * gets a flag telling left from right. The views are built in the constructor, so the text,
 * visibility, selection and countdown setters can be called before show(). Taps on the buttons do
 * not dismiss the dialog; only the cancel row does, so the listener has to close it. setCountdown
 * keeps the right button unclickable until the countdown ends, and destroy() cancels a countdown
 * that is still running.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.util.CountdownUtil;

public class MyForceDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final View view2;
    private final LinearLayout llCancel;
    private final Button leftButton;
    private final Button rightButton;
    private OnButListener clickListener;
    private CountdownUtil mCountdown;


    public MyForceDialog(Context context) {
        super(context, R.style.mydialog);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mydialoglayout1, null);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvContent = rootView.findViewById(R.id.tv_content);
        view2 = rootView.findViewById(R.id.view2);
        llCancel = rootView.findViewById(R.id.ll_cancel);
        leftButton = rootView.findViewById(R.id.bt_left);
        rightButton = rootView.findViewById(R.id.bt_right);
        // The right button starts selected and the left one unselected, the same state as
        // setTextColor(2).
        leftButton.setSelected(false);
        rightButton.setSelected(true);
        setContentView(rootView);
        leftButton.setOnClickListener(v -> {
            if (clickListener != null) {
                // The left button reports true and the right button reports false; with no
                // listener set, taps are ignored.
                clickListener.onButClick(true);
            }
        });
        rightButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onButClick(false);
            }
        });
        llCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setContent(String content) {
        setContent("", content);
    }

    /**
     * The title view is only changed for a non-empty title, so an empty title leaves it as the
     * layout defines it.
     */
    public void setContent(String title, String content) {
        tvContent.setText(content);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setSingleButText(String okText) {
        // Hides the left button and view2 alongside it; an empty okText keeps the right button's
        // current text.
        view2.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(okText)) {
            rightButton.setText(okText);
        }
    }

    //显示两个button
    public void setButText(String cancelText, String okText) {
        view2.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Passing false leaves the cancel row's visibility as it is.
        setButText(cancelText, okText, false);
    }

    /**
     * Empty texts keep the current labels. toCancel can only show the cancel row, never hide it,
     * and must not be null because it is unboxed.
     */
    public void setButText(String cancelText, String okText, Boolean toCancel) {
        if (!TextUtils.isEmpty(cancelText)) {
            leftButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(okText)) {
            rightButton.setText(okText);
        }
        if (toCancel) {
            llCancel.setVisibility(View.VISIBLE);
        }
    }

    public void setTextColor(int color) {
        // 1 selects only the left button, 2 only the right, and any other value selects both.
        if (color == 1) {
            leftButton.setSelected(true);
            rightButton.setSelected(false);
        } else if (color == 2) {
            leftButton.setSelected(false);
            rightButton.setSelected(true);
        } else {
            leftButton.setSelected(true);
            rightButton.setSelected(true);
        }
    }

    public void setCountdown(int countdown) {
        // countdown is in seconds and becomes milliseconds, with one tick per second; 5 gives 5000
        // with a 1000 interval.
        mCountdown = new CountdownUtil(countdown * 1000, 1000) {
            @Override
            public void onTick(long l) {
                rightButton.setClickable(false);
                rightButton.setSelected(false);
                // Rounds the remaining seconds up: l = 4200 gives 4 + 1, shown as "(5s)".
                rightButton.setText(getContext().getString(R.string.FAMILY0314) + "(" + ((l / 1000) + 1) + "s)");
            }

            @Override
            public void onFinish() {
                rightButton.setClickable(true);
                rightButton.setSelected(true);
                // Ending the countdown replaces the right button's label with FAMILY0314,
                // overriding any okText set earlier.
                rightButton.setText(getContext().getString(R.string.FAMILY0314));
            }
        };
        mCountdown.start();


    }

    /**
     * Does nothing when setCountdown was never called.
     */
    public void destroy() {
        if (mCountdown != null) {
            mCountdown.cancel();
        }
    }

    public void setOnButListener(OnButListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnButListener {
        void onButClick(Boolean isLeft);
    }
}
