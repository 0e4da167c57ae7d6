/*
 * Lists the combo orders for the current device and account. One GET to api/combo/order/list sends
 * the device's sn, bar_code and pin with the account id and asks for up to 99 records from offset
 * 0. The results fill a RecyclerView through OrderRecordAdapter, and pull-to-refresh sends the
 * same request again.
 */
package com.cyretix.anybox.ui.main.meal;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.bean.OrderRecordInfo;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.meal.adapter.OrderRecordAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecordActivity extends BaseNoMvpActivity {

    private SmartRefreshLayout srlOrderRecord;
    private RecyclerView rvOrderRecord;
    private OrderRecordAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_order_record;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setStatusBarHeight();
        finishActivity();
        setBarTitle(getString(R.string.FAMILY1108));
        // The views must be found before getOrderRecord, because its callback uses rvOrderRecord
        // and srlOrderRecord.
        initView();
        getOrderRecord();
    }

    private void initView() {
        rvOrderRecord = this.findViewById(R.id.rv_order_record);
        rvOrderRecord.setLayoutManager(new LinearLayoutManager(OrderRecordActivity.this, RecyclerView.VERTICAL, false));
        srlOrderRecord = this.findViewById(R.id.srl_order_record);
        srlOrderRecord.setOnRefreshListener(refreshLayout -> getOrderRecord());
    }

    private void getOrderRecord() {
        TreeMap<String, Object> mapData = new TreeMap<>();
        mapData.put("sn", AccountManager.mDevice.getSn());
        mapData.put("bar_code", AccountManager.mDevice.getBar_code());
        mapData.put("pin", AccountManager.mDevice.getPin());
        mapData.put("user_id", AccountManager.userId + "");
        // Paging is fixed to a single page, so records beyond the first 99 are never fetched.
        mapData.put("pageSize", "99");
        mapData.put("pageStart", "0");
        OkHttpUtils.getInstance().getC(OrderRecordActivity.this, Constants.BASE_URL + "api/combo/order/list", mapData, new Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                int resultCode = jsonObject.getInt("code");
                if (resultCode == 0) {
                    String dataResult = jsonObject.getString("data");
                    // An empty data string skips parsing; the Gson result is then checked for null
                    // before its list is used.
                    if (!TextUtils.isEmpty(dataResult)) {
                        OrderRecordInfo comboPayRecord = new Gson().fromJson(dataResult, OrderRecordInfo.class);
                        if (comboPayRecord != null) {
                            List<OrderRecordInfo.RecordInfo> list = comboPayRecord.getList();
                            if (list != null) {
                                // Each load builds a fresh adapter. If data is empty or the list
                                // is null, the previous adapter and its rows stay on screen.
                                mAdapter = new OrderRecordAdapter(OrderRecordActivity.this);
                                mAdapter.setNewData(list);
                                rvOrderRecord.setAdapter(mAdapter);
                                // Set after the adapter is attached; the empty_no_record layout
                                // appears when the list has no items.
                                mAdapter.setEmptyView(R.layout.empty_no_record, rvOrderRecord);
                            }
                        }
                    }
                }
                // Reached for every parsed response, including non-zero codes, so the refresh
                // spinner always stops.
                srlOrderRecord.finishRefresh();
            }

            @Override
            public void onError(int code, String message) {
                // Network errors also stop the spinner and leave any earlier list in place.
                srlOrderRecord.finishRefresh();
            }
        });
    }

    @Override
    protected void initListener() {

    }
}
