/*
 * Loads a planet's member list from the server, groups it into applicant, admin and member
 * sections, and shows it in a RecyclerView with per-member and per-section check boxes. initView
 * reads the UserPlanetBean extra and calls InitData, whose response is turned into ParentItem
 * sections and handed to updateRecyclerView, which builds or refreshes the MembersAdapter and
 * clears the selection. Checks made through onCheck and the child onClick are mirrored into the
 * static membersInfoConcurrentHashMap, whose size decides whether the delete button is shown. The
 * delete button and the adapter's UserPlanetCallback lead to deletePersonnel or userReview
 * requests, and both reload the list through InitData when the server answers with code 0.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.main.planet.adapter.MembersAdapter;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.planet.bean.members.MembersInfo;
import com.cyretix.anybox.ui.main.planet.bean.members.MembersListDataInfo;
import com.cyretix.anybox.ui.main.planet.bean.members.ParentItem;
import com.cyretix.anybox.ui.main.planet.inter.ParentCheckListener;
import com.cyretix.anybox.ui.main.planet.inter.SelectCallback;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.view.WrapContentGridLayoutManager;
import com.cyretix.anybox.ui.main.upload.view.WrapContentLinearLayoutManager;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.ViewReplacer;
import com.cyretix.anybox.view.dialog.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 行星人员列表
 */

public class PersonnelManagementActivity extends BaseNoMvpActivity implements View.OnClickListener, OnRecyclerItemClickListener, ParentCheckListener, SelectCallback {
    private RecyclerView rvManagerPerson;
    private SmartRefreshLayout srlDataList;
    private ViewReplacer viewReplacer;
    private WrapContentGridLayoutManager mGridLayoutManager;
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private MembersAdapter mRecyclerAdapter;
    private final boolean mIsShowFooter = false;
    private final boolean isHasAdHeader = false;
    private Button btnPersonnelDelete;
    private CustomProgressDialog loadDialog;
    /**
     * Selected members keyed by their id as a string; being static, it is shared by every instance
     * of this activity and outlives it. It is cleared whenever the list is rebuilt and after a
     * successful delete, so a selection never survives a reload.
     */
    public static final ConcurrentHashMap<String, MembersInfo> membersInfoConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * Sections built from the latest InitData response, in the order applicants, admins, members;
     * empty or missing sections are left out.
     */
    private ArrayList<ParentItem> parentItems;
    /**
     * Planet and the current user's role in it, read from the intent; while it is null InitData
     * loads nothing.
     */
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    public void onClick(View v) {
        // The only handled view is the delete button; it snapshots the current selection before
        // the confirmation dialog opens.
        switch (v.getId()) {
            case R.id.btn_personnel_delete:
                ArrayList<MembersInfo> membersInfoList = getSelectMembersInfo();
                deleteMembers(membersInfoList);
                break;
        }
    }

