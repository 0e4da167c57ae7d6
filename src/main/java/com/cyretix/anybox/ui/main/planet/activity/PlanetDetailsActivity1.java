/*
 * Shows one planet's detail screen: a header with the avatar, a blurred copy of it as background,
 * name, status, member count, description and tags, a flipping strip of notices, and a paged list
 * of posts. The planet record arrives as a parcelable intent extra and is drawn once by InitData.
 * After that it lives in the userPlanetBean field, which server replies and EventBus events update
 * or replace. Each resume and each pull-to-refresh requests the planet detail and the first post
 * page again; load-more moves the shared page counter forward and appends. Post callbacks open a
 * post or offer delete and report sheets, chosen by the viewer's planet role and authorship, and
 * header taps open child screens that each receive the current planet record.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.cyretix.anybox.ui.main.planet.adapter.PlanetTagAdapter;
import com.cyretix.anybox.ui.main.planet.adapter.post.PostContentAdapter;
import com.cyretix.anybox.ui.main.planet.bean.MyPlanetDetailInfo;
import com.cyretix.anybox.ui.main.planet.bean.NoticeType;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostListInfo;
import com.cyretix.anybox.ui.main.planet.event.HeadPicFile;
import com.cyretix.anybox.ui.main.planet.inter.PostContentImageCallback;
import com.cyretix.anybox.ui.main.planet.ui.EmptyRecyclerView;
import com.cyretix.anybox.ui.main.planet.ui.MarqueeBlueTextView;
import com.cyretix.anybox.ui.main.planet.ui.MarqueeTextView;
import com.cyretix.anybox.util.HighLightKeyWordUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so initListener can route every header tap into the single
 * onClick dispatch.
 */
public class PlanetDetailsActivity1 extends BaseNoMvpActivity implements View.OnClickListener {

    private RoundImageView cvPlanetUrl;
    private TextView tvName;
    private TextView tvPlanetStatus;
    private TextView tvPlanetPersons;
    private RecyclerView rvTag;
    private TextView tvPlanetDescription;
    private EmptyRecyclerView rvPlanetContent;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    /**
     * Current planet record. It starts from the intent extra, is replaced by setUserInfo, has its
     * role, user id and url overwritten by InitNoticeContent, and is passed to the child screens.
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    /**
     * Post adapter. It is rebuilt on every successful refresh reply and only appended to on
     * load-more, so it is null until the first refresh reply arrives.
     */
    private PostContentAdapter mAdapter;
    private SmartRefreshLayout srlDataList;
    /**
     * Page index sent as pageStart. It is reset to 0 on refresh, incremented before each
     * load-more, and stepped back when a load-more returns nothing or fails.
     */
    private int refreshCurrentPage;
    private ImageView ivPlanetManagement;
    private ImageView ivPlanetReport;
    private LinearLayout llPlanetNoticeInfo;

    /**
     * Holds one inflated notice row for each notice in the last detail reply.
     */
    private ViewFlipper mViewFlipper;
    private ImageView ivBgHead;
    private MarqueeTextView mtvSearch;

    /**
     * Radius passed to ScriptIntrinsicBlur in blurBitmap; 25 is the largest radius that intrinsic
     * accepts, giving the strongest blur.
     */
    private static final float BLUR_RADIUS = 25f;  //模糊度1-25f

    private MarqueeTextView marqueeTv;

    private MarqueeBlueTextView noticeType;

