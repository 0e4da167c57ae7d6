/*
 * Shows details of the current device held in AccountManager.mDevice and lets an admin rename it.
 * initView fills in the name and model from that shared object. Only for admins, it also shows the
 * edit icon and makes the info row clickable. initListener then requests c/get_device_stat by the
 * device's bar code and fills the three storage and interface lines. Clicking the row opens
 * EditUserNickName, and an accepted name is sent to c/updateCloudName. On success the new name is
 * written to the screen, to cloudName and to the shared device.
 */
package com.cyretix.anybox.ui.device;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.bean.DeviceInfoHardDisk;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.dialog.EditUserNickName;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备详情
 */
public class DeviceInfoActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private TextView tvDeviceName;
    private TextView tvDeviceModel;
    private ImageView ivUpdateName;
    private RelativeLayout rlDeviceInfo;
    private TextView tvStorageInfo;
    private TextView tvStorageInterfaceInfo;
    private TextView tvUsbInterfaceInfo;
    /**
     * Holds the current device name, which is passed as the dialog's starting text and replaced
     * only after the server accepts a rename.
     */
    private String cloudName;

    @Override
    public void onClick(View view) {
        // Only the info row is handled, and it gets this listener only for admins.
        switch (view.getId()) {
            case R.id.rl_device_info:
                new EditUserNickName(this, cloudName, getString(R.string.FAMILY1060), new PublicCallbackListener() {
                    @Override
                    public void callBackCid(String cid) {
                        // Nothing is sent unless StringUtil.isWriting accepts the entered name.
                        if (StringUtil.isWriting(cid)) {
                            // The request carries the new name and the current device's bar code,
                            // and the TreeMap keeps the keys sorted.
                            TreeMap<String, Object> map = new TreeMap<>();
                            map.put("cloud_name", cid);
                            map.put("bar_code", AccountManager.mDevice.getBar_code());
                            // The loading dialog shown here is hidden in both the success and the
                            // error callback.
                            showLoadDialog();

                            OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/updateCloudName?", map, new Callback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    hideLoadDialog();
                                    try {
                                        // On code 0 the new name goes to the field, the view and
                                        // the shared device, so later reads of
                                        // AccountManager.mDevice see it. Any other code shows the
                                        // generic network error.
                                        if (response.getInt("code") == 0) {
                                            cloudName = cid;
                                            tvDeviceName.setText(cid);
                                            AccountManager.mDevice.setCloud_name(cid);
                                            ToastUtils.toast(getString(R.string.FAMILY0230));
                                        } else {
                                            ToastUtils.toast(getString(R.string.error_internet));
                                        }
                                    } catch (JSONException e) {
                                        // A reply without an int code ends here, after the dialog
                                        // has already been hidden.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    hideLoadDialog();
                                }
                            });
                        }
                    }
                }).show();

                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_device_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarHeight();
        finishActivity();

        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceModel = findViewById(R.id.tv_device_model);
        ivUpdateName = findViewById(R.id.iv_update_name);
        rlDeviceInfo = findViewById(R.id.rl_device_info);
        tvStorageInfo = findViewById(R.id.tv_storage_info);
        tvStorageInterfaceInfo = findViewById(R.id.tv_storage_interface_info);
        tvUsbInterfaceInfo = findViewById(R.id.tv_usb_interface_info);

        // With no current device, the name and model stay as the layout left them.
        if (AccountManager.mDevice != null) {
            // 仅管理员可修改设备名称
            if (AccountManager.mDevice.getIs_admin() == 1) {
                ivUpdateName.setVisibility(View.VISIBLE);
                rlDeviceInfo.setOnClickListener(this);
            } else {
                setBarTitle(getString(R.string.FAMILY1046));
                // Non-admins keep the icon in the layout, but it is shrunk to zero width and
                // height.
                ViewGroup.LayoutParams params = ivUpdateName.getLayoutParams();
                params.height = 0;
                params.width = 0;
                ivUpdateName.setLayoutParams(params);
            }

            setBarTitle(getString(R.string.FAMILY1046));
            cloudName = AccountManager.mDevice.getCloud_name();
            tvDeviceName.setText(cloudName);
            tvDeviceModel.setText(AccountManager.mDevice.getProduct_name());
        }

    }

    /**
     * Fetches storage and interface details for the given bar code. The views change only when the
     * code is 0 and device_info is present.
     */
    private void getDevice(String barcode) {
        Map<String, Object> values = new TreeMap<>();
        values.put("bar_code", barcode);
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/get_device_stat", values, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.i("helloDevice=", "response=3=" + response);
                if (response.getInt("code") == 0) {
                    Gson gson = new Gson();
                    // The whole reply is mapped to DeviceInfo, whose device_info part carries the
                    // three texts.
                    DeviceInfo info = gson.fromJson(response.toString(), DeviceInfo.class);
                    DeviceInfoHardDisk hardDisk = info.getDevice_info();
                    if (hardDisk != null) {
                        tvStorageInfo.setText(hardDisk.getStorage_info());
                        tvStorageInterfaceInfo.setText(hardDisk.getStorage_interface_info());
                        tvUsbInterfaceInfo.setText(hardDisk.getUsb_interface_info());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors show the server message as a toast.
                hideLoadDialog();
                ToastUtils.toast(msg);
            }
        });
    }

    @Override
    protected void initListener() {
        // Starts the detail request once the listeners are set, using the current device's bar
        // code.
        getDevice(AccountManager.mDevice.getBar_code());
    }
}
