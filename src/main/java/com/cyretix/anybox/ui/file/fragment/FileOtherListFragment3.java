/*
 * Shows one category of the user's remote files in a paged RecyclerView and runs batch actions on
 * the rows the user selects. The categories are video, music, documents, archives, or favourites
 * when type is 8. init wires the views, dialogs and listeners, then getFileList asks
 * FileListPresenter for the first page. The presenter answers through the IFileListView callbacks,
 * such as showFile, showSearchFile and their fail variants, which read the shared offset to decide
 * whether to replace or append rows. Selecting rows reveals a top bar and a bottom bar whose
 * actions favourite, download, share by link, delete, rename, move or copy, through the presenter,
 * EventBus or a share request. Move and copy destinations arrive as a ToFilePath event, and name
 * clashes reported through showSameFile are walked one at a time in FileExistDialog using
 * sameIndex and notifyContentInfos.
 */
package com.cyretix.anybox.ui.file.fragment;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.FileSameName;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.FileCloseEvent;
import com.cyretix.anybox.event.FileStatusEvent;
import com.cyretix.anybox.event.TabEvent;
import com.cyretix.anybox.event.TabStatusEvent;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.file.FileDetailActivity1;
import com.cyretix.anybox.ui.file.adapter.FileListAdapter;
import com.cyretix.anybox.ui.file.contract.FileContract;
import com.cyretix.anybox.ui.file.inter.CallbackListenerSelectBean;
import com.cyretix.anybox.ui.file.inter.CallbackListenerValue;
import com.cyretix.anybox.ui.file.presenter.FileListPresenter;
import com.cyretix.anybox.ui.file.serach.activity.FileSearchActivity;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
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
 * Handles its own upload click and acts as the view that FileListPresenter reports to, so its
 * show* methods are the only place list data and operation results come back in.
 */
public class FileOtherListFragment3 extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {

    private FileLinearLayout ll_file_bottom;
    private ImageView iv_upload;
    /**
     * Index into fileSameName.getContents() of the next clash to show. It is incremented each time
     * a clash is shown and reset to 0 once the batch is sent.
     */
    private int sameIndex = 0;
    /**
     * Clashing items, each carrying the conflict flag the user picked, collected until every clash
     * is answered and then sent in one move or copy batch. It is replaced with a fresh list after
     * each batch.
     */
    private ArrayList<ContentInfo> notifyContentInfos;
    private SmartRefreshLayout srlFileList;
    private RecyclerView rvFileList;
    private Animation topAnimIn, topAnimOut;
    private Animation bottomAnimIn, bottomAnimOut;
    private TextView tv_select, tv_select_num;
    private RelativeLayout rl_select, rl_select1;
    private FileTopPopWindow filePopAddMoreWindow = null;
    private FilePopMoreWindow filePopMoreWindow = null;
    private FileListPresenter mPresenter;
    private final FileListAdapter fileListAdapter = new FileListAdapter();
    /**
     * Set only through getInstance. init maps it to strType, and getFileList uses the value 8 to
     * list favourites instead of searching by category.
     */
    private int type = 0;   //视频 2  音乐 3  文档 4  压缩包 5  收藏 8
    private int userId = 0;
    /**
     * Start index of the page last requested. 0 means a refresh that replaces the list, load-more
     * adds 100 to it, and the fail callbacks subtract limit so a retry asks for the same page
     * again.
     */
    private int offset = 0;
    /**
     * Page size sent with every request. A page that returns fewer rows than this tells the
     * adapter there is nothing more to load.
     */
    private final int limit = 100;
    /**
     * Read from preferences in init and sent as bar_code in the second share-link request.
     */
    private String barCode;
    /**
     * Reread from preferences on every download, so a change to the setting applies to the next
     * download.
     */
    private boolean isWifiOp = false;
    /**
     * Told "false" when the selection bars appear and "true" when they hide. It may be null, so
     * every call is guarded.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;
    private final boolean fileSortAes = false;
    private final String fileSortStr = "time";
    /**
     * Category keyword passed to the search request, to setFavoriteFile and to FileSearchActivity.
     * It is empty for favourites and for unknown types.
     */
    private String strType = "";
    /**
     * Swaps the refresh layout for a progress or error layout; restore puts the list back.
     */
    private ViewReplacer viewReplacer;
    private final int fileSort = 4;

