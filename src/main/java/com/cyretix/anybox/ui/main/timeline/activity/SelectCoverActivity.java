/*
 * Shows the image files of one timeline in a three-column grid and returns the files the user
 * picks to the screen that opened it. initView reads the timeline from the launching intent, sets
 * up the refresh layout and loads page 0. Pull-to-refresh reloads from page 0, and load-more
 * fetches the next page and appends it. getData parses each page and passes it to
 * getContentGroups, which turns it into date-header and file rows; the oldTime field carries the
 * last date across pages. Tapping the right title button hands the selection back with RESULT_OK,
 * and a ConnectStatus event with status 0 closes the screen.
 */
package com.cyretix.anybox.ui.main.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.timeline.adapter.FileOneImageAdapter;
import com.cyretix.anybox.ui.main.timeline.bean.ContentGroupInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimelineInfo;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.ViewReplacer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCoverActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private TimelineInfo.TimeLine timeLine;
    /**
     * Last date header emitted by getContentGroups. It persists between pages so that a page
     * continuing the previous page's date adds no duplicate header, and it is reset to null
     * whenever page 0 is reloaded.
     */
    private String oldTime;
    private ViewReplacer viewReplacer;
    private TextView tvRight;

    private final ArrayList<ContentGroupInfo> contentGroupInfos = new ArrayList<>();
    /**
     * Raw files from every loaded page. Page 0 clears it and later pages append to it, while the
     * adapter receives only the grouped rows.
     */
    private final ArrayList<TimeLineFileInfo.FileInfo> contents = new ArrayList<>();

    private RecyclerView recyclerView;

    private FileOneImageAdapter fileListAdapter;
    private SmartRefreshLayout srlFileList;

    private final String strType = "image";

    /**
     * Zero-based page index sent to the server. It is rolled back when a load-more request fails
     * or returns an empty page, so the next pull asks for the same page again.
     */
    private int refreshCurrentPage = 0;
    private final int page_size = 100;

    @Override
    public void onClick(View v) {
        // With no selection, or no adapter yet, the click does nothing and the screen stays open.
        if (v.getId() == R.id.tv_right) {
            if (fileListAdapter != null) {
                ArrayList<TimeLineFileInfo.FileInfo> selectContentInfos = fileListAdapter.getSelectContentInfos();
                if (selectContentInfos != null && selectContentInfos.size() > 0) {
                    Intent intent = getIntent();
                    // The result goes back on the same intent that started this activity, under
                    // the key "contentInfos".
                    intent.putParcelableArrayListExtra("contentInfos", selectContentInfos);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        setImageStyle(true);

        return R.layout.activity_select_time_line_cover;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        setBarTitle(getString(R.string.FAMILY0822));

        timeLine = (TimelineInfo.TimeLine) getIntent().getParcelableExtra("timeLine");
        tvRight = findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.FAMILY0643));
        tvRight.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        srlFileList = findViewById(R.id.srl_file_list);

        srlFileList.autoLoadMore(0);
        srlFileList.setEnableLoadMore(true);
        // With auto load-more off, the next page is requested only when the user pulls up the
        // footer, not when the list merely reaches the bottom.
        srlFileList.setEnableAutoLoadMore(false);
        srlFileList.setEnableLoadMoreWhenContentNotFull(false);

        viewReplacer = new ViewReplacer(srlFileList);
        // The progress layout covers the list until the first response either restores it or swaps
        // in the error layout.
        viewReplacer.replace(R.layout.layout_progress);

        srlFileList.setOnRefreshListener(refreshLayout -> {
            refreshCurrentPage = 0;
            getData(true);
        });

        srlFileList.setOnLoadMoreListener(refreshLayout -> {
            // The footer is closed right away instead of after the response arrives.
            srlFileList.finishLoadMore();

            refreshCurrentPage++;

            getData(false);
        });

        fileListAdapter = new FileOneImageAdapter(contentGroupInfos);

        fileListAdapter.setHasStableIds(true);
        fileListAdapter.bindToRecyclerView(recyclerView);
        fileListAdapter.setEmptyView(R.layout.layout_empty, recyclerView);

        getData(true);
    }

    /**
     * status is true for a first load or refresh, when the adapter's rows are replaced, and false
     * for load-more, when the rows are appended.
     */
    private void getData(boolean status) {
        String url;
        // Constants.TimeType set to "private" selects the private file list endpoint; any other
        // value, including null, selects the public one.
        if (Constants.TimeType != null && Constants.TimeType.equals("private")) {
            url = UrlUtil.getUrl("getPrivateTimeLineFileList");
        } else {
            url = UrlUtil.getUrl("getPublicTimeLineFileList");
        }
        // A TreeMap makes the parameters iterate in sorted key order.
        Map<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.token);
        params.put("timeline_id", timeLine.getId() + "");
        params.put("page", refreshCurrentPage + "");
        params.put("page_size", page_size + "");

        OkHttpUtils.getInstance().getC(this, url, params, new Callback() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                // A non-zero code skips parsing but still reaches finishRefresh and restore below.
                if (result != null && result.getInt("code") == 0) {
                    try {
                        String tl_files = result.getString("tl_files");
                        if (!TextUtils.isEmpty(tl_files)) {
                            Gson gson = new Gson();
                            ArrayList<TimeLineFileInfo.FileInfo> newContents = gson.fromJson(tl_files, new TypeToken<List<TimeLineFileInfo.FileInfo>>() {
                            }.getType());
                            if (newContents != null) {
                                // Page 0 starts a fresh list, so oldTime is cleared first and the
                                // first file of the page always gets its own header.
                                if (refreshCurrentPage == 0) {
                                    contents.clear();
                                    oldTime = null;
                                }
                                ArrayList<ContentGroupInfo> contentGroups = getContentGroups(newContents);
                                contents.addAll(newContents);

                                // setNewData replaces every row. A refresh that returns an empty
                                // list therefore leaves the adapter with no rows and its empty
                                // view.
                                if (status) {
                                    fileListAdapter.setNewData(contentGroups);
                                    fileListAdapter.setOnClickItemListener(new FileOneImageAdapter.OnClickItemListener() {
                                        @Override
                                        public void selectNum(int num) {

                                        }

                                        @Override
                                        public void clickItem(TimeLineFileInfo.FileInfo contentInfo, int position, ImageView view) {
                                            if (!strType.isEmpty()) {

                                            }
                                        }
                                    });
                                } else {
                                    // An empty load-more page means there is nothing further, so
                                    // the counter is stepped back and the footer is left as it is.
                                    if (newContents == null || newContents.size() == 0) {
                                        refreshCurrentPage--;
                                        return;
                                    }

                                    if (fileListAdapter != null) {
                                        fileListAdapter.addData(contentGroups);
                                        fileListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure shows the error layout and returns early, so the restore
                        // below is skipped.
                        srlFileList.finishRefresh();
                        viewReplacer.replace(R.layout.layout_error);
                        e.printStackTrace();
                        return;
                    }
                }

                srlFileList.finishRefresh();

                viewReplacer.restore();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                srlFileList.finishRefresh();
                // A failed first load or refresh shows the error layout. A failed load-more keeps
                // the rows already shown and only undoes the page increment.
                if (status) {
                    viewReplacer.replace(R.layout.layout_error);
                } else {
                    refreshCurrentPage--;
                }
            }
        });
    }

    /**
     * @param newContents 新列表
     */
    private ArrayList<ContentGroupInfo> getContentGroups(ArrayList<TimeLineFileInfo.FileInfo> newContents) {
        // Builds the list in file order and adds a header row before a file whenever its formatted
        // taken-time differs from oldTime. For dates formatting to A, A, B the rows are header A,
        // file, file, header B, file. A file whose time formats to an empty string always takes
        // the else branch below, so each such file gets its own header.
        ArrayList<ContentGroupInfo> contentGroupInfoArrayList = new ArrayList<>();

        for (TimeLineFileInfo.FileInfo newContent : newContents) {
            String stringTime = TimeUtil.getStringTime(newContent.getPhoto_taken_time());

            if (!TextUtils.isEmpty(stringTime)) {
                if (stringTime.equals(oldTime)) {

                    // Same date as the previous file, possibly one from the previous page, so only
                    // the file row is added.
                    contentGroupInfoArrayList.add(new ContentGroupInfo(newContent));
                } else {
                    oldTime = TimeUtil.getStringTime(newContent.getPhoto_taken_time());

                    contentGroupInfoArrayList.add(new ContentGroupInfo(true, oldTime));
                    contentGroupInfoArrayList.add(new ContentGroupInfo(newContent));
                }
            } else {
                oldTime = TimeUtil.getStringTime(newContent.getPhoto_taken_time());

                contentGroupInfoArrayList.add(new ContentGroupInfo(true, oldTime));
                contentGroupInfoArrayList.add(new ContentGroupInfo(newContent));
            }
        }
        return contentGroupInfoArrayList;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_right).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 连接状态为0时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // The subscriber runs on the main thread, so finish is called there.
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }
}
