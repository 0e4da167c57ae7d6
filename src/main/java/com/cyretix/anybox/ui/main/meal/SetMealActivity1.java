/*
 * Shows the current device's package status and lets the user buy a plan, paying through WeChat
 * Pay, Alipay or a free trial order. On start, views are bound first, then setComboInfo paints the
 * status from the shared AccountManager.mDevice and calls getComboList, which loads the plans into
 * a speed adapter and, through setPic, builds the four price periods of the selected plan into a
 * time adapter. The pay button reads both adapters' selections and calls setOrderGenerate, which
 * posts an order and hands the returned pay code to the WeChat SDK, or to an Alipay PayTask on a
 * worker thread whose result comes back through mHandler, or, for the free trial, shows a
 * confirmation dialog. The success paths call purchaseSuccess, which posts a refresh event and
 * repaints the page from the shared device object.
 */
package com.cyretix.anybox.ui.main.meal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.AlipayResultInfo;
import com.cyretix.anybox.bean.ComboInfo;
import com.cyretix.anybox.bean.ComboPicInfo;
import com.cyretix.anybox.bean.ComboServiceInfo;
import com.cyretix.anybox.bean.PayOrderInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.RefreshEvent;
import com.cyretix.anybox.event.WxPayEvent;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.PromptDialog;
import com.cyretix.anybox.ui.dialog.PromptHintDialog;
import com.cyretix.anybox.ui.h5.WebViewActivity;
import com.cyretix.anybox.ui.main.dialog.VipWindowDialog;
import com.cyretix.anybox.ui.main.meal.adapter.BroadbandSpeedAdapter;
import com.cyretix.anybox.ui.main.meal.adapter.TimeLimitAdapter;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.HighLightKeyWordUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.OfflineUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.VersionUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick dispatches on the view id for the pay method rows,
 * the pay button, the service link, the record link and the free trial button.
 */
public class SetMealActivity1 extends BaseNoMvpActivity implements View.OnClickListener {

