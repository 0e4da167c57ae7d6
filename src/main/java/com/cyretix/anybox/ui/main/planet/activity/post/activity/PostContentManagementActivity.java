/*
 * Shows a user's posts on one planet grouped into day sections, and lets the user select posts and
 * delete them in one request. InitPlanetPostContent fetches pages of 50 posts. getTimeLineImages
 * groups them by day, listSort orders the groups newest first, and updateRecyclerView hands them
 * to PostManagementAdapter. Selection state lives in each post's check flag and also in the static
 * contentInfoConcurrentHashMap, keyed by the post id as a string. The click and check callbacks
 * keep the two in step, and getBtnDeleteStatus redraws the delete button and counter from the
 * map's size. A successful delete or a pull-to-refresh goes back to page 0 and reloads, which also
 * empties the selection map.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.activity.post.adapter.PostManagementAdapter;
import com.cyretix.anybox.ui.main.planet.activity.post.bean.ParentItem;
import com.cyretix.anybox.ui.main.planet.activity.post.inter.ParentCheckListener;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostListInfo;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.ui.main.upload.view.WrapContentGridLayoutManager;
import com.cyretix.anybox.ui.main.upload.view.WrapContentLinearLayoutManager;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.ViewReplacer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostContentManagementActivity extends BaseNoMvpActivity implements View.OnClickListener, OnRecyclerItemClickListener, ParentCheckListener, SelectCallback {

    private final boolean mIsShowFooter = false;
    private RecyclerView rvPostContent;
    private ImageView ivRightImage;
    private Button btnPostDelete;
    private TextView tvSelect,tvSelectNum,tvCancel;
    private RelativeLayout rlSelect;
    private WrapContentGridLayoutManager mGridLayoutManager;
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private PostManagementAdapter mRecyclerAdapter;
    /**
     * Currently selected posts, keyed by id plus "" so every key is a String. The map is static,
     * so it is shared by all instances of this screen. It is emptied on each full reload in
     * updateRecyclerView, and its size drives the delete button and the selection counter.
     */
    public static final ConcurrentHashMap<String, PlanetPostContentInfo> contentInfoConcurrentHashMap = new ConcurrentHashMap<>();
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    private SmartRefreshLayout srlDataList;
    /**
     * Zero-based page index sent as pageStart. Load-more increments it before the request, and an
     * empty or failed load-more page steps it back so the same page is asked for again next time.
     */
    private int refreshCurrentPage;
    private ViewReplacer viewReplacer;
    /**
     * Day groups from the last full load (InitStatus true). On load-more it is only checked for
     * null before the new groups are appended through the adapter.
     */
    private ArrayList<ParentItem> parentItems;

    /**
     * Required by SelectCallback; this screen ignores planet callbacks.
     */
    @Override
    public void UserPlanetCallback(Object dataBean, int status) {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_content_delete: {
                // The message list is copied from the map when the button is clicked, so the
                // dialog deletes exactly the posts selected at that moment, even if the map
                // changes while it is open.
                if (contentInfoConcurrentHashMap != null && contentInfoConcurrentHashMap.size() > 0) {
                    ArrayList<PlanetPostContentInfo> contentArrayList = new ArrayList<>();
                    contentArrayList.addAll(contentInfoConcurrentHashMap.values());
                    if (contentArrayList.size() > 0) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(PostContentManagementActivity.this);
                        builder.setTitle(getString(R.string.FAMILY0727));
                        builder.setMessage(getString(R.string.FAMILY0854));
                        // The positive button only closes the dialog; the negative button is the
                        // one that sends the delete request.
                        builder.setPositiveButton(getString(R.string.FAMILY0070),
                                (dialog, which) -> dialog.dismiss());
                        builder.setNegativeButton(getString(R.string.FAMILY0643),
                                (dialog, which) -> {
                                    deletePost(contentArrayList);
                                    dialog.dismiss();
                                });

                        builder.create().show();
                    }
                } else {
                    // Nothing is selected, so a toast is shown instead of the confirmation dialog.
                    ToastUtils.toast(getString(R.string.FAMILY0856));
                }
            }
            break;
           case R.id.iv_right_image: {
               if (userPlanetBean != null){
                   Intent searchIntent = new Intent(PostContentManagementActivity.this, FindPostActivity.class);
                   searchIntent.putExtra("UserPlanetBean", userPlanetBean);
                   startActivity(searchIntent);
               }
           }break;

            // Cancel clears every group's selection through setAllCheck, which also removes those
            // posts from the map. It then hides the selection bar and recomputes the delete button
            // from the now-empty map.
            case R.id.tv_cancel: {
                List<ParentItem> parentListItems = mRecyclerAdapter.getmParentListItems();
                if (parentListItems != null && parentListItems.size() > 0) {
                    for (int i = 0; i < parentListItems.size(); i++) {
                        setAllCheck(false, parentListItems.get(i), i);
                    }
                }
                rlSelect.setVisibility(View.GONE);
                getBtnDeleteStatus();
            }
            break;
        }
    }

    /**
     * Sends one request for all selected posts. The body carries the "ids" array plus the user id
     * and the planet id. A response code of 0 reloads from page 0, which also clears the
     * selection. Any other code is turned into a message by ErrorMsg, and a transport failure
     * shows the generic network error.
     */
    private void deletePost(ArrayList<PlanetPostContentInfo> contentArrayList) {
        try {
            JSONObject userPostObj = new JSONObject();
            JSONArray deletePostArray = new JSONArray();
            for (PlanetPostContentInfo postContentInfo: contentArrayList){
                deletePostArray.put(postContentInfo.getId());
            }
            userPostObj.put("ids", deletePostArray);
            userPostObj.put("art_user_id", AccountManager.userId);
            userPostObj.put("art_planet_id", userPlanetBean.getPlanet_id());
            String url = Constants.BASE_URL + "galaxy/article/articleDelete";
            OkHttpUtils.getInstance().postJsonC(this, url,userPostObj.toString(),
                    new Callback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            int errData = jsonObject.getInt("code");
                            if (errData == 0) {
                                refreshCurrentPage = 0;
                                InitPlanetPostContent(true);
                            } else {
                                ToastUtils.toast(ErrorMsg.INSTANCE.getError(errData));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int i, String msg) {
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_content_management;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The planet bean may be absent. Loading and the search button both check it for null
        // before using it.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        InitView();
    }

    @SuppressLint("SetTextI18n")
    private void InitView() {
        ivRightImage = findViewById(R.id.iv_right_image);
        ivRightImage.setImageDrawable(getDrawable(R.mipmap.nav_right__search));
        finishActivity();
        setBarTitle(getString(R.string.FAMILY0990));
        rlSelect = findViewById(R.id.rl_select);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSelect = findViewById(R.id.tv_select);
        tvSelectNum = findViewById(R.id.tv_select_num);
        rvPostContent = findViewById(R.id.rv_post_content);
        // The grid has one span, so each day group spans the full width.
        mGridLayoutManager = new WrapContentGridLayoutManager(this, 1);
        rvPostContent.setHasFixedSize(true);
        rvPostContent.setLayoutManager(mGridLayoutManager);
        rvPostContent.setItemAnimator(null);
        rvPostContent.setAnimation(null);
        mLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        srlDataList = findViewById(R.id.srl_data_list);
        srlDataList.autoLoadMore(0);
        srlDataList.setEnableLoadMore(true);
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        // The progress layout covers the refresh area until viewReplacer.restore() runs in one of
        // the load callbacks.
        viewReplacer = new ViewReplacer(srlDataList);
        viewReplacer.replace(R.layout.layout_progress);
        btnPostDelete = findViewById(R.id.btn_content_delete);
        tvCancel.setOnClickListener(this);
        ivRightImage = findViewById(R.id.iv_right_image);
        // Pull-to-refresh restarts from page 0 with InitStatus true, so the whole list is replaced
        // rather than appended.
        srlDataList.setOnRefreshListener(refreshLayout -> {
            refreshCurrentPage = 0;
            InitPlanetPostContent(true);
        });

        // The load-more indicator is closed at once instead of waiting for the reply. The page
        // counter moves forward before the request, and the callbacks roll it back if the page is
        // empty or the call fails.
        srlDataList.setOnLoadMoreListener(refreshLayout -> {
            srlDataList.finishLoadMore();
            refreshCurrentPage++;
            InitPlanetPostContent(false);
        });
        InitPlanetPostContent(true);
    }

    /**
     * InitStatus true replaces the whole list with the returned page; false appends the page's day
     * groups to the adapter. The callbacks restore the progress view and stop the refresh
     * indicator on success and on error alike.
     */
    private void InitPlanetPostContent(boolean InitStatus) {
        if (userPlanetBean != null) {
            JsonObject object = new JsonObject();
            // This is the width available to the adapter's items: the display width minus
            // dp2px(this, 20) and a further 120 pixels. For example, a display 1080 pixels wide
            // with dp2px returning 60 gives 1080 - 60 - 120 = 900.
            int windowWidth = getWindowManager().getDefaultDisplay().getWidth() - dp2px(this,20) - 120;
            object.addProperty("art_user_id",String.valueOf(AccountManager.userId));
            object.addProperty("art_planet_id",userPlanetBean.getPlanet_id());
            object.addProperty("pageStart",refreshCurrentPage);
            // The page size is fixed at 50, so pageStart counts pages of 50 posts.
            object.addProperty("pageSize",50);
            OkHttpUtils.getInstance().newGetC(PostContentManagementActivity.this,
                    Constants.BASE_URL + "galaxy/article/getPlanetArticleList",object.toString() ,
                    new Callback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                try {
                                    String postBean = jsonObject.getString("data");
                                    // An empty "data" string skips parsing, leaves the list
                                    // untouched and falls through to the restore below.
                                    if (postBean != null && !postBean.equals("")) {
                                        PlanetPostListInfo planetPostListInfo = new Gson().fromJson(postBean, PlanetPostListInfo.class);
                                        if (planetPostListInfo != null) {
                                            ArrayList<PlanetPostContentInfo> contentInfoList = (ArrayList<PlanetPostContentInfo>) planetPostListInfo.getList();
                                            if (contentInfoList != null) {
                                                if (InitStatus) {
                                                    parentItems = getTimeLineImages(contentInfoList);
                                                    if (parentItems != null) {
                                                        updateRecyclerView(parentItems,windowWidth);
                                                    }
                                                }else {

                                                    // An empty load-more page means there is nothing
                                                    // further, so the counter steps back. The return
                                                    // skips the restore and finishRefresh below; the
                                                    // load-more indicator was already closed in its
                                                    // listener.
                                                    if (contentInfoList == null
                                                            || contentInfoList.size() == 0) {
                                                        if (refreshCurrentPage > 0){
                                                            refreshCurrentPage = refreshCurrentPage - 1;
                                                        }
                                                        return;
                                                    }
                                                    if (mRecyclerAdapter != null) {
                                                        ArrayList<ParentItem> addParentItems = getTimeLineImages(contentInfoList);
                                                        if (parentItems != null
                                                                && addParentItems.size() > 0) {
                                                            // Groups from a new page are appended even if the
                                                            // same day already appears from an earlier page.
                                                            // Each page is grouped separately, so a day that
                                                            // spans two pages shows up as two sections.
                                                            mRecyclerAdapter.addData(addParentItems);
                                                            mRecyclerAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // On a parse or JSON error the progress view is restored here,
                                    // and then again by the common lines below.
                                    viewReplacer.restore();
                                    srlDataList.finishRefresh();
                                    e.printStackTrace();
                                }
                            }
                            viewReplacer.restore();
                            srlDataList.finishRefresh();
                        }

                        @Override
                        public void onError(int i, String msg) {
                            // Only a failed load-more rolls the page back; a failed full load
                            // leaves it at 0.
                            if (!InitStatus && refreshCurrentPage > 0) {
                                refreshCurrentPage = refreshCurrentPage - 1;
                            }
                            viewReplacer.restore();
                            srlDataList.finishRefresh();
                            ToastUtils.toast(R.string.error_internet);
                        }
                    });
        }
    }

    /**
     * Buckets posts by the day string that DateUtils derives from art_date, then turns each bucket
     * into a ParentItem headed by that string. If parsing fails, dayDate stays null and every such
     * post shares one null-keyed bucket, since HashMap accepts a null key. HashMap iteration order
     * is unspecified, so listSort fixes the order of the groups.
     */
    private ArrayList<ParentItem> getTimeLineImages(ArrayList<PlanetPostContentInfo> timeLineImages) {
        Map<String, ArrayList<PlanetPostContentInfo>> contentMapImageList = new HashMap<>();
        ArrayList<ParentItem> ParentItemList = new ArrayList<>();
        for (PlanetPostContentInfo dateImageInfo : timeLineImages) {
            String dayDate = null;
            try {
                dayDate = DateUtils.getDate(dateImageInfo.getArt_date() + "","yyyyMMdd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (contentMapImageList.containsKey(dayDate)) {

                contentMapImageList.get(dayDate).add(dateImageInfo);
            } else {
                ArrayList<PlanetPostContentInfo> postContentInfos = new ArrayList<>();
                postContentInfos.add(dateImageInfo);
                contentMapImageList.put(dayDate, postContentInfos);
            }
        }
        if (contentMapImageList.size() > 0) {

            Set<String> strings = contentMapImageList.keySet();
            for (String dayDate : strings) {
                ParentItemList.add(new ParentItem(dayDate, contentMapImageList.get(dayDate)));
            }
        }
        listSort(ParentItemList);
        return ParentItemList;
    }

     /**
      * Sorts groups newest day first by parsing each key with "yyyy-MM-dd". Any key that fails to
      * parse, including a null key, makes compare return 0, so that pair is treated as equal. The
      * SimpleDateFormat belongs to this comparator instance and is created for each sort.
      */
     private static void listSort(List<ParentItem> list) {
        try {
            Collections.sort(list, new Comparator<ParentItem>() {
                final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

                @Override
                public int compare(ParentItem o1, ParentItem o2) {

                    try {
                        Date dt1 = sf.parse(o1.getmKey());
                        Date dt2 = sf.parse(o2.getmKey());
                        // Returning -1 when the first date is later puts later dates ahead, giving
                        // descending order.
                        if (dt1.getTime() > dt2.getTime()) {
                            return -1;
                        }
                        else if (dt1.getTime() < dt2.getTime()) {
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
     * Reuses the existing adapter when it is already attached and swaps its data. Otherwise it
     * builds the adapter once and registers this activity for item clicks, group checks and select
     * callbacks. Either way, a full reload starts with no selection, because the map is emptied
     * and the button is recomputed.
     */
    private void updateRecyclerView(ArrayList<ParentItem> mDataList,int windowWidth) {
        if (mRecyclerAdapter != null
                && rvPostContent.getAdapter() != null) {
            mRecyclerAdapter.setIsShowFooter(mIsShowFooter);
            mRecyclerAdapter.notifyDataChange(mDataList);
        } else {
            mRecyclerAdapter = new PostManagementAdapter(
                    PostContentManagementActivity.this, mDataList, mIsShowFooter,windowWidth);
            mRecyclerAdapter.setShowGrid(mGridLayoutManager);
            mRecyclerAdapter.setOnItemClickListener(
                    PostContentManagementActivity.this);
            mRecyclerAdapter.setParentCheckListener(PostContentManagementActivity.this);
            mRecyclerAdapter.setApplyListenerCallback(this);
            rvPostContent.setAdapter(mRecyclerAdapter);
        }
        contentInfoConcurrentHashMap.clear();
        getBtnDeleteStatus();
    }

    @SuppressLint("SetTextI18n")
    private void getBtnDeleteStatus() {
    if (contentInfoConcurrentHashMap.size() > 0){
        btnPostDelete.setVisibility(View.VISIBLE);
        tvSelectNum.setText(String.format(getString(R.string.FAMILY0241),contentInfoConcurrentHashMap.size()));
        rlSelect.setVisibility(View.VISIBLE);
        tvSelect.setVisibility(View.GONE);
    }else {
        btnPostDelete.setVisibility(View.GONE);
        rlSelect.setVisibility(View.GONE);
    }
    }

    @Override
    protected void initListener() {
        btnPostDelete.setOnClickListener(this);
        ivRightImage.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // A connection status of 0 closes this screen.
        if (connectStatus.getStatus() == 0){
            finish();
        }
    }

    @Override
    public void onClick(int parentPosition, int childPosition) {
        PlanetPostContentInfo mPlanetPostItem = mRecyclerAdapter.getChildItem(parentPosition, childPosition);
        if (mPlanetPostItem == null) {
            return;
        }
        if (mPlanetPostItem.isCheck()) {
            if (contentInfoConcurrentHashMap.containsKey(mPlanetPostItem.getId())) {
                contentInfoConcurrentHashMap.replace(mPlanetPostItem.getId()+"",mPlanetPostItem);
            } else {
                contentInfoConcurrentHashMap.put(mPlanetPostItem.getId()+"",mPlanetPostItem);
            }

        } else {
            contentInfoConcurrentHashMap.remove(mPlanetPostItem.getId()+"");
        }

        if (mRecyclerAdapter != null) {
            // The parent position is mapped to its row in the adapter's wrapped list before
            // notifying. Both the group header and the tapped child are refreshed, so the header's
            // select-all state stays in step with its children.
            int wrapperParentPosition
                    = mRecyclerAdapter.getParentWrapperIndex(parentPosition);
            mRecyclerAdapter.notifyItemChanged(wrapperParentPosition);
            mRecyclerAdapter.notifyChildItemChanged(parentPosition, childPosition);
        }
        getBtnDeleteStatus();
    }

    @Override
    public void onCheck(ParentItem mParentItem, int position) {
        // Tapping a group header toggles the whole group. If not every child is checked, all
        // become checked; if every child is checked, all are unchecked.
        boolean checkAll = !mParentItem.isAllCheck();
        setAllCheck(checkAll, mParentItem, position);
        getBtnDeleteStatus();
    }

    /**
     * Sets every child of one group to the given state and updates the selection map to match:
     * checked children are added under their id string, unchecked ones removed. Only that group's
     * row is refreshed, and the caller must call getBtnDeleteStatus afterwards to update the
     * counter. The method always returns true.
     */
    public boolean setAllCheck(boolean isAllCheck, ParentItem mParentItem, int position) {
        List<PlanetPostContentInfo> childItemList = mParentItem.getChildItemList();
        for (PlanetPostContentInfo contentInfo : childItemList) {
            if (isAllCheck) {
                contentInfo.setCheck(true);
                if (contentInfoConcurrentHashMap.containsKey(contentInfo.getId())) {
                    contentInfoConcurrentHashMap.replace(contentInfo.getId()+"", contentInfo);
                } else {
                    contentInfoConcurrentHashMap.put(contentInfo.getId()+"", contentInfo);
                }
            }else {
                contentInfo.setCheck(false);
                contentInfoConcurrentHashMap.remove(contentInfo.getId()+"");
            }
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyParentItemChanged(position);
        }

        return true;
    }
}
