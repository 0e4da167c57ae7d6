/*
 * Bottom-sheet dialog that shows a masked phone number and a verification-code input, and passes a
 * completed code to a PublicCallbackListener. onCreate builds the view, wires the input and the
 * close button, and sizes the window to the display width. A completed entry is forwarded only
 * when it is exactly six characters long. The dialog stays open after forwarding, so the caller
 * decides when to dismiss it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.view.VerificationCodeInput;

public class SendSmsDialog extends Dialog {
    /**
     * 上下文对象
     */
    private final Activity mActivity;
    private final String phone;
    private final PublicCallbackListener publicCallbackListener;
    /**
     * Public so callers can change the get-code text. It is null until onCreate has run when the
     * dialog is shown.
     */
    public TextView tvCode;
    public SendSmsDialog(Activity context, String phone, PublicCallbackListener publicCallbackListener) {
        super(context,R.style.myDialog);
        this.mActivity = context;
        this.phone =phone;
        this.publicCallbackListener = publicCallbackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(mActivity, R.layout.dialog_send_sms_unbind, null);
        TextView tvSendPrompt = view.findViewById(R.id.tv_send_prompt);
        TextView tvPhone=  view.findViewById(R.id.tv_phone);
        // Keeps characters 0 to 2 and 7 to 10 and replaces 3 to 6 with four asterisks. phone must
        // therefore have at least 11 characters, or substring throws. For an 11-character input
        // the result is also 11 characters long.
        tvPhone.setText(phone.substring(0,3)+"****"+phone.substring(7,11));
        tvCode = view.findViewById(R.id.tv_get_code);
        tvSendPrompt.setText(String.format(mActivity.getString(R.string.FAMILY1068)));

        VerificationCodeInput inputcode=  view.findViewById(R.id.verificationCodeInput);
        ImageView  ivClose= view.findViewById(R.id.iv_close);
        inputcode.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                // Entries of any other length are ignored, so nothing is reported until all six
                // characters are in.
                if(content.length()==6){
                    publicCallbackListener.callBackCid(content);
                }
            }
        });

        ivClose.setOnClickListener(v -> dismiss());
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        // Back presses cancel the dialog. Cancelling on a touch outside is not set here, unlike
        // the other dialogs.
        setCancelable(true);

        Point displaySize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The window is 400dp tall and sits at the bottom, spanning the display width.
        float height = DensityUtil.dip2px(mActivity, 400);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float yOffset = DensityUtil.dip2px(mActivity, 0);
        lp.y = (int) yOffset;
        lp.height =( int) height;
        float widthInset = DensityUtil.dip2px(mActivity, 0);
        lp.width =(int) (displaySize.x-widthInset);// 宽度
        // With bottom gravity, lp.y is an offset from the bottom edge, and here it is given 0dp.
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
         dialogWindow.setAttributes(lp);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

}
