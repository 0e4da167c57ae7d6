/*
 * Shows one planet's header, notice marquee and paged post list, and routes the user to
 * management, member, notice, report, share, search and post-detail screens. The planet bean
 * arrives in the launching Intent under "UserPlanetBean" and fills the header through setUserInfo.
 * The notice request updates that bean in place, an EventBus event can replace it, and every
 * outgoing Intent passes it on. onResume, pull-to-refresh and the "updateContentPost" event reload
 * the notices and the first page of posts, while load-more raises refreshCurrentPage and appends.
 * Deleting or reporting a post goes through an action sheet whose choices depend on the user's
 * planet role and on whether they wrote the post.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.ActionSheetDialog;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.activity.notice.activity.PlanetNoticeActivity1;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.FindPostActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.PostContentDetailsActivity;
import com.cyretix.anybox.ui.main.planet.activity.post.activity.ShareContentActivity;
import com.cyretix.anybox.ui.main.planet.adapter.post.PostContentAdapter;
import com.cyretix.anybox.ui.main.planet.bean.MyPlanetDetailInfo;
import com.cyretix.anybox.ui.main.planet.bean.NoticeType;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostListInfo;
import com.cyretix.anybox.ui.main.planet.event.HeadPicFile;
import com.cyretix.anybox.ui.main.planet.inter.PostContentImageCallback;
import com.cyretix.anybox.ui.main.planet.ui.MarqueeTextView;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.CircleView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星球详情
 */
