/*
 * Wraps an AlertDialog around the inflated dialog_common layout, whose title, message and two
 * button views are filled by the constructor and chainable setters. The AlertDialog itself is only
 * created on the first show(), so the default button listeners and dismiss() read the dialog field
 * lazily and depend on show() having run.
 */
package com.cyretix.enbox.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyretix.enbox.R;

/*
 * 通用Dialog，可自定义标题、内容、按钮文字及点击回调。
 * 只需要传入消息内容和要显示标题即可，按钮默认点击关闭Dialog。
 * */
public class CommonDialog {
    /**
     * Stays null until show() first runs; the default listeners dereference it at click time,
     * which comes after show().
     */
    AlertDialog dialog;

    AlertDialog.Builder builder;

    private final TextView negativeView;

    private final TextView positiveView;

    private final TextView mContent;

    private final TextView mTitle;

    private final View mDividerV;

    /**
     * Delegates with an empty message and title, so both stay blank until setMsg and setTitle are
     * called.
     */
    public CommonDialog(Context context){
        this(context, "", "");
    }

    public CommonDialog(Context context, String msg, String title){
        builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);

        negativeView = view.findViewById(R.id.negative);
        positiveView = view.findViewById(R.id.positive);
        mContent = view.findViewById(R.id.dialog_msg);

        mTitle  = view.findViewById(R.id.dialog_title);

        mDividerV = view.findViewById(R.id.dlg_divider_v);

        // Installed before any caller callbacks, which replace these listeners rather than adding
        // to them.
        setDefaultClick();

        mContent.setText(msg);

        mTitle.setText(title);

        builder.setView(view);
    }

    private void setDefaultClick() {
        negativeView.setOnClickListener(view -> dialog.dismiss());

        positiveView.setOnClickListener(view -> dialog.dismiss());
    }

    public CommonDialog setTitle(String title) {
        mTitle.setText(title);

        return this;
    }

    public CommonDialog setTitle(int titleID) {
        mTitle.setText(titleID);

        return this;
    }

    /**
     * Replaces the default dismiss listener, so the given listener must call dismiss() itself if
     * the dialog should close.
     */
    public CommonDialog setNegativeCallback(View.OnClickListener click) {
        negativeView.setOnClickListener(click);

        return this;
    }

    public CommonDialog setNegativeText(String str) {
        negativeView.setText(str);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public CommonDialog setNegativeVisible(int visible) {
        negativeView.setVisibility(visible);
        return this;
    }

    public CommonDialog setDividerVVisible(int visible) {
        mDividerV.setVisibility(visible);
        return this;
    }

    public CommonDialog setPositiveCallback(View.OnClickListener click) {
        positiveView.setOnClickListener(click);
        return this;
    }

    public CommonDialog setPositiveText(int strId) {
        positiveView.setText(strId);
        return this;
    }

    public CommonDialog setPositiveText(String str) {
        positiveView.setText(str);
        return this;
    }

    public CommonDialog setPositiveVisible(int visible) {
        positiveView.setVisibility(visible);
        return this;
    }

    public CommonDialog setMsg(String msg) {
        mContent.setText(msg);
        return this;
    }

    /**
     * The first call builds an AlertDialog from the builder and view. Later calls show that same
     * dialog again, which is kept for dismiss().
     */
    public void show() {
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
        // Runs on every show, after the dialog is shown, replacing the window background with the
        // rounded drawable.
        dialog.getWindow().setBackgroundDrawable(dialog.getContext().getDrawable(R.drawable.drawable_round_edge));
    }

    public void dismiss() {
        // Does nothing when show() has never run, because no AlertDialog exists yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
