/*
 * Shows image search results for a disk and lets the user open folders from them, with a
 * breadcrumb row of DisplayPath entries above a paged file list. Every load goes through
 * notifyFileData, which picks a presenter search or a folder listing from queryValue, fileSort and
 * pathPosition; the presenter answers through the view callbacks (showSearchFile, showFile and the
 * show* results), and most of those reset offset and reload the same view. Selecting items shows
 * select bars and a bottom action panel for favorite, download, share link, delete, rename, move,
 * copy and detail. Move and copy destinations arrive as ToFilePath events on the EventBus, and
 * name clashes reported by showSameFile are stepped through one at a time with sameIndex before a
 * single batch call. Share links take two HTTP requests and are then copied to the clipboard or
 * sent as a WX request.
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
import java.util.List;
import java.util.concurrent.ExecutionException;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileImageListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {

    /**
     * Disk identity and display name taken from the launching intent or, for the mounted disk,
     * from Constants; uuid goes into every listing and folder request, and name labels the root
     * breadcrumb.
     */
    private String name, uuid;

    private CustomProgressDialog mDialogWaiting;
    private FileLinearLayout ll_file_bottom;
    private RelativeLayout rl_select, rl_select1;
    private SmartRefreshLayout srlFileList;
    private FileListAdapter fileListAdapter;
    /**
     * Breadcrumb entries, root first, with the last entry being the folder now shown. It is handed
     * to pathAdapter in init, and the path-click handler and the directory click edit it in place
     * before notifying that adapter.
     */
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();
    private FilePopMoreWindow filePopMoreWindow = null;
    private FileTopPopWindow rightTopPopWindow = null;
    private FileExistDialog fileExistDialog;
    private FileSortDialog fileSortDialog;
    private FileListPresenter mPresenter;
    private final PathAdapter pathAdapter = new PathAdapter();
    private TextView tv_select, tv_select_num, tvFileNum;
    private Animation topAnimIn, topAnimOut, bottomAnimIn, bottomAnimOut;
    private ToFilePath toFilePath;
    /**
     * Items gathered while the user answers the name-clash dialog, each carrying the flag chosen
     * for it. The list is replaced with a new one after every batch is sent, so answers never
     * carry over between operations.
     */
    private ArrayList<ContentInfo> notifyContentInfos;
    /**
     * Clash list from the last showSameFile call. sameIndex indexes into its contents.
     */
    private FileSameName fileSameName;
    private int userId = 0;
    private FileShareDialog1 dialog;
    private String barCode;
    private IFileListView iFileListView;
    private ViewReplacer viewReplacer;
    private String path;

    private RecyclerView rvPath, rvFileList;

    /**
     * Paging window for the presenter. offset goes up by 100 per load-more, matching limit, and
     * goes back to 0 on every refresh or navigation, so the result callbacks treat offset 0 as
     * "replace the list" and anything else as "append".
     */
    private int offset = 0, limit = 100;
    private boolean isPublic = false;
    private boolean isWifiOp = false;
    /**
     * Index of the next clash in fileSameName to show. After the last answer it equals the clash
     * count, which is what triggers the batch request.
     */
    private int sameIndex = 0;
    private LinearLayout llPath;
    /**
     * Load mode read by notifyFileData when the query is empty: 0 to 5 list the current folder by
     * name, size or time with the flag false or true, and 6 runs the image search. 4 searches when
     * pathPosition is 0 and lists the folder otherwise. Any other value sends no request.
     */
    private int fileSort = 6;
    private UploadPopWindow uploadPopWindow = null;

    private CallbackListenerSelectBean callbackListenerSelectBean;
    /**
     * Last non-empty search text. Refreshes at the root breadcrumb reuse it, so the search can be
     * repeated after the user has browsed into folders and come back.
     */
    private String queryValue = "";
    /**
     * Index of the breadcrumb now shown. 0 means the search results at the root; any higher value
     * means a folder listing. Reload paths check this to choose between search mode (fileSort 6)
     * and time listing (fileSort 4).
     */
    private int pathPosition = 0;

    @Override
    public void onClick(View v) {
        // Only the upload button is handled here. It goes through the storage permission check
        // before the upload menu opens.
        if (v.getId() == R.id.iv_upload) {
            checkPermission(v);
        }
    }

    /**
     * The callback is set as a field, not through fragment arguments. It is told "false" when the
     * select bars appear and "true" when they hide.
     */
    public static FileImageListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean) {
        FileImageListFragment fileImageListFragment = new FileImageListFragment();
        fileImageListFragment.callbackListenerSelectBean = callbackListenerSelectBean;
        return fileImageListFragment;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_file_list;
    }

    @Override
    protected void init() {
        // InitView must run before anything below touches the views it looks up. The presenter
        // takes this fragment as its view, so its results come back through the show* methods.
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        mPresenter = new FileListPresenter(getActivity(), this);
        notifyContentInfos = new ArrayList<>();
        Intent intent = getActivity().getIntent();
        Boolean home = intent.getBooleanExtra("home", false);
        // When the home extra is set, the mounted disk from Constants is opened at its root.
        // Otherwise uuid, name and path come from the intent, and the breadcrumb code below
        // expects path to be an absolute path.
        if (home) {//挂载盘
            LUtil.i("FileListActivity= " + Constants.UUID + "  " + Constants.MOUNT_NAME);
            uuid = Constants.UUID;
            name = Constants.MOUNT_NAME;
            path = "/";
        } else {
            uuid = intent.getStringExtra("uuid");
            name = intent.getStringExtra("name");
            path = intent.getStringExtra("path");
        }
        // isPublic is read once here and then decides public versus private behavior for
        // favorites, folder creation, sharing and upload targets.
        isPublic = Constants.IS_PUBLIC;

        userId = SPUtil.getUserId(getActivity());

        barCode = SPUtil.getString(getActivity(), "bar_code");

        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);

        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);

        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);

        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);

        // Public mode uses the second bottom-panel layout. The selectNum handler also branches on
        // Constants.IS_PUBLIC to configure that panel's buttons.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }

        rvPath.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter.bindToRecyclerView(rvPath);

        fileListAdapter = new FileListAdapter();
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The empty view is attached before binding, so a search with no hits shows the "no file"
        // layout and not a blank list.
        fileListAdapter.setEmptyView(R.layout.layout_empty_not_search_file, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setSearch(true);

        fileExistDialog = new FileExistDialog(getActivity());

        fileSortDialog = new FileSortDialog(getActivity());

        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup's content before it is first shown, using spec helpers that take the
        // window's own width and height.
        filePopMoreWindow.getContentView().measure(
                FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()),
                FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));

        int[] iconArray = {R.drawable.ic_file_sort, R.drawable.ic_file_create_dir};
        rightTopPopWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_all_opo), iconArray);

        initListener();

        // Builds one breadcrumb per path segment, each carrying the cumulative path. For "/a/b"
        // the split gives ["", "a", "b"]: index 0 becomes ("/", name), index 1 rebuilds "/a", and
        // index 2 rebuilds "/a/b" by joining segments 1 through i.
        if (path != null && path.equals("/")) {
            filePaths.add(new DisplayPath("/", name));
        } else {
            int i = 0;
            for (String title : Arrays.asList(path.split("/"))) {
                String s = "";
                // Index 0 is the empty segment before the leading slash, so only indexes 1 and up
                // build a cumulative path. s stays "" for the root, and the branch below gives the
                // root "/" instead.
                if (1 <= i) {
                    int j = 1;
                    while (true) {
                        s += "/" + path.split("/")[j];
                        if (j == i) break;
                        j++;
                    }
                }
                if (i == 0) {
                    filePaths.add(new DisplayPath("/", name));
                } else {
                    filePaths.add(new DisplayPath(s, title));
                }
                i++;
            }
        }

        pathAdapter.setNewData(filePaths);

        // viewReplacer swaps the refresh layout for a progress or error layout and back; showFile
        // and showSearchFile call restore once a page arrives.
        viewReplacer = new ViewReplacer(srlFileList);


    }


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
     * 点击事件
     */
    private void initListener() {

        // Pull-to-refresh reloads page one. At the root breadcrumb it repeats the last search;
        // inside a folder it lists by time through fileSort 4.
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

        // Next page starts 100 rows later, the same as limit. The mode is chosen from pathPosition
        // again, so a load-more always matches the kind of list on screen.
        fileListAdapter.setOnLoadMoreListener(() -> {
            offset = offset + 100;
            if (pathPosition == 0) {
                fileSort = 6;
                notifyFileData(queryValue);
            } else {
                fileSort = 4;
                notifyFileData("");
            }
        }, rvFileList);

        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the last crumb does nothing. Any earlier crumb becomes the current path,
            // shows the progress layout, reloads, and then drops every crumb after it.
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
                    // fileSort is left as it is here, so a non-root crumb lists with the
                    // previously chosen sort.
                    notifyFileData("");
                }

                // Removes entries from the end down to position + 1. With 4 crumbs and a tap on
                // position 1, j starts at 3 and k is 2, so indexes 3 and 2 are removed and two
                // crumbs remain.
                int j = filePaths.size() - 1;
                int k = position + 1;

                if (j >= k) {

                    while (true) {
                        filePaths.remove(filePaths.get(j));
                        if (j == k) break;
                        j--;
                    }

                }

                pathAdapter.notifyDataSetChanged();
            }


        });

        // A chosen sort replaces fileSort and reloads from the first page. With an empty query,
        // notifyFileData reads fileSort to pick the request.
        fileSortDialog.setOnSelectItemListener(cid -> {
            fileSort = cid;
            offset = 0;
            notifyFileData("");
        });

        // A long press opens size or detail for that item directly, without going through
        // multi-selection.
        fileListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            ContentInfo contentInfo = (ContentInfo) adapter.getData().get(position);
            getSize(contentInfo);
            return true;
        });

        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {

            @Override
            public void clickItem(ContentInfo contentInfo, int contentId) {
                // A directory opens in place: path moves into it, pathPosition is set to 1 (folder
                // mode), the list reloads by time, and a crumb is appended. Public crumbs keep the
                // share user id so uploads and back navigation can restore it.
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

                    // Scrolls the horizontal breadcrumb row so the newly added crumb is visible.
                    rvPath.scrollToPosition(pathAdapter.getData().size() - 1);
                } else {
                    // Files are opened by FileOpUtil with the whole current list, so the viewer
                    // gets the neighbouring items too.
                    FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), isPublic);
                }
            }

            @Override
            public void selectNum(int selectNum) {
                // Called whenever the selection count changes. A positive count sets up the bottom
                // panel for the current selection; zero hides the bars.
                if (selectNum > 0) {
                    if (!Constants.IS_PUBLIC) {
                        // The favorite button shows the "remove" state only when every selected
                        // item is already a favorite. Its second flag is true only for a single
                        // selected file, and get(0) is reached only when selectNum is positive.
                        boolean isFavorites = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                isFavorites = false;
                                break;
                            }
                        }

                        ll_file_bottom.isFavorites(isFavorites);
                        ll_file_bottom.setFavoritesStatus(isFavorites, selectNum <= 1 && !fileListAdapter.getSelectContentInfos().get(0).isIs_dir());

                        ll_file_bottom.setLink(selectNum <= 1, 2);
                        // Download stays enabled only when no directory is selected; the public
                        // branch below runs the same check.
                        boolean isDownload = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isDownload = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(isDownload);
                    } else {
                        boolean isDownload = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isDownload = false;
                                break;
                            }
                        }

                        ll_file_bottom.setLink(selectNum <= 1, 1);
                        ll_file_bottom.setPublicDownload(isDownload);
                    }

                    // The bars animate in only on the change from hidden to shown, so picking more
                    // items does not restart the animation or repeat the callback.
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

                    // The select label shows FAMILY0189 when every loaded row is selected and
                    // FAMILY0188 otherwise. FileStatusEvent and the load-more path compare against
                    // this text to decide whether to select all or clear all.
                    if (selectNum == fileListAdapter.getData().size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }

                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), selectNum));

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

        // Positions from the bottom panel: 1 favorite, 2 download, 3 share link, 4 delete, 5 more
        // options.
        ll_file_bottom.setOnSelectItemListener(position -> {
            switch (position) {
                case 1://收藏
                    favoriteFile();
                    break;
                case 2://下载
                    // On Android 11 and up, download needs all-files access. Without it the system
                    // settings screen opens with request code 1156 and no download starts from
                    // this tap.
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
                case 3://分享
                    linkFile();
                    break;
                case 4://删除
                    deleteYunFile();
                    break;

                case 5://多选项
                    // The "more" dialog differs by count: several items only offer move (type 2)
                    // and copy (type 3), while one item also offers rename and detail.
                    if (fileListAdapter.getSelectNum() != 1) {
                        new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int cid) {
                                switch (cid) {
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
                        new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int cid) {
                                switch (cid) {
                                    case 0://重命名
                                        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                        // Splits off the extension at the last dot so only the
                                        // base name can be edited. "photo.tar.gz" gives the suffix
                                        // ".gz" and the editable text "photo.tar"; a name with no
                                        // dot is edited whole.
                                        String suffix = "";
                                        String oldName = contentInfo.getFileName();
                                        if (contentInfo.getFileName().indexOf(".") != -1) {
                                            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
                                        }
                                        String finOldName = StringUtil.formatName(oldName,StringUtil.getRule(31));

                                        String finalSuffix = suffix;
                                        new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String cid) {
                                                // The new path keeps the parent folder, including
                                                // its trailing slash, and adds the typed name plus
                                                // the saved suffix: "/a/photo.jpg" with input "x"
                                                // becomes "/a/x.jpg".
                                                int indexOf = contentInfo.getPath().lastIndexOf("/");
                                                String url = contentInfo.getPath().substring(0, indexOf + 1);
                                                mPresenter.reFilename(contentInfo, url + cid + finalSuffix);
                                            }
                                        }, finOldName, contentInfo).show();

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

        // The popup uses its own type numbers: 2 rename, 3 move, 4 copy, 5 detail.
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

        // The top-right menu shows the sort dialog for type 1 and the new-folder dialog for type
        // 2.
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

        // Runs once per answer in the name-clash dialog. The answered item is queued with its
        // flag, and the batch is sent either when the last clash has been answered or right away
        // when the user applies the choice to all remaining clashes.
        fileExistDialog.setOnSelectItemListener((contentInfo, operation, state, applyToAll) -> {

            contentInfo.setFlag(state);
            notifyContentInfos.add(contentInfo);
            // sameIndex was already moved past the clash just shown, so it equals the clash count
            // only after the final answer. With 3 clashes, showSameFile shows #0, two answers show
            // #1 and #2, and the third answer sends all three.
            if (sameIndex == fileSameName.getContents().size()) {
                if (operation == 2) {
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // For copies, a batch whose first item is not set to FILE_IGNORE is refused
                    // when the destination is the current folder, and a toast is shown instead.
                    // Moves are sent without this check.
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

                // Resets the clash state so the next operation starts at index 0 with an empty
                // queue.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
            } else {
                if (applyToAll) {
                    // Iterates the clash indexes with the value 1 removed, so there are one fewer
                    // passes than clashes. Each pass finds the selected item for the clash at
                    // sameIndex, gives it the same flag and advances sameIndex.
                    for (Integer index : CollectionsKt.minus(CollectionsKt.getIndices(fileSameName.getContents()), 1)) {

                        ContentInfo currentExistFile = getCurrentExistFile();

                        if (currentExistFile != null) {

                            currentExistFile.setFlag(state);
                            notifyContentInfos.add(currentExistFile);
                            sameIndex++;

                        }
                    }

                    if (operation == 2) {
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
                    // Shows the next clash together with how many remain after it. If no selected
                    // item matches that clash's from_path, nothing is shown and sameIndex stays
                    // where it is.
                    ContentInfo currentExistFile = getCurrentExistFile();

                    if (currentExistFile != null) {
                        fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, operation, fileSameName.getContents().size() - sameIndex - 1);
                        sameIndex++;
                    }

                }
            }

        });


    }

    /**
     * Favoriting works only for exactly one selected file that is not a folder and is the user's
     * own (share_user_id not above 0). It then sets or removes the favorite depending on the
     * current flag.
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
     * Rename from the popup menu. It splits off the extension the same way as the panel's rename
     * and builds the new path from the parent folder, the typed text and the saved suffix.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);

            String suffix = "";
            String oldName = contentInfo.getFileName();
            if (contentInfo.getFileName().indexOf(".") != -1) {
                suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
            }

            // Prefills the dialog with the base name after StringUtil.formatName applies rule 31.
            String finOldName = StringUtil.formatName(oldName,StringUtil.getRule(31));

            LUtil.i("oldName==" + finOldName.length());

            String finalSuffix = suffix;

            MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0155)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .negativeText(R.string.FAMILY0070)
                    .input(getString(R.string.FAMILY0156), finOldName, (dialog, sequence) -> {
                        if (TextUtils.isEmpty(sequence)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365));
                        } else {
                            String newName = sequence.toString();
                            int indexOf = contentInfo.getPath().lastIndexOf("/");
                            String url = contentInfo.getPath().substring(0, indexOf + 1);
                            // An empty entry only shows a toast, and the dialog's input callback
                            // runs only on confirm.
                            mPresenter.reFilename(contentInfo, url + newName + finalSuffix);
                        }
                    }).show();
            // Input is capped by ChineseLengthFilter(20) and EmojiFilter, and each change is also
            // passed through StringUtil.restrictedText with rule 3.
            materialDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
            materialDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = materialDialog.getInputEditText().getText().toString();
                    String newText = StringUtil.restrictedText(text, StringUtil.getRule(3));
                    if (text != newText) {
                        materialDialog.getInputEditText().setText(newText);
                        materialDialog.getInputEditText().setSelection(newText.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }

    /**
     * True when the chosen destination of the given type (2 move, 3 copy) is this same disk and
     * folder and has the same public/shared context: a shared target (share_user_id above 0)
     * matches only in public mode, and an unshared one only in private mode. Any exception, for
     * example a null path or uuid on the target, counts as false.
     */
    private boolean isOneself(ToFilePath toFilePath, int type) {

        try {
            if (toFilePath.getType() == type && toFilePath.getPath().equals("" + path) && toFilePath.getUuid().equals(uuid)) {


                if (toFilePath.getShare_user_id() > 0 && isPublic) {
                    return true;
                } else {

                    if (toFilePath.getShare_user_id() > 0) {
                        return false;
                    }
                    if (isPublic) {
                        return false;
                    }

                }


                return true;
            } else {

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Finds the selected item whose path equals the from_path of the clash at sameIndex, or
     * returns null if none matches. An out-of-range sameIndex throws inside the try and also ends
     * as null.
     */
    private ContentInfo getCurrentExistFile() {

        try {
            for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                LUtil.i("contentInfo=1=" + "${contentInfo.path}" + "   from_path=" + fileSameName.getContents().get(sameIndex).getFrom_path());
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=" + "${contentInfo.path}" + "   sameIndex=" + sameIndex);
                    return contentInfo;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Download is refused with a toast if any selected item is a folder, before any permission
     * request.
     */
    private void downloadFile() {

        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
            if (contentInfo.isIs_dir()) {
                ToastUtils.toast(getString(R.string.FAMILY0315));
                return;
            }
        }


        XXPermissions.with(getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            // When the "wifi_op" setting is on and NetUtil reports network type 2,
                            // download is refused. Otherwise the selected files go to FileOpUtil,
                            // a toast confirms it, and the selection is cleared.
                            isWifiOp = (boolean) SPUtil.get(getActivity(), "wifi_op", false);
                            if (isWifiOp) {
                                if (NetUtil.getCurrentNetType(getActivity()) == 2) {
                                    ToastUtils.toast(getString(R.string.FAMILY0567));
                                } else {
                                    showWaitingDialog();
                                    FileOpUtil.INSTANCE.downLoadFile(fileListAdapter.getSelectContentInfos());
                                    ToastUtils.toast(getString(R.string.FAMILY0137));
                                    fileListAdapter.cancelAll();
                                    hideWaitingDialog();
                                }
                            } else {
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
                        new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((dialog1, which) -> {
                                    dialog1.dismiss();
                                    XXPermissions.gotoPermissionSettings(getActivity());
                                }).onNegative((dialog12, which) -> dialog12.dismiss()).build().show();
                    }
                });

    }


    /**
     * Folders ask the presenter for their size, which needs the public flag and the activity.
     * Files open FileDetailActivity1 with the ContentInfo as the "content" extra.
     */
    private void getSize(ContentInfo contentInfo) {

        if (contentInfo.isIs_dir()) {
            mPresenter.getFileSize(contentInfo, isPublic, getActivity());
        } else {
            ActivityUtils.nextCP(getActivity(), FileDetailActivity1.class, "content", contentInfo);
        }
    }


    /**
     * Sharing needs exactly one selected item. It is captured before the selection is cleared, and
     * the share dialog reports password, expiry choice and target scene to linkDeviceCreate.
     */
    private void linkFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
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
    }

    /**
     * First of two steps in making a link: asks the file service for share data for one item, then
     * hands the response's "files" to linkCreate.
     */
    private void linkDeviceCreate(String psd, int date, ContentInfo contentInfo, int mTargetScene) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));

        // Expiry is the end of the day that TimeUtil.getTime returns for the dialog's date value,
        // at 23:59:59, as a long timestamp.
        Long time = TimeUtil.getLongTime(TimeUtil.getTime(date) + " 23:59:59");

        String url;
        // Own files (share_user_id 0) are sent by file_id to createShareLinks. Shared items are
        // sent by share_id to createPublicShareLinks. Token, password, expiry and encoded device
        // info go in the query string.
        if (contentInfo.getShare_user_id() == 0) {
            jsonArray.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + time + "&device_info=" + deviceInfo;
        } else {
            jsonArray.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + time + "&device_info=" + deviceInfo;
        }

        try {
            jsonObject.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.getInstance().postJson(this, url, jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Only code 0 goes on to link creation; other codes are shown as the message
                // ErrorMsg maps them to.
                int code = response.getInt("code");
                if (code == 0) {
                    linkCreate(response, contentInfo, time, psd, mTargetScene);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });

    }

    /**
     * Second step: wraps the file data with bar code, link type ("1" for shared items, "0"
     * otherwise) and expiry, encrypts the JSON with DESUtil and Base64, and posts it to
     * create_link on Constants.BASE_URL.
     */
    private void linkCreate(JSONObject jsonObject, ContentInfo contentInfo, Long time, String psd, int mTargetScene) {
        JsonObject object = new JsonObject();
        object.addProperty("bar_code", barCode);
        object.addProperty("description", "");
        if (contentInfo.getShare_user_id() > 0) {
            object.addProperty("link_type", "1");
        } else {
            object.addProperty("link_type", "0");
        }
        object.addProperty("expired_time", time);
        try {
            object.addProperty("file", jsonObject.getJSONArray("files").toString());
            String jsonStr = object.toString();
            String des = DESUtil.encryptAndBase64(jsonStr, "DES_KEY_PLACEHOLDER_0000").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", des, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    if (response.getInt("code") == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // The share text is the link URL followed by a label and the password.
                        // Session and timeline scenes send it as a WX webpage message, scene 3
                        // copies it to the clipboard, and any other scene does nothing after the
                        // dialog closes.
                        String shareUrl = response.getString("link_url");

                        String content = getString(R.string.FAMILY0172) + psd;
                        if (mTargetScene == SendMessageToWX.Req.WXSceneSession || mTargetScene == SendMessageToWX.Req.WXSceneTimeline) {
                            wxShare(shareUrl, mTargetScene, contentInfo, shareUrl + " " + content);
                        } else if (mTargetScene == 3) {
                            ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            mClipboardManager.setText(shareUrl + " " + content);
                            ToastUtils.toast(getString(R.string.FAMILY1097));
                        }

                    }
                }

                @Override
                public void onError(int i, String s) {
                    ToastUtils.toast(getString(R.string.error_internet));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a webpage message titled with the file name. Images and videos get a thumbnail loaded
     * on a background thread in getBitmap; other files get a folder icon on a white background or
     * their type icon, and are sent right away.
     */
    private void wxShare(String shareUrl, int mTargetScene, ContentInfo mContentInfo, String context) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title = mContentInfo.getFileName();
        msg.title = title;
        msg.description = context;

        Bitmap bitmap;

        if (FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, mTargetScene, mContentInfo, title);
        } else {
            bitmap = null;
            if (mContentInfo.isIs_dir()) {
                Bitmap folderIcon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);

                bitmap = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), folderIcon);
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
     * Glide's submit().get() blocks until the image is ready, so it runs on a new thread and not
     * the main thread. A null bitmap or a load failure falls back to
     * BottomToolPanelUtil.sendFallbackShare; an interrupt is only logged.
     */
    private void getBitmap(WXMediaMessage msg, int mTargetScene, ContentInfo mContentInfo, String title) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap mBitmap;
                    String imageUrl = "";
                    if (mContentInfo != null) {
                        // If mContentInfo is null, imageUrl stays empty.
                        imageUrl = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    }
                    mBitmap = Glide.with(getActivity()).asBitmap().load(imageUrl).submit().get();
                    if (mBitmap != null) {
                        mBitmap = BitmapUtil.createBitmapThumbnail(mBitmap);
                        msg.thumbData = BitmapUtil.bitmapBytes(mBitmap);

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

    /**
     * Gives each WX request a transaction id made of the type and the current time in
     * milliseconds, for example "webpage" followed by the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * num is the operation type passed to DiskListSelectActivity as "selectType": 2 move, 3 copy,
     * the same numbers onEvent(ToFilePath) checks. More than 100 selected items are refused.
     */
    private void moveCopyFile(int num) {
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
        } else {
            ActivityUtils.nextCI(getActivity(), DiskListSelectActivity.class, "selectType", num);
        }
    }

    private void deleteYunFile() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);
        // The positive button (FAMILY0070) only closes the dialog. The negative button
        // (FAMILY0102) deletes the selection in one batch.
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
     * A non-empty query is stored as queryValue, highlighted in the adapter and always searched as
     * images sorted by "time", whatever fileSort is. An empty query falls through to the fileSort
     * switch, where cases 4 at the root and 6 also search, but with the empty query.
     */
    public void notifyFileData(String query) {

        if (!TextUtils.isEmpty(query)) {
            queryValue = query;
            if (fileListAdapter != null) {
                fileListAdapter.setSearchKey(query);
            }
            mPresenter.searchFileOrFolder("image", query, offset, limit, "time", false, isPublic);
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
                    if (pathPosition == 0) {
                        mPresenter.searchFileOrFolder("image", query, offset, limit, "time", false, isPublic);
                    } else {
                        mPresenter.getFileList(uuid, path, offset, limit, "time", false, isPublic);
                    }
                    break;
                case 5:
                    mPresenter.getFileList(uuid, path, offset, limit, "time", true, isPublic);
                    break;

                case 6:
                    mPresenter.searchFileOrFolder("image", query, offset, limit, "time", false, isPublic);
                    break;
            }
        }

    }


    /**
     * Detail works on exactly one selected item; it shows size or detail through getSize and then
     * clears the selection.
     */
    private void detailFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            getSize(contentInfo);
            fileListAdapter.cancelAll();
        }
    }

    /**
     * New-folder dialog with the same input filters as rename. The name must pass
     * StringUtil.isWriting with 31. Public mode sends userId and private mode sends 0.
     */
    private void addDirFile() {
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0120)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0129), "", (dialog, sequence) -> {
                    if (TextUtils.isEmpty(sequence)) {
                        ToastUtils.toast(getString(R.string.FAMILY0365));
                    } else {
                        String folderName = sequence.toString();
                        if (StringUtil.isWriting(folderName, 31)) {
                            // At the root the path is "/" plus the name, so it does not get a
                            // double slash; elsewhere it is path plus "/" plus the name.
                            if ("/".equals(path)) {
                                if (isPublic) {
                                    mPresenter.createFolder(uuid, "/" + folderName, userId);
                                } else {
                                    mPresenter.createFolder(uuid, "/" + folderName, 0);
                                }
                            } else {

                                if (isPublic) {
                                    mPresenter.createFolder(uuid, path + "/" + folderName, userId);
                                } else {
                                    mPresenter.createFolder(uuid, path + "/" + folderName, 0);
                                }
                            }
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0587));
                        }

                    }
                }).show();

        materialDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        materialDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = materialDialog.getInputEditText().getText().toString();
                String newText = StringUtil.restrictedText(text, StringUtil.getRule(3));
                if (text != newText) {
                    materialDialog.getInputEditText().setText(newText);
                    materialDialog.getInputEditText().setSelection(newText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the sort dialog and then marks the current fileSort in it.
     */
    private void sortFile() {
        fileSortDialog.show();
        fileSortDialog.setStatus(fileSort);
    }

    /**
     * Receives the destination chosen for a move (type 2) or copy (type 3). A move into the
     * current folder is refused with a toast. An existing destination (isEx) gets a plain batch
     * move or copy; otherwise swipNewExFolderInBatch runs with the copy flag and a public flag of
     * 1 or 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        if (isOneself(toFilePath, 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
        } else {
            // Kept so showMove, showCopy and the clash dialog can read the destination after the
            // presenter answers.
            this.toFilePath = toFilePath;
            if (toFilePath.getType() == 2) {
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
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInfo uploadInfo) {
        // Only status 3 uploads from the same public/private side as this screen, with a known
        // upload path, are checked against the open folder.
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
        // Status 0 closes the hosting activity.
        if (connectStatus.getStatus() == 0) {
            getActivity().finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tabEvent) {
        // Tab 4 reloads the current view from the first page.
        if (tabEvent.getiTab() == 4) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        // Status 1 with button status 2 toggles select-all using the label text set in selectNum.
        // Status 1 with any other button status clears the selection.
        if (fileStatusEvent.getStatus() == 1) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent fileCloseEvent) {
        if (fileCloseEvent.getStatus() == 0) {
            back();
        }
    }


    /**
     * Creates a folder from a name sent as an event, with the same root and public rules as
     * addDirFile. Empty names are ignored without a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileNameEvent fileNameEvent) {

        String fileName = fileNameEvent.getFileName();

        if (!TextUtils.isEmpty(fileNameEvent.getFileName())) {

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


    /**
     * Reloads only when the uploaded file landed in the folder now shown. For upPath
     * "/photos/a.jpg" and filename "a.jpg", indexOf gives 8, the slash before it makes it 7, and
     * the prefix "/photos" is compared with the last crumb. For "/a.jpg" the index is 1 and is
     * kept, giving "/". If the name is not found, substring throws and the catch ignores it.
     */
    private void checkPosition(UploadInfo uploadInfo) {

        try {

            int i = uploadInfo.getUpPath().indexOf(uploadInfo.getFilename());
            if (i > 1) {
                i = i - 1;
            }

            String url = uploadInfo.getUpPath().substring(0, i);
            if (filePaths.size() > 0 && filePaths.get(filePaths.size() - 1).getPath().equals(url)) {
                refreshData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same reload rule as pull-to-refresh: search again with the last query at the root
     * breadcrumb, list by time inside a folder.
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

    /**
     * A first-page failure replaces the list with the error layout and stops the refresh spinner;
     * a later page only marks load-more as failed.
     */
    @Override
    public void showFileFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            fileListAdapter.loadMoreFail();
        }
    }

    /**
     * offset 0 replaces the list and clears every selection, and fewer than 100 rows ends paging.
     * Later pages append, end paging when short, and reselect everything if the label still says
     * all were selected, so new rows join a select-all.
     */
    @Override
    public void showFile(FileListInfo fileListInfo) {
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(fileListInfo.getContents());
            // With 250 matching items, pages of 100, 100 and 50 arrive, and only the third is
            // short enough to call loadMoreEnd.
            if (fileListInfo.getContents().size() < 100) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(fileListInfo.getContents());
            if (fileListInfo.getContents().size() < 100) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }

            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }

        }

    }

    @Override
    public void showSearchFail() {

    }

    /**
     * Handles search pages with the same replace or append paging as showFile, then updates the
     * path bar and the count label.
     */
    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean isPublic, String key) {
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelNetAll();
            fileListAdapter.setNewData(fileListInfo.getContents());
            if (fileListInfo.getContents().size() < 100) {
                fileListAdapter.loadMoreEnd();
            }
        } else {
            fileListAdapter.addData(fileListInfo.getContents());
            if (fileListInfo.getContents().size() < 100) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }

            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }

        }


        // The breadcrumb row is shown only when this page contains at least one folder, because
        // folders are the only way to leave the search results.
        boolean isShow = false;
        for (ContentInfo contentInfo : fileListInfo.getContents()) {
            if (contentInfo.isIs_dir()) {
                isShow = true;
                break;
            }

        }

        if (isShow) {
            llPath.setVisibility(View.VISIBLE);
        } else {
            llPath.setVisibility(View.GONE);
        }

        // The count comes from this response's contents only, not the running total across
        // appended pages.
        tvFileNum.setText(String.format(getString(R.string.FAMILY0937), "" + fileListInfo.getContents().size()));

    }

    /**
     * After a folder is created, the menu closes and the current view reloads from the first page.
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

    @Override
    public void showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125));
        offset = 0;
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }

        // Drops deleted items from the adapter's data right away, clears the selection, and then
        // reloads from the server.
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
     * Moved items leave this list right away. The toast appears only when the destination was not
     * an existing folder.
     */
    @Override
    public void showMove() {
        offset = 0;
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

    /**
     * Copies leave the source list as it is, so only the selection is cleared before the reload.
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
     * Starts a name-clash round: resets sameIndex, stores the clash list and shows the first clash
     * with the selected item it belongs to. Both branches differ only in passing 2 or 3 as the
     * operation. The listener in initListener handles the answers.
     */
    @Override
    public void showSameFile(FileSameName fileSameName, int operation) {
        sameIndex = 0;
        this.fileSameName = fileSameName;

        if (operation == 2) {
            ContentInfo currentExistFile = getCurrentExistFile();

            if (currentExistFile != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, 2, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        } else {
            ContentInfo currentExistFile = getCurrentExistFile();

            if (currentExistFile != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, 3, fileSameName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        }

    }

    @Override
    public void showFavoriteSet(String fileId) {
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (uploadPopWindow != null) {
            uploadPopWindow.destroy();
        }
    }

    /**
     * Back handling in order: close the popup, else clear the selection, else go up one crumb,
     * else finish the activity. Going up uses the adapter's crumb data: with 3 crumbs, index 1
     * becomes the path, pathPosition becomes 1, and index 2 is removed.
     */
    private void back() {

        if (filePopMoreWindow.isShowing()) {
            filePopMoreWindow.dismiss();
        } else if (fileListAdapter.getSelectNum() > 0) {
            fileListAdapter.cancelAll();
        } else {

            int j = pathAdapter.getData().size();

            if (j > 1) {
                path = pathAdapter.getData().get(j - 2).getPath();
                if (isPublic) {
                    shareUserId = pathAdapter.getData().get(j - 2).getShare_user_id();
                }

                viewReplacer.replace(R.layout.layout_progress);
                offset = 0;
                pathPosition = j - 2;
                if (pathPosition == 0) {
                    fileSort = 6;
                    notifyFileData(queryValue);
                } else {
                    fileSort = 4;
                    notifyFileData("");
                }
                pathAdapter.getData().remove(j - 1);
                pathAdapter.notifyDataSetChanged();
            } else {
                getActivity().finish();
            }
        }
    }


    /**
     * Opens the upload menu only after storage permission is granted and, on Android 11 and up,
     * all-files access; otherwise it sends the user to that settings screen.
     */
    private void checkPermission(View view) {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (!Environment.isExternalStorageManager()) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1156);
                                } else {
                                    showMoreWindow(view);
                                }
                            } else {
                                showMoreWindow(view);
                            }
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((dialog1, which) -> {
                                    dialog1.dismiss();
                                    XXPermissions.gotoPermissionSettings(getActivity());
                                }).onNegative((dialog12, which) -> dialog12.dismiss()).build().show();
                    }
                });
    }

    /**
     * Share owner for the folder now shown in public mode, set from crumbs or clicked folders.
     * When it is 0, showMoreWindow uses the logged-in AccountManager.userId for uploads.
     */
    private int shareUserId = 0;

    /**
     * The upload popup is created once and reused. Each time it opens, its target is set to this
     * disk and path; public mode adds the share owner and sets UPLOAD_TAB to 2, private mode sets
     * it to 1.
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


}
