/*
 * Shows a confirmation dialog with a content text, an optional title, a left and a right button
 * and a cancel row, all taken from one inflated layout. Callers fill it through the setters; each
 * button first dismisses the dialog and then tells the registered OnButListener which side was
 * pressed. setCountdown can lock the right button for a number of seconds, and destroy cancels
 * that countdown, so destroy belongs wherever the dialog is torn down.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.util.CountdownUtil;

/**
 * <pre>
 *     desc  : 一个接口2个按钮弹窗
 * </pre>
 */
public class MyDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    /**
     * view2 is hidden together with the left button when the dialog shows a single button.
     */
    private final View view2;
    private final LinearLayout llCancel;
    private final Button leftButton, rightButton;

    private OnButListener clickListener;
    private CountdownUtil mCountdown;

    public MyDialog(Context context) {
        super(context, R.style.mydialog);
        View preview = LayoutInflater.from(getContext()).inflate(R.layout.mydialoglayout1, null);
        tvTitle = preview.findViewById(R.id.tv_title);
        tvContent = preview.findViewById(R.id.tv_content);
        view2 = preview.findViewById(R.id.view2);
        llCancel = preview.findViewById(R.id.ll_cancel);
        leftButton = preview.findViewById(R.id.bt_left);
        rightButton = preview.findViewById(R.id.bt_right);

        // Starts with only the right button selected, the same state that setTextColor(2) gives.
        leftButton.setSelected(false);
        rightButton.setSelected(true);

        setContentView(preview);
        // Both buttons dismiss before notifying the listener; the left button reports true and the
        // right button false.
        leftButton.setOnClickListener(v -> {
            dismiss();
            if (null != clickListener)
                clickListener.onButClick(true);
        });
        rightButton.setOnClickListener(v -> {
            dismiss();
            if (null != clickListener)
                clickListener.onButClick(false);
        });
        // The cancel row only closes the dialog and makes no listener call.
        llCancel.setOnClickListener(view -> dismiss());
    }

    public void setContent(String contentString) {
        // An empty title leaves the title view at whatever visibility the layout gives it.
        setContent("", contentString);
    }
    public void setContent(String title, CharSequence contentString) {
        tvContent.setText(contentString);
        // The title is only ever made visible here; a later call with an empty title does not hide
        // it again.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Hides view2 and the left button; a null or empty label keeps the right button's current
     * text.
     */
    public void setSingleButText(String rightString) {
        view2.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(rightString))
            rightButton.setText(rightString);
    }

    /**
     * 设置确认按钮字体颜色
     *
     * @param color 字体颜色
     */
    public void setPositiveColor(String color) {
        if (rightButton != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            rightButton.setTextColor(Color.parseColor(color));
        }
    }

    public void setButText(String leftString, String rightString) {
        setButText(leftString, rightString, false);
    }

    public void setButText(String leftString, String rightString, Boolean isCancel) {
        // Null or empty labels keep the existing button text.
        if (!TextUtils.isEmpty(leftString))
            leftButton.setText(leftString);
        if (!TextUtils.isEmpty(rightString))
            rightButton.setText(rightString);

        // false leaves the cancel row as it is rather than hiding it.
        if(isCancel)
            llCancel.setVisibility(View.VISIBLE);
    }

    /**
     * 1 selects only the left button, 2 only the right, and any other value selects both.
     */
    public void setTextColor(int tab) {
        if (tab == 1) {
            leftButton.setSelected(true);
            rightButton.setSelected(false);
        } else if (tab == 2) {
            leftButton.setSelected(false);
            rightButton.setSelected(true);
        } else {
            leftButton.setSelected(true);
            rightButton.setSelected(true);
        }
    }

    public void setCountdown(int countdownTime) {
        // Seconds become milliseconds with one tick per second, so 5 gives 5000 ms.
        mCountdown = new CountdownUtil(countdownTime * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                rightButton.setClickable(false);
                rightButton.setSelected(false);
                // Shows whole seconds left plus one: 4200 ms remaining reads 5s and 200 ms reads
                // 1s, so a tick never shows 0s.
                rightButton.setText(getContext().getString(R.string.FAMILY0314) + "("+(millisUntilFinished/1000 + 1)+"s)");
            }

            @Override
            public void onFinish() {
                // Once time runs out, the button is clickable and selected again with its plain
                // label.
                rightButton.setClickable(true);
                rightButton.setSelected(true);
                rightButton.setText(getContext().getString(R.string.FAMILY0314));
            }
        };
        mCountdown.start();
    }

    public void destroy() {
        // 销毁弹出框时关闭timer
        if (mCountdown!=null) {
            // Nothing is cancelled when setCountdown was never called.
            mCountdown.cancel();
        }
    }

    /* 接口回调*/
    public interface OnButListener {
        void onButClick(Boolean isLeft);
    }

    public void setOnButListener(OnButListener clickListener) {
        this.clickListener = clickListener;
    }

}
