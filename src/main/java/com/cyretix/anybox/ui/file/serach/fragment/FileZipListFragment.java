/*
 * Lists zip files found by a server-side search, lets the user open folders from those results
 * through a breadcrumb path, and runs file actions on the current selection: favorite, download,
 * share link, delete, rename, move, copy and details. Pages are requested through
 * FileListPresenter, which reports back through the FileContract.IFileListView show* callbacks;
 * most of those reset offset and reload the same view. The fields path, pathPosition, offset,
 * fileSort and queryValue together decide whether the next load is a zip search or a folder
 * listing. EventBus events deliver move or copy destinations, finished uploads, tab taps,
 * select-all toggles, back presses and folder names. Conflicting names during move or copy are
 * resolved one dialog at a time, with sameIndex tracking progress.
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
 * Implements IFileListView so that FileListPresenter can push results and outcomes back; each
 * show* method below is such a callback.
 */
public class FileZipListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {

    /**
     * Host callback, set only through getInstance; it receives "false" when the selection bars
     * appear and "true" when they hide again.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;
    private LinearLayout llPath;

    /**
     * Breadcrumb entries, where index 0 is always the root "/" labelled with the disk name. Folder
     * clicks append entries, and crumb clicks remove entries from the end.
     */
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();
    //显示具体文件/文件夹的recycleView
    private FileListAdapter fileListAdapter;
    //ui中的一些组件
    private RecyclerView rvPath, rvFileList;
    private SmartRefreshLayout srlFileList;
    //界面中的一些控件
    private TextView tvFileNum;
    private FilePopMoreWindow filePopMoreWindow = null;
    private FileTopPopWindow rightTopPopWindow = null;
    private final PathAdapter pathAdapter = new PathAdapter();
    /**
     * Read from SPUtil in init. It is passed as the owner when creating folders in public mode;
     * private mode passes 0 instead.
     */
    private int userId = 0;
    //加载界面传过来的参数
    private String uuid;
    private String name;
    private String path;
    /**
     * Start index of the next page. It is 0 for a fresh load and grows by 100 per load-more, which
     * matches limit, so page n starts at n*100.
     */
    private int offset = 0;
    /**
     * Page size. A response with fewer items than this means there is nothing more to load.
     */
    private final int limit = 100;

    //是公有还是私有
    private boolean isPublic = false;
    /**
     * Re-read from SPUtil on each download; when true, downloads are refused on network type 2.
     */
    private boolean isWifiOp = false;
    /**
     * Index into fileSameName.getContents() of the next name conflict to show. It is reset to 0
     * when a batch starts or is sent.
     */
    private int sameIndex = 0;
    /**
     * Owner id of the shared folder being browsed in public mode; showMoreWindow uses it as the
     * upload owner.
     */
    private int shareUserId = 0;

    //排序方式 名称升序 名称降序 大小升序 大小降序 时间升序 时间降序
    private int fileSort = 6;


    private UploadPopWindow uploadPopWindow = null;
    private FileLinearLayout ll_file_bottom;
    private RelativeLayout rl_select, rl_select1;
    private TextView tv_select, tv_select_num;
    private Animation bottomAnimIn, bottomAnimOut, topAnimIn, topAnimOut;
    /**
     * Last non-empty search term; reloads at the root crumb reuse it.
     */
    private String queryValue = "";
    /**
     * Index of the current crumb. A value of 0 means the list shows zip search results, and any
     * other value means it shows a folder's contents.
     */
    private int pathPosition = 0;


    //以上是界面相关的控件
    //以下是用到的一写工具类
    private FileShareDialog1 dialog;
    private CustomProgressDialog mDialogWaiting;
    private FileListPresenter mPresenter;
    /**
     * Disk serial read from preferences; it is sent as bar_code when a share link is created.
     */
    private String barCode;

    //移动 复制的目标路径
    private ToFilePath toFilePath;

    @Override
    public void onClick(View v) {
        //检查权限
        if (v.getId() == R.id.iv_upload) {
            // Only the upload icon is handled. Storage permission is checked before the upload
            // popup is opened.
            checkPermission(v);
        }
    }

