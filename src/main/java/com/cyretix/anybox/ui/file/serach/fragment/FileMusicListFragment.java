/*
 * Runs a music search screen inside a fragment. A non-empty search value goes to the presenter as
 * a "music" search, and tapping a folder in the results switches to a folder listing, with a
 * horizontal breadcrumb bar (filePaths, pathAdapter) recording how deep the user went. Every load
 * goes through notifyFileData, which chooses between search and listing from the query, fileSort
 * and pathPosition. Results come back through the FileContract view callbacks, paged by offset and
 * limit. The selection in the adapter drives a top bar and a bottom tool panel whose actions call
 * the presenter, open dialogs or start the destination picker, and EventBus handlers react to move
 * or copy targets, uploads, tab switches, connection loss and close requests.
 */
package com.cyretix.anybox.ui.file.serach.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.PathAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.DisplayPath;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.FileSameName;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.FileCloseEvent;
import com.cyretix.anybox.event.FileNameEvent;
import com.cyretix.anybox.event.FileStatusEvent;
import com.cyretix.anybox.event.TabEvent;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.file.DiskListSelectActivity;
import com.cyretix.anybox.ui.file.FileDetailActivity1;
import com.cyretix.anybox.ui.file.adapter.FileListAdapter;
import com.cyretix.anybox.ui.file.contract.FileContract;
import com.cyretix.anybox.ui.file.inter.CallbackListenerSelectBean;
import com.cyretix.anybox.ui.file.inter.CallbackListenerValue;
import com.cyretix.anybox.ui.file.inter.IFileListView;
import com.cyretix.anybox.ui.file.presenter.FileListPresenter;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.BitmapUtil;
import com.cyretix.anybox.util.BottomToolPanelUtil;
import com.cyretix.anybox.util.DESUtil;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.FileOpUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.NetUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.util.filter.ChineseLengthFilter;
import com.cyretix.anybox.util.filter.EmojiFilter;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.FileLinearLayout;
import com.cyretix.anybox.view.ViewReplacer;
import com.cyretix.anybox.view.dialog.CustomProgressDialog;
import com.cyretix.anybox.view.dialog.FileAddDialog;
import com.cyretix.anybox.view.dialog.FileExistDialog;
import com.cyretix.anybox.view.dialog.FileShareDialog1;
import com.cyretix.anybox.view.dialog.FileSortDialog;
import com.cyretix.anybox.view.dialog.SelectMoreTypeDialog;
import com.cyretix.anybox.view.popwindow.FilePopMoreWindow;
import com.cyretix.anybox.view.popwindow.FileTopPopWindow;
import com.cyretix.anybox.view.popwindow.UploadPopWindow;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the upload button. Implements
 * FileContract.IFileListView so the presenter can push results and operation outcomes back into
 * the list, the breadcrumbs and the selection bars.
 */
public class FileMusicListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {
    private SmartRefreshLayout srlFileList;
    private RecyclerView rvPath;
    private RecyclerView rvFileList;
    private TextView tvFileNum;
    /**
     * Last non-empty search text. Every reload of the root crumb (pathPosition 0) reuses it, so
     * pull-to-refresh, load-more and back-to-root after a search repeat the same query instead of
     * listing the folder.
     */
    private String queryValue = "";
    private LinearLayout llPath;
    /**
     * Breadcrumb list behind pathAdapter. Index 0 is the root crumb labeled with the disk name and
     * is never removed. The last entry is the folder on screen, which checkPosition compares with
     * upload paths.
     */
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();
    /**
     * Disk id. Together with path it is sent with every folder listing, folder creation and upload
     * target.
     */
    private String uuid;
    /**
     * disk
     */
    private String name;
    /**
     * folder
     */
    private String path;
    /**
     * Destination of the current move or copy. onEvent(ToFilePath) stores it, and the conflict
     * dialog listener, showMove and showCopy read it later, so those need a prior ToFilePath
     * event.
     */
    private ToFilePath toFilePath;
    private FileListAdapter fileListAdapter;
    private FileSortDialog fileSortDialog;
    private FilePopMoreWindow filePopMoreWindow = null;
    private FileTopPopWindow rightTopPopWindow = null;
    private final PathAdapter pathAdapter = new PathAdapter();
    /**
     * Read from SPUtil in init. It is passed as the owner id when folders are created in public
     * mode; private mode passes 0 instead.
     */
    private int userId = 0;

