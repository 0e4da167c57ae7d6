/*
 * Runs the planet tab, showing either a tag picker or the planet screen and filling the planet
 * screen from three GET endpoints under Constants.BASE_URL. lazyLoad fetches the joined planets,
 * the first page of recommended planets and the tag list. A stored "first_open_planet" flag, read
 * once in init, picks the starting layout. Confirming tags posts them and then calls startPlant,
 * which stores the flag and reloads. Pull-to-refresh, a PlanetRefreshEvent with status 0 and any
 * return under request code 22 all reset refreshCurrentPage to 0 and reload both lists, while
 * load-more asks for the next page and appends it. Joining, creating and opening planets first
 * require AccountManager.connectStatus to be 2 with a device present.
 */
package com.cyretix.anybox.ui.main.planet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.db.model.TagInfo;
import com.cyretix.anybox.event.PlanetRefreshEvent;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.activity.CreatePlanetActivity1;
import com.cyretix.anybox.ui.main.planet.activity.FindPlanetActivity;
import com.cyretix.anybox.ui.main.planet.activity.PlanetAllJoinActivity;
import com.cyretix.anybox.ui.main.planet.activity.PlanetDetailsActivity1;
import com.cyretix.anybox.ui.main.planet.adapter.JoinedListAdapter;
import com.cyretix.anybox.ui.main.planet.adapter.RecommendListAdapter;
import com.cyretix.anybox.ui.main.planet.adapter.SelectTagAdapter;
import com.cyretix.anybox.ui.main.planet.bean.RecommendListInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.ui.MarqueeTextView;
import com.cyretix.anybox.ui.main.upload.view.WrapContentGridLayoutManager;
import com.cyretix.anybox.ui.mine.MessageActivity;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.ViewReplacer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the one click listener for every view wired in init, and onClick tells them
 * apart by view id.
 */
public class PlanetFragment extends LazyloadFragment implements View.OnClickListener {

    private RecyclerView rvMyCircle, rvCircleRecommend;
    private LinearLayout llView;
    private LinearLayout tagSpacer;

    /**
     * Holds the tags picked so far. Each adapter callback replaces the whole list, and the confirm
     * button reads it to build the tag string.
     */
    private final List<TagInfo> selectTagInfos = new ArrayList<>();

    //加入的圈子列表
    private LinearLayout lin_joined_circle;
    /**
     * Built again on every joined-planet response that holds a non-empty list, rather than updated
     * in place.
     */
    private JoinedListAdapter mJoinedAdapter;

    //推荐列表适配器
    private RecommendListAdapter mRecommendAdapter;

    //下拉刷新
    private SmartRefreshLayout srlDataList;//刷新控件
    /**
     * Zero-based page index sent as pageStart. Every full refresh resets it to 0 and load-more
     * adds one. It drops back by one when a load-more page comes back empty or fails, but never
     * below 0.
     */
    private int refreshCurrentPage; //请求的当前页
    /**
     * Shows a progress layout over the refresh layout from init until a recommend response
     * restores it.
     */
    private ViewReplacer viewReplacer;

    //走马灯
    private MarqueeTextView marqueeTv;
    private RelativeLayout layoutPlanet;
    private LinearLayout layoutSelectTag;
    private RecyclerView rvSelectTag;
    private SelectTagAdapter mSelectTagAdapter;
    private Button bt_confirm;
    /**
     * Copy of the stored first_open_planet flag, read only once in init. startPlant and non-empty
     * joined responses write the preference but never this field, so InitTagData still sees the
     * value from init.
     */
    private boolean isFirstOpen;

