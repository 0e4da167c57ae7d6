/*
 * Shows the signed-in user's copy tasks from the device as an expandable list with up to two
 * groups, one for running tasks and one for finished ones. loadData requests the task status with
 * type "0", rebuilds the group and child lists and ends in notifyData, which refreshes the adapter
 * and switches the empty view on or off. group and child are parallel lists that this fragment
 * owns and hands to the adapter, so every change is made to them in place. Pull-to-refresh and the
 * first lazy load both go through loadData. The adapter's callbacks remove a single row locally or
 * ask the server to delete every listed task.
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

public class CopyFragment extends LazyloadFragment {

    private ExpandableListView rvMove;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private LinearLayout llEmpty;
    private ProgressBar progressBar;
    private SmartRefreshLayout srlFileList;
    private MoveCopyAdapter moveCopyAdapter;
    /**
     * Group titles; entry i labels the rows in child.get(i), so the two lists must always change
     * together.
     */
    private ArrayList<String> group;
    /**
     * Rows of each group; the adapter holds these same list objects, so assigning a new list here
     * would leave the adapter reading the old one.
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
        tvEmpty.setText(getString(R.string.FAMILY1217));
        group = new ArrayList<>();
        // The last argument 0 matches the "type" value 0 that loadData sends; the move tab passes
        // 1 for both.
        child = new ArrayList<>(new ArrayList());
        moveCopyAdapter = new MoveCopyAdapter(this.getActivity(),group,child,0);
        rvMove.setAdapter(moveCopyAdapter);

        // The refresh indicator closes at once, before the request returns, so its state never
        // depends on the network answer.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            srlFileList.finishRefresh();
            loadData();
        });
    }

    /**
     * loadData runs first and the click listener is attached afterwards, so row clicks reach these
     * handlers only after the first lazy load.
     */
    @Override
    protected void lazyLoad() {
        loadData();
        moveCopyAdapter.setOnItemClickListener(new MoveCopyAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int groupPosition, int childPosition) {
                // Removes the row only from the local lists, with no server call; the next
                // loadData shows it again if the server still reports it.
                MoveCopyInfo.DataInfo dataInfo = child.get(groupPosition).get(childPosition);
                child.get(groupPosition).remove(dataInfo);
                // A group left with no rows is dropped together with its title at the same index,
                // keeping group and child parallel; deleting the only row of group 0 removes
                // group.get(0) and child.get(0), and the finished group moves up to index 0.
                if(child.get(groupPosition).size() == 0){
                    group.remove(groupPosition);
                    child.remove(groupPosition);
                }
                notifyData();
            }

            @Override
            public void onSelectClick(int status) {
                // Only status 0 starts the bulk delete; any other status is ignored.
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
        // Collects the ids of every row in both groups, running and finished, and sends them in
        // one request; with no rows nothing is sent.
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
                // The ids go under "rm_id" as a list, so rows with ids 12 and 15 give a body of
                // the form {"rm_id":[12,15]}.
                param.put("rm_id", list);
                JSONObject jsonObject = new JSONObject(param);
                OkHttpUtils.getInstance().postDataRow(getActivity(), url, jsonObject.toString(), new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        LUtil.d("deleteAllDone", "onSuccess isSuccess  >>" + response);
                        int isSuccess = response.getInt("code");
                        // The local lists are cleared only on code 0; any other code leaves the
                        // rows as shown, and a failed request only shows its message.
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

        // A request is made only when connectStatus is 2 and a device is set; otherwise the list
        // is emptied and the empty view shown with no network call.
        if(AccountManager.connectStatus == 2  && AccountManager.mDevice!= null){
            // New lists on each call; after a successful answer these objects become the child
            // entries themselves.
            ArrayList<MoveCopyInfo.DataInfo> doingInfos = new ArrayList<>();
            ArrayList<MoveCopyInfo.DataInfo> finishInfos = new ArrayList<>();
            TreeMap<String, Object> param = new TreeMap<>();
            param.put("user_id", AccountManager.userId + "");
            // The only request value that differs from the move tab, which sends "1".
            param.put("type", "0");
            String url = UrlUtil.getUrl("getMultiExTaskStatus");
            OkHttpUtils.getInstance().get(getActivity(), url, param, new Callback() {
                @Override
                public void onSuccess(JSONObject res) throws JSONException {
                    int isSuccess = res.getInt("code");
                    if (isSuccess == 0) {
                        if(res.has("doing")) {
                            String resp = res.getString("doing");
                            // The "doing" and "finish" values are parsed by Gson as lists of
                            // DataInfo; a missing key leaves the matching list empty.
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

                        // Old rows are dropped only after parsing, so an exception thrown above
                        // leaves the previous list on screen.
                        child.clear();
                        group.clear();
                        // Groups with no rows get no title, so the list has 0, 1 or 2 groups; 3
                        // running and 0 finished tasks give one group. isAdded guards getString,
                        // which needs the fragment attached to an activity.
                        if(doingInfos.size() > 0 && isAdded()){
                            group.add(getString(R.string.FAMILY0148));
                            child.add(doingInfos);
                        }
                        if(finishInfos.size() > 0 && isAdded()){
                            group.add(getString(R.string.FAMILY0149));
                            child.add(finishInfos);
                        }
                        notifyData();
                        // Every group is expanded after the adapter refresh, so each rebuild shows
                        // all rows open.
                        for(int i = 0;i<group.size();i++){
                            rvMove.expandGroup(i);
                        }
                    }
                    // The spinner hides and the list shows for any answer, including a non-zero
                    // code, which keeps the old rows.
                    progressBar.setVisibility(View.GONE);
                    rvMove.setVisibility(View.VISIBLE);
                }
                @Override
                public void onError(int type, String msg) {
                    ToastUtils.toast(msg);
                    // A failed request shows the spinner again and keeps the current rows.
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
     * Called after every change to group or child; the empty layout is visible exactly when there
     * are no groups.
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
