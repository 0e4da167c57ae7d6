/*
 * Runs a planet search screen. A keyword from the intent extra "FindContent" or from the
 * keyboard's search action starts a query to getSearchPlanet. Pull-to-refresh and load-more run
 * the query again. A new search rebuilds RecommendListAdapter, while a load-more appends to the
 * existing adapter. refreshCurrentPage is shared by the listeners and the network callbacks: it is
 * reset to 0 for a new search, incremented before a load-more, and rolled back when that page is
 * empty or fails. A progress layout covers the list until a response or an empty refresh restores
 * it. Tapping an item either applies to join the planet through userApply or opens its detail
 * screen.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.FindRecordHelper;
import com.cyretix.anybox.db.model.FindRecordInfo;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.planet.adapter.RecommendListAdapter;
import com.cyretix.anybox.ui.main.planet.bean.RecommendListInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.MyEditText;
import com.cyretix.anybox.view.ViewReplacer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FindPlanetActivity1 extends BaseNoMvpActivity implements View.OnClickListener{

    private TextView tvCancelFind;
    private RecyclerView rvFindContent;
    private MyEditText etFind;
    private ImageView ivClean;
    private SmartRefreshLayout srlDataList;
    private TextView tvSearchTotal;
    private RecommendListAdapter mRecommendAdapter;
    private ViewReplacer viewReplacer;
    /**
     * Page index sent as pageStart. For example, after the first page and one load-more it is 1; a
     * load-more then raises it to 2, and an empty reply for that page moves it back to 1, so the
     * next pull asks for the same page again.
     */
    private int refreshCurrentPage;
    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener in initListener, and it closes
        // the screen.
        switch(v.getId()){
            case R.id.tv_cancel_find:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_planet1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvFindContent = findViewById(R.id.rv_find_content);
        // A grid with a span count of 1 lays the results out as a single-column list.
        rvFindContent.setLayoutManager(new GridLayoutManager(this, 1));
        etFind = findViewById(R.id.et_find);
        ivClean = findViewById(R.id.iv_clean);
        tvSearchTotal = findViewById(R.id.tv_search_total);

        // Returning true consumes the keyboard's search action; any other action returns false and
        // is left to the default handling.
        etFind.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                String findContent = etFind.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty. It
                // shows a toast and sends no request.
                if (TextUtils.isEmpty(findContent)){
                    ToastUtils.toast(getString(R.string.FAMILY0733));
                    return true;
                }
                hideInputMethod();
//                自动保存历史记录数据到数据库
                FindRecordInfo findRecordInfo = new FindRecordInfo();
                findRecordInfo.setFindContent(findContent);
                // A history record is inserted only when the helper finds no existing record for
                // this text, which keeps repeated searches from adding duplicates.
                FindRecordInfo recordInfo = FindRecordHelper.getInstance().queryRecordInfo(findContent);
                if (recordInfo == null){
                    FindRecordHelper.getInstance().insertRecordInfo(findRecordInfo);
                }
                // Passing true starts again from the first page and replaces the adapter when the
                // response arrives.
                toFindContent(findContent, true);
                return true;
            }
            return false;
        });
        srlDataList = findViewById(R.id.srl_data_list);
        srlDataList.setEnableLoadMore(true);
        // Loading more happens only when the user pulls up, never automatically, and not while the
        // list is shorter than the screen.
        srlDataList.setEnableAutoLoadMore(false);
        srlDataList.setEnableLoadMoreWhenContentNotFull(false);
        tvCancelFind = findViewById(R.id.tv_cancel_find);
        viewReplacer = new ViewReplacer(srlDataList);
        // The progress layout stays over the refresh layout until viewReplacer.restore() runs in a
        // network callback or in the empty-text refresh branch.
        viewReplacer.replace(R.layout.layout_progress);

        finishActivity();
        srlDataList.setOnRefreshListener(refreshLayout -> {
            // Unlike the keyboard search path, this text is not trimmed, so any non-empty text,
            // including spaces, starts a first-page search.
            String findContent = etFind.getText().toString();
            if (!TextUtils.isEmpty(findContent)){
                toFindContent(findContent, true);
            }else{
                // With nothing to search, it hides the progress layout and stops the refresh
                // animation so the pull gesture does not stay spinning.
                viewReplacer.restore();
                srlDataList.finishRefresh();
            }
        });
        srlDataList.setOnLoadMoreListener(refreshLayout -> {
            // The footer animation is stopped at once instead of waiting for the response, so a
            // slow or failing request does not leave it showing.
            srlDataList.finishLoadMore();
            String findContent = etFind.getText().toString();
            if (!TextUtils.isEmpty(findContent)){
                // The page is advanced before the request; the callbacks undo this step when the
                // page is empty or the request fails.
                refreshCurrentPage ++;
                toFindContent(findContent, false);
            }
        });
        etFind.setSizeListener(i -> {
            // The clear icon is visible only while the size reported by the edit text is positive.
            if (i > 0){
                ivClean.setVisibility(View.VISIBLE);
            }else{
                ivClean.setVisibility(View.GONE);
            }
        });
        ivClean.setOnClickListener(v -> {
//            清空搜索输入框
            etFind.setText("");
        });

        InitData();
    }

    /**
     * If the caller passed a keyword, it fills the box and searches at once. If the extra is
     * missing or empty, the screen waits for input with the progress layout still shown.
     */
    private void InitData() {
        String FindContent = getIntent().getStringExtra("FindContent");
        if (!TextUtils.isEmpty(FindContent)){
            etFind.setText(FindContent);
            toFindContent(FindContent, true);
        }
    }

    /**
     * Builds the query JSON from the user id, the keyword, the current page index and a fixed page
     * size of 10, then sends it through newGetC. isRefresh decides whether the reply replaces the
     * list or is appended to it.
     */
    private void toFindContent(String findContent, boolean isRefresh){
//        重新搜索时从第一页开始
        if (isRefresh){
            refreshCurrentPage = 0;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", String.valueOf(AccountManager.userId));
        jsonObject.addProperty("keyWords", findContent);
        jsonObject.addProperty("pageStart", refreshCurrentPage);
        jsonObject.addProperty("pageSize", 10);
        OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/planet/getSearchPlanet", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null){
                    try {
                        // The "data" field is read as a string holding a RecommendListInfo object.
                        // An empty string skips parsing, and a missing field throws into the catch
                        // below.
                        String planetInfoStr = data.getString("data");
                        if (planetInfoStr != null && !planetInfoStr.equals("")){
                            RecommendListInfo recommendListInfo = new Gson().fromJson(planetInfoStr, RecommendListInfo.class);
                            if (recommendListInfo != null){
                                ArrayList<RecommendListInfo.RecommendListBean> planetList = recommendListInfo.getList();
                                if (planetList != null){
                                    if (isRefresh){
                                        // Each new search builds a fresh adapter and registers its
                                        // two listeners again, so the click handlers always act on
                                        // the current result list.
                                        mRecommendAdapter = new RecommendListAdapter(planetList, FindPlanetActivity1.this);
                                        rvFindContent.setAdapter(mRecommendAdapter);
                                        //                        点击申请加入
                                        mRecommendAdapter.setOnSelectListener(selectObject -> {
                                            RecommendListInfo.RecommendListBean listBean = (RecommendListInfo.RecommendListBean) selectObject;
                                            if (listBean != null){
                                                toApplyJoin(listBean);
                                            }else{
                                                ToastUtils.toast(getString(R.string.FAMILY0679));
                                            }
                                        });

//                                        点击跳转至星球详情页面
                                        mRecommendAdapter.setSelectApplyCallback((obj, i) -> {
                                            RecommendListInfo.RecommendListBean recommendListBean = (RecommendListInfo.RecommendListBean) obj;
                                            // The list item's fields are copied into a
                                            // UserPlanetBean because that is the type the detail
                                            // screen reads from the "UserPlanetBean" extra.
                                            UserPlanetInfo.UserPlanetBean planetBean = new UserPlanetInfo.UserPlanetBean(recommendListBean.getPlanet_id(), recommendListBean.getPlanet_name(),
                                                    recommendListBean.getTotal(), recommendListBean.getPlanet_tag(), recommendListBean.getPlanet_description(),
                                                    recommendListBean.getPlanet_url(), recommendListBean.getSearch_limit(), recommendListBean.getMember());
                                            Intent toPlanetDetails = new Intent(FindPlanetActivity1.this, PlanetDetailsActivity1.class);
                                            toPlanetDetails.putExtra("UserPlanetBean", planetBean);
                                            startActivityForResult(toPlanetDetails, 22);
                                        });

                                        mRecommendAdapter.setEmptyView(R.layout.layout_not_planet_empty, rvFindContent);
                                        // The count label shows only this first page's size. For
                                        // example, 7 results display 7, and later load-more pages
                                        // never update the label.
                                        if (planetList.size() > 0){
                                            rvFindContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            tvSearchTotal.setVisibility(View.VISIBLE);
                                            tvSearchTotal.setText(String.format(getString(R.string.FAMILY0966), "" + planetList.size()));
                                        }else{
                                            // With no results, the list fills its parent so the
                                            // empty-planet layout has room to show, and the count
                                            // label is hidden.
                                            rvFindContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                            tvSearchTotal.setVisibility(View.GONE);
                                        }
                                    }else{
                                        if (planetList == null || planetList.size() == 0){
                                            // An empty load-more page steps the index back so a
                                            // later pull retries the same page. Returning here
                                            // skips the restore and finishRefresh calls at the end
                                            // of onSuccess.
                                            if (refreshCurrentPage > 0){
                                                refreshCurrentPage -= 1;
                                            }
                                            return;
                                        }
//                                    分页情况下更新数据
                                        if (mRecommendAdapter != null){
                                            mRecommendAdapter.addData(planetList);
                                            mRecommendAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        viewReplacer.restore();
                        srlDataList.finishRefresh();
                        e.printStackTrace();
                    }
                }
                // After a successful reply, or a reply whose data was empty or null, the progress
                // layout is removed and the refresh animation is ended.
                viewReplacer.restore();
                srlDataList.finishRefresh();
            }

            @Override
            public void onError(int code, String msg) {
                // A failed load-more undoes its page increment. A failed new search keeps the
                // index at 0.
                if (!isRefresh && refreshCurrentPage > 0){
                    refreshCurrentPage -= 1;
                }
                viewReplacer.restore();
                srlDataList.finishRefresh();
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    private void toApplyJoin(RecommendListInfo.RecommendListBean recommendListBean) {
        // An application is sent only when connectStatus is 2 and a device is set; otherwise a
        // toast is shown.
        if (AccountManager.connectStatus == 2 && AccountManager.mDevice != null){
            JsonObject jsonObject = new JsonObject();
            final int planetId = recommendListBean.getPlanet_id();
            jsonObject.addProperty("user_id", Integer.valueOf(AccountManager.userId));
            jsonObject.addProperty("planet_id", planetId);
            OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/user/userApply", jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (data != null){
                        try {
                            int code = data.getInt("code");
                            // A code of 0 means success. The matching planet in the adapter's
                            // current list is then found by id and its member flag is set from the
                            // planet's getAccpet_limit() value: 1 when that value is 1, otherwise
                            // 0. Any other code is turned into a message by ErrorMsg.
                            if (code == 0){
                                List<RecommendListInfo.RecommendListBean> dataList = mRecommendAdapter.getData();
                                if (dataList != null && dataList.size() > 0){
                                    for (RecommendListInfo.RecommendListBean listBean : dataList){
                                        if (listBean.getPlanet_id() == planetId){
                                            if (recommendListBean.getAccpet_limit() == 1){
                                                ToastUtils.toast(R.string.FAMILY0680);
                                                listBean.setMember(1);
                                            }else{
                                                ToastUtils.toast(R.string.FAMILY0899);
                                                listBean.setMember(0);
                                            }
                                            mRecommendAdapter.notifyDataSetChanged();
                                            // Planet ids are matched one at a time, so the loop
                                            // stops after updating the first item with this id.
                                            break;
                                        }
                                    }
                                }
                            }else{
                                ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }else{
            ToastUtils.toast(getString(R.string.FAMILY0044));
        }
    }

    @Override
    protected void initListener() {
        // Registering the cancel button here routes its clicks to onClick, which closes the
        // screen.
        tvCancelFind.setOnClickListener(this);
    }

}
