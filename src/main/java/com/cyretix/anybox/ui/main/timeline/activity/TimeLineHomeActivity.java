/*
 * Shows the user's private or the shared public timeline as a two-column grid, fetched from the
 * server 20 entries per page. The tabs, pull-to-refresh, load-more and the TimeLineStatus event
 * all call InitData with the API name that matches Type and with a page index. InitData replaces
 * the adapter's list on a refresh and appends to it on a load-more. Type is mirrored into the
 * static Constants.TimeType, which other timeline screens read (LineTimeImagePlayAdapter picks its
 * image URLs and delete button from it), so the two must be changed together. A ConnectStatus
 * event with status 0 closes the screen.
 */
package com.cyretix.anybox.ui.main.timeline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.timeline.adapter.TimeLineImageAdapter;
import com.cyretix.anybox.ui.main.timeline.bean.TimelineInfo;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineStatus;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineListenerCallback;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.ViewReplacer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TimeLineHomeActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private LinearLayout rlMySpace;
    private LinearLayout rlShareSpace;
    private TextView tvMySpace;
    private TimeLineImageAdapter mAdapter;
    private SmartRefreshLayout srlDataList;
    private ViewReplacer viewReplacer;

    /**
     * Either "private" or "public"; every request and every response check maps it to
     * getPrivateTimeList or getPublicTimeList.
     */
    private String Type = "private";
    /**
     * Zero-based page index sent as "page"; it is raised before a load-more request and lowered
     * again when that page comes back empty or fails.
     */
    private int refreshCurrentPage = 0;
    private final int page_size = 20;
    private TextView tvShareSpace;
    private RecyclerView rvSpaceData;
    private RelativeLayout rlHead;


    @Override
    public void onClick(View v) {
        // Switching tabs resets the page to 0, sets Type and Constants.TimeType before the
        // request, flips the selected state of both tabs and reloads with refresh true so the old
        // list is replaced.
        int i = v.getId();
        if (i == R.id.rl_my_space) {
            refreshCurrentPage = 0;
            Type = "private";
            Constants.TimeType = "private";
            rlMySpace.setSelected(true);
            tvMySpace.setSelected(true);
            rlShareSpace.setSelected(false);
            tvShareSpace.setSelected(false);
            InitData("getPrivateTimeList", true);
        } else if (i == R.id.rl_share_space) {
            refreshCurrentPage = 0;
            Type = "public";
            Constants.TimeType = "public";
            rlShareSpace.setSelected(true);
            tvShareSpace.setSelected(true);
            rlMySpace.setSelected(false);
            tvMySpace.setSelected(false);
            InitData("getPublicTimeList", true);
        }
    }

    @Override
    protected int getLayoutId() {
        setImageStyle(true);
        return R.layout.activity_home_time_line;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        InitView();
    }

    private void InitView() {
        setBarTitle(getString(R.string.FAMILY0783));
        finishActivity();
        // Resets the shared static to match the default Type, since another screen may have left
        // it set to "public".
        Constants.TimeType = "private";
        rlHead = findViewById(R.id.rl_head);
        rlMySpace = findViewById(R.id.rl_my_space);
        rlShareSpace = findViewById(R.id.rl_share_space);
        tvMySpace = findViewById(R.id.tv_my_space);
        rvSpaceData = findViewById(R.id.rv_space_data);
        rvSpaceData.setLayoutManager(new GridLayoutManager(TimeLineHomeActivity.this, 2));
        srlDataList = findViewById(R.id.srl_data_list);
        srlDataList.autoLoadMore(0);
        srlDataList.setEnableLoadMore(true);
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        // Shows the progress layout in place of the list until the first response or error calls
        // restore().
        viewReplacer = new ViewReplacer(srlDataList);
        viewReplacer.replace(R.layout.layout_progress);
        srlDataList.setOnRefreshListener(refreshLayout -> {
            refreshCurrentPage = 0;
            InitData(Type.equals("private") ? "getPrivateTimeList" : "getPublicTimeList", true);
        });
        // The footer is finished at once, before the request is made, so the load-more spinner
        // never waits for the network.
        srlDataList.setOnLoadMoreListener(refreshLayout -> {
            srlDataList.finishLoadMore();
            // The page is advanced up front; for example, on page 2 a load-more asks for page 3,
            // and if page 3 is empty or fails the callbacks set it back to 2, so the next
            // load-more asks for page 3 again.
            refreshCurrentPage += 1;
            InitData(Type.equals("private") ? "getPrivateTimeList" : "getPublicTimeList", false);
        });
        tvShareSpace = findViewById(R.id.tv_share_space);
        mAdapter = new TimeLineImageAdapter(TimeLineHomeActivity.this, R.layout.item_time_footer_view, new ArrayList<>(), 99, new TimeLineListenerCallback() {
            @Override
            public void clickPosition(int position) {
                try {
                    Constants.TimeType = Type;
                    // The clicked adapter position is one more than the list index, so position 1
                    // opens the first entry; any exception, such as an index out of range, is
                    // caught and only printed.
                    TimelineInfo.TimeLine timeLine = mAdapter.getImages().get(position - 1);
                    Intent intent = new Intent(TimeLineHomeActivity.this, TimeLineDetailsActivity.class);
                    intent.putExtra("timeLine", timeLine);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void addImage() {
                Intent intent = new Intent(TimeLineHomeActivity.this, CreateTimeLineActivity.class);
                intent.putExtra("Type", Type);
                startActivity(intent);
            }
        }, 0);
        rvSpaceData.setAdapter(mAdapter);
        rlMySpace.setSelected(true);
        tvMySpace.setSelected(true);
        InitData(Type.equals("private") ? "getPrivateTimeList" : "getPublicTimeList", true);
    }

    /**
     * Sends access_token, page and page_size through OkHttpUtils.getC and handles the reply in the
     * callback. The response field tl_list is parsed with Gson into timeline entries.
     */
    private void InitData(String api, boolean isRefresh) {
        String url = UrlUtil.getUrl(api);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.token);
        params.put("page", refreshCurrentPage + "");
        params.put("page_size", page_size + "");
        OkHttpUtils.getInstance().getC(this, url, params, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        // getString throws if tl_list is absent; the catch below then clears the
                        // progress view and ends the refresh.
                        String tl_list = response.getString("tl_list");
                        if (!TextUtils.isEmpty(tl_list)) {
                            ArrayList<TimelineInfo.TimeLine> timeLine = new Gson().fromJson(tl_list, new TypeToken<List<TimelineInfo.TimeLine>>() {
                            }.getType());
                            if (timeLine != null) {
                                // Refresh results replace the list without checking whether the
                                // tab changed while the request was in flight.
                                if (isRefresh) {
                                    mAdapter.refresh(timeLine);
                                } else {
                                    // A load-more reply is dropped when its API no longer matches
                                    // the current tab, so a late page from the other tab is never
                                    // appended.
                                    if (!api.equals(Type.equals("private") ? "getPrivateTimeList" : "getPublicTimeList")) {
                                        return;
                                    }
                                    // An empty page marks the end of the data, so the page counter
                                    // is stepped back and nothing is appended.
                                    if (timeLine == null || timeLine.size() == 0) {
                                        if (refreshCurrentPage > 0) {
                                            refreshCurrentPage -= 1;
                                        }
                                        return;
                                    }
                                    if (mAdapter != null && timeLine != null && timeLine.size() > 0) {
                                        mAdapter.addData(timeLine);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        viewReplacer.restore();
                        srlDataList.finishRefresh();
                        e.printStackTrace();
                    }
                }
                // Runs after the try block on every path that does not return early; the two early
                // returns above skip it, and the load-more footer was already finished in its
                // listener.
                viewReplacer.restore();
                srlDataList.finishRefresh();
            }

            @Override
            public void onError(int errCode, String msg) {
                // Only a failed load-more that still matches the current tab steps the page back;
                // a failed refresh leaves the counter at 0.
                if (!isRefresh && refreshCurrentPage > 0 && api.equals(Type.equals("private") ? "getPrivateTimeList" : "getPublicTimeList")) {
                    refreshCurrentPage -= 1;
                }
                viewReplacer.restore();
                srlDataList.finishRefresh();
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }


    @Override
    protected void initListener() {
        rlMySpace.setOnClickListener(this);
        rlShareSpace.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes this screen; other statuses are ignored.
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeLineStatus timeLineStatus) {
        // Status 3 reloads the list from page 0 and replaces it.
        if (timeLineStatus.getStatus() == 3) {
            refreshCurrentPage = 0;
            InitData(Type.equals("private") ? "getPrivateTimeList" : "getPublicTimeList", true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes from EventBus after the base teardown so that neither onEvent handler runs
        // once the activity is gone.
        EventBus.getDefault().unregister(this);
    }
}
