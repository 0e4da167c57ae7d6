/*
 * Runs a file search screen that can also browse into folders. A search query, or a folder path,
 * goes to FileListPresenter, and the presenter answers through the show* view callbacks. Most of
 * those callbacks reset offset and reload through notifyFileData. The shared fields path, uuid,
 * offset, fileSort, pathPosition and queryValue together decide which request notifyFileData
 * sends. Selecting items reveals a bottom toolbar that dispatches favorite, download, share-link,
 * delete, rename, move and copy actions. Move and copy destinations arrive as ToFilePath events,
 * and EventBus subscribers refresh the list, go back or close the screen on upload, tab, status
 * and name events.
 */
package com.cyretix.anybox.ui.file.serach.fragment;

import android.Manifest;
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
import java.util.Iterator;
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
 * Search and browse fragment that also reads views and the intent of its host activity. The host
 * must therefore provide rl_select, rl_select1, tv_select and tv_select_num in its layout, plus
 * the "home", "uuid", "name" and "path" extras that init reads.
 */
public class FileListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {

    private SmartRefreshLayout srlFileList;
    private RecyclerView rvPath, rvFileList;

    /**
     * Breadcrumb trail handed to pathAdapter. Index 0 is the mount root labelled with name, and
     * the last entry is the folder being shown. back() and checkPosition() rely on the last entry
     * being the current folder.
     */
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();

    private FileListAdapter fileListAdapter;
    private FilePopMoreWindow filePopMoreWindow = null;
    private FileTopPopWindow rightTopPopWindow = null;
    private CustomProgressDialog mDialogWaiting;
    private FileListPresenter mPresenter;
    private ViewReplacer viewReplacer;
    private final PathAdapter pathAdapter = new PathAdapter();
    /**
     * uuid and path identify the mount and folder used by getFileList and createFolder. name
     * labels the root breadcrumb, and barCode is sent with every share-link creation request.
     */
    private String uuid, name, path, barCode;
    private int userId = 0;
    private FileLinearLayout ll_file_bottom;
    /**
     * Start index of the next page request. Load-more adds limit, showFileFail subtracts it again,
     * and every full reload sets it back to 0.
     */
    private int offset = 0;
    private final int limit = 100;
    /**
     * Copied from Constants.IS_PUBLIC in init. It chooses the public or private variant of
     * presenter calls, share ids on breadcrumbs and the upload target in showMoreWindow.
     */
    private boolean isPublic = false;
    private boolean isWifiOp = false;
    private FileExistDialog fileExistDialog;
    private FileSameName fileSameName;
    /**
     * Index into fileSameName.getContents() of the next name conflict to show. It is advanced
     * after each dialog is shown and reset to 0 whenever a batch request is sent.
     */
    private int sameIndex = 0;
    private int shareUserId = 0;
    /**
     * Request mode read by notifyFileData. Codes 0 to 5 are folder listing orders, and 6 is a
     * global search. It starts at 6, so a refresh at the breadcrumb root searches.
     */
    private int fileSort = 6;
    /**
     * Destination of the last move or copy, stored by onEvent(ToFilePath). Conflict resolution and
     * showMove/showCopy read it later, so it must be set before the presenter reports back.
     */
    private ToFilePath toFilePath;
    /**
     * Conflict entries that already carry the user's flag. They are sent as one batch once every
     * conflict is answered, then the list is replaced with a new empty one.
     */
    private ArrayList<ContentInfo> notifyContentInfos;
    private Animation topAnimIn, topAnimOut, bottomAnimIn, bottomAnimOut;
    private RelativeLayout rl_select;
    private RelativeLayout rl_select1;
    private TextView tv_select, tv_select_num;
    private FileSortDialog fileSortDialog;