    @Override
    public void onClick(View v) {
        // Creating a planet needs a connected device. The result comes back under request code 22,
        // and onActivityResult turns that into a full reload.
        if (v.getId() == R.id.iv_create_planet) {//创建星球
            if (checkManagerStatus()) {
                startActivityForResult(new Intent(getActivity(), CreatePlanetActivity1.class), 22);
            }
        } else if (v.getId() == R.id.bt_confirm) {
            // Confirm sends the chosen tag codes joined by semicolons, so codes A and B become
            // "A;B". Nothing is sent when no tag is picked.
            if (selectTagInfos.size() > 0) {
                List<String> tags = new ArrayList<>();
                for (TagInfo tag : selectTagInfos) {
                    tags.add(tag.getCode());
                }
                if (tags.size() > 0) {
                    updateUserTag(String.join(";", tags));
                }
            }
        } else if (v.getId() == R.id.tv_right) {
            // The header's right text calls startPlant directly, moving to the planet layout
            // without sending any tags.
            startPlant();
        } else if (v.getId() == R.id.marqueeTv) {
            // Tapping the marquee opens the planet search screen.
            ActivityUtils.nextC(getActivity(), FindPlanetActivity.class);
        } else if (v.getId() == R.id.tv_more_planet) {
            // Opening the full list of joined planets also needs the device connection.
            if (checkManagerStatus()) {
                startActivity(new Intent(getActivity(), PlanetAllJoinActivity.class));
            }
        } else if (v.getId() == R.id.iv_message) {
            ActivityUtils.nextC(getActivity(), MessageActivity.class);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void init() {
        // Defaults to false, so setLayout at the end of init shows the tag picker until the flag
        // has been stored.
        isFirstOpen = (boolean) SPUtil.get(getActivity(), "first_open_planet", false);
        layoutPlanet = rootView.findViewById(R.id.layout_planet);
        rvMyCircle = rootView.findViewById(R.id.rv_my_circle);
        llView = rootView.findViewById(R.id.view1);
        // Sets the top spacer's height to the status bar height so the header sits just below the
        // status bar.
        ViewGroup.LayoutParams layoutParams = llView.getLayoutParams();
        layoutParams.height = StatusBarUtil.getInstance().getStatusBarHeight(getActivity());
        llView.setLayoutParams(layoutParams);
        // Joined planets scroll horizontally in one row.
        rvMyCircle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvCircleRecommend = rootView.findViewById(R.id.rv_circle_recommend);


        marqueeTv = rootView.findViewById(R.id.marqueeTv);
        marqueeTv.setOnClickListener(this);
        // The marquee gets a single fixed entry and serves only as a tap target for search.
        String[] contents = new String[]{"\u8f93\u5165\u5173\u952e\u5b57"};
        marqueeTv.setTextArraysAndClickListener(contents);
        // Recommended planets use a one-column grid, which lays them out as a vertical list.
        rvCircleRecommend.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rootView.findViewById(R.id.iv_create_planet).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more_planet).setOnClickListener(this);
        rootView.findViewById(R.id.iv_message).setOnClickListener(this);

        lin_joined_circle = rootView.findViewById(R.id.lin_joined_circle);

        //-------------------下拉刷新------------------------
        srlDataList = rootView.findViewById(R.id.srl_data_list);
        // Load-more happens only when the user pulls up. It does not start by itself at the end of
        // the list, and it is off while the content does not fill the screen.
        srlDataList.setEnableLoadMore(true);
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        // The progress layout stays until the first recommend request ends and calls restore.
        viewReplacer = new ViewReplacer(srlDataList);
        viewReplacer.replace(R.layout.layout_progress);//替换布局
        //下拉刷新
        srlDataList.setOnRefreshListener(refreshLayout -> {
            // A refresh reloads only the two planet lists, not the tags.
            refreshCurrentPage = 0; //请求页面归 0
            InitMyPlanetData();
            InitRecommendData(true);
        });
        //上拉加载
        srlDataList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Closes the footer at once. The next page arrives later and is appended by
                // InitRecommendData.
                srlDataList.finishLoadMore(); //上拉加载
                // For example, after a refresh the first pull-up asks for page 1.
                refreshCurrentPage = refreshCurrentPage + 1; //请求页面 +1
                InitRecommendData(false);//加载更多
            }
        });

        layoutSelectTag = rootView.findViewById(R.id.layout_select_tag);
        bt_confirm = rootView.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        tagSpacer = rootView.findViewById(R.id.view2);
        ViewGroup.LayoutParams tagSpacerParams = tagSpacer.getLayoutParams();
        tagSpacerParams.height = StatusBarUtil.getInstance().getStatusBarHeight(getActivity());
        tagSpacer.setLayoutParams(tagSpacerParams);
        // The tag-picker header hides its back icon and shows the right text, which onClick maps
        // to startPlant.
        rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(getString(R.string.FAMILY0688));
        TextView tvRight = rootView.findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.FAMILY0689));
        tvRight.setOnClickListener(this);
        rvSelectTag = rootView.findViewById(R.id.rv_select_tag);
        // Tags are shown four per row.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(getActivity(), 4);
        rvSelectTag.setLayoutManager(layoutManager);
        // Runs last, after both layouts have been looked up, so setLayout can make one of them
        // visible.
        setLayout(isFirstOpen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so onEvent is not delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the reload touches views. Only status 0 is handled, and
     * every other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanetRefreshEvent planetRefreshEvent) {
        if (planetRefreshEvent.getStatus() == 0) {//获取星球列表
            refreshCurrentPage = 0; //请求页面归 0
            InitMyPlanetData();
            InitRecommendData(true);
        }
    }

    /**
     * This only makes one layout visible and never hides the other. Hiding the tag layout is done
     * separately in startPlant and when joined planets are listed.
     */
    private void setLayout(boolean planet) {
        // init calls this with the stored flag. startPlant and every non-empty joined response
        // call it with true.
        if (planet) {
            layoutPlanet.setVisibility(View.VISIBLE);
        } else {
            layoutSelectTag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {
        // Tags are fetched only here. The refresh, event and activity-result paths reload just the
        // two planet lists.
        InitMyPlanetData();
        InitRecommendData(true);
        InitTagData();
    }

    //获取我加入的星球
    private void InitMyPlanetData() {
        JsonObject params = new JsonObject();
        // The user id is sent as a string here and in InitRecommendData, but as a number in
        // toApplyJoin and updateUserTag.
        params.addProperty("user_id", String.valueOf(AccountManager.userId));
        String paramsJson = params.toString();
        String url = Constants.BASE_URL + "galaxy/planet/getUserPlanet";
        OkHttpUtils.getInstance().newGetC(getActivity(), url, paramsJson, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        // getString throws JSONException when "data" is missing. The outer catch
                        // swallows it and the layouts stay as they were.
                        String data = response.getString("data");
                        if (data != null && !data.equals("")) {
                            // Any non-empty data, even one whose list turns out empty, marks the
                            // screen as seen and shows the planet layout.
                            SPUtil.put(getActivity(), "first_open_planet", true);
                            setLayout(true);
                        }
                        if (data == null || data.equals("")) return;
                        try {
                            Gson gson = new Gson();
                            // A Gson parse failure is caught by the inner catch, so the joined row
                            // keeps its previous state.
                            UserPlanetInfo userPlanetInfo = gson.fromJson(data, UserPlanetInfo.class);
                            if (userPlanetInfo == null) {
                                lin_joined_circle.setVisibility(View.GONE);
                                return;
                            }
                            ArrayList<UserPlanetInfo.UserPlanetBean> list = userPlanetInfo.getList();
                            // Only a non-empty list closes the tag picker and shows the joined
                            // row. Otherwise the row is hidden and the picker is left as it is.
                            if (list != null && list.size() > 0) {
                                layoutSelectTag.setVisibility(View.GONE);
                                lin_joined_circle.setVisibility(View.VISIBLE);
                                // Each tap checks the device connection again at that moment. It
                                // opens details only for an online planet, using request code 22
                                // so that coming back reloads both lists.
                                mJoinedAdapter = new JoinedListAdapter(list, getContext(), item -> {
                                    if (checkManagerStatus()) {
                                        UserPlanetInfo.UserPlanetBean userPlanetBean = (UserPlanetInfo.UserPlanetBean) item;
                                        if (userPlanetBean != null && userPlanetBean.isOnline()) {//星球在线信息
                                            Intent intent = new Intent(getActivity(), PlanetDetailsActivity1.class);
                                            intent.putExtra("UserPlanetBean", userPlanetBean);
                                            startActivityForResult(intent, 22);
                                        } else {
                                            ToastUtils.toast(getString(R.string.FAMILY1007));
                                        }
                                    } else {
                                        ToastUtils.toast(getString(R.string.FAMILY1008));
                                    }
                                });
                                rvMyCircle.setAdapter(mJoinedAdapter);
                                mJoinedAdapter.setEmptyView(R.layout.layout_not_planet_empty1, rvMyCircle);

                            } else {
                                lin_joined_circle.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                // A network failure only shows a toast, leaving the layouts and the joined row
                // unchanged.
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * Returns true only when connectStatus is exactly 2 and a device object exists. Otherwise it
     * shows the FAMILY0044 toast and returns false.
     */
    public boolean checkManagerStatus() {
        if (AccountManager.connectStatus == 2 && AccountManager.mDevice != null) {
            return true;
        } else {
            ToastUtils.toast(getString(R.string.FAMILY0044));
        }
        return false;
    }

    //获取星球列表
    private void InitRecommendData(boolean isRefresh) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", String.valueOf(AccountManager.userId));
        // pageStart carries refreshCurrentPage. For example, the second load-more after a refresh
        // sends 2 with a page size of 15.
        params.addProperty("pageStart", refreshCurrentPage); //请求的页码
        params.addProperty("pageSize", 15); //每页返回个数
        String paramsJson = params.toString();
        String url = Constants.BASE_URL + "galaxy/planet/getRecommendList";
        OkHttpUtils.getInstance().newGetC(getActivity(), url, paramsJson, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        String data = response.getString("data");
                        if (data != null && !data.equals("")) {
                            Gson gson = new Gson();
                            RecommendListInfo recommendListInfo = gson.fromJson(data, RecommendListInfo.class);
                            if (recommendListInfo != null) {
                                ArrayList<RecommendListInfo.RecommendListBean> list = recommendListInfo.getList();
                                if (list != null) {
                                    // A refresh replaces the adapter and sets every listener
                                    // again, which drops any pages appended before. A load-more
                                    // appends to the existing adapter instead.
                                    if (isRefresh) {
                                        mRecommendAdapter = new RecommendListAdapter(list, getContext());
                                        rvCircleRecommend.setAdapter(mRecommendAdapter);
                                        // Tapping a recommended planet sends a join request for
                                        // it.
                                        mRecommendAdapter.setOnSelectListener(item -> {
                                            RecommendListInfo.RecommendListBean planet = (RecommendListInfo.RecommendListBean) item;
                                            if (planet != null) {
                                                toApplyJoin(planet);
                                            } else {
                                                ToastUtils.toast(getString(R.string.FAMILY0679));
                                            }
                                        });
                                        // Copies the recommend fields into a UserPlanetBean
                                        // because the details screen reads that type from the
                                        // "UserPlanetBean" extra. Only the planet's own isOnline
                                        // decides whether the screen opens.
                                        mRecommendAdapter.setSelectApplyCallback((item, isOnline) -> {
                                            RecommendListInfo.RecommendListBean planet = (RecommendListInfo.RecommendListBean) item;
                                            UserPlanetInfo.UserPlanetBean userPlanetBean = new UserPlanetInfo.UserPlanetBean(planet.getPlanet_id(), planet.getPlanet_name(), planet.getTotal(), planet.getPlanet_tag(), planet.getPlanet_description(), planet.getPlanet_url(), planet.getSearch_limit(), planet.getMember());
                                            if (planet.isOnline()) {//星球在线信息
                                                Intent intent = new Intent(getActivity(), PlanetDetailsActivity1.class);
                                                intent.putExtra("UserPlanetBean", userPlanetBean);
                                                startActivityForResult(intent, 22);
                                            } else {
                                                ToastUtils.toast(getString(R.string.FAMILY1007));
                                            }
                                        });
                                        // On a refresh, the empty view appears when the returned
                                        // list is empty.
                                        mRecommendAdapter.setEmptyView(R.layout.layout_not_planet_empty, rvCircleRecommend);
                                    } else {
                                        // An empty page moves the counter back, so an empty page 3
                                        // returns it to 2 and the next pull-up asks for 3 again.
                                        if (list == null || list.size() == 0) {
                                            if (refreshCurrentPage > 0) {
                                                refreshCurrentPage = refreshCurrentPage - 1;
                                            }
                                            return;
                                        }
                                        // When no refresh has built the adapter yet, the fetched
                                        // page is dropped.
                                        if (mRecommendAdapter != null) {
                                            mRecommendAdapter.addData(list);
                                            mRecommendAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure restores the layout here as well, then falls through to
                        // the same calls below.
                        viewReplacer.restore();//恢复布局
                        srlDataList.finishRefresh();
                        e.printStackTrace();
                    }
                }
                // Runs on every path except the empty-page return, including a null response,
                // closing the progress layout and the refresh header.
                viewReplacer.restore();//恢复布局
                srlDataList.finishRefresh();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Only a failed load-more moves the page back. A failed refresh keeps page 0.
                if (!isRefresh && refreshCurrentPage > 0) {
                    refreshCurrentPage = refreshCurrentPage - 1;
                }
                viewReplacer.restore();//恢复布局
                srlDataList.finishRefresh();
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    private void toApplyJoin(RecommendListInfo.RecommendListBean recommendListBean) {
        // Uses the same connection test as checkManagerStatus, with the same toast in the else
        // branch.
        if (AccountManager.connectStatus == 2 && AccountManager.mDevice != null) {
            JsonObject params = new JsonObject();
            int planetId = recommendListBean.getPlanet_id();
            // The user id and the planet id are sent as numbers, and planetId is captured for
            // matching in the response.
            params.addProperty("user_id", AccountManager.userId);
            params.addProperty("planet_id", planetId);
            String paramsJson = params.toString();
            String url = Constants.BASE_URL + "galaxy/user/userApply";
            OkHttpUtils.getInstance().newGetC(getActivity(), url, paramsJson, new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // Code 0 means the request was accepted. Any other code is shown as an
                            // error.
                            int code = response.getInt("code");
                            if (code == 0) {
                                // Finds the tapped planet in the adapter by id and sets member to
                                // 1 when getAccpet_limit is 1, otherwise 0. The list is then
                                // redrawn and the loop stops at the first match.
                                List<RecommendListInfo.RecommendListBean> data = mRecommendAdapter.getData();
                                if (data != null && data.size() > 0) {
                                    for (RecommendListInfo.RecommendListBean planet : data) {
                                        if (planet.getPlanet_id() == planetId) {
                                            if (recommendListBean.getAccpet_limit() == 1) {
                                                ToastUtils.toast(R.string.FAMILY0680);
                                                planet.setMember(1);
                                            } else {
                                                ToastUtils.toast(R.string.FAMILY0899);
                                                planet.setMember(0);
                                            }
                                            mRecommendAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                                ToastUtils.toast(recommendListBean.getAccpet_limit() == 1 ? R.string.FAMILY0680 : R.string.FAMILY0899);
                            } else {
                                // Shows the server's message when there is one. When that key is
                                // missing, it falls back to the ErrorMsg text for the code.
                                try {
                                    String message = response.getString("message");
                                    ToastUtils.toast(message);
                                } catch (Exception e) {
                                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        } else {
            ToastUtils.toast(getString(R.string.FAMILY0044));
        }
    }

    private void InitTagData() {
        JsonObject params = new JsonObject();
        // The tag list is always requested with the language fixed to "zh".
        params.addProperty("language", "zh");
        String paramsJson = params.toString();
        String url = Constants.BASE_URL + "galaxy/tag/getTagList";
        OkHttpUtils.getInstance().newGetC(getActivity(), url, paramsJson, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        String data = response.getString("data");
                        // A missing or empty data field leaves the picker without an adapter.
                        if (data == null || data.equals("")) return;
                        // A TypeToken is needed because the element type of a generic List is
                        // erased at runtime, and Gson would not know to build TagInfo objects
                        // without it.
                        Type type = new TypeToken<List<TagInfo>>() {
                        }.getType();
                        ArrayList<TagInfo> tagInfoList = new Gson().fromJson(data, type);
                        if (tagInfoList != null) {
                            if (tagInfoList.size() > 0) {
                                // Every non-empty tag list is stored through TagHelper, whether or
                                // not the picker is shown.
                                TagHelper.getInstance().insertTxTagInfo(tagInfoList);
                                LUtil.d("isFirstOpen >> " + isFirstOpen);
                                // The picker adapter is built only when the screen had not been
                                // marked as seen when init read the flag.
                                if (!isFirstOpen) {
                                    mSelectTagAdapter = new SelectTagAdapter(tagInfoList, getContext());
                                    rvSelectTag.setAdapter(mSelectTagAdapter);
                                    // The callback passes the whole current selection, so the list
                                    // is cleared and refilled rather than merged. The confirm
                                    // button is enabled only while at least one tag is picked.
                                    mSelectTagAdapter.setCallback(item -> {
                                        selectTagInfos.clear();
                                        List<TagInfo> pickedTags = (List<TagInfo>) item;
                                        if (pickedTags != null && pickedTags.size() > 0) {
                                            selectTagInfos.addAll(pickedTags);
                                        }
                                        bt_confirm.setEnabled(selectTagInfos != null && selectTagInfos.size() > 0);
                                    });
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
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    private void updateUserTag(String tag) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", AccountManager.userId);
        // The tag value is the semicolon-joined code string built in onClick.
        params.addProperty("tag", tag);
        String paramsJson = params.toString();
        String url = Constants.BASE_URL + "galaxy/user/tagUpdate";
        OkHttpUtils.getInstance().newGetC(getActivity(), url, paramsJson, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                if (response != null) {
                    // A missing "code" makes getInt throw, and this method lets the JSONException
                    // out to whatever invoked onSuccess.
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Once the tags are accepted, the screen moves on to the planet layout
                        // exactly as the right header text does.
                        startPlant();
                    } else {
                        // Failure codes are turned into text by ErrorMsg, and the picker stays
                        // open.
                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code used for creating a planet and for opening details. The result
        // code is not checked, so any return from those screens reloads both lists.
        if (requestCode == 22) {
            refreshCurrentPage = 0; //请求页面归 0
            InitMyPlanetData();
            InitRecommendData(true);
        }
    }

    private void startPlant() {
        // Stores the flag so the next init opens on the planet layout. isFirstOpen keeps the value
        // read at init.
        SPUtil.put(getActivity(), "first_open_planet", true);
        // Hides the picker here because setLayout(true) only shows the planet layout.
        layoutSelectTag.setVisibility(View.GONE);
        setLayout(true);
        // Reloads both lists, so the planet layout fills even if nothing had been fetched for it
        // before.
        InitMyPlanetData();
        InitRecommendData(true);
    }
}
