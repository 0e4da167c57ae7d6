/*
 * Shows a paged list of remote files for one category and runs the file actions on the items the
 * user selects. The category is set by type: video, music, doc or zip searches, or a listing from
 * the root for type 8. FileListPresenter loads pages into FileListAdapter inside a pull-to-refresh
 * layout, and the presenter reports back through the IFileListView methods such as showFile and
 * showSearchFile. Selecting rows brings up a top select bar and a bottom tool panel, which lead to
 * favourite, download, share link, delete, rename, move, copy and detail actions. Move and copy
 * post a TabStatusEvent, act on the ToFilePath event that follows, and resolve name clashes from
 * showSameFile one at a time in FileExistDialog, using the shared sameIndex and notifyContentInfos
 * state. Share links take two chained HTTP posts and end in the WX open SDK or the clipboard.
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
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the LazyloadFragment hooks setContentView, init and lazyLoad. lazyLoad is empty, so
 * the first page is requested from init instead of being deferred.
 */
public class FileOtherListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {
    /**
     * Position in fileSameName.getContents() of the next name clash to show. It is incremented
     * each time the clash dialog opens and reset to 0 once a batch is submitted.
     */
    private int sameIndex = 0;
    private ViewReplacer viewReplacer;
    /**
     * Destination saved by onEvent(ToFilePath). showMove, showCopy and the clash listener read it,
     * so they rely on that event having arrived first.
     */
    private ToFilePath toFilePath;
    /**
     * Clash list from the latest showSameFile call. The clash listener indexes it with sameIndex.
     */
    private FileSameName fileSameName;
    /**
     * Category filter for searchFileOrFolder and for the search screen's "fileType" extra. init
     * derives it from type.
     */
    private String strType = "";
    /**
     * Category code from getInstance. Codes 2 to 5 map to filter strings and 8 switches to a root
     * listing with the favourites panel. Any other value searches with an empty filter.
     */
    private int type = 0;
    /**
     * 选择项
     */
    private RelativeLayout rl_select, rl_select1;
    private TextView tv_select, tv_select_num;

