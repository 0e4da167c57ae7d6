/*
 * Shows a post's images in a swipeable pager, starting at the position passed in the intent, with
 * a 1-based "current/total" label. The pager adapter reports back through a callback: one call
 * sends a download-transfer request for an image's short link, and another closes the screen. The
 * activity registers with EventBus when its view is set up and unregisters in onDestroy. While it
 * is registered, a ConnectStatus event with status 0 closes the screen.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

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
import com.cyretix.anybox.ui.main.planet.activity.post.adapter.PostContentImagePlayAdapter;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.PublicListenerCallback;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.HackyViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePlayActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private HackyViewPager hackyViewPager;
    private List<PlanetPostContentInfo.LinkInfo> linkInfos;
    private int currentPosition;
    private TextView tvIndex;
    private PostContentImagePlayAdapter adapter;
    /**
     * Integer read from the "transmit" extra, 0 when the extra is missing, and passed to the pager
     * adapter unchanged.
     */
    private int transmit;

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_view_pager_image;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The check keeps a second register call from being made for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        linkInfos = getIntent().getParcelableArrayListExtra("linkInfos");
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        transmit = getIntent().getIntExtra("transmit", 0);

        hackyViewPager = findViewById(R.id.view_pager);
        tvIndex = findViewById(R.id.tv_index);
        InitData();
    }

    private void InitData() {
        adapter = new PostContentImagePlayAdapter(linkInfos, ImagePlayActivity.this,
                transmit, new PublicListenerCallback() {
            @Override
            public void UserPlanetCallback(Object data) {
                // Asks the server to download the tapped image by its short link, sending the
                // account token and cookie. Only code 0 shows a success toast, and other codes are
                // ignored.
                try {
                    PlanetPostContentInfo.LinkInfo linkInfo = (PlanetPostContentInfo.LinkInfo) data;
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(linkInfo.getShort_link());
                    jsonObject.put("short_links", jsonArray);
                    jsonObject.put("access_token", AccountManager.token);
                    jsonObject.put("cookie", AccountManager.mCookie);
                    String url = UrlUtil.getUrl("downloadTransferFile");
                    OkHttpUtils.getInstance().postJsonC(this, url, jsonObject.toString(),
                            new Callback() {
                                @Override
                                public void onSuccess(JSONObject response) throws JSONException {
                                    try {
                                        if (response != null) {
                                            int status = response.getInt("code");
                                            if (status == 0) {
                                                ToastUtils.toast(getString(R.string.FAMILY0853));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    // A failed request shows the error text from the HTTP layer.
                                    ToastUtils.toast(errorMsg);
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void CallBackVoid() {
                finish();
            }

            @Override
            public void UserPlanetCallback(Object data, int position) {
            }
        });
        hackyViewPager.setAdapter(adapter);
        // Passing false jumps straight to the starting image without a scroll animation.
        hackyViewPager.setCurrentItem(currentPosition, false);
        int count = adapter.getCount();
        // The label counts from 1. Starting at position 0 of 5 images shows "1/5".
        tvIndex.setText(currentPosition + 1 + "/" + count);
        hackyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The count is read again on every page change, so the label matches the adapter's
                // current size.
                int count = adapter.getCount();
                super.onPageSelected(position);
                currentPosition = position;
                tvIndex.setText(currentPosition + 1 + "/" + count);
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
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes the viewer. Every other status is ignored.
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
