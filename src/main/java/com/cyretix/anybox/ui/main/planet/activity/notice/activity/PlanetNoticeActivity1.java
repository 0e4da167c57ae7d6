/*
 * Lists a planet's notices in one column, loaded from the noteList endpoint for the planet in the
 * intent's UserPlanetBean and the signed-in user. InitData sets up the header button, shown only
 * for a non-zero planet role, and sends the request. Each successful reply replaces the adapter
 * with a new one whose item click opens NoticeDetailsActivity. Any NoticeStatus event repeats the
 * whole load, so a notice created or edited elsewhere appears on return. The header button opens
 * CreateNoticeActivity with type 3.
 */
package com.cyretix.anybox.ui.main.planet.activity.notice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.NoticeStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.activity.notice.adapter.NoteListAdapter1;
import com.cyretix.anybox.ui.main.planet.bean.NoteListInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlanetNoticeActivity1 extends BaseNoMvpActivity implements View.OnClickListener {

    private RecyclerView rvPlanetRules;
    private TextView tvRight;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_planet_notice1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle(getString(R.string.FAMILY0737));
        finishActivity();
        setStatusBarHeight();
        rvPlanetRules = findViewById(R.id.rv_planet_rules);
        tvRight = findViewById(R.id.tv_right);

        // A grid with one span lays items out as a single column.
        rvPlanetRules.setLayoutManager(new GridLayoutManager(this, 1));
        // Read before InitData, which does nothing when the extra is missing: no button and no
        // request.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        InitData();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Each call sends a new request and, on success, swaps in a fresh adapter; it runs again on
     * every NoticeStatus event.
     */
    public void InitData() {
        if (userPlanetBean != null) {
            if (userPlanetBean.getPlanetRole() != 0) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(getString(R.string.FAMILY0741));
                tvRight.setTextColor(ContextCompat.getColor(this, R.color.color_main));
                tvRight.setOnClickListener(this);
            }

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("planet_id", userPlanetBean.getPlanet_id());
            // The query carries planet_id from the bean and the user id as text.
            jsonObject.addProperty("user_id", String.valueOf(AccountManager.userId));
            OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/planet/notice/noteList", jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (data != null) {
                        try {
                            // The notice list arrives as a JSON string under the data key. An
                            // empty string skips parsing and leaves the current adapter in place.
                            String response = data.getString("data");
                            if (!TextUtils.isEmpty(response)) {
                                NoteListInfo noteListInfo = new Gson().fromJson(response, NoteListInfo.class);
                                if (noteListInfo != null) {
                                    ArrayList<NoteListInfo.NoteList> list = noteListInfo.getList();
                                    // A null list keeps the previous adapter. An empty list still
                                    // gets a new adapter, and the empty view set below is shown.
                                    if (list != null) {
                                        NoteListAdapter1 noteListAdapter = new NoteListAdapter1(list, PlanetNoticeActivity1.this, o -> {
                                            // The adapter hands back the clicked item as Object,
                                            // so it is cast to NoteList before being passed to the
                                            // details screen along with the bean.
                                            NoteListInfo.NoteList noteList = (NoteListInfo.NoteList) o;
                                            if (noteList != null) {
                                                Intent intent = new Intent(PlanetNoticeActivity1.this, NoticeDetailsActivity.class);
                                                intent.putExtra("NoteList", noteList);
                                                intent.putExtra("UserPlanetBean", userPlanetBean);
                                                startActivity(intent);
                                            }
                                        });
                                        rvPlanetRules.setAdapter(noteListAdapter);
                                        // Attached after the adapter so that an empty list shows
                                        // the not-planet-empty layout.
                                        noteListAdapter.setEmptyView(R.layout.layout_not_planet_empty, rvPlanetRules);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Any request failure shows the generic network-error toast and keeps the
                    // current list.
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            Intent intent = new Intent(this, CreateNoticeActivity.class);
            // The type is fixed at 3, the type PlanetNoticeActivity gives its first tab.
            intent.putExtra("NoticeType", 3);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeStatus event) {
        // Every NoticeStatus reloads the whole list, whatever its status value.
        InitData();
    }
}
