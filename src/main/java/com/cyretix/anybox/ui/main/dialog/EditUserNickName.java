/*
 * A bottom-anchored dialog for editing one line of text, prefilled with a given value and given
 * title. As the user types, a character counter, a clear icon and the done button's selected state
 * follow the text length. On done, the trimmed text goes to the PublicCallbackListener, but only
 * when it has at least two characters. After wiring the views, onCreate sizes the window to the
 * full screen width and a height derived from the display metrics.
 */
package com.cyretix.anybox.ui.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.MyEditText;

public class EditUserNickName extends Dialog {
    private final Activity mActivity;
    private final PublicCallbackListener publicCallbackListener;

    /**
     * Both value and title must be non-null, because onCreate calls length() on each of them
     * without a check.
     */
    private final String value;
    private final String title;

    private boolean isEdit;



    public EditUserNickName(Activity context, String value,
                            String title, PublicCallbackListener publicCallbackListener) {
        // R.style.myDialog is applied as the dialog theme before any views exist.
        super(context, R.style.myDialog);
        mActivity = context;
        this.publicCallbackListener = publicCallbackListener;
        this.value = value;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, R.layout.dialog_add_nick_name, null);

        TextView tv_limit_name = view.findViewById(R.id.tv_limit_name);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_close = view.findViewById(R.id.tv_close);
        TextView tv_done = view.findViewById(R.id.tv_done);



        ImageView iv_clean = view.findViewById(R.id.iv_clean);
        MyEditText et_nick_name = view.findViewById(R.id.et_nick_name);
        et_nick_name.setText(value);


        // An empty title keeps whatever title text the layout already holds.
        if (title.length() > 0) {
            tv_title.setText(title);
        }
        // The prefilled state copies what the size listener does, so the views start out
        // consistent with the text. For example, "Al" selects the done button, shows "2", moves
        // the cursor to the end and shows the clear icon. A single character shows the counter but
        // leaves done unselected.
        if (value.length() > 0) {
            tv_done.setSelected(value.length() > 1);
            et_nick_name.setSelection(value.length());
            tv_limit_name.setText(value.length() + "");
            iv_clean.setVisibility(View.VISIBLE);
        }
        et_nick_name.setSizeListener(length -> {
            // Done is marked selected only from two characters up, which matches the length check
            // in the done handler.
            tv_done.setSelected(length > 1);
            if (length > 0) {
                tv_limit_name.setText(length + "");
                iv_clean.setVisibility(View.VISIBLE);
            } else {
                tv_limit_name.setText("0");
                iv_clean.setVisibility(View.GONE);
            }
        });
        // Clearing the text should make the size listener reset the counter to "0" and hide the
        // clear icon.
        iv_clean.setOnClickListener(v -> et_nick_name.setText(""));
        tv_done.setOnClickListener(v -> {
            // Trimming happens before validation. For example, " a " becomes "a", has length 1,
            // and is rejected with the second toast.
            String nickName = et_nick_name.getText().toString().trim();

            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.toast(mActivity.getString(R.string.FAMILY1083));
                return;
            }
            if (nickName.length() <= 1) {
                ToastUtils.toast(mActivity.getString(R.string.FAMILY1043));
                return;
            }



            // The dialog dismisses only when a listener was supplied. Without one, a valid entry
            // leaves the dialog open.
            if (publicCallbackListener != null) {
                publicCallbackListener.callBackCid(nickName);
                dismiss();
            }
        });

        tv_close.setOnClickListener(v -> dismiss());
        final Window window = getWindow();
        window.setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        int width, height;
        float density;
        int densityDpi;

        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;

        // The pixel height is divided by density, then 50 is subtracted. For example, 2400 px at
        // density 3.0 gives 800 - 50 = 750, and that 750 is passed to DensityUtil.dip2px for the
        // window height.
        int dialogHeight = (int) (height / density) - 50;

        float heightPx = DensityUtil.dip2px(mActivity, dialogHeight);

        // The content view is set before the window attributes are read and changed.
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams windowLayoutParams = dialogWindow.getAttributes();
        windowLayoutParams.y = DensityUtil.dip2px(mActivity, 0);
        windowLayoutParams.height = (int) heightPx;
        windowLayoutParams.width = screenSize.x - DensityUtil.dip2px(mActivity, 0);
        // BOTTOM | CENTER pins the window to the bottom edge and centers it horizontally, with a y
        // offset of dip2px(0).
        windowLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        dialogWindow.setAttributes(windowLayoutParams);
        setCancelable(true);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