    @Override
    public void onClick(View v) {
        // Only the upload icon is handled here; the other controls get their own listeners in
        // initListener.
        switch (v.getId()) {
            case R.id.iv_upload:
                checkPermission(v);
                break;
            default:
                break;
        }
    }

    /**
     * Requests both storage permissions and opens UploadActivity only when all of them are
     * granted. The View argument is not read.
     */
    private void checkPermission(View v) {
        XXPermissions.with(getActivity()).permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // When only some permissions are granted (isAll false), nothing happens and no
                // dialog is shown.
                if (isAll) {
                    ActivityUtils.nextC(getActivity(), UploadActivity.class);
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // On denial, offers a dialog whose positive button opens this app's permission
                // settings and whose negative button just closes it.
                new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).content(R.string.FAMILY1209).onPositive((dialog, which) -> {
                    dialog.dismiss();
                    XXPermissions.gotoPermissionSettings(getActivity());
                }).onNegative((dialog, which) -> dialog.dismiss()).build().show();
            }
        });
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to create the fragment;
     * setup goes through getInstance.
     */
    public FileOtherListFragment3() {
    }

    /**
     * Writes type and the callback straight into the fields. They must be set before init runs,
     * because init reads type to pick the category.
     */
    public static FileOtherListFragment3 getInstance(CallbackListenerSelectBean callbackListenerSelectBean, int type) {
        FileOtherListFragment3 fragment = new FileOtherListFragment3();
        fragment.type = type;
        fragment.callbackListenerSelectBean = callbackListenerSelectBean;
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_file_list_other;
    }

    @Override
    protected void init() {
        mPresenter = new FileListPresenter(getActivity(), this);
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        // Maps type to the keyword the search request filters by, for example 3 to "music". Types
        // not listed fall into default with an empty keyword.
        switch (type) {
            case 2:
                strType = "video";
                break;
            case 3:
                strType = "music";
                break;
            case 4:
                strType = "doc";
                break;
            case 5:
                strType = "zip";
                break;
            case 8:
                // Favourites mode switches the bottom bar into its favourites layout. strType
                // stays empty because this mode lists the root folder instead of searching.
                ll_file_bottom.setFavorites(true);
                ll_file_bottom.isFavorites(false);
                strType = "";
                break;
            default:
                strType = "";
                break;
        }
        notifyContentInfos = new ArrayList<>();
        barCode = SPUtil.getString(getActivity(), "bar_code");
        userId = SPUtil.getUserId(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFileList.setLayoutManager(linearLayoutManager);
        // Binds the adapter so load-more can hook into the RecyclerView. The empty view appears
        // whenever the adapter data is empty.
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty_not_search_file, null));
        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);
        // Constants.IS_PUBLIC picks one of two bottom-bar layouts; selectNum branches on the same
        // flag to enable the matching buttons.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }
        fileExistDialog = new FileExistDialog(getActivity());
        fileSortDialog = new FileSortDialog(getActivity());
        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup content in advance, so its measured size is known before it is first
        // shown as a dropdown.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()),
                FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));
        // Icons pair by index with the strings in file_other_opo. The top popup listener maps item
        // 1 to sort and item 2 to search.
        int[] resIds = new int[]{R.drawable.ic_file_sort, R.drawable.ic_file_search};
        filePopAddMoreWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_other_opo), resIds);
        initListener();
        // The progress layout covers the list until the first response; showFile or showSearchFile
        // then restores it.
        viewReplacer = new ViewReplacer(srlFileList);
        viewReplacer.replace(R.layout.layout_progress);
        // First request, with offset still 0, so the result replaces the list.
        getFileList();
    }

    /**
     * Favourites (type 8) list the root path "/" through getFileList; every other type searches by
     * strType. Both send the current offset, limit 100, "time" ordering and the public flag.
     */
    private void getFileList() {
        if (type == 8) {
            mPresenter.getFileList("", "/", offset, limit, "time", false, Constants.IS_PUBLIC);
        } else {
            mPresenter.searchFileOrFolder(strType, "", offset, limit, "time", false, Constants.IS_PUBLIC);
        }
    }

    /**
     * The selection bars and their labels are looked up in the host activity rather than in
     * rootView, so the host layout must contain those ids.
     */
    private void InitView() {
        iv_upload = rootView.findViewById(R.id.iv_upload);
        ll_file_bottom = rootView.findViewById(R.id.ll_file_bottom);
        rl_select = getActivity().findViewById(R.id.rl_select);
        rl_select1 = getActivity().findViewById(R.id.rl_select1);
        tv_select = getActivity().findViewById(R.id.tv_select);
        tv_select_num = getActivity().findViewById(R.id.tv_select_num);
        rvFileList = rootView.findViewById(R.id.rv_file_list);
        srlFileList = rootView.findViewById(R.id.srl_file_list);
    }

    private void initListener() {
        iv_upload.setOnClickListener(this);
        // Pull-to-refresh always reloads from the first page.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            offset = 0;
            getFileList();
        });
        fileListAdapter.setOnLoadMoreListener(() -> {
            // Moves to the next page by the page size, for example from 0 to 100, then to 200.
            // showFileFail and showSearchFail undo this step if the request fails.
            offset = offset + 100;
            getFileList();
        }, rvFileList);
        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void selectNum(int select) {
                if (select > 0) {
                    // In private mode the favourite button shows the favourite state only if every
                    // selected row is already a favourite; one non-favourite row makes it false.
                    if (!Constants.IS_PUBLIC) {
                        boolean isFavorites = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                isFavorites = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(isFavorites);
                        // The second argument is true only for a single selected file, not a
                        // folder. get(0) relies on the selection list being non-empty whenever
                        // select is above zero.
                        ll_file_bottom.setFavoritesStatus(isFavorites, select <= 1 && !fileListAdapter.getSelectContentInfos().get(0).isIs_dir());
                        ll_file_bottom.setLink(select <= 1,2);
                        // Download is enabled only when no folder is selected; two files plus one
                        // folder disable it.
                        boolean isNotFolder = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()){
                                isNotFolder = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(isNotFolder);
                    }else {
                        boolean isNotFolder = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()){
                                isNotFolder = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(select <= 1,1);
                        ll_file_bottom.setPublicDownload(isNotFolder);
                    }
                    // The bars animate in only on the change from hidden to visible, so later
                    // selection changes do not replay the animation.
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
                    // The label switches to its select-all state when every loaded row is
                    // selected, for example 100 selected out of 100 loaded. FileStatusEvent and
                    // showSearchFile compare against this text.
                    if (select == fileListAdapter.getData().size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), select));
                } else {
                    // Hides the bars only if they are visible, so the out animation and the "true"
                    // callback run once per hide.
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

            @Override
            public void clickItem(ContentInfo contentInfo, int position) {
                // Passes the whole loaded list along with the tapped item, so playback can reach
                // the neighbouring rows.
                FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), Constants.IS_PUBLIC);
            }
        });
        // Every bottom-bar action needs at least one selected row; otherwise only a toast is
        // shown.
        ll_file_bottom.setOnSelectItemListener(item -> {
            if (fileListAdapter.getSelectNum() == 0) {
                ToastUtils.toast(getString(R.string.FAMILY0384));
            } else {
                switch (item) {
                    case 1:
                        favoriteFile();
                        break;
                    case 2:
                        // On Android 11 and later without all-files access, this tap opens the
                        // system page for this app with request code 1156 instead of downloading.
                        // The user has to tap download again afterwards.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, 1156);
                        }else {
                            downloadFile();
                        }
                        break;
                    case 3:
                        linkFile();
                        break;
                    case 4:
                        deleteYunFile();
                        break;
                    // With exactly one row selected, the dialog offers values 0 to 3 (rename,
                    // move, copy, details) and receives that row. With several rows it offers only
                    // 0 and 1 (move, copy) and receives null.
                    case 5:
                        (fileListAdapter.getSelectNum() == 1 ?
                                new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                                    @Override
                                    public void callBackCid(int value) {
                                        switch (value) {
                                            case 0:
                                                ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                                String fileEndWith;
                                                String fileName;
                                                // Splits at the last dot, so "report.v2.pdf" gives
                                                // the name "report.v2" and the extension ".pdf". A
                                                // name without a dot keeps the whole name and an
                                                // empty extension, so only the base name is edited.
                                                if (contentInfo.getFileName().indexOf(".") != -1) {
                                                    fileEndWith = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                                    fileName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
                                                } else {
                                                    fileName = contentInfo.getFileName();
                                                    fileEndWith = "";
                                                }
                                                String oldContent = StringUtil.formatName(fileName, StringUtil.getRule(31));
                                                new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                                    @Override
                                                    public void callBackCid(String content) {
                                                        // Keeps the trailing slash of the parent folder. For
                                                        // "/docs/a.txt" the last slash is at 5, the parent
                                                        // is "/docs/", and the new path is "/docs/" +
                                                        // content + ".txt".
                                                        int indexLine = contentInfo.getPath().lastIndexOf("/");
                                                        String parentPath = contentInfo.getPath().substring(0, indexLine + 1);
                                                        mPresenter.reFilename(contentInfo, parentPath + content + fileEndWith);
                                                    }
                                                }, oldContent, contentInfo).show();
                                                break;
                                            case 1:
                                                // moveCopyFile takes 2 for move and 3 for copy, the
                                                // same codes onEvent(ToFilePath) reads from the
                                                // destination type.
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
                                }, fileListAdapter.getSelectNum(), fileListAdapter.getSelectContentInfos().get(0)) :
                                new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                                    @Override
                                    public void callBackCid(int value) {
                                        switch (value) {
                                            case 0:
                                                moveCopyFile(2);
                                                break;
                                            case 1:
                                                moveCopyFile(3);
                                                break;
                                        }
                                    }
                                }, fileListAdapter.getSelectNum(), null)).show();
                        break;
                }
            }
        });
        // Popup item numbers start at 2 here; rename goes through the input dialog in
        // renameYunFile, and the other items reuse the same helpers as the bottom bar.
        filePopMoreWindow.setOnSelectItemListener(item -> {
            switch (item) {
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
        filePopAddMoreWindow.setOnSelectItemListener(item -> {
            switch (item) {
                case 1:
                    sortFile();
                    break;
                case 2:
                    // Opens the search screen pre-filtered to this fragment's category keyword.
                    Intent intent = new Intent(getActivity(), FileSearchActivity.class);
                    intent.putExtra("fileType", strType);
                    startActivity(intent);
                    break;
            }
        });
        // Called with the user's answer for one clash; type 2 means move and anything else means
        // copy. The answered item is stored with its flag before checking whether the batch is
        // complete.
        fileExistDialog.setOnSelectItemListener((contentInfo, type, conflictMode, isAll) -> {
            contentInfo.setFlag(conflictMode);
            notifyContentInfos.add(contentInfo);
            // sameIndex was already advanced when this clash was shown, so equality means the last
            // clash has just been answered. With 3 clashes, showing the third leaves sameIndex at
            // 3, which matches the size 3.
            if (sameIndex == fileSameName.getContents().size()) {
                // A move always sends the batch. A copy is sent directly when the first item is
                // ignored; otherwise isOneself with share type 3 blocks copying an item into its
                // own folder, and the selection is cleared instead.
                if (type == 2) {
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE) {
                    mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else if (!isOneself(toFilePath, notifyContentInfos.get(0), 3)) {
                    mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0424));
                    fileListAdapter.cancelAll();
                }
                // Resets the clash state so the next move or copy starts from the first clash with
                // an empty list.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
            } else {
                // "Apply to all" gives the same choice to every remaining clash. Each pass looks
                // up the selected row matching the clash at sameIndex, flags it, adds it and
                // advances sameIndex, and then the batch is sent as above.
                if (isAll) {
                    for (int i = sameIndex; i < fileSameName.getContents().size(); i++) {
                        ContentInfo info = getCurrentExistFile();
                        if (info != null) {
                            info.setFlag(conflictMode);
                            notifyContentInfos.add(info);
                            sameIndex++;
                        }
                    }
                    if (type == 2) {
                        mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE) {
                        mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else if (!isOneself(toFilePath, notifyContentInfos.get(0), 3)) {
                        mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0424));
                        fileListAdapter.cancelAll();
                    }
                    sameIndex = 0;
                    fileExistDialog.dismiss();
                    notifyContentInfos = new ArrayList<>();
                } else {
                    // Otherwise the next clash is shown with the number still left after it. With
                    // 3 clashes and sameIndex 1, it shows clash 1 with 1 remaining and sameIndex
                    // becomes 2. Every conflict mode takes this same step.
                    ContentInfo currentExistFile = getCurrentExistFile();
                    if (currentExistFile != null) {
                        switch (conflictMode) {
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
     * Works on exactly one selected file. Folders and items with a positive share_user_id are
     * refused with a toast. The favourite flag is toggled, and showFavoriteSet or
     * showFavoriteRemove then reload the first page.
     */
    private void favoriteFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            if (contentInfo.isIs_dir()) {
                ToastUtils.toast(getString(R.string.FAMILY0269));
                return;
            }else if (contentInfo.getShare_user_id() > 0){
                ToastUtils.toast(getString(R.string.FAMILY0376));
                return;
            }
            if (contentInfo.isIs_favorite()) {
                mPresenter.removeFavorite(contentInfo.getUuid(), contentInfo.getPath());
            } else {
                mPresenter.setFavoriteFile(contentInfo.getUuid(), contentInfo.getPath(), strType);
            }
        }
    }

    private void sortFile() {
        if (fileSortDialog != null) {
            fileSortDialog.show();
            // The dialog is shown first and its status set to 4 afterwards.
            fileSortDialog.setStatus(4);
        }
    }

    /**
     * Needs exactly one selected row. It splits off the extension as in the bottom-bar rename,
     * pre-fills the base name formatted with rule 31, and rebuilds the full path with the parent
     * folder and the original extension.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            String fileEndWith, fileName;
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            if (contentInfo.getFileName().indexOf(".") != -1) {
                fileEndWith = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                fileName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf("."));
            } else {
                fileName = contentInfo.getFileName();
                fileEndWith = "";
            }
            String oldContent = StringUtil.formatName(fileName, StringUtil.getRule(31));
            // Logs only the length of the pre-filled name.
            LUtil.i("oldName==" + oldContent.length());
            MaterialDialog dialog;
            (dialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.FAMILY0155)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .negativeText(R.string.FAMILY0070)
                    .input(getString(R.string.FAMILY0156), oldContent, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // An empty input is rejected with a toast; a name that fails
                            // StringUtil.isWriting with rule 31 gets a different toast, and the
                            // file is not renamed in either case.
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.toast(getString(R.string.FAMILY0365));
                            } else {
                                String fileName = input.toString();
                                if (StringUtil.isWriting(fileName, 31)){
                                    int indexLine = contentInfo.getPath().lastIndexOf("/");
                                    String parentPath = contentInfo.getPath().substring(0, indexLine + 1);
                                    mPresenter.reFilename(contentInfo, parentPath + fileName + fileEndWith);
                                }else {
                                    ToastUtils.toast(getString(R.string.FAMILY0587));
                                }
                            }
                        }
                    }).show()).getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
            // On every edit, the text is passed through restrictedText with rule 3. When that
            // changes it, the text is replaced and the cursor moved to the end.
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
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Returns true only when the destination type equals shareType, the destination path equals
     * the item's parent folder, the uuids match, and the share ids are either both positive or
     * equal. It shows its own toast on a match, and any exception is printed and treated as false.
     */
    private boolean isOneself(ToFilePath mToFilePath, ContentInfo mContentInfo, int shareType) {
        try {
            if (mToFilePath.getType() == shareType) {
                String path = mContentInfo.getPath();
                List<String> paths = Arrays.asList(path.split("/"));
                // a path with only one level lives in the root folder
                String parentPath = "/";
                // Splitting "/a.txt" gives ["", "a.txt"], size 2, so the parent is "/". Splitting
                // "/docs/a.txt" gives size 3 and the parent "/docs", without a trailing slash.
                if (paths.size() != 2) {
                    parentPath = path.substring(0, path.lastIndexOf('/'));
                }
                if (mToFilePath.getPath().equals(parentPath))
                    if (mContentInfo.getUuid() == mToFilePath.getUuid())
                        if (mContentInfo.getShare_user_id() > 0 && mToFilePath.getShare_user_id() > 0 || mContentInfo.getShare_user_id() == mToFilePath.getShare_user_id()) {
                            ToastUtils.toast(getString(R.string.FAMILY0424));
                            return true;
                        }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the selected row whose path equals the from_path of the clash at sameIndex, or returns
     * null. An exception for one row is printed and the loop moves on to the next row.
     */
    private ContentInfo getCurrentExistFile() {
        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
            LUtil.i("contentInfo=1=${contentInfo.path}   from_path=" + fileSameName.getContents().get(sameIndex).getFrom_path());
            try {
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=${contentInfo.path}   sameIndex=" + sameIndex);
                    return contentInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Needs every storage permission. When the wifi-only preference is on and NetUtil reports
     * network type 2, the download is refused with a toast. Otherwise the selection is handed to
     * FileOpUtil, a toast is shown, and the selection is cleared after the hand-off.
     */
    private void downloadFile() {
        XXPermissions.with(getActivity()).permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                if (isAll) {
                    isWifiOp = (boolean) SPUtil.get(getActivity(), "wifi_op", false);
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

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).content(R.string.FAMILY1210).onPositive((dialog, which) -> {
                    dialog.dismiss();
                    XXPermissions.gotoPermissionSettings(getActivity());
                }).onNegative((dialog, which) -> dialog.dismiss()).build().show();
            }
        });
    }

    /**
     * Needs exactly one selected row. The row is captured before cancelAll clears the selection,
     * and the dialog is kept in the field so linkCreate can dismiss it once the link exists.
     */
    private void linkFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            fileListAdapter.cancelAll();
            (dialog = new FileShareDialog1(getActivity(), contentInfo, new CallbackListenerValue() {
                @Override
                public void callBackVoid(String psd, int date, int mTargetScene) {
                    linkDeviceCreate(psd, date, contentInfo, mTargetScene);
                }
            })).show();
        }
    }

    /**
     * First of two requests for a share link. Own files (share_user_id 0) send their file_id to
     * createShareLinks; shared items send their share_id to createPublicShareLinks. The body is
     * {"file_ids":[id]}, and the token, password, expiry and encoded device info go in the query
     * string.
     */
    private void linkDeviceCreate(String psd, int date, ContentInfo contentInfo, int mTargetScene) {
        JSONObject data = new JSONObject();
        JSONArray ids = new JSONArray();
        Long expiredTime;
        String url;
        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        //失效时间
        expiredTime = TimeUtil.getLongTime(TimeUtil.getTime(date) + " 23:59:59");
        if (contentInfo.getShare_user_id() == 0) {
            ids.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + deviceInfo;
        } else {
            ids.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + deviceInfo;
        }
        try {
            data.put("file_ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(this, url, data.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                int code = result.getInt("code");
                // Only code 0 goes on to the second request; any other code is shown through
                // ErrorMsg, and a transport error shows the generic network toast.
                if (code == 0) {
                    linkCreate(result, contentInfo, expiredTime, psd, mTargetScene);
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
     * Second request: builds a JSON object with bar_code, an empty description, link_type "1" for
     * shared items or "0" for own files, the expiry, and the "files" array from the first response
     * stored as a JSON string under "file".
     */
    private void linkCreate(JSONObject result, ContentInfo contentInfo, Long expiredTime, String psd, int mTargetScene) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("bar_code", barCode);
        jsonParams.addProperty("description", "");
        if (contentInfo.getShare_user_id() > 0) {
            jsonParams.addProperty("link_type", "1");
        } else {
            jsonParams.addProperty("link_type", "0");
        }
        jsonParams.addProperty("expired_time", expiredTime);
        try {
            jsonParams.addProperty("file", result.getJSONArray("files").toString());
            String json = jsonParams.toString();
            // The whole JSON text is DES-encrypted and Base64-encoded, then trimmed of surrounding
            // whitespace before it is posted as the request body.
            String authCode = DESUtil.encryptAndBase64(json, "YOUR_DES_KEY_PLACEHOLDER").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", authCode, new Callback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    int code = result.getInt("code");
                    // On code 0 the share dialog is closed and the text is built as the link, a
                    // space, the password label and the password.
                    if (code == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String url = result.getString("link_url");
                        String content = getString(R.string.FAMILY0172) + psd;
                        // The two SDK scenes send a share message; value 3 copies the text to the
                        // clipboard; any other scene value does nothing after the dialog closes.
                        switch (mTargetScene) {
                            case SendMessageToWX.Req.WXSceneSession:
                            case SendMessageToWX.Req.WXSceneTimeline:
                                wxShare(url, mTargetScene, contentInfo, url + " " + content);
                                break;
                            case 3:
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url + " " + content);
                                ToastUtils.toast(getString(R.string.FAMILY1097));
                                break;
                        }
                    } else {
                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    }
                }

                @Override
                public void onError (int code, String errorMsg){
                    ToastUtils.toast(getString(R.string.error_internet));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a webpage message titled with the file name and carrying the link text as its
     * description. Videos and images fetch a remote thumbnail in getBitmap; other items use a
     * bundled icon and send the request right away.
     */
    private void wxShare(String url, int mTargetScene, ContentInfo contentInfo, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title = contentInfo.getFileName();
        msg.title = title;
        msg.description = description;
        if (FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, mTargetScene, contentInfo, title);
        } else {
            Bitmap thumb = null;
            // Folders use the folder icon drawn onto a white background; files use the icon
            // resource for their file type.
            if (contentInfo.isIs_dir()) {
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                thumb = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), thumb);
            } else {
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(title));
            }
            msg.thumbData = BitmapUtil.bitmapBytes(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Each request gets a transaction id made from "webpage" and the current time, to tell
            // requests apart.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }

    /**
     * Runs on a new thread because Glide's submit().get() blocks until the image loads. A null
     * bitmap or a failed load falls back to sendFallbackShare; an interruption only prints the
     * error and sends nothing.
     */
    private void getBitmap(WXMediaMessage msg, int mTargetScene, ContentInfo contentInfo, String title) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = "";
                    if (contentInfo != null) {
                        url = UrlUtil.getThumbnailImageUrl(contentInfo);
                    }
                    Bitmap bmp = Glide.with(getActivity()).asBitmap().load(url).submit().get();
                    if (bmp != null) {
                        // The downloaded image is shrunk before its bytes are used as the message
                        // thumbnail.
                        bmp = BitmapUtil.createBitmapThumbnail(bmp);
                        msg.thumbData = BitmapUtil.bitmapBytes(bmp);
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
     * Appends the current millisecond count to the prefix, for example "webpage" and 123456 give
     * "webpage123456". A null prefix yields just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * More than 100 selected rows are refused. Otherwise a TabStatusEvent with 0, the operation
     * code (2 move, 3 copy) and the count is posted; the move or copy itself runs only when a
     * ToFilePath event reaches onEvent.
     */
    private void moveCopyFile(int i) {
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
        } else {
            EventBus.getDefault().post(new TabStatusEvent(0, i, fileListAdapter.getSelectNum()));
        }
    }

    /**
     * Asks for confirmation. The positive button only dismisses the dialog, and the delete batch
     * for the whole selection runs from the negative button; showDelete then removes the rows
     * locally.
     */
    private void deleteYunFile() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);
        builder.setPositiveButton(getString(R.string.FAMILY0070), (di, i) -> {
            di.dismiss();
        });
        builder.setNegativeButton(getString(R.string.FAMILY0102), (di, i) -> {
            mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
            di.dismiss();
        });
        builder.create().show();
    }

    /**
     * Needs exactly one selected row, which goes to FileDetailActivity1 under the extra "content";
     * the selection is cleared after the screen is started.
     */
    private void detailFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        } else {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            Intent intent = new Intent(getActivity(), FileDetailActivity1.class);
            intent.putExtra("content", contentInfo);
            startActivity(intent);
            fileListAdapter.cancelAll();
        }
    }

    private FileExistDialog fileExistDialog;
    private FileSortDialog fileSortDialog;
    /**
     * Clash list from the last showSameFile; the clash listener and getCurrentExistFile read it by
     * sameIndex.
     */
    private FileSameName fileSameName;
    /**
     * Destination of the last move or copy, set in onEvent(ToFilePath) and read later by showMove,
     * showCopy and the clash listener.
     */
    private ToFilePath toFilePath;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath mToFilePath) {
        ToFilePath mToFilePath1 = mToFilePath;
        if (fileListAdapter.getSelectContentInfos().size() > 0 && isOneself(mToFilePath1, fileListAdapter.getSelectContentInfos().get(0), 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
            fileListAdapter.cancelAll();
            return;
        }
        toFilePath = mToFilePath1;
        if (mToFilePath1.getType() == 2) {
            if (mToFilePath1.isEx()) {
                mPresenter.moveFileOrFolderInBatch(mToFilePath1, fileListAdapter.getSelectContentInfos());
            } else {
                // The boolean is false for a move and true for a copy, and the last argument is 1
                // in public mode and 0 otherwise.
                mPresenter.swipNewExFolderInBatch(mToFilePath1, fileListAdapter.getSelectContentInfos(), false, Constants.IS_PUBLIC ? 1 : 0);
            }
        } else if (mToFilePath1.getType() == 3) {
            if (mToFilePath1.isEx()) {
                mPresenter.copyFileOrFolderInBatch(mToFilePath1, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(mToFilePath1, fileListAdapter.getSelectContentInfos(), true, Constants.IS_PUBLIC ? 1 : 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus mConnectStatus) {
        if (mConnectStatus.getStatus() == 0) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tabEvent) {
        if (tabEvent.getiTab() == 4) {
            offset = 0;
            getFileList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent mFileCloseEvent) {
        if (mFileCloseEvent.getStatus() == 1) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent mFileStatusEvent) {
        if (mFileStatusEvent.getStatus() == 4) {
            if (mFileStatusEvent.getBtnStatus() == 0){
                if (tv_select.getText().equals(getString(R.string.FAMILY0188))){
                    fileListAdapter.selectAll();
                    tv_select.setText(getString(R.string.FAMILY0189));
                }else {
                    fileListAdapter.cancelAll();
                    tv_select.setText(getString(R.string.FAMILY0188));
                }
            }else {
                if (fileListAdapter != null){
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
        // Unregisters from EventBus so no events reach this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showFile(FileListInfo fileListInfo) {
        viewReplacer.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            fileListAdapter.cancelAll();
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
        }
    }

    @Override
    public void showFileFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            offset = offset - limit;
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean isPublic, String strType) {
        if (offset == 0) {
            srlFileList.finishRefresh();
            viewReplacer.restore();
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
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))){
                fileListAdapter.selectAll();
            }
        }
    }

    @Override
    public void showSearchFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            offset = offset - limit;
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125));
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        if (fileListAdapter != null) {
            fileListAdapter.getData().removeAll(fileListAdapter.getSelectContentInfos());
            fileListAdapter.cancelAll();
        }
    }

    @Override
    public void showCreateFolder() {

    }

    @Override
    public void showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147));
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        offset = 0;
        getFileList();
    }

    @Override
    public void showMove() {
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0145));
        }
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        offset = 0;
        getFileList();
        fileListAdapter.cancelAll();
    }

    @Override
    public void showCopy() {
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0146));
        }
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        offset = 0;
        getFileList();
        fileListAdapter.cancelAll();
    }

    @Override
    public void showSameFile(FileSameName fileSameName, int type) {
        this.fileSameName = fileSameName;
        if (type == 2) {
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
    public void showFavoriteSet(String strType) {
        ToastUtils.toast(getString(R.string.FAMILY0128));
        offset = 0;
        getFileList();
    }

    @Override
    public void showFavoriteRemove() {
        ToastUtils.toast(getString(R.string.FAMILY0127));
        offset = 0;
        getFileList();
    }

    private void showWaitingDialog() {
        // Relies on init having created mDialogWaiting before any call.
        mDialogWaiting.show();
    }

    private void hideWaitingDialog() {
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }

    @Override
    protected void lazyLoad() {
    }

    private CustomProgressDialog mDialogWaiting;
    /**
     * Share dialog from linkFile, kept so linkCreate can dismiss it after the link is created.
     */
    private FileShareDialog1 dialog;
}
