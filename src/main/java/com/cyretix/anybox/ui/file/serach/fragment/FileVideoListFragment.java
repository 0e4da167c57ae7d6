/*
 * Shows video search results under a path breadcrumb, lets the user open folders found by the
 * search, and runs file operations on the selected rows. Every reload goes through notifyFileData,
 * which uses queryValue, fileSort and pathPosition to choose between a presenter video search and
 * a folder listing. The presenter answers through the FileContract.IFileListView callbacks:
 * showFile and showSearchFile fill or extend the list, and the success hooks such as showRename or
 * showMove usually reload it the same way. The refresh, load-more, breadcrumb, back and event
 * handlers all share the paging fields (offset, limit) and the breadcrumb fields (filePaths, path,
 * pathPosition). Move and copy take two steps: a ToFilePath event supplies the target, then any
 * name clashes the presenter reports are settled one at a time in FileExistDialog before the batch
 * call is sent.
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
 * Acts as the upload icon's click handler and as the view that FileListPresenter reports to; init
 * creates the presenter with this instance, so the presenter callbacks below can only arrive after
 * init has run.
 */
public class FileVideoListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {

    /**
     * Selection header widgets are found with getActivity().findViewById in InitView, so they
     * belong to the host activity's layout, not to this fragment's root view.
     */
    private RelativeLayout rl_select, rl_select1;
    private TextView tv_select, tv_select_num;
    /**
     * Bottom action bar; it reports action types 1 to 5, which the switch in initListener handles,
     * and init picks initLayout2 or initLayout depending on public mode.
     */
    private FileLinearLayout ll_file_bottom;

    private LinearLayout llPath;
    private TextView tvFileNum;
    private RecyclerView rvPath;
    private RecyclerView rvFileList;
    private SmartRefreshLayout srlFileList;
    private ViewReplacer viewReplacer;

    //路径数据集合
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();
    /**
     * Popup holding the rename (2), move (3), copy (4) and detail (5) actions; it is built with a
     * flag of true in init.
     */
    private FilePopMoreWindow filePopMoreWindow = null;
    /**
     * Top-right popup whose entries 1 and 2 open the sort dialog and the new-folder dialog.
     */
    private FileTopPopWindow rightTopPopWindow = null;
    /**
     * setNewData is given filePaths itself, so the handlers change filePaths or
     * pathAdapter.getData() and then call notifyDataSetChanged, treating both as the same
     * breadcrumb list.
     */
    private final PathAdapter pathAdapter = new PathAdapter();
    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;
    private FileListAdapter fileListAdapter;

    private FileListPresenter mPresenter;

