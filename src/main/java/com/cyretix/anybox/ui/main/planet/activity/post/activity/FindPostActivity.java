/*
 * Search entry screen for posts: submitting a query with the keyboard's search action opens
 * FindPostActivity1 with the query and the UserPlanetBean received from the caller. Each new query
 * is stored through FindPostHelper. The stored history is shown as clickable tags in a
 * TagFlowLayout, and tapping a tag repeats that search without writing history again.
 * InitHistoryData re-reads the whole history from FindPostHelper after each insert or delete made
 * here, so the tags follow storage. A ConnectStatus event with status 0, delivered on the main
 * thread, calls finishAllActivities.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.db.helper.FindPostHelper;
import com.cyretix.anybox.db.model.FindPostInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.MyEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPostActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private MyEditText etFind;
    private ImageView ivClean;
    private TextView tvCancelFind;
    private TagFlowLayout tflFlowlayout;
    private LinearLayout llFindRecord;//搜索记录
    /**
     * Recreated on each InitHistoryData call that finds stored history, never reused across
     * refreshes.
     */
    private TagAdapter adapter;


    /**
     * Read once from the launching intent and forwarded unchanged to the results screen with every
     * search; it is null if the extra is absent.
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_post;
    }

    /**
     * 去查找页面
     * @param content
     */
    private void toFindContent(String content){
        // Every search path ends here, including tag taps, so results open in a new
        // FindPostActivity1; this screen is not finished here.
        Intent intent = new Intent(this,FindPostActivity1.class);
        intent.putExtra("FindContent",content);
        intent.putExtra("UserPlanetBean",userPlanetBean);
        startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        finishActivity();
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        etFind = findViewById(R.id.et_find);
        ivClean = findViewById(R.id.iv_clean);
        // Only IME_ACTION_SEARCH is consumed; returning false for other actions lets the editor
        // handle them normally.
        etFind.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The query is trimmed first, so input of only spaces counts as empty and shows a
                // toast instead of searching.
                String content = etFind.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast(getString(R.string.FAMILY0733));
                    return true;
                }
                toFindContent(content);
                FindPostInfo findPostInfo = new FindPostInfo();
                findPostInfo.setFindContent(content);
                // History is written only when queryRecordInfo finds no record for the query:
                // searching "cats" twice finds the first record on the second try, so nothing is
                // inserted and the tag list is not rebuilt.
                FindPostInfo postInfo = FindPostHelper.getInstance().queryRecordInfo(content);
                if (postInfo==null){
                    FindPostHelper.getInstance().insertPostInfo(findPostInfo);
                    InitHistoryData();
                }
                return true;
            }
            return false;
        });

        etFind.setSizeListener(text -> {
            // A listener value above zero shows the clear icon; zero or less hides it.
            if (text>0){
                ivClean.setVisibility(View.VISIBLE);
            }else {
                ivClean.setVisibility(View.GONE);
            }
        });

        ivClean.setOnClickListener(view -> etFind.setText(""));

        tvCancelFind = findViewById(R.id.tv_cancel_find);
        llFindRecord = findViewById(R.id.ll_find_record);
        tflFlowlayout = findViewById(R.id.tfl_flowlayout);
        // History is loaded only after llFindRecord and tflFlowlayout are bound, since
        // InitHistoryData writes to both.
        InitHistoryData();

    }

    /**
     * Repeats the editor action's steps for a given string and returns true in every case,
     * including the empty-input toast.
     */
    private boolean FindContent(String content){
        if (TextUtils.isEmpty(content)) {
            ToastUtils.toast(getString(R.string.FAMILY0733));
            return true;
        }
        toFindContent(content);
        FindPostInfo findPostInfo = new FindPostInfo();
        findPostInfo.setFindContent(content);
        FindPostInfo postInfo = FindPostHelper.getInstance().queryRecordInfo(content);
        if (postInfo==null){
            FindPostHelper.getInstance().insertPostInfo(findPostInfo);
            InitHistoryData();
        }
        return true;
    }
    private void InitHistoryData() {
        List<FindPostInfo> findPostInfos = FindPostHelper.getInstance().queryAllPost();
        if (findPostInfos!=null && findPostInfos.size()>0){
            llFindRecord.setVisibility(View.VISIBLE);
            // Each record is reduced to its search text, keeping the order returned by
            // queryAllPost.
            List<String> collect = findPostInfos.stream().map(FindPostInfo::getFindContent).collect(Collectors.toList());
            if (collect!=null && collect.size()>0){
                adapter = new TagAdapter(collect) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        RelativeLayout view = (RelativeLayout) LayoutInflater.from(FindPostActivity.this).inflate(
                                R.layout.item_history_record, tflFlowlayout, false);
                        TextView textView = view.findViewById(R.id.tv_name);
                        // Concatenating with an empty string turns the tag item into text; a null
                        // entry would show as "null".
                        textView.setText(o+"");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tag tap searches straight away and skips the history check,
                                // since the text came from stored history.
                                toFindContent(o+"");
                            }
                        });
                        return view;
                    }
                };
                tflFlowlayout.setAdapter(adapter);
            }
        }else {
            // With no stored history the record section is hidden; the flow layout's previous
            // adapter is left in place.
            llFindRecord.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        tvCancelFind.setOnClickListener(this);
        findViewById(R.id.iv_delete_all_history).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel_find:
                finish();
                break;
            case R.id.iv_delete_all_history:
                // In this dialog only the negative button deletes history; the positive button
                // just dismisses.
                CustomDialog.Builder message = new CustomDialog.Builder(this)
                        .setTitle(getString(R.string.FAMILY0727))
                        .setMessage(getString(R.string.FAMILY0731))
                        .setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setNegativeButton(getString(R.string.FAMILY0643), (dialog, which) -> {
                            dialog.dismiss();
                            FindPostHelper.getInstance().deleteTagInfo();
                            // After deleteTagInfo, InitHistoryData re-reads storage, so the
                            // section hides if nothing remains.
                            InitHistoryData();
                        });
                CustomDialog customDialog = message.create();
                customDialog.show();
                break;
            default:break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Only status 0 reacts; any other ConnectStatus value is ignored.
        if (connectStatus.getStatus()==0){
            finishAllActivities();
        }
    }
}
