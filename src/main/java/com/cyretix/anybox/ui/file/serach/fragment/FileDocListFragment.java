/*
 * Fragment that lists document search results and lets the user browse into folders, select
 * entries and act on them: favourite, download, share link, delete, rename, move, copy, details,
 * new folder and upload. Every list load goes through notifyFileData, which uses queryValue,
 * fileSort, pathPosition, offset and limit to ask FileListPresenter for either a "doc" search or a
 * folder listing. The presenter answers through the FileContract.IFileListView callbacks
 * (showFile, showSearchFile, showDelete and the rest), and most of them reset offset and reload.
 * The filePaths breadcrumb backs pathAdapter, and crumb 0 stands for the search results. Move and
 * copy get their target as a ToFilePath EventBus event and settle name clashes one by one through
 * FileExistDialog.
 */
package com.cyretix.anybox.ui.file.serach.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

public class FileDocListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {
    /**
     * Breadcrumb list shared with pathAdapter through setNewData, so adding or removing here
     * followed by notifyDataSetChanged updates the path bar. Entry 0 is always the root crumb
     * ("/", mount name). Later entries are folders opened from the list, in the order they were
     * opened.
     */
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();
    private RelativeLayout rl_select;
    private RelativeLayout rl_select1;
    private TextView tv_select;
    private TextView tv_select_num;

    private FileLinearLayout ll_file_bottom;
    private FilePopMoreWindow filePopMoreWindow = null;
    private FileTopPopWindow rightTopPopWindow = null;
    private RecyclerView rvPath;
    private final PathAdapter pathAdapter = new PathAdapter();
    private RecyclerView rvFileList;
    private FileListAdapter fileListAdapter;
    /**
     * Mount id, display name and current folder path of the listing. path changes whenever a
     * folder or crumb is opened, and it is the parent used for new folders, uploads and the
     * isOneself comparison.
     */
    private String uuid;
    private String name;
    private String path;
    /**
     * Read once from SharedPreferences in init and sent as "bar_code" when the share link is
     * registered in linkCreate.
     */
    private String barCode;
    private FileShareDialog1 dialog;
    private SmartRefreshLayout srlFileList;
    private ViewReplacer viewReplacer;
    private IFileListView iFileListView;
    private CustomProgressDialog mDialogWaiting;
    private FileListPresenter mPresenter;
    /**
     * Current user id from SPUtil. It is passed to createFolder only in public mode; private mode
     * passes 0.
     */
    private int userId = 0;
    /**
     * Paging cursor for both search and listing requests. It is reset to 0 on every refresh or
     * navigation and advanced by limit on load-more. showFileFail moves it back by limit when a
     * later page fails, so the retry asks for the same page.
     */
    private int offset = 0;
    /**
     * Page size. A page with fewer than this many rows tells the adapter that no more pages exist.
     */
    private final int limit = 100;
    /**
     * Copied from Constants.IS_PUBLIC in init. It picks the public or private variants of
     * requests, bottom panel layout, folder creation owner and upload target.
     */
    private boolean isPublic = false;
    /**
     * Read fresh from the "wifi_op" preference on each download. When it is set and NetUtil
     * reports net type 2, the download is refused with a toast.
     */
    private boolean isWifiOp = false;

    /**
     * Index into fileSameName.getContents() of the next name clash to show. Each dialog shown
     * increments it, and it is reset to 0 when a batch is sent or a new clash list arrives.
     */
    private int sameIndex = 0;
    private FileExistDialog fileExistDialog;
    /**
     * Clashes already answered, each with its chosen flag. They are sent as one batch to move or
     * copy once every clash is answered, then the list is replaced by a new empty one.
     */
    private ArrayList<ContentInfo> notifyContentInfos;

    /**
     * Latest clash list from the presenter (showSameFile) and the latest move or copy target from
     * onEvent(ToFilePath). The clash dialog listener, showMove and showCopy all read them, so they
     * must be set before those run.
     */
    private FileSameName fileSameName;
    private ToFilePath toFilePath;

    private FileSortDialog fileSortDialog;
    /**
     * Share owner id of the folder being shown, taken from crumbs or public list entries. In
     * public mode showMoreWindow sends it as the upload target owner, and falls back to
     * AccountManager.userId when it is 0.
     */
    private int shareUserId = 0;
    /**
     * Sort or fetch mode read by notifyFileData when the key is empty. 0 to 5 list the folder by
     * name, size or time with the boolean false or true. 4 searches instead when pathPosition is
     * 0, and 6 always searches. Any other value sends no request. Most reload paths set 6 at the
     * root crumb and 4 deeper.
     */
    private int fileSort = 6;
    private UploadPopWindow uploadPopWindow = null;

    /**
     * Last non-empty search key. Reloads at the root crumb pass it back to notifyFileData so the
     * same search is repeated.
     */
    private String queryValue = "";