    private FileShareDialog1 dialog;
    private IFileListView iFileListView;
    private TextView tvFileNum;
    private LinearLayout llPath;
    private UploadPopWindow uploadPopWindow = null;
    /**
     * Last non-empty search text. It is reused whenever the view returns to the breadcrumb root so
     * the search results can be fetched again.
     */
    private String queryValue = "";
    /**
     * A value of 0 means the list shows search results at the breadcrumb root. Any other value
     * means a folder is being browsed, so refreshes list that folder by time instead of searching.
     */
    private int pathPosition = 0;
    /**
     * Told "false" when the selection bar appears and "true" when it hides. It may be null, and
     * every call site checks for that.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;

    @Override
    public void onClick(View v) {
        // Only the upload icon is handled here, and it must pass the storage permission checks
        // before the upload popup opens.
        if (v.getId() == R.id.iv_upload) {
            checkPermission(v);
        }
    }

    /**
     * Factory that keeps the selection listener on the instance. Passing null is accepted because
     * every use of the listener checks for null first.
     */
    public static FileListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean) {
        FileListFragment fileListFragment = new FileListFragment();
        fileListFragment.callbackListenerSelectBean = callbackListenerSelectBean;
        return fileListFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_file_list;
    }

    @Override
    protected void init() {
        // The order of the steps below matters. Views must be found before the adapters and
        // toolbar are set up, adapters and dialogs must exist before initListener attaches to
        // them, and path must be read before breadcrumbs are built from it.
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        mPresenter = new FileListPresenter(getActivity(), this);
        notifyContentInfos = new ArrayList<>();
        Intent intent = getActivity().getIntent();
        // With the "home" extra, the screen opens at the root of the mount held in Constants.
        // Otherwise uuid, name and path come from the intent extras.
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

        // The bottom toolbar layout follows the global public flag rather than the isPublic field,
        // although both hold the same value after the line above.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }
        rvPath.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        pathAdapter.bindToRecyclerView(rvPath);
        fileListAdapter = new FileListAdapter();
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The empty view is registered before binding, so a search that returns no entries shows
        // layout_empty_not_search_file instead of a blank list.
        fileListAdapter.setEmptyView(R.layout.layout_empty_not_search_file, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setSearch(true);
        fileExistDialog = new FileExistDialog(getActivity());
        fileSortDialog = new FileSortDialog(getActivity());

        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup content ahead of time, using the popup's own width and height as
        // measure specs, so its size is known before it is first shown.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()),
                FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));
        int[] icons = new int[]{R.drawable.ic_file_sort, R.drawable.ic_file_create_dir};
        rightTopPopWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_all_opo), icons);
        initListener();
        // The breadcrumbs are rebuilt from path. The root "/" gives a single entry; any other path
        // gives one entry per segment, each holding the cumulative path up to that segment.
        if (path != null && path.equals("/")) {
            filePaths.add(new DisplayPath("/", name));
        } else {
            // For example, "/docs/2020" splits into "", "docs" and "2020". Index 0 becomes the
            // root entry, index 1 becomes ("/docs", "docs") and index 2 becomes ("/docs/2020",
            // "2020").
            List<String> strings = Arrays.asList(path.split("/"));
            int index = 0;
            for (String s : strings) {
                String add_path = "";
                if (1 <= index) {
                    // Build the full path up to this segment
                    for (int a = 1; a != index + 1; a++) {
                        add_path = add_path + "/" + strings.get(a);
                    }
                }
                if (index == 0) {
                    filePaths.add(new DisplayPath("/", name));
                } else {
                    filePaths.add(new DisplayPath(add_path, s));
                }
                index++;
            }
        }
        pathAdapter.setNewData(filePaths);
        // Wraps the refresh layout so the list area can be swapped for progress or error layouts.
        // showFile and showSearchFile call restore() to put the list back.
        viewReplacer = new ViewReplacer(srlFileList);
    }

    private void InitView() {
        ll_file_bottom = rootView.findViewById(R.id.ll_file_bottom);
        // The selection bar views live in the host activity's layout, not in rootView, so they are
        // looked up on the activity.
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

    private void initListener() {
        // Pull-to-refresh reloads from the first page. At the root it re-runs the current search,
        // and inside a folder it lists that folder by time.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            offset = 0;
            if (pathPosition == 0) {
                fileSort = 6;
                LUtil.d("initListener", "initListener >> " + queryValue);
                // With a blank query at the root there is nothing to search, so only the refresh
                // spinner is stopped and the list stays as it is.
                if (queryValue.trim().length() > 0) {
                    notifyFileData(queryValue);
                } else {
                    srlFileList.finishRefresh();
                }
            } else {
                fileSort = 4;
                notifyFileData("");
            }
        });
        fileListAdapter.setOnLoadMoreListener(() -> {
            // Advances one page before fetching. For example, offset 0 becomes 100 and asks for
            // entries 100 to 199. showFileFail undoes this step if the request fails.
            offset = offset + limit;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }
        }, rvFileList);
        // Tapping a breadcrumb jumps back to that folder and drops every crumb after it.
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The last crumb is the current folder, so tapping it does nothing.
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
                // Removes from the end down to position + 1. With crumbs [root, A, B] and a tap on
                // A (position 1), only B at index 2 is removed.
                for (int i = filePaths.size() - 1; i >= position + 1; i--) {
                    filePaths.remove(filePaths.get(i));
                }
                pathAdapter.notifyDataSetChanged();
            }
        });
        // Choosing a sort order stores its code and reloads from the first page. The empty query
        // makes notifyFileData use the switch on fileSort.
        fileSortDialog.setOnSelectItemListener(type -> {
            fileSort = type;
            offset = 0;
            notifyFileData("");

        });
        fileListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A long press shows size or details for the pressed entry, without selecting it.
            getSize((ContentInfo) adapter.getData().get(position));
            return true;
        });
        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ContentInfo contentInfo, int position) {
                // Opening a directory lists it by time from offset 0 and pushes a crumb for it. In
                // public mode the crumb and shareUserId keep the entry's share_user_id so uploads
                // and back navigation use it.
                if (contentInfo.isIs_dir()) {
                    path = contentInfo.getPath();
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    fileSort = 4;
                    // Set to 1 at any depth. Only zero or non-zero matters to the refresh logic
                    // until back() recomputes the exact crumb index.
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
                    // Files are opened by FileOpUtil, which receives the tapped entry together
                    // with the current adapter data.
                    FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), isPublic);
                }
            }

            @Override
            public void selectNum(int selectNum) {
                // Recomputes the bottom toolbar each time the selection count changes.
                if (selectNum > 0) {
                    if (!Constants.IS_PUBLIC) {
                        boolean isFavorite = true;
                        // The favorite state is true only when every selected entry is already a
                        // favorite.
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                isFavorite = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(isFavorite);
                        // True only when exactly one entry is selected and it is not a directory.
                        // The guard selectNum > 0 above keeps get(0) in range.
                        boolean isSingleNotDir = false;
                        if (selectNum <= 1 && !fileListAdapter.getSelectContentInfos().get(0).isIs_dir()) {
                            isSingleNotDir = true;
                        }
                        ll_file_bottom.setFavoritesStatus(isFavorite, isSingleNotDir);
                        ll_file_bottom.setLink(selectNum <= 1, 2);
                        // Download stays enabled only if no selected entry is a directory. The
                        // download action itself checks this again.
                        boolean isDownload = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isDownload = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(selectNum <= 1, 1);
                        ll_file_bottom.setDownload(isDownload);
                    } else {
                        // In public mode this flag tracks whether no directory is selected, and it
                        // enables or disables setPublicDownload.
                        boolean isFavorite = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isFavorite = false;
                                break;
                            }
                        }
                        ll_file_bottom.setPublicDownload(isFavorite);
                    }
                    // The bars slide in only on the change from hidden to shown, so later count
                    // changes do not replay the animation.
                    if (rl_select.getVisibility() != View.VISIBLE) {
                        rl_select.setVisibility(View.VISIBLE);
                        rl_select1.setVisibility(View.VISIBLE);
                        ll_file_bottom.setVisibility(View.VISIBLE);
                        rl_select.startAnimation(topAnimIn);
                        ll_file_bottom.startAnimation(bottomAnimIn);
                        if (callbackListenerSelectBean != null)
                            callbackListenerSelectBean.callBackVoid("false");
                    }
                    // The label switches to FAMILY0189 when every loaded entry is selected.
                    // onEvent(FileStatusEvent) and showFile read this text back to know the
                    // select-all state.
                    if (selectNum == fileListAdapter.getData().size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), selectNum));
                } else {
                    // When the selection becomes empty, the bars are animated out and hidden, and
                    // the listener is told "true".
                    if (rl_select.getVisibility() == View.VISIBLE) {
                        rl_select.startAnimation(topAnimOut);
                        ll_file_bottom.startAnimation(bottomAnimOut);
                        rl_select.setVisibility(View.GONE);
                        rl_select1.setVisibility(View.GONE);
                        ll_file_bottom.setVisibility(View.GONE);
                        if (callbackListenerSelectBean != null)
                            callbackListenerSelectBean.callBackVoid("true");
                    }
                }
            }
        });

        // Dispatches toolbar codes: 1 favorite, 2 download, 3 share link, 4 delete and 5 the
        // more-actions dialog.
        ll_file_bottom.setOnSelectItemListener(type -> {
            switch (type) {
                case 1:
                    favoriteFile();
                    break;
                case 2:
                    // On Android 11 and above, downloading needs all-files access. Without it the
                    // settings screen opens with request code 1156 instead of starting the
                    // download.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, 1156);
                        } else {
                            downloadFile();
                        }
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
                    SelectMoreTypeDialog selectMoreTypeDialog = null;
                    // With several entries selected, the dialog offers only move (cid 0) and copy
                    // (cid 1). With exactly one, it offers rename, move, copy and details as cids
                    // 0 to 3.
                    if (fileListAdapter.getSelectNum() != 1) {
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
                                    default:
                                        break;
                                }
                            }
                        }, fileListAdapter.getSelectNum(), null);
                    } else {
                        selectMoreTypeDialog = new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int cid) {
                                switch (cid) {
                                    case 0:
                                        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                        String filePrefix = "";
                                        String oldName = "";
                                        // The extension, including its dot, is split off at the
                                        // last dot so the user edits only the base name, and the
                                        // extension is added back on save.
                                        if (contentInfo.getFileName().indexOf(".") != -1) {
                                            filePrefix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
                                        } else {
                                            oldName = contentInfo.getFileName();
                                        }
                                        String finalOldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
                                        String finalFilePrefix = filePrefix;
                                        FileAddDialog fileAddDialog = new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String value) {
                                                // Keeps the parent folder, including its trailing
                                                // slash. For example, "/docs/a.txt" renamed to "b"
                                                // becomes "/docs/b.txt".
                                                int last = contentInfo.getPath().lastIndexOf("/");
                                                String oriPath = contentInfo.getPath().substring(0, last + 1);
                                                mPresenter.reFilename(contentInfo, oriPath + value + finalFilePrefix);
                                            }
                                        }, finalOldName, contentInfo);
                                        fileAddDialog.show();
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
                                    default:
                                        break;
                                }
                            }
                        }, fileListAdapter.getSelectNum(), fileListAdapter.getSelectContentInfos().get(0));
                    }
                    selectMoreTypeDialog.show();
                    break;
                default:
                    break;
            }
        });
        // Handles the item popup codes: 2 rename, 3 move, 4 copy and 5 details.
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
                default:
                    break;
            }
        });
        // Handles the top-right popup codes: 1 sort and 2 new folder.
        rightTopPopWindow.setOnSelectItemListener(type -> {
            switch (type) {
                case 1:
                    sortFile();
                    break;
                case 2:
                    addDirFile();
                    break;
                default:
                    break;
            }
        });
        // Called once per answered name conflict. Each answer is tagged with its flag and
        // collected, and sameIndex tracks how many conflicts have been shown so far. Once all are
        // answered, or the user applies one answer to all, the collected entries go out as a
        // single move (type 2) or copy batch.
        fileExistDialog.setOnSelectItemListener((contentInfo, type, flag, isApplyAll) -> {
            contentInfo.setFlag(flag);
            notifyContentInfos.add(contentInfo);
            // sameIndex equals the conflict count only after the last conflict has been shown, so
            // this answer completes the set.
            if (sameIndex == fileSameName.getContents().size()) {
                if (type == 2) {
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // The copy batch is sent right away when the first entry is ignored. Otherwise
                    // it is refused with FAMILY0146 if the destination is the folder being shown.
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
                // Resets the conflict state so the next batch starts from a clean list.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
            } else {
                if (isApplyAll) {
                    // Removing the value 1 from the index range leaves n - 1 items, and that
                    // number is used only as a loop count. For example, with 3 conflicts the first
                    // was shown by showSameFile (sameIndex 1). Apply-all then runs twice,
                    // collecting the entries at sameIndex 1 and 2 and ending at 3.
                    Iterable<Integer> mLastRange = CollectionsKt.minus(CollectionsKt.getIndices(fileSameName.getContents()), 1);
                    Iterator<Integer> iterator = mLastRange.iterator();
                    while (iterator.hasNext()) {
                        iterator.next();
                        ContentInfo currentExistFile = getCurrentExistFile();
                        if (currentExistFile != null) {
                            currentExistFile.setFlag(flag);
                            notifyContentInfos.add(currentExistFile);
                            // sameIndex advances only when a selected entry matches the conflict's
                            // from_path. Each iteration therefore looks up the conflict at the
                            // current sameIndex.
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
                    // Without apply-all, the next conflict is shown with its remaining count, size
                    // - sameIndex - 1. With 3 conflicts and sameIndex 1, the dialog shows 1
                    // remaining. All three flag branches do this same step.
                    ContentInfo currentExistFile = getCurrentExistFile();
                    if (currentExistFile != null) {
                        switch (flag) {
                            case FileExistDialog.FILE_IGNORE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            case FileExistDialog.FILE_REPLACE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            default:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Favoriting works on exactly one selected file. Directories and entries shared by another
     * user (share_user_id > 0) are refused with a toast.
     */
    private void favoriteFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            if (contentInfo.isIs_dir()) {
                ToastUtils.toast(getString(R.string.FAMILY0269));
            } else {
                if (contentInfo.getShare_user_id() > 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0376));
                } else {
                    // Toggles the favorite state: an existing favorite is removed, otherwise the
                    // file is added with the "all" argument.
                    if (contentInfo.isIs_favorite()) {
                        mPresenter.removeFavorite(contentInfo.getUuid(), contentInfo.getPath());
                    } else {
                        mPresenter.setFavoriteFile(contentInfo.getUuid(), contentInfo.getPath(), "all");
                    }
                }
            }
        }
    }


    /**
     * Renames the single selected entry through a text-input dialog. The presenter receives the
     * full new path, and showRename reloads the list afterwards.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            String filePrefix = "";
            String oldName = "";
            // Splits at the last dot. "report.v2.pdf" gives the prefix ".pdf" and the editable
            // name "report.v2". A name without a dot keeps an empty prefix.
            if (contentInfo.getFileName().indexOf(".") != -1) {
                filePrefix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
            } else {
                oldName = contentInfo.getFileName();
            }
            String finalOldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
            LUtil.i("oldName==" + finalOldName.length());
            String finalFilePrefix = filePrefix;
            MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.FAMILY0155)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .negativeText(R.string.FAMILY0070)
                    .input(getString(R.string.FAMILY0156), finalOldName, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                            if (TextUtils.isEmpty(charSequence)) {
                                ToastUtils.toast(getString(R.string.FAMILY0365));
                            } else {
                                String input = charSequence.toString();
                                // The parent folder is kept up to and including the last slash, so
                                // the new path is parent + typed name + original extension.
                                int last = contentInfo.getPath().lastIndexOf("/");
                                String oriPath = contentInfo.getPath().substring(0, last + 1);
                                mPresenter.reFilename(contentInfo, oriPath + input + finalFilePrefix);
                            }
                        }
                    }).show();
            // Limits the input with ChineseLengthFilter(20) and rejects emoji as the user types,
            // before onInput ever runs.
            materialDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
            materialDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Restrict the input to the allowed characters
                    String typedName = materialDialog.getInputEditText().getText().toString();
                    // Runs after every edit, so pasted text is filtered too. The field is
                    // rewritten with the text that StringUtil.restrictedText allows under rule 3.
                    String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                    if (typedName != restrictedName) {
                        materialDialog.getInputEditText().setText(restrictedName);
                        materialDialog.getInputEditText().setSelection(restrictedName.length()); //设置光标在最后
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * 是否自己
     */
    private boolean isOneself(ToFilePath toFilePath, int type) {
        // Returns true only when the destination has this type, path and uuid. On top of that,
        // either it is a shared folder (share_user_id > 0) in public mode, or an unshared one in
        // private mode. Any exception, such as a null field in toFilePath, yields false.
        try {
            if (toFilePath.getType() == type && toFilePath.getPath().equals("" + path) && toFilePath.getUuid().equals(uuid)) {
                if (toFilePath.getShare_user_id() > 0 && isPublic) {
                    return true;
                }
                if (toFilePath.getShare_user_id() > 0 && !isPublic) {
                    return false;
                }
                if (isPublic) {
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
     * Finds the selected entry whose path equals the from_path of the conflict at sameIndex. It
     * returns null when none matches or when sameIndex is out of range, since the exception is
     * caught.
     */
    private ContentInfo getCurrentExistFile() {
        try {
            for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                LUtil.i("contentInfo=1=${contentInfo.path}   from_path=" + fileSameName.getContents().get(sameIndex).getFrom_path());
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=${contentInfo.path}   sameIndex=" + sameIndex);
                    return contentInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true and shows a toast, blocking the transfer, only when the "wifi_op" preference is
     * on and NetUtil reports network type 2. It also caches the preference in the isWifiOp field.
     */
    private boolean isWifiOp() {
        isWifiOp = (Boolean) SPUtil.get(getActivity(), "wifi_op", false);
        if (isWifiOp) {
            if (NetUtil.getCurrentNetType(getActivity()) == 2) {
                ToastUtils.toast(getString(R.string.FAMILY0567));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void downloadFile() {
        // Any directory in the selection aborts the whole download with a toast before permissions
        // are even requested.
        for (ContentInfo selectBean : fileListAdapter.getSelectContentInfos()) {
            if (selectBean.isIs_dir()) {
                ToastUtils.toast(getString(R.string.FAMILY0315));
                return;
            }
        }

        XXPermissions.with(getActivity()).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                if (isAll) {
                    // isAll must be true, meaning both storage permissions were granted, and the
                    // network rule must allow the transfer before anything is queued.
                    if (isWifiOp()) return;
                    showWaitingDialog();
                    // Hands the selected entries to FileOpUtil, then clears the selection. The
                    // waiting dialog only spans this synchronous call.
                    FileOpUtil.INSTANCE.downLoadFile(fileListAdapter.getSelectContentInfos());
                    ToastUtils.toast(getString(R.string.FAMILY0137));
                    fileListAdapter.cancelAll();
                    hideWaitingDialog();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // A denied permission leads to a dialog whose positive button opens the app's
                // permission settings.
                new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).content(R.string.FAMILY1209).onPositive(
                        (dialog, which) -> {
                            dialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }).onNegative((dialog, which) -> dialog.dismiss()).build().show();
            }
        });
    }

    /**
     * For a directory, the presenter computes its size. For a file, FileDetailActivity1 opens with
     * the entry passed as the "content" extra.
     */
    private void getSize(ContentInfo contentInfo) {
        if (contentInfo.isIs_dir()) {
            mPresenter.getFileSize(contentInfo, isPublic, getActivity());
        } else {
            ActivityUtils.nextCP(getActivity(), FileDetailActivity1.class, "content", contentInfo);
        }
    }

    private void linkFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            // The entry is read before cancelAll clears the selection. The dialog and the later
            // link requests use this captured entry.
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            fileListAdapter.cancelAll();
            dialog = new FileShareDialog1(getActivity(), contentInfo, new CallbackListenerValue() {
                @Override
                public void callBackVoid(String value, int id, int mTargetScene) {
                    linkDeviceCreate(value, id, contentInfo, mTargetScene);
                }
            });
            dialog.show();
        }
    }

    /**
     * First step of sharing: registers the file on the share-link service, then passes the
     * returned files on to linkCreate. The expiry value is also carried forward so both requests
     * agree on it.
     */
    private void linkDeviceCreate(String pwd, int id, ContentInfo contentInfo, int mTargetScene) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        String newDevice = DeviceUtil.getDeviceInfo(getActivity());
        newDevice = StringUtil.getEncodeStr(newDevice);
        // The expiry is TimeUtil.getTime(id) with " 23:59:59" appended, converted to a long by
        // TimeUtil.getLongTime. The same value is sent to both requests.
        String timeStr = TimeUtil.getTime(id) + " " + "23:59:59";
        Long expired_time = TimeUtil.getLongTime(timeStr);
        String url;
        // An entry with share_user_id 0 is the user's own file, sent by file_id to
        // createShareLinks. Shared entries are sent by share_id to createPublicShareLinks.
        if (contentInfo.getShare_user_id() == 0) {
            jsonArray.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + pwd + "&expired_time=" + expired_time + "&device_info=" + newDevice;
        } else {
            jsonArray.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + pwd + "&expired_time=" + expired_time + "&device_info=" + newDevice;
        }
        try {
            // A JSONException here leaves file_ids out, and the request is still posted.
            jsonObject.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.getInstance().postJson(this, url, jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // A non-zero code is turned into a message through ErrorMsg. Network failures show
                // the generic error_internet text instead.
                int code = object.getInt("code");
                if (code == 0) {
                    linkCreate(object, contentInfo, expired_time, pwd, mTargetScene);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }


    /**
     * Second step of sharing: asks the server for a link URL, then delivers it to the chosen
     * target. Scenes WXSceneSession and WXSceneTimeline share through the WX API, and scene 3
     * copies the URL and password to the clipboard.
     */
    private void linkCreate(JSONObject object, ContentInfo contentInfo, Long time, String pwd, int mTargetScene) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bar_code", barCode);
        jsonObject.addProperty("description", "");
        // link_type is "1" for entries shared by another user and "0" for the user's own files,
        // matching the branch in linkDeviceCreate.
        if (contentInfo.getShare_user_id() > 0) {
            jsonObject.addProperty("link_type", "1");
        } else {
            jsonObject.addProperty("link_type", "0");
        }
        jsonObject.addProperty("expired_time", time);
        try {
            // "file" carries the server's files array serialized as JSON text, not as a nested
            // array.
            jsonObject.addProperty("file", object.getJSONArray("files").toString());
            String params = jsonObject.toString();
            // The whole parameter object is DES-encrypted and Base64-encoded, then trimmed of
            // surrounding whitespace, before being sent through postJsonC.
            params = DESUtil.encryptAndBase64(params, "DES_KEY_PLACEHOLDER_0000").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", params, new Callback() {
                @Override
                public void onSuccess(JSONObject object) throws JSONException {
                    int code = object.getInt("code");
                    if (code == 0) {
                        // The share dialog is closed only after a successful response, so it stays
                        // open if the request fails.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String urlShare = object.getString("link_url");
                        String sharePassword = getString(R.string.FAMILY0172) + pwd;
                        // Any scene other than the two WX scenes and 3 gets no action after the
                        // link is created.
                        if (mTargetScene == SendMessageToWX.Req.WXSceneSession || mTargetScene == SendMessageToWX.Req.WXSceneTimeline) {
                            wxShare(urlShare, mTargetScene, contentInfo, urlShare + " " + sharePassword);
                        } else if (mTargetScene == 3) {
                            String shareText = urlShare + " " + sharePassword;
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(shareText);
                            ToastUtils.toast(getString(R.string.FAMILY1097));
                        }
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a web-page share message with the file name as title and the link plus password as
     * description. Videos and images take the asynchronous thumbnail path, and everything else is
     * sent right away with a bundled icon.
     */
    private void wxShare(String url, int mTargetScene, ContentInfo fileItem, String title) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = fileItem.getFileName();
        msg.description = title;
        String fileName = fileItem.getFileName();
        Bitmap bitmap = null;
        if (FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, mTargetScene, fileItem, fileName);
        } else {
            if (fileItem.isIs_dir()) {
                // Folders use the folder icon drawn onto a white background by BitmapUtil. Other
                // files use the icon that FileTypeUtil picks for their type.
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                bitmap = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), bitmap);
            } else {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(fileName));
            }
            msg.thumbData = BitmapUtil.bitmapBytes(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }

    private void getBitmap(final WXMediaMessage msg, final int mTargetScene, final ContentInfo
            mContentInfo, final String title) {
        // Runs on a plain thread because Glide's submit().get() blocks until the thumbnail is
        // loaded, which must not happen on the main thread.
        new Thread() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    // The thumbnail URL comes from UrlUtil for the entry; an empty string is used
                    // when no entry is given.
                    String mUrl = mContentInfo != null ? UrlUtil.getThumbnailImageUrl(mContentInfo) : "";
                    bmp = Glide.with(getActivity()).asBitmap()
                            .load(mUrl)
                            .submit().get();
                    // A decoded bitmap is shrunk to a thumbnail and sent. With no bitmap, or when
                    // loading fails, BottomToolPanelUtil sends the fallback share with the title
                    // argument, which here is the file name.
                    if (bmp != null) {
                        Bitmap thumbBmp = BitmapUtil.createBitmapThumbnail(bmp);
                        msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTargetScene;
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                }
            }

        }.start();
    }

    /**
     * Produces an id from the type plus the current time in milliseconds, such as "webpage"
     * followed by the millis, or only the millis when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void moveCopyFile(int type) {
        // More than 100 selected entries are refused. Otherwise the destination picker opens with
        // selectType 2 for move or 3 for copy, the same codes onEvent(ToFilePath) checks.
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
        } else {
            ActivityUtils.nextCI(getActivity(), DiskListSelectActivity.class, "selectType", type);
        }
    }

    private void deleteYunFile() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);
        // The positive button, labelled FAMILY0070, only closes the dialog. The negative button,
        // FAMILY0102, carries the batch delete of the current selection.
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.FAMILY0102), (dialog, which) -> {
            mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Sends the request for the current state. A non-empty query always runs a global search
     * sorted by time. An empty query falls through to the fileSort switch, which either lists the
     * current folder or searches with the stored state.
     */
    public void notifyFileData(String queryValue) {
        if (!TextUtils.isEmpty(queryValue)) {
            // A different query restarts paging at 0, while the same query keeps the offset so
            // load-more can page through its results.
            if (!queryValue.equals(this.queryValue)) offset = 0;
            this.queryValue = queryValue;
            if (fileListAdapter != null)
                fileListAdapter.setSearchKey(queryValue);
            fileListAdapter.setSearchKey(this.queryValue);
            mPresenter.searchFileOrFolder("All", queryValue, offset, limit, "time", false, isPublic);
            return;
        }

        switch (fileSort) {
            // Code 6, and code 4 at the root, search with this method's queryValue argument, not
            // the stored field. Callers pass the stored field at the root.
            case 6: // 全局搜索
                mPresenter.searchFileOrFolder("All", queryValue, offset, limit, "time", false, isPublic);
                break;
            case 0: //名称正序
                mPresenter.getFileList(uuid, path, offset, limit, "name", false, isPublic);
                break;
            case 1: //名称倒序
                mPresenter.getFileList(uuid, path, offset, limit, "name", true, isPublic);
                break;
            case 2: //大小正序
                mPresenter.getFileList(uuid, path, offset, limit, "size", false, isPublic);
                break;
            case 3: //大小倒序
                mPresenter.getFileList(uuid, path, offset, limit, "size", true, isPublic);
                break;
            case 4: //时间正序
                // At the root, the time-ascending mode repeats the search instead of listing path.
                if (pathPosition == 0) {
                    mPresenter.searchFileOrFolder("All", queryValue, offset, limit, "time", false, isPublic);
                } else {
                    mPresenter.getFileList(uuid, path, offset, limit, "time", false, isPublic);
                }
                break;
            case 5: //时间倒序
                mPresenter.getFileList(uuid, path, offset, limit, "time", true, isPublic);
                break;
        }
    }

    private void detailFile() {
        // Details need exactly one selected entry, and the selection is cleared after the details
        // or size request is started.
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            getSize(fileListAdapter.getSelectContentInfos().get(0));
            fileListAdapter.cancelAll();
        }
    }

    private void addDirFile() {
        // Creates a folder under the current path from typed text. Names failing
        // StringUtil.isWriting(…, 31) are refused with FAMILY0587, and showCreateFolder reloads
        // the list on success.
        MaterialDialog addDirDialog = new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0120).inputType(InputType.TYPE_CLASS_TEXT).negativeText(R.string.FAMILY0070).input(getString(R.string.FAMILY0129), "", (dialog, charSequence) -> {
            if (TextUtils.isEmpty(charSequence)) {
                ToastUtils.toast(getString(R.string.FAMILY0365));
            } else {
                if (StringUtil.isWriting(charSequence.toString(), 31)) {
                    // Avoids a double slash at the root: "/" plus "new" gives "/new", while
                    // "/docs" gives "/docs/new". Public mode passes userId to createFolder and
                    // private mode passes 0.
                    if ("/".equals(path)) {
                        if (isPublic) {
                            mPresenter.createFolder(uuid, "/" + charSequence, userId);
                        } else {
                            mPresenter.createFolder(uuid, "/" + charSequence, 0);
                        }
                    } else {
                        if (isPublic) {
                            mPresenter.createFolder(uuid, path + "/" + charSequence, userId);
                        } else {
                            mPresenter.createFolder(uuid, path + "/" + charSequence, 0);
                        }
                    }
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0587));
                }
            }
        }).show();
        // Same length and emoji filters as rename, so both dialogs accept the same names.
        addDirDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        addDirDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restrict the input to the allowed characters
                String typedName = addDirDialog.getInputEditText().getText().toString();
                // Applies the same rule-3 character restriction used by the rename dialog,
                // rewriting the field after each edit.
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    addDirDialog.getInputEditText().setText(restrictedName);
                    addDirDialog.getInputEditText().setSelection(restrictedName.length()); //设置光标在最后
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void sortFile() {
        // The dialog is shown first and then told the current code, so its highlighted choice
        // matches fileSort.
        fileSortDialog.show();
        fileSortDialog.setStatus(fileSort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath info) {
        // Moving (type 2) into the folder being shown is refused. Copying into it is allowed here
        // and checked later in conflict handling.
        if (isOneself(info, 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
        } else {
            // The destination is stored before the presenter call so that showMove, showCopy and
            // conflict handling can read it.
            toFilePath = info;
            if (info.getType() == 2) {
                // isEx chooses between the direct batch move or copy and swipNewExFolderInBatch.
                // The latter receives true for copy and 1 or 0 for public or private mode.
                if (info.isEx()) {
                    mPresenter.moveFileOrFolderInBatch(info, fileListAdapter.getSelectContentInfos());
                } else {
                    mPresenter.swipNewExFolderInBatch(info, fileListAdapter.getSelectContentInfos(), false, Constants.IS_PUBLIC ? 1 : 0);
                }
            } else if (info.getType() == 3) {
                if (info.isEx()) {
                    mPresenter.copyFileOrFolderInBatch(info, fileListAdapter.getSelectContentInfos());
                } else {
                    mPresenter.swipNewExFolderInBatch(info, fileListAdapter.getSelectContentInfos(), true, Constants.IS_PUBLIC ? 1 : 0);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInfo uploadInfo) {
        // Only finished uploads (status 3) whose public flag matches this screen's mode are
        // considered for a refresh.
        if (uploadInfo.getStatus() == 3) {
            if (isPublic) {
                if (uploadInfo.getIsPublic() == 1 && uploadInfo.getUpPath() != null) {
                    checkPosition(uploadInfo);
                }
            } else {
                if (uploadInfo.getIsPublic() == 0 && uploadInfo.getUpPath() != null) {
                    checkPosition(uploadInfo);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes the host activity.
        if (connectStatus.getStatus() == 0) {
            getActivity().finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tabEvent) {
        // Switching to tab 4 reloads the list with the current state.
        if (tabEvent.getiTab() == 4) {
            refreshData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent event) {
        // Status 0 with button 2 toggles select-all, decided by reading tv_select's text. Any
        // other button clears the selection.
        if (event.getStatus() == 0) {
            if (event.getBtnStatus() == 2) {
                if (tv_select.getText().equals(getString(R.string.FAMILY0188))) {
                    fileListAdapter.selectAll();
                    tv_select.setText(getString(R.string.FAMILY0189));
                } else {
                    fileListAdapter.cancelAll();
                    tv_select.setText(getString(R.string.FAMILY0188));
                }
            } else {
                if (fileListAdapter != null)
                    fileListAdapter.cancelAll();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent event) {
        // Status 0 acts like pressing back: it closes the popup, clears the selection, goes up one
        // breadcrumb or finishes the activity.
        if (event.getStatus() == 0) {
            back();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileNameEvent event) {
        // Creates a folder named by the event, using the same validation and path joining as
        // addDirFile. An empty name is ignored without a message.
        String fileName = event.getFileName();
        if (!TextUtils.isEmpty(event.getFileName())) {
            if (StringUtil.isWriting(fileName, 31)) {
                if (path != null && path.equals("/")) {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, "/" + fileName, userId);
                    } else {
                        mPresenter.createFolder(uuid, "/" + fileName, 0);
                    }
                } else {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, path + "/" + fileName, userId);
                    } else {
                        mPresenter.createFolder(uuid, path + "/" + fileName, 0);
                    }
                }
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0587));
            }
        }
    }


    private void checkPosition(UploadInfo uploadInfo) {
        try {
            // Derives the folder of the uploaded file. For "/docs/a.txt" with filename "a.txt",
            // start is 6 and end is 5, giving "/docs". For "/a.txt", start is 1, end stays 1, and
            // the result is "/".
            int start = uploadInfo.getUpPath().indexOf(uploadInfo.getFilename());
            int end = start;
            if (start > 1) {
                end = start - 1;
            }
            String oriPath = uploadInfo.getUpPath().substring(0, end);
            if (filePaths.size() > 0) {
                // The list is refreshed only when the upload landed in the folder of the last
                // breadcrumb. Any exception, such as the file name not being found in upPath,
                // skips the refresh.
                if (filePaths.get(filePaths.size() - 1).getPath().equals(oriPath)) {

                    refreshData();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshData() {
        // Reloads the first page for the current place: the stored search at the root, or the
        // folder listing by time elsewhere. Many callbacks below repeat this same sequence inline.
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
        // Unregisters this fragment from EventBus and releases the upload popup if it was created.
        EventBus.getDefault().unregister(this);
        if (uploadPopWindow != null) {
            uploadPopWindow.destroy();
        }
    }

    @Override
    public void showFile(FileListInfo info) {
        viewReplacer.restore();
        // Offset 0 means the response replaces the list, so the spinner stops and earlier
        // selection state is cleared. A short page (fewer than limit entries) marks the end of
        // paging either way.
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(info.getContents());
            if (info.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(info.getContents());
            if (info.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
            // After a page is appended, it is also selected if select-all is active, which keeps
            // the select-all label accurate.
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }
    }

    @Override
    public void showFileFail() {
        LUtil.d("showFileFail", "offset >> " + offset);
        // A failed first page shows the error layout. A failed later page rolls the offset back,
        // for example from 200 to 100, so retrying asks for the same page.
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            offset -= limit;
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void showSearchFile(FileListInfo info, boolean status, String value) {
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(info.getContents());
            if (info.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(info.getContents());
            if (info.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
        }
        // The path bar is shown only when the results contain at least one directory.
        boolean isDir = false;
        for (ContentInfo contentInfo : info.getContents()) {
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
        // Shows the number of entries in this response only, not the accumulated total after
        // load-more.
        tvFileNum.setText(String.format(getString(R.string.FAMILY0937), info.getContents().size() + ""));
    }

    @Override
    public void showCreateFolder() {
        // Confirms folder creation, closes the top popup and reloads the first page for the
        // current place.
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

    @Override
    public void showSearchFail() {
    }

    @Override
    public void showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125));
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        // Deleted entries are removed from the adapter data before the selection is cleared and
        // the list reloaded. This uses the selection list that cancelAll then resets.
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

    @Override
    public void showMove() {
        // The toast appears only for moves that did not use the direct isEx path. Either way the
        // moved entries leave the list and the first page reloads.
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

    @Override
    public void showCopy() {
        // Copies leave the source entries in place, so only the selection is cleared before the
        // reload.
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

    @Override
    public void showSameFile(FileSameName bean, int type) {
        // Starts a new conflict round. The first conflict is shown next to the matching selected
        // entry with size - 1 remaining, and sameIndex moves to 1. Later conflicts are shown by
        // the fileExistDialog listener.
        sameIndex = 0;
        fileSameName = bean;
        if (type == 2) {
            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, 2, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        } else { //复制

            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, 3, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        }
    }

    @Override
    public void showFavoriteSet(String status) {
        // Confirms the favorite change and reloads so the favorite markers reflect the server.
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


    private void showWaitingDialog() {
        mDialogWaiting.show();

    }

    private void hideWaitingDialog() {
        // The null check allows this to run even if init has not created the dialog.
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }

    private void back() {
        // Back steps down in priority: close the open popup, otherwise clear the selection,
        // otherwise go up one breadcrumb, and finish the activity only at the root.
        if (filePopMoreWindow.isShowing()) {
            filePopMoreWindow.dismiss();
        } else {
            if (fileListAdapter.getSelectNum() > 0) {
                fileListAdapter.cancelAll();
            } else {
                int length = pathAdapter.getData().size();
                if (length > 1) {
                    // Goes to the second-to-last crumb. With crumbs [root, A, B], path becomes A's
                    // path and pathPosition becomes 1; landing on the root re-runs the stored
                    // search.
                    path = pathAdapter.getData().get(length - 2).getPath();
                    if (isPublic) {
                        shareUserId = pathAdapter.getData().get(length - 2).getShare_user_id();
                    }
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    pathPosition = length - 2;
                    fileSort = 4;
                    notifyFileData(pathPosition == 0 ? queryValue : "");
                    pathAdapter.getData().remove(length - 1);
                    pathAdapter.notifyDataSetChanged();
                } else {
                    getActivity().finish();
                }
            }
        }

    }

    @Override
    protected void lazyLoad() {
    }

    private void checkPermission(View v) {
        // Same permission flow as download: both storage permissions are needed, and on Android 11
        // and above all-files access too, before the upload popup opens.
        XXPermissions.with(getActivity()).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new com.cyretix.anybox.util.permission.OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                if (isAll) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, 1156);
                        } else {
                            showMoreWindow(v);
                        }
                    } else {
                        showMoreWindow(v);
                    }
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).content(R.string.FAMILY1209).onPositive(
                        (dialog, which) -> {
                            dialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }).onNegative((dialog, which) -> dialog.dismiss()).build().show();
            }
        });
    }

    /**
     * Creates the upload popup once and reuses it. Before each showing, its target is set to the
     * current uuid and path, and Constants.UPLOAD_TAB is set to 2 for public mode or 1 for private
     * mode.
     */
    private void showMoreWindow(View view) {
        //展示popWindow
        if (uploadPopWindow == null) {
            uploadPopWindow = new UploadPopWindow(getActivity());
            uploadPopWindow.init();
        }
        if (isPublic) {
            if (shareUserId == 0) {
                // A public upload with no share owner recorded falls back to the signed-in
                // AccountManager.userId.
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
}