    /**
     * Factory used instead of a constructor argument so the listener can be set on a fresh
     * instance.
     */
    public static FileZipListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean) {
        FileZipListFragment sf = new FileZipListFragment();
        sf.callbackListenerSelectBean = callbackListenerSelectBean;
        return sf;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_file_list;
    }

    @Override
    protected void init() {
        // The waiting dialog and views must exist before the presenter and listeners, because
        // callbacks dereference them.
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        mPresenter = new FileListPresenter(getActivity(), this);
        notifyContentInfos = new ArrayList<>();

        Intent intent = getActivity().getIntent();
        //从主界面进入时使用当前挂载的硬盘
        if (intent.getBooleanExtra("home", false)) {

            // When the "home" flag is set, the currently mounted disk from Constants is used at
            // the root "/". Otherwise uuid, name and path come from the intent extras.
            LUtil.i("FileListActivity= "+Constants.UUID+"  "+Constants.MOUNT_NAME);
            uuid = Constants.UUID;
            name = Constants.MOUNT_NAME;
            path = "/";
        }
        else {
            //加载界面传过来的参数
            uuid = intent.getStringExtra("uuid");
            name = intent.getStringExtra("name");
            path = intent.getStringExtra("path");
        }

        // isPublic is copied once here, while other places read Constants.IS_PUBLIC directly.
        isPublic = Constants.IS_PUBLIC;

        //获取用户信息id
        userId = SPUtil.getUserId(getActivity());
        //获取到当前硬盘序列号
        barCode = SPUtil.getString(getActivity(), "bar_code");
        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);

        //按公有或者私有初始化底部操作栏
        if (Constants.IS_PUBLIC)
            ll_file_bottom.initLayout2();
        else
            ll_file_bottom.initLayout();

        //以下是初始化RecycleView
        rvPath.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        pathAdapter.bindToRecyclerView(rvPath);
        fileListAdapter = new FileListAdapter();
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The empty layout is registered before binding, so an empty search result shows it
        // instead of a blank list.
        fileListAdapter.setEmptyView(R.layout.layout_empty_not_search_file, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setSearch(true);

        //以下是弹框的初始化
        fileExistDialog = new FileExistDialog(getActivity());
        fileSortDialog = new FileSortDialog(getActivity());
        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup content up front so its size is known before its first drop-down.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth())
                , FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));

        int[] allOptIcon = new int[]{
                R.drawable.ic_file_sort,
                R.drawable.ic_file_create_dir
        };
        rightTopPopWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_all_opo), allOptIcon);

        //初始化一些界面中的监听事件
        initListener();
        // Builds one crumb per path level. For example, "/a/b" splits into ["", "a", "b"]: index 0
        // adds the root crumb, index 1 adds ("/a","a"), and index 2 adds ("/a/b","b").
        if (path != null && path.equals("/"))
            //我的云盘
            filePaths.add(new DisplayPath("/", name));
        else {
            //根据路径生成每一个层级
            List<String> list = Arrays.asList(path.split("/"));
            int index = 0;
            for (String file : list) {
                String paths = "";
                if (1 <= index) {

                    // Joins the segments from 1 up to index to rebuild that level's full path;
                    // segment 0 is the empty string before the leading slash.
                    for (int i = 1; ; i++) {
                        paths = paths + "/" + list.get(i);
                        if (i == index) {
                            break;
                        }
                    }
                }
                if (index == 0)
                    filePaths.add(new DisplayPath("/", name));
                else {
                    DisplayPath displayPath = new DisplayPath(paths, file);
                    filePaths.add(displayPath);
                }
                index++;
            }
        }
        //添加到数据集合中
        pathAdapter.setNewData(filePaths);
        // Created last, but it is used only inside later callbacks; it swaps srlFileList for
        // progress or error layouts.
        viewReplacer = new ViewReplacer(srlFileList);
    }


    private void InitView() {
        ll_file_bottom = rootView.findViewById(R.id.ll_file_bottom);
        // The selection bars and their labels are looked up in the host activity, not in rootView,
        // so they must exist in the activity layout.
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
        //下拉刷新
        srlFileList.setOnRefreshListener(refreshLayout -> {
            // Pull to refresh restarts at page 0. The root crumb repeats the zip search (fileSort
            // 6), and a folder reloads by time ascending (fileSort 4).
            offset = 0;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }
        });

        //上拉加载更多
        fileListAdapter.setOnLoadMoreListener(() -> {
            // Advances by one page of 100, then repeats the same kind of load as refresh; showFile
            // and showSearchFile append because offset is not 0.
            offset = offset + 100;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }
        }, rvFileList);

        //点击路径
        pathAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The last crumb is the current folder, so clicking it does nothing. An earlier crumb
            // loads that level and then removes every crumb after it.
            if (position < filePaths.size() - 1) {
                path = filePaths.get(position).getPath();
                shareUserId = filePaths.get(position).getShare_user_id();
                viewReplacer.replace(R.layout.layout_progress);
                offset = 0;
                pathPosition = position;
                if (position == 0) {
                    fileSort = 6;
                    notifyFileData(queryValue);
                } else
                    notifyFileData("");
                // Removes from the end so the indexes still to visit stay valid.
                for (int i = filePaths.size() - 1; i >= (position + 1); i--) {
                    filePaths.remove(filePaths.get(i));
                }
                pathAdapter.notifyDataSetChanged();
            }
        });
        //选择排序方式
        fileSortDialog.setOnSelectItemListener((position) -> {
            // The dialog position is stored directly as fileSort, so its order must match the
            // cases in notifyFileData.
            fileSort = position;
            offset = 0;
            notifyFileData("");
        });

        //长按查看文件详情
        fileListAdapter.setOnItemLongClickListener((adapter, view12, position) -> {
            // A long press goes straight to details without selecting the item.
            getSize((ContentInfo) adapter.getData().get(position));
            return true;
        });
        //单击预览文件或者执行下一步相应操作方案
        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ContentInfo contentInfo, int position) {
                {
                    // Entering a folder always loads it by time ascending and sets pathPosition to
                    // 1 whatever the depth, so only the root crumb counts as the search view. In
                    // public mode the crumb also records the folder's share owner.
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
                        } else
                            filePaths.add(new DisplayPath(contentInfo.getPath(), contentInfo.getFileName()));
                        pathAdapter.notifyDataSetChanged();
                        rvPath.scrollToPosition(pathAdapter.getData().size() - 1);
                    } else {
                        //打开文件
                        FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), isPublic);
                    }
                }
            }

            @Override
            public void selectNum(int selectNum) {
                //菜单项的处理

                if (selectNum > 0) {
                    // Private mode: favorite shows as set only if every selected item is a
                    // favorite, and the favorite toggle is offered only for a single non-folder.
                    if (!Constants.IS_PUBLIC) {
                        boolean bb = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                bb = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(bb);
                        // get(0) is safe here because selectNum > 0 guarantees at least one
                        // selected item.
                        ll_file_bottom.setFavoritesStatus(bb, selectNum <= 1
                                && !fileListAdapter.getSelectContentInfos().get(0).isIs_dir());
                        ll_file_bottom.setLink(selectNum <= 1, 2);
                        boolean aa = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                aa = false;
                                break;
                            }
                        }
                        // Download is enabled only when no selected item is a folder.
                        ll_file_bottom.setDownload(aa);
                    } else {
                        // Public mode uses the public download flag and link mode 1 instead of
                        // favorites.
                        boolean aa = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                aa = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(selectNum <= 1, 1);
                        ll_file_bottom.setPublicDownload(aa);
                    }
                    // The bars animate in only on the change from hidden to shown, so further
                    // selections just update the counts.
                    if (rl_select.getVisibility() != View.VISIBLE) {
                        rl_select.setVisibility(View.VISIBLE);
                        rl_select1.setVisibility(View.VISIBLE);
                        ll_file_bottom.setVisibility(View.VISIBLE);
                        rl_select.startAnimation(topAnimIn);
                        ll_file_bottom.startAnimation(bottomAnimIn);
                        if (callbackListenerSelectBean != null)
                            callbackListenerSelectBean.callBackVoid("false");
                    }
                    // The label toggles when every loaded item is selected;
                    // onEvent(FileStatusEvent) and showFile compare this text to decide select-all
                    // behaviour.
                    if (selectNum == fileListAdapter.getData().size())
                        tv_select.setText(getString(R.string.FAMILY0189));
                    else
                        tv_select.setText(getString(R.string.FAMILY0188));
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), selectNum));

                } else {
                    // Reverse of the show step, run when the selection drops to zero.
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
        //底部操作栏事件
        ll_file_bottom.setOnSelectItemListener((position) -> {
            // Position codes come from FileLinearLayout: 1 favorite, 2 download, 3 share link, 4
            // delete, 5 more.
            switch (position) {
                case 1://收藏
                    favoriteFile();
                    break;
                case 2://下载
                    // On API 30 and later, the all-files access setting screen opens when that
                    // access is missing; the download does not start in that branch.
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, 1156);
                        } else
                            downloadFile();
                    } else
                        downloadFile();
                    break;
                case 3://分享
                    linkFile();
                    break;

                case 4://删除
                    deleteYunFile();
                    break;

                case 5://更多
                    // With zero or several items selected the dialog offers only move and copy.
                    // With exactly one it also offers rename and details, and it gets that item.
                    if (fileListAdapter.getSelectNum() != 1) {
                        new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int position) {
                                //移动 复制
                                switch (position) {
                                    case 0://移动
                                        moveCopyFile(2);
                                        break;
                                    case 1://复制
                                        moveCopyFile(3);
                                        break;
                                }
                            }
                        }, fileListAdapter.getSelectNum(), null).show();
                    } else {
                        //重命名 移动 复制 详情
                        new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int position) {
                                switch (position) {
                                    case 0://重命名
                                        // Rename keeps the extension: only the part before the
                                        // last dot is edited, and the old suffix is appended back
                                        // to the new name.
                                        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                        String oldSuffix = "";
                                        if (contentInfo.getFileName().indexOf(".") != -1) {
                                            // For example, "report.v2.zip" gives the suffix ".zip"
                                            // and the base name "report.v2".
                                            oldSuffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            String oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(oldSuffix));
                                            oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
                                            String finalOldSuffix = oldSuffix;
                                            new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                                @Override
                                                public void callBackCid(String str) {
                                                    // Keeps everything up to and including the last
                                                    // slash, so "/docs/a.zip" keeps "/docs/" and only
                                                    // the final segment changes.
                                                    int indexStr = contentInfo.getPath().lastIndexOf("/");
                                                    String headPath = contentInfo.getPath().substring(0, indexStr + 1);
                                                    mPresenter.reFilename(contentInfo, headPath + str + finalOldSuffix);
                                                }
                                            }, oldName, contentInfo).show();
                                        } else {
                                            // A name without a dot is edited whole and gets no
                                            // suffix.
                                            String oldName = StringUtil.formatName(contentInfo.getFileName(), StringUtil.getRule(31));
                                            String finalOldSuffix = oldSuffix;
                                            new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                                @Override
                                                public void callBackCid(String str) {
                                                    int indexStr = contentInfo.getPath().lastIndexOf("/");
                                                    String headPath = contentInfo.getPath().substring(0, indexStr + 1);
                                                    mPresenter.reFilename(contentInfo, headPath + str + finalOldSuffix);
                                                }
                                            }, oldName, contentInfo).show();

                                        }
                                        break;
                                    case 1://移动
                                        moveCopyFile(2);
                                        break;
                                    case 2://复制
                                        moveCopyFile(3);
                                        break;
                                    case 3://详情
                                        detailFile();
                                        break;
                                }
                            }
                        }, fileListAdapter.getSelectNum(), fileListAdapter.getSelectContentInfos().get(0)).show();
                    }
                    break;
            }
        });
        //更多选项：重命名 移动 复制 详情
        filePopMoreWindow.setOnSelectItemListener(position -> {
            // Popup positions start at 2 here; these actions match the single-selection choices of
            // the bottom bar.
            switch (position) {
                case 2://重命名
                    renameYunFile();
                    break;
                case 3://移动到
                    moveCopyFile(2);
                    break;
                case 4://复制到
                    moveCopyFile(3);
                    break;
                case 5://文件详情
                    detailFile();
                    break;
            }
        });
        //右边顶部界面中排序和，新建文件夹
        rightTopPopWindow.setOnSelectItemListener(position -> {
            //排序，创建文件夹
            switch (position) {
                // Position 1 opens sorting and position 2 creates a folder; other positions are
                // ignored.
                case 1:
                    //排序
                    sortFile();
                    break;
                case 2:
                    //创建文件夹
                    addDirFile();
                    break;
            }
        });
        //检查文件是否有同名，同名的话进行一下操作
        fileExistDialog.setOnSelectItemListener((pFileSameName, type, flag, applyToAll) -> {
            // Called once per answered conflict. Each answered item, with its chosen flag, is
            // collected in notifyContentInfos until the batch can be sent.
            pFileSameName.setFlag(flag);
            notifyContentInfos.add(pFileSameName);
            // sameIndex equals the conflict count only after the last dialog was answered, so
            // every conflict has a decision and the batch goes to the presenter.
            if (sameIndex == fileSameName.getContents().size()) {
                if (type == 2) {
                    //调用移动
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // A copy runs if the first answer is FILE_IGNORE or the destination is not the
                    // current folder; otherwise only a toast is shown.
                    if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE)
                        //调用复制
                        mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    else if (!isOneself(toFilePath, 3)) {
                        //调用复制
                        mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0146));
                    }
                }
                // Resetting here lets the next batch start from a clean state.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
            } else {
                if (applyToAll) {
                    // Apply-to-all walks the indices 0..n-1 without the value 1, which is n-1
                    // steps. For example, with n=3 after the first dialog, sameIndex goes 1→2→3
                    // and two items are added; steps past the end get null and are skipped.
                    for (int indexs : CollectionsKt.minus(CollectionsKt.getIndices(fileSameName.getContents()), 1)) {
                        ContentInfo contentInfo = getCurrentExistFile();
                        if (contentInfo != null) {
                            contentInfo.setFlag(flag);
                            notifyContentInfos.add(contentInfo);
                            sameIndex = sameIndex + 1;
                        }
                    }
                    // Same move-or-copy dispatch as the all-answered case, now with the
                    // bulk-flagged list.
                    if (type == 2) {
                        //调用移动
                        mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE)
                            //调用复制
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                        else if (!isOneself(toFilePath, 3)) {
                            //调用复制
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0146));
                        }
                    }
                    sameIndex = 0;
                    fileExistDialog.dismiss();
                    notifyContentInfos = new ArrayList<>();
                } else {
                    // Without apply-to-all, the next conflict's dialog is shown with the remaining
                    // count and sameIndex moves forward; the chosen flag was already stored above.
                    ContentInfo contentInfo = getCurrentExistFile();
                    if (contentInfo != null) {
                        // All three flag branches show the same next dialog, so a new flag value
                        // still falls through to showing it.
                        if (flag == FileExistDialog.FILE_IGNORE) {
                            fileExistDialog.showDialog((fileSameName.getContents().get(sameIndex)), contentInfo, type,
                                    fileSameName.getContents().size() - sameIndex - 1);
                            sameIndex = sameIndex + 1;
                        } else if (flag == FileExistDialog.FILE_REPLACE) {
                            fileExistDialog.showDialog((fileSameName.getContents().get(sameIndex)), contentInfo, type,
                                    fileSameName.getContents().size() - sameIndex - 1);
                            sameIndex = sameIndex + 1;
                        } else {
                            fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, type,
                                    fileSameName.getContents().size() - sameIndex - 1);
                            sameIndex = sameIndex + 1;
                        }
                        //显示下一个重名文件对话框

                    }
                }
            }


        });

    }

    /**
     * Works only on exactly one selected non-folder item. Items with a share owner (share_user_id
     * > 0) are refused; other items toggle their favorite state.
     */
    private void favoriteFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        if (contentInfo.isIs_dir()) {
            //收藏夹中不能添加文件夹
            ToastUtils.toast(getString(R.string.FAMILY0269));
            return;
        }
        if (contentInfo.getShare_user_id() > 0) {
            //您无权操作该文件或文件夹
            ToastUtils.toast(getString(R.string.FAMILY0376));
        } else {
            if (contentInfo.isIs_favorite())
                mPresenter.removeFavorite(contentInfo.getUuid(), contentInfo.getPath());
            else
                mPresenter.setFavoriteFile(contentInfo.getUuid(), contentInfo.getPath(), "all");
        }
    }

    /**
     * Popup rename, which splits the suffix in the same way as the bottom-bar rename but uses an
     * inline MaterialDialog input.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        String oldSuffix = "";
        String oldName;
        if (contentInfo.getFileName().indexOf(".") != -1) {
            // Takes the text from the last dot, then cuts the name at the last occurrence of that
            // suffix; ".hidden" becomes suffix ".hidden" and base "".
            oldSuffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(oldSuffix));
        } else
            oldName = contentInfo.getFileName();
        oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
        LUtil.i("oldName==" + oldName.length());
        String finalOldSuffix = oldSuffix;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.FAMILY0155)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0156), oldName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Empty input only shows a toast, and no request is sent.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365));
                        } else {
                            int index = contentInfo.getPath().lastIndexOf("/");
                            String headPath = contentInfo.getPath().substring(0, index + 1);
                            String newName = input.toString();
                            //调用重命名
                            mPresenter.reFilename(contentInfo, headPath + newName + finalOldSuffix);
                        }

                    }
                }).show();
        // Limits the typed name with a length filter of 20 and an emoji filter.
        dialog.getInputEditText().setFilters(new InputFilter[]{
                new ChineseLengthFilter(20), new EmojiFilter()
        });
        dialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaces the text with the restricted form under rule 3 and moves the cursor to
                // the end, so characters the rule does not allow disappear as they are typed.
                String typedName = dialog.getInputEditText().getText().toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    dialog.getInputEditText().setText(restrictedName);
                    dialog.getInputEditText().setSelection(restrictedName.length()); // 设置光标在最后
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    //文件是否自己转移
    private boolean isOneself(ToFilePath toFilePath, int i) {
        // Returns true only when the destination has the given type, the same path and uuid as the
        // current folder, and a share owner that matches the mode (owner > 0 in public, none in
        // private). Any exception gives false.
        try {
            if (toFilePath.getType() == i && toFilePath.getPath().equals("" + path)
                    && toFilePath.getUuid().equals(uuid)) {
                if (toFilePath.getShare_user_id() > 0 && isPublic) {
                    return true;
                } else if (!(toFilePath.getShare_user_id() > 0) && !isPublic) {
                    return true;
                }
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private ContentInfo getCurrentExistFile() {
        // Finds the selected item whose path equals the from_path of the conflict at sameIndex. An
        // out-of-range sameIndex throws inside the try and yields null.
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
        // Any selected folder stops the whole download with a toast before permissions are asked.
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
                            // The wifi-only preference is re-read on each attempt, so changing the
                            // setting takes effect at once.
                            isWifiOp = (boolean) SPUtil.get(getActivity(), "wifi_op", false);
                            if (isWifiOp && NetUtil.getCurrentNetType(getActivity()) == 2) {
                                //当前非wifi下，不可操作
                                ToastUtils.toast(getString(R.string.FAMILY0567));
                            } else {
                                // The download is handed to FileOpUtil; the selection is then
                                // cleared, so later actions see no selected items.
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
                        // When permission is denied, a dialog offers a shortcut to the app's
                        // permission settings.
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    XXPermissions.gotoPermissionSettings(getActivity());
                                })
                                .onNegative((dialog, which) -> dialog.dismiss())
                                .build().show();
                    }
                });

    }

    //获取文件信息，计算文件大小
    private void getSize(ContentInfo contentInfo) {
        // A folder's size must be computed by the presenter; a file opens FileDetailActivity1
        // directly with its ContentInfo.
        if (contentInfo.isIs_dir()) {
            mPresenter.getFileSize(contentInfo, isPublic, getActivity());
        } else {
            ActivityUtils.nextCP(getActivity(), FileDetailActivity1.class, "content", contentInfo);
        }

    }

    //内部分享文件
    private void linkFile() {
        // Sharing needs exactly one item. The selection is cleared before the dialog opens, so the
        // chosen ContentInfo is captured in the closure.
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

    //创建私有或公有文件的分享链接
    private void linkDeviceCreate(String psd, int date, ContentInfo contentInfo, int mTargetScene) {
        // Two-step sharing: this request registers the item, and linkCreate then turns the "files"
        // array from the response into a link.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String deviceEncodeInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        // The expiry is end of day: the date from TimeUtil.getTime(date) with 23:59:59 appended,
        // converted to a long.
        Long expiredTime = TimeUtil.getLongTime(TimeUtil.getTime(date) + " 23:59:59");
        String urlRequest;

        // Items without a share owner send file_id to createShareLinks; shared items send share_id
        // to createPublicShareLinks.
        if (contentInfo.getShare_user_id() == 0) {
            jsonArray.put(contentInfo.getFile_id());
            urlRequest = UrlUtil.getUrl("createShareLinks") +
                    "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime
                    + "&device_info=" + deviceEncodeInfo;
        } else {
            jsonArray.put(contentInfo.getShare_id());
            urlRequest = UrlUtil.getUrl("createPublicShareLinks") +
                    "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime
                    + "&device_info=" + deviceEncodeInfo;
        }
        try {
            jsonObject.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A code other than 0 shows the mapped error message; only code 0 goes on to linkCreate.
        OkHttpUtils.getInstance().postJson(this, urlRequest, jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                if (code == 0) {
                    linkCreate(response, contentInfo, expiredTime, psd, mTargetScene);
                } else
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
            }

            @Override
            public void onError(int errorCode, String errorinfo) {
                ToastUtils.toast(getString(R.string.error_internet));
            }

        });
    }

    //云端链接分享私有或者内外网分享文件
    private void linkCreate(JSONObject jsonObject, ContentInfo contentInfo, Long expiredTime, String psd, int mTargetScene) {
        // The parameters are built as a JSON string, DES-encrypted and Base64-encoded, and then
        // posted as the body.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("bar_code", barCode);
        jsonParams.addProperty("description", "");
        // link_type is "1" for items with a share owner and "0" otherwise, which mirrors the
        // endpoint choice in linkDeviceCreate.
        if (contentInfo.getShare_user_id() > 0) {
            jsonParams.addProperty("link_type", "1");
        } else {
            jsonParams.addProperty("link_type", "0");
        }
        jsonParams.addProperty("expired_time", expiredTime);
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("files");
            jsonParams.addProperty("file", jsonArray.toString());
            String encryptEscape = DESUtil.encryptAndBase64(jsonParams.toString(), "YOUR_DES_KEY").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", encryptEscape, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (dialog != null)
                            dialog.dismiss();
                        // The shared text is the link, a space, a label and the password, so the
                        // receiver gets everything in one string.
                        String linkUrl = response.getString("link_url");
                        String shareKey = getString(R.string.FAMILY0172) + psd;
                        String share_url = linkUrl + " " + shareKey;
                        // Session and timeline scenes go to wxShare; scene 3 copies the text to
                        // the clipboard. Any other scene value does nothing after the dialog
                        // closes.
                        switch (mTargetScene) {
                            case SendMessageToWX.Req.WXSceneSession:
                            case SendMessageToWX.Req.WXSceneTimeline:
                                wxShare(linkUrl, mTargetScene, contentInfo, share_url);
                                break;
                            case 3:
                                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(share_url);
                                ToastUtils.toast(getString(R.string.FAMILY1097));
                                break;
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorinfo) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //微信分享
    private void wxShare(String linkUrl, int mTargetScene, ContentInfo contentInfo, String share_url) {
        // Builds a webpage message whose title is the file name and whose description is the full
        // share text.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        String fileName = contentInfo.getFileName();
        msg.title = fileName;
        String description;
        description = share_url;
        msg.description = description;

        // Videos and images need a remote thumbnail, so they go through getBitmap on a background
        // thread; other types use a local icon and are sent at once.
        if (FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_VIDEO
                || FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, mTargetScene, contentInfo, fileName);
        } else {
            Bitmap bmp = null;
            // A folder icon is drawn onto a white background before use; files use their type icon
            // as decoded.
            if (contentInfo.isIs_dir()) {
                bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                bmp = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), bmp);

            } else {
                bmp = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(fileName));
            }
            byte[] bytes = BitmapUtil.bitmapBytes(bmp);
            msg.thumbData = bytes;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }

    private void getBitmap(WXMediaMessage msg, int mTargetScene, ContentInfo mContentInfo, String fileName) {
        // A separate thread is needed because Glide's submit().get() blocks until the image loads.
        new Thread() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    String img_url = "";
                    if (mContentInfo != null)
                        img_url = UrlUtil.getThumbnailImageUrl(mContentInfo);

                    try {
                        // A failed load is caught and leaves bmp null, which falls through to the
                        // type icon below.
                        bmp = Glide.with(getActivity()).asBitmap().load(img_url).submit().get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    if (bmp != null) {
                        Bitmap thumbBmp = BitmapUtil.createBitmapThumbnail(bmp);
                        byte[] bytes = BitmapUtil.bitmapBytes(thumbBmp);
                        msg.thumbData = bytes;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTargetScene;
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        // Fallback thumbnail: the file-type icon, sent without the scaling step.
                        bmp = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(fileName));
                        byte[] bytes = BitmapUtil.bitmapBytes(bmp);
                        msg.thumbData = bytes;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTargetScene;
                        MyApplication.mWxApi.sendReq(req);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private String buildTransaction(final String type) {
        // Makes a unique transaction id, for example "webpage1700000000000"; a null type yields
        // the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    //复制移动文件。
    private void moveCopyFile(int type) {
        // More than 100 selected items are refused. Otherwise the destination picker opens with
        // selectType 2 for move or 3 for copy, and its choice returns as a ToFilePath event.
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
        } else {
            ActivityUtils.nextCI(getActivity(), DiskListSelectActivity.class, "selectType", type);
        }
    }

    //删除文件
    private void deleteYunFile() {
        // The positive button only dismisses the dialog; the batch delete runs from the negative
        // button.
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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


    //获取文件列表信息
    public void notifyFileData(String s) {
        // A non-empty term always runs a zip search and highlights the term in the adapter.
        // Changing the term resets offset, so "a" at offset 200 followed by "b" starts again at 0.
        if (!TextUtils.isEmpty(s)) {
            if (!s.equals(queryValue)) offset = 0;
            queryValue = s;
            if (fileListAdapter != null)
                fileListAdapter.setSearchKey(s);
            mPresenter.searchFileOrFolder("zip", queryValue, offset, limit, "time", false, isPublic);
        } else {
            // An empty term lists the current folder using fileSort: 0/1 by name, 2/3 by size, 5
            // by time descending, and 4 by time ascending.
            switch (fileSort) {
                case 0:
                    //按名字升序
                    mPresenter.getFileList(uuid, path, offset, limit, "name", false, isPublic);
                    break;
                case 1:
                    //按名字降序
                    mPresenter.getFileList(uuid, path, offset, limit, "name", true, isPublic);
                    break;
                case 2:
                    //按大小升序
                    mPresenter.getFileList(uuid, path, offset, limit, "size", false, isPublic);
                    break;
                case 3:
                    //按大小降序
                    mPresenter.getFileList(uuid, path, offset, limit, "size", true, isPublic);
                    break;
                // At the root crumb, case 4 searches instead of listing; back() relies on this
                // when it returns to position 0 with fileSort 4.
                case 4:
                    //按时间升序
                    if (pathPosition == 0)
                        //所有文件
                        mPresenter.searchFileOrFolder("zip", queryValue, offset, limit, "time", false, isPublic);
                    else
                        mPresenter.getFileList(uuid, path, offset, limit, "time", false, isPublic);
                    break;
                // Case 6 always reruns the zip search with the stored term, whatever the folder.
                case 6:
                    mPresenter.searchFileOrFolder("zip", queryValue, offset, limit, "time", false, isPublic);
                    break;
                case 5:
                    //按时间降序
                    mPresenter.getFileList(uuid, path, offset, limit, "time", true, isPublic);
                    break;
            }
        }
    }

    //获取文件元信息
    private void detailFile() {
        // Details need exactly one item; the selection is cleared after the request so the bars
        // close.
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        getSize(contentInfo);
        fileListAdapter.cancelAll();
    }

    //添加文件夹
    private void addDirFile() {
        // Folder names are checked with StringUtil.isWriting under rule 31 before any request is
        // sent.
        MaterialDialog dialogaddfile = new MaterialDialog.Builder(getActivity())
                .title(R.string.FAMILY0120)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0129), "", (dialog, input) -> {
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.toast(getString(R.string.FAMILY0365));
                        return;
                    }
                    {
                        if (StringUtil.isWriting(input.toString(), 31)) {
                            // At the root the name is prefixed with "/" alone, which avoids a
                            // double slash. For example, "/a/b" with "x" gives "/a/b/x".
                            if ("/".equals(path)) {
                                if (isPublic) {
                                    mPresenter.createFolder(uuid, "/" + input, userId);
                                } else {
                                    mPresenter.createFolder(uuid, "/" + input, 0);
                                }
                            } else {
                                if (isPublic) {
                                    mPresenter.createFolder(uuid, path + "/" + input, userId);
                                } else {
                                    mPresenter.createFolder(uuid, path + "/" + input, 0);
                                }
                            }
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0587));
                        }
                    }

                }).show();
        dialogaddfile.getInputEditText().setFilters(new InputFilter[]{
                new ChineseLengthFilter(20), new EmojiFilter()
        });
        dialogaddfile.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typedName = dialogaddfile.getInputEditText().getText().toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    dialogaddfile.getInputEditText().setText(restrictedName);
                    dialogaddfile.getInputEditText().setSelection(restrictedName.length()); // 设置光标在最后
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    //排序
    private void sortFile() {
        // The current fileSort is passed after show so the dialog marks the active choice.
        fileSortDialog.show();
        fileSortDialog.setStatus(fileSort);
    }

    //订阅移动
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath destination) {
        // A move into the current folder is refused before anything is stored.
        if (isOneself(destination, 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
            return;
        }
        // Kept for showMove, showCopy and the conflict handler, which read the destination after
        // the request returns.
        toFilePath = destination;
        if (destination.getType() == 2) {
            // When isEx is true the destination is handled by the plain batch move or copy;
            // otherwise swipNewExFolderInBatch runs with a copy flag and 1 for public or 0 for
            // private.
            if (destination.isEx())
                //调用移动
                mPresenter.moveFileOrFolderInBatch(destination, fileListAdapter.getSelectContentInfos());
            else
                mPresenter.swipNewExFolderInBatch(destination, fileListAdapter.getSelectContentInfos(), false,
                        Constants.IS_PUBLIC ? 1 : 0);
        } else if (destination.getType() == 3) {
            if (destination.isEx())
                //调用复制
                mPresenter.copyFileOrFolderInBatch(destination, fileListAdapter.getSelectContentInfos());
            else
                mPresenter.swipNewExFolderInBatch(destination, fileListAdapter.getSelectContentInfos(), true,
                        Constants.IS_PUBLIC ? 1 : 0);
        }
    }

    //订阅上传文件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInfo uploadInfo) {

        // Only status 3 uploads whose public flag matches this view's mode and that have a path
        // can trigger a refresh.
        if (uploadInfo.getStatus() == 3) {
            if (isPublic) {
                if (uploadInfo.getIsPublic() == 1) {
                    if (uploadInfo.getUpPath() != null)
                        checkPosition(uploadInfo);
                }
            } else {
                if (uploadInfo.getIsPublic() == 0) {
                    if (uploadInfo.getUpPath() != null)
                        checkPosition(uploadInfo);
                }
            }
        }
    }

    //订阅链接断开 finish
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes the host activity.
        if (connectStatus.getStatus() == 0)
            getActivity().finish();
    }

    //tab点击事件:刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tab) {
        // Only tab 4 triggers a reload of the current view.
        if (tab.getiTab() == 4) {
            refreshData();
        }
    }

    //订阅全选和取消全选
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        // Status 5 with button 2 toggles select-all based on the label text; any other button
        // status under 5 just clears the selection.
        if (fileStatusEvent.getStatus() == 5) {
            if (fileStatusEvent.getBtnStatus() == 2) {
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

    //后退键
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent fileCloseEvent) {
        // Status 0 routes the back press through back(), which may only close a popup or clear the
        // selection.
        if (fileCloseEvent.getStatus() == 0) {
            back();
        }

    }

    //新建文件夹订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileNameEvent fileNameEvent) {
        // Creates a folder from a name sent by event; it uses the same validation and path rules
        // as addDirFile, and an empty name is ignored.
        String input = fileNameEvent.getFileName();
        if (!TextUtils.isEmpty(fileNameEvent.getFileName())) {
            if (StringUtil.isWriting(input, 31)) {
                if (path != null && path.equals("/")) {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, "/" + input, userId);
                    } else {
                        mPresenter.createFolder(uuid, "/" + input, 0);
                    }
                } else {
                    if (isPublic) {
                        mPresenter.createFolder(uuid, path + "/" + input, userId);
                    } else {
                        mPresenter.createFolder(uuid, path + "/" + input, 0);
                    }
                }
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0587));
            }
        }
    }

    /**
     * Conflict answers collected for the current move or copy batch; it is replaced with a new
     * list after each batch is sent.
     */
    private ArrayList<ContentInfo> notifyContentInfos;

    /**
     * 判断上传的文件是否在当前目录，是的话刷新列表
     */
    private void checkPosition(UploadInfo uploadInfo) {
        // Derives the upload's folder and refreshes only if it is the open crumb. For example,
        // "/docs/x.zip" with "x.zip" gives index 6, then 5, which is "/docs"; "/x.zip" keeps index
        // 1, which is "/".
        try {
            int index = uploadInfo.getUpPath().indexOf(uploadInfo.getFilename());
            if (index > 1)
                index = index - 1;
            String headPath = uploadInfo.getUpPath().substring(0, index);
            if (filePaths.size() > 0) {
                if (filePaths.get(filePaths.size() - 1).getPath().equals(headPath)) {
                    refreshData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reload rule as pull to refresh, without the refresh animation.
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

    private FileExistDialog fileExistDialog;
    private FileSortDialog fileSortDialog;
    /**
     * Conflict list from the last showSameFile call, indexed by sameIndex.
     */
    private FileSameName fileSameName;
    private IFileListView iFileListView;
    private ViewReplacer viewReplacer;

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
        // Unregisters from EventBus and releases the upload popup, if one was created.
        EventBus.getDefault().unregister(this);
        if (uploadPopWindow != null)
            uploadPopWindow.destroy();
    }

    @Override
    public void showFile(FileListInfo pFileListInfo) {
        // At offset 0 the page replaces the list and pending network selections are cleared; later
        // pages are appended. Fewer than 100 items ends paging; otherwise load-more stays enabled.
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(pFileListInfo.getContents());
            if (pFileListInfo.getContents().size() < limit)
                fileListAdapter.loadMoreEnd();
        } else {
            fileListAdapter.addData(pFileListInfo.getContents());
            if (pFileListInfo.getContents().size() < limit)
                fileListAdapter.loadMoreEnd();
            else
                fileListAdapter.loadMoreComplete();
            // If every item was selected, the new page is selected too, which keeps the select-all
            // state true.
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }

    }

    @Override
    public void showFileFail() {
        // A failed first page shows the error layout; a failed later page only marks load-more as
        // failed and keeps the rows already shown.
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else
            fileListAdapter.loadMoreFail();
    }

    @Override
    public void showSearchFile(FileListInfo pFileListInfo, boolean isPublic, String type) {
        // Search results use the same paging rules as showFile, and also control the path bar and
        // the count.
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(pFileListInfo.getContents());
            if (pFileListInfo.getContents().size() < limit)
                fileListAdapter.loadMoreEnd();
        } else {
            fileListAdapter.addData(pFileListInfo.getContents());
            if (pFileListInfo.getContents().size() < limit)
                fileListAdapter.loadMoreEnd();
            else
                fileListAdapter.loadMoreComplete();
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }
        // The path bar is shown only when this page contains at least one folder that could be
        // opened.
        boolean aa = false;
        for (ContentInfo contentInfo : pFileListInfo.getContents()) {
            if (contentInfo.isIs_dir()) {
                aa = true;
                break;
            }
        }
        if (aa)
            llPath.setVisibility(View.VISIBLE);
        else
            llPath.setVisibility(View.GONE);

        // The count is the size of this response page only, not the total loaded so far.
        tvFileNum.setText(String.format(getString(R.string.FAMILY0937), pFileListInfo.getContents().size()
                + ""));

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void showCreateFolder() {
        // Closes the top popup, then reloads so the new folder appears.
        ToastUtils.toast(getString(R.string.FAMILY0144));
        if (rightTopPopWindow != null)
            rightTopPopWindow.dismiss();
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
        if (filePopMoreWindow != null)
            filePopMoreWindow.dismiss();
        offset = 0;
        // The deleted items are removed locally before the selection is cleared, so the list drops
        // them even before the reload finishes.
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
        if (filePopMoreWindow != null)
            filePopMoreWindow.dismiss();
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
        // A toast is shown only for destinations where isEx is false; moved items are removed
        // locally, as in showDelete.
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0145));
        }
        if (filePopMoreWindow != null)
            filePopMoreWindow.dismiss();
        offset = 0;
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
        // Unlike a move, a copy keeps the source items, so only the selection is cleared.
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0146));
        }
        if (filePopMoreWindow != null)
            filePopMoreWindow.dismiss();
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

    public void showSameFile(FileSameName fileSameName, int i) {
        // Starts a new conflict round at index 0. For i == 2 the dialog uses type 2 (move), and
        // otherwise type 3 (copy); with 3 conflicts, the first dialog reports 2 remaining.
        sameIndex = 0;
        this.fileSameName = fileSameName;

        if (i == 2) {
            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, 2,
                        fileSameName.getContents().size() - sameIndex - 1);
                sameIndex = sameIndex + 1;
            }
        } else {
            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, 3,
                        fileSameName.getContents().size() - sameIndex - 1);
                sameIndex = sameIndex + 1;
            }
        }

    }

    @Override
    public void showFavoriteSet(String strType) {
        // Reloads so the favorite flags shown in the list are refreshed.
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
        // Same reload as showFavoriteSet after removing a favorite.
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

    @Override
    public void showSearchFail() {

    }


    private void showWaitingDialog() {
        mDialogWaiting.show();
    }


    private void hideWaitingDialog() {
        // Null-checked so a callback that arrives before init does not fail.
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }

    private void back() {
        // Order of back steps: close the more-popup, else clear the selection, else go up one
        // crumb, else finish the activity.
        if (filePopMoreWindow.isShowing()) {
            filePopMoreWindow.dismiss();
        } else if (fileListAdapter.getSelectNum() > 0) {
            fileListAdapter.cancelAll();
        } else {
            int pathSize = pathAdapter.getData().size();
            if (pathSize > 1) {
                path = pathAdapter.getData().get(pathSize - 2).getPath();
                if (isPublic) {
                    shareUserId = pathAdapter.getData().get(pathSize - 2).getShare_user_id();
                }
                viewReplacer.replace(R.layout.layout_progress);
                offset = 0;
                // Goes to the crumb before the last. For example, 3 crumbs go to index 1; with 2
                // crumbs, index 0 returns to the search view.
                pathPosition = pathSize - 2;
                fileSort = 4;
                notifyFileData(pathPosition == 0 ? queryValue : "");
                // The crumb is removed after the load is requested; the load already uses the
                // parent path stored above.
                pathAdapter.getData().remove(pathSize - 1);
                pathAdapter.notifyDataSetChanged();

            } else
                getActivity().finish();
        }
    }

    private void checkPermission(View v) {
        // Storage permission must be granted before the upload popup opens; on API 30 and later,
        // all-files access is also required.
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            if (Build.VERSION.SDK_INT >= 30) {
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
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    XXPermissions.gotoPermissionSettings(getActivity());
                                })
                                .onNegative((dialog, which) -> dialog.dismiss())
                                .build().show();

                    }
                });
    }

    private void showMoreWindow(View v) {
        // The popup is built once and reused on later uploads.
        if (uploadPopWindow == null) {
            uploadPopWindow = new UploadPopWindow(getActivity());
            uploadPopWindow.init();
        }
        if (isPublic) {
            // A share owner of 0 is replaced with the logged-in user, so public uploads always
            // name an owner.
            if (shareUserId == 0) {
                shareUserId = AccountManager.userId;
            }
            // Constants.UPLOAD_TAB is static and shared, so the latest call sets it for every
            // reader: 2 for public, 1 for private.
            Constants.UPLOAD_TAB = 2;
            uploadPopWindow.mToFilePath = new ToFilePath(uuid, path, 0, shareUserId);// 设置上传的目标路径
        } else {
            Constants.UPLOAD_TAB = 1;
            uploadPopWindow.mToFilePath = new ToFilePath(uuid, path, 0);// 设置上传的目标路径
        }
        uploadPopWindow.showMoreWindow(v);
    }

}
