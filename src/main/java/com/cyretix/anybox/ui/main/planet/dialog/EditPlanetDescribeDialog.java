/*
 * Shows a bottom-anchored dialog for editing one piece of text, prefilled with a given value, and
 * hands the trimmed result to a PublicCallbackListener. onCreate inflates the layout and wires a
 * live character counter and a clear button to the MyEditText. It then calls setContentView and
 * sizes the window from the display metrics. Done checks the text and reports it through
 * callBackCid before dismissing, while Close only dismisses.
 */
package com.cyretix.anybox.ui.main.planet.dialog;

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

public class EditPlanetDescribeDialog extends Dialog {
    private final Activity mActivity;
    /**
     * Initial text for the field. It must not be null, because onCreate calls length() on it.
     */
    private final String value;

    private final PublicCallbackListener publicCallbackListener;

    public EditPlanetDescribeDialog(Activity mActivity, String value, PublicCallbackListener enterCallbackListener) {
        super(mActivity, R.style.myDialog);
        this.mActivity = mActivity;
        this.publicCallbackListener = enterCallbackListener;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, R.layout.dialog_add_planet_describe, null);
        TextView tvLimitName = view.findViewById(R.id.tv_limit_name);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvClose = view.findViewById(R.id.tv_close);
        TextView tvDone = view.findViewById(R.id.tv_done);
        ImageView ivClean = view.findViewById(R.id.iv_clean);
        MyEditText etCid = view.findViewById(R.id.et_planet_describe);
        etCid.setText(value);
        // Sets the counter and the clear button for a prefilled value. For an empty value both
        // keep their layout defaults until the size listener first fires.
        if (value.length()>0){
            tvLimitName.setText(""+value.length());
            ivClean.setVisibility(View.VISIBLE);
        }
        // Keeps the counter and the clear button in step with the size MyEditText reports. Any
        // size of zero or less shows 0 and hides the clear button.
        etCid.setSizeListener(size->{
            if (size>0){
                tvLimitName.setText(""+size);
                ivClean.setVisibility(View.VISIBLE);
            }else {
                tvLimitName.setText(""+0);
                ivClean.setVisibility(View.GONE);
            }
        });
        ivClean.setOnClickListener(v->{
            etCid.setText("");
        });
        // Empty or whitespace-only input shows a toast and leaves the dialog open. With no
        // listener the click does nothing, and the dialog also stays open.
        tvDone.setOnClickListener(v->{
            String name = etCid.getText().toString().trim();
            if (TextUtils.isEmpty(name)){
                ToastUtils.toast(mActivity.getString(R.string.FAMILY0991));
                return;
            }
            if (publicCallbackListener!=null){
                publicCallbackListener.callBackCid(name);
                dismiss();
            }
        });
        tvClose.setOnClickListener(v->{
            dismiss();
        });
        //设置动画样式入场
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        setCancelable(true);

        Point outSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(outSize);

        //获取屏幕分辨率
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        int maxSize = 50;
        // Screen height in dp minus 50. For example, a 2400 px screen at density 3.0 gives 800 -
        // 50 = 750. That 750 goes to DensityUtil.dip2px, and the result becomes lp.height.
        int val = (int) (heightPixels / density) - maxSize;
        float result = DensityUtil.dip2px(mActivity, val);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = DensityUtil.dip2px(mActivity, 0);
        lp.height = (int) result;
        lp.width = outSize.x - DensityUtil.dip2px(mActivity, 0);
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        setCancelable(true);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