    private FileTopPopWindow filePopAddMoreWindow = null;
    private FilePopMoreWindow filePopMoreWindow = null;
    private SmartRefreshLayout srlFileList;
    private RecyclerView rvFileList;
    private final FileListAdapter fileListAdapter = new FileListAdapter();
    private FileLinearLayout ll_file_bottom;
    private ImageView iv_upload;
    private FileListPresenter mPresenter;
    private int userId = 0;
    private String barCode;
    /**
     * Paging cursor. Load-more adds limit to it, refresh resets it to 0, and the fail callbacks
     * subtract limit to roll it back.
     */
    private int offset = 0;
    private final int limit = 100;
    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;
    private FileExistDialog fileExistDialog;
    private FileSortDialog fileSortDialog;
    /**
     * The sort flag, sort code and sort key are final, so every page request sends the same key
     * "time" and the same flag.
     */
    private final boolean fileSortAes = false;
    private final int fileSort = 4;
    private final String fileSortStr = "time";
    /**
     * Kept in a field so linkCreate can close the share dialog once the link is ready.
     */
    private FileShareDialog1 dialog;


    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_upload:
                // The upload button is the only view registered with this listener.
                checkPermission(v);
                break;
        }
    }

    /**
     * Asks for read and write external storage. UploadActivity opens only when every requested
     * permission is granted. On denial, a dialog offers to open the app's permission settings. The
     * view argument is not read.
     */
    private void checkPermission(View view) {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                                .build().show();
                    }
                });
    }

    /**
     * Sets type and the selection callback straight onto the new instance's fields. The callback
     * hears "false" when selection mode starts and "true" when it ends.
     */
    public static FileOtherListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean, int type) {
        FileOtherListFragment fileListFragment = new FileOtherListFragment();
        fileListFragment.type = type;
        fileListFragment.callbackListenerSelectBean = callbackListenerSelectBean;
        return fileListFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_file_list_other;
    }

    @Override
    protected void init() {
        // The presenter and waiting dialog are created first, and InitView must run before the
        // type switch because case 8 configures ll_file_bottom.
        mPresenter = new FileListPresenter(getActivity(), this);
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        // Maps type to a filter. For example, type 3 gives "music" and type 5 gives "zip". Type 8
        // and any unlisted value leave the filter empty, and type 8 also puts the bottom panel
        // into favourites mode.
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
                ll_file_bottom.setFavorites(true);
                ll_file_bottom.isFavorites(false);
                strType = "";
                break;
            default:
                strType = "";
                break;
        }
        notifyContentInfos = new ArrayList<>();
        // The bar code saved in preferences goes into the link payload in linkCreate. The user id
        // is read here as well.
        barCode = SPUtil.getString(getActivity(), "bar_code");
        userId = SPUtil.getUserId(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFileList.setLayoutManager(layoutManager);
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty_not_search_file, null));
        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);
        // The public flag picks which bottom panel layout is built. The same flag also changes
        // what selectNum enables.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }
        fileExistDialog = new FileExistDialog(getActivity());
        fileSortDialog = new FileSortDialog(getActivity());
        // The popup's content is measured at creation so its size is known before it is first
        // shown.
        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        int lateralSpan = FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth());
        int verticalSpan = FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight());
        filePopMoreWindow.getContentView().measure(lateralSpan, verticalSpan);
        // Icons in the order sort, search, paired with the file_other_opo strings for the top
        // popup.
        int[] title = new int[]{R.drawable.ic_file_sort, R.drawable.ic_file_search};
        filePopAddMoreWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_other_opo), title);
        initListener();
        // The refresh layout shows a progress view until the first result arrives. showFile and
        // showSearchFile restore it, and the fail callbacks swap in an error view.
        viewReplacer = new ViewReplacer(srlFileList);
        viewReplacer.replace(R.layout.layout_progress);
        getFileList();
    }

    /**
     * Type 8 lists path "/" with getFileList. Every other type searches with strType and an empty
     * keyword. Both calls send offset, limit, the fixed sort settings and the public flag.
     */
    private void getFileList() {
        if (type == 8) {
            mPresenter.getFileList("", "/", offset, limit, fileSortStr, fileSortAes, Constants.IS_PUBLIC);
        } else {
            mPresenter.searchFileOrFolder(strType, "", offset, limit, fileSortStr, fileSortAes, Constants.IS_PUBLIC);
        }
    }

    /**
     * rootView holds the list, refresh layout, upload button and bottom panel. The select bar
     * widgets come from the activity.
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
        // Pull-to-refresh starts again from offset 0. showFile and showSearchFile treat offset 0
        // as replacing the whole list.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            offset = 0;
            getFileList();
        });
        // Each load-more moves the cursor by one page, for example 0 to 100 to 200. If that page
        // fails, the fail callbacks move it back.
        fileListAdapter.setOnLoadMoreListener(() -> {
            offset += limit;
            getFileList();
        }, rvFileList);
        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void selectNum(int num) {
                if (num > 0) {
                    // In public mode, download is enabled only when no folder is selected, and
                    // link is enabled only for a single item.
                    if (Constants.IS_PUBLIC) {
                        boolean isDownload = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isDownload = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(num <= 1, 1);
                        ll_file_bottom.setPublicDownload(isDownload);
                    } else {
                        // In private mode, favourite shows as set only when every selected item is
                        // already a favourite. The favourite status control is enabled only for
                        // one item that is not a folder. get(0) relies on num > 0, meaning the
                        // selection is not empty.
                        boolean isFavorites = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                isFavorites = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(isFavorites);
                        ll_file_bottom.setFavoritesStatus(isFavorites, num <= 1 && !fileListAdapter.getSelectContentInfos().get(0).isIs_dir());
                        ll_file_bottom.setLink(num <= 1, 2);
                        boolean isDownload = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isDownload = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(isDownload);
                    }

                    // Bars animate in only when going from hidden to visible, so count changes
                    // during a selection do not replay the animation.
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
                    // Label shows FAMILY0189 when every loaded row is selected and FAMILY0188
                    // otherwise. onEvent(FileStatusEvent) and showSearchFile compare against this
                    // text to decide what select-all does.
                    if (num == fileListAdapter.getData().size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), num));
                } else {
                    // Hiding happens only when the bar is visible, so the "true" callback fires
                    // once per selection session.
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
                // Passes the full loaded list and the public flag along with the tapped item to
                // FileOpUtil.
                FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), Constants.IS_PUBLIC);
            }
        });
        // Panel codes: 1 favourite, 2 download, 3 share link, 4 delete, 5 more. All of them need
        // at least one selected item.
        ll_file_bottom.setOnSelectItemListener(i -> {
            if (fileListAdapter.getSelectNum() == 0) {
                ToastUtils.toast(getString(R.string.FAMILY0384));
                return;
            }
            switch (i) {
                case 1:
                    favoriteFile();
                    break;
                case 2:
                    // On Android 11 and later without all-files access, this opens the system
                    // screen for that access with request code 1156. The download is not started
                    // on this path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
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
                    // More menu. With several items selected, choice 0 moves and 1 copies. With
                    // exactly one item, choice 0 renames, 1 moves, 2 copies and 3 opens details.
                    // Codes 2 and 3 match the ToFilePath types that onEvent handles as move and
                    // copy.
                    if (fileListAdapter.getSelectNum() != 1) {
                        new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                            @Override
                            public void callBackCid(int s) {
                                switch (s) {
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
                            public void callBackCid(int s) {
                                switch (s) {
                                    case 0:
                                        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                        String oldName;
                                        String suffix;
                                        // Splits at the last dot. "report.final.pdf" gives suffix
                                        // ".pdf" and name "report.final". "notes" has no dot, so
                                        // the whole string is the name and the suffix is empty.
                                        // The user edits only the name part.
                                        if (contentInfo.getFileName().indexOf(".") != -1) {
                                            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(suffix));
                                        } else {
                                            oldName = contentInfo.getFileName();
                                            suffix = "";
                                        }
                                        String str = StringUtil.formatName(oldName, StringUtil.getRule(31));
                                        new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String s) {
                                                // Keeps the parent folder and extension. Path
                                                // "/docs/a.txt" with input "b" becomes "/docs/" +
                                                // "b" + ".txt", which is "/docs/b.txt". A root file
                                                // "/a.txt" keeps "/" as its parent.
                                                int start = contentInfo.getPath().lastIndexOf("/");
                                                String oldPath = contentInfo.getPath().substring(0, start + 1);
                                                mPresenter.reFilename(contentInfo, oldPath + s + suffix);
                                            }
                                        }, str, contentInfo).show();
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
        // More popup codes: 2 rename, 3 move, 4 copy, 5 details.
        filePopMoreWindow.setOnSelectItemListener(i -> {
            switch (i) {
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
        // Top popup: 1 opens the sort dialog, and 2 opens search limited to this fragment's
        // category.
        filePopAddMoreWindow.setOnSelectItemListener(i -> {
            switch (i) {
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
        // Runs when the user answers one clash. Each answer's item gets its flag and joins
        // notifyContentInfos. For example, with 3 clashes, showSameFile shows #0 and sets
        // sameIndex to 1. The answer shows #1 (sameIndex 2), the next shows #2 (sameIndex 3), and
        // the third answer finds 3 == size and submits all three.
        fileExistDialog.setOnSelectItemListener((info, status, flag, applyToAll) -> {
            info.setFlag(flag);
            notifyContentInfos.add(info);
            if (sameIndex == fileSameName.getContents().size()) {
                // Status 2 submits a move. Otherwise it is a copy, and unless the first item's
                // flag is ignore, isOneself is checked first so an item is not copied onto its own
                // location.
                if (status == 2) {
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
                // Clears the clash state so the next batch starts from index 0 with an empty list.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();
            } else {
                // Apply-to-all gives the same flag to every clash from sameIndex onward, then
                // submits right away the same way as the final answer does.
                if (applyToAll) {
                    for (int i = sameIndex; i < fileSameName.getContents().size(); i++) {
                        ContentInfo contentInfo = getCurrentExistFile();
                        if (contentInfo != null) {
                            contentInfo.setFlag(flag);
                            notifyContentInfos.add(contentInfo);
                            sameIndex++;
                        }
                    }
                    if (status == 2) {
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
                    // Without apply-to-all, the dialog opens for the next clash. Its last argument
                    // is the number of clashes left after that one. All three flag branches do the
                    // same thing.
                    ContentInfo contentInfo = getCurrentExistFile();
                    if (contentInfo != null) {
                        switch (flag) {
                            case FileExistDialog.FILE_IGNORE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, status, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            case FileExistDialog.FILE_REPLACE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, status, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                            default:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, status, fileSameName.getContents().size() - sameIndex - 1);
                                sameIndex++;
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs exactly one selected item that is not a folder and has share_user_id 0 or less. It
     * removes the favourite if the item already has one, otherwise it sets one. showFavoriteSet or
     * showFavoriteRemove then reloads.
     */
    private void favoriteFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo mContentInfo = fileListAdapter.getSelectContentInfos().get(0);
        if (mContentInfo.isIs_dir()) {
            ToastUtils.toast(getString(R.string.FAMILY0269));
            return;
        }
        if (mContentInfo.getShare_user_id() > 0) {
            ToastUtils.toast(getString(R.string.FAMILY0376));
            return;
        }
        if (mContentInfo.isIs_favorite()) {
            mPresenter.removeFavorite(mContentInfo.getUuid(), mContentInfo.getPath());
        } else {
            mPresenter.setFavoriteFile(mContentInfo.getUuid(), mContentInfo.getPath(), strType);
        }
    }

    /**
     * Opens the sort dialog with status 4, the same value as fileSort. No handler for its result
     * is attached in this class.
     */
    private void sortFile() {
        if (fileSortDialog != null) {
            fileSortDialog.show();
            fileSortDialog.setStatus(4);
        }
    }

    /**
     * Rename from the more popup, for one item only. The name is split from its extension as in
     * the panel rename. Empty input and names that fail isWriting with rule 31 get a toast. Valid
     * input is sent to reFilename with the parent path and the old suffix.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        String suffix;
        String oldName;
        if (contentInfo.getFileName().indexOf(".") != -1) {
            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
            oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(suffix));
        } else {
            oldName = contentInfo.getFileName();
            suffix = "";
        }
        String str = StringUtil.formatName(oldName, StringUtil.getRule(31));
        LUtil.i("oldName==" + str.length());
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.FAMILY0155)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0156), str, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (!TextUtils.isEmpty(input)) {
                            String value = input.toString();
                            if (StringUtil.isWriting(value, 31)) {
                                int start = contentInfo.getPath().lastIndexOf("/");
                                String oldPath = contentInfo.getPath().substring(0, start + 1);
                                mPresenter.reFilename(contentInfo, oldPath + value + suffix);
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0587));
                            }
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0365));
                        }
                    }
                }).show();
        // The input view exists only after show(), so the 20-length Chinese filter and emoji
        // filter are attached afterwards.
        mMaterialDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        mMaterialDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs the typed text through restrictedText with rule 3. When a different string
                // comes back, it replaces the field and moves the cursor to the end.
                Editable value = mMaterialDialog.getInputEditText().getText();
                Objects.requireNonNull(value);
                String typedName = value.toString();
                String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                if (typedName != restrictedName) {
                    mMaterialDialog.getInputEditText().setText(restrictedName);
                    mMaterialDialog.getInputEditText().setSelection(restrictedName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Returns true, with a toast, when the destination counts as the item's own place.
     * toFilePath's type must equal the given type. Its path must be "/" for a top-level item,
     * since "/a.txt" splits into 2 parts, or "" for deeper items such as "/d/a.txt". The uuids
     * must match, and the share ids must both be above 0 or be equal. Any exception gives false.
     */
    private boolean isOneself(ToFilePath toFilePath, ContentInfo contentInfo, int type) {
        try {
            if (toFilePath.getType() == type) {
                String path = contentInfo.getPath();
                String paths = "/";
                if (Arrays.asList(path.split("/")).size() != 2) {
                    path.substring(0, path.lastIndexOf('/'));
                    paths = "";
                }
                if (toFilePath.getPath().equals(paths) && contentInfo.getUuid() == toFilePath.getUuid()) {
                    if ((contentInfo.getShare_user_id() > 0 && toFilePath.getShare_user_id() > 0) || (contentInfo.getShare_user_id() == toFilePath.getShare_user_id())) {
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
     * Finds the selected item whose path equals the from_path of the clash at sameIndex. Returns
     * null when no selected item matches. An exception on one item skips that item.
     */
    private ContentInfo getCurrentExistFile() {
        for (ContentInfo c : fileListAdapter.getSelectContentInfos()) {
            LUtil.i("contentInfo=1=${contentInfo.path}   from_path=" + fileSameName.getContents().get(sameIndex).getFrom_path());
            try {
                if (c.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=${contentInfo.path}   sameIndex=" + sameIndex);
                    return c;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Download runs only when every storage permission is granted. If the saved wifi_op preference
     * is on and NetUtil reports network type 2, it stops with a toast. Otherwise the selected
     * items go to FileOpUtil, a toast is shown and the selection is cleared.
     */
    private void downloadFile() {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            isWifiOp = (Boolean) SPUtil.get(getActivity(), "wifi_op", false);
                            if (isWifiOp && NetUtil.getCurrentNetType(getActivity()) == 2) {
                                ToastUtils.toast(getString(R.string.FAMILY0567));
                                return;
                            }
                            showWaitingDialog();
                            FileOpUtil.INSTANCE.downLoadFile(fileListAdapter.getSelectContentInfos());
                            ToastUtils.toast(getString(R.string.FAMILY0137));
                            fileListAdapter.cancelAll();
                            hideWaitingDialog();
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
                                .build().show();
                    }
                });
    }

    /**
     * Share link for exactly one item. The item is captured before the selection is cleared, so
     * the dialog callback still has it. The callback supplies the password, the expiry choice w
     * and the target scene.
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
            public void callBackVoid(String value, int w, int scene) {
                linkDeviceCreate(value, w, contentInfo, scene);
            }
        });
        dialog.show();

    }

    /**
     * First request of the share flow. Own items (share_user_id 0) send file_id to
     * createShareLinks, and shared items send share_id to createPublicShareLinks. Password and
     * device info go in the query, and expiry is the end of the day that TimeUtil.getTime(w)
     * returns. A reply with code 0 passes on to linkCreate. Other codes show ErrorMsg's text, and
     * network failure shows a generic toast.
     */
    private void linkDeviceCreate(String value, int w, ContentInfo contentInfo, int scene) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        Long time = TimeUtil.getLongTime(TimeUtil.getTime(w) + " 23:59:59");
        String url;
        if (contentInfo.getShare_user_id() == 0) {
            jsonArray.put(contentInfo.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token
                    + "&pwd=" + Uri.encode(value) + "&expired_time=" + time + "&device_info=" + deviceInfo;
        } else {
            jsonArray.put(contentInfo.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token
                    + "&pwd=" + Uri.encode(value) + "&expired_time=" + time + "&device_info=" + deviceInfo;
        }
        try {
            jsonObject.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(this, url, jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                int result = jsonObject.getInt("code");
                if (result == 0) {
                    linkCreate(jsonObject, contentInfo, time, value, scene);
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(result));
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtils.toast(getString(R.string.error_internet));
            }
        });
    }

    /**
     * Second request. It builds bar_code, an empty description, link_type ("1" for shared items,
     * "0" otherwise), the expiry and the "files" array from the first reply. The JSON is encrypted
     * and Base64-encoded with DESUtil and posted to create_link. Only code 0 is acted on.
     */
    private void linkCreate(JSONObject jsonObject, ContentInfo contentInfo, Long expiredTime, String value, int scene) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("bar_code", barCode);
        jsonParams.addProperty("description", "");
        try {
            if (contentInfo.getShare_user_id() > 0) {
                jsonParams.addProperty("link_type", "1");
            } else {
                jsonParams.addProperty("link_type", "0");
            }
            jsonParams.addProperty("expired_time", expiredTime);
            jsonParams.addProperty("file", jsonObject.getJSONArray("files").toString());
            String ret = DESUtil.encryptAndBase64(jsonParams.toString(), "YOUR_DES_KEY").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", ret, new Callback() {
                @Override
                public void onSuccess(JSONObject jsonObject) throws JSONException {
                    int result = jsonObject.getInt("code");
                    if (result == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Share text is the link URL, a space, the password label and the
                        // password. Session and timeline scenes go to wxShare, and scene 3 copies
                        // the text to the clipboard.
                        String url = jsonObject.getString("link_url");
                        String psd = getString(R.string.FAMILY0172) + value;
                        String text = url + " " + psd;
                        switch (scene) {
                            case SendMessageToWX.Req.WXSceneSession:
                            case SendMessageToWX.Req.WXSceneTimeline:
                                wxShare(url, scene, contentInfo, text);
                                break;
                            case 3:
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(text);
                                ToastUtils.toast(getString(R.string.FAMILY1097));
                                break;
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a webpage message titled with the file name and carrying the share text. Videos and
     * images get their thumbnail in getBitmap, which also sends. Folders use the folder icon drawn
     * on a white background, and other files use their type icon; those are sent at once.
     */
    private void wxShare(String url, int scene, ContentInfo contentInfo, String content) {
        //初始化一个 WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title = contentInfo.getFileName();
        msg.title = title;
        msg.description = content;
        Bitmap thumb;
        if (FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, scene, contentInfo, title);
        } else {
            if (contentInfo.isIs_dir()) {
                Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                thumb = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), bmp);
            } else {
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(title));
            }
            msg.thumbData = BitmapUtil.bitmapBytes(thumb);
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = scene;
            MyApplication.mWxApi.sendReq(req);
        }
    }

    /**
     * Runs on a new thread because Glide's submit().get() blocks until the bitmap loads. The
     * application context is taken before the thread starts. A null bitmap or ExecutionException
     * falls back to sendFallbackShare. InterruptedException only logs, so nothing is sent.
     */
    private void getBitmap(WXMediaMessage msg, int scene, ContentInfo contentInfo, String title) {
        final Context context = getActivity().getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = "";
                    if (contentInfo != null) {
                        url = UrlUtil.getThumbnailImageUrl(contentInfo);
                    }
                    Bitmap thumb = Glide.with(context)
                            .asBitmap()
                            .load(url).submit()
                            .get();
                    if (thumb != null) {
                        Bitmap finalThumb;
                        finalThumb = BitmapUtil.createBitmapThumbnail(thumb);
                        msg.thumbData = BitmapUtil.bitmapBytes(finalThumb);
                        //构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
                        req.message = msg;
                        req.scene = scene;
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        BottomToolPanelUtil.sendFallbackShare(msg, scene, title);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, scene, title);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Transaction id is the type prefix plus the current milliseconds, for example "webpage" with
     * millis 12345 gives "webpage12345". A null type gives the bare millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Allows at most 100 selected items. Posts TabStatusEvent with the status (2 move, 3 copy) and
     * the count, and onEvent(ToFilePath) below then acts on the chosen destination.
     */
    private void moveCopyFile(int status) {
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
            return;
        }
        EventBus.getDefault().post(new TabStatusEvent(0, status, fileListAdapter.getSelectNum()));
    }

    /**
     * The positive button (FAMILY0070) only dismisses. The negative button (FAMILY0102) runs the
     * batch delete, whose result comes back in showDelete.
     */
    private void deleteYunFile() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.FAMILY0102), (dialog, which) -> {
            mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Opens the detail screen for exactly one item, passed as the "content" extra, then clears the
     * selection.
     */
    private void detailFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        Intent i = new Intent(getActivity(), FileDetailActivity1.class);
        i.putExtra("content", contentInfo);
        startActivity(i);
        fileListAdapter.cancelAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        if (fileListAdapter.getSelectContentInfos().size() > 0) {
            if (isOneself(toFilePath, fileListAdapter.getSelectContentInfos().get(0), 2)) {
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
        if (connectStatus.getStatus() == 0) {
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
    public void onEvent(FileCloseEvent fileCloseEvent) {
        if (fileCloseEvent.getStatus() == 1) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        if (fileStatusEvent.getStatus() == 5) {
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
        if (callbackListenerSelectBean != null) {
            callbackListenerSelectBean = null;
        }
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
            offset -= limit;
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void showCreateFolder() {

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
            offset -= limit;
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
    public void showSameFile(FileSameName fileSameName, int status) {
        this.fileSameName = fileSameName;
        if (status == 2) {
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

    private CallbackListenerSelectBean callbackListenerSelectBean;
    /**
     * Items with their chosen clash flags, gathered across dialog answers. init creates it, and it
     * is replaced with a new list after each submitted batch.
     */
    private ArrayList<ContentInfo> notifyContentInfos;
    /**
     * Cached wifi_op preference, refreshed on each download attempt.
     */
    private boolean isWifiOp = false;

    /**
     * Created in init. showWaitingDialog uses it without a null check, so it must not run before
     * init.
     */
    private CustomProgressDialog mDialogWaiting;

    private void showWaitingDialog() {
        mDialogWaiting.show();
    }

    private void hideWaitingDialog() {
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }
}
