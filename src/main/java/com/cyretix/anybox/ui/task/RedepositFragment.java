/*
 * Polls the device every second for the signed-in user's transfer tasks and shows them in an
 * expandable list with a running group and a finished group. lazyLoad starts a Timer whose task
 * calls loadData, which refills the field lists doingInfos and finishInfos, links them into the
 * parallel group and child lists the adapter holds, and ends in notifyData. The adapter reports
 * clicks through one callback: type 100 sends every finished task id for deletion and type 200
 * asks for one task to be downloaded again. Neither request changes the local lists; the next
 * poll, about a second later, shows the server's new state. onDestroy cancels the timer so polling
 * ends with the fragment.
 */
package com.cyretix.anybox.ui.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.bean.MoveCopyInfo;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.task.adapter.RedepositAdapter;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedepositFragment extends LazyloadFragment {

    private ExpandableListView rvMove;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private LinearLayout llEmpty;
    private ProgressBar progressBar;
    private SmartRefreshLayout srlFileList;
    private RedepositAdapter moveCopyAdapter;
    private ArrayList<String> group;
    private ArrayList<ArrayList<MoveCopyInfo.DataInfo>> child;
    /**
     * Kept as fields so clearAll can read the finished tasks from the latest poll; they are
     * cleared and refilled in place, and these same objects sit inside child.
     */
    private ArrayList<MoveCopyInfo.DataInfo> doingInfos = new ArrayList<>();
    private ArrayList<MoveCopyInfo.DataInfo> finishInfos = new ArrayList<>();

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static RedepositFragment newInstance() {
        Bundle args = new Bundle();
        RedepositFragment fragment = new RedepositFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_move;
    }

    @Override
    protected void init() {
        initView();
    }


    private void initView() {
        rvMove = rootView.findViewById(R.id.rv_move);
        ivEmpty = rootView.findViewById(R.id.iv_empty);
        tvEmpty = rootView.findViewById(R.id.tv_empty);
        llEmpty = rootView.findViewById(R.id.ll_empty);
        progressBar = rootView.findViewById(R.id.progressBar);
        srlFileList = rootView.findViewById(R.id.srl_file_list);
        ivEmpty.setImageResource(R.drawable.ic_empty_upload);
        tvEmpty.setText(getString(R.string.FAMILY1219));
        group = new ArrayList<>();
        child = new ArrayList<>(new ArrayList());
        moveCopyAdapter = new RedepositAdapter(this.getActivity(),group,child,1);
        // Attached in initView, so clicks are handled from the moment the adapter is set, before
        // any lazy load.
        moveCopyAdapter.setOnItemClickListener(new RedepositAdapter.OnItemClickListener() {
            @Override
            public void onClick(int type, MoveCopyInfo.DataInfo item) {
                // Only 100 and 200 are acted on; the row item is used only for 200.
                if(type == 100){
                    clearAll();
                }else if(type == 200){
                    reDownload(item);
                }
            }
        });
        rvMove.setAdapter(moveCopyAdapter);

        srlFileList.setOnRefreshListener(refreshLayout -> {
            srlFileList.finishRefresh();
            loadData();
        });
    }

    /**
     * Set by lazyLoad and cancelled and released in onDestroy.
     */
    private Timer timer;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from calling loadData after the fragment is destroyed.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void lazyLoad() {
        LUtil.d("lazyLoad >??? RedepositFragment");
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                loadData();
            }};
        // Delay 0 and period 1000 ms run loadData at once and then about every second, on the
        // Timer's own background thread rather than the UI thread.
        timer.schedule(timerTask,0,1 * 1000);

    }

    private void reDownload(MoveCopyInfo.DataInfo item) {
        // The task id is sent as a one-element list under "reload_id"; a success changes nothing
        // locally, and the next poll shows the result.
        List<Long> list = new ArrayList<>();
        list.add(Long.valueOf(item.getTask_id()));
        TreeMap<String, Object> param = new TreeMap<>();
        param.put("reload_id",list);
        JSONObject jsonObject = new JSONObject(param);
        String url = UrlUtil.getUrl("reDownloadTransferTasks");
        OkHttpUtils.getInstance().postDataRow(getActivity(), url, jsonObject.toString(), new Callback() {
            @Override
            public  void onSuccess(JSONObject res) throws JSONException {
                int isSuccess = res.getInt("code");
                if(isSuccess == 0){

                }
            }

            @Override
            public  void onError(int type, String msg) {
                ToastUtils.toast(msg);
            }
        });
    }

    private void clearAll() {
        // Reads finishInfos as filled by the last successful poll; with no finished tasks an empty
        // "rm_id" list is still sent.
        List<Long> list = new ArrayList<>();
        for(int i = 0; i< finishInfos.size();i++){
            list.add(Long.valueOf(finishInfos.get(i).getTask_id()));
        }
        TreeMap<String, Object> param = new TreeMap<>();
        param.put("rm_id",list);
        JSONObject jsonObject = new JSONObject(param);
        String url = UrlUtil.getUrl("deleteMultiTransferTasks");
        OkHttpUtils.getInstance().postDataRow(getActivity(), url, jsonObject.toString(), new Callback() {
            @Override
            public  void onSuccess(JSONObject res) throws JSONException {
                int isSuccess = res.getInt("code");
                if(isSuccess == 0){

                }
            }

            @Override
            public  void onError(int type, String msg) {
                ToastUtils.toast(msg);
            }
        });
    }



    private void loadData() {

        // Only with connectStatus 2 and a set device is the server asked; otherwise the list is
        // emptied and the empty view shown.
        if(AccountManager.connectStatus == 2  && AccountManager.mDevice!= null){
            TreeMap<String, Object> param = new TreeMap<>();
            // This request uses the key "userid" and sends no "type".
            param.put("userid", AccountManager.userId + "");
            String url = UrlUtil.getUrl("getTransferTaskStatus");
            OkHttpUtils.getInstance().get(getActivity(), url, param, new Callback() {
                @Override
                public void onSuccess(JSONObject res) throws JSONException {
                    int isSuccess = res.getInt("code");
                    if (isSuccess == 0) {
                        // The field lists are emptied only on a code 0 answer, so a failed or
                        // rejected poll keeps the rows from the previous one.
                        doingInfos.clear();
                        finishInfos.clear();
                        if(res.has("doing")) {
                            String resp = res.getString("doing");
                            List<MoveCopyInfo.DataInfo> doingList = new Gson().fromJson(res.getString("doing"), new TypeToken<List<MoveCopyInfo.DataInfo>>() {
                            }.getType());
                            if(doingList != null && doingList.size()>0){
                                doingInfos.addAll(doingList);
                            }
                        }

                        if (res.has("finish")){
                            List<MoveCopyInfo.DataInfo> finishList = new Gson().fromJson(res.getString("finish"), new TypeToken<List<MoveCopyInfo.DataInfo>>() {
                            }.getType());
                            if(finishList != null){
                                finishInfos.addAll(finishList);
                            }
                        }

                        // child receives the same doingInfos and finishInfos objects on every
                        // poll; 1 running and 4 finished tasks give two groups, with the
                        // FAMILY1223 title first.
                        child.clear();
                        group.clear();
                        if(doingInfos.size() > 0 && isAdded()){
                            group.add(getString(R.string.FAMILY1223));
                            child.add(doingInfos);
                        }
                        if(finishInfos.size() > 0 && isAdded()){
                            group.add(getString(R.string.FAMILY0149));
                            child.add(finishInfos);
                        }
                        notifyData();
                        // Expanding every group on each poll keeps all rows open between updates.
                        for(int i = 0;i<group.size();i++){
                            rvMove.expandGroup(i);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    rvMove.setVisibility(View.VISIBLE);
                }
                @Override
                public void onError(int type, String msg) {
                    // No message is shown here, so a poll that keeps failing once a second only
                    // leaves the spinner visible.
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // The view changes are posted to the list's UI thread because this branch also runs on
            // the Timer thread.
            rvMove.post(() -> {
                progressBar.setVisibility(View.GONE);
                child.clear();
                group.clear();
                notifyData();
            });
        }
    }


    /**
     * After the adapter refresh the empty view shows exactly when no group exists.
     */
    private void notifyData(){
        moveCopyAdapter.notifyDataSetChanged();
        if(group.size()==0){
            llEmpty.setVisibility(View.VISIBLE);
        }else {
            llEmpty.setVisibility(View.GONE);
        }
    }
}
