/*
 * Shows a dialog at the bottom of the screen that takes a six-digit SMS code, checks it with the
 * server and passes the accepted code to the caller's PublicCallbackListener. onCreate builds the
 * view and starts a 60-second countdown. It also wires the code input, which calls getSmsStatus,
 * and the resend label, which calls setCountdown and then sendSms. The countdown's state lives
 * only in tvResend's text, which the resend handler compares with FAMILY0942. mCountdown is
 * cancelled whenever the dialog is dismissed. An empty userId selects message type 12; any other
 * value selects 13.
 */
package com.cyretix.anybox.ui.main.format.dialog;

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

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.CountdownUtil;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.HighLightKeyWordUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.VerificationCodeInput;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsDialog extends Dialog {

    private TextView tvResend;
    private String title;
    private String content;
    private final Activity mActivity;
    private final String phone;
    /**
     * Replaced on every setCountdown call, so destroy cancels only the most recently started
     * countdown.
     */
    private CountdownUtil mCountdown;
    /**
     * Empty or null selects message type 12 and the highlighted prompt; only sendSms sends it as
     * user_id.
     */
    private final String userId;
    /**
     * getSmsStatus appends "verifyCodetoFormat" to this directly, with no separator added.
     */
    private final String url;
    private final PublicCallbackListener publicCallbackListener;

    /**
     * Leaves title and content null, so the layout's own title and content texts stay.
     */
    public SendSmsDialog(Activity context, String phone, String userId, String url, PublicCallbackListener publicCallbackListener) {
        super(context, R.style.myDialog);
        mActivity = context;
        this.phone = phone;
        this.userId = userId;
        this.url = url;
        this.publicCallbackListener = publicCallbackListener;
    }

    /**
     * title and content replace the layout texts only when they are non-empty.
     */
    public SendSmsDialog(Activity context, String phone, String userId, String url, String title, String content, PublicCallbackListener publicCallbackListener) {
        super(context, R.style.myDialog);
        mActivity = context;
        this.phone = phone;
        this.userId = userId;
        this.url = url;
        this.title = title;
        this.content = content;
        this.publicCallbackListener = publicCallbackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(mActivity, R.layout.dialog_send_sms, null);
        TextView tvPrompt = view.findViewById(R.id.tv_send_prompt);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }

        tvResend = view.findViewById(R.id.tv_again);
        // With no userId, the phone number inside FAMILY1019 is drawn in color_blue17; otherwise
        // FAMILY1020 is shown without highlighting.
        if(TextUtils.isEmpty(userId)){
            tvPrompt.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(mActivity, R.color.color_blue17), String.format(mActivity.getString(R.string.FAMILY1019), phone), phone));
        }else{
            tvPrompt.setText(String.format(mActivity.getString(R.string.FAMILY1020), phone));
        }

        VerificationCodeInput input = view.findViewById(R.id.verificationCodeInput);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        input.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) {
                // Shorter codes are ignored, so a request is sent only once all six digits are
                // entered.
                if (code.length() == 6) {
                    getSmsStatus(code, userId);
                }
            }
        });
        ivClose.setOnClickListener(v -> dismiss());

        Window window = getWindow();
        window.setWindowAnimations(R.style.share_pop_anim);
        // A margin of 0 gives lp.y 0, so the dialog sits flush against the bottom edge.
        int bottomMargin = 0;//底部Margin
        setCancelable(true);
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The height is fixed at 400 dp, converted to pixels, whatever the content needs.
        float fixedHeight = DensityUtil.dip2px(mActivity, 400);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = DensityUtil.dip2px(mActivity, bottomMargin);
        lp.height = (int) fixedHeight;
        // Subtracting 0 dp leaves the full display width, so the dialog spans the screen.
        lp.width = screenSize.x - DensityUtil.dip2px(mActivity, 0);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);

        // The countdown starts as soon as the dialog is created. A resend tap only asks for a new
        // code and restarts it once onFinish has set the FAMILY0942 text, so taps while it is
        // counting do nothing.
        setCountdown(60);
        //重新发送短信
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds FAMILY0942 only after onFinish, so the text itself gates
                // resending.
                if (tvResend.getText().toString().equals(mActivity.getResources().getString(R.string.FAMILY0942))) {
                    setCountdown(60);
                    sendSms();
                }
            }
        });
    }

    /**
     * 重新发送短信 (the same request as the screens that open this dialog)
     */
    private void sendSms() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The sender's number comes from the "tel" preference, not from the phone field.
            jsonObject.put("from_phone", SPUtil.getString(mActivity, "tel"));
            jsonObject.put("msg_type", TextUtils.isEmpty(userId) ? "12" : "13");
            // With no userId, the logged-in account's id is sent instead.
            jsonObject.put("user_id", TextUtils.isEmpty(userId) ? AccountManager.userId + "" : userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses Constants.BASE_URL, not the url passed to the constructor.
        OkHttpUtils.getInstance().postJsonC(mActivity, Constants.BASE_URL + "cw/send_sms_to_admin", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Only a failure that carries a message is shown; a success gives no feedback
                // because the countdown has already restarted.
                if (response.getInt("code") != 0 && response.has("message")) {
                    ToastUtils.toast(response.getString("message"));
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toast(mActivity.getResources().getString(R.string.error_internet));
            }
        });
    }

    /**
     * 验证短信验证码
     */
    private void getSmsStatus(String smsCode, String userId) {
        TreeMap<String, Object> mapData = new TreeMap<>();
        // user_id is always the logged-in account's id; the userId argument only picks msg_type.
        mapData.put("user_id", AccountManager.userId + "");
        mapData.put("code", smsCode);
        mapData.put("msg_type", TextUtils.isEmpty(userId)?"12":"13");
        OkHttpUtils.getInstance().getC(mActivity, url+"verifyCodetoFormat", mapData, new Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                int resultCode = jsonObject.getInt("code");
                if (resultCode == 0) {
                    // Dismissing first cancels the countdown before the listener receives the
                    // code.
                    dismiss();
                    publicCallbackListener.callBackCid(smsCode);
                } else {
                    // The dialog stays open so another code can be entered.
                    ToastUtils.toast(mActivity.getResources().getString(R.string.FAMILY1080));
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toast(mActivity.getResources().getString(R.string.error_internet));
            }
        });
    }

    /**
     * 倒计时
     */
    public void setCountdown(int seconds) {
        // seconds * 1000L is computed as a long; ticks arrive every 1000 ms.
        mCountdown = new CountdownUtil(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvResend.setClickable(false);//防止重复点击
                tvResend.setSelected(false);//防止重复点击
                tvResend.setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray17));
                // Integer division plus one rounds up: 59,400 ms left shows "(60s)" and 400 ms
                // shows "(1s)", so "0s" never appears.
                tvResend.setText("(" + (millisUntilFinished / 1000 + 1) + "s) 稍后重发");

            }

            @Override
            public void onFinish() {
                tvResend.setClickable(true);
                tvResend.setSelected(true);
                tvResend.setTextColor(ContextCompat.getColor(mActivity, R.color.color_blue17));
                // Sets exactly the text the resend click handler compares against.
                tvResend.setText(getContext().getString(R.string.FAMILY0942));
            }
        };
        mCountdown.start();
    }

    public void destroy() {
        // Null until onCreate has started the first countdown.
        if (mCountdown != null) {
            mCountdown.cancel();
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops ticks from updating tvResend after the dialog has closed.
        destroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
