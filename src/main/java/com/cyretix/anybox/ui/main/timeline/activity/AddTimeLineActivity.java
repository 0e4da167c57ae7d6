/*
 * Lists up to 100 images from the root of the private space, or of the public one when
 * Constants.TimeType isn't "private", with a header row before each new day label. Tapping the
 * right-hand title button sends the ticked items' ids, comma-joined, to the matching
 * add-to-timeline endpoint. On code 0 it posts TimeLineStatus(0) on EventBus and closes; any other
 * reply shows a failure toast. isPrivate is read again at each step, so the listing and the upload
 * pick their space separately.
 */
package com.cyretix.anybox.ui.main.timeline.activity;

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
import com.cyretix.anybox.bean.ContentGroupInfo;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.timeline.adapter.FileListImageAdapter;
import com.cyretix.anybox.ui.main.timeline.bean.TimelineInfo;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineStatus;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Adds photos to a timeline (extra "timeLine"): a grid of the images of the private space (or,
 * for a public timeline, the shared space); the ticked ones are sent to the timeline, then
 * TimeLineStatus 0 reloads its photos.
 */
public class AddTimeLineActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private TimelineInfo.TimeLine timeLine;
    private FileListImageAdapter fileListAdapter;
    /**
     * Holds the day label of the last header made; as a field it carries over between calls of
     * getContentGroups.
     */
    private String oldTime = "";

    @Override
    protected int getLayoutId() {
        setImageStyle(true);
        return R.layout.activity_select_time_line_cover;
    }

    private boolean isPrivate() {
        // The null check comes first, so an unset TimeType counts as the public space.
        return Constants.TimeType != null && Constants.TimeType.equals("private");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        setBarTitle(getString(R.string.FAMILY0821));
        timeLine = getIntent().getParcelableExtra("timeLine");
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.FAMILY0643));
        tvRight.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        fileListAdapter = new FileListImageAdapter(new ArrayList<>());
        fileListAdapter.setMaxNumber1(100);
        // Both callbacks are empty, because the selection is read from the adapter only when the
        // button is tapped.
        fileListAdapter.setOnClickItemListener(new FileListImageAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ContentInfo contentInfo, int position, ImageView view) {
            }

            @Override
            public void selectNum(int num) {
            }
        });
        fileListAdapter.bindToRecyclerView(recyclerView);
        fileListAdapter.setEmptyView(R.layout.layout_empty, recyclerView);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) findViewById(R.id.srl_file_list)).setEnableLoadMore(false);
        loadImages();
    }

    private void loadImages() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.token);
        params.put("path", StringUtil.getEncodeStr("/"));
        params.put("list", "file");
        params.put("type", "image");
        params.put("reverse", "true");
        params.put("query", "");
        // With offset 0 and limit 100, only the first 100 matches are ever listed.
        params.put("offset", "0");
        params.put("limit", "100");
        params.put("sort_by", "time");
        params.put("asc", "false");
        // The endpoint follows isPrivate, as does the kind of id that onClick later sends.
        String url = UrlUtil.getUrl(isPrivate() ? "searchFileOrFolder" : "searchPublicFileOrFolder");
        OkHttpUtils.getInstance().get(this, url, params, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null body leaves the grid as it is and shows no toast.
                if (response == null) {
                    return;
                }
                FileListInfo info = new Gson().fromJson(response.toString(), FileListInfo.class);
                if (info != null && info.getContents() != null) {
                    // setNewData replaces the grid's whole list.
                    fileListAdapter.setNewData(getContentGroups(info.getContents()));
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * Turns the server's ordered list into header and item rows, inserting a header whenever the
     * day label differs from the previous one. Labels A, A, B give header A, item, item, header B,
     * item. Items of the same day that aren't adjacent get a second header.
     */
    private ArrayList<ContentGroupInfo> getContentGroups(List<ContentInfo> contents) {
        ArrayList<ContentGroupInfo> groups = new ArrayList<>();
        for (ContentInfo content : contents) {
            String time = TimeUtil.getStringTime(content.getUpdate_time());
            if (!time.equals(oldTime)) {
                oldTime = time;
                groups.add(new ContentGroupInfo(true, time));
            }
            groups.add(new ContentGroupInfo(content));
        }
        return groups;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            ArrayList<ContentInfo> selected = fileListAdapter.getSelectContentInfos();
            // With nothing ticked, no request is sent and nothing is shown.
            if (selected == null || selected.isEmpty()) {
                return;
            }
            StringBuilder ids = new StringBuilder();
            for (ContentInfo c : selected) {
                // A comma goes only between ids, giving strings such as 12,15,20.
                if (ids.length() > 0) ids.append(',');
                // Private files are named by file id, shared ones by share id.
                ids.append(isPrivate() ? c.getFile_id() : c.getShare_id());
            }
            TreeMap<String, String> map = new TreeMap<>();
            map.put("access_token", AccountManager.token);
            map.put("timeline_id", timeLine.getId() + "");
            map.put(isPrivate() ? "file_ids" : "share_ids", ids.toString());
            String url = UrlUtil.getUrl(isPrivate() ? "addFileToPrivateTimeLine" : "addFileToPublicTimeLine");
            OkHttpUtils.getInstance().getC(this, url, map, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws org.json.JSONException {
                    // Only code 0 counts as success; a body without a code key makes getInt throw
                    // JSONException, which onSuccess declares.
                    if (response != null && response.getInt("code") == 0) {
                        // Posted before finish so that the timeline screen reloads its photos
                        // (status 0).
                        EventBus.getDefault().post(new TimeLineStatus(0));
                        finish();
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0798));
                    }
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // Only the right-hand button is wired; onClick checks its id.
        findViewById(R.id.tv_right).setOnClickListener(this);
    }
}