    /**
     * Shows a confirmation dialog before any request is sent. Only the negative button deletes;
     * the positive button just closes the dialog.
     */
    private void deleteMembers(ArrayList<MembersInfo> membersInfoList) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.FAMILY0995));
        builder.setColor(R.color.color_red3);
        builder.setMessage(getString(R.string.FAMILY0728));
        builder.setPositiveButton(getString(R.string.FAMILY0070),
                (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.setNegativeButton(getString(R.string.FAMILY0102),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (membersInfoList!=null && membersInfoList.size()>0){
                        try {
                            // Collects the ids, drops null ones and unboxes the rest, e.g. ids 7,
                            // null, 9 give {7, 9}; if every id is null nothing is sent.
                            // Exceptions, including the JSONException deletePersonnel can throw,
                            // are only logged.
                            int[] ids = membersInfoList.stream()
                                    .map(MembersInfo::getId)
                                    .collect(Collectors.toList()).stream().filter(id -> id != null)
                                    .mapToInt(Integer::intValue)
                                    .toArray();
                            if (ids.length > 0) {
                                deletePersonnel(ids);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personnel_management;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        finishActivity();
        loadDialog = new CustomProgressDialog(this);
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        rvManagerPerson = findViewById(R.id.rv_manager_person);
        btnPersonnelDelete = findViewById(R.id.btn_personnel_delete);
        // A one-column grid; the same manager is handed to the adapter through setShowGrid.
        mGridLayoutManager = new WrapContentGridLayoutManager(this, 1);
        rvManagerPerson.setHasFixedSize(true);
        rvManagerPerson.setLayoutManager(mGridLayoutManager);
        rvManagerPerson.setItemAnimator(null);
        rvManagerPerson.setAnimation(null);
        mLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        srlDataList = findViewById(R.id.srl_data_list);
        srlDataList.autoLoadMore(0);
        // Load-more is switched off, so pull-to-refresh, which reruns InitData, is the only
        // refresh gesture.
        srlDataList.setEnableLoadMore(false);
        viewReplacer = new ViewReplacer(srlDataList);
        // The refresh layout stays covered by the progress layout until viewReplacer.restore() is
        // called, which happens on every finish path of InitData.
        viewReplacer.replace(R.layout.layout_progress);
        srlDataList.setOnRefreshListener(refreshLayout -> {
            InitData();
        });
        InitData();
    }

    /**
     * Sets the title by role and requests the planet's user list with the current user id and
     * planet id. Every path, whether the request succeeds, fails or is skipped for a null bean,
     * ends by restoring the content view and stopping the refresh animation.
     */
    private void InitData() {
        if (userPlanetBean!=null){
            // Any non-zero planet role gets the admin title; only role 0 gets the member title.
            if (userPlanetBean.getPlanetRole() != 0) { //当前身份为星球管理员时
                setBarTitle(getString(R.string.FAMILY0714));
            } else { //当前身份为普通成员是
                setBarTitle(getString(R.string.FAMILY0304));
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("user_id", String.valueOf(AccountManager.userId));
            jsonObject.addProperty("planet_id", userPlanetBean.getPlanet_id());
            OkHttpUtils.getInstance().newGetC(this, Constants.BASE_URL + "galaxy/user/userList", jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            String data = jsonObject.getString("data");
                            // An empty data string leaves the current list unchanged; a missing
                            // "data" key throws and is caught below.
                            if (data != null && !data.equals("")) {
                                MembersListDataInfo membersInfo = new Gson().fromJson(data, MembersListDataInfo.class);
                                if (membersInfo != null) {
                                    int SpaceLength = 0;
                                    int adminLength = 0;
                                    int memberLength = 0;
                                    parentItems = new ArrayList<>();
                                    ArrayList<MembersInfo> applyUserList = membersInfo.getApplyUser();
                                    if (applyUserList != null && applyUserList.size() > 0) {
                                        // Applicants get their own section but are not counted in
                                        // the total computed below.
                                        ParentItem parentItem = new ParentItem(getString(R.string.FAMILY0746), applyUserList, -1);
                                        parentItems.add(parentItem);
                                    }
                                    ArrayList<MembersInfo> adminUserList = membersInfo.getAdminUser();
                                    if (adminUserList != null && adminUserList.size() > 0) {
                                        adminLength = adminUserList.size();
                                        ParentItem parentItem = new ParentItem(getString(R.string.FAMILY0747), adminUserList, 1);
                                        parentItems.add(parentItem);
                                    }
                                    ArrayList<MembersInfo> memberUserList = membersInfo.getMemberUser();
                                    if (memberUserList != null && memberUserList.size() > 0) {
                                        memberLength = memberUserList.size();
                                        ParentItem parentItem = new ParentItem(getString(R.string.FAMILY0748), memberUserList, 0);
                                        parentItems.add(parentItem);
                                    }
                                    // The planet total counts admins and members only, e.g. 2
                                    // applicants, 3 admins and 5 members give 8; the updated bean
                                    // is posted on EventBus before the list is redrawn.
                                    SpaceLength = adminLength + memberLength;
                                    userPlanetBean.setTotal(SpaceLength);
                                    EventBus.getDefault().post(userPlanetBean);
                                    updateRecyclerView(parentItems);
                                }
                            }
                        } catch (Exception e) {
                            viewReplacer.restore();
                            srlDataList.finishRefresh();
                            e.printStackTrace();
                        }
                    }
                    viewReplacer.restore();
                    srlDataList.finishRefresh();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    viewReplacer.restore();
                    srlDataList.finishRefresh();
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }else{
            viewReplacer.restore();
            srlDataList.finishRefresh();
            ToastUtils.toast(getString(R.string.FAMILY0723));
        }
    }

    /**
     * Sends the ids as a JSON array under user_ids together with the planet id. On code 0 the
     * selection is cleared and the list reloaded; other codes leave the screen unchanged, and a
     * network error only shows a toast.
     */
    private void deletePersonnel(int[] userIds) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < userIds.length; i++) {
            array.put(userIds[i]);
        }
        object.put("user_ids", array);
        object.put("planet_id", userPlanetBean.getPlanet_id());
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "galaxy/user/userDelete", object.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            membersInfoConcurrentHashMap.clear();
                            InitData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * Reuses the adapter once it is attached, otherwise creates one with the user's planet role
     * and registers this activity as item-click, section-check and apply callback. In both cases
     * the selection map is cleared afterwards, because the rebuilt sections hold new MembersInfo
     * objects parsed from the response, and the delete button is hidden to match.
     */
    private void updateRecyclerView(ArrayList<ParentItem> mDataList) {
        if (mRecyclerAdapter != null && rvManagerPerson.getAdapter() != null) {
            mRecyclerAdapter.setIsShowFooter(false);
            mRecyclerAdapter.notifyDataChange(mDataList);
        } else {
            mRecyclerAdapter = new MembersAdapter(this, mDataList, isHasAdHeader, userPlanetBean.getPlanetRole());
            mRecyclerAdapter.setShowGrid(mGridLayoutManager);
            mRecyclerAdapter.setOnItemClickListener(this);
            mRecyclerAdapter.setParentCheckListener(this);
            mRecyclerAdapter.setApplyListenerCallback(this);
            rvManagerPerson.setAdapter(mRecyclerAdapter);
        }
        membersInfoConcurrentHashMap.clear();
        getBtnDeleteStatus();
    }

    @Override
    protected void initListener() {
        btnPersonnelDelete.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }

    @Override
    public void onCheck(ParentItem parentItem, int parenPosition) {
        boolean checkStatus = parentItem.isAllCheck();
        setAllCheck(!checkStatus, parentItem);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyParentItemChanged(parenPosition);
        }
        getBtnDeleteStatus();
    }


    /**
     * Sets each child's check flag and adds it to, or removes it from, the selection map under its
     * id string. Returns true in every case.
     */
    public boolean setAllCheck(boolean allCheck, ParentItem item) {
        List<MembersInfo> childItemList = item.getChildItemList();
        for (MembersInfo children : childItemList) {
            if (allCheck) {
                children.setCheck(true);
                ConcurrentHashMap<String, MembersInfo> stringNodeConcurrentHashMap = membersInfoConcurrentHashMap;
                if (stringNodeConcurrentHashMap.containsKey(children.getId())) {
                    stringNodeConcurrentHashMap.replace(children.getId() + "", children);
                } else {
                    stringNodeConcurrentHashMap.put(children.getId() + "", children);
                }
            } else {
                children.setCheck(false);
                membersInfoConcurrentHashMap.remove(children.getId() + "");
            }
        }
        return true;
    }

    /**
     * Mirrors the clicked member's current check flag into the selection map, then redraws both
     * its section header, at the adapter index returned by getParentWrapperIndex, and the child
     * row. A null child item is ignored.
     */
    @Override
    public void onClick(int parentPosition, int childPosition) {
        MembersInfo member = mRecyclerAdapter.getChildItem(parentPosition, childPosition);
        if (member == null) {
            return;
        }
        if (member.isCheck()) {
            ConcurrentHashMap<String, MembersInfo> stringNodeConcurrentHashMap = membersInfoConcurrentHashMap;
            if (stringNodeConcurrentHashMap.containsKey(member.getId())) {
                stringNodeConcurrentHashMap.replace(member.getId() + "", member);
            } else {
                stringNodeConcurrentHashMap.put(member.getId() + "", member);
            }
        } else {
            membersInfoConcurrentHashMap.remove(member.getId() + "");
        }
        if (mRecyclerAdapter != null) {
            int index = mRecyclerAdapter.getParentWrapperIndex(parentPosition);
            mRecyclerAdapter.notifyItemChanged(index);
            mRecyclerAdapter.notifyChildItemChanged(parentPosition, childPosition);
        }
        getBtnDeleteStatus();
    }

    /**
     * The delete button is visible only while at least one member is selected.
     */
    private void getBtnDeleteStatus() {
        if (membersInfoConcurrentHashMap.size() > 0) {
            btnPersonnelDelete.setVisibility(View.VISIBLE);
        } else {
            btnPersonnelDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list holding the selected values, so clearing the map later does not empty a
     * list already handed to the dialog.
     */
    public ArrayList<MembersInfo> getSelectMembersInfo() {
        ArrayList<MembersInfo> membersInfoList = new ArrayList<>();
        membersInfoList.addAll(membersInfoConcurrentHashMap.values());
        return membersInfoList;
    }

    @Override
    public void UserPlanetCallback(Object dataBean, int status) {
        MembersInfo membersInfo = (MembersInfo) dataBean;
        if (status == 1) {
            ArrayList<MembersInfo> membersInfoList = new ArrayList<>();
            membersInfoList.add(membersInfo);
            deleteMembers(membersInfoList);
        } else {
            try {
                if (membersInfo != null) {
                    loadDialog.showTitle(getString(R.string.FAMILY0348));
                    userReview(membersInfo.getId(), String.valueOf(AccountManager.userId), membersInfo.getPlanetId(), status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the review decision; code 0 reloads the list, other codes show a failure toast, and
     * the progress dialog is closed after any server answer and on network error.
     */
    private void userReview(int userId, String maintainerId, int planetId, int status) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("maintainer_id", maintainerId);
        jsonObject.addProperty("planet_id", planetId);
        jsonObject.addProperty("status", status);
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "galaxy/user/userReview", jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            InitData();
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0726));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadDialog.dismiss();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                loadDialog.dismiss();
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }
}
