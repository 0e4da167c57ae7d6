/*
 * Runs a keyword search over the posts of one planet and shows the results in a list that supports
 * pull-to-refresh and load-more paging. A search starts from the keyboard's search action, from a
 * refresh gesture, from a "FindContent" intent extra, or from an "updateFindContentPost" event.
 * Each search goes through toFindContent, which keeps the page counter refreshCurrentPage. A
 * refresh builds a new PostContentAdapter, and a later page is appended to the current one.
 * Adapter callbacks open a post's details or show an action sheet that leads to the delete request
 * or the report screen, depending on the user's planet role and on who wrote the post.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.FindPostHelper;
import com.cyretix.anybox.db.model.FindPostInfo;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.ActionSheetDialog;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.activity.PlanetReportActivity;
import com.cyretix.anybox.ui.main.planet.adapter.post.PostContentAdapter;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostListInfo;
import com.cyretix.anybox.ui.main.planet.inter.PostContentImageCallback;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.MyEditText;
import com.cyretix.anybox.view.ViewReplacer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen activity. The planet bean read in initView must be set before any search runs,
 * because toFindContent reads its planet id without a null check.
 */
public class FindPostActivity1 extends BaseNoMvpActivity implements View.OnClickListener {

    private TextView tvCancelFind;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    private RecyclerView rvFindContent;
    private MyEditText etFind;
    private ImageView ivClean;
    private TextView tvSearchTotal;
    /**
     * Zero-based page index sent as pageStart. A refresh resets it to 0, and load-more raises it
     * before the request. If the request fails or the page comes back empty, it is lowered again
     * so the next load-more asks for the same page.
     */
    private int refreshCurrentPage;
    private SmartRefreshLayout srlDataList;
    /**
     * Replaced by a new instance on every refresh search. Load-more and delete act on whichever
     * instance is current, and they do nothing while it is still null.
     */
    private PostContentAdapter mAdapter;
    /**
     * Wraps the refresh layout so that a progress layout can stand in for the list until the first
     * response calls restore.
     */
    private ViewReplacer viewReplacer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_planet1;
    }

    @Override
    protected void initListener() {
        tvCancelFind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel text is the only view registered with this listener, so this is the only
        // branch that does anything.
        if (v.getId() == R.id.tv_cancel_find) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The planet bean is read first because the search request and the item callbacks both
        // depend on it.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        rvFindContent = findViewById(R.id.rv_find_content);
        rvFindContent.setLayoutManager(new GridLayoutManager(this, 1));
        etFind = findViewById(R.id.et_find);
        ivClean = findViewById(R.id.iv_clean);
        tvSearchTotal = findViewById(R.id.tv_search_total);
        // Only the keyboard's search action is consumed. Returning false for any other action
        // leaves it to the default handling.
        etFind.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The query is trimmed here, but the refresh and load-more listeners send the
                // untrimmed text.
                String content = etFind.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast(getString(R.string.FAMILY0733));
                    return true;
                }
                FindPostInfo findPostInfo = new FindPostInfo();
                findPostInfo.setFindContent(content);
                // Saves the query to the local history only when it is not already stored, so
                // repeating a search adds no duplicate rows.
                FindPostInfo existingRecord = FindPostHelper.getInstance()
                        .queryRecordInfo(content);
                if (existingRecord == null) {
                    FindPostHelper.getInstance()
                            .insertPostInfo(findPostInfo);
                }
                toFindContent(content, true);
                return true;
            }
            return false;
        });
        // Shows the clear icon while the field holds text and hides it when the field is empty.
        // The clear icon sets the text to an empty string, which reports a size of 0 and hides the
        // icon again.
        etFind.setSizeListener(size -> {
            if (size > 0) {
                ivClean.setVisibility(View.VISIBLE);
            } else {
                ivClean.setVisibility(View.GONE);
            }
        });
        ivClean.setOnClickListener(v -> etFind.setText(""));
        srlDataList = findViewById(R.id.srl_data_list);
        // Load-more happens only on an explicit pull-up. It does not start on its own, and it is
        // not offered while the list is shorter than the screen.
        srlDataList.setEnableLoadMore(true);
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        tvCancelFind = findViewById(R.id.tv_cancel_find);
        viewReplacer = new ViewReplacer(srlDataList);
        // Shows the progress layout in place of the list. Every path through the search callbacks
        // except the empty load-more return calls restore to bring the list back.
        viewReplacer.replace(R.layout.layout_progress);
        finishActivity();
        // A refresh with an empty field sends no request and just clears the progress view and the
        // refresh spinner.
        srlDataList.setOnRefreshListener(refreshLayout -> {
            String content = etFind.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                toFindContent(content, true);
            } else {
                viewReplacer.restore();
                srlDataList.finishRefresh();
            }
        });
        srlDataList.setOnLoadMoreListener(refreshLayout -> {
            // The load-more spinner is stopped at once, before the request, so neither callback
            // has to stop it.
            srlDataList.finishLoadMore();
            String content = etFind.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                // With an empty field the page counter is left unchanged and no request is sent.
                refreshCurrentPage = refreshCurrentPage + 1;
                toFindContent(content, false);
            }
        });
        InitData();
    }

    /**
     * Searches straight away when the launching intent carries a query. The onEvent handler also
     * calls this method, and that call repeats the intent's query rather than the current text in
     * the field.
     */
    private void InitData() {
        String findContent = getIntent().getStringExtra("FindContent");
        if (!TextUtils.isEmpty(findContent)) {
            etFind.setText(findContent);
            toFindContent(findContent, true);
        }
    }

    /**
     * Sends one page request for the given keyword. When isRefresh is true, page 0 replaces the
     * adapter. Otherwise the page at the current counter is appended.
     */
    private void toFindContent(String findContent, boolean isRefresh) {
        if (isRefresh) {
            refreshCurrentPage = 0;
        }
        JsonObject jsonObject = new JsonObject();
        Display display = this.getWindowManager().getDefaultDisplay();
        // Width available to the item content: screen width minus margins
        int MaxItemHeight = display.getWidth() - dp2px(this, 20) - 120;
        jsonObject.addProperty("art_user_id", String.valueOf(AccountManager.userId));
        jsonObject.addProperty("art_planet_id", userPlanetBean.getPlanet_id());
        jsonObject.addProperty("key_word", findContent);
        jsonObject.addProperty("pageStart", refreshCurrentPage);
        // A page holds 10 items, so load-more number 2 asks for pageStart 2 with pageSize 10.
        jsonObject.addProperty("pageSize", 10);
        String url = Constants.BASE_URL + "galaxy/article/getSearchList";
        OkHttpUtils.getInstance().newGetC(this, url, jsonObject.toString(),
                new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response skips parsing but still reaches the restore and
                        // finishRefresh calls at the end.
                        if (response != null) {
                            try {
                                if (response.has("code")) {
                                    int code = response.getInt("code");
                                    if (code == 0) {
                                        // The list is read from the "data" field, which holds a
                                        // JSON string parsed into the list bean. An empty "data"
                                        // field leaves the screen as it was.
                                        String data = response.getString("data");
                                        if (data != null && !data.equals("")) {
                                            Gson gson = new Gson();
                                            PlanetPostListInfo planetPostListInfo = gson.fromJson(data, PlanetPostListInfo.class);
                                            if (planetPostListInfo != null) {
                                                ArrayList<PlanetPostContentInfo> mData =
                                                        (ArrayList<PlanetPostContentInfo>) planetPostListInfo.getList();
                                                if (mData != null) {
                                                    if (isRefresh) {
                                                        // The item click callback opens the detail screen
                                                        // with the post, the position reported by the
                                                        // adapter, and the planet bean.
                                                        mAdapter = new PostContentAdapter(mData,
                                                                3, new PostContentImageCallback() {
                                                            @Override
                                                            public void UserPlanetCallback(Object data,
                                                                                           int videoPosition,
                                                                                           int currentPosition) {
                                                                PlanetPostContentInfo planetPostContentInfo = (PlanetPostContentInfo) data;
                                                                Intent intent = new Intent(FindPostActivity1.this, PostContentDetailsActivity.class);
                                                                intent.putExtra("planetPostContentInfo", planetPostContentInfo);
                                                                intent.putExtra("currentPosition", currentPosition);
                                                                intent.putExtra("UserPlanetBean", userPlanetBean);
                                                                startActivity(intent);
                                                            }

                                                            @Override
                                                            public void UserPlanetCallback(Object data, int type) {
                                                                PlanetPostContentInfo planetPostContentInfo = (PlanetPostContentInfo) data;
                                                                if (userPlanetBean != null) {
                                                                    if (userPlanetBean.getPlanetRole() == 0) {
                                                                        if (planetPostContentInfo.getArt_user_id() == AccountManager.userId) {
                                                                            deletePost(getString(R.string.FAMILY0102), planetPostContentInfo, type);
                                                                        } else {
                                                                            deletePost(getString(R.string.FAMILY0553), planetPostContentInfo, type);
                                                                        }
                                                                    }else {
                                                                        if (planetPostContentInfo.getArt_user_id() == AccountManager.userId) {
                                                                            deletePost(getString(R.string.FAMILY0102), planetPostContentInfo, type);
                                                                        } else {
                                                                            deleteAndReport(planetPostContentInfo, type);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }, FindPostActivity1.this, MaxItemHeight);
                                                        mAdapter.setIsSearch(true);
                                                        mAdapter.setSearchKey(findContent);
                                                        rvFindContent.setAdapter(mAdapter);
                                                        if (mData.size() > 0) {
                                                            // -2 is WRAP_CONTENT and -1 is MATCH_PARENT. The
                                                            // list wraps its rows when there are results and
                                                            // fills the space when there are none.
                                                            rvFindContent.getLayoutParams().height = -2;
                                                            tvSearchTotal.setVisibility(View.VISIBLE);
                                                            // The count shown is the size of this first page
                                                            // only. Later pages do not update it, but a
                                                            // successful delete resets it to the adapter's item
                                                            // count.
                                                            tvSearchTotal.setText(String.format(getString(R.string.FAMILY1203),
                                                                    "" + mData.size()));
                                                        } else {
                                                            rvFindContent.getLayoutParams().height = -1;
                                                            tvSearchTotal.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        if (mData == null || mData.size() == 0) {
                                                            // An empty later page undoes the increment made by
                                                            // the load-more listener. For example, page 3 coming
                                                            // back empty sets the counter back to 2.
                                                            if (refreshCurrentPage > 0) {
                                                                refreshCurrentPage = refreshCurrentPage - 1;
                                                            }
                                                            // This return skips the restore and finishRefresh
                                                            // calls at the end of onSuccess.
                                                            return;
                                                        }
                                                        if (mAdapter != null) {
                                                            mAdapter.addPostContent(mData);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (!isRefresh && refreshCurrentPage > 0) {
                                        refreshCurrentPage = refreshCurrentPage - 1;
                                    }
                                } else {
                                    // A response without a "code" field is treated as a failure
                                    // and shows its "message" field when there is one.
                                    if (response.has("message")) {
                                        ToastUtils.toast(response.getString("message"));
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure clears the progress and refresh state here, and
                                // the same calls run again below.
                                viewReplacer.restore();
                                srlDataList.finishRefresh();
                                e.printStackTrace();
                            }
                        }
                        viewReplacer.restore();
                        srlDataList.finishRefresh();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // A failed later page undoes the load-more increment, so the same page is
                        // requested again next time.
                        if (!isRefresh && refreshCurrentPage > 0) {
                            refreshCurrentPage = refreshCurrentPage - 1;
                        }
                        viewReplacer.restore();
                        srlDataList.finishRefresh();
                        ToastUtils.toast(R.string.error_internet);
                    }
                });
    }

    /**
     * Offers two choices. Deleting opens a confirmation dialog, and reporting opens the report
     * screen for the post's id.
     */
    private void deleteAndReport(PlanetPostContentInfo planetPostContentInfo, int type) {
        new ActionSheetDialog(FindPostActivity1.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.FAMILY0102),
                        ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            CustomDialog.Builder customBuilder = new CustomDialog.Builder(FindPostActivity1.this);
                            customBuilder.setColor(R.color.color_red2);
                            customBuilder.setTitle(getString(R.string.FAMILY0727));
                            customBuilder.setMessage(getString(R.string.FAMILY0854));
                            // The positive button only closes the dialog. The negative button is
                            // the one that sends the delete request.
                            customBuilder.setPositiveButton(getString(R.string.FAMILY0070),
                                    (dialog, which1) -> dialog.dismiss());
                            customBuilder.setNegativeButton(getString(R.string.FAMILY0102),
                                    (dialog, which1) -> {
                                        deletePost(planetPostContentInfo, type);
                                        dialog.dismiss();
                                    });
                            customBuilder.create().show();
                        }).addSheetItem(getString(R.string.FAMILY0553),
                ActionSheetDialog.SheetItemColor.Blue,
                which -> {
                    reportPlanet(planetPostContentInfo.getId());
                }).show();
    }

    /**
     * Shows a one-item sheet whose label also chooses the action. The delete label leads to the
     * confirmation dialog, and the report label leads to the report screen. Any other label does
     * nothing.
     */
    private void deletePost(String type, PlanetPostContentInfo planetPostContentInfo, int position) {
        new ActionSheetDialog(FindPostActivity1.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(type,
                        ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            if (type.equals(getString(R.string.FAMILY0102))) {
                                CustomDialog.Builder customBuilder = new CustomDialog.Builder(FindPostActivity1.this);
                                customBuilder.setColor(R.color.color_red2);
                                customBuilder.setTitle(getString(R.string.FAMILY0727));
                                customBuilder.setMessage(getString(R.string.FAMILY0854));
                                customBuilder.setPositiveButton(getString(R.string.FAMILY0070),
                                        (dialog, which1) -> dialog.dismiss());
                                customBuilder.setNegativeButton(getString(R.string.FAMILY0102), (dialog, which1) -> {
                                    deletePost(planetPostContentInfo, position);
                                    dialog.dismiss();
                                });
                                customBuilder.create().show();
                            } else {
                                if (type.equals(getString(R.string.FAMILY0553))) {
                                    reportPlanet(planetPostContentInfo.getId());
                                }
                            }
                        }).show();
    }

    private void reportPlanet(int id) {
        // Without a planet bean no report screen is opened. The extras give type 2, the article id
        // and the planet bean.
        if (userPlanetBean != null) {
            Intent intent = new Intent(FindPostActivity1.this, PlanetReportActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("articleId", id);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        }
    }

    /**
     * Sends a delete request for one post id, wrapped in an "ids" array with the user and planet
     * ids. On code 0 it removes the row at the given position.
     */
    private void deletePost(PlanetPostContentInfo planetPostContentInfo, int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(planetPostContentInfo.getId());
            jsonObject.put("ids", jsonArray);
            jsonObject.put("art_user_id", AccountManager.userId);
            jsonObject.put("art_planet_id", planetPostContentInfo.getArt_planet_id());
            String url = Constants.BASE_URL + "galaxy/article/articleDelete";
            OkHttpUtils.getInstance().postJsonC(FindPostActivity1.this, url, jsonObject.toString(),
                    new Callback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                try {
                                    int code = response.getInt("code");
                                    if (code == 0) {
                                        if (mAdapter != null) {
                                            mAdapter.removeItem(position);
                                            mAdapter.notifyItemRemoved(position);
                                            // Every remaining row is marked as changed because the
                                            // positions after the removed row have shifted.
                                            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                                            // The "updateContentPost" event goes to other
                                            // subscribers. It differs from the string this
                                            // activity reacts to, so this screen does not search
                                            // again on its own.
                                            EventBus.getDefault().post("updateContentPost");
                                            tvSearchTotal.setText(String.format(getString(R.string.FAMILY1203),
                                                    "" + mAdapter.getItemCount()));
                                        }
                                    } else {
                                        // A non-zero code is mapped to a message through ErrorMsg
                                        // and shown as a toast. The list is not changed.
                                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ToastUtils.toast(R.string.error_internet);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("updateFindContentPost")) {
                InitData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration follows the base class teardown so that this subscriber gets no more
        // events once the screen is gone.
        EventBus.getDefault().unregister(this);
    }
}
