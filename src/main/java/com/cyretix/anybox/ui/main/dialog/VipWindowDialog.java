/*
 * A popup dialog built through a nested Builder. The Builder gathers a button label, a window
 * status and one DialogInterface.OnClickListener, and create() inflates dialog_bg_vip_window.
 * Every button press goes to that single listener with a distinct code: 0 for the buy button, 1
 * for the free button, and 2 or 3 for the close icon depending on the checkbox. With no listener,
 * buy and free get no click handlers and the close icon simply dismisses.
 */
package com.cyretix.anybox.ui.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyretix.anybox.R;

public class VipWindowDialog extends Dialog {
    public VipWindowDialog(@NonNull Context context) {
        super(context);
    }

    public VipWindowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VipWindowDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Setters return the Builder so calls can be chained, and create() builds a fresh dialog from
     * the values set so far.
     */
    public static class Builder {

        private final Context context;
        private String btnValue1;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private View contentView;
        /**
         * Only the value 1 changes create(). The default is 0, so the checkbox and close icon stay
         * visible unless setWindow(1) is called.
         */
        private int windowStatus;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * A null or empty label keeps the text the layout gives btn_to_buy.
         */
        public Builder setBtn1(String v1) {
            this.btnValue1 = v1;
            return this;
        }

        public Builder setWindow(int windowStatus) {
            this.windowStatus = windowStatus;
            return this;
        }





        /**
         * The listener receives the dialog itself as the DialogInterface argument, so it can
         * dismiss the dialog. The buttons here never dismiss on their own when a listener is set.
         */
        public Builder setCallBack(DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;

            return this;
        }

        public VipWindowDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            VipWindowDialog dialog = new VipWindowDialog(context, R.style.myDialog);
            View layout = inflater.inflate(R.layout.dialog_bg_vip_window, null);
            // The layout is added with MATCH_PARENT width and WRAP_CONTENT height.
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (positiveButtonClickListener != null) {
                Button btn_to_buy = layout.findViewById(R.id.btn_to_buy);
                if (!TextUtils.isEmpty(btnValue1)) {
                    btn_to_buy.setText(btnValue1);
                }
                btn_to_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveButtonClickListener.onClick(dialog, 0);
                    }
                });
            }
            if (positiveButtonClickListener != null) {
                View btn_free = layout.findViewById(R.id.btn_free);
                btn_free.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveButtonClickListener.onClick(dialog, 1);
                    }
                });
            }
            // The checkbox is only read when the close icon is tapped; nothing else in create()
            // reacts to it.
            CheckBox cb_select = layout.findViewById(R.id.cb_select);

            ImageView iv_close = layout.findViewById(R.id.iv_close);
            // The checkbox becomes INVISIBLE and keeps its space, while the close icon becomes
            // GONE and its space collapses.
            if (windowStatus == 1) {
                cb_select.setVisibility(View.INVISIBLE);
                iv_close.setVisibility(View.GONE);
            }
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (positiveButtonClickListener == null) {
                        dialog.dismiss();
                        return;
                    }
                    // Checked reports 3, unchecked reports 2. For example, ticking the box and
                    // tapping close calls onClick(dialog, 3).
                    if (cb_select.isChecked()) {
                        positiveButtonClickListener.onClick(dialog, 3);
                    } else {
                        positiveButtonClickListener.onClick(dialog, 2);
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
