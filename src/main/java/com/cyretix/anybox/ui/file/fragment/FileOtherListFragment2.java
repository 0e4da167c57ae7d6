/*
 * Lists one category of cloud files (documents, video, music, archives, or favorites when type is
 * 8), fetched through FileListPresenter in pages of 100 and shown in a pull-to-refresh, load-more
 * RecyclerView. Selecting rows shows a top selection bar and a bottom tool panel whose actions
 * (favorite, download, share link, delete, and a "more" menu for rename, move, copy and details)
 * call the presenter, which answers through the IFileListView callbacks in the lower half. Move
 * and copy post a TabStatusEvent, and the chosen destination returns as a ToFilePath event. Name
 * conflicts are then resolved one at a time through FileExistDialog, using sameIndex and
 * notifyContentInfos, before a batch request. Share links take two HTTP calls and then go to the
 * WX SDK or the clipboard.
 */
package com.cyretix.anybox.ui.file.fragment;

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
 * Fragment that acts as the presenter's view. The type field must be set, via getInstance, before
 * init runs, because init's switch reads it to choose the category filter.
 */
public class FileOtherListFragment2 extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {
    private ImageView iv_upload;
    private FileLinearLayout ll_file_bottom;
    private FilePopMoreWindow filePopMoreWindow = null;
    private FileTopPopWindow filePopAddMoreWindow = null;

    private RelativeLayout rl_select, rl_select1;
    private TextView tv_select, tv_select_num;
    /**
     * Holds both the loaded rows and the current selection. Every bottom-panel and menu action
     * reads its targets from getSelectContentInfos here.
     */
    private final FileListAdapter fileListAdapter = new FileListAdapter();
    private SmartRefreshLayout srlFileList;
    private RecyclerView rvFileList;

    private FileListPresenter mPresenter;
    private int userId = 0;

    /**
     * Created in init; showWaitingDialog calls it without a null check, so it must not run before
     * init.
     */
    private CustomProgressDialog mDialogWaiting;
    private Animation topAnimIn, topAnimOut;
    private Animation bottomAnimIn, bottomAnimOut;

    private FileSortDialog fileSortDialog;
    private FileShareDialog1 dialog;

    /**
     * Told "false" when the selection bar appears and "true" when it hides; may be null and is
     * nulled in onDetach.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;
    /**
     * Read from preferences in init and sent as bar_code in the create_link request body.
     */
    private String barCode;

    /**
     * Destination from the last ToFilePath event. showMove and showCopy dereference it, so they
     * depend on onEvent(ToFilePath) having stored it first.
     */
    private ToFilePath toFilePath;
    /**
     * Index of the first row to request. At 0 a response replaces the list; above 0 it is
     * appended. After two load-mores it is 200, and a failed page subtracts limit again.
     */
    private int offset = 0;
    /**
     * Page size. A page that returns fewer rows than this ends load-more.
     */
    private final int limit = 100;

    /**
     * Refreshed from the "wifi_op" preference on every download attempt, not only once.
     */
    private boolean isWifiOp = false;

    @Override
    public void onClick(View view) {
        // Only the upload icon registers this listener, so no other id reaches here.
        if (view.getId() == R.id.iv_upload) {
            checkPermission(view);
        }
    }