    /**
     * uuid and path identify the folder being listed, and path changes on every navigation step;
     * name is only used as the label of the root breadcrumb entry.
     */
    private String uuid, path, name;
    private int userId = 0;
    /**
     * Index of the first row of the next request; load-more advances it by limit and showFileFail
     * takes it back, so a failed page can be requested again.
     */
    private int offset = 0;
    /**
     * Page size; a response with fewer than 100 items is taken as the last page.
     */
    private final int limit = 100;//请求数量
    private CustomProgressDialog mDialogWaiting;
    /**
     * Copied from Constants.IS_PUBLIC in init and then passed to every presenter listing and
     * search call.
     */
    private boolean isPublic = false;
    /**
     * Re-read from preferences on each download; it is kept only as a field.
     */
    private boolean isWifiOp = false;
    /**
     * Clash list from the latest showSameFile call; sameIndex counts how many of its entries the
     * dialog has already shown.
     */
    private FileSameName fileSameName;//存放已经存在的文件
    private FileExistDialog fileExistDialog;
    private int sameIndex = 0;//当前到第几个重复文件
    /**
     * Selected items that have a clash decision (flag) attached, collected until the batch move or
     * copy is sent; it is replaced by a new list after each batch.
     */
    private ArrayList<ContentInfo> notifyContentInfos;//处理好的同名文件存放集合
    /**
     * Last destination received in onEvent(ToFilePath); the clash handler and showMove/showCopy
     * read it, so it must be set before those run.
     */
    private ToFilePath toFilePath;
    /**
     * Owner id of the shared folder being browsed in public mode; showMoreWindow falls back to
     * AccountManager.userId while it is 0.
     */
    private int shareUserId = 0;
    /**
     * Listing order code: 0 to 5 select a getFileList ordering in notifyFileData, and 6 (the start
     * value) selects the video search; refresh handlers reset it to 6 at the breadcrumb root and
     * to 4 below it.
     */
    private int fileSort = 6;
    /**
     * Kept as a field so linkCreate can dismiss the share dialog once the link has been created.
     */
    private FileShareDialog1 dialog;
    private FileSortDialog fileSortDialog;
    private UploadPopWindow uploadPopWindow = null;//上传管理
    private String barCode;
    /**
     * Last non-empty search term; notifyFileData updates it only when it receives a non-empty
     * value, and the root-level reloads pass it back in.
     */
    private String queryValue = "";
    /**
     * Breadcrumb index of the folder shown. Every check in this class only asks whether it is 0
     * (search results) or not (folder listing), which is why a folder tap can simply set it to 1
     * at any depth.
     */
    private int pathPosition = 0;
    /**
     * Told "false" when the selection bars appear and "true" when they hide; it may be null.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;
    private IFileListView iFileListView;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_upload) {
            checkPermission(v);
        }
    }

    /**
     * The selection callback is stored straight on the new instance rather than in arguments.
     */
    public static FileVideoListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean) {
        FileVideoListFragment fragment = new FileVideoListFragment();
        fragment.callbackListenerSelectBean = callbackListenerSelectBean;
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_file_list;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Builds the waiting dialog, views, presenter, adapters, dialogs and breadcrumb from the
     * launching intent. initListener is called only after every widget and dialog it attaches
     * listeners to exists.
     */
    @Override
    protected void init() {
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        mPresenter = new FileListPresenter(getActivity(), FileVideoListFragment.this);
        notifyContentInfos = new ArrayList<>();
        Intent intent = getActivity().getIntent();
        // With the "home" extra the fragment opens at the root of the mount held in Constants;
        // otherwise the uuid, name and path extras choose the starting folder.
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

        // Public mode gets a different bottom-bar layout, which matches the
        // setLink/setPublicDownload branch in selectNum.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }

        rvPath.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        pathAdapter.bindToRecyclerView(rvPath);

        fileListAdapter = new FileListAdapter();
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The empty view is set before binding, so a search with no results shows
        // layout_empty_not_search_file instead of a blank list.
        fileListAdapter.setEmptyView(R.layout.layout_empty_not_search_file, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setSearch(true);

        fileExistDialog = new FileExistDialog(getActivity());
        fileSortDialog = new FileSortDialog(getActivity());
        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup's content view ahead of time with specs built from the popup's own
        // width and height.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()), FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));

        int[] resId = {R.drawable.ic_file_sort, R.drawable.ic_file_create_dir};
        rightTopPopWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_all_opo), resId);

        initListener();

        // Builds the breadcrumb from path: "/" gives a single root entry labelled with the mount
        // name; any other path gives one entry per segment, each holding the cumulative path up to
        // that segment.
        if (path != null && path.equals("/")) {
            filePaths.add(new DisplayPath("/", name));
        } else {
            int index = 0;
            String pathName = "";
            // Example: "/a/b" splits to ["", "a", "b"]; index 0 adds ("/", name), index 1 joins
            // segment 1 into "/a" and adds ("/a", "a"), index 2 joins segments 1 and 2 into "/a/b"
            // and adds ("/a/b", "b").
            List<String> segments = Arrays.asList(path.split("/"));
            for (String segment : segments) {
                if (1 <= index) {
                    pathName = "";
                    // 由各级路径片段拼出当前层级的完整路径
                    for (int i = 1; i <= index; i++) {
                        pathName = pathName + "/" + segments.get(i);
                    }
                }
                if (index == 0) {
                    filePaths.add(new DisplayPath("/", name));
                } else {
                    filePaths.add(new DisplayPath(pathName, segment));
                }
                index++;
            }
        }

        pathAdapter.setNewData(filePaths);
        // Wraps the refresh layout so handlers can swap in layout_progress or layout_error;
        // showFile and showSearchFile call restore to bring the list back.
        viewReplacer = new ViewReplacer(srlFileList);
    }

    private void InitView() {
        // The bottom bar and list views come from this fragment's rootView, while the selection
        // header comes from the activity.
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
     * Attaches all list, breadcrumb, dialog and popup callbacks. They share offset, fileSort and
     * pathPosition, so each handler sets those before calling notifyFileData, which reads them.
     */
    private void initListener() {
        //下拉刷新文件列表
        srlFileList.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh reloads the first page: the search again (fileSort 6 with
            // queryValue) at the breadcrumb root, or the folder sorted by time (fileSort 4) deeper
            // down.
            offset = 0;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }

        });
        //上拉加载文件列表
        fileListAdapter.setOnLoadMoreListener(() -> {
            // Load-more requests the next page by moving offset forward by limit, for example from
            // 100 to 200; showFile then appends the rows rather than replacing them.
            offset += limit;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }

        }, rvFileList);

        //点击路径返回指定父目录
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the last entry, which is the current folder, does nothing; any earlier entry
            // becomes the current folder, and everything after it is removed from the breadcrumb.
            if (position < filePaths.size() - 1) {
                path = filePaths.get(position).getPath();
                shareUserId = filePaths.get(position).getShare_user_id();
                viewReplacer.replace(R.layout.layout_progress);
                offset = 0;
                pathPosition = position;
                // Going back to the root restores the search; at a deeper level fileSort is left
                // as it was, so the chosen ordering is kept.
                if (position == 0) {
                    fileSort = 6;
                    notifyFileData(queryValue);
                } else {
                    notifyFileData("");
                }
                // Removes from the end toward position + 1, so the indices still to be visited do
                // not shift; with four entries and a tap on position 1, entries 3 and 2 are
                // removed.
                for (int i = filePaths.size() - 1; i >= position + 1; i--) {
                    filePaths.remove(filePaths.get(i));
                }
                pathAdapter.notifyDataSetChanged();
            }
        });

        //返回排序后的列表
        fileSortDialog.setOnSelectItemListener(possion -> {
            // The dialog position becomes fileSort directly; passing "" sends notifyFileData
            // through its sort switch, so 0 to 5 list the current folder and 6 runs the search
            // with an empty term.
            fileSort = possion;
            offset = 0;
            notifyFileData("");
        });

        // A long press opens details for that row without changing the selection, and returning
        // true uses up the gesture.
        fileListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            getSize((ContentInfo) adapter.getData().get(position));
            return true;
        });

        //文件列表事件回调
        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ContentInfo con, int type) {
                // Opening a folder always lists it by time from offset 0 and adds it to the
                // breadcrumb; pathPosition is set to 1 only so that later reloads take the
                // folder-listing branch.
                if (con.isIs_dir()) {
                    path = con.getPath();
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    fileSort = 4;
                    pathPosition = 1;
                    notifyFileData("");
                    // In public mode the breadcrumb entry also stores the share owner id, so a
                    // later breadcrumb tap or back can restore shareUserId.
                    if (isPublic) {
                        shareUserId = con.getShare_user_id();
                        filePaths.add(new DisplayPath(con.getPath(), con.getFileName(), con.getShare_user_id()));
                    } else {
                        filePaths.add(new DisplayPath(con.getPath(), con.getFileName()));
                    }
                    pathAdapter.notifyDataSetChanged();
                    // Scrolls the horizontal breadcrumb so that the newly added folder is visible.
                    rvPath.scrollToPosition(pathAdapter.getData().size() - 1);
                } else {
                    // A tap on a file hands the whole loaded list to the player along with the
                    // file, not just the one item.
                    FileOpUtil.INSTANCE.playFile(getActivity(), con, fileListAdapter.getData(), isPublic);
                }
            }

            @Override
            public void selectNum(int num) {

                // Called on every selection change with the number of selected rows, and updates
                // the bottom-bar buttons from what is selected.
                if (num > 0) {
                    if (!Constants.IS_PUBLIC) {
                        // Shows the favourite state as set only when every selected item is
                        // already a favourite; one non-favourite in the selection clears it.
                        boolean is_favorite = true;
                        for (ContentInfo con : fileListAdapter.getSelectContentInfos()) {
                            if (!con.isIs_favorite()) {
                                is_favorite = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(is_favorite);//收藏状态

                        // The second argument is true only for a single selection that is not a
                        // folder, matching the rules that favoriteFile enforces.
                        ll_file_bottom.setFavoritesStatus(is_favorite, num <= 1 && !fileListAdapter.getSelectContentInfos().get(0).isIs_dir());

                        // Sharing a link is offered only when one item is selected; the second
                        // argument is 2 in private mode and 1 in public mode.
                        ll_file_bottom.setLink(num <= 1, 2);
                        // Download stays enabled only while no selected item is a folder, the same
                        // rule that downloadFile checks again.
                        boolean _b2 = true;
                        for (ContentInfo con : fileListAdapter.getSelectContentInfos()) {
                            if (con.isIs_dir()) {
                                _b2 = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(_b2);
                    } else {
                        boolean _b = true;
                        for (ContentInfo con : fileListAdapter.getSelectContentInfos()) {
                            if (con.isIs_dir()) {
                                _b = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(num <= 1, 1);
                        ll_file_bottom.setPublicDownload(_b);
                    }
                    // The bars slide in only on the change from no selection to some selection, so
                    // later count changes do not replay the animation or notify the callback
                    // again.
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
                    // The label becomes FAMILY0189 only when every loaded row is selected. The
                    // select-all toggle in onEvent(FileStatusEvent) and the re-select after
                    // load-more both read this text as the all-selected state.
                    if (num == fileListAdapter.getData().size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), num));
                } else {
                    //无选择文件
                    if (rl_select.getVisibility() == View.VISIBLE) {
                        // The animation is started before the views are set to GONE, and the host
                        // callback is told "true" once the bars are gone.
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

        // Bottom-bar actions: 1 favourite, 2 download, 3 share link, 4 delete, 5 the more-actions
        // dialog.
        ll_file_bottom.setOnSelectItemListener(type -> {
            switch (type) {
                case 1:
                    favoriteFile();
                    break;
                case 2:
                    // On Android 11 and later without all-files access, the button only opens the
                    // system settings screen with request code 1156; the download needs another
                    // tap once access has been granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                            !Environment.isExternalStorageManager()) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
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
                    // With exactly one item selected the dialog offers rename (0), move (1), copy
                    // (2) and details (3); with more it offers only move (0) and copy (1), so the
                    // same cid means different actions in the two branches.
                    int selectNum = fileListAdapter.getSelectNum();
                    final SelectMoreTypeDialog typeDialog = selectNum == 1 ?
                            new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                                @Override
                                public void callBackCid(int cid) {
                                    switch (cid) {
                                        case 0:
                                            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                            String fileName = contentInfo.getFileName();//全称
                                            String suffix = "";//后缀
                                            String oldName = "";//名称
                                            // Splits off the extension at the last dot. For
                                            // "clip.final.mp4" the suffix is ".mp4" and oldName is
                                            // "clip.final"; a name with no dot keeps an empty
                                            // suffix.
                                            if (contentInfo.getFileName().indexOf(".") != -1) {
                                                suffix = fileName.substring(contentInfo.getFileName().lastIndexOf("."));
                                                oldName = fileName.substring(0, contentInfo.getFileName().lastIndexOf(suffix));
                                            } else {
                                                oldName = contentInfo.getFileName();
                                            }
                                            oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
                                            final String finalSuffix = suffix;
                                            new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                                @Override
                                                public void callBackCid(String dirValue) {
                                                    // Keeps the parent directory including its trailing
                                                    // slash; "/videos/clip.mp4" plus the input "trip"
                                                    // becomes "/videos/trip.mp4".
                                                    int index = contentInfo.getPath().lastIndexOf("/");
                                                    String path = contentInfo.getPath().substring(0, index + 1);
                                                    mPresenter.reFilename(contentInfo, path + dirValue + finalSuffix);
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
                            }, selectNum, fileListAdapter.getSelectContentInfos().get(0)) :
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
                            }, selectNum, null);
                    // The dialog is created in a single expression so that both branches share
                    // this show call.
                    typeDialog.show();
                    break;
            }
        });
        // The popup uses its own codes (2 rename, 3 move, 4 copy, 5 detail), which differ from the
        // bottom bar's and the dialog's numbering.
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

        // The top-right popup opens sort (1) or new folder (2).
        rightTopPopWindow.setOnSelectItemListener(type -> {
            switch (type) {
                case 1:
                    sortFile();
                    break;
                case 2:
                    addDirFile();
                    break;
            }
        });

        // Runs once for each clash decision. Each decision is attached to its item as a flag and
        // collected; the batch is sent only once every clash has a decision, or at once when
        // "apply to all" is chosen.
        fileExistDialog.setOnSelectItemListener((contentInfo, type, flag, applyAll) -> {
            contentInfo.setFlag(flag);
            notifyContentInfos.add(contentInfo);
            // sameIndex was advanced when the current dialog was shown, so it equals the clash
            // count exactly when the last clash has just been answered.
            if (sameIndex == fileSameName.getContents().size()) {
                // Type 2 is a move and any other type a copy, matching the type passed to
                // showDialog by showSameFile.
                if (type == 2) {//移动
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // Only the first collected item's flag is checked. An ignore decision copies
                    // straight away, while any other decision is blocked if the target is the
                    // current folder (isOneself with type 3).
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
                // Resets the clash state so that the next showSameFile starts a fresh round.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
            } else {
                if (applyAll) {
                    // Runs size - 1 times and gives each remaining clash the same flag. Once
                    // sameIndex passes the last clash, the lookup in getCurrentExistFile throws
                    // inside its try and returns null, so the extra passes add nothing. Example:
                    // with 3 clashes and sameIndex 1, the two passes add clashes 1 and 2.
                    for (int i : CollectionsKt.minus(CollectionsKt.getIndices(fileSameName.getContents()), 1)) {
                        ContentInfo info = getCurrentExistFile();
                        if (info != null) {
                            info.setFlag(flag);
                            notifyContentInfos.add(info);
                            sameIndex++;
                        }
                    }
                    if (type == 2) {//移动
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
                    // Without "apply to all", the next clash is shown whatever the flag was. The
                    // remaining count is size - sameIndex - 1, so with 3 clashes and sameIndex 1
                    // the dialog reports 1 more to come.
                    ContentInfo info = getCurrentExistFile();
                    if (info != null) {
                        switch (flag) {
                            case FileExistDialog.FILE_REPLACE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), info, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            case FileExistDialog.FILE_IGNORE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), info, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            default:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), info, type, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                        }
                    }
                }
            }
        });
    }

    //收藏文件
    private void favoriteFile() {
        // Favouriting takes exactly one selected item, refuses folders and items shared in
        // (share_user_id > 0), and flips the item's current favourite state.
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

    //重命名文件
    private void renameYunFile() {
        // Renaming needs exactly one selected item; the dialog pre-fills the name without its
        // extension, and that extension is added back when the new path is built.
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        final String fileName = contentInfo.getFileName();//全称
        String suffix = "";//后缀
        String oldName = "";//名称
        // Same split as the more-actions rename: "a.b.mp4" gives the suffix ".mp4" and the
        // editable name "a.b".
        if (contentInfo.getFileName().indexOf(".") != -1) {
            suffix = fileName.substring(contentInfo.getFileName().lastIndexOf("."));
            oldName = fileName.substring(0, contentInfo.getFileName().lastIndexOf(suffix));
        } else {
            oldName = contentInfo.getFileName();
        }
        oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
        LUtil.i("oldName==" + oldName.length());
        final String finalSuffix = suffix;
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.FAMILY0155)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0156), oldName, new MaterialDialog.InputCallback() {

                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // An empty input only shows a toast; nothing is sent to the presenter.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365));
                        } else {
                            String dirValue = input.toString();
                            // Builds the new path in the original folder from the typed name plus
                            // the kept suffix, so the extension cannot be changed here.
                            int index = contentInfo.getPath().lastIndexOf("/");
                            String path = contentInfo.getPath().substring(0, index + 1);
                            mPresenter.reFilename(contentInfo, path + dirValue + finalSuffix);
                        }
                    }
                }).show();

        // Limits input through ChineseLengthFilter(20) and EmojiFilter before the watcher applies
        // its own rule.
        materialDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        materialDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs the typed text through restrictedText with rule 3, writes back the
                // restricted text when the two differ, and moves the cursor to the end so typing
                // continues after it.
                String typedName = materialDialog.getInputEditText().getText().toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    materialDialog.getInputEditText().setText(restrictedName);
                    materialDialog.getInputEditText().setSelection(restrictedName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True when the destination is the folder being shown: same operation type, same path and same
     * uuid, and the share context matches, meaning a shared target while in public mode or an own
     * target while in private mode. Any exception during the check gives false.
     */
    private boolean isOneself(ToFilePath toFilePath, int type) {
        boolean b = false;
        try {
            // path + "" turns a null path into the text "null" before the comparison.
            if (toFilePath.getType() == type && toFilePath.getPath().equals(path + "") && toFilePath.getUuid().equals(uuid)) {
                if (toFilePath.getShare_user_id() > 0 && isPublic) {
                    return true;
                }
                if (toFilePath.getShare_user_id() > 0) {
                    return false;
                }
                if (isPublic) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            // A failed check is logged and treated as "not the same folder".
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Finds the selected item whose path equals the from_path of the clash at sameIndex, or
     * returns null when none matches or the index is out of range.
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

    //下载文件
    private void downloadFile() {
        // Refuses the whole download if any selected item is a folder.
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
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            // When the "wifi_op" preference is on and NetUtil reports network type
                            // 2, the download is refused with a toast instead of being started.
                            isWifiOp = (boolean) SPUtil.get(getActivity(), "wifi_op", false);
                            if (isWifiOp && (NetUtil.getCurrentNetType(getActivity()) == 2)) {
                                ToastUtils.toast(getString(R.string.FAMILY0567));
                            } else {
                                // FileOpUtil.downLoadFile is called between show and hide of the
                                // waiting dialog, and the selection is cleared after the call
                                // returns.
                                showWaitingDialog();
                                FileOpUtil.INSTANCE.downLoadFile(fileListAdapter.getSelectContentInfos());
                                ToastUtils.toast(getString(R.string.FAMILY0137));
                                fileListAdapter.cancelAll();
                                hideWaitingDialog();
                            }
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // Any denied storage permission leads to a dialog whose positive button
                        // opens the app's permission settings.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.title(R.string.FAMILY0307);
                        builder.positiveText(R.string.FAMILY0069);
                        builder.negativeText(R.string.FAMILY0070);
                        builder.content(R.string.FAMILY1209);
                        builder.onPositive((dialog, action) -> {
                            dialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        });
                        builder.onNegative((dialog, action) -> dialog.dismiss());
                        MaterialDialog materialDialog = builder.build();
                        materialDialog.show();
                    }
                });
    }

    //获取详情
    private void getSize(ContentInfo contentInfo) {
        // Folders need their size fetched by the presenter first; files open FileDetailActivity1
        // straight away with the item passed as "content".
        if (contentInfo.isIs_dir()) {
            mPresenter.getFileSize(contentInfo, isPublic, getActivity());
        } else {
            ActivityUtils.nextCP(getActivity(), FileDetailActivity1.class, "content", contentInfo);
        }
    }

    //创建设备外链
    private void linkFile() {
        // Sharing needs exactly one selected item; the item is read before cancelAll clears the
        // selection, and the share dialog's callback keeps using it.
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        fileListAdapter.cancelAll();
        dialog = new FileShareDialog1(getActivity(), contentInfo, new CallbackListenerValue() {
            @Override
            public void callBackVoid(String psd, int date, int mTargetScene) {
                linkDeviceCreate(psd, date, contentInfo, mTargetScene);
            }
        });
        dialog.show();
    }

    /**
     * First request: asks the server for a share record for one item, adding the password, expiry
     * and encoded device info to the query string. On success linkCreate turns the result into a
     * public link.
     */
    private void linkDeviceCreate(String psd, int date, ContentInfo contentInfo, int mTargetScene) {

        JSONObject object = new JSONObject();
        JSONArray array_id = new JSONArray();
        String url;
        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        // The expiry is the end of the chosen day: the text of TimeUtil.getTime(date) followed by
        // " 23:59:59", converted by TimeUtil.getLongTime.
        Long end_time = TimeUtil.getLongTime(TimeUtil.getTime(date) + " 23:59:59");
        // Own items (share_user_id 0) send their file_id to createShareLinks; items shared in send
        // their share_id to createPublicShareLinks.
        if (contentInfo.getShare_user_id() == 0) {
            array_id.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?" + "access_token=" + AccountManager.token + "&pwd=" + psd
                    + "&expired_time=" + end_time + "&device_info=" + deviceInfo;
        } else {
            array_id.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?" + "access_token=" + AccountManager.token + "&pwd=" + psd
                    + "&expired_time=" + end_time + "&device_info=" + deviceInfo;
        }
        try {
            // The body is always {"file_ids": [id]} with a single entry.
            object.put("file_ids", array_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(this, url, object.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A non-zero code is turned into a message through ErrorMsg; network failures show
                // the generic internet error.
                int code = response.getInt("code");
                if (code == 0) {
                    linkCreate(response, contentInfo, end_time, psd, mTargetScene);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }

    /**
     * Second request: wraps the "files" array from the first response, with the device bar code,
     * link type and expiry, into an encrypted payload, then shares or copies the returned
     * link_url.
     */
    private void linkCreate(JSONObject jsonObject, ContentInfo contentInfo, Long end_time, String psd, int mTargetScene) {

        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("bar_code", barCode);
        jsonParams.addProperty("description", "");
        // link_type "1" marks an item shared in and "0" an own item, the same split as in
        // linkDeviceCreate.
        if (contentInfo.getShare_user_id() > 0) {
            jsonParams.addProperty("link_type", "1");
        } else {
            jsonParams.addProperty("link_type", "0");
        }
        jsonParams.addProperty("expired_time", end_time);
        try {
            // The files array goes in as a JSON string, not as a nested array; a missing "files"
            // key throws JSONException, which is logged, and no request is sent.
            jsonParams.addProperty("file", jsonObject.getJSONArray("files").toString());
            // The parameters are DES-encrypted and Base64-encoded, then trimmed before posting.
            String json = DESUtil.encryptAndBase64(jsonParams.toString(), "REPLACE_WITH_DES_KEY_24B").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", json, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // Only code 0 closes the share dialog; with any other code the dialog stays
                    // open.
                    if (response.getInt("code") == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String link_url = response.getString("link_url");
                        String psdString = getString(R.string.FAMILY0172) + psd;
                        // Both WX scenes send a webpage share with the link and password as the
                        // description; scene 3 copies the same text to the clipboard instead.
                        switch (mTargetScene) {
                            case SendMessageToWX.Req.WXSceneSession:
                            case SendMessageToWX.Req.WXSceneTimeline:
                                wxShare(link_url, mTargetScene, contentInfo, link_url + " " + psdString);
                                break;
                            case 3:
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(link_url + " " + psdString);
                                ToastUtils.toast(getString(R.string.FAMILY1097));
                                break;

                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 微信分享
     *
     * @param link_url 分享链接
     */
    private void wxShare(String link_url, int mTargetScene, ContentInfo mContentInfo, String body) {
        // Builds a webpage message titled with the file name. Videos and images get their
        // thumbnail loaded on a worker thread in getBitmap; other items get a local icon and are
        // sent straight away.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link_url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title = mContentInfo.getFileName();
        msg.title = title;
        msg.description = body;
        if (FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, mTargetScene, mContentInfo, title);
        } else {
            Bitmap thumb = null;
            // Folders use the folder icon drawn on a white background, while other files use the
            // icon FileTypeUtil maps to their type.
            if (mContentInfo.isIs_dir()) {
                Bitmap folderIcon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                thumb = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), folderIcon);
            } else {
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(title));
            }

            msg.thumbData = BitmapUtil.bitmapBytes(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }

    /**
     * Glide's submit().get() blocks until the image is loaded, so the load and the send run on a
     * new thread. A failed load falls back to BottomToolPanelUtil.sendFallbackShare; an interrupt
     * only logs.
     */
    private void getBitmap(WXMediaMessage msg, int mTargetScene, ContentInfo mContentInfo, String title) {
        new Thread() {
            public void run() {
                try {
                    String url = "";
                    // With no content info the URL stays empty and the load is attempted with it.
                    if (mContentInfo != null) {
                        url = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    }
                    Bitmap thumb = Glide.with(getActivity())
                            .asBitmap()
                            .load(url)
                            .submit().get();
                    if (thumb != null) {
                        // The loaded image is shrunk by createBitmapThumbnail before being turned
                        // into thumbData bytes.
                        Bitmap thumbBmp = BitmapUtil.createBitmapThumbnail((thumb));
                        msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTargetScene;
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private String buildTransaction(final String type) {
        // Makes the transaction id from the type plus the current time in milliseconds, for
        // example "webpage" followed by the millis; a null type gives just the millis.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //移动拷贝文件
    private void moveCopyFile(int type) {
        // More than 100 selected items are refused. Otherwise the target picker opens with
        // selectType, where 2 means move and 3 copy, the same values onEvent(ToFilePath) checks.
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
        } else {
            ActivityUtils.nextCI(getActivity(), DiskListSelectActivity.class, "selectType", type);
        }
    }

    //删除文件
    private void deleteYunFile() {
        // Confirmation dialog for deleting the whole selection.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);
        // The button set with setPositiveButton only closes the dialog.
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, i) -> {
            dialog.dismiss();
        });

        // The button set with setNegativeButton is the one that runs the batch delete on the
        // current selection.
        builder.setNegativeButton(getString(R.string.FAMILY0102), (dialog, i) -> {
                    mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
                    dialog.dismiss();
                }
        );
        builder.create().show();
    }

    //刷新文件列表
    public void notifyFileData(String value) {
        // The central reload. A non-empty value searches videos for that term, sorted by time; an
        // empty value uses fileSort to either list the current folder or search with an empty
        // term.
        if (!TextUtils.isEmpty(value)) {
            // A new term starts again at the first page; repeating the same term keeps the current
            // offset, so load-more works for a search too.
            if (!value.equals(queryValue)) offset = 0;
            queryValue = value;
            if (fileListAdapter != null) {
                // Passes the term to the adapter, which was put in search mode in init.
                fileListAdapter.setSearchKey(value);
            }
            mPresenter.searchFileOrFolder("video", value, offset, limit, "time", false, isPublic);
        } else {
            // 0/1 sort by name, 2/3 by size and 5 by time, each with the flag pair false/true; 4
            // sorts by time, searching at the root and listing below it; 6 always searches.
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
                    if (pathPosition == 0) {
                        mPresenter.searchFileOrFolder("video", value, offset, limit, "time", false, isPublic);
                    } else {
                        mPresenter.getFileList(uuid, path, offset, limit, "time", false, isPublic);
                    }
                    break;
                case 5:
                    mPresenter.getFileList(uuid, path, offset, limit, "time", true, isPublic);
                    break;
                case 6:
                    mPresenter.searchFileOrFolder("video", value, offset, limit, "time", false, isPublic);
                    break;
            }
        }

    }

    //文件详情
    private void detailFile() {
        // Details need exactly one selected item; the selection is cleared after the details
        // request has been made.
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        getSize(fileListAdapter.getSelectContentInfos().get(0));
        fileListAdapter.cancelAll();
    }

    //添加文件夹
    private void addDirFile() {
        // New-folder dialog. Names that fail StringUtil.isWriting with rule 31 are rejected with a
        // toast, and valid ones are created inside the current folder.
        MaterialDialog addDirDialog = new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0120).inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0129), "", (dialog, input) -> {
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.toast(getString(R.string.FAMILY0365));
                    } else {
                        String dirValue = input.toString();
                        if (StringUtil.isWriting(dirValue, 31)) {
                            // At the root the name is joined without a doubled slash: "/" and
                            // "clips" give "/clips", while "/videos" and "clips" give
                            // "/videos/clips".
                            if ("/".equals(path)) {
                                // Public mode passes the user id to createFolder, and private mode
                                // passes 0.
                                if (isPublic) {
                                    mPresenter.createFolder(uuid, "/" + dirValue, userId);
                                } else {
                                    mPresenter.createFolder(uuid, "/" + dirValue, 0);
                                }
                            } else {
                                if (isPublic) {
                                    mPresenter.createFolder(uuid, path + "/" + dirValue, userId);
                                } else {
                                    mPresenter.createFolder(uuid, path + "/" + dirValue, 0);
                                }
                            }
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0587));
                        }
                    }
                }).show();
        // Same filters and restriction watcher as the rename dialog.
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

    //排序文件
    private void sortFile() {
        // Shows the dialog and then marks the current fileSort in it as selected.
        fileSortDialog.show();
        fileSortDialog.setStatus(fileSort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        // A move (type 2) into the folder being shown is refused with a toast before anything is
        // stored.
        if (isOneself(toFilePath, 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
            return;
        }
        // Stored for the clash handler and for showMove/showCopy, which read isEx after the
        // presenter replies.
        this.toFilePath = toFilePath;
        if (toFilePath.getType() == 2) {
            // isEx targets go straight to a batch move or copy; other targets go through
            // swipNewExFolderInBatch with a copy flag and 1 or 0 for public mode.
            if (toFilePath.isEx()) {
                mPresenter.moveFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), false, Constants.IS_PUBLIC ? 1 : 0);
            }
        } else if (toFilePath.getType() == 3) {
            if (toFilePath.isEx()) {
                mPresenter.copyFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), true, Constants.IS_PUBLIC ? 1 : 0);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInfo con) {
        // Only status 3 records whose public flag matches the current mode and which have an
        // upload path lead to a check of the shown folder.
        if (con.getStatus() == 3) {
            if (isPublic) {
                if (con.getIsPublic() == 1 && con.getUpPath() != null) {
                    checkPosition(con);
                }
            } else {
                if (con.getIsPublic() == 0 && con.getUpPath() != null) {
                    checkPosition(con);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus con) {
        // Status 0 closes the host activity.
        if (con.getStatus() == 0) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent con) {
        // Tab 4 triggers the standard reload of whatever level is shown.
        if (con.getiTab() == 4) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent con) {
        // With status 2, button status 2 toggles select-all using the header label as the current
        // state; any other button status clears the selection.
        if (con.getStatus() == 2) {
            if (con.getBtnStatus() == 2) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent con) {
        // Status 0 is handled exactly like a back press.
        if (con.getStatus() == 0) {
            back();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileNameEvent con) {
        // Creates a folder from the name in the event, with the same validation and path joining
        // as addDirFile; an empty name is ignored.
        String name = con.getFileName();
        if (!TextUtils.isEmpty(con.getFileName())) {
            if (StringUtil.isWriting(name, 31)) {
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
    }

    /**
     * Reloads only when the uploaded file's parent folder is the last breadcrumb entry, meaning
     * the folder being shown.
     */
    private void checkPosition(UploadInfo con) {
        try {
            // Finds the parent by cutting the path before the file name and dropping the slash:
            // "/videos/a.mp4" with "a.mp4" gives index 8, then 7, so "/videos". For "/a.mp4" the
            // index is 1, is not decreased, and gives "/".
            int index = con.getUpPath().indexOf(con.getFilename());
            if (index > 1) index--;
            String newPath = con.getUpPath().substring(0, index);
            if (filePaths.size() > 0 && filePaths.get(filePaths.size() - 1).getPath().equals(newPath)) {
                refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the first page of the current level: the search at the root, the time-sorted folder
     * below it.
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
    public void showLoading() {
        showWaitingDialog();
    }

    @Override
    public void hideLoading() {
        hideWaitingDialog();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus so the @Subscribe methods stop receiving events,
        // and releases the upload popup if it was ever created.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (uploadPopWindow != null) {
            uploadPopWindow.destroy();
        }
    }

    @Override
    public void showFile(FileListInfo file) {
        // Offset 0 replaces the list and ends the pull-to-refresh; any other offset appends the
        // page. A page shorter than limit stops further load-more in both cases.
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(file.getContents());
            if (file.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(file.getContents());
            if (file.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
            // When the header still shows the all-selected label, newly loaded rows are selected
            // too, so select-all also covers them.
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }
    }

    @Override
    public void showFileFail() {
        // A failed first page shows the error layout; a failed later page moves offset back by
        // limit, for example from 200 to 100, so the next load-more asks for the same page.
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            offset -= limit;
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void showSearchFile(FileListInfo file, boolean isPublic, String value) {
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(file.getContents());
            if (file.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(file.getContents());
            if (file.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }
        // The breadcrumb row is shown only when the results contain at least one folder that could
        // be opened.
        boolean b = false;
        for (ContentInfo contentInfo : file.getContents()) {
            if (contentInfo.isIs_dir()) {
                b = true;
                break;
            }
        }

        if (b) {
            llPath.setVisibility(View.VISIBLE);
        } else {
            llPath.setVisibility(View.GONE);
        }
        // The count shown is the number of items in this response only, not a running total across
        // pages.
        tvFileNum.setText(String.format(getString(R.string.FAMILY0937), file.getContents().size() + ""));

    }

    @Override
    public void showSearchFail() {

    }

    @Override
    public void showCreateFolder() {
        // After a folder has been created, the top popup is closed and the current level is
        // reloaded from the first page.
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
    public void showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125));
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        // Removes the deleted rows from the adapter's backing list while the selection is still
        // set, then clears the selection and fetches the level again.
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

    @Override
    public void showMove() {
        // The toast appears only for isEx targets being false; this relies on toFilePath having
        // been set by onEvent(ToFilePath).
        if (!toFilePath.isEx()) {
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

    @Override
    public void showCopy() {
        // Unlike a move, a copy leaves the source rows in place and only clears the selection
        // before reloading from the first page.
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
    public void showSameFile(FileSameName fileSameName, int type) {
        // Starts a new clash round: the first clash is shown with its matching selected item, then
        // sameIndex moves to 1 so the dialog handler knows how many have been shown. Nothing is
        // shown when no selected item matches.
        sameIndex = 0;
        this.fileSameName = fileSameName;
        if (type == 2) {
            ContentInfo info = getCurrentExistFile();
            if (info != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), info, 2, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        } else {
            ContentInfo info = getCurrentExistFile();
            if (info != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), info, 3, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        }
    }

    @Override
    public void showFavoriteSet(String show) {
        // Both favourite outcomes reload the current level from the first page so that the row's
        // favourite state is refreshed.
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
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }

    private void back() {
        // Back closes the popup first, then clears a selection, then goes up one breadcrumb level,
        // and finishes the activity only at the root.
        if (filePopMoreWindow.isShowing()) {
            filePopMoreWindow.dismiss();
        } else {
            if (fileListAdapter.getSelectNum() > 0) {
                fileListAdapter.cancelAll();
            } else {
                // Example with three entries: the entry at index 1 becomes current and
                // pathPosition becomes 1, so the folder is listed by time; with two entries
                // pathPosition becomes 0 and the search for queryValue runs again.
                int count = pathAdapter.getData().size();
                if (count > 1) {
                    path = pathAdapter.getData().get(count - 2).getPath();
                    if (isPublic) {
                        shareUserId = pathAdapter.getData().get(count - 2).getShare_user_id();
                    }
                    viewReplacer.replace(R.layout.layout_progress);
                    offset = 0;
                    pathPosition = count - 2;
                    fileSort = 4;
                    notifyFileData(pathPosition == 0 ? queryValue : "");
                    pathAdapter.getData().remove(count - 1);
                    pathAdapter.notifyDataSetChanged();
                } else {
                    getActivity().finish();
                }
            }
        }
    }

    private void checkPermission(View v) {
        // Needs both storage permissions, and on Android 11 and later also all-files access,
        // before the upload popup opens; a missing all-files access only opens its settings
        // screen.
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                                    !Environment.isExternalStorageManager()) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, 1156);
                            } else {
                                showMoreWindow(v);
                            }
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.title(R.string.FAMILY0307);
                        builder.positiveText(R.string.FAMILY0069);
                        builder.negativeText(R.string.FAMILY0070);
                        builder.content(R.string.FAMILY1209);
                        builder.onPositive((dialog, action) -> {
                            dialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        });
                        builder.onNegative((dialog, action) -> dialog.dismiss());
                        MaterialDialog materialDialog = builder.build();
                        materialDialog.show();
                    }
                });
    }

    private void showMoreWindow(View v) {
        // The upload popup is created once and reused; each time it opens, it is pointed at the
        // folder being shown.
        if (uploadPopWindow == null) {
            uploadPopWindow = new UploadPopWindow(getActivity());
            uploadPopWindow.init();
        }
        if (isPublic) {
            // In public mode an unset shareUserId falls back to the account's own id, and
            // UPLOAD_TAB is set to 2 (1 in private mode) before the target is built.
            if (shareUserId == 0) {
                shareUserId = AccountManager.userId;
            }
            Constants.UPLOAD_TAB = 2;
            uploadPopWindow.mToFilePath = new ToFilePath(uuid, path, 0, shareUserId);
        } else {
            Constants.UPLOAD_TAB = 1;
            uploadPopWindow.mToFilePath = new ToFilePath(uuid, path, 0);
        }

        uploadPopWindow.showMoreWindow(v);
    }

}