public class PlanetDetailsActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private CircleView cvPlanetUrl;
    private TextView tvName, tvPlanetStatus, tvPlanetPersons, tvPlanetDescription;
    private TagFlowLayout mFlowLayout;
    /**
     * Tag adapter rebuilt by setUserInfo whenever the planet has at least one resolvable tag; when
     * no tag resolves, the previous adapter stays in place.
     */
    private TagAdapter adapter;
    private ImageView ivPlanetManagement, ivPlanetReport;
    private LinearLayout llPlanetNoticeInfo, llPlanetNotNoticeInfo;
    /**
     * marqueeTv and noticeType receive parallel arrays from InitNoticeContent, so index i of each
     * describes the same notice; mtvSearch cycles the fixed suggestions set in initView.
     */
    private MarqueeTextView marqueeTv, noticeType, mtvSearch;
    private RecyclerView rvPlanetContent;
    /**
     * Created anew on every first-page load and only appended to by later pages. It is null until
     * the first post response arrives, which is why the append and delete paths check it.
     */
    private PostContentAdapter mAdapter;
    /**
     * Zero-based page counter sent as pageStart. A full reload resets it to 0, each load-more
     * raises it by one, and an empty or failed page steps it back. After pages 0 and 1 and a
     * failed page 2, the next load-more asks for 2 again.
     */
    private int refreshCurrentPage;
    private SmartRefreshLayout srlDataList;
    /**
     * Shared planet state, read from the launching Intent. The notice response mutates it in place
     * (role, planet user id, picture URL) and setUserInfo replaces it. While it is null, every
     * click, request and report launch does nothing.
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    public void onClick(View v) {
        // Each branch forwards the current planet bean under the "UserPlanetBean" key and ignores
        // the tap when no bean is loaded yet.
        switch (v.getId()) {
            case R.id.iv_planet_management:
                if (userPlanetBean != null) {
                    Intent intent = new Intent(PlanetDetailsActivity.this, PlanetManagementActivity.class);
                    intent.putExtra("UserPlanetBean", userPlanetBean);
                    startActivity(intent);
                }
                break;
            case R.id.tv_planet_persons:
                if (userPlanetBean != null) {
                    Intent intent = new Intent(PlanetDetailsActivity.this, PersonnelManagementActivity.class);
                    intent.putExtra("UserPlanetBean", userPlanetBean);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_notice:
                if (userPlanetBean != null) {
                    Intent intent = new Intent(PlanetDetailsActivity.this, PlanetNoticeActivity1.class);
                    intent.putExtra("UserPlanetBean", userPlanetBean);
                    startActivity(intent);
                }
                break;
            case R.id.iv_planet_report:
                if (userPlanetBean != null) {
                    Intent intent = new Intent(PlanetDetailsActivity.this, PlanetReportActivity.class);
                    // Type 0 is the value this icon sends for a report on the planet, while
                    // reportPlanet sends 2 together with an articleId.
                    intent.putExtra("type", 0);
                    intent.putExtra("UserPlanetBean", userPlanetBean);
                    startActivity(intent);
                }
                break;
            case R.id.iv_add_planet_content:
                if (userPlanetBean != null) {
                    Intent intent = new Intent(PlanetDetailsActivity.this, ShareContentActivity.class);
                    intent.putExtra("UserPlanetBean", userPlanetBean);
                    startActivity(intent);
                }
                break;
            case R.id.mtv_search:
                if (userPlanetBean != null) {
                    Intent intent = new Intent(PlanetDetailsActivity.this, FindPostActivity.class);
                    intent.putExtra("UserPlanetBean", userPlanetBean);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_planet_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        finishActivity();
        cvPlanetUrl = findViewById(R.id.cv_planet_url);
        tvName = findViewById(R.id.tv_name);
        tvPlanetStatus = findViewById(R.id.tv_planet_status);
        tvPlanetPersons = findViewById(R.id.tv_planet_persons);
        mFlowLayout = findViewById(R.id.tfl_tags);
        tvPlanetDescription = findViewById(R.id.tv_planet_description);
        ivPlanetManagement = findViewById(R.id.iv_planet_management);
        ivPlanetReport = findViewById(R.id.iv_planet_report);
        llPlanetNoticeInfo = findViewById(R.id.ll_planet_noticeInfo);
        llPlanetNotNoticeInfo = findViewById(R.id.ll_planet_not_noticeInfo);
        rvPlanetContent = findViewById(R.id.rv_planet_content);
        marqueeTv = findViewById(R.id.marqueeTv);
        noticeType = findViewById(R.id.notice_type);
        mtvSearch = findViewById(R.id.mtv_search);
        srlDataList = findViewById(R.id.srl_data_list);
        // Load-more only starts on an explicit pull up, never automatically, and not while the
        // list is shorter than the screen.
        srlDataList.setEnableLoadMore(true);
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        // Refresh reloads the notices and resets to page 0. finishRefresh runs right away, so the
        // spinner closes before the responses arrive and the callbacks replace the content later.
        srlDataList.setOnRefreshListener(refreshLayout -> {
            InitNoticeContent();
            InitPlanetPostContent(true);
            refreshLayout.finishRefresh();
        });
        // The footer closes before the request is sent. The counter is raised first so the request
        // asks for the next page, and the callback steps it back if that page comes back empty or
        // fails.
        srlDataList.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore();
            refreshCurrentPage++;
            InitPlanetPostContent(false);
        });

        // Fixed suggestion texts cycled by the search marquee; tapping it opens FindPostActivity
        // through onClick whichever text is showing.
        String [] textArrays = {"大家都在搜：电影星球","大家都在搜：快乐星球","大家都在搜：球球部落"};
        mtvSearch.setTextArraysAndClickListener(textArrays);
        // A one-column grid, so posts appear as a single vertical list.
        rvPlanetContent.setLayoutManager(new GridLayoutManager(this, 1));
        // Only the header is filled here; the notice and post requests come from onResume, which
        // runs after creation and again each time this screen returns to the front.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        InitData();
    }

    private void InitData() {
        if (userPlanetBean != null) {
            // A null URL becomes empty and so takes the relative branch. URLs starting with "http"
            // (https included) load as given; anything else is a path on Constants.BASE_URL, so
            // "img/p1.png" becomes BASE_URL + "img/p1.png". The planet list icon is the
            // placeholder.
            String planet_url = userPlanetBean.getPlanet_url() != null ? userPlanetBean.getPlanet_url() : "";
            if (planet_url.startsWith("http")) {
                ImageLoader.displayImageNoAnimate(this, planet_url, cvPlanetUrl, R.mipmap.planetlist_icon_planet);
            } else {
                ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + planet_url, cvPlanetUrl, R.mipmap.planetlist_icon_planet);
            }
            setUserInfo(userPlanetBean);
        }
    }

    //初始化星球公告
    private void InitNoticeContent() {
        // Sends the user and planet ids as a JSON query to getMyPlanetDetail and reads only the
        // "data" field. A missing field throws inside the try, so the screen keeps its current
        // state.
        if (userPlanetBean != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("user_id", String.valueOf(AccountManager.userId));
            jsonObject.addProperty("planet_id", userPlanetBean.getPlanet_id());
            String url = Constants.BASE_URL + "galaxy/planet/getMyPlanetDetail";
            OkHttpUtils.getInstance().newGetC(this, url, jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            String data = response.getString("data");
                            if (data != null && !data.equals("")) {
                                MyPlanetDetailInfo myPlanetDetailInfo = new Gson().fromJson(data, MyPlanetDetailInfo.class);
                                if (myPlanetDetailInfo != null) {
                                    MyPlanetDetailInfo.UserInfo userInfo = myPlanetDetailInfo.getUserInfo();
                                    MyPlanetDetailInfo.PlanetInfo planetInfo = myPlanetDetailInfo.getPlanetInfo();
                                    if (userInfo != null) {
                                        // Role and user id are written back into the shared bean,
                                        // so the post menu and every later screen launched from
                                        // here see the server's values. Role 0 shows the report
                                        // icon and any other role the management icon, the same
                                        // rule setUserInfo applies.
                                        userPlanetBean.setPlanetRole(userInfo.getPlanetRole());
                                        userPlanetBean.setPlanet_user_id(userInfo.getUser_id());
                                        if (userInfo.getPlanetRole() == 0) {
                                            ivPlanetManagement.setVisibility(View.GONE);
                                            ivPlanetReport.setVisibility(View.VISIBLE);
                                        } else {
                                            ivPlanetReport.setVisibility(View.GONE);
                                            ivPlanetManagement.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (planetInfo != null) {
                                        // The new picture URL is stored on the bean for the
                                        // screens that receive it; the header image itself is set
                                        // by InitData and by the HeadPicFile event.
                                        userPlanetBean.setPlanet_url(planetInfo.getPlanet_url());
                                    }
                                    List<MyPlanetDetailInfo.PlanetNoticeInfo> planetNoticeInfo = myPlanetDetailInfo.getPlanetNoticeInfo();
                                    // With at least one notice the notice row is shown; an empty
                                    // or null list takes the else branch and shows the
                                    // empty-notice row.
                                    if (planetNoticeInfo != null && planetNoticeInfo.size() > 0) {
                                        llPlanetNotNoticeInfo.setVisibility(View.GONE);
                                        llPlanetNoticeInfo.setVisibility(View.VISIBLE);
                                        //公告内容
                                        List<String> noticeContentList = planetNoticeInfo.stream().map(MyPlanetDetailInfo.PlanetNoticeInfo::getNotice_content).collect(Collectors.toList());
                                        if (noticeContentList != null && noticeContentList.size() > 0) {
                                            String[] textArrays = noticeContentList.toArray(new String[0]);
                                            marqueeTv.setTextArraysAndClickListener(textArrays);
                                        }
                                        //公告类型
                                        List<Integer> noticeTypeList = planetNoticeInfo.stream().map(MyPlanetDetailInfo.PlanetNoticeInfo::getNotice_type).collect(Collectors.toList());
                                        if (noticeTypeList != null && noticeTypeList.size() > 0) {
                                            List<String> typeList = new ArrayList<>();
                                            for (Integer type : noticeTypeList) {
                                                // Each integer type is turned into its string form
                                                // for the NoticeType lookup (2 becomes "2"), and
                                                // that entry's description is shown in the same
                                                // order as marqueeTv.
                                                typeList.add(NoticeType.getType(type + "").getDesc());
                                            }
                                            String[] textArrays = typeList.toArray(new String[0]);
                                            noticeType.setTextArraysAndClickListener(textArrays);
                                        }
                                    } else {
                                        //暂无公告
                                        llPlanetNotNoticeInfo.setVisibility(View.VISIBLE);
                                        llPlanetNoticeInfo.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Only transport failures toast; an error code inside a successful response is
                    // not checked and leaves the screen as it was.
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }
    }

    /**
     * Fetches one page of 10 recommended posts for this planet. A first load builds a new adapter
     * over the returned list and discards earlier pages. A later load appends, or rolls the
     * counter back when the page is empty.
     */
    private void InitPlanetPostContent(boolean isFirst) {
        if (userPlanetBean != null) {
            // a full reload starts again from the first page
            if (isFirst) {
                refreshCurrentPage = 0;
            }
            JsonObject jsonObject = new JsonObject();
            // Width handed to the adapter for laying out post content: screen width less dp2px(20)
            // less 120 pixels. A 1080-pixel screen where dp2px gives 60 yields 900.
            int width = ((getWindowManager().getDefaultDisplay().getWidth() - (dp2px(PlanetDetailsActivity.this, 20))) - 120);
            jsonObject.addProperty("art_user_id", String.valueOf(AccountManager.userId));
            jsonObject.addProperty("art_planet_id", userPlanetBean.getPlanet_id());
            // pageStart carries the counter itself, so the third page sends 2 alongside pageSize
            // 10.
            jsonObject.addProperty("pageStart", refreshCurrentPage);
            jsonObject.addProperty("pageSize", 10);
            String url = Constants.BASE_URL + "galaxy/article/getRecommendList";
            OkHttpUtils.getInstance().newGetC(this, url, jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null){
                        try {
                            String data = response.getString("data");
                            if (data != null && !data.equals("")){
                                PlanetPostListInfo planetPostListInfo = new Gson().fromJson(data, PlanetPostListInfo.class);
                                if (planetPostListInfo != null) {
                                    List<PlanetPostContentInfo> list = planetPostListInfo.getList();
                                    // A null list skips both the rebuild and the append, leaving
                                    // the shown list as it was.
                                    ArrayList<PlanetPostContentInfo> planetPostContentInfoArrayList = (ArrayList<PlanetPostContentInfo>) list;
                                    if (planetPostContentInfoArrayList != null){
                                        // A first load swaps in a new adapter, so pages appended
                                        // earlier are dropped and the list starts over at the top.
                                        if (isFirst) {
                                            mAdapter = new PostContentAdapter(planetPostContentInfoArrayList, 3, new PostContentImageCallback() {
                                                @Override
                                                public void UserPlanetCallback(Object o, int itemContentWidth, int currentPosition) {
                                                    PlanetPostContentInfo planetPostContentInfo = (PlanetPostContentInfo) o;
                                                    Intent intent = new Intent(PlanetDetailsActivity.this, PostContentDetailsActivity.class);
                                                    intent.putExtra("planetPostContentInfo", planetPostContentInfo);
                                                    intent.putExtra("currentPosition", currentPosition);
                                                    intent.putExtra("UserPlanetBean", userPlanetBean);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void UserPlanetCallback(Object o, int currentPosition) {
                                                    // The author of a post only ever gets delete. For
                                                    // anyone else, role 0 gets report alone and any
                                                    // other role gets the sheet offering both delete and
                                                    // report.
                                                    PlanetPostContentInfo planetPostContentInfo = (PlanetPostContentInfo) o;
                                                    if (userPlanetBean != null) {
                                                        if (userPlanetBean.getPlanetRole() == 0) {
                                                            if (planetPostContentInfo.getArt_user_id() == AccountManager.userId){
                                                                //删除
                                                                deletePost(getString(R.string.FAMILY0102), planetPostContentInfo, currentPosition);
                                                            }else {
                                                                //举报
                                                                deletePost(getString(R.string.FAMILY0553), planetPostContentInfo, currentPosition);
                                                            }
                                                        } else {
                                                            if (planetPostContentInfo.getArt_user_id() == AccountManager.userId){
                                                                //删除
                                                                deletePost(getString(R.string.FAMILY0102), planetPostContentInfo, currentPosition);
                                                            }else {
                                                                //删除或举报
                                                                deleteAndReport(planetPostContentInfo, currentPosition);
                                                            }
                                                        }
                                                    }
                                                }
                                            }, PlanetDetailsActivity.this,width);
                                            rvPlanetContent.setAdapter(mAdapter);
                                        }else {
                                            // An empty page on load-more steps the counter back,
                                            // say from 3 to 2, and appends nothing, so the next
                                            // pull asks for that page again.
                                            if (planetPostContentInfoArrayList == null || planetPostContentInfoArrayList.size() == 0){
                                                if (refreshCurrentPage > 0) {
                                                    refreshCurrentPage--;
                                                }
                                                return;
                                            }
                                            // Appending needs an adapter from an earlier first
                                            // load; without one, the page is dropped.
                                            if (mAdapter != null) {
                                                mAdapter.addPostContent(planetPostContentInfoArrayList);
                                            }
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }

                // Failures of the post list are silent, unlike the notice request. A page counter
                // advanced by a failed load-more is stepped back.
                @Override
                public void onError(int code, String msg) {
                    if (!isFirst && refreshCurrentPage > 0) {
                        refreshCurrentPage--;
                    }
                }
            });
        }
    }

    /**
     * Shows a one-item action sheet with the given label and branches on that same label when it
     * is picked. The FAMILY0102 label leads to a confirmation dialog and the FAMILY0553 label to
     * the report screen; any other label does nothing.
     */
    private void deletePost(String sheetLabel, PlanetPostContentInfo planetPostContentInfo, int currentPosition) {
        new ActionSheetDialog(PlanetDetailsActivity.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(sheetLabel, ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            if (sheetLabel.equals(getString(R.string.FAMILY0102))){
                                CustomDialog.Builder builder = new CustomDialog.Builder(PlanetDetailsActivity.this);
                                builder.setTitle(getString(R.string.FAMILY0727));
                                builder.setMessage(getString(R.string.FAMILY0854));
                                // The positive button only dismisses; the delete request is sent
                                // from the negative button.
                                builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which1) -> dialog.dismiss());

                                builder.setNegativeButton(getString(R.string.FAMILY0643), (dialog, which1) -> {
                                    deletePost(planetPostContentInfo, currentPosition);
                                    dialog.dismiss();
                                });
                                CustomDialog customDialog = builder.create();
                                //显示customDialog
                                customDialog.show();
                            }else if (sheetLabel.equals(getString(R.string.FAMILY0553))){
                                //举报
                                reportPlanet(planetPostContentInfo.getId());
                            }
                        })
                .show();
    }

    /**
     * Two-item sheet for users with a non-zero role on other people's posts. Its delete item sends
     * the request directly, without the confirmation dialog the one-item sheet shows.
     */
    private void deleteAndReport(PlanetPostContentInfo planetPostContentInfo, int currentPosition) {
        new ActionSheetDialog(PlanetDetailsActivity.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.FAMILY0102), ActionSheetDialog.SheetItemColor.Blue,
                        which -> deletePost(planetPostContentInfo, currentPosition))
                .addSheetItem(getString(R.string.FAMILY0553), ActionSheetDialog.SheetItemColor.Blue,
                        which -> reportPlanet(planetPostContentInfo.getId()))
                .show();
    }

    /**
     * Opens the report screen for one post: type 2 plus the article id, with the planet bean as on
     * every other launch.
     */
    private void reportPlanet(int articleId) {
        if (userPlanetBean != null) {
            Intent intent = new Intent(PlanetDetailsActivity.this, PlanetReportActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("articleId", articleId);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        }
    }

    /**
     * Posts {"ids":[postId], "art_user_id", "art_planet_id"} as JSON to articleDelete. Only code 0
     * removes the row at the position captured when the menu opened, then redraws the whole list.
     * Any other code is shown through ErrorMsg, and a transport failure shows the network-error
     * toast.
     */
    private void deletePost(PlanetPostContentInfo planetPostContentInfo, int currentPosition) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray idArray = new JSONArray();
            idArray.put(planetPostContentInfo.getId());
            jsonObject.put("ids", idArray);
            jsonObject.put("art_user_id", AccountManager.userId);
            jsonObject.put("art_planet_id", userPlanetBean.getPlanet_id());
            String url = Constants.BASE_URL + "galaxy/article/articleDelete";
            OkHttpUtils.getInstance().postJsonC(PlanetDetailsActivity.this, url, jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null){
                        try {
                            int code = response.getInt("code");
                            if (code == 0){
                                if (mAdapter != null) {
                                    // The position is the one the adapter reported at tap time, so
                                    // it must still point at the same post when the response
                                    // arrives.
                                    mAdapter.removeItem(currentPosition);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else {
                                ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        } catch (JSONException e) {
            // A failure while building the body is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InitNoticeContent();
        InitPlanetPostContent(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus so the subscribers below stop receiving events
        // once the screen is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        if (!TextUtils.isEmpty(s)) {

            if (s.equals("updateContentPost")) {
                InitPlanetPostContent(true);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Any status other than 0 is ignored.
        switch (connectStatus.getStatus()) {
            case 0:
                finishAllActivities();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeadPicFile headPicFile) {
        // Shows a newly chosen planet picture from its local file. A failing decode is only
        // logged, and a null bitmap from decodeFile clears the image.
        if (headPicFile != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(headPicFile.getFile().getPath());
                cvPlanetUrl.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserPlanetInfo.UserPlanetBean userPlanetBean) {
        // A bean posted on the bus replaces the current one entirely, so later clicks and requests
        // use it.
        if (userPlanetBean != null) {
            setUserInfo(userPlanetBean);
        }
    }

    /**
     * Fills the header from the bean and makes it the current one. Role 0 shows report and hides
     * management, and any other role the reverse. search_limit 0 picks FAMILY0703 and anything
     * else FAMILY0702. The description and member count are appended to their prefixes.
     */
    private void setUserInfo(UserPlanetInfo.UserPlanetBean userPlanetBean) {
        this.userPlanetBean = userPlanetBean;
        if (userPlanetBean.getPlanetRole() == 0) {
            ivPlanetManagement.setVisibility(View.GONE);
            ivPlanetReport.setVisibility(View.VISIBLE);
        } else {
            ivPlanetReport.setVisibility(View.GONE);
            ivPlanetManagement.setVisibility(View.VISIBLE);
        }
        tvName.setText(userPlanetBean.getPlanet_name());
        if (userPlanetBean.getSearch_limit() == 0) {
            tvPlanetStatus.setText(getString(R.string.FAMILY0703));
        } else {
            tvPlanetStatus.setText(getString(R.string.FAMILY0702));
        }
        tvPlanetDescription.setText(getString(R.string.FAMILY0670) + userPlanetBean.getPlanet_description());
        tvPlanetPersons.setText(getString(R.string.FAMILY0701) + userPlanetBean.getTotal());
        // StringUtil.getTag parses the bean's tag field and TagHelper resolves the entries to
        // display names; when either step gives nothing, the flow layout keeps the tags it showed
        // before.
        List<String> planetTag = StringUtil.getTag(userPlanetBean.getPlanet_tag());
        if (planetTag != null && planetTag.size() > 0) {
            List<String> tags = TagHelper.getInstance().getTagNames(planetTag);
            if (tags != null && tags.size() > 0) {
                adapter = new TagAdapter<String>(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        RelativeLayout tagView = (RelativeLayout) LayoutInflater.from(PlanetDetailsActivity.this).inflate(R.layout.item_select_tag1, mFlowLayout, false);
                        TextView tv_name = tagView.findViewById(R.id.tv_name);
                        // Colours go by position: the first tag pink, the second blue and every
                        // later one purple, so four tags show pink, blue, purple, purple.
                        if (position == 0) {
                            tv_name.setBackground(getDrawable(R.drawable.shape_pink_tag));
                        } else if (position == 1) {
                            tv_name.setBackground(getDrawable(R.drawable.shape_blue_tag));
                        } else {
                            tv_name.setBackground(getDrawable(R.drawable.shape_purple_tag));
                        }
                        tv_name.setText(String.valueOf(s));
                        return tagView;
                    }
                };
                mFlowLayout.setAdapter(adapter);
            }

        }
    }

    @Override
    protected void initListener() {
        tvPlanetPersons.setOnClickListener(this);
        findViewById(R.id.iv_planet_management).setOnClickListener(this);
        findViewById(R.id.tv_more_notice).setOnClickListener(this);
        findViewById(R.id.iv_planet_report).setOnClickListener(this);
        findViewById(R.id.iv_add_planet_content).setOnClickListener(this);
        mtvSearch.setOnClickListener(this);
    }
}
