/*
 * Full-screen pager over a timeline's images, taken from the "timeLineImageInfo" extra and opened
 * at "currentPosition" with an "x/n" index label. The adapter reports taps through
 * TimeLineVoidCallback: callback closes the screen, and deleteImage sends a remove request for one
 * file. On success it removes the file from the adapter, refreshes the label and posts
 * DeleteTimeLineImageStatus with the removed position and startPosition. currentPosition is shared
 * between the page listener, which updates it, and the label text.
 */
package com.cyretix.anybox.ui.main.timeline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.timeline.adapter.LineTimeImagePlayAdapter;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineImageInfo;
import com.cyretix.anybox.ui.main.timeline.event.DeleteTimeLineImageStatus;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineVoidCallback;
import com.cyretix.anybox.ui.main.timeline.util.Constants;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.HackyViewPager;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePlayActivity extends BaseNoMvpActivity implements View.OnClickListener {
    private HackyViewPager hackyViewPager;
    private LineTimeImagePlayAdapter adapter;
    private TextView tvIndex;
    private TimeLineImageInfo timeLineImageInfo;
    private int currentPosition;
    /**
     * Caller's extra, defaulting to 0. It is not used for paging here and is only passed back in
     * DeleteTimeLineImageStatus.
     */
    private int startPosition;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_pager_image;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        timeLineImageInfo = getIntent().getParcelableExtra("timeLineImageInfo");
        currentPosition = getIntent().getIntExtra("currentPosition",0);
        startPosition = getIntent().getIntExtra("startPosition",0);

        hackyViewPager = findViewById(R.id.view_pager);
        tvIndex = findViewById(R.id.tv_index);
        // initData needs timeLineImageInfo and both views, so it has to run after they are loaded.
        initData();
    }

    private void initData() {
        adapter = new LineTimeImagePlayAdapter(timeLineImageInfo.getImages(), this, new TimeLineVoidCallback() {
            @Override
            public void callback() {
                finish();
            }

            @Override
            public void deleteImage(TimeLineFileInfo.FileInfo contentInfo,int position) {
                // A null file is ignored and no request is sent.
                if (contentInfo != null){

                    // The private action is used only when Constants.TimeType equals "private";
                    // otherwise the public one is used.
                    String url = UrlUtil.getUrl(Constants.TimeType!=null && Constants.TimeType.equals("private")?"deleteFileFromPrivateTimeLine":"deleteFileFromPublicTimeLine");
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("access_token", AccountManager.token);
                    map.put("timeline_id", "" + timeLineImageInfo.getTimeline_id());
                    map.put("tl_file_id", contentInfo.getTl_file_id() + "");
                    // Inside this anonymous class, this refers to the TimeLineVoidCallback
                    // instance rather than the activity.
                    OkHttpUtils.getInstance().getC(this, url, map, new Callback() {
                        @Override
                        public void onSuccess(JSONObject response) throws JSONException {
                            if (response == null){
                                return;
                            }
                            // Non-zero codes are ignored without a toast.
                            int code = response.getInt("code");
                            if (code == 0) {
                                // The label keeps the old currentPosition with the new count; for
                                // example, deleting on page 3 of 5 shows 3/4 until the pager
                                // reports a page change. When the last image is removed the count
                                // is 0 and the screen finishes, but the event is still posted
                                // afterwards.
                                if (adapter != null){
                                    adapter.removeFileInfo(position);
                                    int count = adapter.getCount();
                                    tvIndex.setText((currentPosition +1)+"/"+count);
                                    if (count == 0){
                                        finish();
                                    }
                                    EventBus.getDefault().post(new DeleteTimeLineImageStatus(position,startPosition));
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            ToastUtils.toast(R.string.error_internet);
                        }
                    });
                }
            }
        });
        hackyViewPager.setAdapter(adapter);
        // false jumps without animation. The page listener is added only afterwards, so the label
        // is set by hand for the first page.
        hackyViewPager.setCurrentItem(currentPosition, false);
        int count = adapter.getCount();
        // For example, currentPosition 0 with 5 images shows 1/5.
        tvIndex.setText((currentPosition +1)+"/"+count);
        hackyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // count is read again on each page change because deletions shrink the adapter.
                int count = adapter.getCount();
                super.onPageSelected(position);
                currentPosition = position;
                tvIndex.setText((currentPosition +1)+"/"+count);
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Delivered on the main thread; a status of 0 closes the viewer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the default EventBus after the base teardown.
        EventBus.getDefault().unregister(this);
    }

}
