/*
 * A screen that starts formatting a device's disk. The start button asks the server, through
 * send_sms_to_admin, to send an SMS code. It then opens SendSmsDialog with a phone number taken
 * from the response, or the stored "tel" as a fallback. The code the user enters is passed to
 * FormatLoadingActivity under request code 99. When that activity returns RESULT_OK, this one
 * returns RESULT_OK to its own caller and finishes. The other button loads the bound device list
 * and moves on to either device selection or binding. Whenever the "userId" extra is empty,
 * AccountManager.userId stands in for it.
 */
package com.cyretix.anybox.ui.main.format;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.bean.PhoneInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.bind.BindDeviceActivity1;
import com.cyretix.anybox.ui.bind.ChooseDeviceActivity;
import com.cyretix.anybox.ui.login.LoginActivity;
import com.cyretix.anybox.ui.main.format.dialog.SendSmsDialog;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.HighLightKeyWordUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatDeviceActivity extends BaseNoMvpActivity implements View.OnClickListener {
    /**
     * Taken from the "userId" extra and possibly null or empty. Whether it is empty decides both
     * the SMS message type and which id is sent.
     */
    private String userId;
    /**
     * Taken from the "url" extra and used as a prefix: endpoint names such as "verifyCodetoFormat"
     * are appended to it directly, so it has to end where those names can follow.
     */
    private String url;

    private TextView tvPrompt;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_jump_to_device_list:
                // 获取设备列表
                getDeviceList();
                break;
            case R.id.btn_start:
                sendSMS();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The window style is set here, so it is in place before the base class applies the layout
        // id.
        setWindowStyle(true);
        return R.layout.activity_format_device;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarHeight();
        userId = getIntent().getStringExtra("userId");
        url = getIntent().getStringExtra("url");
        tvPrompt = findViewById(R.id.tv_prompt);

        // The prompt is built from two string resources and given the color_red2 color through
        // HighLightKeyWordUtil.
        SpannableString spannableString = HighLightKeyWordUtil.getHighLightKeyWord(
                ContextCompat.getColor(this, R.color.color_red2), getString(R.string.FAMILY1014), getString(R.string.FAMILY1186));
        tvPrompt.setText(spannableString);
    }


    @Override
    protected void initListener() {
        findViewById(R.id.btn_jump_to_device_list).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    // 获取验证码
    private void sendSMS() {
        String tel = SPUtil.getString(this, "tel");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from_phone", tel);
            // With no userId the request is type "12" and carries the logged-in account id. With a
            // userId it is type "13" and carries that id.
            jsonObject.put("msg_type", TextUtils.isEmpty(userId) ? "12" : "13");
            jsonObject.put("user_id", TextUtils.isEmpty(userId) ? AccountManager.userId + "" : userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LUtil.d("sendSMS >> " + new Gson().toJson(jsonObject));
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "cw/send_sms_to_admin"
                , jsonObject.toString(), new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A zero code always opens the dialog. The phone number comes from the
                            // parsed "data" when it is present and parses to a non-null PhoneInfo;
                            // otherwise the stored tel is used. A non-zero code toasts "message"
                            // when the response has one, and otherwise shows nothing.
                            if (response.getInt("code") == 0) {
                                if (response.has("data")) {
                                    String data = response.getString("data");
                                    PhoneInfo phoneInfo = new Gson().fromJson(data, PhoneInfo.class);
                                    if (phoneInfo != null) {
                                        getSendSmsDialog(phoneInfo.getPhone());
                                    } else {
                                        getSendSmsDialog(tel);
                                    }
                                } else {
                                    getSendSmsDialog(tel);
                                }

                            } else {
                                if (response.has("message")) {
                                    ToastUtils.toast(response.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.toast(getString(R.string.error_internet));
                    }
                });
    }

    /**
     * SendSmsDialog receives the phone number, userId and url. Its callback hands back the code
     * the user entered and starts the loading screen with that code.
     */
    private void getSendSmsDialog(String phoneTel) {
        new SendSmsDialog(this, phoneTel, userId, url, new PublicCallbackListener() {
            @Override
            public void callBackCid(String smsCode) {
                Intent intent = new Intent(FormatDeviceActivity.this, FormatLoadingActivity.class);
                intent.putExtra("adminId", TextUtils.isEmpty(userId) ? AccountManager.userId + "" : userId + "");
                intent.putExtra("url", url);
                intent.putExtra("code", smsCode);
                // Request code 99 has to match the check in onActivityResult, or the loading
                // screen's success will not close this screen.
                startActivityForResult(intent, 99);

            }
        }).show();
    }

    /**
     * Checks an SMS code against url + "verifyCodetoFormat" and, on code 0, starts the same
     * loading screen as the dialog callback. Any other code gives the FAMILY1080 toast.
     */
    private void getSmsStatus(String smsCode, final String userId) {
        Map<String, String> map = new TreeMap<>();
        // The query always sends the logged-in account id, while the adminId extra uses the userId
        // parameter when it is non-empty.
        map.put("user_id", AccountManager.userId + "");
        map.put("code", smsCode);

        OkHttpUtils.getInstance().getC(this, url + "verifyCodetoFormat", map, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (response.getInt("code") == 0) {
                    Intent intent = new Intent(FormatDeviceActivity.this, FormatLoadingActivity.class);
                    intent.putExtra("adminId", TextUtils.isEmpty(userId) ? AccountManager.userId + "" : userId + "");
                    intent.putExtra("url", url);
                    intent.putExtra("code", smsCode);
                    startActivityForResult(intent, 99);
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY1080));
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }

    private void getDeviceList() {
        // The list is requested with no body, so the server has to identify the account some other
        // way.
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "cw/getBindDeviceList", null, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");

                if (code == 0) {
                    // The "devices" string is parsed as a JSON array of DeviceInfo and then passed
                    // as an ArrayList extra.
                    ArrayList<DeviceInfo> devices = new Gson().fromJson(response.getString("devices"), new TypeToken<List<DeviceInfo>>() {
                    }.getType());
                    // A non-empty list goes to ChooseDeviceActivity. A null or empty list goes to
                    // BindDeviceActivity1 with type 0 and posts ConnectStatus(0). Either way this
                    // screen finishes.
                    if (devices != null && devices.size() > 0) {
                        Intent intent = new Intent(FormatDeviceActivity.this, ChooseDeviceActivity.class);
                        intent.putExtra("devices", devices);
                        startActivity(intent);
                    } else {
                        ActivityUtils.nextCI(FormatDeviceActivity.this, BindDeviceActivity1.class, "type", 0);
                        EventBus.getDefault().post(new ConnectStatus(0));
                    }
                    finish();


                } else if (code == 5109) {
                    MyApplication.getInstance().finishAllActivities();
                    ActivityUtils.nextC(FormatDeviceActivity.this, LoginActivity.class);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 99 closes this screen, so backing out of the loading
        // screen leaves it open.
        if (requestCode==99&&resultCode==RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