    private RecyclerView rvSpeed;
    private RecyclerView rvTimeLimit;
    private LinearLayout llComboVip;
    private TextView tvVipStatus;
    private ImageView ivVipStatus;
    private Button btnPay;
    private RelativeLayout rlWePay, rlAlipay;
    private CheckBox cbWePay, cbAlipay;
    private TextView tvName;
    private TextView tvBarCode;
    private TextView tvRecord;
    private TextView tvComboInfo;
    private Button btnFreeBuy;
    private RelativeLayout rlFree;
    /**
     * Holds the order code from the latest successful generate response; setOrderGenerate clears
     * it before each request, and getOrderStatus sends it.
     */
    private String orderCode;
    private TextView tvEndTime;
    /**
     * Both adapters stay null until getComboList receives a non-empty plan list, and the pay
     * button does nothing while either is null.
     */
    private BroadbandSpeedAdapter broadbandSpeedAdapter;
    private TimeLimitAdapter timeLimitAdapter;
    /**
     * Created on the thread that runs initView, so Alipay results posted from the worker thread
     * with what 1 are parsed on that thread, where the views can be updated.
     */
    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        // Applies the window style when the base class asks for the layout id.
        setWindowStyle(true);
        return R.layout.activity_pay_buy;
    }

    /**
     * Each call dereferences a view field, so it relies on initView() having filled them; the
     * service link has no field and is looked up directly.
     */
    @Override
    protected void initListener() {
        btnPay.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlWePay.setOnClickListener(this);
        cbWePay.setOnClickListener(this);
        cbAlipay.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        btnFreeBuy.setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The views must be bound before the device name, bar code and status are written.
        // AccountManager.mDevice is read here without a null check, so it must already be set when
        // this activity starts.
        setStatusBarHeight();
        finishActivity();

        initView();

        tvName.setText(AccountManager.mDevice.getCloud_name());
        tvBarCode.setText(AccountManager.mDevice.getBar_code());

        setComboInfo();

        // Only messages with what 1 are handled, which is the value the Alipay worker thread in
        // setOrderGenerate uses.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // payV2 returns a map of strings; only its "result" entry, a JSON string,
                        // is parsed here.
                        HashMap<String, String> result = (HashMap<String, String>) msg.obj;// 调用支付宝返回的数据
                        String result1 = result.get("result");
                        Gson gson = new Gson();
                        AlipayResultInfo.AlipayResult alipayResultInfo = gson.fromJson(result1, AlipayResultInfo.AlipayResult.class);
                        if (alipayResultInfo != null) {
                            AlipayResultInfo.AlipayResult.AlipayresponseResult alipay_trade_app_pay_response = alipayResultInfo.getAlipay_trade_app_pay_response();
                            if (alipay_trade_app_pay_response != null) {
                                int code = alipay_trade_app_pay_response.getCode();
                                // Only code 10000 in the app pay response counts as paid and calls
                                // purchaseSuccess; any other code shows the failure toast. When
                                // the parsed result has no response object, nothing is shown at
                                // all.
                                if (code == 10000) {
                                    if (AccountManager.mDevice != null) {
                                        purchaseSuccess();
                                        ToastUtils.toast(getString(R.string.FAMILY1139));
                                    }
                                } else {
                                    ToastUtils.toast(getString(R.string.FAMILY1149));
                                }
                            }
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY1149));
                        }
                    } catch (Exception e) {
                        // Any cast or parse error is printed and otherwise dropped, so the user
                        // gets no toast in that case.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Posts a RefreshEvent carrying the device's sn id as a string so that subscribers can reload
     * the device. It then repaints the status and reloads the plan list from
     * AccountManager.mDevice as it currently stands.
     */
    private void purchaseSuccess() {
        EventBus.getDefault().post(new RefreshEvent("" + AccountManager.mDevice.getSn_id()));

        LUtil.d("purchaseSuccess >> 刷新设备");
        setComboInfo();
    }

    /**
     * Paints the package status for the current device and then reloads the plan list. If the
     * device has no combo info or is_admin is not 1, the info line shows the plain prompt text in
     * yellow, and the free trial row keeps whatever visibility it already had.
     */
    private void setComboInfo() {
        ComboServiceInfo combo_info = AccountManager.mDevice.getCombo_info();
        if (combo_info == null || AccountManager.mDevice.getIs_admin() != 1) {
            tvComboInfo.setText(getString(R.string.FAMILY1138));
            tvComboInfo.setTextColor(ContextCompat.getColor(this,R.color.color_yellow6));
        } else {
            // The day count from TimeUtil picks the status. For example, 3 or 30 both take the
            // normal status, 0 takes overdue status 0, and -1 takes overdue status -1. A value
            // below -1 matches no branch and leaves the status views as they were.
            long betweenDay = TimeUtil.getBetweenDay(combo_info.getEnd_time());
            String stringTimeYMD = TimeUtil.getStringTimeYMD(combo_info.getEnd_time());
            if (betweenDay <= 7 && betweenDay > 0) {
                //即将过期
                setComboNormalStatus(stringTimeYMD);
            } else if (betweenDay > 7) {
                //未过期
                setComboNormalStatus(stringTimeYMD);
            } else if (betweenDay == 0) {
                //当前过期
                setComboOverdueStatus(0,stringTimeYMD);
            } else if (betweenDay == -1) {
                //已经过期
                setComboOverdueStatus(-1,stringTimeYMD);
            }
            // is_get_free of 0 shows the free trial row, and any other value hides it.
            if (combo_info.getIs_get_free() == 0) {
                //没有免费试用的套餐
                rlFree.setVisibility(View.VISIBLE);
            }else{
                rlFree.setVisibility(View.GONE);
            }
        }
        // Runs on every call, so each purchaseSuccess and each ConnectStatus event with status 2
        // also refetches the plans and resets the selections to the first plan and the monthly
        // period.
        getComboList();
    }

    /**
     * Active look: yellow card and icon, and an info line with the end date, highlighted in
     * yellow, inserted into the format string.
     */
    private void setComboNormalStatus(String stringTimeYMD){
        llComboVip.setBackground(getDrawable(R.drawable.shape_yellow_radius4));
        ivVipStatus.setImageDrawable(getDrawable(R.mipmap.icon_have_vip));
        tvVipStatus.setText(getString(R.string.FAMILY1135));
        tvVipStatus.setTextColor(ContextCompat.getColor(this,R.color.color_yellow4));
        String s = String.format(getString(R.string.FAMILY1109), stringTimeYMD);
        tvComboInfo.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(this,R.color.color_yellow6),s, stringTimeYMD));
    }

    /**
     * status 0 picks one title string and any other value another. With 0 the info line shows the
     * same plain prompt used for devices without a package; otherwise it shows the formatted text
     * with the end date highlighted.
     */
    private void setComboOverdueStatus(int status,String stringTimeYMD){
        llComboVip.setBackground(getDrawable(R.drawable.shape_gray2_radius4));
        ivVipStatus.setImageDrawable(getDrawable(R.mipmap.icon_no_combo));
        tvVipStatus.setText(getString(status == 0 ? R.string.FAMILY1100 : R.string.FAMILY1137));
        tvVipStatus.setTextColor(ContextCompat.getColor(this,R.color.color_gray21));
        if (status != 0){
            String s = String.format(getString(R.string.FAMILY1143), stringTimeYMD);
            tvComboInfo.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(this,R.color.color_yellow6),s, stringTimeYMD));
        }else if (status == 0){
            tvComboInfo.setText(getString(R.string.FAMILY1138));
            tvComboInfo.setTextColor(ContextCompat.getColor(this,R.color.color_yellow6));
        }
    }

    private void initView() {
        rvSpeed = (RecyclerView) findViewById(R.id.rv_broadband_speed);
        rvTimeLimit = (RecyclerView) findViewById(R.id.rv_time_limit);
        llComboVip = (LinearLayout) findViewById(R.id.ll_combo_vip);
        tvVipStatus = (TextView) findViewById(R.id.tv_vip_status);
        ivVipStatus = (ImageView) findViewById(R.id.iv_vip_status);
        btnPay = (Button) findViewById(R.id.btn_pay);
        rlWePay = (RelativeLayout) findViewById(R.id.rl_we_pay);
        rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        cbWePay = (CheckBox) findViewById(R.id.cb_we_pay);
        cbAlipay = (CheckBox) findViewById(R.id.cb_iv_alipay);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBarCode = (TextView) findViewById(R.id.tv_bar_code);
        tvRecord = (TextView) findViewById(R.id.tv_pay_record);
        tvComboInfo = (TextView) findViewById(R.id.tv_combo_info);
        btnFreeBuy = (Button) findViewById(R.id.btn_free_buy);
        rlFree = (RelativeLayout) findViewById(R.id.rl_free);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);


        // Both lists scroll horizontally; their adapters are attached only once getComboList
        // succeeds.
        rvSpeed.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTimeLimit.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Requests the plan list with the device's sn, bar code and pin. The TreeMap keeps the query
     * parameters in key order.
     */
    private void getComboList() {
        Map<String, Object> map = new TreeMap<>();
        map.put("sn", AccountManager.mDevice.getSn());
        map.put("bar_code", AccountManager.mDevice.getBar_code());
        map.put("pin", AccountManager.mDevice.getPin());
        OkHttpUtils.getInstance().getC(this, Constants.BASE_URL + "api/combo/list", map, new Callback() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                if (object != null) {
                    int code = object.getInt("code");
                    // Code 0 carries the plans in data, and 60003 passes the activity to
                    // OfflineUtil; any other code is ignored.
                    if (code == 0) {
                        String data = object.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            ComboInfo comboInfo = gson.fromJson(data, ComboInfo.class);
                            if (comboInfo != null) {
                                List<ComboInfo.ComboItemInfo> comboItemInfoList = comboInfo.getList();
                                // An empty or missing list leaves both adapter fields as they
                                // were.
                                if (comboItemInfoList != null && comboItemInfoList.size() > 0) {

                                    // The first plan starts selected, both by its check flag and
                                    // as the adapter's combo info that the pay button reads.
                                    comboItemInfoList.get(0).setCheck(true);

                                    // Fresh adapters replace any earlier ones on each successful
                                    // load. timeLimitAdapter must exist before the setPic call
                                    // below, because setPic fills the time list only when that
                                    // adapter is non-null.
                                    broadbandSpeedAdapter = new BroadbandSpeedAdapter(SetMealActivity1.this);
                                    timeLimitAdapter = new TimeLimitAdapter(SetMealActivity1.this);

                                    broadbandSpeedAdapter.setNewData(comboItemInfoList);
                                    broadbandSpeedAdapter.setComboInfo(comboItemInfoList.get(0));

                                    rvSpeed.setAdapter(broadbandSpeedAdapter);
                                    broadbandSpeedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // A speed click moves the check flag to that position
                                            // and records the plan as selected. setPic then
                                            // rebuilds the periods, so the chosen period returns
                                            // to monthly.
                                            setSelectSpeed(position, comboItemInfoList);
                                            broadbandSpeedAdapter.setComboInfo(comboItemInfoList.get(position));
                                            broadbandSpeedAdapter.notifyDataSetChanged();

                                            ComboInfo.ComboItemInfo comboItemInfo = (ComboInfo.ComboItemInfo) adapter.getItem(position);
                                            if (comboItemInfo != null) {
                                                setPic(comboItemInfo);
                                            }
                                        }
                                    });

                                    LUtil.d("comboItemInfoList >> " + comboItemInfoList.get(0));
                                    setPic(comboItemInfoList.get(0));

                                    rvTimeLimit.setAdapter(timeLimitAdapter);
                                    timeLimitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            ArrayList<ComboPicInfo> data = (ArrayList<ComboPicInfo>) adapter.getData();
                                            // Moves the check flag in the period list to the
                                            // tapped position, the same way setSelectSpeed does
                                            // for plans.
                                            setTimePic(position, data);

                                            ComboPicInfo comboPicInfo = data.get(position);
                                            // The pay button label shows the tapped period's
                                            // price.
                                            btnPay.setText(String.format(getString(R.string.FAMILY1115), "" + comboPicInfo.getPic()));

                                            // The new end date counts from the current package's
                                            // end time when the device has combo info, and from
                                            // now otherwise. That day count and the period type
                                            // are passed to TimeUtil.getEndTime.
                                            long betweenDay = 0;
                                            if (AccountManager.mDevice != null && AccountManager.mDevice.getCombo_info() != null) {
                                                //存在过这个套餐，应该根据原套餐的到期时间
                                                betweenDay = TimeUtil.getBetweenDay(AccountManager.mDevice.getCombo_info().getEnd_time());
                                            } else {
                                                //不存在过这个套餐，应该当前时间
                                                betweenDay = TimeUtil.getBetweenDay(System.currentTimeMillis());
                                            }

                                            // The end date appears in the formatted text and is
                                            // highlighted in blue, so the same value is computed
                                            // twice: once for the text and once as the keyword.
                                            tvEndTime.setText(HighLightKeyWordUtil.getHighLightKeyWord(
                                                    ContextCompat.getColor(SetMealActivity1.this,R.color.color_blue17),
                                                    String.format(getString(R.string.FAMILY1112), TimeUtil.getEndTime(comboPicInfo.getType(), betweenDay)),
                                                    TimeUtil.getEndTime(comboPicInfo.getType(), betweenDay)));

                                            // Records the period the pay button will order.
                                            timeLimitAdapter.setComboPicInfo(comboPicInfo);
                                            timeLimitAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                        }
                    } else if (code == 60003){
                        OfflineUtil.newInstance().setOffline(SetMealActivity1.this);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String mes) {
                // Any request failure only shows the network error toast, and the lists keep their
                // previous contents.
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * Builds the plan's four periods in a fixed order (month, season, half year, year) with type
     * codes 1, 2, 4 and 3. So index 2 holds the half year price with type 4, and only index 0
     * starts checked.
     */
    private ArrayList<ComboPicInfo> setPic(ComboInfo.ComboItemInfo comboItemInfo) {
        ArrayList<ComboPicInfo> comboPicInfos = new ArrayList<>();
        comboPicInfos.add(new ComboPicInfo(comboItemInfo.getMonth_price(), 1, true));
        comboPicInfos.add(new ComboPicInfo(comboItemInfo.getSeason_price(), 2, false));
        comboPicInfos.add(new ComboPicInfo(comboItemInfo.getHalf_year_price(), 4, false));
        comboPicInfos.add(new ComboPicInfo(comboItemInfo.getYear_price(), 3, false));
        // With the time adapter present, the monthly option becomes both the displayed and the
        // selected period, and the pay button price and end date are reset to it.
        if (timeLimitAdapter != null) {
            timeLimitAdapter.setNewData(comboPicInfos);

            ComboPicInfo comboPicInfo = comboPicInfos.get(0);
            timeLimitAdapter.setComboPicInfo(comboPicInfo);
            btnPay.setText(String.format(getString(R.string.FAMILY1115), "" + comboPicInfo.getPic()));

            // The same end date rule as the period click handler: it counts from the existing
            // package's end time if there is one, otherwise from now.
            long betweenDay = 0;
            if (AccountManager.mDevice != null && AccountManager.mDevice.getCombo_info() != null) {
                //存在过这个套餐，应该根据原套餐的到期时间
                betweenDay = TimeUtil.getBetweenDay(AccountManager.mDevice.getCombo_info().getEnd_time());
            } else {
                //不存在过这个套餐，应该当前时间
                betweenDay = TimeUtil.getBetweenDay(System.currentTimeMillis());
            }

            tvEndTime.setText(HighLightKeyWordUtil.getHighLightKeyWord(
                    ContextCompat.getColor(SetMealActivity1.this,R.color.color_blue17),
                    String.format(getString(R.string.FAMILY1112), TimeUtil.getEndTime(comboPicInfo.getType(), betweenDay)),
                    TimeUtil.getEndTime(comboPicInfo.getType(), betweenDay)));
        }
        // The built list is returned whether or not the adapter received it.
        return comboPicInfos;
    }

    /**
     * Single selection: for pos 1 in a three item list, item 1 is checked and items 0 and 2 are
     * cleared. A pos outside the list clears every item.
     */
    private void setSelectSpeed(int pos, List<ComboInfo.ComboItemInfo> bList) {
        if (bList != null && bList.size() > 0) {
            for (int i = 0; i < bList.size(); i++) {
                if (pos == i) {
                    bList.get(i).setCheck(true);
                } else {
                    bList.get(i).setCheck(false);
                }
            }
        }
    }

    /**
     * The same single selection rule applied to the period list.
     */
    private void setTimePic(int pos, ArrayList<ComboPicInfo> bList) {
        if (bList != null && bList.size() > 0) {
            for (int i = 0; i < bList.size(); i++) {
                if (pos == i) {
                    bList.get(i).setCheck(true);
                } else {
                    bList.get(i).setCheck(false);
                }
            }
        }
    }

    /**
     * Delivered on the main thread. An error code other than 0 shows the failure toast. With 0,
     * purchaseSuccess runs only when a device is set, and no toast appears otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxPayEvent wxPayEvent) {
        if (wxPayEvent.getErrCod() != 0) {
            ToastUtils.toast(getString(R.string.FAMILY1149));
        } else {
            if (AccountManager.mDevice != null) {
                purchaseSuccess();
                ToastUtils.toast(getString(R.string.FAMILY1139));
            }
        }
    }

    /**
     * Only status 2 triggers a repaint, which re-reads the device's combo info and reloads the
     * plans.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 2) {
            LUtil.d("purchaseSuccess >> 回调刷新设备");
            setComboInfo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Queries the order named by orderCode for the logged-in user. On code 0 it posts the device
     * object on EventBus and shows the success toast, and errors are ignored.
     */
    private void getOrderStatus() {
        Map<String, Object> map = new TreeMap<>();
        map.put("order_code", orderCode);
        map.put("user_id", "" + AccountManager.userId);
        OkHttpUtils.getInstance().getC(this, Constants.BASE_URL + "api/combo/order/tt", map, new Callback() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                int code = object.getInt("code");
                if (code == 0) {
                    EventBus.getDefault().post(AccountManager.mDevice);
                    ToastUtils.toast(getString(R.string.FAMILY1139));
                }
            }

            @Override
            public void onError(int errorCode, String mes) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two pay method rows and their check boxes behave as one radio group: tapping a row
        // or its box checks that box and clears the other.
        if (v.getId() == R.id.rl_we_pay || v.getId() == R.id.cb_we_pay) {
            cbWePay.setChecked(true);
            cbAlipay.setChecked(false);
        } else if (v.getId() == R.id.rl_alipay || v.getId() == R.id.cb_iv_alipay) {
            cbWePay.setChecked(false);
            cbAlipay.setChecked(true);
        } else if (v.getId() == R.id.btn_pay) {
            // Paying stops with a toast when VersionUtil reports WeChat as unavailable, before the
            // pay method is read.
            if (!VersionUtil.isWeixinAvilible(this)){
                ToastUtils.toast(R.string.FAMILY0372);
                return;
            }
            // A loaded plan adapter with a chosen plan and a time adapter with a chosen period are
            // all required; if any is missing, the tap does nothing without any message.
            if (broadbandSpeedAdapter != null) {
                ComboInfo.ComboItemInfo comboItemInfo = broadbandSpeedAdapter.getComboItemInfo();
                if (comboItemInfo != null) {
                    if (timeLimitAdapter != null) {
                        ComboPicInfo comboPicInfo = timeLimitAdapter.getComboPicInfo();
                        if (comboPicInfo != null) {
                            // Pay type 2 means WeChat and 1 means Alipay, matching the branches in
                            // setOrderGenerate. With neither box checked, a toast asks for a
                            // choice and no order is made.
                            int payType = 2;
                            if (cbWePay.isChecked()) {
                                payType = 2;
                            } else if (cbAlipay.isChecked()) {
                                payType = 1;
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY1124));
                                return;
                            }
                            // The plan's combo code and the period's type code become the order's
                            // combo_code and combo_time_type.
                            setOrderGenerate(payType, comboItemInfo.getCombo_code(), comboPicInfo.getType());
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.tv_service) {
            // Opens the service agreement page in WebViewActivity with a translated title.
            ActivityUtils.nextCS(this, WebViewActivity.class,
                    "url", "http://vendor.example/protocol/user/index.html",
                    "title", getString(R.string.FAMILY0805));
        } else if (v.getId() == R.id.tv_pay_record) {
            ActivityUtils.nextC(this, OrderRecordActivity.class);
        } else if (v.getId() == R.id.btn_free_buy) {
            // For the free trial, dialog position 1 generates a pay type 3 order with code "s1"
            // and time type 1, the type setPic gives the monthly option. Position 0 only dismisses
            // the dialog.
            VipWindowDialog.Builder builder = new VipWindowDialog.Builder(this);
            builder.setCallBack(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    dialog.dismiss();
                    switch (position) {
                        case 0:
                            break;
                        case 1:
                            setOrderGenerate(3, "s1", 1);
                            break;
                    }
                }
            });
            builder.setBtn1(getString(R.string.FAMILY0070));
            builder.setWindow(1);
            builder.create().show();
        }
    }

    /**
     * Posts one order as JSON, and finalPayType decides how the response is used: 2 goes through
     * WeChat, 1 goes through Alipay, and any other value, such as the free trial's 3, is treated
     * as already complete.
     */
    private void setOrderGenerate(int finalPayType, String comboCode, int comboType) {
        // Cleared first so that a failed request does not leave the previous order code in place.
        orderCode = "";
        JSONObject json = new JSONObject();
        try {
            json.put("pay_type", finalPayType);
            json.put("sn", AccountManager.mDevice.getSn());
            json.put("pin", AccountManager.mDevice.getPin());
            json.put("bar_code", AccountManager.mDevice.getBar_code());
            json.put("combo_code", comboCode);
            // combo_type is 1 only for pay type 3 and 0 otherwise, while the selected period goes
            // in combo_time_type. Each order is for a count of 1 with device_type 0.
            int sn_status = 0;
            if (finalPayType == 3) {
                sn_status = 1;
            }
            json.put("combo_type", sn_status);
            json.put("combo_time_type", comboType);
            json.put("combo_count", 1);
            json.put("device_type", 0);
            json.put("user_id", AccountManager.userId);

            String API = Constants.BASE_URL + "api/combo/order/generate";
            OkHttpUtils.getInstance().postJsonC(this, API, json.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject object) throws JSONException {
                    int code = object.getInt("code");
                    // Only code 0 goes on to payment; any other code shows the failure dialog
                    // below.
                    if (code == 0) {
                        String data = object.getString("data");
                        if (data != null) {
                            Gson gson = new Gson();
                            PayOrderInfo payOrderInfo = gson.fromJson(data, PayOrderInfo.class);
                            if (payOrderInfo != null) {
                                orderCode = payOrderInfo.getOrder_code();
                                if (finalPayType == 2) {
                                    // For WeChat, order_pay_code is itself a JSON object whose
                                    // appId, partnerId, prepayId, nonceStr, timeStamp, package and
                                    // sign fill the PayReq. A missing field throws JSONException
                                    // out of onSuccess.
                                    JSONObject jsonObject = new JSONObject(payOrderInfo.getOrder_pay_code());
                                    PayReq request = new PayReq();
                                    request.appId = jsonObject.getString("appId");
                                    request.partnerId = jsonObject.getString("partnerId");
                                    request.prepayId = jsonObject.getString("prepayId");
                                    request.nonceStr = jsonObject.getString("nonceStr");
                                    request.timeStamp = jsonObject.getString("timeStamp");
                                    request.packageValue = jsonObject.getString("package");
                                    request.sign = jsonObject.getString("sign");

                                    // sendReq only starts the payment; its outcome is handled
                                    // separately in onEvent(WxPayEvent).
                                    MyApplication.mWxApi.sendReq(request);
                                } else if (finalPayType == 1) {
                                    final String orderInfo = payOrderInfo.getOrder_pay_code();
                                    // The Alipay PayTask call blocks until the payment flow ends,
                                    // so it runs on a new thread. The result map then goes to
                                    // mHandler with what 1, and the handler parses it on its own
                                    // thread.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(SetMealActivity1.this);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    // For the free order, the trial row is hidden at once, the
                                    // device is posted on EventBus, and a dialog names the device
                                    // by cloud name and bar code. purchaseSuccess runs only when
                                    // that dialog's button is pressed.
                                    rlFree.setVisibility(View.GONE);
                                    EventBus.getDefault().post(AccountManager.mDevice);
                                    String s = String.format(getString(R.string.FAMILY1142), AccountManager.mDevice.getCloud_name(), AccountManager.mDevice.getBar_code());
                                    PromptHintDialog.Builder builder = new PromptHintDialog.Builder(SetMealActivity1.this);
                                    builder.setTitle(getString(R.string.FAMILY1141));
                                    builder.setMessage(s);
                                    builder.setNegativeButton(getString(R.string.FAMILY0069), (dialog, which) -> {
                                        dialog.dismiss();
                                        purchaseSuccess();
                                    });
                                    builder.create().show();
                                }
                            }
                        }
                    } else {
                        //生成订单失败
                        PromptDialog.Builder builder = new PromptDialog.Builder(SetMealActivity1.this);
                        // The failure dialog has a single button that only dismisses it, and
                        // network errors in onError below show nothing.
                        builder.setTitle(getString(R.string.FAMILY1159));
                        builder.setMessage(getString(R.string.FAMILY1160));
                        builder.setNegativeButton(getString(R.string.FAMILY0564), (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.create().show();
                    }
                }

                @Override
                public void onError(int errorCode, String mes) {

                }
            });
        } catch (JSONException e) {
            // A JSONException while building the body is printed; if it happens before postJsonC,
            // no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the two onEvent subscribers stop receiving events after the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