    @Override
    public void onClick(View v) {
        // Each branch except share checks userPlanetBean first, so taps made before a planet
        // record exists do nothing; every target screen gets the record under the key
        // UserPlanetBean.
        int id = v.getId();
        if (id == R.id.iv_planet_management) {
            if (userPlanetBean != null) {
                Intent intent = new Intent(PlanetDetailsActivity1.this, PlanetManagementActivity.class);
                intent.putExtra("UserPlanetBean", userPlanetBean);
                startActivity(intent);
            }
        } else if (id == R.id.tv_planet_persons) {
            if (userPlanetBean != null) {
                Intent intent = new Intent(PlanetDetailsActivity1.this, PersonnelManagementActivity.class);
                intent.putExtra("UserPlanetBean", userPlanetBean);
                startActivity(intent);
            }
        } else if (id == R.id.tv_more_notice) {
            if (userPlanetBean != null) {
                Intent intent = new Intent(PlanetDetailsActivity1.this, PlanetNoticeActivity1.class);
                intent.putExtra("UserPlanetBean", userPlanetBean);
                startActivity(intent);
            }
        } else if (id == R.id.iv_planet_report) {
            if (userPlanetBean != null) {
                Intent intent = new Intent(PlanetDetailsActivity1.this, PlanetReportActivity.class);
                // Type 0 opens the report screen for the planet itself; reportPlanet uses type 2
                // plus an articleId to report a single post.
                intent.putExtra("type", 0);
                intent.putExtra("UserPlanetBean", userPlanetBean);
                startActivity(intent);
            }
        } else if (id == R.id.iv_add_planet_content) {
            if (userPlanetBean != null) {
                Intent intent = new Intent(PlanetDetailsActivity1.this, ShareContentActivity.class);
                intent.putExtra("UserPlanetBean", userPlanetBean);
                startActivity(intent);
            }
        } else if (id == R.id.mtv_search) {
            if (userPlanetBean != null) {
                Intent intent = new Intent(PlanetDetailsActivity1.this, FindPostActivity.class);
                intent.putExtra("UserPlanetBean", userPlanetBean);
                startActivity(intent);
            }
        } else if (id == R.id.iv_planet_share) {
            Intent intent = new Intent(PlanetDetailsActivity1.this, SharePlanetActivity.class);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        setWindowStyle(true);
        return R.layout.activity_planet_details1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        finishActivity();
        setStatusBarHeight();
        cvPlanetUrl = findViewById(R.id.cv_planet_url);
        tvName = findViewById(R.id.tv_name);
        tvPlanetStatus = findViewById(R.id.tv_planet_status);
        tvPlanetPersons = findViewById(R.id.tv_planet_persons);
        rvTag = findViewById(R.id.rv_select_tag);
        ivBgHead = findViewById(R.id.iv_bg_head);
        llEmpty = findViewById(R.id.ll_empty);
        tvEmpty = findViewById(R.id.tv_empty);
        tvEmpty.setText(getString(R.string.FAMILY1029));
        // Tags are laid out in one horizontally scrolling row.
        rvTag.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tvPlanetDescription = findViewById(R.id.tv_planet_description);
        ivPlanetManagement = findViewById(R.id.iv_planet_management);
        ivPlanetReport = findViewById(R.id.iv_planet_report);
        llPlanetNoticeInfo = findViewById(R.id.ll_planet_noticeInfo);
        rvPlanetContent = findViewById(R.id.rv_planet_content);
        // The post list is given llEmpty, whose text was set just above, as its empty view.
        rvPlanetContent.setEmptyView(llEmpty);
        rvPlanetContent.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        marqueeTv = findViewById(R.id.marqueeTv);
        noticeType = findViewById(R.id.notice_type);
        mViewFlipper = findViewById(R.id.view_flipper);
        mtvSearch = findViewById(R.id.mtv_search);
        srlDataList = findViewById(R.id.srl_data_list);
        // Load-more is enabled but fires only on an explicit pull, and not when the list is
        // shorter than the screen, so a short first page never triggers the next page by itself.
        srlDataList.setEnableLoadMore(true);
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        // Refresh reloads both the notice strip and the first post page. finishRefresh is called
        // as soon as the requests are sent, so the spinner stops before the replies arrive.
        srlDataList.setOnRefreshListener(refreshlayout -> {
            InitNoticeContent();
            InitPlanetPostContent(true);
            srlDataList.finishRefresh();
        });

        // The counter is advanced before the request so that InitPlanetPostContent sends the next
        // page. For example, after a refresh sets page 0, the first pull asks for pageStart 1.
        srlDataList.setOnLoadMoreListener(refreshlayout -> {
            srlDataList.finishLoadMore();
            refreshCurrentPage++;
            InitPlanetPostContent(false);
        });
        // A single hint string is handed to the marquee search box.
        String[] content = {"输入关键字"};
        mtvSearch.setTextArraysAndClickListener(content, -1);

        // The record must be read before InitData runs, because InitData returns without drawing
        // anything when the extra is missing.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        InitData();
    }

    /**
     * Draws the header once from the intent record: the avatar directly, and a blurred small copy
     * of it as the header background.
     */
    private void InitData() {
        String planet_url = "";
        if (userPlanetBean == null) {
            return;
        }

        // A null url is treated as empty, which falls through to the relative-path branch below.
        if (userPlanetBean.getPlanet_url() != null) {
            planet_url = userPlanetBean.getPlanet_url();
        }
        // Urls starting with http are loaded as they are; anything else is treated as a path and
        // joined to Constants.BASE_URL. Apart from the url, both branches do the same work.
        if (planet_url.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(this, planet_url, cvPlanetUrl, R.mipmap.planetlist_icon_planet);
            String finalPlanet_url = planet_url;
            // Glide's submit().get() blocks, so the fetch runs on a plain background thread. The
            // blur and setImageBitmap are posted back through ivBgHead because views may only be
            // touched on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Asking Glide for only 100x100 keeps the bitmap that the blur has to
                        // process small.
                        Bitmap bitmap = Glide.with(PlanetDetailsActivity1.this)
                                .asBitmap()
                                .load(finalPlanet_url)
                                .submit(100, 100)
                                .get();

                        ivBgHead.post(() -> {
                            Bitmap newBitmap = blurBitmap(PlanetDetailsActivity1.this, bitmap);
                            ivBgHead.setImageBitmap(newBitmap);
                            ivBgHead.invalidate();
                        });
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // The base url and the stored path are concatenated as they stand.
            ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + planet_url, cvPlanetUrl, R.mipmap.planetlist_icon_planet);

            String finalPlanet_url = planet_url;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = Glide.with(PlanetDetailsActivity1.this)
                                .asBitmap()
                                .load(Constants.BASE_URL + finalPlanet_url)
                                .submit(100, 100)
                                .get();

                        ivBgHead.post(() -> {
                            Bitmap newBitmap = blurBitmap(PlanetDetailsActivity1.this, bitmap);
                            ivBgHead.setImageBitmap(newBitmap);
                            ivBgHead.invalidate();
                        });
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
        // Text fields and icon visibility are filled right away, before either background image
        // load finishes.
        setUserInfo(userPlanetBean);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, blurred with BLUR_RADIUS; the input bitmap
     * is only read. Each call creates and destroys its own RenderScript context, so no state is
     * shared between calls.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        //用需要创建高斯模糊bitmap创建一个空的bitmap

        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // 初始化Rendering Script
        RenderScript renderScript = RenderScript.create(context);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(renderScript, bitmap);
        // The output allocation is backed by outBitmap, so its size and its U8_4 element match the
        // ARGB_8888 config chosen above.
        Allocation allOut = Allocation.createFromBitmap(renderScript, outBitmap);

        // Set the radius of the blur
        blurScript.setRadius(BLUR_RADIUS);

        // Perform the Renderscript
        blurScript.setInput(allIn);
        // forEach writes the blur into allOut; the result only reaches outBitmap through the
        // copyTo that follows.
        blurScript.forEach(allOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        // After finishing everything, we destroy the Renderscript.
        renderScript.destroy();

        return outBitmap;
    }

    /**
     * Fetches the viewer's detail for this planet and applies three things from it: the viewer's
     * role, which also swaps the management and report icons; the planet url; and the notice
     * strip. It does nothing when no planet record is present.
     */
    private void InitNoticeContent() {
        if (userPlanetBean != null) {
            JsonObject jsonString = new JsonObject();
            jsonString.addProperty("user_id", String.valueOf(AccountManager.userId));
            jsonString.addProperty("planet_id", userPlanetBean.getPlanet_id());
            // The parameters travel as a JSON string through newGetC, with user_id converted to a
            // string and planet_id taken as stored on the record.
            OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/planet/getMyPlanetDetail", jsonString.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            String myPlanetDetailJson = response.getString("data");
                            // An empty data string leaves the whole screen as it was, old notices
                            // included.
                            if (myPlanetDetailJson != null && !myPlanetDetailJson.equals("")) {
                                MyPlanetDetailInfo myPlanetDetailInfo = new Gson().fromJson(myPlanetDetailJson, MyPlanetDetailInfo.class);
                                if (myPlanetDetailInfo != null) {
                                    MyPlanetDetailInfo.UserInfo userInfo = myPlanetDetailInfo.getUserInfo();
                                    MyPlanetDetailInfo.PlanetInfo planetInfo = myPlanetDetailInfo.getPlanetInfo();
                                    if (userInfo != null) {
                                        // These writes go into the shared record, so later delete
                                        // and report choices and the child screens see the
                                        // server's role rather than the one from the intent.
                                        userPlanetBean.setPlanetRole(userInfo.getPlanetRole());
                                        userPlanetBean.setPlanet_user_id(userInfo.getUser_id());
                                        // Role 0 shows the report icon and hides management; any
                                        // other role does the reverse, the same rule setUserInfo
                                        // applies.
                                        if (userInfo.getPlanetRole() == 0) {
                                            ivPlanetManagement.setVisibility(View.GONE);
                                            ivPlanetReport.setVisibility(View.VISIBLE);
                                        } else {
                                            ivPlanetReport.setVisibility(View.GONE);
                                            ivPlanetManagement.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (planetInfo != null) {
                                        // Only the stored url changes; the avatar and the blurred
                                        // background on screen are not reloaded from it.
                                        userPlanetBean.setPlanet_url(planetInfo.getPlanet_url());
                                    }
                                    List<MyPlanetDetailInfo.PlanetNoticeInfo> planetNoticeInfos = myPlanetDetailInfo.getPlanetNoticeInfo();
                                    // Old notice rows are cleared first, so repeated resumes and
                                    // refreshes do not stack duplicate rows.
                                    mViewFlipper.removeAllViews();
                                    if (planetNoticeInfos != null && planetNoticeInfos.size() > 0) {

                                        llPlanetNoticeInfo.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < planetNoticeInfos.size(); i++) {
                                            String title = planetNoticeInfos.get(i).getNotice_title();
                                            Integer noticeType = planetNoticeInfos.get(i).getNotice_type();
                                            // The row is inflated with no parent because the
                                            // ViewFlipper adds it just below; each row shows a
                                            // type label and the notice title.
                                            View view = LayoutInflater.from(PlanetDetailsActivity1.this).inflate(R.layout.view_planet_notice_type, null);
                                            TextView view_notice_type = view.findViewById(R.id.tv_type);
                                            TextView view_notice_title = view.findViewById(R.id.tv_title);


                                            // The numeric type is turned into a string key for
                                            // NoticeType.getType, e.g. 2 becomes "2", and the desc
                                            // it returns becomes the label text.
                                            String s = NoticeType.getType(noticeType + "").getDesc();
                                            view_notice_type.setText(s);
                                            view_notice_title.setText(title);

                                            mViewFlipper.addView(view);
                                            // Type 1 gets the red label style; type 2 and every
                                            // other type share the same blue style.
                                            if (noticeType == 1) {
                                                view_notice_type.setTextColor(ContextCompat.getColor(PlanetDetailsActivity1.this, R.color.color_red3));
                                                view_notice_type.setBackground(getDrawable(R.drawable.shape_red_stoke_3));
                                            } else if (noticeType == 2) {
                                                view_notice_type.setTextColor(ContextCompat.getColor(PlanetDetailsActivity1.this, R.color.color_blue17));
                                                view_notice_type.setBackground(getDrawable(R.drawable.shape_blue_stoke_3));
                                            } else {
                                                view_notice_type.setTextColor(ContextCompat.getColor(PlanetDetailsActivity1.this, R.color.color_blue17));
                                                view_notice_type.setBackground(getDrawable(R.drawable.shape_blue_stoke_3));
                                            }

                                        }
                                    } else {
                                        // With no notices the strip is hidden, and the flipper
                                        // stays empty after the removeAllViews above.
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
                public void onError(int code, String errorMsg) {
                    // Only a toast is shown; icons, role and notices keep their previous state.
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }

    }

    /**
     * Requests one page of posts and either builds a new adapter (refresh) or appends to the
     * current one (load-more). The isRefresh value captured by the callback decides which, so each
     * reply is handled in the mode its request was sent in.
     */
    private void InitPlanetPostContent(boolean isRefresh) {
        if (userPlanetBean != null) {
            // a refresh always starts again from the first page
            if (isRefresh) {
                refreshCurrentPage = 0;
            }
            JsonObject jsonString = new JsonObject();
            // Width handed to the adapter: the display width minus dp2px(this, 20) minus 120. For
            // example, on a 1080-wide display where dp2px returns 60, tagWidth is 900.
            int tagWidth = getWindowManager().getDefaultDisplay().getWidth() - dp2px(this, 20) - 120;
            jsonString.addProperty("art_user_id", String.valueOf(AccountManager.userId));
            jsonString.addProperty("art_planet_id", userPlanetBean.getPlanet_id());
            jsonString.addProperty("pageStart", refreshCurrentPage);
            // The page size is fixed at 10, and pageStart carries refreshCurrentPage, which moves
            // by one per load-more.
            jsonString.addProperty("pageSize", 10);


            OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/article/getRecommendList", jsonString.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            String planetContentListJson = response.getString("data");
                            if (planetContentListJson != null && !planetContentListJson.equals("")) {
                                PlanetPostListInfo planetPostListInfo = new Gson().fromJson(planetContentListJson, PlanetPostListInfo.class);
                                if (planetPostListInfo != null) {
                                    ArrayList<PlanetPostContentInfo> planetPostContentInfos = (ArrayList<PlanetPostContentInfo>) planetPostListInfo.getList();
                                    if (planetPostContentInfos != null) {
                                        // A refresh builds a fresh adapter even from an empty
                                        // list, so an empty first page clears the old posts.
                                        if (isRefresh) {
                                            // The callback's two overloads are how the adapter
                                            // reaches back into this screen: the three-parameter
                                            // one opens a post, and the two-parameter one opens
                                            // the delete and report choices.
                                            mAdapter = new PostContentAdapter(planetPostContentInfos, 3, new PostContentImageCallback() {
                                                @Override
                                                public void UserPlanetCallback(Object userPlanetBean, int startPosition, int currentPosition) {
                                                    PlanetPostContentInfo planetPostContentInfo = (PlanetPostContentInfo) userPlanetBean;

                                                    Intent intent = new Intent(PlanetDetailsActivity1.this, PostContentDetailsActivity.class);
                                                    intent.putExtra("planetPostContentInfo", planetPostContentInfo);
                                                    intent.putExtra("currentPosition", currentPosition);
                                                    intent.putExtra("UserPlanetBean", PlanetDetailsActivity1.this.userPlanetBean);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void UserPlanetCallback(Object userPlanetBean, int startPosition) {
                                                    PlanetPostContentInfo planetPostContentInfo = (PlanetPostContentInfo) userPlanetBean;
                                                    if (PlanetDetailsActivity1.this.userPlanetBean != null) {
                                                        int planetRole = PlanetDetailsActivity1.this.userPlanetBean.getPlanetRole();
                                                        if (planetRole == 0) {
                                                            if (planetPostContentInfo.getArt_user_id() == AccountManager.userId) {
                                                                deletePost(getString(R.string.FAMILY0102), planetPostContentInfo, startPosition);
                                                            } else {
                                                                deletePost(getString(R.string.FAMILY0553), planetPostContentInfo, startPosition);
                                                            }

                                                        } else {
                                                            if (planetPostContentInfo.getArt_user_id() == AccountManager.userId) {
                                                                deletePost(getString(R.string.FAMILY0102), planetPostContentInfo, startPosition);
                                                            } else {
                                                                deleteAndReport(planetPostContentInfo, startPosition);
                                                            }

                                                        }
                                                    }
                                                }
                                            }, PlanetDetailsActivity1.this, tagWidth);
                                            rvPlanetContent.setAdapter(mAdapter);
                                        } else {
                                            // A load-more that returns nothing steps the counter
                                            // back, e.g. an empty page 3 leaves it at 2, so the
                                            // next pull asks for page 3 again instead of skipping
                                            // ahead.
                                            if (planetPostContentInfos == null || planetPostContentInfos.size() == 0) {
                                                if (refreshCurrentPage > 0) {
                                                    refreshCurrentPage--;
                                                }
                                            } else {
                                                // Appends only when an adapter exists, that is,
                                                // after at least one successful refresh reply.
                                                if (mAdapter != null) {
                                                    mAdapter.addPostContent(planetPostContentInfos);
                                                }
                                            }
                                        }


                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Failures of the post-list request leave the list as it was, and a load-more
                // page counter is stepped back so the same page is asked for again.
                @Override
                public void onError(int code, String errorMsg) {
                    if (!isRefresh && refreshCurrentPage > 0) {
                        refreshCurrentPage--;
                    }
                }
            });
        }

    }

    /**
     * Shows a one-item action sheet labelled s and uses that label to decide the action: the
     * delete label leads to a confirmation dialog, the report label to reportPlanet. Any other
     * label shows the sheet, but tapping it does nothing.
     */
    private void deletePost(String s, PlanetPostContentInfo planetPostContentInfo, int startPosition) {
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(s, ActionSheetDialog.SheetItemColor.Blue, whichButton -> {
                    if (s.equals(getString(R.string.FAMILY0102))) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(PlanetDetailsActivity1.this);
                        builder.setTitle(getString(R.string.FAMILY0984));
                        builder.setMessage(getString(R.string.FAMILY0854));
                        builder.setColor(R.color.color_red2);
                        // The positive button only dismisses the dialog; the actual delete sits on
                        // the negative button, which carries the same delete label as the sheet
                        // item.
                        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> {
                            dialog.dismiss();
                        });

                        builder.setNegativeButton(getString(R.string.FAMILY0102),
                                (dialog, which) -> {
                                    //删除
                                    deletePost(planetPostContentInfo, startPosition);
                                    // The request is sent before the dialog closes; the list row
                                    // is removed only later, when the server replies with code 0.
                                    dialog.dismiss();
                                });
                        builder.create().show();
                    } else if (s.equals(getString(R.string.FAMILY0553))) {
                        reportPlanet(planetPostContentInfo.getId());
                    }
                })
                .show();

    }

    /**
     * Two-item sheet shown for other users' posts when the viewer's role is not 0. Delete goes
     * through the same confirmation dialog as deletePost, and report goes straight to
     * reportPlanet.
     */
    private void deleteAndReport(PlanetPostContentInfo planetPostContentInfo, int startPosition) {
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.FAMILY0102), ActionSheetDialog.SheetItemColor.Blue, whichButton -> {
                    CustomDialog.Builder builder = new CustomDialog.Builder(PlanetDetailsActivity1.this);
                    builder.setTitle(getString(R.string.FAMILY0984));
                    builder.setMessage(getString(R.string.FAMILY0854));
                    builder.setColor(R.color.color_red2);
                    builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> {
                        dialog.dismiss();
                    });

                    builder.setNegativeButton(getString(R.string.FAMILY0102),
                            (dialog, which) -> {
                                //删除
                                deletePost(planetPostContentInfo, startPosition);
                                dialog.dismiss();
                            });
                    builder.create().show();
                })
                .addSheetItem(getString(R.string.FAMILY0553), ActionSheetDialog.SheetItemColor.Blue, whichButton -> {
                    reportPlanet(planetPostContentInfo.getId());
                })
                .show();

    }

    /**
     * Opens the report screen in type 2 mode with the post's article id; onClick uses type 0 for a
     * planet report. Without a planet record nothing opens.
     */
    private void reportPlanet(int articleId) {
        if (userPlanetBean != null) {
            Intent intent = new Intent(PlanetDetailsActivity1.this, PlanetReportActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("articleId", articleId);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        }

    }

    private void deletePost(PlanetPostContentInfo planetPostContentInfo, int startPosition) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The ids array holds only this post's id.
            jsonArray.put(planetPostContentInfo.getId());

            jsonObject.put("ids", jsonArray);
            jsonObject.put("art_user_id", AccountManager.userId);
            // This is reached only from sheets opened after the adapter callback's userPlanetBean
            // check has passed.
            jsonObject.put("art_planet_id", userPlanetBean.getPlanet_id());
            String URL = Constants.BASE_URL + "galaxy/article/articleDelete";
            OkHttpUtils.getInstance().postJsonC(this, URL, jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                if (mAdapter != null) {
                                    // startPosition is the adapter position captured when the
                                    // sheet opened; removeItem followed by notifyDataSetChanged
                                    // redraws the whole list.
                                    mAdapter.removeItem(startPosition);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Any non-zero code is mapped to a message by ErrorMsg and shown
                                // as a toast, and the row stays.
                                ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {
                    // On a network failure only a toast appears; the post stays in the list.
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Reloads the notices and the first post page on every resume, so changes made in screens
        // opened from here show up on return. Pages already loaded through load-more are dropped.
        super.onResume();
        InitNoticeContent();
        InitPlanetPostContent(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this activity from receiving the EventBus events handled by the onEvent methods
        // below.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Null or empty messages are skipped, and only the exact text updateContentPost triggers a
        // refresh of the post list.
        if (!TextUtils.isEmpty(message)) {
            if (message.equals("updateContentPost")) {
                InitPlanetPostContent(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes every activity through finishAllActivities; other statuses are ignored.
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }

    //更新星球头像
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeadPicFile headPicFile) {
        // Decodes the new avatar file straight into the round avatar; the blurred background is
        // not regenerated. Exceptions, such as from a null getFile(), are caught and logged.
        if (headPicFile != null) {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(headPicFile.getFile().getPath());
                cvPlanetUrl.setImageBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //更新星球个人信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserPlanetInfo.UserPlanetBean newUserPlanetBean) {
        // A non-null planet record sent from another screen replaces the field through
        // setUserInfo, which redraws the header text, icons and tags.
        if (newUserPlanetBean != null) {
            setUserInfo(newUserPlanetBean);
        }
    }

    /**
     * Replaces the shared record and redraws header text, icon visibility and tags from it; the
     * avatar and background images stay as they are.
     */
    private void setUserInfo(UserPlanetInfo.UserPlanetBean newUserPlanetBean) {
        userPlanetBean = newUserPlanetBean;
        if (newUserPlanetBean.getPlanetRole() == 0) {
            ivPlanetManagement.setVisibility(View.GONE);
            ivPlanetReport.setVisibility(View.VISIBLE);
        } else {
            ivPlanetReport.setVisibility(View.GONE);
            ivPlanetManagement.setVisibility(View.VISIBLE);
        }
        tvName.setText(newUserPlanetBean.getPlanet_name());
        // search_limit 0 selects FAMILY0703; any other value selects FAMILY0702.
        if (newUserPlanetBean.getSearch_limit() == 0) {
            tvPlanetStatus.setText(getString(R.string.FAMILY0703));
        } else {
            tvPlanetStatus.setText(getString(R.string.FAMILY0702));
        }
        // The description is placed into the FAMILY0670 format string, and the FAMILY1028 text
        // inside the result is coloured white by HighLightKeyWordUtil.
        String content = String.format(getString(R.string.FAMILY0670), newUserPlanetBean.getPlanet_description());
        tvPlanetDescription.setText(HighLightKeyWordUtil.getHighLightKeyWord(ContextCompat.getColor(this, R.color.white), content, getString(R.string.FAMILY1028)));
        // total is appended to an empty string first, so the format's placeholder receives a
        // string, e.g. 12 becomes "12".
        tvPlanetPersons.setText(String.format(getString(R.string.FAMILY0961), newUserPlanetBean.getTotal() + ""));
        // StringUtil.getTag turns planet_tag into a list of tag ids, which TagHelper then resolves
        // to display names.
        List<String> tags = StringUtil.getTag(newUserPlanetBean.getPlanet_tag());
        if (tags != null && tags.size() > 0) {
            //通过id去数据库获取标签内容
            List<String> tagNames = TagHelper.getInstance().getTagNames(tags);
            // When no names resolve, the previous tag adapter, if there is one, stays on screen.
            if (tagNames != null && tagNames.size() > 0) {
                PlanetTagAdapter adapter = new PlanetTagAdapter(tagNames, this);
                adapter.bindToRecyclerView(rvTag);
                rvTag.setAdapter(adapter);
            }
        }
    }

    /**
     * Header tap listeners are attached here; the refresh and load-more listeners are set in
     * initView instead.
     */
    @Override
    protected void initListener() {
        tvPlanetPersons.setOnClickListener(this);
        findViewById(R.id.iv_planet_management).setOnClickListener(this);
        findViewById(R.id.tv_more_notice).setOnClickListener(this);
        findViewById(R.id.iv_planet_report).setOnClickListener(this);
        findViewById(R.id.iv_add_planet_content).setOnClickListener(this);
        findViewById(R.id.iv_planet_share).setOnClickListener(this);
        mtvSearch.setOnClickListener(this);
    }
}
