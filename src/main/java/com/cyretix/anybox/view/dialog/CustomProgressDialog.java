/*
 * Builds the dialog's layout in code: a vertical panel holding a spinner and a hidden text line,
 * set in a transparent window so that only the rounded panel shows. showTitle fills in the text,
 * shows the line only when the text is not empty, and opens the dialog.
 */
package com.cyretix.anybox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting dialog: a spinner on a dark rounded panel, with an optional line of text.
 */
public class CustomProgressDialog extends Dialog {
    /**
     * The text line stays hidden until showTitle gets text that is not empty.
     */
    private final TextView mTitle;

    public CustomProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window feature can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled; for example, at density 2.0 the padding is 40 px.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (100 * density));
        GradientDrawable bg = new GradientDrawable();
        // An ARGB colour: black with alpha 0xCC, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        root.addView(new ProgressBar(context));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        // This size is in sp.
        mTitle.setTextSize(14);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, (int) (10 * density), 0, 0);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);

        setContentView(root);
        // A touch outside does not close the dialog, but the back key still can.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The transparent background keeps the default dialog frame from showing around the
            // rounded corners.
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    /**
     * Shows the dialog with title under the spinner.
     */
    public void showTitle(String title) {
        mTitle.setText(title);
        // A null or empty title shows the spinner alone. A plain show() keeps whatever title was
        // set before.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        show();
    }
}