    private CallbackListenerSelectBean callbackListenerSelectBean;
    /**
     * Factory that stores the listener directly on the instance. The listener receives "false"
     * when the selection bar slides in and "true" when it slides out, and every use checks it for
     * null first.
     */
    public static FileMusicListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean){
        FileMusicListFragment fragment=new FileMusicListFragment();
        fragment.callbackListenerSelectBean=callbackListenerSelectBean;
        return fragment;
    }

    /**
     * Paging cursor. 0 means a fresh load that replaces the list, each load-more adds limit (100),
     * and showFileFail subtracts limit again so a retry asks for the same page; e.g. 0, then 100,
     * a failure returns it to 0.
     */
    private int offset = 0;
    private final int limit = 100;
    private FileExistDialog fileExistDialog;
    private FileListPresenter mPresenter;
    /**
     * Copied from Constants.IS_PUBLIC in init. It selects the public-share variants of listing,
     * search, folder creation, upload targets and the same-folder check in isOneself.
     */
    private boolean isPublic = false;
    /**
     * Preference loaded just before each download. When it is set and NetUtil reports network type
     * 2, the download is refused with a toast.
     */
    private boolean isWifiOp = false;
    private RelativeLayout rl_select;
    private RelativeLayout rl_select1;
    private TextView tv_select;
    private TextView tv_select_num;
    /**
     * Index into fileSameName.getContents() of the next conflict to show. It is kept one past the
     * conflict currently on screen, so reaching the list size means the answer just given was the
     * last one.
     */
    private int sameIndex = 0;
    /**
     * Conflict list from the latest showSameFile call. Its contents are read by sameIndex in the
     * dialog listener and in getCurrentExistFile.
     */
    private FileSameName fileSameName;
    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;
    /**
     * Conflicting items gathered with their chosen flag until every conflict is answered. The
     * batch is then sent in one presenter call and the field gets a fresh list.
     */
    private ArrayList<ContentInfo> notifyContentInfos;
    private FileLinearLayout ll_file_bottom;
    private IFileListView iFileListView;
    private String barCode;
    /**
     * Share owner of the folder on screen, taken from the tapped folder or crumb in public mode.
     * showMoreWindow uses it as the upload target owner and falls back to the account id when it
     * is 0.
     */
    private int shareUserId = 0;
    /**
     * Chooses the request in notifyFileData when the search value is empty. 0–3 and 5 list the
     * folder by name, size or time, 4 lists by time or searches at the root crumb, and 6 repeats
     * the music search. The reload paths set it to 6 at the root and 4 elsewhere.
     */
    private int fileSort = 6;
    private UploadPopWindow uploadPopWindow = null;
    private FileShareDialog1 dialog;
    /**
     * Index of the crumb being shown. 0 means the search results; any higher value means a folder
     * listing, which is how every reload decides between search and listing.
     */
    private int pathPosition = 0;
    /**
     * Wraps the refresh layout so a progress or error layout can take its place for a while.
     * showFile and showSearchFile restore the list.
     */
    private ViewReplacer viewReplacer;
    private CustomProgressDialog mDialogWaiting;
    @Override
    public void onClick(View v) {
        // Only the upload button is handled. It goes through the storage permission check before
        // the upload menu opens.
        if (v.getId() == R.id.iv_upload) {
            checkPermission(v);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_file_list;
    }

    @Override
    protected void init() {

        // Created first because showWaitingDialog calls show() on it without a null check.
        mDialogWaiting=new CustomProgressDialog(getActivity());
        // Must run before anything below, since the presenter callbacks, adapters and listeners
        // all use the views it looks up.
        InitView();
        mPresenter = new FileListPresenter(getActivity(), this);
        notifyContentInfos = new ArrayList<>();
        Intent intent = getActivity().getIntent();

        // With the "home" extra the global mount from Constants opens at its root. Otherwise uuid,
        // disk name and folder path come from the launching intent's extras.
        if (intent.getBooleanExtra("home", false)) {
            LUtil.i("FileListActivity= " + Constants.UUID + "  " +Constants.MOUNT_NAME);
            uuid = Constants.UUID;
            name = Constants.MOUNT_NAME;
            path = "/";

        }else {
            uuid = intent.getStringExtra("uuid");
            name = intent.getStringExtra("name");
            path = intent.getStringExtra("path");
        }

        isPublic = Constants.IS_PUBLIC;
        userId = SPUtil.getUserId(getActivity());
        // The bar code is stored here so linkCreate can send it with every share link.
        barCode = SPUtil.getString(getActivity(), "bar_code");

        // Slide animations for the top selection bar and the bottom tool panel. The selectNum
        // callback plays them when the selection appears or clears.
        topAnimIn = AnimationUtils.loadAnimation(getActivity(),R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(),R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(),R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(),R.anim.bar_bottom_out);

        // The bottom panel uses a different layout in public mode, which matches the different
        // button states that selectNum sets for each mode.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }
        // Crumbs scroll horizontally, the file list vertically.
        rvPath.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter.bindToRecyclerView(rvPath);

        fileListAdapter = new FileListAdapter();
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The empty view is set before binding, so a search with no hits shows the no-result
        // layout instead of a blank list.
        fileListAdapter.setEmptyView(R.layout.layout_empty_not_search_file, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);
        // Marks the adapter as search mode. notifyFileData also hands it the current search key.
        fileListAdapter.setSearch(true);

        fileExistDialog = new FileExistDialog(getActivity());

        fileSortDialog = new FileSortDialog(getActivity());
        // The content view is measured once with drop-down specs, so its measured size is known
        // before the popup is ever shown.
        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(
                filePopMoreWindow.getWidth()), FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));

        // Icons pair by index with the string array entries. The listener in initListener maps
        // item 1 to sorting and item 2 to a new folder.
        int[] icons = {R.drawable.ic_file_sort, R.drawable.ic_file_create_dir};
        rightTopPopWindow = new FileTopPopWindow(getActivity(),
                getResources().getStringArray(R.array.file_all_opo), icons);

        // Listeners are attached only after every dialog, popup and adapter above exists, since
        // initListener registers on each of them.
        initListener();
        if (path != null && path.equals("/")) {
            filePaths.add(new DisplayPath("/", name));
        } else {
            // Splitting a path with a leading slash yields an empty first segment, which becomes
            // the root crumb labeled with the disk name. For each later segment at index i, the
            // inner loop appends "/" plus that same segment i times; the crumb takes that string
            // as its path and the segment as its label. E.g. "/music" splits into ["", "music"]
            // and gives crumbs ("/", name) and ("/music", "music").
            int i = 0;
            for (String s : Arrays.asList(path.split("/"))) {
                String str = "";
                if (1 <= i) {
                    int k = 1;
                    do {
                        str += "/" + s;
                        if (k == i) {
                            break;
                        }
                        k++;
                    } while (true);
                }
                if (i == 0)
                    filePaths.add(new DisplayPath("/", name));
                else
                    filePaths.add(new DisplayPath(str, s));
                i++;
            }
        }
        // back() removes from pathAdapter.getData() while the click handlers edit filePaths, each
        // followed only by notifyDataSetChanged, so both expect the adapter to hold this same
        // list.
        pathAdapter.setNewData(filePaths);

        // Created last, around the refresh layout found in InitView.
        viewReplacer=new ViewReplacer(srlFileList);
    }

    private void InitView() {
        // The bottom panel, crumbs and list live in the fragment's own layout. The selection bars
        // and their labels are looked up in the host activity's view tree, so the host layout must
        // provide those ids.
        ll_file_bottom = rootView.findViewById(R.id.ll_file_bottom);

        rl_select = getActivity().findViewById(R.id.rl_select);
        rl_select1 = getActivity().findViewById(R.id.rl_select1);

        tv_select = getActivity().findViewById(R.id.tv_select);
        tv_select_num = getActivity().findViewById(R.id.tv_select_num);

        rvPath=rootView.findViewById(R.id.rv_path);
        rvFileList=rootView.findViewById(R.id.rv_file_list);
            srlFileList=rootView.findViewById(R.id.srl_file_list);
        tvFileNum=rootView.findViewById(R.id.tv_file_num);
        llPath=rootView.findViewById(R.id.ll_path);

    }

    private void initListener() {
        // Pull-to-refresh restarts at page 0 and re-runs whatever is on screen: the music search
        // at the root crumb, or the time-sorted folder listing anywhere deeper.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            offset = 0;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }
        });

        // Load-more advances offset by one page before asking. If that request fails, showFileFail
        // steps it back.
        fileListAdapter.setOnLoadMoreListener(() -> {
            offset += limit;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }
        }, rvFileList);

        // Tapping the last crumb does nothing, since that folder is already on screen.
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < filePaths.size() - 1) {
                path = filePaths.get(position).getPath();
                shareUserId = filePaths.get(position).getShare_user_id();
                // Shows the progress layout until the response calls viewReplacer.restore.
                viewReplacer.replace(R.layout.layout_progress);
                offset = 0;
                pathPosition = position;

                if (position == 0) {
                    fileSort = 6;
                    notifyFileData(queryValue);
                } else {
                    // Deeper crumbs are loaded with an empty search value, so the current fileSort
                    // picks the request.
                    notifyFileData("");
                }

                // Drops every crumb after the tapped one, working backwards from the end. E.g.
                // with 4 crumbs and position 1 it removes index 3, then 2. The request above is
                // already out, so this only changes the bar.
                int i = filePaths.size() - 1;
                final int i2 = position + 1;
                if (i >= i2) {
                    do {
                        filePaths.remove(filePaths.get(i));
                        if (i == i2) {
                            break;
                        }
                        i--;
                    } while (true);
                }
                pathAdapter.notifyDataSetChanged();
            }
        });
        // A new sort choice restarts paging and reloads with an empty search value, so it takes
        // effect through the fileSort switch.
        fileSortDialog.setOnSelectItemListener(fileSort -> {
            this.fileSort = fileSort;
            offset = 0;
            notifyFileData("");
        });
        // Long press skips selection and opens details: a size request for a folder, the detail
        // activity for a file.
        fileListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            getSize((ContentInfo) adapter.getData().get(position));
            return true;
        });

        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ContentInfo contentInfo,int position) {
                // Opening a folder switches to listing mode. pathPosition 1 and fileSort 4 make
                // later refreshes list this folder by time, and a crumb for it is appended and
                // scrolled into view.
                if (contentInfo.isIs_dir()) {
                    path = contentInfo.getPath();
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    fileSort = 4;
                    pathPosition = 1;
                    notifyFileData("");
                    // In public mode the crumb keeps the share owner, so tapping it later restores
                    // shareUserId.
                    if (isPublic) {
                        shareUserId = contentInfo.getShare_user_id();
                        filePaths.add(new DisplayPath(contentInfo.getPath(),
                                contentInfo.getFileName(), contentInfo.getShare_user_id()));
                    }else {
                        filePaths.add(new DisplayPath(contentInfo.getPath(),
                                contentInfo.getFileName()));
                    }

                    pathAdapter.notifyDataSetChanged();
                    rvPath.scrollToPosition(pathAdapter.getData().size() - 1);
                } else {
                    // Files are handed to FileOpUtil together with the whole loaded list, not just
                    // the tapped item.
                    FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), isPublic);
                }
            }

            @Override
            public void selectNum(int selectNum) {
                if (selectNum>0){
                    if (!Constants.IS_PUBLIC) {
                        // Favorite shows as set only when every selected item is already a
                        // favorite; one non-favorite clears it.
                        boolean isFavorite = true;

                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                isFavorite = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(isFavorite);

                        // isOnly ends true only for a single selected item that is a file; a
                        // folder or any multi-select makes it false.
                        boolean isOnly = true;

                                if (selectNum <= 1) {
                            if (fileListAdapter.getSelectContentInfos().get(0).isIs_dir()) {
                                isOnly = false;
                            }
                        } else {
                            isOnly = false;
                        }

                        ll_file_bottom.setFavoritesStatus(isFavorite, isOnly);

                        boolean isFile = true;

                        // The link action is enabled only for a single selection.
                        ll_file_bottom.setLink(selectNum <= 1,2);

                        // Download is offered only when no folder is selected. The public branch
                        // below applies the same rule.
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isFile = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(isFile);
                    }else {

                        boolean isFile = true;

                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isFile = false;
                                break;
                            }
                        }

                        ll_file_bottom.setLink(selectNum <= 1,1);
                        ll_file_bottom.setPublicDownload(isFile);
                    }

                    // Bars are shown and animated only on the change from hidden, so later
                    // selection changes only update the labels.
                    if (rl_select.getVisibility()!=View.VISIBLE){
                        rl_select.setVisibility(View.VISIBLE);
                        rl_select1.setVisibility(View.VISIBLE);
                        ll_file_bottom.setVisibility(View.VISIBLE);

                        rl_select.startAnimation(topAnimIn);
                        ll_file_bottom.startAnimation(bottomAnimIn);
                        if (callbackListenerSelectBean!=null){
                            callbackListenerSelectBean.callBackVoid("false");
                        }
                    }

                    // The label switches to the all-selected text when the count equals every
                    // loaded item. onEvent(FileStatusEvent), showFile and showSearchFile read this
                    // text back to tell whether select-all is active.
                    if (selectNum==fileListAdapter.getData().size()){
                        tv_select.setText(getString(R.string.FAMILY0189));
                    }else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241),selectNum));

                }else {
                    // Hides the bars only when they are showing, so clearing an already empty
                    // selection plays no animation.
                    if (rl_select.getVisibility()==View.VISIBLE){
                        rl_select.startAnimation(topAnimOut);
                        ll_file_bottom.startAnimation(bottomAnimOut);
                        rl_select.setVisibility(View.GONE);
                        rl_select1.setVisibility(View.GONE);
                        ll_file_bottom.setVisibility(View.GONE);
                        if (callbackListenerSelectBean!=null){
                            callbackListenerSelectBean.callBackVoid("true");
                        }
                    }
                }


            }
        });
        // Bottom panel actions by type. Favorite and link require exactly one item, download
        // requires no folders, and delete acts on the whole selection.
        ll_file_bottom.setOnSelectItemListener(type -> {
            switch (type) {
                case 1: // collection favorites
                    favoriteFile();
                    break;
                case 2: // download
                    // On API 30 and later without all-files access the user is sent to the system
                    // settings page; the download itself waits for a later tap.
                    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, 1156);
                    } else {
                        downloadFile();
                    }
                    break;
                case 3:
                    linkFile();
                    break;
                case 4:
                    deleteYunFile();
                    break;
                case 5:
                    // With one item selected the dialog offers rename, move, copy and details
                    // (cids 0–3); otherwise it offers only move and copy (cids 0–1). Both map move
                    // to moveCopyFile(2) and copy to moveCopyFile(3).
                    SelectMoreTypeDialog selectMoreTypeDialog = null;
                    if(fileListAdapter.getSelectNum()!=1){
                        selectMoreTypeDialog = new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int cid) {
                                switch (cid) {
                                    case 0:
                                        moveCopyFile(2);
                                        break;
                                    case 1:
                                        moveCopyFile(3);
                                        break;
                                }
                            }
                        },fileListAdapter.getSelectNum(),null);
                    }else {
                        selectMoreTypeDialog = new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int cid) {

                                switch (cid) {
                                    case 0:
                                        // Splits the name like renameYunFile does: the suffix from
                                        // the last dot is kept, and only the base name is offered
                                        // for editing.
                                        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                        String suffix = "";
                                        String oldName = "";
                                        if (contentInfo.getFileName().indexOf(".") != -1) {
                                            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(suffix));
                                        } else {
                                            oldName = contentInfo.getFileName();
                                        }
                                        oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
                                        String finalSuffix = suffix;
                                        new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String cid) {
                                                // New full path is the parent up to and including
                                                // the last slash, plus the entered name, plus the
                                                // kept suffix; e.g. "/music/a.mp3" renamed to "b"
                                                // becomes "/music/b.mp3".
                                                int endIndex = contentInfo.getPath().lastIndexOf("/");
                                                String parentPath = contentInfo.getPath().substring(0, endIndex + 1);
                                                mPresenter.reFilename(contentInfo, parentPath + cid + finalSuffix);
                                            }
                                        }, oldName, contentInfo).show();
                                        break;
                                    case 1:
                                        moveCopyFile(2);
                                        break;
                                    case 2:
                                        moveCopyFile(3);
                                        break;
                                    case 3:
                                        detailFile();
                                        break;
                                }
                            }
                        }, fileListAdapter.getSelectNum(),fileListAdapter.getSelectContentInfos().get(0));
                    }

                    selectMoreTypeDialog.show();

                    break;
            }
        });
        // Popup menu actions. Its numbering differs from the bottom panel: here 3 is move and 4 is
        // copy.
        filePopMoreWindow.setOnSelectItemListener(type -> {
            switch (type) {
                case 2:
                    renameYunFile();
                    break;
                case 3:
                    moveCopyFile(2);
                    break;
                case 4:
                    moveCopyFile(3);
                    break;
                case 5:
                    detailFile();
                    break;
            }
        });

        rightTopPopWindow.setOnSelectItemListener(type -> {
            switch (type) {
                case 1: // 排序
                    sortFile();
                    break;
                case 2: // 添加文件夹
                    addDirFile();
                    break;
            }
        });

        // Each answer from FileExistDialog stores the chosen flag on that conflict item and adds
        // it to the pending batch.
        fileExistDialog.setOnSelectItemListener((contentsBean, type, flag, applyToAll) -> {

            contentsBean.setFlag(flag);
            notifyContentInfos.add(contentsBean);


            // sameIndex was already advanced past the conflict being answered, so equality with
            // the list size means this answer was the last and the batch can be sent.
            if (sameIndex == fileSameName.getContents().size()) {
                if (type == 2) { // move
                        mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {  // copy
                    // For a copy, the batch goes out directly when the first collected choice is
                    // FILE_IGNORE. Otherwise copying into the folder on screen is refused with a
                    // toast.
                    if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE) {
                    mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);

                    } else {
                        if (!isOneself(toFilePath, 3)) {
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0146));
                        }
                    }
                }
                // Reset so the next move or copy starts a fresh conflict walk with an empty batch.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();

            } else {

                // Apply-to-all stamps the same flag on the rest of the conflicts. The index list
                // minus the value 1 has size−1 entries when there are at least two conflicts, and
                // each pass takes the selected item matching the conflict at sameIndex and
                // advances. E.g. with 3 conflicts answered at sameIndex 1, two passes collect
                // conflicts 1 and 2 and leave sameIndex at 3.
                if (applyToAll) {

                    for (int i : CollectionsKt.minus(CollectionsKt.getIndices(fileSameName.getContents()), 1)) {
                        ContentInfo contentInfo = getCurrentExistFile();
                        if (contentInfo != null) {
                            contentInfo.setFlag(flag);
                            notifyContentInfos.add(contentInfo);
                            sameIndex++;
                        }
                    }

                    if (type == 2) {
                        mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE) {
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);

                        } else {
                            if (!isOneself(toFilePath, 3)) {
                                mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0146));
                            }
                        }
                    }
                    sameIndex = 0;
                    fileExistDialog.dismiss();
                    notifyContentInfos = new ArrayList<>();
                } else {

                    // Otherwise the next conflict is shown with the count still left after it, and
                    // every flag value takes this same path. If no selected item matches that
                    // conflict, no further dialog appears.
                    ContentInfo contentInfo = getCurrentExistFile();

                    if (contentInfo != null) {
                        switch (flag) {
                            case FileExistDialog.FILE_IGNORE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            default:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            case FileExistDialog.FILE_REPLACE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                        }


                    }
                }

            }
        });
    }

    /**
     * Toggles favorite for one selected file. Multi-select, folders and shared items
     * (share_user_id above 0) are refused with a toast before any request.
     */
    private void favoriteFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }

        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        if (contentInfo.isIs_dir()) {
            ToastUtils.toast(getString(R.string.FAMILY0269));
            return;
        }

        if (contentInfo.getShare_user_id() > 0){
            ToastUtils.toast(getString(R.string.FAMILY0376));
            return;
        }

        // An item already marked favorite is removed; any other is added with scope "all".
        if (contentInfo.isIs_favorite()) {
            mPresenter.removeFavorite(contentInfo.getUuid(), contentInfo.getPath());

        } else {
            mPresenter.setFavoriteFile(contentInfo.getUuid(), contentInfo.getPath(), "all");
        }
    }

    /**
     * Edits only the base name. "song.mp3" splits into suffix ".mp3" and base "song", and a name
     * without a dot keeps an empty suffix. The base is normalized with rule 31 before it becomes
     * the default input.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        String suffix = "";
        String oldName = "";
        if (contentInfo.getFileName().indexOf(".") != -1) {
            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(suffix));
        } else {
            oldName = contentInfo.getFileName();
        }
        oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
        LUtil.i("oldName==" + oldName.length());
        String finalSuffix = suffix;
        MaterialDialog addDirDialog = (new MaterialDialog.Builder(getActivity()))
                .title(R.string.FAMILY0155).inputType(1)
                .negativeText(R.string.FAMILY0070).
                        input(getString(R.string.FAMILY0156), oldName, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                // Empty input only shows a toast and sends no request.
                                if (TextUtils.isEmpty(input)) {
                                    ToastUtils.toast(getString(R.string.FAMILY0365));
                                } else {
                                    String str = input.toString();
                                    int endIndex = contentInfo.getPath().lastIndexOf("/");
                                    String parentPath = contentInfo.getPath().substring(0, endIndex + 1);
                                    mPresenter.reFilename(contentInfo, parentPath + str + finalSuffix);
                                }
                            }
                        }).show();

        // Input is capped by the two filters. Each text change also runs through restrictedText
        // with rule 3, and the field is rewritten with the cursor at the end when the result
        // differs.
        addDirDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        addDirDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typedName = addDirDialog.getInputEditText().getText().toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    addDirDialog.getInputEditText().setText(restrictedName);
                    addDirDialog.getInputEditText().setSelection(restrictedName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True when the target has the given type, the same uuid and the same path as the folder on
     * screen, and its share state matches the mode: share_user_id above 0 with isPublic, or 0 or
     * below without it. path + "" turns a null path into the text "null", and any thrown exception
     * yields false.
     */
    private boolean isOneself(ToFilePath toFilePath, int type) {

        try {
            if (toFilePath.getType() == type
                    && toFilePath.getPath().equals(path + "")
                    && toFilePath.getUuid().equals(uuid)) {
                if (toFilePath.getShare_user_id() > 0 && isPublic){
                    return true;
                } else if (toFilePath.getShare_user_id() > 0){
                    return false;
                } else if (isPublic){
                    return false;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the selected item whose path equals the from_path of the conflict at sameIndex. An
     * index past the list end throws inside the try and yields null, the same result as no match.
     */
    private ContentInfo getCurrentExistFile() {
        try {
            for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                LUtil.i("contentInfo=1=${contentInfo.path}   from_path="+fileSameName.getContents().get(sameIndex).getFrom_path() );
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=${contentInfo.path}   sameIndex="+sameIndex);
                    return contentInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The whole download is refused if any selected item is a folder. Otherwise both storage
     * permissions are requested, and DownloadPermissionCallback does the rest.
     */
    private void downloadFile() {
        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
            if (contentInfo.isIs_dir()) {
                ToastUtils.toast(getString(R.string.FAMILY0315));
                return;
            }
        }
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new DownloadPermissionCallback());
    }

    /**
     * Folders need a size request through the presenter; a file opens the detail activity with the
     * item passed as the "content" extra.
     */
    private void getSize(ContentInfo contentInfo) {
        if (contentInfo.isIs_dir()) {
            mPresenter.getFileSize(contentInfo, isPublic, getActivity());
        } else {
            ActivityUtils.nextCP(getActivity(),FileDetailActivity1.class, "content", contentInfo);
        }
    }

    /**
     * Needs exactly one item. It is captured before the selection is cleared, so the dialog
     * callback still has it when the user confirms.
     */
    private void linkFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        fileListAdapter.cancelAll();

        dialog = new FileShareDialog1(getActivity(), contentInfo, new CallbackListenerValue() {
            @Override
            public void callBackVoid(String psd, int date, int mTarScene) {
                linkDeviceCreate(psd, date, contentInfo, mTarScene);
            }
        });

        dialog.show();
    }

    /**
     * First of two requests for a share link. The body is {"file_ids":[id]}, using file_id for own
     * items and share_id for shared ones (share_user_id not 0). It goes to the matching endpoint
     * with token, password, expiry and encoded device info in the query string.
     */
    private void linkDeviceCreate(final String psd, final int date, ContentInfo contentInfo, int mTarScene) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        String info = DeviceUtil.getDeviceInfo(getActivity());
        String devinfo = StringUtil.getEncodeStr(info);
        // Expiry is the end of the day that TimeUtil.getTime gives for date, converted to a long
        // by TimeUtil.getLongTime. The same value is passed on to linkCreate.
        final Long expiredTime = TimeUtil.getLongTime(TimeUtil.getTime(date) + " 23:59:59");
        String url;
        if (contentInfo.getShare_user_id() == 0) {
            jsonArray.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + devinfo;
        }else {
            jsonArray.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + devinfo;
        }

        try {
            jsonObject.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.getInstance().postJson(FileMusicListFragment.this, url, jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject js) throws JSONException {
                // Only code 0 continues to linkCreate. ErrorMsg maps any other code to a message.
                int status = js.getInt("code");
                if (status == 0) {
                    linkCreate(js, contentInfo, expiredTime, psd, mTarScene);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(status));
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }

    /**
     * Second request. It builds params with the bar code, an empty description, link_type "1" for
     * shared items and "0" otherwise, the expiry and the first response's "files" array as a
     * string. The JSON is then encrypted, Base64-encoded, trimmed and posted to create_link.
     */
    private void linkCreate(JSONObject jsonObject, ContentInfo contentInfo, Long expiredTime, String psd, int mTarScene) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("bar_code", barCode);
        jsonParams.addProperty("description", "");
        if (contentInfo.getShare_user_id() > 0){
            jsonParams.addProperty("link_type", "1");
        }else {
            jsonParams.addProperty("link_type", "0");
        }
        jsonParams.addProperty("expired_time", expiredTime);
        try {
            // A first response without "files" throws JSONException here and ends at the toast in
            // the catch.
            jsonParams.addProperty("file", jsonObject.getJSONArray("files").toString());
            String en_json = DESUtil.encryptAndBase64(jsonParams.toString(), "YOUR_DES_KEY").trim();

            OkHttpUtils.getInstance().postJsonC(getActivity(),
                    Constants.BASE_URL + "api/client/create_link?", en_json, new Callback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) throws JSONException {
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                String urlLink = jsonObject.getString("link_url");
                                String pas = getString(R.string.FAMILY0172) + psd;
                                // The two SendMessageToWX scenes share the link as a page message
                                // with the password appended. Scene 3 copies link and password
                                // text to the clipboard instead. Any other value does nothing
                                // after the dialog closes.
                                switch (mTarScene){
                                    case SendMessageToWX.Req.WXSceneSession:
                                    case SendMessageToWX.Req.WXSceneTimeline:
                                        String s = urlLink + " " + pas;
                                        wxShare( urlLink, mTarScene, contentInfo, s);
                                        break;
                                    case 3:
                                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService("clipboard");
                                        String clipText = urlLink + " " + pas;
                                        cm.setText(clipText);
                                        ToastUtils.toast(getString(R.string.FAMILY1097));
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.toast(getString(R.string.error_internet));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.toast(getString(R.string.error_internet));
        }
    }

    /**
     * Builds a webpage message titled with the file name, with link plus password as its
     * description. Video and image thumbnails are fetched in getBitmap, which sends the request
     * itself; other types send right away with a bundled icon.
     */
    private void wxShare(String url, int mTarScene, ContentInfo contentInfo, String s) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = contentInfo.getFileName();
        msg.description = s;
        String fileName=contentInfo.getFileName();
        Bitmap thumb;
        // videos and images use a thumbnail loaded from the server
        if (FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg,mTarScene,contentInfo,fileName);
        }else {

            if (contentInfo.isIs_dir()){
                // The folder icon is drawn onto a white background before it is encoded.
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                thumb=BitmapUtil.drawableBitmapOnWhiteBg(getActivity(),thumb);
            }else{
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(fileName));
            }

            // Bitmaps are turned into bytes by BitmapUtil, since the message carries thumbnail
            // bytes rather than a Bitmap.
            msg.thumbData = BitmapUtil.bitmapBytes(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTarScene;
            MyApplication.mWxApi.sendReq(req);
        }

    }

    /**
     * Runs on a new thread because Glide's submit().get() blocks until the thumbnail loads. The
     * bitmap is shrunk with createBitmapThumbnail before encoding. A null bitmap or an
     * ExecutionException sends the message through BottomToolPanelUtil.sendFallbackShare instead.
     */
    private void getBitmap(WXMediaMessage msg,int mTarScene,ContentInfo mContentInfo,String fileName) {
        new Thread() {
            public void run() {
                try {
                    String url = "";
                    if (mContentInfo !=null){
                        url = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    }
                    Bitmap thumb = Glide.with(getActivity())
                            .asBitmap().load(url).submit().get();
                    if (thumb!=null){
                        thumb=BitmapUtil.createBitmapThumbnail(thumb);
                        msg.thumbData = BitmapUtil.bitmapBytes(thumb);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTarScene;
                        MyApplication.mWxApi.sendReq(req);
                    }else {

                        BottomToolPanelUtil.sendFallbackShare(msg, mTarScene, fileName);
                    }

                } catch (ExecutionException e) {
                    e.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, mTarScene, fileName);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Transaction id is the type followed by the current time in milliseconds, e.g. "webpage" plus
     * the millis; with a null type it is the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Selections of more than 100 items are refused. Otherwise the destination picker opens with 2
     * for move or 3 for copy, and onEvent(ToFilePath) runs the operation using that same type
     * code.
     */
    private void moveCopyFile(int selectType) {
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
            return;
        }

        ActivityUtils.nextCI(getActivity(),DiskListSelectActivity.class,"selectType", selectType);
    }

    /**
     * The negative button carries the delete action; the positive one only dismisses.
     */
    private void deleteYunFile() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);

        builder.setPositiveButton(getString(R.string.FAMILY0070),
                (dialog, which) -> dialog.dismiss());

        builder.setNegativeButton(getString(R.string.FAMILY0102),
                (dialog, which) -> {
                    mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
                    dialog.dismiss();
                });

        builder.create().show();
    }

    /**
     * A non-empty value runs the music search sorted by time and remembers it in queryValue,
     * resetting offset when it differs from the previous query so a new search starts at page 0.
     * An empty value falls to the fileSort switch; e.g. 2 lists path by size with flag false, 3
     * with true. Values outside 0–6 send no request.
     */
    public void notifyFileData(String searchValue){
        if (!TextUtils.isEmpty(searchValue)) {
            if (!searchValue.equals(queryValue)) offset = 0;
            queryValue = searchValue;
            if (fileListAdapter != null) {
                // Hands the key to the adapter, which is in search mode.
                fileListAdapter.setSearchKey(searchValue);
            }
            mPresenter.searchFileOrFolder("music", searchValue, offset, limit, "time", false, isPublic);
        } else {
            switch (fileSort) {
                case 0:
                    mPresenter.getFileList(uuid, path, offset, limit, "name", false, isPublic);
                    break;
                case 1:
                    mPresenter.getFileList(uuid, path, offset, limit, "name", true, isPublic);
                    break;
                case 2:
                    mPresenter.getFileList(uuid, path, offset, limit, "size", false, isPublic);
                    break;
                case 3:
                    mPresenter.getFileList(uuid, path, offset, limit, "size", true, isPublic);
                    break;
                case 4:
                    // At the root crumb, case 4 repeats the stored search even when the value is
                    // empty, so returning to the root brings the search results back.
                    if (pathPosition == 0) {
                        mPresenter.searchFileOrFolder("music", queryValue, offset, limit, "time", false, isPublic);
                    } else {
                        mPresenter.getFileList(uuid, path, offset, limit, "time", false, isPublic);
                    }
                    break;
                case 5:
                    mPresenter.getFileList(uuid, path, offset, limit, "time", true, isPublic);
                    break;
                case 6:
                    mPresenter.searchFileOrFolder("music", queryValue, offset, limit, "time", false, isPublic);
                    break;
            }
        }
    }

    /**
     * Needs exactly one item. It opens details like a long press, then clears the selection.
     */
    private void detailFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        getSize(fileListAdapter.getSelectContentInfos().get(0));
        fileListAdapter.cancelAll();
    }

    /**
     * Creates a folder under the folder on screen. At "/" the path is "/" plus the name, to avoid
     * a double slash; elsewhere it is path plus "/" plus the name. Names failing isWriting with 31
     * are refused, and public mode passes userId as owner where private mode passes 0.
     */
    private void addDirFile() {
        // "新建文件夹",
        MaterialDialog addDirDialog = (new MaterialDialog.Builder(getActivity()))
                .title(R.string.FAMILY0120).inputType(1)
                .negativeText(R.string.FAMILY0070).
                        input(getString(R.string.FAMILY0129), "", (dialog, input) -> {
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.toast(getString(R.string.FAMILY0365));
                            } else {
                                String str = input.toString();
                                if (StringUtil.isWriting(str, 31)) {
                                    if ("/".equals(path)) {
                                        if (isPublic) {
                                            mPresenter.createFolder(uuid, "/" + str, userId);
                                        } else {
                                            mPresenter.createFolder(uuid, "/" + str, 0);
                                        }

                                    } else {
                                        if (isPublic) {
                                            mPresenter.createFolder(uuid, path + "/" + str, userId);
                                        } else {
                                            mPresenter.createFolder(uuid, path + "/" + str, 0);
                                        }

                                    }
                                } else {
                                    ToastUtils.toast(getString(R.string.FAMILY0587));
                                }

                            }
                        }).show();

        addDirDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        addDirDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typedName = addDirDialog.getInputEditText().getText().toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    addDirDialog.getInputEditText().setText(restrictedName);
                    addDirDialog.getInputEditText().setSelection(restrictedName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Marks the current fileSort in the dialog. The new choice comes back through the listener set
     * in initListener.
     */
    private void sortFile() {
        fileSortDialog.show();
        fileSortDialog.setStatus(fileSort);
    }

    /**
     * Moving into the folder already on screen is refused up front; copying there is checked later
     * in the conflict flow. isEx picks a direct batch call, and otherwise swipNewExFolderInBatch
     * gets a copy flag (false for move, true for copy) and 1 or 0 for public mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        if (isOneself(toFilePath, 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
            return;
        }

        this.toFilePath = toFilePath;
        if (toFilePath.getType() == 2) { // move
            if (toFilePath.isEx()) {
                mPresenter.moveFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), false, Constants.IS_PUBLIC?1:0);
            }
        } else if (toFilePath.getType() == 3) {  // copy
            if (toFilePath.isEx()) {
                mPresenter.copyFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), true, Constants.IS_PUBLIC?1:0);
            }

        }

    }

    /**
     * Only uploads with status 3 and a path are checked, and only those of the same mode: public
     * flag 1 in public mode, 0 otherwise. checkPosition then reloads only if the upload's folder
     * is the one on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInfo uploadInfo) {
        if (uploadInfo.getStatus() == 3) {
            if (isPublic){
                if (uploadInfo.getIsPublic() == 1 && uploadInfo.getUpPath() != null) {
                    checkPosition(uploadInfo);
                }
            }else {
                if (uploadInfo.getIsPublic() == 0 && uploadInfo.getUpPath() != null) {
                    checkPosition(uploadInfo);
                }
            }
        }
    }

    /**
     * Status 0 closes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            getActivity().finish();
        }
    }

    /**
     * Tab 4 triggers the same reload as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tabEvent) {
        if (tabEvent.getiTab() == 4) {
            refreshData();
        }
    }

    /**
     * Status 4 with button 2 toggles select-all from the current label text. Any other button
     * under status 4 clears the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        if (fileStatusEvent.getStatus() == 4) {
            if (fileStatusEvent.getBtnStatus() == 2) {
                if (tv_select.getText().equals(getString(R.string.FAMILY0188))) {
                    fileListAdapter.selectAll();
                    tv_select.setText(getString(R.string.FAMILY0189));
                } else {
                    fileListAdapter.cancelAll();
                    tv_select.setText(getString(R.string.FAMILY0188));
                }
            } else {
                if (fileListAdapter != null){
                    fileListAdapter.cancelAll();
                }
            }
        }
    }

    /**
     * Status 0 runs back(), which unwinds one level per event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent fileCloseEvent){
        if (fileCloseEvent.getStatus() == 0) {
            back();
        }
    }

    /**
     * Creates a folder from the event's name using the same path and owner rules as addDirFile,
     * but a null path is treated as not the root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileNameEvent fileNameEvent){
        String filename = fileNameEvent.getFileName();
        if (!TextUtils.isEmpty(fileNameEvent.getFileName())) {
            if (StringUtil.isWriting(filename, 31)) {
                if (path != null && path.equals("/")) {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, "/" + filename, userId);
                    } else {
                        mPresenter.createFolder(uuid, "/" + filename, 0);
                    }

                } else {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, (path + "/" + filename ) , userId);
                    } else {
                        mPresenter.createFolder(uuid, (path + "/" + filename ), 0);
                    }

                }
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0587));
            }

        }
    }

    /**
     * Takes the upload path up to its file name, minus the slash before it. E.g. "/music/a.mp3"
     * with "a.mp3" gives index 7, then 6, so the folder is "/music". At the root, "/a.mp3" gives
     * index 1, which is not decremented, so the folder is "/", matching the root crumb.
     */
    private void checkPosition(UploadInfo uploadInfo) {
        try {
            int indexOf = uploadInfo.getUpPath().indexOf(uploadInfo.getFilename());
            if (indexOf > 1) {
                --indexOf;
            }
            String folderPath = uploadInfo.getUpPath().substring(0, indexOf);
            if (filePaths.size() > 0) {
                if (filePaths.get(filePaths.size() - 1).getPath().equals(folderPath)) { // 如果在当前路径
                    refreshData();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reload as pull-to-refresh: page 0, the search at the root crumb, the time-sorted
     * listing deeper.
     */
    private void refreshData() {
        offset = 0;
        if (pathPosition == 0) {
            fileSort = 6;
            notifyFileData(queryValue);
        } else {
            fileSort = 4;
            notifyFileData("");
        }
    }

    @Override
    public void showSearchFail() {

    }

    @Override
    public void showLoading() {
        // Presenter loading states are shown with the shared waiting dialog.
        showWaitingDialog();
    }

    @Override
    public void hideLoading() {
        hideWaitingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (uploadPopWindow != null) {
            uploadPopWindow.destroy();
        }
    }

    /**
     * Offset 0 replaces the list and ends the refresh spinner; later pages are appended. A page
     * shorter than limit (100), e.g. 37 items, stops further load-more. After appending,
     * select-all is reapplied if the label shows the all-selected text, so the new rows join the
     * selection.
     */
    @Override
    public void showFile(FileListInfo fileListInfo) {

        viewReplacer.restore();

        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(fileListInfo.getContents());
            if (fileListInfo.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(fileListInfo.getContents());
            if (fileListInfo.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }
    }

    /**
     * On a first-page failure the error layout replaces the list. On a later page offset steps
     * back by one page, so the next load-more asks for the same page again.
     */
    @Override
    public void showFileFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            offset -= limit;
            fileListAdapter.loadMoreFail();
        }
    }

    /**
     * Same paging as showFile. It then shows the crumb bar only when this page contains at least
     * one folder, and writes the item count into the count label.
     */
    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean isPublic, String type) {

        viewReplacer.restore();

        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(fileListInfo.getContents());
            if (fileListInfo.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(fileListInfo.getContents());
            if (fileListInfo.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }

        boolean isFile = false;

        for (ContentInfo contentInfo : fileListInfo.getContents()) {
            if (contentInfo.isIs_dir()) {
                isFile = true;
                break;
            }
        }

        if (isFile) {
            llPath.setVisibility(View.VISIBLE);
        } else {
            llPath.setVisibility(View.GONE);
        }
        // Counts only this page's items, not the whole list after load-more.
        tvFileNum.setText(String.format(getString(R.string.FAMILY0937), "" + fileListInfo.getContents().size()));
    }

    /**
     * After a folder is created the menu closes and the current view reloads from page 0.
     */
    @Override
    public void showCreateFolder() {
        ToastUtils.toast(getString(R.string.FAMILY0144));
        if (rightTopPopWindow != null) {
            rightTopPopWindow.dismiss();
        }

        offset = 0;
        if (pathPosition == 0) {
            fileSort = 6;
            notifyFileData(queryValue);
        } else {
            fileSort = 4;
            notifyFileData("");
        }
    }

    /**
     * Deleted items are dropped from the adapter data before the selection is cleared, then the
     * view reloads from page 0.
     */
    @Override
    public void showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125));
        offset = 0;
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }

        fileListAdapter.getData().removeAll(fileListAdapter.getSelectContentInfos());
        fileListAdapter.cancelAll();

        if (pathPosition == 0) {
            fileSort = 6;
            notifyFileData(queryValue);
        } else {
            fileSort = 4;
            notifyFileData("");
        }
    }

    /**
     * After a rename the popup closes and the current view reloads from page 0.
     */
    @Override
    public void showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147));
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        offset = 0;
        if (pathPosition == 0) {
            fileSort = 6;
            notifyFileData(queryValue);
        } else {
            fileSort = 4;
            notifyFileData("");
        }
    }

    /**
     * The toast appears only when the target was not isEx. Moved items leave the list the same way
     * deleted ones do before the reload.
     */
    @Override
    public void showMove() {
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0145));
        }
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        fileListAdapter.getData().removeAll(fileListAdapter.getSelectContentInfos());
        fileListAdapter.cancelAll();
        offset = 0;
        if (pathPosition == 0) {
            fileSort = 6;
            notifyFileData(queryValue);
        } else {
            fileSort = 4;
            notifyFileData("");
        }
    }

    /**
     * Copied items stay where they are, so only the selection is cleared before the reload.
     */
    @Override
    public void showCopy() {
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0146));
        }
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        offset = 0;
        fileListAdapter.cancelAll();
        if (pathPosition == 0) {
            fileSort = 6;
            notifyFileData(queryValue);
        } else {
            fileSort = 4;
            notifyFileData("");
        }
    }

    /**
     * Starts a conflict walk. It resets sameIndex, shows the first conflict with its matching
     * selected item and the count left after it, and advances sameIndex to 1; the dialog listener
     * in initListener drives any further conflicts. Type 2 is shown as a move, anything else as a
     * copy (3).
     */
    @Override
    public void showSameFile(FileSameName fileSameName, int type) {
        sameIndex = 0;
        this.fileSameName = fileSameName;
        if (type == 2) { // move
            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, 2, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        } else {
            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, 3, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        }

    }

    /**
     * Both favorite callbacks reload the current view from page 0, so the item's new favorite
     * state is read from the fresh data.
     */
    @Override
    public void showFavoriteSet(String data) {
        ToastUtils.toast(getString(R.string.FAMILY0128));
        offset = 0;
        if(pathPosition == 0){
            fileSort = 6;
            notifyFileData(queryValue);
        }else {
            fileSort = 4;
            notifyFileData("");
        }

    }

    @Override
    public void showFavoriteRemove() {
        ToastUtils.toast(getString(R.string.FAMILY0127));

        offset = 0;
        if (pathPosition == 0) {
            fileSort = 6;
            notifyFileData(queryValue);
        } else {
            fileSort = 4;
            notifyFileData("");
        }
    }


    private void showWaitingDialog() {

        mDialogWaiting.show();
    }

    /**
     * Null-checked, unlike showWaitingDialog, so it can be called even when the dialog was never
     * created.
     */
    private void hideWaitingDialog() {
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }

    /**
     * Unwinds one step per call: an open popup first, then the selection, then one crumb. Only at
     * the root crumb does it finish the activity. Popping sets path and pathPosition to the
     * previous crumb and reloads with fileSort 4, searching with queryValue at the root, then
     * removes the last crumb after the request is sent.
     */
    private void back() {
        if (filePopMoreWindow.isShowing()) {
            filePopMoreWindow.dismiss();
            return;
        }
        if (fileListAdapter.getSelectNum() > 0) {
            fileListAdapter.cancelAll();
            return;
        }
        int i = pathAdapter.getData().size();
        if (i > 1) {
            path = pathAdapter.getData().get(i - 2).getPath();
            if (isPublic){
                shareUserId = pathAdapter.getData().get(i - 2).getShare_user_id();
            }
            viewReplacer.replace(R.layout.layout_progress);
            offset = 0;
            pathPosition = i - 2;
            fileSort = 4;
            notifyFileData(pathPosition == 0 ? queryValue : "");
            pathAdapter.getData().remove(i - 1);
            pathAdapter.notifyDataSetChanged();
        } else
            getActivity().finish();
    }

    /**
     * hasPermission acts only when areAllGranted is true. noPermission offers a dialog whose
     * positive button opens the app's permission settings.
     */
    private class DownloadPermissionCallback implements OnPermission {
        @Override
        public void hasPermission(List<String> list, boolean areAllGranted) {
            if (areAllGranted) {
                isWifiOp = (boolean) SPUtil.get(getActivity(), "wifi_op", false);
                if (isWifiOp && NetUtil.getCurrentNetType(getActivity()) == 2){
                    ToastUtils.toast(getString(R.string.FAMILY0567));
                }else {

                    showWaitingDialog();
                    // The selected items are handed to FileOpUtil, then the selection is cleared.
                    // The waiting dialog is shown only around that call.
                    FileOpUtil.INSTANCE.downLoadFile(fileListAdapter.getSelectContentInfos());
                    ToastUtils.toast(getString(R.string.FAMILY0137));
                    fileListAdapter.cancelAll();

                    hideWaitingDialog();
                }
            }
        }

        @Override
        public void noPermission(List<String> list, boolean quickDenied) {

            new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).
                    content(R.string.FAMILY1209).onPositive((dialog, which) -> {
                dialog.dismiss();
                XXPermissions.gotoPermissionSettings(getActivity());
            }).onNegative((dialog, which) -> dialog.dismiss()).build().show();
        }
    }

    /**
     * Upload path: storage permissions first, then all-files access on API 30 and later, and only
     * then the upload menu.
     */
    private void checkPermission(View view) {
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> list, boolean areAllGranted) {
                        if (areAllGranted) {
                            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                                intent.setData(uri);
                                startActivityForResult(intent, 1156);
                            } else {
                                showMoreWindow(view);
                            }

                        }
                    }

                    @Override
                    public void noPermission(List<String> list, boolean quickDenied) {
                        new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).
                                content(R.string.FAMILY1209).onPositive((dialog, which) -> {
                            dialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }).onNegative((dialog, which) -> dialog.dismiss()).build().show();
                    }
                });
    }

    /**
     * The popup is created once and reused. Before each show it receives the folder on screen as
     * upload target and sets a global upload tab, 2 in public mode and 1 otherwise. In public mode
     * a shareUserId of 0 falls back to AccountManager.userId.
     */
    private void showMoreWindow(View view) {
        if (uploadPopWindow == null) {
            uploadPopWindow = new UploadPopWindow(getActivity());
            uploadPopWindow.init();
        }
        if (isPublic) {
            if (shareUserId == 0){
                shareUserId = AccountManager.userId;
            }
            Constants.UPLOAD_TAB = 2;
            uploadPopWindow.mToFilePath = new ToFilePath(uuid, path, 0, shareUserId);
        } else {
            Constants.UPLOAD_TAB = 1;
            uploadPopWindow.mToFilePath = new ToFilePath(uuid, path, 0);
        }
        uploadPopWindow.showMoreWindow(view);
    }

    /**
     * Empty, so nothing loads on first visibility. Requests start from notifyFileData or the
     * refresh paths.
     */
    @Override
    protected void lazyLoad() {

    }
}
