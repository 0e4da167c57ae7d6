/*
 * Shows one category of planet notices in a single-column list loaded lazily from the server.
 * getInstance stores the notice type in the fragment arguments, onAttach reads it back, and init
 * takes the planet from the hosting activity's intent. lazyLoad then calls InitData, which
 * requests galaxy/planet/notice/noteList. On success, the parsed list goes into a new
 * NoteListAdapter whose click callback opens NoticeDetailsActivity with the chosen notice and the
 * planet.
 */
package com.cyretix.anybox.ui.main.planet.activity.notice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.activity.notice.activity.NoticeDetailsActivity;
import com.cyretix.anybox.ui.main.planet.activity.notice.adapter.NoteListAdapter;
import com.cyretix.anybox.ui.main.planet.bean.NoteListInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class RulesFragment extends LazyloadFragment {

    private RecyclerView rvPlanetRules;
    /**
     * This category is sent as notice_type in the request. It stays 0 when the fragment has no
     * arguments.
     */
    private int noticeType;
    private NoteListAdapter mAdapter;
    /**
     * This is read from the activity intent under "UserPlanetBean". While it is null, InitData
     * sends no request at all.
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    /**
     * The position passed in is stored under NoticeType, and onAttach later reads it back as the
     * notice type for the request.
     */
    public static RulesFragment getInstance(int position) {
        RulesFragment fragment = new RulesFragment();
        Bundle args = new Bundle();
        args.putInt("NoticeType", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_planet_rules;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            noticeType = getArguments().getInt("NoticeType");
        }
    }

    @Override
    protected void init() {
        rvPlanetRules = rootView.findViewById(R.id.rv_planet_rules);
        // A GridLayoutManager with a span count of 1 lays the rows out as a plain vertical list.
        rvPlanetRules.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        Intent intent = getActivity().getIntent();
        // If the host activity was started without this parcelable extra, the field stays null and
        // no notices are loaded.
        userPlanetBean = intent.getParcelableExtra("UserPlanetBean");
    }

    @Override
    protected void lazyLoad() {
        InitData(noticeType);
    }

    public void InitData(int noticeType) {
        if (userPlanetBean != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("planet_id", userPlanetBean.getPlanet_id());
            obj.addProperty("user_id", String.valueOf(AccountManager.userId));
            obj.addProperty("notice_type", noticeType);
            // The parameters go out as one JSON string holding planet_id, the account's user id as
            // text and the numeric notice_type.
            OkHttpUtils.getInstance().newGetC(getActivity(), Constants.BASE_URL + "galaxy/planet/notice/noteList",obj.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            String data = response.getString("data");
                            // The "data" field is a JSON string that Gson parses into
                            // NoteListInfo. An empty value or a null list skips the update, and a
                            // missing data key makes getString throw into the catch below.
                            if (!TextUtils.isEmpty(data)) {
                                NoteListInfo noteListInfo = new Gson().fromJson(data, NoteListInfo.class);
                                if (noteListInfo != null) {
                                    ArrayList list = noteListInfo.getList();
                                    if (list != null) {
                                        // Each successful load builds a new adapter instead of
                                        // updating the old one. The callback casts the clicked
                                        // object back to NoteList before it launches the details
                                        // screen.
                                        mAdapter = new NoteListAdapter(list, getActivity(), o -> {
                                            NoteListInfo.NoteList mUserPlanet= (NoteListInfo.NoteList)o;
                                            if(mUserPlanet!=null) {
                                                Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);
                                                intent.putExtra("NoteList",mUserPlanet);
                                                intent.putExtra("UserPlanetBean",userPlanetBean);
                                                startActivity(intent);
                                            }
                                        });
                                        rvPlanetRules.setAdapter(mAdapter);
                                        // The empty view is attached after setAdapter, so a list
                                        // with zero entries shows the layout_not_planet_empty
                                        // placeholder.
                                        mAdapter.setEmptyView(R.layout.layout_not_planet_empty, rvPlanetRules);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parsing failure shows the same network-error toast that onError
                            // shows for a failed request.
                            ToastUtils.toast(R.string.error_internet);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
