/*
 * Shows one post's attached files in a swipeable pager with a row of dot indicators, above the
 * author, date, title, content and source planet, all read from the launching Intent. initView
 * reads the extras, builds the options dialog, fills the header views and then builds the pager. A
 * page listener keeps currentPosition, lastShowDot, the "n of total" counter and the dots in step.
 * The overflow icon opens a bottom dialog, and the label the user picks is routed through
 * setMoreType either to a confirm-then-delete request or to the report screen. A successful delete
 * posts two string events on EventBus and closes the screen, and a ConnectStatus event with status
 * 0 closes it too.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.planet.activity.PlanetReportActivity;
import com.cyretix.anybox.ui.main.planet.adapter.post.PostContentImageDetailsAdapter;
import com.cyretix.anybox.ui.main.planet.bean.FigureUrl;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.ui.TopPopWindow;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.inter.TimeLineVoidCallback;
import com.cyretix.anybox.ui.main.upload.util.DateUtils;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.CircleView;
import com.cyretix.anybox.view.HackyViewPager;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.dialog.SelectBottomTypeDialog;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostContentDetailsActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private PostContentImageDetailsAdapter mAdapter;
    private HackyViewPager hackyViewPager;
    private LinearLayout ll_dots; //存放小圆点集合的容器
    //上一个位置的图片
    private int lastShowDot;
    private CircleView cvUserUrl;
    private TextView tvName;
    private TextView tvCreateDate;
    private TextView tvArtTitle;
    private TextView tvArtContent;
    private TextView tvFileNum;
    /**
     * Zero-based index of the page on screen. It starts from the "currentPosition" extra (default
     * 0), is changed by the page listener, and is shown plus one.
     */
    private int currentPosition;
    /**
     * Number of links in the post, or 0 when the list is null. It is set in InitUserData and read
     * again by the page listener in InitData.
     */
    private int totalSize;
    private PlanetPostContentInfo planetPostContentInfo;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    private ImageView ivRightImage;
    /**
     * Stays null when no UserPlanetBean extra was passed, and then a tap on the overflow icon does
     * nothing.
     */
    private SelectBottomTypeDialog dialog;
    private TopPopWindow topPopWindow;
    private TextView tvFromPlanet;
    private RoundImageView rivPlanet;

    @Override
    public void onClick(View v) {
        // The archive button starts FileArchivedActivity only when the adapter exists and holds at
        // least one link. The toast appears only when mAdapter is null, which happens when
        // InitData found no links. An adapter with an empty list produces no reaction at all.
        switch (v.getId()){
            case R.id.iv_right_image:
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.bt_archived:
                if (mAdapter != null) {
                    // The cast is needed because putParcelableArrayListExtra takes an ArrayList
                    // rather than a List.
                    ArrayList<PlanetPostContentInfo.LinkInfo> linkInfos = (ArrayList<PlanetPostContentInfo.LinkInfo>) mAdapter.getLinkInfos();
                    if(linkInfos!=null &&linkInfos.size()>0){
                        Intent it = new Intent(this, FileArchivedActivity.class);
                        it.putParcelableArrayListExtra("linkInfos", linkInfos);
                        startActivity(it);
                    }
                }else{
                    ToastUtils.toast(getString(R.string.FAMILY1183));
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_content_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        finishActivity();
        Intent intent = getIntent();
        planetPostContentInfo = intent.getParcelableExtra("planetPostContentInfo");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        userPlanetBean = intent.getParcelableExtra("UserPlanetBean");
        // lastShowDot starts at the same index as the enabled dot, so the first page change turns
        // off the correct dot.
        lastShowDot = currentPosition;
        hackyViewPager = findViewById(R.id.view_pager);
        ll_dots = findViewById(R.id.ll_dots);
        cvUserUrl = findViewById(R.id.cv_user_url);
        tvName = findViewById(R.id.tv_name);
        tvCreateDate = findViewById(R.id.tv_create_date);
        tvArtTitle = findViewById(R.id.tv_art_title);
        tvArtContent = findViewById(R.id.tv_art_content);
        tvFromPlanet = findViewById(R.id.tv_from_planet);
        rivPlanet = findViewById(R.id.riv_planet);
        ivRightImage = findViewById(R.id.iv_right_image);
        tvFileNum = findViewById(R.id.tv_file_num);
        // Order matters here. Both helpers read the beans set above, and InitUserData sets
        // totalSize before InitData installs the listener that reads it.
        getTopWindow();
        InitUserData();

        InitData();
    }

    /**
     * Builds the option labels from two checks: planet role 0 or not, and whether the post author
     * id equals AccountManager.userId. Role 0 and author gives FAMILY0102 only. Role 0 and not
     * author gives FAMILY0553 only. Any other role and author gives FAMILY0102 only. Any other
     * role and not author gives both labels. Each dialog sends the chosen label to setMoreType,
     * and its int callback is empty.
     */
    private void getTopWindow() {
        if(userPlanetBean!=null){
            ArrayList<String> list = new ArrayList<String>();
            if(userPlanetBean.getPlanetRole()==0){
                if(planetPostContentInfo.getArt_user_id()==AccountManager.userId){
                    list.add(getString(R.string.FAMILY0102));
                    dialog = new SelectBottomTypeDialog(this, list, new CallbackListener() {
                        @Override
                        public void callBackCid(int cidInt) {}
                    }, new PublicCallbackListener() {
                        @Override
                        public void callBackCid(String cid) {
                            setMoreType(cid);
                        }
                    });
                }else{
                    list.add(getString(R.string.FAMILY0553));
                    dialog = new SelectBottomTypeDialog(this, list, new CallbackListener() {
                        @Override
                        public void callBackCid(int cidInt) {}
                    }, new PublicCallbackListener() {
                        @Override
                        public void callBackCid(String cid) {
                            setMoreType(cid);
                        }
                    });
                }
            }else{
                if(planetPostContentInfo.getArt_user_id()==AccountManager.userId){
                    list.add(getString(R.string.FAMILY0102));
                    dialog = new SelectBottomTypeDialog(this, list, new CallbackListener() {
                        @Override
                        public void callBackCid(int cidInt) {}
                    }, new PublicCallbackListener() {
                        @Override
                        public void callBackCid(String cid) {
                            setMoreType(cid);
                        }
                    });
                }else {
                    list.add(getString(R.string.FAMILY0102));
                    list.add(getString(R.string.FAMILY0553));
                    dialog = new SelectBottomTypeDialog(this, list, new CallbackListener() {
                        @Override
                        public void callBackCid(int cidInt) {}
                    }, new PublicCallbackListener() {
                        @Override
                        public void callBackCid(String cid) {
                            setMoreType(cid);
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills the author avatar, the archive bar, the name, date, title, content and counter, and
     * the planet name and icon.
     */
    private void InitUserData() {
        if (planetPostContentInfo != null) {
            // figureurl holds a JSON string that Gson parses into FigureUrl. A null pic becomes ""
            // so that the startsWith check below has a value to test.
            if(!TextUtils.isEmpty(planetPostContentInfo.getFigureurl())){
                Gson gson = new Gson();
                FigureUrl figureUrl = gson.fromJson(planetPostContentInfo.getFigureurl(), FigureUrl.class);
                String figurePic = figureUrl.getPic();
                if (figurePic == null) {
                    figurePic = "";
                }
                // The check is case-sensitive because ignoreCase is false. A value such as
                // "img/a.png" is loaded as Constants.BASE_URL + "img/a.png", while a value already
                // beginning with "http" is used as is.
                if(StringsKt.startsWith(figurePic, "http", false)){
                    ImageLoader.displayImageNoAnimate(this, figurePic, cvUserUrl, R.drawable.ic_head);
                }else{
                    ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + figurePic, cvUserUrl, R.drawable.ic_head);
                }
            }else{
                // An empty figureurl still calls the loader, with an empty URL and
                // R.drawable.ic_head.
                ImageLoader.displayImageNoAnimate(this, "", cvUserUrl, R.drawable.ic_head);
            }

            // the archive bar is shown only when transmit is 0
            if(planetPostContentInfo.getTransmit() == 0){
                findViewById(R.id.ll_archived).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.ll_archived).setVisibility(View.GONE);
            }

            tvName.setText(planetPostContentInfo.getName());
            try {
                // art_date is turned into a string and parsed by DateUtils.getDate with the
                // pattern "yyyyMMdd". On a ParseException the date view keeps its layout text.
                String date = DateUtils.getDate(planetPostContentInfo.getArt_date()+"", "yyyyMMdd");
                tvCreateDate.setText(String.format(getString(R.string.FAMILY0983), date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvArtTitle.setText(planetPostContentInfo.getArt_title());
            tvArtContent.setText(planetPostContentInfo.getArt_content());
            totalSize = planetPostContentInfo.getLinks()!=null ? planetPostContentInfo.getLinks().size() : 0;
            // For example, currentPosition 0 with 4 links passes "1" and "4" into the FAMILY0988
            // format.
            tvFileNum.setText(String.format(getString(R.string.FAMILY0988), currentPosition+1+"", totalSize+""));
            tvFromPlanet.setText(userPlanetBean.getPlanet_name());//set planet name
            // The planet icon follows the same rule as the avatar: values starting with "http" are
            // used directly, and any other non-empty value is prefixed with Constants.BASE_URL.
            String planetUrl = userPlanetBean.getPlanet_url();
            if(!TextUtils.isEmpty(planetUrl)){
                if(StringsKt.startsWith(planetUrl, "http", false)){
                    ImageLoader.displayImageNoAnimate(this, planetUrl, rivPlanet, R.drawable.ic_head);
                }else{
                    ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + planetUrl, rivPlanet, R.drawable.ic_head);
                }
            }else{
                ImageLoader.displayImageNoAnimate(this, "", rivPlanet, R.drawable.ic_head);
            }
        }
    }

    /**
     * Builds the dots and the pager only when the post has at least one link. Otherwise mAdapter
     * stays null and the pager has no adapter.
     */
    private void InitData() {

        if (planetPostContentInfo != null && planetPostContentInfo.getLinks() != null && planetPostContentInfo.getLinks().size() > 0) {
            //加小圆点 start
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            // LinearLayout margins are in pixels, and this single LayoutParams object is shared by
            // every dot.
            layoutParams.setMargins(15, 5, 15, 5);
            for (int i = 0; i < planetPostContentInfo.getLinks().size(); i++) {

                // One dot is added per link, and only the dot at the starting index is enabled.
                // The enabled state marks the current page.
                ImageView roundImageView = new ImageView(this);
                roundImageView.setImageResource(R.drawable.selector_dot);
                roundImageView.setLayoutParams(layoutParams);
                roundImageView.setEnabled(i == currentPosition);
                ll_dots.addView(roundImageView);
            }
            //加小圆点 end

            mAdapter = new PostContentImageDetailsAdapter(planetPostContentInfo.getLinks(), PostContentDetailsActivity.this, planetPostContentInfo.getTransmit(), new TimeLineVoidCallback() {
                // Both adapter callbacks are empty, so anything the adapter reports through them
                // has no effect on this screen.
                @Override
                public void deleteImage(TimeLineFileInfo.FileInfo fileInfo, int position) {

                }

                @Override
                public void callback() {

                }
            });
            hackyViewPager.setAdapter(mAdapter);
            // The jump is made without animation, and before the listener is added. This initial
            // selection therefore does not go through onPageSelected, and the dots stay as the
            // loop set them.
            hackyViewPager.setCurrentItem(currentPosition, false);
            hackyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    currentPosition = position;
                    tvFileNum.setText(String.format(getString(R.string.FAMILY0988), currentPosition+1+"", totalSize+""));
                    // The new dot is enabled before the previous one is disabled. For example,
                    // moving from page 1 to page 2 enables dot 2, disables dot 1 and stores 2 as
                    // lastShowDot.
                    ll_dots.getChildAt(position).setEnabled(true);
                    ll_dots.getChildAt(lastShowDot).setEnabled(false);
                    lastShowDot = position;
                }
            });
        }

    }

    /**
     * Sends a body of the form {"ids":[post id],"art_user_id":current user id,"art_planet_id":post
     * planet id} to BASE_URL + "galaxy/article/articleDelete".
     */
    private void deletePost(){
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray=new JSONArray();
            jsonArray.put(planetPostContentInfo.getId());
            jsonObject.put("ids",jsonArray);
            jsonObject.put("art_user_id", AccountManager.userId);
            jsonObject.put("art_planet_id", planetPostContentInfo.getArt_planet_id());
            String url = Constants.BASE_URL + "galaxy/article/articleDelete";
            OkHttpUtils.getInstance().postJsonC(this, url, jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Only a response code of 0 counts as success. On success the two string
                        // events let EventBus subscribers elsewhere react to the deletion before
                        // this screen finishes. Any other code leaves the screen open with no
                        // message.
                        if (jsonObject != null&&jsonObject.getInt("code")==0) {
                            EventBus.getDefault().post("updateContentPost");
                            EventBus.getDefault().post("updateFindContentPost");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // A request failure only shows the network error toast. The post and the
                    // screen stay as they were.
                    ToastUtils.toast(R.string.error_internet);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        ivRightImage.setOnClickListener(this);
        findViewById(R.id.bt_archived).setOnClickListener(this);
    }

    /**
     * Routes the label chosen in the bottom dialog by comparing it with the same string resources
     * used in getTopWindow, so the options and these branches must use matching resources. An
     * empty label does nothing.
     */
    private void setMoreType(String str) {
        if (!TextUtils.isEmpty(str)) {
            if(str.equals(getString(R.string.FAMILY0102))){
                CustomDialog.Builder builder=new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.FAMILY0984));
                builder.setColor(R.color.color_red2);
                builder.setMessage(getString(R.string.FAMILY0854));
                // In this confirmation the positive button only dismisses it. The negative button,
                // labelled FAMILY0102, is the one that calls deletePost.
                builder.setPositiveButton(getString(R.string.FAMILY0070), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.FAMILY0102), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePost();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }else if(str.equals(getString(R.string.FAMILY0553))){
                // The report screen is opened with type 2, the post id as "articleId" and the
                // planet bean, and only when a planet bean was passed.
                if(userPlanetBean!=null){
                    Intent intent = new Intent(this, PlanetReportActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("articleId", planetPostContentInfo.getId());
                    intent.putExtra("UserPlanetBean", userPlanetBean);
                    startActivity(intent);
                }
            }
        }
    }

    /**
    Unregisters from the EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. A status of 0 closes the screen, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus msg) {
        if (msg.getStatus() == 0) {
            finish();
        }
    }

}
