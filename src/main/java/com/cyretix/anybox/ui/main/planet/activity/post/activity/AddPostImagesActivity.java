/*
 * Lets the user browse files from their private or shared space in a four-column grid with date
 * headers, pick items, and attach them to a post. initView loads the first page through
 * searchFileOrFolder, which checks the token, fetches up to limit items and turns them into header
 * and item rows with getContentGroups. Pull-to-refresh, load-more and space switching call the
 * same method and share the offset field. Confirming sends the selection to the
 * createTransferFileUrl endpoint, files the returned entries in the shared PostViewModel, returns
 * the selection to the caller and finishes. Switching space first stores the current selection the
 * same way without leaving, then reloads from offset 0.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.bean.ContentGroupInfo;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.event.ImagePlayEvent;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.planet.activity.post.adapter.FileListImageAdapter;
import com.cyretix.anybox.ui.main.planet.activity.post.bean.PostViewModel;
import com.cyretix.anybox.ui.main.planet.activity.post.bean.TransferFileUrlInfo;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.ui.play.ImagePlayActivity;
import com.cyretix.anybox.util.FileOpUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.view.ViewReplacer;
import com.cyretix.anybox.view.dialog.SelectBottomTypeDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPostImagesActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private TextView tvType;
    /**
     * Date label of the most recently grouped item. It is kept across pages, so a page that
     * continues the same date gets no second header, and it is reset to "" whenever a response
     * arrives while offset is 0.
     */
    private String oldTime;
    private FileListImageAdapter fileListAdapter;
    private RecyclerView rvImageItem;
    private SmartRefreshLayout srlFileList;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;
    /**
     * Start index of the next request. Load-more advances it by limit, refresh and space switching
     * reset it to 0, and an empty load-more page rolls it back.
     */
    private int offset;
    private final int limit = 100;
    /**
     * Flat list of every loaded item in load order, used as the playlist when an item is opened;
     * it is cleared whenever a response arrives while offset is 0.
     */
    private final ArrayList<ContentInfo> contents = new ArrayList<>();
    /**
     * Backing list given to the adapter at construction; later pages reach the adapter through
     * setNewData or addData instead.
     */
    private final ArrayList<ContentGroupInfo> contentGroupInfos = new ArrayList<>();
    private ViewReplacer viewReplacer;
    /**
     * Holds "private" or "shared". It decides the search endpoint (isPublic is true for anything
     * but "private"), which id is sent as file_id, and which PostViewModel key receives the
     * results.
     */
    private String uploadSpaceType = "private";
    /**
     * Comes from the launching intent: "video" selects the video keys in PostViewModel, "image"
     * opens the image viewer on click, and "All" is sent to the server as an empty type.
     */
    private String uploadFileType;
    private PostViewModel postViewModel;
    /**
     * Items the caller passed in as already chosen; getContentGroups marks loaded rows whose hash
     * matches one of them.
     */
    private List<ContentInfo> selectContentInfo;

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.btn_confirm) {
            if (this.fileListAdapter != null) {
                ArrayList<ContentInfo> selectContentInfos = this.fileListAdapter.getSelectContentInfos();
                // Confirm only acts on a non-empty selection; with nothing picked the click does
                // nothing and the screen stays open.
                if (selectContentInfos != null && selectContentInfos.size() > 0) {
                    createTransferFileUrl(selectContentInfos);
                }
            }
        } else if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.ll_select_share_type) {
            if (this.fileListAdapter != null) {
                ArrayList<ContentInfo> selectContentInfos = this.fileListAdapter.getSelectContentInfos();
                if (selectContentInfos != null && selectContentInfos.size() > 0) {
                    // The current picks are stored in the view model before the dialog opens,
                    // because choosing a space reloads the grid with the other space's files.
                    createTransferFileUrlAndStay(selectContentInfos);
                }
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(this.getString(R.string.FAMILY0843));
            list.add(this.getString(R.string.FAMILY0211));
            SelectBottomTypeDialog dialog = new SelectBottomTypeDialog(this, list, new CallbackListener() {
                @Override
                public void callBackCid(int cid) {
                    switch (cid) {
                        case 0:
                            tvType.setText(AddPostImagesActivity.this.getString(R.string.FAMILY0930));
                            uploadSpaceType = "private";
                            offset = 0;
                            // Reloads from offset 0 with first set to true, so the response
                            // replaces the adapter data and clears contents; here isPublic
                            // evaluates to false and the private search endpoint is used.
                            searchFileOrFolder(uploadFileType, "", offset, limit, "time", false, !uploadSpaceType.equals("private"), true);
                            break;
                        case 1:
                            tvType.setText(AddPostImagesActivity.this.getString(R.string.FAMILY0211));
                            uploadSpaceType = "shared";
                            offset = 0;
                            // With uploadSpaceType now "shared", isPublic is true and the request
                            // goes to searchPublicFileOrFolder.
                            searchFileOrFolder(uploadFileType, "", offset, limit, "time", false, !uploadSpaceType.equals("private"), true);
                            break;
                    }
                }
            }, s -> {
            });
            dialog.show();
        }
    }

    private void createTransferFileUrlAndStay(ArrayList<ContentInfo> selectContentInfos) {
        // Captured at call time because the user can pick the other space in the dialog before
        // this response arrives; the callback then still files the items under the space they were
        // selected from.
        final String spaceType = uploadSpaceType;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (ContentInfo f : selectContentInfos) {
                JSONObject itemObject = new JSONObject();
                // Private items are addressed by file_id and shared ones by share_id, with
                // is_private set to 1 or 0 to tell the server which.
                itemObject.put("file_id", uploadSpaceType != null && uploadSpaceType.equals("private") ? f.getFile_id() : f.getShare_id());
                itemObject.put("is_private", uploadSpaceType != null && uploadSpaceType.equals("private") ? 1 : 0);
                jsonArray.put(itemObject);
            }
            jsonObject.put("data", jsonArray);
            // The body has the form
            // {"data":[{"file_id":...,"is_private":1}],"access_token":...,"planet_id":...}, one
            // data entry per selected item.
            jsonObject.put("access_token", AccountManager.token);
            jsonObject.put("planet_id", userPlanetBean.getPlanet_id());
            String url = UrlUtil.getUrl("createTransferFileUrl");
            OkHttpUtils.getInstance().postJsonC(this, url, jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    try {
                        if (response != null && response.getInt("code") == 0) {
                            if (response.has("files")) {
                                String files = response.getString("files");
                                if (files != null && !files.equals("")) {

                                    // The files field holds JSON array text, which Gson parses
                                    // into a list of TransferFileUrlInfo.
                                    ArrayList<TransferFileUrlInfo> contents = new Gson().fromJson(files, new TypeToken<List<TransferFileUrlInfo>>() {
                                    }.getType());

                                    if (contents != null && contents.size() > 0) {

                                        // The key comes from two values: for example "video" with
                                        // a shared space gives TYPE_Video_Public, while any other
                                        // file type, null included, gives the matching image key.
                                        if (spaceType == "private") {
                                            // The list is removed and then added under the same
                                            // key, so items sent again, such as on a space switch
                                            // followed by confirm, replace their earlier entries
                                            // instead of being added a second time.
                                            postViewModel.removeSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Private : PostViewModel.TYPE_Image_Private);
                                            postViewModel.addSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Private : PostViewModel.TYPE_Image_Private);
                                        } else if (spaceType == "shared") {
                                            postViewModel.removeSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Public : PostViewModel.TYPE_Image_Public);
                                            postViewModel.addSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Public : PostViewModel.TYPE_Image_Public);

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtils.toast(errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createTransferFileUrl(ArrayList<ContentInfo> selectContentInfos) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (ContentInfo f : selectContentInfos) {
                JSONObject itemObject = new JSONObject();
                itemObject.put("file_id", uploadSpaceType != null && uploadSpaceType.equals("private") ? f.getFile_id() : f.getShare_id());
                itemObject.put("is_private", uploadSpaceType != null && uploadSpaceType.equals("private") ? 1 : 0);
                jsonArray.put(itemObject);
            }
            jsonObject.put("data", jsonArray);
            jsonObject.put("access_token", AccountManager.token);
            jsonObject.put("planet_id", userPlanetBean.getPlanet_id());
            String url = UrlUtil.getUrl("createTransferFileUrl");
            OkHttpUtils.getInstance().postJsonC(this, url, jsonObject.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    try {
                        // A non-zero code or a missing files field ends the callback with no
                        // message and leaves the screen open.
                        if (response != null && response.getInt("code") == 0) {
                            if (response.has("files")) {
                                String files = response.getString("files");
                                if (files != null && !files.equals("")) {

                                    ArrayList<TransferFileUrlInfo> contents = new Gson().fromJson(files, new TypeToken<List<TransferFileUrlInfo>>() {
                                    }.getType());

                                    if (contents != null && contents.size() > 0) {

                                        // Unlike the method above, this reads the field when the
                                        // response arrives, not when the request was sent.
                                        if (uploadSpaceType == "private") {
                                            postViewModel.removeSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Private : PostViewModel.TYPE_Image_Private);
                                            postViewModel.addSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Private : PostViewModel.TYPE_Image_Private);
                                        } else if (uploadSpaceType == "shared") {
                                            postViewModel.removeSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Public : PostViewModel.TYPE_Image_Public);
                                            postViewModel.addSelectInfos(contents, (uploadFileType != null && uploadFileType.equals("video")) ? PostViewModel.TYPE_Video_Public : PostViewModel.TYPE_Image_Public);

                                        }
                                        // The chosen ContentInfo list goes back to the caller
                                        // under "contentInfos" with RESULT_OK, set on the same
                                        // intent that launched this screen.
                                        if (fileListAdapter != null) {
                                            ArrayList<ContentInfo> selectContentInfos = fileListAdapter.getSelectContentInfos();
                                            if (selectContentInfos != null && selectContentInfos.size() > 0) {
                                                Intent intent = getIntent();
                                                intent.putParcelableArrayListExtra("contentInfos", selectContentInfos);
                                                setResult(RESULT_OK, intent);
                                            }
                                        }
                                        // The screen closes only after the server returned at
                                        // least one entry; an empty or missing file list shows a
                                        // toast and keeps the selection open for another try.
                                        finish();
                                    } else {
                                        ToastUtils.toast(AddPostImagesActivity.this.getString(R.string.FAMILY1184));
                                    }
                                } else {
                                    ToastUtils.toast(AddPostImagesActivity.this.getString(R.string.FAMILY1184));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtils.toast(errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_select_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String defaultType = getString(R.string.FAMILY0843);
        // The returned string is not used.
        getString(R.string.FAMILY0844);
        postViewModel = ViewModelProviderUtils.get(this, PostViewModel.class);

        // All three extras come from the caller. userPlanetBean supplies planet_id for the
        // transfer requests, and uploadFileType filters the search.
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        selectContentInfo = getIntent().getParcelableArrayListExtra("selectInfo");
        uploadFileType = getIntent().getStringExtra("uploadFileType");
        tvType = findViewById(R.id.tv_type);
        tvType.setText(defaultType);
        rvImageItem = findViewById(R.id.recycler_view);
        rvImageItem.setLayoutManager(new GridLayoutManager(this, 4));
        srlFileList = findViewById(R.id.srl_file_list);
        fileListAdapter = new FileListImageAdapter(contentGroupInfos);
        // At most nine items can be selected in total.
        fileListAdapter.setMaxNumber(9);
        // The count starts at the number of items the view model already holds for the post, so
        // items picked earlier count toward the nine.
        fileListAdapter.setSelectNum(postViewModel.getItemCount());
        // Stable ids let the grid keep each row's view when the data changes.
        fileListAdapter.setHasStableIds(true);
        fileListAdapter.bindToRecyclerView(rvImageItem);
        fileListAdapter.setEmptyView(R.layout.layout_empty, rvImageItem);
        srlFileList.autoLoadMore(0);
        srlFileList.setEnableLoadMore(true);
        srlFileList.setEnableAutoLoadMore(false);
        srlFileList.setEnableLoadMoreWhenContentNotFull(false);
        viewReplacer = new ViewReplacer(srlFileList);
        // A progress layout covers the list until the first response either restores it or swaps
        // in the error layout.
        viewReplacer.replace(R.layout.layout_progress);
        srlFileList.setOnRefreshListener(refreshLayout -> {
            offset = 0;
            // Refresh restarts at offset 0 with first set to true, so the list and contents are
            // rebuilt from scratch.
            this.searchFileOrFolder(uploadFileType, "", offset, limit, "time", false, !uploadSpaceType.equals("private"), true);
        });
        srlFileList.setOnLoadMoreListener(refreshLayout -> {
            // The load-more indicator is closed at once, and offset then moves one page ahead; for
            // example 0 becomes 100, which asks for items 100 to 199.
            srlFileList.finishLoadMore();
            offset += limit;
            this.searchFileOrFolder(uploadFileType, "", offset, limit, "time", false, !uploadSpaceType.equals("private"), false);
        });
        // Initial load: offset is still 0 and the space is private.
        this.searchFileOrFolder(uploadFileType, "", offset, limit, "time", false, !uploadSpaceType.equals("private"), true);

    }

    /**
     * Fetches one page of files for the given type. When first is true, the response replaces the
     * grid data and installs the item click handler; otherwise the page's rows are appended. Every
     * response or error closes the refresh indicator and shows either the list or the error
     * layout, except an empty later page, which only rolls back offset.
     */
    private void searchFileOrFolder(String type, String query, int offset, int limit, String sortBy,
                                    boolean asc, Boolean isPublic, boolean first) {
        // The search starts only after the token check reports a normal connection; a failed check
        // shows the error layout.
        AccountManager.getInstance().checkToken(this, new AccountManager.ITokenStatusListener() {
            @Override
            public void connectNormal() {
                TreeMap<String, String> paramsMap = new TreeMap<>();
                paramsMap.put("access_token", AccountManager.token);
                // Searches from the encoded root path and asks only for files.
                paramsMap.put("path", StringUtil.getEncodeStr("/"));
                paramsMap.put("list", "file");
                // "All" is sent as an empty type, which also lets the favourites filter below
                // apply.
                if ("All".equals(type)) {
                    paramsMap.put("type", "");
                } else {
                    paramsMap.put("type", type);
                }
                paramsMap.put("reverse", "true");
                paramsMap.put("query", query);
                paramsMap.put("offset", "" + offset);
                paramsMap.put("limit", "" + limit);
                paramsMap.put("sort_by", sortBy);
                paramsMap.put("asc", "" + asc);
                // Only a private search with an empty type adds is_favorite=true; for example
                // "All" in the private space adds it, but "image" or "video" never do.
                if (!isPublic && "".equals(type)) {
                    paramsMap.put("is_favorite", "true");
                }
                String url;
                if (isPublic) {
                    url = UrlUtil.getUrl("searchPublicFileOrFolder");
                } else {
                    url = UrlUtil.getUrl("searchFileOrFolder");
                }
                OkHttpUtils.getInstance().get(this, url, paramsMap, new Callback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            try {
                                FileListInfo fileListInfo = new Gson().fromJson(response.toString(), FileListInfo.class);
                                if (fileListInfo != null) {
                                    // This checks the offset field, not the parameter, so it
                                    // reflects the field's value when the response arrives.
                                    if (AddPostImagesActivity.this.offset == 0) {
                                        oldTime = "";
                                        contents.clear();
                                    }
                                    ArrayList<ContentInfo> newContents = (ArrayList<ContentInfo>) fileListInfo.getContents();
                                    // Rows are built after any reset of oldTime, so a page loaded
                                    // at offset 0 always starts with a date header.
                                    ArrayList<ContentGroupInfo> contentGroups = getContentGroups(newContents);
                                    contents.addAll(newContents);
                                    if (first) {
                                        fileListAdapter.setNewData(contentGroups);
                                        fileListAdapter.setOnClickItemListener(new FileListImageAdapter.OnClickItemListener() {

                                            @Override
                                            public void clickItem(ContentInfo contentInfo, int position, ImageView imageView) {
                                                if (!TextUtils.isEmpty(uploadFileType)) {
                                                    if (uploadFileType.equals("image")) {
                                                        Intent intent = new Intent(AddPostImagesActivity.this, ImagePlayActivity.class);
                                                        // The viewer receives the space flag under the extra
                                                        // name isFavorites.
                                                        intent.putExtra("isFavorites", isPublic);
                                                        startActivity(intent);
                                                        overridePendingTransition(R.anim.zoom_enter, 0);

                                                        // Finds the clicked item's index in contents by
                                                        // share_id in the shared space or file_id in the
                                                        // private one, and posts the full list with that
                                                        // index as a sticky event. Because the event is
                                                        // sticky, the viewer started above still receives it
                                                        // when it subscribes, even though the event is
                                                        // posted after startActivity.
                                                        for (int i = 0; i < contents.size(); i++) {
                                                            if (isPublic) {
                                                                if (contentInfo.getShare_id() == contents.get(i).getShare_id()) {
                                                                    EventBus.getDefault().postSticky(new ImagePlayEvent(contents, contentInfo.getUuid(), i));
                                                                }
                                                            } else {
                                                                if (contentInfo.getFile_id() == contents.get(i).getFile_id()) {
                                                                    EventBus.getDefault().postSticky(new ImagePlayEvent(contents, contentInfo.getUuid(), i));
                                                                }
                                                            }

                                                        }

                                                    } else {
                                                        // contents holds every loaded item, including
                                                        // load-more pages.
                                                        FileOpUtil.INSTANCE.playFile(AddPostImagesActivity.this, contentInfo, contents, isPublic);

                                                    }
                                                }
                                            }

                                            @Override
                                            public void selectNum(ContentInfo contentInfo, int num) {

                                            }
                                        });
                                    } else {
                                        // An empty later page undoes the advance made by
                                        // load-more; for example 200 goes back to 100, so the next
                                        // pull asks for items from 100 again.
                                        if (newContents == null || newContents.size() == 0) {
                                            AddPostImagesActivity.this.offset = AddPostImagesActivity.this.offset - limit;
                                            return;
                                        }
                                        if (fileListAdapter != null) {
                                            fileListAdapter.addData(contentGroups);
                                            // The whole grid is redrawn after the new rows are
                                            // added.
                                            fileListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // A successful parse closes the refresh indicator and uncovers the
                                // list, even when the parsed result is null.
                                srlFileList.finishRefresh();
                                viewReplacer.restore();
                            } catch (Exception e) {
                                // A parse or cast failure shows the error layout in place of the
                                // list.
                                srlFileList.finishRefresh();
                                viewReplacer.replace(R.layout.layout_error);
                                e.printStackTrace();
                            }
                        } else {
                            srlFileList.finishRefresh();
                            viewReplacer.replace(R.layout.layout_error);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        srlFileList.finishRefresh();
                        viewReplacer.replace(R.layout.layout_error);
                    }
                });
            }

            @Override
            public void connectError(int errorCode) {
                srlFileList.finishRefresh();
                viewReplacer.replace(R.layout.layout_error);
            }

            @Override
            public void connectError(int errorCode, String userId) {

            }
        });

    }

    /**
     * Turns one page of items into grid rows, with a header row before each new date. Items dated
     * A, A, B become header A, item, item, header B, item, which is five rows. It also sets each
     * item's selection flag from earlier picks, so re-fetched items keep their marks.
     */
    private ArrayList<ContentGroupInfo> getContentGroups(ArrayList<ContentInfo> newContents) {
        ArrayList<ContentGroupInfo> contentGroups = new ArrayList<>();
        for (ContentInfo contentInfo : newContents) {
            String time = TimeUtil.getStringTime(contentInfo.getUpdate_time());

            // Hashes of the caller's preselected items decide the flag; when the caller passed
            // items, an item with no match is set to unselected here.
            if (selectContentInfo != null && selectContentInfo.size() > 0) {
                boolean status = selectContentInfo.stream().filter(f -> String.valueOf(f.getHash()).equals(contentInfo.getHash())).findAny().isPresent();
                contentInfo.setIs_select(status);
            }

            // Items already selected in the adapter are marked again by hash, so picks survive a
            // refresh or a space switch that fetches the same items.
            for (ContentInfo c : fileListAdapter.getSelectContentInfos()) {
                if (c.getHash() != null && contentInfo.getHash() != null && c.getHash().equals(contentInfo.getHash())) {
                    contentInfo.setIs_select(true);
                }
            }

            if (!TextUtils.isEmpty(time)) {
                // Same date as the previous item, including the last item of the previous page, so
                // no header is added.
                if (time.equals(oldTime)) {
                    ContentGroupInfo uploadInfo = new ContentGroupInfo(contentInfo);
                    contentGroups.add(uploadInfo);
                } else {
                    oldTime = TimeUtil.getStringTime(contentInfo.getUpdate_time());
                    ContentGroupInfo titleGroupInfo = new ContentGroupInfo(true, oldTime);
                    contentGroups.add(titleGroupInfo);
                    ContentGroupInfo uploadInfo = new ContentGroupInfo(contentInfo);
                    contentGroups.add(uploadInfo);
                }
            } else {
                // An item whose date string is empty always gets a header of its own.
                oldTime = TimeUtil.getStringTime(contentInfo.getUpdate_time());
                ContentGroupInfo titleGroupInfo = new ContentGroupInfo(true, oldTime);
                contentGroups.add(titleGroupInfo);
                ContentGroupInfo uploadInfo = new ContentGroupInfo(contentInfo);
                contentGroups.add(uploadInfo);
            }
        }
        return contentGroups;
    }

    @Override
    protected void initListener() {
        // All three clickable views share onClick, which tells them apart by view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_select_share_type).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

    }


}
