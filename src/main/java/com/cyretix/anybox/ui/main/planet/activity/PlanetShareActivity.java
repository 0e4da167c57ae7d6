/*
 * Shows a planet received through a share and lets the user apply to join it. initView stores the
 * PlanetShareInfo from the intent and binds the views; InitData then fills the icon, name, member
 * total, description and tag chips. The button requires a connected device before toApplyJoin
 * sends the user and planet ids; handle then branches on the response code to either schedule a
 * delayed opening of PlanetDetailsActivity1 or post refresh and jump events and finish. The shared
 * Handler holds those delayed launches, and onDestroy clears them along with the EventBus
 * registration.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.TagHelper;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.JumpPlanetEvent;
import com.cyretix.anybox.event.PlanetRefreshEvent;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.adapter.SelectPlanetStringTagAdapter;
import com.cyretix.anybox.ui.main.planet.bean.PlanetShareInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.RoundImageView;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlanetShareActivity extends BaseNoMvpActivity  implements View.OnClickListener{
    private RoundImageView cvPlanetUrl;
    private TextView tvPlanetName;
    private TextView tvTotal;
    private TextView tvPlanetDescribe;
    private RecyclerView rvSelectTag;
    private Button btCreatePlanet;

    private PlanetShareInfo planetShareInfo;//星球分享的二维码信息
    /**
     * Carries the three-second delayed detail launches; onDestroy removes any still pending so
     * none fire after the activity is gone.
     */
    private final Handler handler = new Handler();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_planet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        planetShareInfo = getIntent().getParcelableExtra("UserPlanetBean");
        initView();
        InitData();
    }

    private void initView(){
        finishActivity();
        cvPlanetUrl = findViewById(R.id.cv_planet_url);
        tvPlanetName = findViewById(R.id.tv_planet_name);
        tvTotal = findViewById(R.id.tv_total);
        tvPlanetDescribe = findViewById(R.id.tv_planet_describe);

        rvSelectTag = findViewById(R.id.rv_select_tag);
        rvSelectTag.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        btCreatePlanet = findViewById(R.id.bt_create_planet);


    }

    private void InitData() {
        // With no share info the screen keeps its empty layout.
        if(planetShareInfo == null){
            return;
        }
        // A null url becomes "" so startsWith is safe; a value beginning with "http" is used as
        // is, anything else is prefixed with BASE_URL, e.g. "img/p.png" becomes
        // BASE_URL+"img/p.png".
        String planetUrl = planetShareInfo.getPlanet_url()!=null?planetShareInfo.getPlanet_url():"";
        if(planetUrl.startsWith("http")){
            ImageLoader.displayImageNoAnimate(PlanetShareActivity.this, planetUrl, cvPlanetUrl, R.mipmap.planetlist_icon_planet);
        }else{
            ImageLoader.displayImageNoAnimate(PlanetShareActivity.this, Constants.BASE_URL+planetUrl, cvPlanetUrl, R.mipmap.planetlist_icon_planet);
        }
        tvPlanetName.setText(planetShareInfo.getPlanet_name());
        // The total is turned into a String by concatenation to fill the format placeholder.
        tvTotal.setText(String.format(getString(R.string.FAMILY0961), planetShareInfo.getTotal()+""));
        tvPlanetDescribe.setText(getString(R.string.FAMILY0670,planetShareInfo.getPlanet_description()));

        // The tag string is split by StringUtil.getTag and its entries are mapped to names by
        // TagHelper; the chip list is attached only when names come back, otherwise the
        // RecyclerView stays without an adapter.
        List<String> tag = StringUtil.getTag(planetShareInfo.getPlanet_tag());
        if (tag != null && tag.size() > 0) {
            List<String> tagName = TagHelper.getInstance().getTagNames(tag);
            if (tagName != null && tagName.size() > 0) {
                SelectPlanetStringTagAdapter adapter = new SelectPlanetStringTagAdapter(tagName, PlanetShareActivity.this);
                adapter.bindToRecyclerView(rvSelectTag);
                rvSelectTag.setAdapter(adapter);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void initListener() {
        btCreatePlanet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_create_planet){
            // Joining needs connectStatus 2 and a non-null device; any other state only shows a
            // toast.
            if(AccountManager.connectStatus ==2 && AccountManager.mDevice!=null){
                toApplyJoin();
            }else{
                ToastUtils.toast(getString(R.string.FAMILY1202));
            }
        }
    }

    private void handle(JSONObject response) {
        if (response != null) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    // On code 0, a planet that is online with accept limit 0 gets a delayed detail
                    // launch, and the return skips the events and finish, so this screen stays
                    // open; otherwise the refresh and jump events are posted and the screen
                    // finishes.
                    if(planetShareInfo.isOnline() && planetShareInfo.getAccpet_limit()==0){
                        //如果星球开放加入，并且是在线的，加入后跳转到在线星球详情
                        handler.postDelayed(() -> {
                            // Repackages the share info into the UserPlanetBean form passed under
                            // the "UserPlanetBean" extra.
                            UserPlanetInfo.UserPlanetBean userPlanetBean =new UserPlanetInfo.UserPlanetBean
                                    (planetShareInfo.getPlanet_id(),planetShareInfo.getPlanet_name(),
                                            planetShareInfo.getTotal(),planetShareInfo.getPlanet_tag()
                                            ,planetShareInfo.getPlanet_description(),planetShareInfo.getPlanet_url(),
                                            planetShareInfo.getSearch_limit(),planetShareInfo.getMember());
                            Intent intent =new Intent(PlanetShareActivity.this,PlanetDetailsActivity1.class);
                            intent.putExtra("UserPlanetBean", userPlanetBean);
                            startActivity(intent);
                        }, 3000);

                        return;
                    }
                    // Both events go out before finish so their subscribers act on the join before
                    // this screen closes.
                    EventBus.getDefault().post(new PlanetRefreshEvent(0));

                    EventBus.getDefault().post(new JumpPlanetEvent());

                    finish();

                } else if(code == 60030){//在线时延迟跳转到星球详情
                    // After the toast, an online planet gets the same delayed detail launch as
                    // code 0; an offline one gets the events-and-finish path.
                    ToastUtils.toast(R.string.FAMILY1212);
                    if(planetShareInfo.isOnline()){
                        handler.postDelayed(() -> {
                            UserPlanetInfo.UserPlanetBean userPlanetBean =new UserPlanetInfo.UserPlanetBean
                                    (planetShareInfo.getPlanet_id(),planetShareInfo.getPlanet_name(),
                                            planetShareInfo.getTotal(),planetShareInfo.getPlanet_tag()
                                            ,planetShareInfo.getPlanet_description(),planetShareInfo.getPlanet_url(),
                                            planetShareInfo.getSearch_limit(),planetShareInfo.getMember());
                            Intent intent =new Intent(PlanetShareActivity.this,PlanetDetailsActivity1.class);
                            intent.putExtra("UserPlanetBean", userPlanetBean);
                            startActivity(intent);
                        }, 3000);
                    }else{
                        EventBus.getDefault().post(new PlanetRefreshEvent(0));

                        EventBus.getDefault().post(new JumpPlanetEvent());

                        finish();
                    }

                }else if(code == 60015){
                    // Only a toast; the screen stays open so the user can retry.
                    ToastUtils.toast(R.string.FAMILY1213);
                }else if(code ==30001){
                    // Same events-and-finish path as a successful offline join, but without a
                    // toast.
                    EventBus.getDefault().post(new PlanetRefreshEvent(0));

                    EventBus.getDefault().post(new JumpPlanetEvent());

                    finish();
                }else if(code == 60011){
                    // Only this code shows a message looked up in ErrorMsg; every other unlisted
                    // code shows one generic string.
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }else{
                    ToastUtils.toast(R.string.FAMILY1214);
                }

            } catch (Exception e) {
                // A malformed response is only logged; the user sees no message.
                e.printStackTrace();
            }

        }
    }

    private void toApplyJoin() {

        // Gson's JsonObject carries the parameters; its string form goes to newGetC together with
        // the URL.
        JsonObject jsonObject = new JsonObject();
        int planetId = planetShareInfo.getPlanet_id();
        jsonObject.addProperty("user_id", AccountManager.userId);
        jsonObject.addProperty("planet_id", planetId);

        OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/user/userApply", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                handle(response);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Every transport failure shows the same network-error text; the errorMsg received
                // is not shown.
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }



}