    /**
     * Only the upload button is handled here. It goes through the storage permission checks in
     * checkPermission before the upload popup opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_upload:
                checkPermission(view);
                break;
        }
    }

    /**
     * Host callback told about the selection bar. It receives "false" when the selection bar
     * appears and "true" when it hides, and it may be null.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;

    /**
     * Factory that stores the host's selection callback on a new instance. It is the only place
     * callbackListenerSelectBean is assigned.
     */
    public static FileDocListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean) {
        FileDocListFragment fileDocListFragment = new FileDocListFragment();
        fileDocListFragment.callbackListenerSelectBean = callbackListenerSelectBean;
        return fileDocListFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_file_list;
    }

    /**
     * Builds views, presenter, dialogs, popups and listeners, then fills the breadcrumb from path.
     * initListener must run after fileListAdapter, the dialogs and both popups exist, because it
     * attaches listeners to each of them.
     */
    protected void init() {
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        mPresenter = new FileListPresenter(getActivity(), this);
        notifyContentInfos = new ArrayList<>();
        // The host activity's intent picks the start location. With "home" set, the global
        // Constants mount is used at "/". Otherwise uuid, name and path come from the intent
        // extras.
        Intent intent = getActivity().getIntent();
        if (intent.getBooleanExtra("home", false)) {
            LUtil.i("FileListActivity= " + Constants.UUID + "  " + Constants.MOUNT_NAME);
            uuid = Constants.UUID;
            name = Constants.MOUNT_NAME;
            path = "/";
        } else {
            uuid = intent.getStringExtra("uuid");
            name = intent.getStringExtra("name");
            path = intent.getStringExtra("path");
        }
        isPublic = Constants.IS_PUBLIC;
        userId = SPUtil.getUserId(getActivity());
        barCode = SPUtil.getString(getActivity(), "bar_code");
        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);
        // The public and private modes use different bottom panel layouts. The selectNum handler
        // later drives the matching setters (setPublicDownload or setDownload, link type 1 or 2).
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }
        rvPath.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter.bindToRecyclerView(rvPath);
        fileListAdapter = new FileListAdapter();
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The empty view is set before binding, so an empty result page shows the "no search file"
        // layout inside the list.
        fileListAdapter.setEmptyView(R.layout.layout_empty_not_search_file, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setSearch(true);
        fileExistDialog = new FileExistDialog(getActivity());
        fileSortDialog = new FileSortDialog(getActivity());
        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup's content view up front with the popup's own width and height, so its
        // size is known before it is first shown.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()), FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));
        int[] funcImg = new int[]{R.drawable.ic_file_sort, R.drawable.ic_file_create_dir};
        rightTopPopWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_all_opo), funcImg);
        initListener();
        // Rebuilds one crumb per path segment. For "/a/b", split gives ["", "a", "b"]. Index 0
        // adds ("/", name), index 1 builds tempPath "/a" and adds ("/a", "a"), and index 2 builds
        // "/a/b" and adds ("/a/b", "b").
        if (path != null && path.equals("/")) {
            filePaths.add(new DisplayPath("/", name));
        } else {
            List<String> contents = Arrays.asList(path.split("/"));
            int index = 0;
            for (String content : contents) {
                String tempPath = "";
                // For each index of 1 or more, the inner loop joins segments 1 through index with
                // "/" to form that crumb's full path. Segment 0 is the empty string before the
                // leading slash and is skipped.
                if (1 <= index)
                    for (int i = 1; ; i++) {
                        tempPath += "/" + contents.get(i);
                        if (i == index) break;
                    }
                if (index == 0) filePaths.add(new DisplayPath("/", name));
                else filePaths.add(new DisplayPath(tempPath, content));
                index++;
            }
        }
        pathAdapter.setNewData(filePaths);
        // Wraps the refresh layout so the list area can be swapped for progress or error layouts
        // and restored when data arrives.
        viewReplacer = new ViewReplacer(srlFileList);
    }


    /**
     * Some views are looked up in the fragment's rootView and others in the host activity's
     * layout. rl_select, rl_select1, tv_select and tv_select_num belong to the activity, so that
     * layout must contain them.
     */
    private void InitView() {
        ll_file_bottom = rootView.findViewById(R.id.ll_file_bottom);
        rl_select = getActivity().findViewById(R.id.rl_select);
        rl_select1 = getActivity().findViewById(R.id.rl_select1);
        tv_select = getActivity().findViewById(R.id.tv_select);
        tv_select_num = getActivity().findViewById(R.id.tv_select_num);
        rvPath = rootView.findViewById(R.id.rv_path);
        rvFileList = rootView.findViewById(R.id.rv_file_list);
        srlFileList = rootView.findViewById(R.id.srl_file_list);
        tvFileNum = rootView.findViewById(R.id.tv_file_num);
        llPath = rootView.findViewById(R.id.ll_path);
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        // Pull-to-refresh reloads page 0. At the root crumb it repeats the last search (mode 6);
        // in a folder it lists by time (mode 4).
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

        // Load-more advances offset by one page before asking, e.g. from 100 to 200. If the
        // request fails, showFileFail subtracts limit again.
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

        // Tapping any crumb except the last one goes back to that folder. The tapped crumb's path
        // and share owner become current, a progress layout is shown, and page 0 is requested.
        // Crumb 0 re-runs the search, while deeper crumbs keep the current fileSort.
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < filePaths.size() - 1) {
                path = filePaths.get(position).getPath();
                shareUserId = filePaths.get(position).getShare_user_id();
                viewReplacer.replace(R.layout.layout_progress);
                offset = 0;
                pathPosition = position;
                if (position == 0) {
                    fileSort = 6;
                    notifyFileData(queryValue);
                } else {
                    notifyFileData("");
                }
                // Drops every crumb after the tapped one, working from the end so earlier indices
                // stay valid while removing. With 4 crumbs and position 1, indices 3 then 2 are
                // removed, leaving 2.
                int lastIndex = filePaths.size() - 1;
                for (int i = lastIndex; i >= position + 1; i--) {
                    filePaths.remove(filePaths.get(i));
                }
                pathAdapter.notifyDataSetChanged();
            }
        });

        // Sorting reloads from page 0 using the chosen mode, with an empty key, so
        // notifyFileData's fileSort switch decides the request.
        fileSortDialog.setOnSelectItemListener(status -> {
            fileSort = status;
            offset = 0;
            notifyFileData("");
        });

        // A long press opens details for files, or for folders asks the presenter for the folder
        // size, through getSize.
        fileListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            getSize((ContentInfo) adapter.getData().get(position));
            return true;
        });

        // Tapping a folder opens it. It becomes path, mode 4 with pathPosition 1 makes
        // notifyFileData list it by time, and a crumb is pushed and scrolled into view. In public
        // mode the crumb and shareUserId keep the folder's share owner. Tapping a file hands the
        // whole current list to FileOpUtil.playFile.
        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ContentInfo contentInfo, int position) {
                if (contentInfo.isIs_dir()) {
                    path = contentInfo.getPath();
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    fileSort = 4;
                    pathPosition = 1;
                    notifyFileData("");
                    if (isPublic) {
                        shareUserId = contentInfo.getShare_user_id();
                        filePaths.add(new DisplayPath(contentInfo.getPath(), contentInfo.getFileName(), contentInfo.getShare_user_id()));
                    } else {
                        filePaths.add(new DisplayPath(contentInfo.getPath(), contentInfo.getFileName()));
                    }
                    pathAdapter.notifyDataSetChanged();
                    rvPath.scrollToPosition(pathAdapter.getData().size() - 1);
                } else {
                    FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), isPublic);
                }
            }

            // Called with the selection count whenever it changes. A count above 0 configures the
            // bottom panel buttons and, the first time, shows the select bars with animations. A
            // count of 0 hides them if they are visible. The host callback is told only on these
            // visibility switches.
            @Override
            public void selectNum(int num) {
                if (num > 0) {
                    // In private mode the favourite button shows the "all favourite" state only
                    // when every selected entry is a favourite. It is enabled only for a single
                    // selected file that is not a folder. Link is enabled only for a single
                    // selection, and download only when no folder is selected.
                    if (!Constants.IS_PUBLIC) {
                        boolean allFavorite = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                allFavorite = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(allFavorite);
                        ll_file_bottom.setFavoritesStatus(allFavorite, num > 1 ? false : !fileListAdapter.getSelectContentInfos().get(0).isIs_dir());

                        ll_file_bottom.setLink(num > 1 ? false : true, 2);
                        boolean allNotDir = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                allNotDir = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(allNotDir);
                    } else {
                        boolean allNotDir = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                allNotDir = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(num > 1 ? false : true, 1);
                        ll_file_bottom.setPublicDownload(allNotDir);
                    }
                    if (rl_select.getVisibility() != View.VISIBLE) {
                        rl_select.setVisibility(View.VISIBLE);
                        rl_select1.setVisibility(View.VISIBLE);
                        ll_file_bottom.setVisibility(View.VISIBLE);
                        rl_select.startAnimation(topAnimIn);
                        ll_file_bottom.startAnimation(bottomAnimIn);
                        if (callbackListenerSelectBean != null) {
                            callbackListenerSelectBean.callBackVoid("false");
                        }
                    }
                    // The select-all label switches to FAMILY0189 only when every loaded row is
                    // selected. showFile and FileStatusEvent compare against this text to tell
                    // whether select-all is active.
                    if (num == fileListAdapter.getData().size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), num));
                } else {
                    if (rl_select.getVisibility() == View.VISIBLE) {
                        rl_select.startAnimation(topAnimOut);
                        ll_file_bottom.startAnimation(bottomAnimOut);
                        rl_select.setVisibility(View.GONE);
                        rl_select1.setVisibility(View.GONE);
                        ll_file_bottom.setVisibility(View.GONE);
                        if (callbackListenerSelectBean != null) {
                            callbackListenerSelectBean.callBackVoid("true");
                        }
                    }
                }
            }
        });

        // Actions from the bottom tool panel, keyed by the cid values commented below.
        ll_file_bottom.setOnSelectItemListener(cid -> {
            switch (cid) {
                case 1://收藏
                    favoriteFile();
                    break;
                case 2://下载
                    // From API level 30 on, download needs all-files access. Without it the system
                    // settings screen is opened with request code 1156, and no download starts
                    // from this branch.
                    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 1156);
                    } else {
                        downloadFile();
                    }
                    break;
                case 3://链接
                    linkFile();
                    break;
                case 4://删除
                    deleteYunFile();
                    break;
                case 5://更多
                    // The "more" dialog offers different options by selection size. With anything
                    // but one entry selected, cid 0 moves and 1 copies. With exactly one, 0
                    // renames, 1 moves, 2 copies and 3 shows details.
                    if (fileListAdapter.getSelectNum() != 1) {
                        new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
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
                        }, fileListAdapter.getSelectNum(), null).show();
                    } else {
                        new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int cid) {
                                switch (cid) {
                                    case 0:
                                        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                        String oldName = "";
                                        String fileSuffix = "";
                                        // Keeps the extension apart so only the base name is
                                        // edited. For "report.final.doc" the suffix is ".doc" and
                                        // the base is "report.final". A name with no dot has an
                                        // empty suffix.
                                        if (contentInfo.getFileName().indexOf(".") != -1) {
                                            fileSuffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
                                        } else {
                                            oldName = contentInfo.getFileName();
                                        }
                                        oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
                                        String finalFileSuffix = fileSuffix;
                                        new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String newFileName) {
                                                // The new path keeps the old parent folder and its
                                                // trailing slash. For "/a/b/report.doc" renamed to
                                                // "x", the parent is "/a/b/" and the new path is
                                                // "/a/b/x.doc".
                                                int newNameModePosition = contentInfo.getPath().lastIndexOf("/");
                                                String path = contentInfo.getPath().substring(0,newNameModePosition+1);
                                                String newPath = path + newFileName + finalFileSuffix;
                                                mPresenter.reFilename(contentInfo, newPath);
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
                        }, fileListAdapter.getSelectNum(), fileListAdapter.getSelectContentInfos().get(0)).show();
                    }
                    break;
            }
        });

        // Actions from the overflow popup: rename, move, copy and details. They reuse the same
        // helpers as the bottom panel.
        filePopMoreWindow.setOnSelectItemListener(cid -> {
            switch (cid) {
                case 2://重命名
                    renameYunFile();
                    break;
                case 3://移动
                    moveCopyFile(2);
                    break;
                case 4://复制
                    moveCopyFile(3);
                    break;
                case 5://详情
                    detailFile();
                    break;
            }
        });

        // Top-right popup: 1 opens the sort dialog and 2 prompts for a new folder name.
        rightTopPopWindow.setOnSelectItemListener(cid -> {
            switch (cid) {
                case 1://排序
                    sortFile();
                    break;
                case 2://添加文件夹
                    addDirFile();
                    break;
            }
        });

        // Called each time the user answers one name clash. The answer's flag is stored on the
        // clash entry and added to notifyContentInfos. Once sameIndex has passed every clash, the
        // whole batch is sent and the state is reset. Otherwise the next clash is shown, or with
        // isAll every remaining one takes the same flag.
        fileExistDialog.setOnSelectItemListener((contentsBean, actionType, flag, isAll) -> {
            contentsBean.setFlag(flag);
            notifyContentInfos.add(contentsBean);
            if (sameIndex == fileSameName.getContents().size()) {
                if (actionType == 2) {
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // For copy, a batch whose first answer is FILE_IGNORE is sent at once.
                    // Otherwise it is sent only when the target is not the folder being shown
                    // (isOneself with type 3); when it is, a toast is shown and nothing is sent.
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
                // Clears the clash state so the next move or copy starts from the first clash with
                // an empty batch.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
                return;

            } else {
                // The loop runs once per index of the clash list except the value 1, which is size
                // minus one times for two or more clashes. That matches the clashes still
                // unanswered after the first dialog. For 3 clashes, indices 0 and 2 give two
                // passes, picking up clashes 1 and 2 with the same flag.
                if (isAll) {
                    for (int i : CollectionsKt.minus(CollectionsKt.getIndices(fileSameName.getContents()), 1)) {
                        ContentInfo contentInfo = getCurrentExistFile();
                        if (contentInfo != null) {
                            contentInfo.setFlag(flag);
                            notifyContentInfos.add(contentInfo);
                            sameIndex++;
                        }
                    }

                    if (actionType == 2) {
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
                    // Without isAll the next clash is shown, whatever flag was chosen, along with
                    // how many remain after it. With 3 clashes and sameIndex 1, 3 - 1 - 1 = 1
                    // remains. sameIndex advances only when a matching selected entry is found.
                    ContentInfo contentInfo = getCurrentExistFile();
                    if (contentInfo != null) {
                        switch (flag) {
                            case FileExistDialog.FILE_IGNORE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, actionType, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            case FileExistDialog.FILE_REPLACE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, actionType, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            default:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, actionType, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Favouriting works only on one selected file that is not shared (share_user_id of 0 or less).
     * A folder, a shared entry or any other selection count gives a toast and stops. The current
     * favourite state chooses between remove and set; set uses the "all" scope.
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
        if (contentInfo.getShare_user_id() > 0) {
            ToastUtils.toast(getString(R.string.FAMILY0376));
            return;
        }
        if (contentInfo.isIs_favorite()) {
            mPresenter.removeFavorite(contentInfo.getUuid(), contentInfo.getPath());
        } else {
            mPresenter.setFavoriteFile(contentInfo.getUuid(), contentInfo.getPath(), "all");
        }
    }

    /**
     * Rename through an input dialog pre-filled with the base name, run through
     * StringUtil.formatName with rule 31. The extension is split off before editing and added back
     * to the new name. An empty input gives a toast and no request.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        String fileSuffix = "";
        String oldName = "";
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        if (contentInfo.getFileName().indexOf(".") != -1) {
            fileSuffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
        } else {
            oldName = contentInfo.getFileName();
        }
        oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
        LUtil.i("oldName==" + oldName.length());
        String finalFileSuffix = fileSuffix;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0155).inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0156), oldName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365));
                        } else {
                            String newName = input.toString();
                            // Like the "more" dialog rename: the old parent folder with its slash,
                            // then the typed name, then the original suffix.
                            int newNameModePosition = contentInfo.getPath().lastIndexOf("/");
                            String path = contentInfo.getPath().substring(0,newNameModePosition+1);
                            String newPath = path + newName + finalFileSuffix;
                            mPresenter.reFilename(contentInfo, newPath);
                        }
                    }
                }).show();
        // Input is filtered for length (ChineseLengthFilter with 20) and emoji. The watcher below
        // also rewrites the text through StringUtil.restrictedText with rule 3 and moves the
        // cursor to the end whenever the text changes.
        dialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        dialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typedName = dialog.getInputEditText().getText().toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    dialog.getInputEditText().setText(restrictedName);
                    dialog.getInputEditText().setSelection(restrictedName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Tells whether target is the folder being shown in the same mode, so moving or copying into
     * it can be refused. Type, path and mount uuid must match. Then the result is true when the
     * share owner is above 0 in public mode or 0 or below in private mode, and false for the other
     * two mixes. Any exception, such as a null field, gives false.
     */
    private boolean isOneself(ToFilePath toFilePath, int type) {
        try {
            if ((toFilePath.getType() == type) && toFilePath.getPath().equals(path + "") && toFilePath.getUuid().equals(uuid)) {
                if (toFilePath.getShare_user_id() > 0 && isPublic) {
                    return true;
                }
                if (toFilePath.getShare_user_id() > 0 && !isPublic) {
                    return false;
                }
                if (toFilePath.getShare_user_id() <= 0 && isPublic) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Finds the selected entry whose path equals the from_path of the clash at sameIndex. It
     * returns null when none matches, or when the lookup throws, for example when sameIndex has
     * passed the end of the clash list.
     */
    private ContentInfo getCurrentExistFile() {
        try {
            for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                LUtil.i("contentInfo=1=" + contentInfo.getPath() + "   from_path=" + fileSameName.getContents().get(sameIndex).getFrom_path());
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=" + contentInfo.getPath() + "   sameIndex=" + sameIndex);
                    return contentInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refuses the whole download with a toast if any selected entry is a folder, then asks for
     * storage permissions. With all granted and the Wi-Fi rule not blocking, FileOpUtil queues the
     * selection, a toast is shown and the selection is cleared. The waiting dialog is shown and
     * hidden around that call.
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
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            isWifiOp = (Boolean) SPUtil.get(getActivity(), "wifi_op", false);
                            if (isWifiOp && NetUtil.getCurrentNetType(getActivity()) == 2) {
                                ToastUtils.toast(getString(R.string.FAMILY0567));
                            } else {
                                showWaitingDialog();
                                FileOpUtil.INSTANCE.downLoadFile(fileListAdapter.getSelectContentInfos());
                                ToastUtils.toast(getString(R.string.FAMILY0137));
                                fileListAdapter.cancelAll();
                                hideWaitingDialog();
                            }
                        }
                    }

                    // On denial, a dialog offers to open the app's permission settings page; the
                    // negative button only closes the dialog.
                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    XXPermissions.gotoPermissionSettings(getActivity());

                                })
                                .onNegative((dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .build().show();
                    }
                });
    }

    /**
     * Folders need a size request before details, done by the presenter with the public flag.
     * Files open FileDetailActivity1 directly with the entry passed as "content".
     */
    private void getSize(ContentInfo contentInfo) {
        if (contentInfo.isIs_dir()) {
            mPresenter.getFileSize(contentInfo, isPublic, getActivity());
        } else {
            ActivityUtils.nextCP(getActivity(), FileDetailActivity1.class, "content", contentInfo);
        }
    }

    /**
     * Sharing needs exactly one selected entry. The selection is cleared before the share dialog
     * opens, so the entry is kept in the lambda and handed to linkDeviceCreate with the password,
     * expiry choice and target scene.
     */
    private void linkFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        fileListAdapter.cancelAll();

        dialog = new FileShareDialog1(getActivity(), contentInfo, (psd, index, mTargetScene) -> {
            linkDeviceCreate(psd, index, contentInfo, mTargetScene);
        });
        dialog.show();
    }

    /**
     * First of two share requests. It posts the entry's id in "file_ids" to the owner link
     * endpoint (share_user_id 0, file_id) or the public one (share_id), with token, password,
     * expiry and encoded device info as query parameters. A response code of 0 passes the result
     * on to linkCreate. Other codes show the ErrorMsg text, and transport errors show a network
     * toast.
     */
    private void linkDeviceCreate(String psd, int index, ContentInfo contentInfo, int mTargetScene) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String url = "";
        String device_info = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        // The expiry is the end of the day TimeUtil.getTime gives for the chosen option: that date
        // plus 23:59:59, turned into a long by TimeUtil.getLongTime.
        String date = TimeUtil.getTime(index);
        Long expiredTime = TimeUtil.getLongTime(date + " 23:59:59");
        if (contentInfo.getShare_user_id() == 0) {
            jsonArray.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + device_info;
        } else {
            jsonArray.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + device_info;
        }
        try {
            jsonObject.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(this, url, jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                int code = result.getInt("code");
                if (code == 0) {
                    linkCreate(result, contentInfo, expiredTime, psd, mTargetScene);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String ErrorMsg) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }

    /**
     * Second share request. It sends the "files" array from the first response together with bar
     * code, expiry and link type, DES-encrypted and Base64-encoded, to the create_link endpoint.
     * Only a response code of 0 gives a link, which then goes to the chosen scene. Other codes do
     * nothing. A missing "files" array is caught and logged.
     */
    private void linkCreate(JSONObject jsonObject, ContentInfo contentInfo, Long expiredTime, String psd, int mTargetScene) {
        JsonObject param = new JsonObject();
        param.addProperty("bar_code", barCode);
        param.addProperty("description", "");
        // The link type is "1" for entries with a share owner above 0 and "0" otherwise.
        if (contentInfo.getShare_user_id() > 0) {
            param.addProperty("link_type", "1");
        } else {
            param.addProperty("link_type", "0");
        }
        param.addProperty("expired_time", expiredTime);
        try {
            param.addProperty("file", jsonObject.getJSONArray("files").toString());
            String paramStr = DESUtil.encryptAndBase64(param.toString(), "DES_KEY_PLACEHOLDER_0000").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", paramStr, new Callback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    if (result.getInt("code") == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String url = result.getString("link_url");
                        String text = getString(R.string.FAMILY0172) + psd;

                        // The session and timeline scenes go to wxShare with the link followed by
                        // the password text. Scene 3 copies the same text to the clipboard. Any
                        // other scene value does nothing after the share dialog closes.
                        switch (mTargetScene) {
                            case SendMessageToWX.Req.WXSceneSession:
                            case SendMessageToWX.Req.WXSceneTimeline:
                                wxShare(url, mTargetScene, contentInfo, url + " " + text);
                                break;
                            case 3:
                                //复制到粘贴板
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(url + " " + text);
                                ToastUtils.toast(getString(R.string.FAMILY1097));
                                break;
                        }
                    }
                }

                @Override
                public void onError(int code, String ErrorMsg) {
                    ToastUtils.toast(getString(R.string.error_internet));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a web page share message titled with the file name and with the link text as its
     * description. Video and image files fetch a thumbnail on a background thread in getBitmap,
     * which sends the request itself. Other files send right away with a type icon, and folders
     * draw the folder icon on a white background first.
     */
    private void wxShare(String url, int mTargetScene, ContentInfo mContentInfo, String mContent) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title = mContentInfo.getFileName();
        msg.title = title;
        msg.description = mContent;
        Bitmap bitmap = null;
        if (FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, mTargetScene, mContentInfo, title);
        } else {
            if (mContentInfo.isIs_dir()) {
                Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                bitmap = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), bmp);
            } else {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(title));
            }
            msg.thumbData = BitmapUtil.bitmapBytes(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }

    /**
     * Glide's submit().get() blocks until the thumbnail loads, so it runs on a new thread rather
     * than the main thread. The bitmap is shrunk with createBitmapThumbnail before use. A null
     * bitmap or an ExecutionException falls back to BottomToolPanelUtil.sendFallbackShare. An
     * interrupt sends nothing.
     */
    private void getBitmap(WXMediaMessage msg, int mTargetScene, ContentInfo mContentInfo, String title) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String thumbImgUrl = "";
                    if (mContentInfo != null) {
                        thumbImgUrl = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    }
                    Bitmap bitmap = Glide.with(getActivity()).asBitmap().load(thumbImgUrl).submit().get();
                    if (bitmap != null) {
                        bitmap = BitmapUtil.createBitmapThumbnail(bitmap);
                        msg.thumbData = BitmapUtil.bitmapBytes(bitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTargetScene;
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                    }
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Transaction ids are the type followed by the current time in milliseconds, e.g.
     * "webpage1700000000000", or the time alone for a null type.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * More than 100 selected entries gives a toast instead of opening the picker.
     * onEvent(ToFilePath) treats type 2 as move and 3 as copy, the same values passed here as
     * "selectType".
     */
    private void moveCopyFile(int type) {
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
            return;
        }
        ActivityUtils.nextCI(getActivity(), DiskListSelectActivity.class, "selectType", type);
    }


    /**
     * Confirmation before a batch delete. The positive button only closes the dialog, and the
     * negative button sends every selected entry to deleteFileOrFolderInBatch. The presenter
     * reports back through showDelete.
     */
    private void deleteYunFile() {

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.FAMILY0102), (dialog, which) -> {
            mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Central loader. A non-empty key becomes queryValue, is handed to the adapter for
     * highlighting, and starts a "doc" search by time at the current offset and limit. An empty
     * key falls through to the fileSort switch, which lists the current folder by name, size or
     * time, or searches with the empty key in modes 6 and 4 at the root crumb.
     */
    public void notifyFileData(String key) {
        if (!TextUtils.isEmpty(key)) {
            queryValue = key;
            if (fileListAdapter != null) {
                fileListAdapter.setSearchKey(key);
            }
            mPresenter.searchFileOrFolder("doc", key, offset, limit, "time", false, isPublic);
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
                // Mode 4 depends on pathPosition: at crumb 0 it repeats the document search,
                // deeper it lists the folder by time.
                case 4:
                    if (pathPosition == 0) {
                        mPresenter.searchFileOrFolder("doc", key, offset, limit, "time", false, isPublic);
                    } else {
                        mPresenter.getFileList(uuid, path, offset, limit, "time", false, isPublic);
                    }
                    break;
                case 5:
                    mPresenter.getFileList(uuid, path, offset, limit, "time", true, isPublic);
                    break;
                case 6:
                    mPresenter.searchFileOrFolder("doc", key, offset, limit, "time", false, isPublic);
                    break;
            }
        }
    }

    /**
     * Details need exactly one selected entry. getSize opens or requests the details, then the
     * selection is cleared.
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
     * Prompts for a folder name with the same filters and watcher as rename. An empty name gives a
     * toast. A name that passes StringUtil.isWriting with 31 is created under the current folder,
     * otherwise a toast is shown. The owner is userId in public mode and 0 in private mode.
     * showCreateFolder reloads the list when the presenter is done.
     */
    private void addDirFile() {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0120).inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0129), "", (dialog1, input) -> {
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.toast(getString(R.string.FAMILY0365));
                    } else {
                        String name = input.toString();
                        if (StringUtil.isWriting(name, 31)) {
                        // At the root the new path is "/name". Elsewhere path + "/" + name, e.g.
                        // "/docs" and "new" give "/docs/new".
                        if (path != null && path.equals("/")) {
                            if (isPublic) {
                                mPresenter.createFolder(uuid, "/" + name, userId);
                            } else {
                                mPresenter.createFolder(uuid, "/" + name, 0);
                            }
                        } else {
                            if (isPublic) {
                                mPresenter.createFolder(uuid, path + "/" + name, userId);
                            } else {
                                mPresenter.createFolder(uuid, path + "/" + name, 0);
                            }
                        }
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0587));
                        }
                    }
                }).show();
        dialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        dialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typedName = dialog.getInputEditText().getText().toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    dialog.getInputEditText().setText(restrictedName);
                    dialog.getInputEditText().setSelection(restrictedName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The dialog is shown before setStatus, so it opens with the current fileSort value marked.
     */
    private void sortFile() {
        fileSortDialog.show();
        fileSortDialog.setStatus(fileSort);
    }

    /**
     * Move or copy target chosen in the picker. A move (type 2) into the folder being shown is
     * refused with a toast. Otherwise the target is stored for showMove, showCopy and the clash
     * dialog. With isEx set, the selection goes straight to a batch move or copy. Without it,
     * swipNewExFolderInBatch is used with the copy flag and the public mode as 1 or 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        if (isOneself(toFilePath, 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
            return;
        }
        this.toFilePath = toFilePath;
        if (toFilePath.getType() == 2) {//移动
            if (toFilePath.isEx()) {
                mPresenter.moveFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), false, Constants.IS_PUBLIC ? 1 : 0);
            }
        } else if (toFilePath.getType() == 3) {//复制
            if (toFilePath.isEx()) {
                mPresenter.copyFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), true, Constants.IS_PUBLIC ? 1 : 0);
            }
        }
    }

    /**
     * An upload event with status 3 refreshes the list through checkPosition only when its public
     * flag matches this fragment's mode and it has an upload path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInfo uploadInfo) {
        if (uploadInfo.getStatus() == 3) {
            if (isPublic) {
                if (uploadInfo.getIsPublic() == 1) {
                    if (uploadInfo.getUpPath() != null) {
                        checkPosition(uploadInfo);
                    }
                }
            } else {
                if (uploadInfo.getIsPublic() == 0) {
                    if (uploadInfo.getUpPath() != null) {
                        checkPosition(uploadInfo);
                    }
                }
            }
        }
    }

    /**
     * A connect status of 0 closes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            getActivity().finish();
        }
    }

    /**
     * Switching to tab 4 reloads the current view from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tabEvent) {
        if (tabEvent.getiTab() == 4) {
            refreshData();
        }
    }

    /**
     * With status 3, button status 2 toggles select-all and the label is read to see the current
     * state. Any other button status clears the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        if (fileStatusEvent.getStatus() == 3) {
            if (fileStatusEvent.getBtnStatus() == 2) {
                if (tv_select.getText().equals(getString(R.string.FAMILY0188))) {
                    fileListAdapter.selectAll();
                    tv_select.setText(getString(R.string.FAMILY0189));
                } else {
                    fileListAdapter.cancelAll();
                    tv_select.setText(getString(R.string.FAMILY0188));
                }
            } else {
                if (fileListAdapter != null) {
                    fileListAdapter.cancelAll();
                }
            }
        }
    }

    @Override
    public void showLoading() {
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
     * Folder listing results. Page 0 replaces the rows, clears the network selection state and
     * ends the refresh. Later pages are appended, with loadMoreComplete or loadMoreEnd. A page
     * shorter than limit ends paging, e.g. 37 rows out of 100.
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
            // If select-all was active, the appended rows are selected too, so the label stays
            // true to the data.
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }
    }


    /**
     * A failed first page swaps in the error layout. A failed later page rolls offset back by one
     * page, e.g. 200 to 100, so the next load-more asks for the same page again.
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
     * After a folder is created the top popup closes and page 0 reloads in the current mode: the
     * search at the root crumb, otherwise the folder by time.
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
     * The deleted rows are taken out of the adapter's data while the selection still names them.
     * Clearing the selection first would leave nothing to remove. A reload then follows.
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
     * Relies on toFilePath set by onEvent(ToFilePath). The toast is shown only for moves not sent
     * through the isEx path. Moved rows are removed from the data before the selection is cleared,
     * as in showDelete.
     */
    @Override
    public void showMove() {
        offset = 0;
        if (toFilePath.isEx()) {
        } else {
            ToastUtils.toast(getString(R.string.FAMILY0145));
        }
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
     * Also reads toFilePath. Copied rows stay in place, so only the selection is cleared before
     * the reload.
     */
    @Override
    public void showCopy() {
        if (toFilePath.isEx()) {
        } else {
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
     * Starts clash resolution for a new clash list. sameIndex resets and the first clash is shown
     * against its selected entry, with action 2 when select is 2 and 3 otherwise. No dialog shows
     * if no selected entry matches. Later answers continue in the FileExistDialog listener.
     */
    @Override
    public void showSameFile(FileSameName fileSameName, int select) {
        sameIndex = 0;
        this.fileSameName = fileSameName;
        if (select == 2) {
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
     * A successful favourite change reloads page 0 in the current mode so the favourite marks are
     * fetched again.
     */
    @Override
    public void showFavoriteSet(String file_path) {
        ToastUtils.toast(getString(R.string.FAMILY0128));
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

    /**
     * Path bar and result count views from rootView. showSearchFile shows the path bar only when a
     * result page holds a folder.
     */
    private LinearLayout llPath;
    private TextView tvFileNum;

    /**
     * Slide animations loaded in init and played when the select bar and bottom panel appear or
     * hide in selectNum.
     */
    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;

    private void showWaitingDialog() {
        mDialogWaiting.show();
    }

    private void hideWaitingDialog() {
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }

    /**
     * Reloads page 0 in the current mode: the last search at the root crumb, otherwise the folder
     * by time.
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


    /**
     * Back steps are handled in order: close the overflow popup, else clear the selection, else
     * pop one crumb and load its parent, else finish the activity. Only one step runs per call.
     */
    private void back() {
        if (filePopMoreWindow.isShowing()) {
            filePopMoreWindow.dismiss();
        } else {
            if (fileListAdapter.getSelectNum() > 0) {
                fileListAdapter.cancelAll();
            } else {
                // With crumbs [root, "/a", "/a/b"], size is 3, so index 1 ("/a") becomes current
                // and crumb 2 is removed. When the new crumb is 0 the search is repeated with
                // queryValue.
                int size = pathAdapter.getData().size();
                if (size > 1) {
                    int index = size - 2;
                    path = pathAdapter.getData().get(index).getPath();
                    if (isPublic) {
                        shareUserId = pathAdapter.getData().get(index).getShare_user_id();
                    }
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    pathPosition = index;
                    if (index == 0) {
                        fileSort = 6;
                        notifyFileData(queryValue);
                    } else {
                        fileSort = 4;
                        notifyFileData("");
                    }
                    pathAdapter.getData().remove(size - 1);
                    pathAdapter.notifyDataSetChanged();
                } else {
                    getActivity().finish();
                }
            }
        }

    }

    /**
     * Upload needs the storage permissions. From API level 30 it also needs all-files access,
     * which opens the settings screen with request code 1156 instead of the popup. A denial gives
     * the same settings dialog as download.
     */
    private void checkPermission(View view) {
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, 1156);
                            } else {
                                showMoreWindow(view);
                            }
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    XXPermissions.gotoPermissionSettings(getActivity());

                                })
                                .onNegative((dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .build().show();
                    }
                });
    }

    /**
     * The upload popup is created once and kept. Each opening sets its target to the current mount
     * and folder. In public mode it also sets the share owner and Constants.UPLOAD_TAB to 2,
     * otherwise UPLOAD_TAB is 1. UPLOAD_TAB is a global that other code can read.
     */
    private void showMoreWindow(View view) {
        if (uploadPopWindow == null) {
            uploadPopWindow = new UploadPopWindow(getActivity());
            uploadPopWindow.init();
        }
        if (isPublic) {
            if (shareUserId == 0) {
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
     * Index of the crumb being shown. 0 means the search results, and any other value means a
     * folder, which decides between search and listing on every reload.
     */
    private int pathPosition = 0;

    /**
     * Gets the uploaded file's parent folder from its upload path and refreshes only when it is
     * the folder of the last crumb. For "/docs/a.txt" with name "a.txt", indexOf gives 6, moved
     * back to 5, so the parent is "/docs". For "/a.txt" indexOf gives 1, which is kept, giving
     * "/". A name missing from the path makes substring throw, which is caught and logged.
     */
    private void checkPosition(UploadInfo uploadInfo) {
        try {
            int index = uploadInfo.getUpPath().indexOf(uploadInfo.getFilename());
            if (index > 1) index--;
            String substring = uploadInfo.getUpPath().substring(0, index);
            if (filePaths.size() > 0) {
                if (filePaths.get(filePaths.size() - 1).getPath().equals(substring)) {
                    refreshData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A close event with status 0 runs one step of back().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent fileCloseEvent) {
        if (fileCloseEvent.getStatus() == 0) back();
    }

    /**
     * Creates a folder from a name sent by event, with the same checks and path rules as
     * addDirFile. An empty name is ignored without a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileNameEvent fileNameEvent) {
        String inputStr = fileNameEvent.getFileName();
        if (!TextUtils.isEmpty(fileNameEvent.getFileName())) {
            if (StringUtil.isWriting(inputStr, 31)) {
                if (path != null && path.equals("/")) {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, "/" + inputStr, userId);
                    } else {
                        mPresenter.createFolder(uuid, "/" + inputStr, 0);
                    }
                } else {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, path + "/" + inputStr, userId);
                    } else {
                        mPresenter.createFolder(uuid, path + "/" + inputStr, 0);
                    }
                }
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0587));
            }
        }
    }

    /**
     * Does nothing. notifyFileData is public, and within this class it is called from the refresh,
     * load-more, crumb, sort, event and presenter callbacks.
     */
    @Override//lazyload 懒加载
    protected void lazyLoad() {

    }

    /**
     * Search results are paged like showFile. The path bar shows only when this page has at least
     * one folder. The count label shows this page's row count, not the running total.
     */
    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean mPublic, String movePath) {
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
        boolean isDir = false;
        for (ContentInfo contentInfo : fileListInfo.getContents()) {
            if (contentInfo.isIs_dir()) {
                isDir = true;
                break;
            }
        }
        if (isDir) {
            llPath.setVisibility(View.VISIBLE);
        } else {
            llPath.setVisibility(View.GONE);
        }
        tvFileNum.setText(String.format(getString(R.string.FAMILY0937), fileListInfo.getContents().size() + ""));
    }

    /**
     * A failed search leaves the list, refresh indicator and offset unchanged.
     */
    @Override
    public void showSearchFail() {

    }
}
