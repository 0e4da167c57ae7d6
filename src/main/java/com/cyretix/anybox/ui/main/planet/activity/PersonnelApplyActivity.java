/*
 * Shows the planet applications for the current user. initView sets the title and a single-column
 * list, then InitData sends the user id to getApplyList. The reply's "data" string is parsed into
 * a list of UserPlanetBean and shown through MyApplyListAdapter with an empty-state layout. A
 * network failure shows a toast; a parse failure is only logged.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.adapter.MyApplyListAdapter;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 星球申请页面
 */
public class PersonnelApplyActivity extends BaseNoMvpActivity{

    private RecyclerView rvPlanet;
    private MyApplyListAdapter mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personnel_apply;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        setBarTitle(getString(R.string.FAMILY0963));
        rvPlanet = findViewById(R.id.rv_planet);
        rvPlanet.setLayoutManager(new GridLayoutManager(this, 1));

        InitData();
    }

    @Override
    protected void initListener() {
    }

    public void InitData(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", String.valueOf(AccountManager.userId));
        OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/planet/getApplyList", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null){
                    try {
                        String planetInfoStr = data.getString("data");
                        if (planetInfoStr != null && !planetInfoStr.equals("")){
                            // A TypeToken is needed because the generic list type is erased at
                            // runtime. Gson builds an ArrayList for a List type by default, which
                            // makes the assignment valid.
                            ArrayList<UserPlanetInfo.UserPlanetBean> listInfo = new Gson().fromJson(planetInfoStr, new TypeToken<List<UserPlanetInfo.UserPlanetBean>>(){}.getType());
                            if (listInfo != null){
                                mAdapter = new MyApplyListAdapter(listInfo, PersonnelApplyActivity.this);
                                rvPlanet.setAdapter(mAdapter);
                                // The empty-state layout covers a successful reply with an empty
                                // list. An empty "data" string leaves the RecyclerView with no
                                // adapter at all.
                                mAdapter.setEmptyView(R.layout.layout_not_planet_empty, rvPlanet);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }
}
