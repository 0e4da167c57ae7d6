/*
 * Lists the user's planets in a lazily loaded fragment. The int type passed to getInstance selects
 * whether the normal or the admin list is fetched. On lazy load it sends a GET with the user id,
 * parses the "data" field into UserPlanetBean objects with Gson, and installs a new adapter. That
 * adapter's callback opens either the details screen or the management screen for the tapped
 * planet.
 */
package com.cyretix.anybox.ui.main.planet.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.activity.PlanetDetailsActivity1;
import com.cyretix.anybox.ui.main.planet.activity.PlanetManagementActivity;
import com.cyretix.anybox.ui.main.planet.adapter.MyPlanetListAdapter;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class PlanetManagementFragment extends LazyloadFragment {

    private RecyclerView rvPlanet;
    private int type;
    private MyPlanetListAdapter mAdapter;

    /**
     * Stores the type under the "Type" argument key. A value of 0 selects the normal list and any
     * other value selects the admin list.
     */
    public static PlanetManagementFragment getInstance(int type) {
        PlanetManagementFragment planetFragment = new PlanetManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        planetFragment.setArguments(bundle);
        return planetFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading the argument in onAttach sets type before lazyLoad uses it. Without arguments,
        // type stays 0.
        if (getArguments() != null) {
            type = getArguments().getInt("Type");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_planet_management;
    }

    @Override
    protected void init() {

        rvPlanet = rootView.findViewById(R.id.rv_planet);
        // A one-column grid, which lays items out as a vertical list.
        rvPlanet.setLayoutManager(new GridLayoutManager(getActivity(), 1));

    }

    @Override
    protected void lazyLoad() {
        InitData(type);
    }


    /**
     * 初始化数据
     */
    public void InitData(int type) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", String.valueOf(AccountManager.userId));
        String url = "galaxy/planet/";
        // For example, type 0 gives "galaxy/planet/getNormalList" and type 2 gives
        // "galaxy/planet/getAdminList".
        String listPath = url + (type == 0 ? "getNormalList" : "getAdminList");

        // The JSON string of params is passed to newGetC together with the full URL built from
        // BASE_URL.
        OkHttpUtils.getInstance().newGetC(getActivity(), Constants.BASE_URL + listPath, params.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    try {
                        // getString throws if "data" is missing, and the catch block below absorbs
                        // that.
                        String data = result.getString("data");
                        if (data != null && !data.equals("")) {
                            // The JSON array is read as a list of UserPlanetBean through the
                            // TypeToken.
                            java.util.ArrayList<UserPlanetInfo.UserPlanetBean> userPlanetBeans = new Gson().fromJson(data, new TypeToken<List<UserPlanetInfo.UserPlanetBean>>() {
                            }.getType());
                            if (userPlanetBeans != null) {
                                // Each successful load replaces the previous adapter instead of
                                // refreshing its data.
                                mAdapter = new MyPlanetListAdapter(userPlanetBeans, getContext());
                                rvPlanet.setAdapter(mAdapter);
                                mAdapter.setEmptyView(R.layout.layout_not_planet_empty,rvPlanet);
                                mAdapter.setSelectApplyCallback(( o, position) -> {
                                    UserPlanetInfo.UserPlanetBean userPlanetBean = (UserPlanetInfo.UserPlanetBean) o;
                                    if (userPlanetBean != null) {
                                        // The second argument is used as an action code rather
                                        // than a list index: 1 opens the details activity and 0
                                        // opens the management activity, both with the bean as the
                                        // "UserPlanetBean" extra. Any other value does nothing.
                                        if (position == 1) {
                                            Intent intent = new Intent(getActivity(), PlanetDetailsActivity1.class);
                                            intent.putExtra("UserPlanetBean", userPlanetBean);
                                            startActivity(intent);
                                        } else if (position == 0) {
                                            Intent intent = new Intent(getActivity(), PlanetManagementActivity.class);
                                            intent.putExtra("UserPlanetBean", userPlanetBean);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed, and the list keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The error code and message are ignored, and the same network-error toast is
                // shown every time.
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }


}