    /**
     * Requests read and write external storage. Only when every permission is granted does it open
     * UploadActivity. A partial grant does nothing, and a denial shows a dialog whose positive
     * button opens the app's permission settings.
     */
    private void checkPermission(View view) {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            ActivityUtils.nextC(getActivity(), UploadActivity.class);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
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
                                .build()
                                .show();
                    }
                });
    }

    /**
     * Copies mWhere into type and keeps the selection listener. Both are plain fields set before
     * the fragment is attached.
     */
    public static FileOtherListFragment2 getInstance(CallbackListenerSelectBean callbackListenerSelectBean, int mWhere) {
        FileOtherListFragment2 fileListFragment = new FileOtherListFragment2();
        fileListFragment.type = mWhere;
        fileListFragment.callbackListenerSelectBean = callbackListenerSelectBean;
        return fileListFragment;
    }

    /**
     * Category filter sent to searchFileOrFolder, to setFavoriteFile and to FileSearchActivity. It
     * is empty for favorites and for unknown types.
     */
    private String strType = "";
    private int type = 0;

    @Override
    protected int setContentView() {
        return R.layout.fragment_file_list_other;
    }

    /**
     * Left empty; the first page is requested from init instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void init() {
        // The order matters. The presenter and dialog come first, and InitView must run before the
        // switch because case 8 already calls into ll_file_bottom.
        mPresenter = new FileListPresenter(getActivity(), this);
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        // Maps the caller's mWhere: 4 to doc, 2 to video, 3 to music, 5 to zip. 8 gives an empty
        // filter and puts the bottom panel into favorites mode. Anything else gives an empty
        // filter.
        switch (type) {
            case 4:
                strType = "doc";
                break;
            case 2:
                strType = "video";
                break;
            case 3:
                strType = "music";
                break;
            case 5:
                strType = "zip";
                break;
            case 8:
                // favorites list
                strType = "";
                ll_file_bottom.setFavorites(true);
                ll_file_bottom.isFavorites(false);
                break;
            default:
                strType = "";
                break;
        }
        // Must be non-null before the first conflict answer, because the FileExistDialog listener
        // appends to it without checking.
        notifyContentInfos = new ArrayList<>();

        barCode = SPUtil.getString(getActivity(), "bar_code");
        userId = SPUtil.getUserId(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFileList.setLayoutManager(layoutManager);
        fileListAdapter.bindToRecyclerView(rvFileList);
        // Layout shown by the adapter whenever the loaded list is empty.
        fileListAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty_not_search_file, null));

        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);

        // The same IS_PUBLIC flag also switches the selectNum panel logic and is passed to every
        // presenter fetch, so the layout and behaviour stay paired.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }
        // These dialogs and popups are built once here. initListener attaches listeners to them,
        // so it has to run after this block.
        fileExistDialog = new FileExistDialog(getActivity());
        fileSortDialog = new FileSortDialog(getActivity());
        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup content with drop-down specs built from its own width and height, so
        // its size is known before it is shown.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()), FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));

        // The two icons pair with the two strings of file_other_opo. The popup listener treats
        // item 1 as sort and item 2 as search.
        int[] idIcons = new int[]{R.drawable.ic_file_sort, R.drawable.ic_file_search};
        filePopAddMoreWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_other_opo), idIcons);

        initListener();
        // Covers the list area with a progress layout until the first response. showFile and
        // showSearchFile restore it, and the failure callbacks swap in the error layout.
        viewReplacer = new ViewReplacer(srlFileList);
        viewReplacer.replace(R.layout.layout_progress);

        // First request runs with offset 0, so its answer replaces the list.
        getFileList();
    }

    /**
     * Favorites (type 8) list the root "/" through getFileList. Every other type runs
     * searchFileOrFolder with the category filter and an empty keyword. Both pass the current
     * offset, the page size 100, sort key "time" and fileSortAes false.
     */
    private void getFileList() {
        if (type == 8) {
            mPresenter.getFileList("", "/", offset, limit, fileSortStr, fileSortAes, Constants.IS_PUBLIC);
        } else {
            mPresenter.searchFileOrFolder(strType, "", offset, limit, fileSortStr, fileSortAes, Constants.IS_PUBLIC);
        }
    }

    /**
     * The selection bar views are looked up in the host activity, not in rootView, so they belong
     * to the activity layout. The list, refresh layout, upload icon and bottom panel come from
     * this fragment's view.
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
        // Pull-to-refresh resets offset to 0 so the response replaces rather than appends.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            offset = 0;
            getFileList();
        });

        // Advances offset before requesting, for example 0 to 100 to 200. showFileFail and
        // showSearchFail subtract it back if the page fails.
        fileListAdapter.setOnLoadMoreListener(() -> {
            offset += limit;
            getFileList();
        }, rvFileList);
        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void selectNum(int selectNum) {
                if (selectNum > 0) {
                    if (!Constants.IS_PUBLIC) {
                        // Stays true only if every selected row is already a favorite. The loop
                        // always sees at least one item because selectNum > 0.
                        boolean isFavorite = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_favorite()) {
                                continue;
                            } else {
                                isFavorite = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(isFavorite);
                        // The second argument is true only for a single non-folder selection. One
                        // file gives true, one folder gives false, and two files give false.
                        ll_file_bottom.setFavoritesStatus(isFavorite, !(selectNum > 1 || (selectNum == 1 && fileListAdapter.getSelectContentInfos().get(0).isIs_dir())));
                        ll_file_bottom.setLink(selectNum <= 1, 2);

                        // Despite its name, this ends true only when no selected row is a
                        // directory. Download is enabled only in that case.
                        boolean isFolder = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isFolder = false;
                                break;
                            } else {
                                continue;
                            }
                        }
                        ll_file_bottom.setDownload(isFolder);
                    } else {
                        boolean isFolder = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isFolder = false;
                                break;
                            } else {
                                continue;
                            }
                        }
                        // The public layout uses mode 1 for the link button where the private
                        // layout uses mode 2. Download availability still depends on no folder
                        // being selected.
                        ll_file_bottom.setLink(selectNum <= 1, 1);
                        ll_file_bottom.setPublicDownload(isFolder);
                    }

                    // Reveals and animates only on the change from hidden, so later selection
                    // changes do not replay the slide-in.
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
                    // The label flips to FAMILY0189 once every loaded row is selected, otherwise
                    // FAMILY0188. The FileStatusEvent handler compares against this text to decide
                    // between select-all and cancel-all. The count covers loaded rows only.
                    if (selectNum == fileListAdapter.getData().size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), selectNum));
                } else {
                    // Hides and animates only if the bar is showing, then tells the host "true".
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
                // Opens the tapped item and passes the whole loaded list along with it.
                FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), Constants.IS_PUBLIC);
            }
        });

        // Bottom-panel action codes are 1 favorite, 2 download, 3 share link, 4 delete and 5 more.
        // Every action first requires at least one selected row.
        ll_file_bottom.setOnSelectItemListener(selectType -> {
            if (fileListAdapter.getSelectNum() == 0) {
                ToastUtils.toast(getString(R.string.FAMILY0384));
                return;
            }
            switch (selectType) {
                case 1:
                    favoriteFile();
                    break;
                case 2:
                    // On API 30 and above without all-files access, this opens the system grant
                    // screen with request code 1156, and no download starts on that tap.
                    if (Build.VERSION.SDK_INT >= 30) {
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
                    SelectMoreTypeDialog selectMoreTypeDialog;
                    // With one selection the "more" dialog offers 0 rename, 1 move, 2 copy, 3
                    // details. With several it offers only 0 move and 1 copy, and receives null as
                    // its item.
                    if (fileListAdapter.getSelectNum() == 1) {
                        selectMoreTypeDialog = new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int cid) {
                                switch (cid) {
                                    case 0:
                                        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                        String prefixName = "";
                                        String suffix = "";
                                        // Splits at the last dot. "report.v2.pdf" gives suffix
                                        // ".pdf" and prefix "report.v2". "README" has no dot, so
                                        // the whole name is the prefix and the suffix stays empty.
                                        if (contentInfo.getFileName().indexOf(".") != -1) {
                                            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            prefixName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(suffix));
                                        } else {
                                            prefixName = contentInfo.getFileName();
                                        }
                                        String oldName = StringUtil.formatName(prefixName, StringUtil.getRule(31));

                                        // The suffix is copied to an effectively final local so
                                        // the anonymous callback can capture it.
                                        String finalSuffix = suffix;
                                        new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String name) {
                                                // Keeps the parent directory and re-attaches the old
                                                // extension. Renaming "/a/b/report.pdf" to "final"
                                                // gives "/a/b/" + "final" + ".pdf". For "/x.txt" the
                                                // parent is "/".
                                                int indexFilePath = contentInfo.getPath().lastIndexOf("/");
                                                String filePath = contentInfo.getPath().substring(0, indexFilePath + 1);
                                                mPresenter.reFilename(contentInfo, filePath + name + finalSuffix);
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
                        }, fileListAdapter.getSelectNum(), fileListAdapter.getSelectContentInfos().get(0));
                    } else {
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
                        }, fileListAdapter.getSelectNum(), null);
                    }
                    selectMoreTypeDialog.show();
                    break;
            }
        });

        // Popup codes are 2 rename, 3 move, 4 copy, 5 details. Code 1 is not handled.
        filePopMoreWindow.setOnSelectItemListener(selectType -> {
            switch (selectType) {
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

        // Top popup item 1 opens the sort dialog. Item 2 opens search, restricted to the current
        // category through the "fileType" extra.
        filePopAddMoreWindow.setOnSelectItemListener(selectType -> {
            switch (selectType) {
                case 1:
                    sortFile();
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), FileSearchActivity.class);
                    intent.putExtra("fileType", strType);
                    startActivity(intent);
                    break;
            }
        });

        // Called once per conflict answer with the conflicting entry, its chosen flag, the
        // operation (2 move, otherwise copy) and applyToAll. sameIndex already points past the
        // shown conflict. With 3 conflicts, showSameFile shows #0 and sets sameIndex to 1. Two
        // answers show #1 and #2, leaving sameIndex at 3. The third answer finds 3 == size and
        // sends all 3 collected entries in one batch.
        fileExistDialog.setOnSelectItemListener((contentsBean, renameStatus, status, applyToAll) -> {
            contentsBean.setFlag(status);
            notifyContentInfos.add(contentsBean);
            if (sameIndex == fileSameName.getContents().size()) {
                if (renameStatus == 2) {
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // For copy, if the first entry is flagged FILE_IGNORE the batch is sent
                    // directly. Otherwise isOneself with status 3 blocks copying into the item's
                    // own parent, which shows a toast and clears the selection instead.
                    if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE) {
                        mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        if (!isOneself(toFilePath, notifyContentInfos.get(0), 3)) {
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0424));
                            fileListAdapter.cancelAll();
                        }
                    }
                }
                // Resets the cursor and the collected list so the next conflict set starts from
                // index 0 with nothing carried over.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
            } else {
                // Applies the same flag to every remaining conflict. A conflict whose from_path
                // matches no selected row is skipped without advancing sameIndex; the loop still
                // ends because position advances. The batch is then sent at once.
                if (applyToAll) {
                    // apply the same choice to all remaining conflicts
                    for (int position = sameIndex; position < fileSameName.getContents().size(); position++) {
                        ContentInfo contentInfo = getCurrentExistFile();
                        if (contentInfo != null) {
                            contentInfo.setFlag(status);
                            notifyContentInfos.add(contentInfo);
                            sameIndex++;
                        }
                    }

                    if (renameStatus == 2) {
                        mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        if (notifyContentInfos.get(0).getFlag() == FileExistDialog.FILE_IGNORE) {
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                        } else {
                            if (!isOneself(toFilePath, notifyContentInfos.get(0), 3)) {
                                mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0424));
                                fileListAdapter.cancelAll();
                            }
                        }
                    }
                    sameIndex = 0;
                    fileExistDialog.dismiss();
                    notifyContentInfos = new ArrayList<>();
                } else {
                    // Without applyToAll, the next conflict is shown and the cursor advances. All
                    // three status branches do the same. If the selection has no match for that
                    // conflict, nothing is shown.
                    ContentInfo contentInfo = getCurrentExistFile();
                    if (contentInfo != null) {
                        switch (status) {
                            case FileExistDialog.FILE_IGNORE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, renameStatus, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            case FileExistDialog.FILE_REPLACE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, renameStatus, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            default:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, renameStatus, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Works only on exactly one non-folder item whose share_user_id is not positive. It toggles
     * the item: a favorite is removed, anything else is added under the current category.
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
            mPresenter.setFavoriteFile(contentInfo.getUuid(), contentInfo.getPath(), strType);
        }
    }

    /**
     * Opens the sort dialog with status 4. The list itself always fetches with the fixed "time"
     * key.
     */
    private void sortFile() {
        if (fileSortDialog != null) {
            fileSortDialog.show();
            fileSortDialog.setStatus(4);
        }
    }


    /**
     * Rename from the popup. It splits off the extension the same way as the "more" dialog. Empty
     * input only shows a toast; input that fails StringUtil.isWriting with rule 31 shows a
     * different toast. A valid name keeps the parent path and the old suffix.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);

        String prefixName = "";
        String suffix = "";
        if (contentInfo.getFileName().indexOf(".") != -1) {
            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
            prefixName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(suffix));
        } else {
            prefixName = contentInfo.getFileName();
        }
        String oldName = StringUtil.formatName(prefixName, StringUtil.getRule(31));
        LUtil.i("oldName==" + oldName.length());

        String finalSuffix = suffix;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.FAMILY0155)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0156), oldName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365));
                        } else {
                            String str = input.toString();
                            if (StringUtil.isWriting(str, 31)) {
                                int indexFilePath = contentInfo.getPath().lastIndexOf("/");
                                String filePath = contentInfo.getPath().substring(0, indexFilePath + 1);
                                mPresenter.reFilename(contentInfo, filePath + str + finalSuffix);
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0587));
                            }
                        }
                    }
                })
                .show();

        // Input is limited by ChineseLengthFilter(20) and EmojiFilter. The watcher below then
        // rewrites the text through restrictedText with rule 3.
        dialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        dialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strOld = dialog.getInputEditText().getText().toString();
                String strNew = StringUtil.restrictedText(strOld, StringUtil.getRule(3));
                if (strOld != strNew) {
                    // Replacing the text moves the cursor to the start, so the selection is put
                    // back at the end.
                    dialog.getInputEditText().setText(strNew);
                    dialog.getInputEditText().setSelection(strNew.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Returns true, after showing its own toast, when moving (status 2) or copying (status 3)
     * would target the item's own parent. The parent is taken as "/" when the path splits into two
     * parts: "/a.txt" splits into "" and "a.txt". A deeper path such as "/d/a.txt" makes the
     * expected parent "". The uuid must match and both sides must be shared or have equal
     * share_user_id. Any exception yields false.
     */
    private boolean isOneself(ToFilePath toFilePath, ContentInfo contentInfo, int status) {
        String parentPath = "/";
        try {
            if (toFilePath.getType() == status) {
                String path = contentInfo.getPath();
                boolean count = Arrays.asList(path.split("/")).size() == 2;
                if (!count) {
                    path.substring(0, path.lastIndexOf('/'));
                    parentPath = "";
                }
                if (toFilePath.getPath().equals(parentPath) && contentInfo.getUuid() == (toFilePath.getUuid())) {
                    if ((contentInfo.getShare_user_id() > 0 && toFilePath.getShare_user_id() > 0) || contentInfo.getShare_user_id() == toFilePath.getShare_user_id()) {
                        ToastUtils.toast(getString(R.string.FAMILY0424));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set once in init; its listener drives the conflict walk above.
     */
    private FileExistDialog fileExistDialog;
    /**
     * Conflict set from the last showSameFile. sameIndex is the position of the next conflict to
     * show.
     */
    private FileSameName fileSameName;
    private int sameIndex = 0;

    /**
     * Entries answered so far in the current conflict walk. It is replaced with a new list after
     * every batch.
     */
    private ArrayList<ContentInfo> notifyContentInfos;

    /**
     * Finds the selected row whose path equals from_path of the conflict at sameIndex, or returns
     * null. Exceptions, such as sameIndex past the end, are logged per row and the search
     * continues, so they also end in null.
     */
    private ContentInfo getCurrentExistFile() {
        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
            LUtil.i("contentInfo=1=${contentInfo.path}" + "   from_path=" + fileSameName.getContents().get(sameIndex).getFrom_path());
            try {
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=${contentInfo.path}" + "   sameIndex=" + sameIndex);
                    return contentInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * After storage permission is fully granted, a set "wifi_op" preference together with NetUtil
     * type 2 refuses with a toast. Otherwise the current selection goes to FileOpUtil.downLoadFile
     * and the selection is cleared. A denial offers the settings screen.
     */
    private void downloadFile() {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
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
                    public void noPermission(List<String> denied, boolean never) {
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
                                .build()
                                .show();
                    }
                });
    }


    /**
     * Shares exactly one item. The item is captured before cancelAll clears the selection, and the
     * dialog later returns the password, validity in days and target scene.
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
            public void callBackVoid(String psd, int date, int targetScene) {
                linkDeviceCreate(psd, date, contentInfo, targetScene);
            }
        });
        dialog.show();
    }

    /**
     * First step of link creation. Own files (share_user_id 0) send file_id to createShareLinks;
     * shared files send share_id to createPublicShareLinks. The body is {"file_ids":[id]}, and the
     * URL carries the token, password, encoded device info and expiry. Expiry is the date from
     * TimeUtil.getTime(day) at 23:59:59, converted to a long. Code 0 continues in linkCreate;
     * other codes show ErrorMsg text, and network errors show a generic toast.
     */
    private void linkDeviceCreate(String pwd, int day, ContentInfo contentInfo, int targetScene) {
        JSONObject param = new JSONObject();
        JSONArray fileArray = new JSONArray();

        String str = DeviceUtil.getDeviceInfo(getActivity());
        str = StringUtil.getEncodeStr(str);

        Long time = TimeUtil.getLongTime(TimeUtil.getTime(day) + " 23:59:59");
        String link = "";
        if (contentInfo.getShare_user_id() == 0) {
            fileArray.put(contentInfo.getFile_id());
            link = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + pwd + "&expired_time=" + time + "&device_info=" + str;
        } else {
            fileArray.put(contentInfo.getShare_id());
            link = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + pwd + "&expired_time=" + time + "&device_info=" + str;
        }
        try {
            param.put("file_ids", fileArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(this, link, param.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject respond) throws JSONException {
                int code = respond.getInt("code");
                if (code == 0) {
                    linkCreate(respond, contentInfo, time, pwd, targetScene);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }

    /**
     * Second step. It builds bar_code, an empty description, link_type ("1" when shared, else
     * "0"), the expiry and the "files" array returned by step one as a string. This JSON is
     * encrypted and Base64-encoded with DESUtil, trimmed and posted to create_link. Failures here
     * are silent.
     */
    private void linkCreate(JSONObject jsonObject, ContentInfo contentInfo, Long expiredTime, String pwd, int targetScene) {
        JsonObject send = new JsonObject();
        send.addProperty("bar_code", barCode);
        send.addProperty("description", "");
        if (contentInfo.getShare_user_id() > 0) {
            send.addProperty("link_type", "1");
        } else {
            send.addProperty("link_type", "0");
        }
        send.addProperty("expired_time", expiredTime);
        try {
            send.addProperty("file", jsonObject.getJSONArray("files").toString());
            String params = send.toString();
            params = DESUtil.encryptAndBase64(params, "REPLACE_WITH_24_CHAR_KEY").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", params, new Callback() {
                @Override
                public void onSuccess(JSONObject respond) throws JSONException {
                    int code = respond.getInt("code");
                    if (code == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The share text is the link, a space, then the FAMILY0172 label followed
                        // by the password.
                        String linkUrl = respond.getString("link_url");
                        String desc = getString(R.string.FAMILY0172) + pwd;
                        switch (targetScene) {
                            case SendMessageToWX.Req.WXSceneTimeline://朋友圈
                            case SendMessageToWX.Req.WXSceneSession://好友
                                wxShare(linkUrl, targetScene, contentInfo, linkUrl + " " + desc);
                                break;
                            case SendMessageToWX.Req.WXSceneFavorite://收藏
                                break;
                            case 3://复制链接
                                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(linkUrl + " " + desc);
                                ToastUtils.toast(getString(R.string.FAMILY1097));
                                break;
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a webpage message titled with the file name. Videos and images need a remote thumbnail
     * and go through getBitmap. Other files use a local icon: the folder icon redrawn on a white
     * background, or the icon FileTypeUtil picks for the name.
     */
    private void wxShare(String url, int targetScene, ContentInfo mContentInfo, String title) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        String fileName = mContentInfo.getFileName();
        msg.title = fileName;
        msg.description = title;
        if (FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(fileName) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, targetScene, mContentInfo, fileName);
        } else {
            Bitmap bitmap = null;
            if (mContentInfo.isIs_dir()) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                bitmap = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), bitmap);
            } else {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(fileName));
            }
            byte[] bytes = BitmapUtil.bitmapBytes(bitmap);
            msg.thumbData = bytes;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = targetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }

    /**
     * Runs on a new thread because Glide's submit().get() blocks until the thumbnail loads. A null
     * bitmap or an ExecutionException falls back to BottomToolPanelUtil.sendFallbackShare. An
     * interruption is only logged and sends nothing.
     */
    private void getBitmap(WXMediaMessage msg, int targetScene, ContentInfo mContentInfo, String title) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = "";
                    if (mContentInfo != null) {
                        url = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    }
                    Bitmap bitmap = Glide.with(getActivity()).asBitmap().load(url).submit().get();
                    if (bitmap == null) {
                        BottomToolPanelUtil.sendFallbackShare(msg, targetScene, title);
                    } else {
                        Bitmap thumbBmp = BitmapUtil.createBitmapThumbnail(bitmap);
                        byte[] bytes = BitmapUtil.bitmapBytes(thumbBmp);
                        msg.thumbData = bytes;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = targetScene;
                        MyApplication.mWxApi.sendReq(req);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, targetScene, title);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Prefixes the current millisecond time with type, giving "webpage" plus the time, so each
     * request gets a distinct transaction id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Refuses more than 100 selected rows. Otherwise it posts TabStatusEvent with 2 for move or 3
     * for copy, and the chosen destination comes back through onEvent(ToFilePath).
     */
    private void moveCopyFile(int status) {
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
            return;
        }
        EventBus.getDefault().post(new TabStatusEvent(0, status, fileListAdapter.getSelectNum()));
    }

    /**
     * The positive slot carries the FAMILY0070 label, which other dialogs here use as their
     * negative text, and only dismisses. The negative slot runs the batch delete on the current
     * selection.
     */
    private void deleteYunFile() {
        CustomDialog.Builder confirmDialog = new CustomDialog.Builder(getActivity());
        confirmDialog.setTitle(getString(R.string.FAMILY0121));
        confirmDialog.setMessage(getString(R.string.FAMILY0935));
        confirmDialog.setColor(R.color.color_red2);
        confirmDialog.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> {
            dialog.dismiss();
        });
        confirmDialog.setNegativeButton(getString(R.string.FAMILY0102), (dialog, which) -> {
            mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
            dialog.dismiss();
        });
        confirmDialog.create().show();
    }


    /**
     * Opens details for exactly one item, passes it as the "content" extra and then clears the
     * selection.
     */
    private void detailFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        Intent intent = new Intent(getActivity(), FileDetailActivity1.class);
        intent.putExtra("content", contentInfo);
        startActivity(intent);
        fileListAdapter.cancelAll();
    }

    /**
     * First blocks a move into the first selected item's own parent. It then stores the
     * destination for showMove and showCopy. Type 2 moves and type 3 copies. When isEx is true the
     * batch runs directly; otherwise swipNewExFolderInBatch is used with a copy flag and 1 or 0
     * for IS_PUBLIC.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        if (fileListAdapter.getSelectContentInfos().size() > 0) {
            boolean allFolder = isOneself(toFilePath, fileListAdapter.getSelectContentInfos().get(0), 2);
            if (allFolder) {
                ToastUtils.toast(getString(R.string.FAMILY0424));
                fileListAdapter.cancelAll();
                return;
            }
        }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes the host activity.
        if (connectStatus.getStatus() == 0) {
            getActivity().finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tabEvent) {
        // Only tab 4 reloads this list from the first page.
        if (tabEvent.getiTab() == 4) {
            offset = 0;
            getFileList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent fileCloseEvent) {
        // Status 1 closes the host activity.
        if (fileCloseEvent.getStatus() == 1) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        // Status 3 with button 0 toggles between select-all and cancel-all based on the current
        // label. Any other button clears the selection.
        if (fileStatusEvent.getStatus() == 3) {
            if (fileStatusEvent.getBtnStatus() == 0) {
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
        // Stops delivery of the @Subscribe handlers above once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        // Drops the host listener and cancels and releases all four bar animations.
        super.onDetach();
        if (callbackListenerSelectBean != null) {
            callbackListenerSelectBean = null;
        }
        if (topAnimIn != null) {
            topAnimIn.cancel();
            topAnimIn = null;
        }
        if (topAnimOut != null) {
            topAnimOut.cancel();
            topAnimOut = null;
        }
        if (bottomAnimIn != null) {
            bottomAnimIn.cancel();
            bottomAnimIn = null;
        }
        if (bottomAnimOut != null) {
            bottomAnimOut.cancel();
            bottomAnimOut = null;
        }
        if (callbackListenerSelectBean != null) {
            callbackListenerSelectBean = null;
        }
    }

    /**
     * On the first page it ends the refresh spinner, clears the selection and replaces the data.
     * Otherwise it appends. Load-more ends when the page is short: 100 rows keep it open, 37 rows
     * end it.
     */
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
        // A failed first page shows the error layout. A failed later page rolls offset back, for
        // example 200 to 100, so a retry asks for the same page.
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            offset -= limit;
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void showCreateFolder() {

    }

    /**
     * Same paging as showFile, except that a first page calls cancelNetAll. On appended pages, if
     * the label says everything is selected, the new rows are selected too so the state stays
     * consistent.
     */
    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean collect, String keyword) {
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
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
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
            // Undoes the advance from load-more so the failed page is requested again on retry.
            offset -= limit;
            fileListAdapter.loadMoreFail();
        }
    }

    /**
     * Removes the deleted rows straight from the adapter's data list, then clears the selection,
     * without refetching.
     */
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

    /**
     * Refetches from the first page so the new name appears in the current sort order.
     */
    @Override
    public void showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147));
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
        offset = 0;
        getFileList();
    }

    /**
     * The toast appears only when the destination was not isEx. The list is then refetched from
     * offset 0 and the selection cleared.
     */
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

    /**
     * Same flow as showMove, with the copy message.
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
        getFileList();
        fileListAdapter.cancelAll();
    }


    /**
     * Stores the conflict set and shows the conflict at sameIndex, which is 0 after any reset.
     * moveStatus 2 opens the dialog in move mode; anything else opens it in copy mode. The last
     * argument counts the conflicts still to come after this one.
     */
    @Override
    public void showSameFile(FileSameName fileSameName, int moveStatus) {
        this.fileSameName = fileSameName;
        if (moveStatus == 2) {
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
     * Refetches from the first page so the favorite marks are current.
     */
    @Override
    public void showFavoriteSet(String fName) {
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

    /**
     * Assumes init has created the dialog; only hideWaitingDialog checks for null.
     */
    private void showWaitingDialog() {
        mDialogWaiting.show();
    }

    private void hideWaitingDialog() {
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }

    private ViewReplacer viewReplacer;
    /**
     * Fixed sort settings sent with every fetch in getFileList.
     */
    private final boolean fileSortAes = false;
    private final String fileSortStr = "time";
    private final int fileSort = 4;

}
