/*
 * Shows one timeline's photos grouped by the day they were taken, each day with an editable mood
 * text. Loading is a chain: the mood list is fetched first, its result comes back through a
 * TimeLineSMood event whose handler stores the moods and calls initData(true), and only then is a
 * page of files requested. Each file page is bucketed by day on a background thread, sorted latest
 * day first, matched with the stored moods, and either replaces the adapter or is appended to it.
 * Tapping a day opens a dialog whose text is sent as an add or update of that day's mood and
 * patched into the row. EventBus events from other screens reload the list, remove one image,
 * update header texts or close the screen.
 */
package com.cyretix.anybox.ui.main.timeline.activity;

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
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.dialog.EditPlanetDialog;
import com.cyretix.anybox.ui.main.timeline.adapter.TimeLineAdapter;
import com.cyretix.anybox.ui.main.timeline.bean.MoodInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineImageInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimelineInfo;
import com.cyretix.anybox.ui.main.timeline.event.DeleteTimeLineImageStatus;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineInfo;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineSMood;
import com.cyretix.anybox.ui.main.timeline.event.TimeLineStatus;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineCallback;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.ui.main.upload.view.EmptyView;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.ViewReplacer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.AsyncKt;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineDetailsActivity extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * Set only by the TimeLineSMood handler and read by getTimeLineImages on a background thread;
     * while null, groups are built without moods.
     */
    private List<MoodInfo> moodInfos;
    /**
     * Parcelable extra "timeLine" from the starting intent; its id scopes every request, and it is
     * passed on unchanged to the add and edit screens.
     */
    private TimelineInfo.TimeLine timeLine;
    private TextView tvTimeLineDescribe,tvTimeLineCreateTime;
    private RecyclerView rvTimeLine;
    /**
     * Zero-based page index sent with file requests: reset to 0 on pull-to-refresh and status-0
     * events, raised before each load-more request, and stepped back when a load-more page is
     * empty or fails.
     */
    private int refreshCurrentPage = 0;
    private EmptyView mEmptyView;
    private TimeLineAdapter adapter;
    private ImageView ivRightImage ;
    private SmartRefreshLayout srlDataList;
    private ViewReplacer viewReplacer;
    /**
     * Each file request asks for up to 200 files; moods are fetched once as page 0 of up to 300,
     * so moods beyond that count are never matched to a day.
     */
    private final int page_size = 200,page_mood_size = 300;

    @Override
    protected int getLayoutId() {
        setImageStyle(true);
        return R.layout.activity_time_line_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvTimeLine = findViewById(R.id.rv_time_line);
        tvTimeLineDescribe = findViewById(R.id.tv_time_line_describe);
        tvTimeLineCreateTime = findViewById(R.id.tv_time_line_create_time);
        mEmptyView = findViewById(R.id.emptyView);
        ivRightImage = findViewById(R.id.iv_right_image);
        srlDataList = findViewById(R.id.srl_data_list);
        // A span of 1 puts one day group per row, giving a plain vertical list.
        rvTimeLine.setLayoutManager(new GridLayoutManager(this, 1));
        // The starter must supply this extra; the lines below dereference it without a null check.
        timeLine = getIntent().getParcelableExtra("timeLine");
       // In public mode the edit button appears only for a nonzero line_role; in any other mode it
       // is always shown.
       if (Constants.TimeType.equals("public")){
            if (timeLine.getLine_role() != 0){
                ivRightImage.setVisibility(View.VISIBLE);
            }
        }else {
           ivRightImage.setVisibility(View.VISIBLE);
       }
        tvTimeLineDescribe.setText(timeLine.getTimeline_desc());
        setBarTitle(getString(R.string.FAMILY0783));
        finishActivity();
        // Starts the load chain; the first file page is requested from this call's callbacks or
        // from the event it posts.
        getTimeLineMood();
        srlDataList.autoLoadMore(0);
        // Load-more runs only on an explicit pull at the bottom, never automatically and not while
        // the content is shorter than the screen.
        srlDataList.setEnableLoadMore(true);
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        // The progress layout covers the list until initData's callback calls restore().
        viewReplacer = new ViewReplacer(srlDataList);
        viewReplacer.replace(R.layout.layout_progress);
        // Refresh goes back through the mood request, so moods are refetched before the list is
        // rebuilt from page 0.
        srlDataList.setOnRefreshListener(refreshLayout -> {
            refreshCurrentPage = 0;
            getTimeLineMood();
        });
        // The spinner is closed at once; the counter is raised first so initData requests the next
        // page, and initData rolls it back if that page is empty or fails.
        srlDataList.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore();
            refreshCurrentPage++;
            initData(false);
        });
    }

    /**
     * rebuild true builds a new adapter from this page (first load, refresh, reload event); false
     * appends the page to the existing adapter for load-more.
     */
    private void initData(boolean rebuild) {
        // Only the exact value "private" selects the private endpoint; null or any other value
        // uses the public one.
        String apiName = Constants.TimeType != null && Constants.TimeType.equals("private") ? "getPrivateTimeLineFileList": "getPublicTimeLineFileList";
        String url = UrlUtil.getUrl(apiName);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.token);
        params.put("timeline_id", "" + timeLine.getId());
        params.put("page", refreshCurrentPage + "");
        params.put("page_size", page_size+"");
        OkHttpUtils.getInstance().getC(this, url, params, new Callback() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                if (json != null) {
                    int code = json.getInt("code");
                    if (code == 0) {
                        try {
                            // getString and getLong throw when a key is missing; the catch below
                            // then restores the views.
                            String tlFiles = json.getString("tl_files");
                            long tlStartTime = json.getLong("tl_start_time");
                            String createTime = DateUtils.getDateByLong(tlStartTime);
                            // The start date label is refreshed from tl_start_time on every page,
                            // not only the first.
                            tvTimeLineCreateTime.setText(createTime+getString(R.string.FAMILY0812));
                            if (!TextUtils.isEmpty(tlFiles)) {
                                Gson gson = new Gson();
                                // The raw file list is turned into day groups later, in
                                // getTimeLineImages.
                                ArrayList<TimeLineFileInfo.FileInfo> list = gson.fromJson(tlFiles, new TypeToken<List<TimeLineFileInfo.FileInfo>>() {
                                }.getType());
                                if (list != null) {
                                    // Rebuild replaces the adapter, discarding any pages appended
                                    // earlier; the empty view reflects only this page's size.
                                    if (rebuild){
                                        if (list.size() > 0) {
                                            mEmptyView.hide();
                                        } else {
                                            mEmptyView.showEmpty(R.string.FAMILY0656);
                                        }
                                        // Grouping, sorting and mood matching run off the main
                                        // thread; only adapter creation and setAdapter happen back
                                        // on the UI thread.
                                        AsyncKt.doAsync(this, null, e -> {
                                            ArrayList<TimeLineImageInfo> infos = getTimeLineImages(list);
                                            AsyncKt.uiThread(e, ui -> {
                                                if (infos != null) {
                                                    adapter = new TimeLineAdapter(TimeLineDetailsActivity.this, infos, 1000, new TimeLineCallback() {
                                                        @Override
                                                        public void UserPlanetCallback(Object bean, int position) {
                                                            TimeLineImageInfo timeLineImageInfo = (TimeLineImageInfo) bean;
                                                            if (timeLineImageInfo != null) {
                                                                // The group name is a day string; DateUtils turns it
                                                                // back into a time value that is sent as
                                                                // photo_taken_time for that day's mood.
                                                                long longTime = DateUtils.getLongTime(timeLineImageInfo.getName());
                                                                editMood(false, R.string.FAMILY0824,longTime, position, timeLineImageInfo);
                                                            }
                                                        }
                                                    });
                                                    rvTimeLine.setAdapter(adapter);
                                                }
                                                return Unit.INSTANCE;
                                            });
                                            return Unit.INSTANCE;
                                        });
                                    }else {
                                        // An empty load-more page steps the counter back so the
                                        // next pull asks for the same page, and returns before the
                                        // view cleanup below.
                                        if (list == null || list.size() == 0) {
                                            if (refreshCurrentPage>0)
                                                refreshCurrentPage = refreshCurrentPage - 1;
                                            return;
                                        }
                                        // Appending needs an adapter from an earlier rebuild;
                                        // without one the page is not shown.
                                        if (adapter != null) {
                                            AsyncKt.doAsync(this, null, e -> {
                                                ArrayList<TimeLineImageInfo> infos = getTimeLineImages(list);
                                                AsyncKt.uiThread(e, ui -> {
                                                    if (infos != null) {
                                                        if (infos.size()>0)
                                                        adapter.addData(infos);
                                                    }
                                                    return Unit.INSTANCE;
                                                });
                                                return Unit.INSTANCE;
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            viewReplacer.restore();
                            srlDataList.finishRefresh();
                            e.printStackTrace();
                        }
                    } else {
                        // A nonzero code is shown as the message ErrorMsg maps it to; the views
                        // are still restored below.
                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    }
                }
                viewReplacer.restore();
                srlDataList.finishRefresh();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed load-more steps the counter back, so the next one asks for the same page.
                if (!rebuild && refreshCurrentPage > 0)
                    refreshCurrentPage = refreshCurrentPage - 1;
                viewReplacer.restore();
                srlDataList.finishRefresh();
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * The dialog is prefilled with the day's current mood and, outside describe mode, limits input
     * to 200 characters. The positive button only closes it; the negative button passes the typed
     * text on to addTimeLineMood with the same position and row.
     */
    private void editMood(boolean isDescribe,int resId,long time, final int position,final TimeLineImageInfo timeLineImageInfo) {
        EditPlanetDialog.Builder builder = new EditPlanetDialog.Builder(this);
        builder.setTitle(getString(R.string.FAMILY0823));
        builder.setStatus(isDescribe);
        if (!isDescribe)
        builder.setDescribeMaxLength(200);
        builder.setName(timeLineImageInfo.getMood());
        builder.setHint(resId);
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.FAMILY0466), (dialog, which, typedMood) -> {
            dialog.dismiss();
            addTimeLineMood(time,typedMood, position,timeLineImageInfo);
        });
        builder.create().show();
    }

    /**
     * Fetches the moods in one request of page 0. A parsed list is posted as TimeLineSMood, whose
     * handler starts the file load. A null parse result, a nonzero code or a network error call
     * initData(true) directly. An empty tl_moods string leads to no file request from this
     * callback.
     */
    private void getTimeLineMood(){
        String apiName = Constants.TimeType != null && Constants.TimeType.equals("private") ? "getPrivateTimeLineMoodList": "getPublicTimeLineMoodList";
        String url = UrlUtil.getUrl(apiName);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", AccountManager.token);
        params.put("timeline_id", "" + timeLine.getId());
        params.put("page", "0");
        params.put("page_size", ""+page_mood_size);
        OkHttpUtils.getInstance().getC(this, url, params, new Callback() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                if (json != null) {
                    int code = json.getInt("code");
                    if (code == 0) {
                        try {
                            String tlMoods = json.getString("tl_moods");
                            if (!TextUtils.isEmpty(tlMoods)) {
                                Gson gson = new Gson();
                                ArrayList<MoodInfo> list = gson.fromJson(tlMoods, new TypeToken<List<MoodInfo>>() {
                                }.getType());
                                if (list != null) {
                                    // Files are not requested here directly; the TimeLineSMood
                                    // handler stores the moods and then calls initData(true), so
                                    // moods are in place before the file groups are built and
                                    // matched.
                                    EventBus.getDefault().post(new TimeLineSMood(list));
                                }else {
                                    initData(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        initData(true);
                    }
                }
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.toast(R.string.error_internet);
                initData(true);
            }
        });
    }

    /**
     * Picks update when the row already has mood text, sending its mood_id, and add otherwise,
     * with private or public endpoints by TimeType. When TimeType is null no endpoint is chosen
     * and nothing is sent. The mood goes in a JSON body {"mood": text}, and the other values go as
     * parameters.
     */
    private void addTimeLineMood(long photo_taken_time,String mood,final int position,final TimeLineImageInfo timeLineImageInfo) {
        String apiName = "";
        TreeMap<String,String> params = new TreeMap<>();
        if (Constants.TimeType != null){
            if (Constants.TimeType.equals("private")){
                if (!TextUtils.isEmpty(timeLineImageInfo.getMood())){
                    apiName = "updatePrivateTimeLineMood";
                    params.put("mood_id",timeLineImageInfo.getMoodId()+"");
                }else {
                    apiName = "addPrivateTimeLineMood";
                }
            }else {
                if (!TextUtils.isEmpty(timeLineImageInfo.getMood())){
                    apiName = "updatePublicTimeLineMood";
                    params.put("mood_id",timeLineImageInfo.getMoodId()+"");
                }else {
                    apiName = "addPublicTimeLineMood";
                }
            }
        }
        // Reached with an empty name only when TimeType is null.
        if (TextUtils.isEmpty(apiName))return;
        String url = UrlUtil.getUrl(apiName);
        params.put("access_token", AccountManager.token);
        params.put("timeline_id", "" + timeLine.getId());
        // The day is identified to the server by this time value, not by a file or group id.
        params.put("photo_taken_time", ""+photo_taken_time);
        JSONObject json = new JSONObject();
        try {
            json.put("mood",mood);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().newPostC1(this, url, params,json.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject json) {
               if (json != null){
                   try {
                       int code = json.getInt("code");
                       if (code == 0){
                           if (adapter != null){
                               // The row is found by the position captured when the dialog opened;
                               // an out-of-range index throws inside this try and is only logged.
                               ArrayList<TimeLineImageInfo> infos = adapter.getTimeLineImageInfos();
                               if (infos != null && infos.size()>0){
                                   TimeLineImageInfo info =  infos.get(position);
                                   info.setMood(mood);
                                   // Storing the new time_mood_id lets a later edit of the same
                                   // day take the update path with the right mood_id.
                                   if (json.has("time_mood_id")){
                                       int time_mood_id = json.getInt("time_mood_id");
                                       info.setMoodId(time_mood_id);
                                   }
                                   adapter.notifyItemChanged(position);
                                   ToastUtils.toast(getString(R.string.FAMILY0827));

                               }
                           }
                       }else {
                           ToastUtils.toast(getString(R.string.FAMILY0828));
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.toast(errorMsg);
            }
        });
    }

    /**
     * Sorts groups latest day first by parsing each name as yyyy-MM-dd; a name that fails to parse
     * compares equal to anything, so it keeps no defined place. The formatter belongs to this
     * comparator instance and is used only within this one sort call.
     */
    private static void listSort(List<TimeLineImageInfo> list) {
        try {
            Collections.sort(list, new Comparator<TimeLineImageInfo>() {
                final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                @Override
                public int compare(TimeLineImageInfo o1, TimeLineImageInfo o2) {
                    try {
                        Date date1 = sf.parse(o1.getName());
                        Date date2 = sf.parse(o2.getName());
                        if (date1.getTime() > date2.getTime()) {
                            return -1;
                        } else if (date1.getTime() < date2.getTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies mood text and id onto each group whose name equals the day string of a mood's
     * photo_taken_time. Every group is checked against every mood, so 10 groups and 300 moods mean
     * 3000 date conversions. When several moods fall on one day, the last matching one in the list
     * wins.
     */
    private static void setMood(List<TimeLineImageInfo> timeLineImageInfos,List<MoodInfo> moodInfos){
        if (timeLineImageInfos==null || moodInfos==null)return;
        if (timeLineImageInfos.size()>0 && moodInfos.size()>0){
            for (TimeLineImageInfo timeLineImageInfo : timeLineImageInfos){
                for (MoodInfo moodInfo : moodInfos){
                    String dateByLong = DateUtils.getDateByLong(moodInfo.getPhoto_taken_time());
                    if (!TextUtils.isEmpty(timeLineImageInfo.getName()) && !TextUtils.isEmpty(dateByLong)){
                        if (timeLineImageInfo.getName().equals(dateByLong)){
                            timeLineImageInfo.setMood(moodInfo.getTime_line_mood());
                            timeLineImageInfo.setMoodId(moodInfo.getTime_mood_id());
                        }
                    }

                }
            }
        }
    }


    /**
     * Runs on the background thread started in initData. Files are bucketed by the day string of
     * photo_taken_time; a HashMap keeps no order, so listSort imposes the order afterwards. An
     * empty input yields an empty list, never null, so a rebuild with no files still installs an
     * empty adapter.
     */
    private ArrayList<TimeLineImageInfo> getTimeLineImages(ArrayList<TimeLineFileInfo.FileInfo> timeLines) {
        Map<String, List<TimeLineFileInfo.FileInfo>> maps = new HashMap<>();
        ArrayList<TimeLineImageInfo> infos = new ArrayList<>();
        for (TimeLineFileInfo.FileInfo fileInfo : timeLines) {
            // Files from the same calendar day share one key and end up in one row.
            String time = DateUtils.getDateByLong(fileInfo.getPhoto_taken_time());
            if (maps.containsKey(time)) {
                List<TimeLineFileInfo.FileInfo> fileInfos = maps.get(time);
                fileInfos.add(fileInfo);
            } else {
                List<TimeLineFileInfo.FileInfo> fileInfos = new ArrayList<>();
                fileInfos.add(fileInfo);
                maps.put(time, fileInfos);
            }
        }
        if (maps.size() > 0) {
            Set<String> keySet = maps.keySet();
            for (String key : keySet) {
                TimeLineImageInfo timeLineImageInfo = new TimeLineImageInfo();
                timeLineImageInfo.setName(key);
                // Every group carries the id of the timeline shown here.
                timeLineImageInfo.setTimeline_id(timeLine.getId());
                timeLineImageInfo.setImages(maps.get(key));
                infos.add(timeLineImageInfo);
            }
        }
        listSort(infos);
        // Moods are attached after sorting; with no stored moods the groups keep whatever mood
        // fields they were created with.
        if (moodInfos != null && moodInfos.size()>0)  setMood(infos,moodInfos);
        return infos;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_add_time_line).setOnClickListener(this);
        findViewById(R.id.iv_right_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 添加图片
        if (id == R.id.iv_add_time_line) {
                Intent intentAdd = new Intent(this, AddTimeLineActivity.class);
                intentAdd.putExtra("timeLine",timeLine);
                startActivity(intentAdd);
        // 编辑
        } else if (id == R.id.iv_right_image) {
                 Intent intentEdit = new Intent(this, EditTimeLineActivity.class);
                 intentEdit.putExtra("timeLine",timeLine);
                 startActivity(intentEdit);
        }
    }

    /**
     * startPosition indexes the day group and position the image within it. Removing the last
     * image of a day drops the whole group and redraws the list; otherwise only that row is
     * redrawn. Out-of-range indexes are ignored. Status 3 is then posted, which this class's own
     * TimeLineStatus handler does not act on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteTimeLineImageStatus deleteTimeLineImageStatus) {
        int startPosition = deleteTimeLineImageStatus.getStartPosition();
        int position = deleteTimeLineImageStatus.getPosition();
        ArrayList<TimeLineImageInfo> infos = adapter.getTimeLineImageInfos();
        if (infos != null && infos.size() > startPosition) {
            List<TimeLineFileInfo.FileInfo> images = infos.get(startPosition).getImages();
            if (images != null && images.size() > position) {
                images.remove(position);
                if (images.size() == 0) {
                    infos.remove(startPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemChanged(startPosition);
                }
                EventBus.getDefault().post(new TimeLineStatus(3));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeLineSMood timeLineSMoods) {
        moodInfos = timeLineSMoods.getMoods();
        initData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeLineStatus timeLineStatus) {
        // Status 0 rebuilds the list from page 0; status 2 forwards status 3 and
        // closes this screen; status 4 only updates the start date text.
        if (timeLineStatus.getStatus() == 0) {
            // Resetting the page keeps later load-more requests in step with the rebuilt list.
            refreshCurrentPage = 0;
            initData(true);
        }else if (timeLineStatus.getStatus() == 2){
            // The forwarded status 3 matches none of this handler's branches, so posting it does
            // not loop back here.
            EventBus.getDefault().post(new TimeLineStatus(3));
            finish();
        }else if (timeLineStatus.getStatus() == 4){
            long start_time = timeLineStatus.getStart_time();
            // Updates only the label; the list is not reloaded.
            tvTimeLineCreateTime.setText(DateUtils.getDateByLong(start_time)+getString(R.string.FAMILY0812));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeLineInfo timeLineInfo) {
        if (timeLineInfo != null) {
            tvTimeLineDescribe.setText(timeLineInfo.getDescribe());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // A connection status of 0 closes the screen; other values are ignored.
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
