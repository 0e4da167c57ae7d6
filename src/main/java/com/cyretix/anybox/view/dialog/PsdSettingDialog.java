/*
 * Shows a full-width sheet at the bottom of the screen where the user picks no password, a random
 * one or a typed one. The choice is reported through PublicCallbackListener.callBackCid when the
 * close icon is tapped. The two rows and the text field's size listener all write psdType, and the
 * close handler reads it once to decide which string to send. Views and window attributes are set
 * up in onCreate, which Dialog runs when the dialog is first shown.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.file.adapter.SelectDateAdapter;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.view.MyEditText;

/**
 * @desc 密码设置
 */
public class PsdSettingDialog extends Dialog {

    private final Activity mActivity;
    private RecyclerView rvFileType;
    private SelectDateAdapter fileTypeAdapter;
    private final PublicCallbackListener publicCallbackListener;
    /**
     * 1 means no password, 2 a random one and 3 the typed one. It starts at 1, so closing without
     * choosing or typing a password reports an empty string.
     */
    private int psdType = 1;

    public PsdSettingDialog(Activity context, PublicCallbackListener listener) {
        super(context, R.style.myDialog);
        this.mActivity = context;
        this.publicCallbackListener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, R.layout.dialog_setting_psd, null);

        ImageView ivClose = view.findViewById(R.id.iv_close);
        // Tapping this icon is the only path that reports a result; dismissing any other way, such
        // as the back key allowed by setCancelable, sends nothing.
        ivClose.setOnClickListener(view12 -> {
            if (psdType == 3) {
                // This is the same et_pwd view as etPwd below; a null Editable is reported as an
                // empty string.
                MyEditText etCustom = view.findViewById(R.id.et_pwd);
                publicCallbackListener.callBackCid(etCustom.getText() == null ? "" : etCustom.getText().toString());
            } else if(psdType == 1) {
                publicCallbackListener.callBackCid("");
            } else if(psdType ==2){
                // The random password is generated when the dialog closes, not when the random row
                // is tapped.
                publicCallbackListener.callBackCid(StringUtil.generalRandomPwd());
            }
            dismiss();
        });

        ImageView ivClean = view.findViewById(R.id.iv_clean);
        TextView tvSelectDate = view.findViewById(R.id.tv_select_date);
        View llNone = view.findViewById(R.id.ll_none);
        View llRandom = view.findViewById(R.id.ll_random);
        MyEditText etPwd = view.findViewById(R.id.et_pwd);
        // The clear icon is shown only while the field holds text. Typing picks the typed
        // password, until a row below is tapped.
        etPwd.setSizeListener(size -> {
            ivClean.setVisibility(size>0?View.VISIBLE:View.GONE);
            if (size > 0) {
                psdType = 3;
            }
        });

        CheckBox cbSelect = view.findViewById(R.id.cb_select);
        CheckBox cbSelect1 = view.findViewById(R.id.cb_select1);
        CheckBox cbNone = view.findViewById(R.id.cb_none);

        // The rows toggle only cbNone and cbSelect and leave any typed text in the field; psdType
        // goes back to 3 only when the field next reports a non-zero size.
        llNone.setOnClickListener(view1 -> {
            cbNone.setChecked(true);
            cbSelect.setChecked(false);
            psdType = 1;
        });
        llRandom.setOnClickListener(view1 -> {
            cbNone.setChecked(false);
            cbSelect.setChecked(true);

            psdType = 2;
        });
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // psdType is not reset here, so if no row is tapped afterwards, closing still
                // sends the typed value, which is now empty.
                etPwd.setText("");
            }
        });

        LinearLayout llCustomPsd = view.findViewById(R.id.ll_custom_psd);
        getWindow().setWindowAnimations(R.style.share_pop_anim);

        setCancelable(true);
        // 获取屏幕宽度
        Point size = new Point();
        // The display size is read so the window can be as wide as the screen, minus a 0 dp
        // margin.
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);

        // The content is set first, and the attribute changes below then size and place the window
        // that holds it.
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = DensityUtil.dip2px(mActivity, 0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = size.x - DensityUtil.dip2px(mActivity, 0);
        // Bottom gravity with a WRAP_CONTENT height keeps the sheet on the screen's lower edge at
        // the height of its content.
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Only delegates to Dialog.
        super.onDetachedFromWindow();
    }

}
