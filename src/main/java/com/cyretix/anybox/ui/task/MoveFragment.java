/*
 * Shows the signed-in user's move tasks from the device in an expandable list with up to two
 * groups, running and finished. loadData asks for the task status with type "1", rebuilds the
 * parallel group and child lists shared with the adapter and ends in notifyData, which refreshes
 * the adapter and shows or hides the empty view. The first lazy load and every pull-to-refresh
 * call loadData. After the first lazy load the adapter's callbacks can remove one row locally or
 * ask the server to delete all listed tasks.
 */
package com.cyretix.anybox.ui.task;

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
import com.cyretix.anybox.ui.task.adapter.MoveCopyAdapter;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveFragment extends LazyloadFragment {

    private ExpandableListView rvMove;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private LinearLayout llEmpty;
    private ProgressBar progressBar;
    private SmartRefreshLayout srlFileList;
    private MoveCopyAdapter moveCopyAdapter;
    /**
     * Group titles, index-aligned with child: group.get(i) is the header for child.get(i).
     */
    private ArrayList<String> group;
    /**
     * Rows per group; the adapter keeps these same objects, so they are only ever changed in
     * place.
     */
    private ArrayList<ArrayList<MoveCopyInfo.DataInfo>> child;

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
        tvEmpty.setText(getString(R.string.FAMILY1216));
        group = new ArrayList<>();
        child = new ArrayList<>(new ArrayList());
        // Mode 1 here matches the "type" value 1 sent by loadData.
        moveCopyAdapter = new MoveCopyAdapter(this.getActivity(),group,child,1);
        rvMove.setAdapter(moveCopyAdapter);

        // finishRefresh runs before loadData, so the pull indicator closes without waiting for the
        // response.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            srlFileList.finishRefresh();
            loadData();
        });
    }

    /**
     * The click listener is set only here, after loadData starts, so clicks before the first lazy
     * load are not handled by this fragment.
     */
    @Override
    protected void lazyLoad() {
        loadData();
        moveCopyAdapter.setOnItemClickListener(new MoveCopyAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int groupPosition, int childPosition) {
                // The row is removed from the local lists only; the server is not told, and a
                // later refresh brings it back if it still exists there.
                MoveCopyInfo.DataInfo dataInfo = child.get(groupPosition).get(childPosition);
                child.get(groupPosition).remove(dataInfo);
                // When a group's last row goes, its title and its empty row list are removed at
                // the same index; deleting the one row of the running group leaves just the
                // finished group, now at index 0.
                if(child.get(groupPosition).size() == 0){
                    group.remove(groupPosition);
                    child.remove(groupPosition);
                }
                notifyData();
            }

            @Override
            public void onSelectClick(int status) {
                // Status 0 triggers the delete of all rows; other values do nothing.
                if(status == 0){
                    deleteAllDone();
                }
            }

        });
    }
    /**
     * 删除列表中的全部任务记录
     */
    private void deleteAllDone() {
        // Gathers the ids from every row in both groups into one list; if no row exists, no
        // request is made.
        if (child.size()>0) {
            String url = UrlUtil.getUrl("deleteMultiExTasks");
            TreeMap<String, Object> param = new TreeMap<>();
            List<Long> list = new ArrayList<>();
            for(int i = 0;i<child.size();i++){
                for(int j = 0; j<child.get(i).size();j++){
                    LUtil.d("deleteAllDone","child is id >>" + child.get(i).get(j).getId());
                    list.add(Long.valueOf(child.get(i).get(j).getId()));
                }
            }
            LUtil.d("deleteAllDone","list is data  >>" + new Gson().toJson(list));
            if(list.size()>0) {
                // Sent under "rm_id", so ids 7 and 9 produce a body of the form {"rm_id":[7,9]}.
                param.put("rm_id", list);
                JSONObject jsonObject = new JSONObject(param);
                OkHttpUtils.getInstance().postDataRow(getActivity(), url, jsonObject.toString(), new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        LUtil.d("deleteAllDone", "onSuccess isSuccess  >>" + response);
                        int isSuccess = response.getInt("code");
                        // Only code 0 clears the local lists; other codes keep them, and a failure
                        // only shows the error message.
                        if (isSuccess == 0) {
                            group.clear();
                            child.clear();
                            notifyData();
                        }
                    }

                    @Override
                    public void onError(int type, String msg) {
                        ToastUtils.toast(msg);
                    }
                });
            }
        }
    }

    private void loadData() {

        // Without connectStatus 2 and a set device no request is sent, and the list is emptied so
        // the empty view shows.
        if(AccountManager.connectStatus == 2  && AccountManager.mDevice!= null){
            // Created per call; on success these lists are placed into child as the group
            // contents.
            ArrayList<MoveCopyInfo.DataInfo> doingInfos = new ArrayList<>();
            ArrayList<MoveCopyInfo.DataInfo> finishInfos = new ArrayList<>();
            TreeMap<String, Object> param = new TreeMap<>();
            param.put("user_id", AccountManager.userId + "");
            // "1" is the value that separates this tab's request from the copy tab's "0".
            param.put("type", "1");
            String url = UrlUtil.getUrl("getMultiExTaskStatus");
            OkHttpUtils.getInstance().get(getActivity(), url, param, new Callback() {
                @Override
                public void onSuccess(JSONObject res) throws JSONException {
                    int isSuccess = res.getInt("code");
                    if (isSuccess == 0) {
                        if(res.has("doing")) {
                            String resp = res.getString("doing");
                            // Gson reads the "doing" and "finish" values as lists of DataInfo; an
                            // absent key leaves that list empty.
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

                        // Clearing happens after parsing, so if parsing throws, the rows already
                        // shown stay.
                        child.clear();
                        group.clear();
                        // Only non-empty groups are added, giving 0, 1 or 2 groups; 0 running and
                        // 2 finished tasks give one group at index 0. isAdded is checked because
                        // getString needs an attached fragment.
                        if(doingInfos.size() > 0 && isAdded()){
                            group.add(getString(R.string.FAMILY0148));
                            child.add(doingInfos);
                        }
                        if(finishInfos.size() > 0 && isAdded()){
                            group.add(getString(R.string.FAMILY0149));
                            child.add(finishInfos);
                        }
                        notifyData();
                        // Each group is expanded after the refresh so all rows are open.
                        for(int i = 0;i<group.size();i++){
                            rvMove.expandGroup(i);
                        }
                    }
                    // Reached for every answer, so a non-zero code also hides the spinner while
                    // the earlier rows remain.
                    progressBar.setVisibility(View.GONE);
                    rvMove.setVisibility(View.VISIBLE);
                }
                @Override
                public void onError(int type, String msg) {
                    ToastUtils.toast(msg);
                    // An error shows the spinner again and leaves the rows unchanged.
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }else{
            progressBar.setVisibility(View.GONE);
            child.clear();
            group.clear();
            notifyData();
        }
    }


    /**
     * The empty layout shows exactly when group has no entries after the adapter refresh.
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
