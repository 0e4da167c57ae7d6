/*
 * Lists the user's video files in a two-column grid, grouped under date headers and loaded 100 at
 * a time through FileListPresenter, and runs the actions chosen for the selected items. The
 * adapter reports selection counts, and those counts show or hide the shared top selection bar and
 * set up the bottom tool layout; the tool layout's positions lead to favourite, download, share
 * link, delete, and a dialog for rename, move, copy or details. Move and copy post a
 * TabStatusEvent; when a ToFilePath event arrives, the presenter runs the batch, and any name
 * clashes come back through showSameFile to be answered one dialog at a time with sameIndex as the
 * cursor. Most presenter results reset offset to 0 and reload the first page. Sharing makes two
 * server calls, then sends a WX share request or copies the link to the clipboard.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.ContentGroupInfo;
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
import com.cyretix.anybox.ui.file.adapter.FileListVideoAdapter;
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

public class FileVideoListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {
    /**
     * Sends every server request; its results come back through the IFileListView callbacks
     * further down.
     */
    private FileListPresenter mPresenter;
    /**
     * Swaps the refresh layout for a progress or error layout; showSearchFile restores the list.
     */
    private ViewReplacer viewReplace;
    private RecyclerView rvFileList;
    private SmartRefreshLayout srlFileList;
    private ImageView iv_upload;
    private FileListVideoAdapter fileListAdapter = null;
    private RelativeLayout rl_select;
    private RelativeLayout rl_select1;
    private FileLinearLayout ll_file_bottom;
    private TextView tv_select;
    private TextView tv_select_num;
    /**
     * Top popup whose position 1 enters selection mode and position 2 opens search.
     */
    private FileTopPopWindow filePopAddMoreWindow = null;
    private FilePopMoreWindow filePopMoreWindow = null;
    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;
    private CustomProgressDialog mDialogWaiting;
    /**
     * Asks about one clashing name per showing; the answers arrive in the listener set up in
     * initListener.
     */
    private FileExistDialog fileExistDialog;
    private final MaterialDialog deleteDialog = null;
    /**
     * Clash list from the most recent showSameFile, read at index sameIndex.
     */
    private FileSameName fileSameName;
    /**
     * Index of the next clash to ask about; it goes up each time the dialog is shown and returns
     * to 0 once the batch request has been sent.
     */
    private int sameIndex = 0;
    /**
     * Paging offset sent with each search. At 0 the result replaces the list; any other value
     * appends to it. For example, the second load-more sends offset 200.
     */
    private int offset = 0;
    private int userId=0;
    /**
     * Page size; a page with fewer entries than this ends load-more.
     */
    private final int limit = 100;
    /**
     * strType is the search category; oldTime holds the date string of the last header that
     * getContentGroups emitted, kept across pages so a page continuing the same day adds no second
     * header.
     */
    private String strType,oldTime;
    /**
     * Destination of the last move or copy, read later by showMove, showCopy and the clash dialog
     * listener.
     */
    private ToFilePath toFilePath;
    /**
     * Share dialog, kept so it can be dismissed once the link has been created.
     */
    private FileShareDialog1 dialog;
    /**
     * contents holds every raw entry loaded so far, without header rows; notifyContentInfos queues
     * the clashing items together with the flag chosen for each.
     */
    private ArrayList<ContentInfo> contents,notifyContentInfos;
    private ArrayList<ContentGroupInfo> contentGroupInfos;
    /**
     * Read from preferences in init and sent in the create_link body.
     */
    private String barCode;
    private boolean isWifiOp=false;
    /**
     * Gets "false" when the selection bar appears and "true" when it hides; it is set only by
     * getInstance.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;

    /**
     * The upload button is the only view this fragment registers itself on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_upload:
                checkPermission(v);
                break;
        }
    }
    /**
     * Requests both storage permissions and opens UploadActivity only when all are granted; on
     * denial it shows a dialog whose positive button opens the system permission settings.
     */
    private void checkPermission(View v){
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll){
                            ActivityUtils.nextC(getActivity(), UploadActivity.class);
                        }
                    }
                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209);
                        builder.onPositive((dialog, which) -> {
                            dialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }).onNegative((dialog, which) -> dialog.dismiss());
                        MaterialDialog dialog = builder.build();
                        dialog.show();
                    }
                });
    }
    /**
     * Turns a page of entries into header rows and item rows. Example: with oldTime "" and entries
     * dated D1, D1, D2 the output is header D1, item, item, header D2, item, giving 5 rows. The
     * method changes the oldTime field, so callers set oldTime to "" before building a fresh first
     * page.
     */
    private ArrayList<ContentGroupInfo> getContentGroups(ArrayList<ContentInfo> contents){
        ArrayList<ContentGroupInfo> contentGroups=new ArrayList<>();

        try {
            for (ContentInfo contentInfo :contents){
                if (TimeUtil.getStringTime(contentInfo.getUpdate_time()).equals(oldTime)){
                    ContentGroupInfo contentGroupInfo=new ContentGroupInfo(contentInfo);
                    contentGroups.add(contentGroupInfo);
                }else {
                    // oldTime is updated before the header is added, so later items from the same
                    // day fall into the first branch.
                    oldTime=TimeUtil.getStringTime(contentInfo.getUpdate_time());
                    ContentGroupInfo dateHeader=new ContentGroupInfo(true,TimeUtil.getStringTime(contentInfo.getUpdate_time()));
                    ContentGroupInfo contentGroupInfo=new ContentGroupInfo(contentInfo);
                    contentGroups.add(dateHeader);
                    contentGroups.add(contentGroupInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentGroups;
    }
    /**
     * The callback is stored straight on the new instance, so a fragment constructed any other way
     * has it null; every use checks for null.
     */
    public static FileVideoListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean){
        FileVideoListFragment fileVideoListFragment=new FileVideoListFragment();
        fileVideoListFragment.callbackListenerSelectBean=callbackListenerSelectBean;
        return fileVideoListFragment;
    }
    @Override
    protected int setContentView() {
        return R.layout.fragment_file_list_other;
    }

    /**
     * Left empty; loading starts from init instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void init() {
        mPresenter = new FileListPresenter(getActivity(), this);
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        barCode = SPUtil.getString(getActivity(),"bar_code");
        strType="video";
        oldTime="";
        contents=new ArrayList<>();
        contentGroupInfos=new ArrayList<>();
        notifyContentInfos=new ArrayList<>();
        userId= SPUtil.getUserId(getActivity());
        fileListAdapter = new FileListVideoAdapter(contentGroupInfos);
        fileListAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) rvFileList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvFileList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        fileListAdapter.bindToRecyclerView(rvFileList);
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty_not_search_file, null);
        fileListAdapter.setEmptyView(emptyView);
        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);
        fileExistDialog = new FileExistDialog(getActivity());
        // The same IS_PUBLIC flag later picks which bottom-layout setters selectNum calls.
        if (Constants.IS_PUBLIC){
            ll_file_bottom.initLayout2();
        }else {
            ll_file_bottom.initLayout();
        }

        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup content ahead of time so its size is known before it is first shown.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()),
                FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));
        int[] iconlist = new int[]{R.drawable.ic_file_edit, R.drawable.ic_file_search};
        filePopAddMoreWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_image_opo), iconlist);
        initListener();
        viewReplace = new ViewReplacer(srlFileList);
        viewReplace.replace(R.layout.layout_progress);
        getFileList();
    }
    /**
     * Searches the stored type with an empty keyword, sorted by "time", at the current offset and
     * limit; the result arrives in showSearchFile or showSearchFail.
     */
    private void getFileList(){
        mPresenter.searchFileOrFolder(strType,"",offset,limit,"time",false,Constants.IS_PUBLIC);
    }

    /**
     * The list and tool layout come from this fragment's rootView, but the selection bar views are
     * looked up in the host activity's layout, so the activity must contain them.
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
        srlFileList.setOnRefreshListener(refreshLayout -> {
            // Resetting the offset makes the result replace the list instead of being appended.
            offset = 0;
            getFileList();
        });
        fileListAdapter.setOnLoadMoreListener(() -> {
            // The offset is advanced before the request (0 to 100, for example); showSearchFail
            // moves it back so a retry asks for the same page.
            offset += limit;
            getFileList();
        }, rvFileList);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        fileListAdapter.setOnClickItemListener(new FileListVideoAdapter.OnClickItemListener() {
            @Override
            public void selectNum(int num) {
                if (num > 0) {
                    // In private mode the favourite state shows whether every selected item is
                    // already a favourite, the favourite action is enabled for a single
                    // non-folder, links for a single item, and setDownload gets true only when no
                    // selected item is a folder.
                    if (!Constants.IS_PUBLIC){
                        boolean isALlFavorites = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                isALlFavorites = false;
                                break;
                            }
                        }
                        ll_file_bottom.isFavorites(isALlFavorites);
                        // get(0) is reached only when num is above 0, so the selection is not
                        // empty.
                        ll_file_bottom.setFavoritesStatus(isALlFavorites,num <= 1 && !fileListAdapter.getSelectContentInfos().get(0).isIs_dir());
                        ll_file_bottom.setLink(num <= 1,2);
                        boolean isDisable=true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isDisable = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(isDisable);
                    }else {
                        boolean isDisable=true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                isDisable = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(num <= 1,1);
                        ll_file_bottom.setPublicDownload(isDisable);
                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), num));
                    // Animating only when the bar is hidden keeps later count changes from
                    // replaying the slide-in.
                    if (rl_select.getVisibility() != View.VISIBLE) {
                        rl_select.setVisibility(View.VISIBLE);
                        rl_select1.setVisibility(View.VISIBLE);
                        ll_file_bottom.setVisibility(View.GONE);
                        rl_select.startAnimation(topAnimIn);
                        ll_file_bottom.startAnimation(bottomAnimIn);
                        if (callbackListenerSelectBean!=null){
                            callbackListenerSelectBean.callBackVoid("false");
                        }
                    }
                    // The count is compared with contents, which holds raw items and no headers.
                    // Example: 150 loaded and 150 selected sets FAMILY0189; the FileStatusEvent
                    // handler later reads this label to decide between select-all and cancel.
                    if (num == contents.size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                } else {
                    if (rl_select.getVisibility() == View.VISIBLE) {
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

            @Override
            public void clickItem(ContentInfo contentInfo, int position, ImageView iv_file) {
                // Opens the item through FileOpUtil and passes the current selection along with
                // it.
                FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getSelectContentInfos(),Constants.IS_PUBLIC);
            }
        });
        // Positions 1 to 5 lead to favourite, download, link, delete and the more dialog; with
        // nothing selected the handler only shows a toast.
        ll_file_bottom.setOnSelectItemListener(position -> {
            if (fileListAdapter.getSelectNum() == 0) {
                ToastUtils.toast(getString(R.string.FAMILY0384));
                return;
            }
            switch (position) {
                case 5:
                    // With several items selected, the dialog offers only move (cId 0) and copy
                    // (cId 1); argument 2 means move and 3 means copy, the same type values that
                    // onEvent(ToFilePath) handles.
                    if (fileListAdapter.getSelectNum() != 1) {
                        new SelectMoreTypeDialog(getActivity(),new CallbackListener(){
                            @Override
                            public void callBackCid(int cId) {
                                switch (cId){
                                    case 0:
                                        moveCopyFile(2);
                                        break;
                                    case 1:
                                        moveCopyFile(3);
                                        break;
                                }
                            }
                        }, fileListAdapter.getSelectNum(),null).show();
                    }else {
                        new SelectMoreTypeDialog(getActivity(),new CallbackListener(){
                            @Override
                            public void callBackCid(int cId) {
                                switch (cId){
                                    case 0:
                                        ContentInfo contentInfo=fileListAdapter.getSelectContentInfos().get(0);
                                        String suffix;
                                        String oldName;
                                        // Splits at the last dot: "clip.final.mp4" gives suffix
                                        // ".mp4" and oldName "clip.final". A name with no dot
                                        // keeps the whole name and an empty suffix, so the rename
                                        // adds nothing after it.
                                        if (contentInfo.getFileName().indexOf(".")!=-1){
                                            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                            oldName=contentInfo.getFileName().substring(0,contentInfo.getFileName().lastIndexOf(suffix));
                                        }else {
                                            oldName=contentInfo.getFileName();
                                            suffix="";
                                        }
                                        oldName=StringUtil.formatName(oldName,StringUtil.getRule(31));
                                        new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String key) {
                                                // Keeps the parent folder with its trailing slash:
                                                // "/Movies/a.mp4" gives index 7 and path "/Movies/",
                                                // while "/a.mp4" gives index 0 and path "/". The
                                                // typed name and the original suffix are appended to
                                                // it.
                                                int index = contentInfo.getPath().lastIndexOf("/");
                                                String path;
                                                if (index != 0) {
                                                    path = contentInfo.getPath().substring(0, index + 1);
                                                } else {
                                                    path = contentInfo.getPath().substring(0, 1);
                                                }
                                                mPresenter.reFilename(contentInfo, path + key+suffix);
                                            }
                                        }, oldName,contentInfo).show();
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
                        }, fileListAdapter.getSelectNum(),fileListAdapter.getSelectContentInfos().get(0)).show();
                    }
                    break;
                case 1:
                    favoriteFile();
                    break;
                case 2:
                    // On Android 11 and later without all-files access, this opens the system
                    // access page with request code 1156 and downloads nothing on this tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent=new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, 1156);
                        }else
                            downloadFile();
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
            }
        });
        // Maps popup positions 2 to 5 to rename, move, copy and details.
        filePopMoreWindow.setOnSelectItemListener(position -> {
            switch (position) {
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
        filePopAddMoreWindow.setOnSelectItemListener(position -> {
            switch (position) {
                case 1:
                    // Selection mode is entered only when the adapter has rows, which include date
                    // headers.
                    if (fileListAdapter.getData().size()>0){
                        editImage();
                    }else {
                        ToastUtils.toast(getString(R.string.FAMILY0381));
                    }
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), FileSearchActivity.class);
                    intent.putExtra("fileType", "image");
                    startActivity(intent);
                    break;
            }
        });
        // Each answer stores the flag on its item and queues it. When every clash has been
        // answered, the queue goes out as one batch: a move when rule is 2, otherwise a copy.
        fileExistDialog.setOnSelectItemListener((contentInfo, rule, flag, isSelectAll) -> {
            contentInfo.setFlag(flag);
            notifyContentInfos.add(contentInfo);
            // sameIndex was already raised when this dialog was shown, so equality with the clash
            // count means this answer was for the last clash.
            if ((sameIndex) == fileSameName.getContents().size()) {
                if (rule == 2) {
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // The own-folder check runs for a copy only when the first queued flag is not
                    // FILE_IGNORE; isOneself with type 3 then blocks copying an item into the
                    // folder it is already in.
                    if (notifyContentInfos.get(0).getFlag()==FileExistDialog.FILE_IGNORE){
                        mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    }else {
                        if (!isOneself(toFilePath, notifyContentInfos.get(0), 3)){
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                        }else {
                            ToastUtils.toast(getString(R.string.FAMILY0424));
                            fileListAdapter.cancelAll();
                        }
                    }
                }
                // Resetting here makes the next operation start again from its first clash.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos=new ArrayList<>();
            } else {
                // Apply to all gives the same flag to every remaining clash, finding each source
                // item with getCurrentExistFile at the current sameIndex, and then sends the batch
                // as above.
                if (isSelectAll) {
                    for (int num = sameIndex; num < fileSameName.getContents().size(); num++) {
                        ContentInfo currentExistFile = getCurrentExistFile();
                        if (currentExistFile != null) {
                            currentExistFile.setFlag(flag);
                            notifyContentInfos.add(currentExistFile);
                            sameIndex++;
                        }
                    }
                    if (rule == 2) {
                        mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        if (notifyContentInfos.get(0).getFlag()==FileExistDialog.FILE_IGNORE){
                            mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                        }else {
                            if (!isOneself(toFilePath, notifyContentInfos.get(0), 3)){
                                mPresenter.copyFileOrFolderInBatch(toFilePath, notifyContentInfos);
                            }else {
                                ToastUtils.toast(getString(R.string.FAMILY0424));
                                fileListAdapter.cancelAll();
                            }
                        }
                    }
                    sameIndex = 0;
                    fileExistDialog.dismiss();
                    notifyContentInfos=new ArrayList<>();
                } else {
                    // All three flag branches do the same thing: show the next clash and advance.
                    // The last argument is the number of clashes left after this one; with 3
                    // clashes and sameIndex 1 it shows index 1 with 1 left.
                    ContentInfo currentExistFile = getCurrentExistFile();
                    if (currentExistFile != null) {
                        switch (flag) {
                            case FileExistDialog.FILE_IGNORE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, rule, fileSameName.getContents().size()- sameIndex -1);
                                sameIndex++;
                                break;
                            case FileExistDialog.FILE_REPLACE:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, rule, fileSameName.getContents().size()- sameIndex -1);
                                sameIndex++;
                                break;
                            default:
                                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, rule, fileSameName.getContents().size()- sameIndex -1);
                                sameIndex++;
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Enters selection mode with nothing selected: the bar and tool layout appear, and the adapter
     * redraws with its isSelect mode on.
     */
    private void editImage() {
        if (rl_select.getVisibility() != View.VISIBLE) {
            rl_select.setVisibility(View.VISIBLE);
            rl_select.startAnimation(topAnimIn);
            tv_select.setText(getString(R.string.FAMILY0188));
            ll_file_bottom.setVisibility(View.VISIBLE);
            ll_file_bottom.startAnimation(bottomAnimIn);
        }
        tv_select_num.setText(getString(R.string.FAMILY0142));
        fileListAdapter.isSelect = true;
        fileListAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only on a single item that is not a folder and has no share_user_id above 0, then sets
     * or removes its favourite state depending on its current value.
     */
    private void favoriteFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = getContentInfo();
        if (contentInfo.isIs_dir()) {
            ToastUtils.toast(getString(R.string.FAMILY0269));
            return;
        }
        if (contentInfo.getShare_user_id()>0){
            ToastUtils.toast(getString(R.string.FAMILY0376));
            return;
        }
        if (contentInfo.isIs_favorite()) {
            mPresenter.removeFavorite(contentInfo.getUuid(),contentInfo.getPath());
        } else {
            mPresenter.setFavoriteFile(contentInfo.getUuid(),contentInfo.getPath(),strType);
        }
    }
    /**
     * Walks the adapter's sparse map of selected positions and returns the first one flagged true.
     * Positions index the adapter rows, headers included, so .t is the wrapped entry. It returns
     * null when nothing is flagged, and callers check the count first.
     */
    private ContentInfo getContentInfo(){
        for (int i=0;i<fileListAdapter.getMSelectedPositions().size();i++){
            int index=fileListAdapter.getMSelectedPositions().keyAt(i);
            if (fileListAdapter.getMSelectedPositions().get(index)){
                return fileListAdapter.getData().get(index).t;
            }
        }
        return null;
    }
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo = getContentInfo();
        String suffix;
        String oldName;
        if (contentInfo.getFileName().indexOf(".")!=-1){
            suffix = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
            oldName=contentInfo.getFileName().substring(0,contentInfo.getFileName().lastIndexOf(suffix));
        }else {
            oldName=contentInfo.getFileName();
            suffix="";
        }

        // The suffix is kept apart, so the dialog edits only the base name and the suffix is added
        // back on submit.
        oldName=StringUtil.formatName(oldName,StringUtil.getRule(31));
        LUtil.i("oldName=="+oldName.length());
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.FAMILY0155)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText(R.string.FAMILY0070)
                .input(getString(R.string.FAMILY0156), oldName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // An empty input only shows a toast; no rename request is sent.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365));
                        } else {
                            String newName = input.toString();
                            int index = contentInfo.getPath().lastIndexOf("/");
                            String path;
                            if (index != 0) {
                                path = contentInfo.getPath().substring(0, index + 1);
                            } else {
                                path = contentInfo.getPath().substring(0, 1);
                            }
                            mPresenter.reFilename(contentInfo, path + newName+suffix);
                        }
                    }
                }).show();
        // Input filters cap the length through ChineseLengthFilter(20) and reject emoji before the
        // watcher below runs.
        dialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
        dialog.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewrites the field with restrictedText under rule 3 and moves the cursor to the
                // end of the rewritten text.
                String cur_text = Objects.requireNonNull(dialog.getInputEditText().getText()).toString();
                String new_text = StringUtil.restrictedText(cur_text,StringUtil.getRule(3));
                if (cur_text != new_text) {
                    dialog.getInputEditText().setText(new_text);
                    dialog.getInputEditText().setSelection(new_text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Returns true, after showing its own toast, when the destination type equals shareType, the
     * destination path is the item's parent folder, the uuids match, and the share users either
     * match or are both above 0. Example: "/a.mp4" splits into two parts, so the parent stays "/",
     * while "/Movies/a.mp4" gives "/Movies". Any exception yields false.
     */
    private boolean isOneself(ToFilePath toFilePath,ContentInfo contentInfo,int shareType){
        try {
            if (toFilePath.getType()==shareType){
                String frontPath="/";
                String path=contentInfo.getPath();
                List<String> paths = Arrays.asList(path.split("/"));
                if (paths.size()!=2){
                    frontPath=path.substring(0,path.lastIndexOf('/'));
                }
                if (toFilePath.getPath().equals(frontPath)&&contentInfo.getUuid()==toFilePath.getUuid()){
                    if ((contentInfo.getShare_user_id()>0&&toFilePath.getShare_user_id()>0)||contentInfo.getShare_user_id()==toFilePath.getShare_user_id()) {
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
     * Finds the selected item whose path equals the from_path of the clash at sameIndex, or
     * returns null, in which case callers show no dialog.
     */
    private ContentInfo getCurrentExistFile() {
        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
            LUtil.i("contentInfo=1=${contentInfo.path}   from_path="+fileSameName.getContents().get(sameIndex).getFrom_path());
            try {
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=${contentInfo.path}   sameIndex="+sameIndex);
                    return contentInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When the wifi_op preference is on and the current net type is 2, the download is refused
     * with a toast; otherwise the selection is queued through FileOpUtil and then cleared.
     */
    private void downloadFile() {
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll){
                            isWifiOp=(boolean)SPUtil.get(getActivity(),"wifi_op",false);
                            if (isWifiOp&&NetUtil.getCurrentNetType(getActivity())==2){
                                ToastUtils.toast(getString(R.string.FAMILY0567));
                            }else {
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
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209);
                        builder.onPositive((dialog, which) -> {
                            dialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }).onNegative((dialog, which) -> dialog.dismiss());
                        MaterialDialog dialog = builder.build();
                        dialog.show();
                    }
                });
    }

    private void linkFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        // The item is taken before cancelAll clears the selection, and the dialog callbacks use
        // that captured item.
        ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
        fileListAdapter.cancelAll();
        dialog = new FileShareDialog1(getActivity(), contentInfo, new CallbackListenerValue() {
            @Override
            public void callBackVoid(String psd, int date, int mTargetScene) {
                linkDeviceCreate(psd, date, contentInfo,mTargetScene);
            }
        });
        dialog.show();
    }

    /**
     * Expiry is the end of the chosen day. An item of the user's own (share_user_id 0) sends its
     * file_id to createShareLinks; any other sends its share_id to createPublicShareLinks. Token,
     * password, expiry and device info go in the query string, and the body is {"file_ids":[id]}.
     * Code 0 hands the response to linkCreate.
     */
    private void linkDeviceCreate(String psd, int date, ContentInfo contentInfo,int mTargetScene) {
        JSONObject json = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        String encodeStr = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        Long expiredTime = TimeUtil.getLongTime(TimeUtil.getTime(date)+" 23:59:59");
        String url;
        if (contentInfo.getShare_user_id()==0){
            jsonArr.put(contentInfo.getFile_id());
            url= UrlUtil.getUrl("createShareLinks")+"?access_token=" + AccountManager.token+"&pwd=" + psd+"&expired_time=" + expiredTime+"&device_info=" + encodeStr;
        }else {
            jsonArr.put(contentInfo.getShare_id());
            url= UrlUtil.getUrl("createPublicShareLinks")+"?access_token=" + AccountManager.token+"&pwd=" + psd+"&expired_time=" + expiredTime+"&device_info=" + encodeStr;
        }
        try {
            json.put("file_ids", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(this, url, json.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                if (code==0) {
                    linkCreate(response, contentInfo, expiredTime, psd,mTargetScene);
                }else {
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
     * Builds the create_link body from the bar code, link_type "1" for items with share_user_id
     * above 0 and "0" otherwise, the same expiry, and the first response's "files" array as a
     * string. The JSON is DES-encrypted and Base64-encoded through DESUtil before posting.
     */
    private void linkCreate(JSONObject json,ContentInfo contentInfo,Long expiredTime,String psd,int mTargetScene){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bar_code",barCode);
        jsonObject.addProperty("description", "");
        if (contentInfo.getShare_user_id()>0) {
            jsonObject.addProperty("link_type", "1");
        }else {
            jsonObject.addProperty("link_type", "0");
        }
        jsonObject.addProperty("expired_time", expiredTime);
        try {
            jsonObject.addProperty("file", json.getJSONArray("files").toString());
            String str = DESUtil.encryptAndBase64(jsonObject.toString(), "YOUR_DES_KEY_HERE").trim();
            String url=Constants.BASE_URL+"api/client/create_link?";
            OkHttpUtils.getInstance().postJsonC(getActivity(), url,str, new Callback() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    int code = json.getInt("code");
                    if (code == 0) {
                        if (dialog != null)
                            dialog.dismiss();
                        String link_url = json.getString("link_url");
                        String content = getString(R.string.FAMILY0172) + psd;
                        // Session and timeline scenes go to wxShare with the link followed by the
                        // password text; scene 3 copies that text to the clipboard. Any other
                        // value just dismisses the dialog.
                        switch (mTargetScene){
                            case SendMessageToWX.Req.WXSceneSession:
                                wxShare(link_url,mTargetScene, contentInfo,link_url+" "+content);
                                break;
                            case SendMessageToWX.Req.WXSceneTimeline:
                                wxShare(link_url,mTargetScene, contentInfo,link_url+" "+content);
                                break;
                            case 3:
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(link_url+" "+content);
                                ToastUtils.toast(getString(R.string.FAMILY1097));
                                break;
                        }
                    }else {
                        ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    }
                }
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtils.toast(getString(R.string.error_internet));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Video and image files get a server thumbnail, loaded off the main thread by getBitmap. Other
     * items get a bundled icon (a folder drawn on a white background, or the type icon) and are
     * sent right away.
     */
    private void wxShare(String url,int mTargetScene,ContentInfo mContentInfo,String content) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title=mContentInfo.getFileName();
        msg.title = title;
        msg.description = content;
        if (FileTypeUtil.INSTANCE.getFileType(title)==FileTypeUtil.FILE_VIDEO||FileTypeUtil.INSTANCE.getFileType(title)==FileTypeUtil.FILE_IMAGE){
            getBitmap(msg, mTargetScene, mContentInfo,title);
        }else {
            Bitmap bitmap = null;
            if (mContentInfo.isIs_dir()) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                bitmap= BitmapUtil.drawableBitmapOnWhiteBg(getActivity(),bitmap);
            }else {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(title));
            }
            byte[] thumbData = BitmapUtil.bitmapBytes(bitmap);
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            MyApplication.mWxApi.sendReq(req);
        }
    }
    /**
     * Glide's submit().get() blocks, so the load runs on a new thread. A bitmap is shrunk by
     * createBitmapThumbnail and sent. A null result or an ExecutionException goes to
     * sendFallbackShare, and an interrupt is only logged, so nothing is sent.
     */
    private void getBitmap(WXMediaMessage msg,int mTargetScene,ContentInfo mContentInfo,String title){
        new Thread(){
            @Override
            public void run() {
                try {
                    String imgUrl = "";
                    if (mContentInfo != null) {
                        imgUrl = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    }
                    Bitmap bitmap;
                    bitmap = Glide.with(getActivity())
                            .asBitmap()
                            .load(imgUrl)
                            .submit()
                            .get();
                    if (bitmap!=null){
                        bitmap= BitmapUtil.createBitmapThumbnail(bitmap);
                        byte[] thumbData = BitmapUtil.bitmapBytes(bitmap);
                        msg.thumbData = thumbData;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = mTargetScene;
                        MyApplication.mWxApi.sendReq(req);
                    }else {
                        BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                    }
                } catch (final ExecutionException e) {
                    e.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, title);
                }catch (final InterruptedException e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private String buildTransaction(String type) {
        // Appends the current time in milliseconds to the type to make a transaction id, e.g.
        // "webpage" followed by the millisecond count; a null type gives the time alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Refuses more than 100 selected items. Otherwise it posts TabStatusEvent(0, fileType, count);
     * this class carries out the move or copy when a ToFilePath event later arrives.
     */
    private void moveCopyFile(int fileType) {
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
            return;
        }
        EventBus.getDefault().post(new TabStatusEvent(0, fileType, fileListAdapter.getSelectNum()));
    }

    private void deleteYunFile() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0121));
        builder.setMessage(getString(R.string.FAMILY0935));
        builder.setColor(R.color.color_red2);
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dlg, which) -> dlg.dismiss());
        // The delete runs from the negative button and the positive button only dismisses; the
        // result arrives in showDelete.
        builder.setNegativeButton(getString(R.string.FAMILY0102), (dlg, which) -> {
            mPresenter.deleteFileOrFolderInBatch(fileListAdapter.getSelectContentInfos());
            dlg.dismiss();
        });
        builder.create().show();
    }

    /**
     * Needs exactly one selected item; the selection is cleared after the details screen is
     * started.
     */
    private void detailFile() {
        if (fileListAdapter.getSelectNum() != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157));
            return;
        }
        ContentInfo contentInfo=getContentInfo();
        Intent intent = new Intent(getActivity(), FileDetailActivity1.class);
        intent.putExtra("content", contentInfo);
        startActivity(intent);
        fileListAdapter.cancelAll();
    }


    /**
     * First refuses a move (type 2) of the first selected item into its own folder. It then keeps
     * the destination for showMove and showCopy. Type 2 moves and type 3 copies; isEx picks the
     * direct batch call, and otherwise swipNewExFolderInBatch runs with a copy flag and 1 or 0 for
     * public mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        if (fileListAdapter.getSelectContentInfos().size()>0&&isOneself(toFilePath,fileListAdapter.getSelectContentInfos().get(0),2)){
            ToastUtils.toast(getString(R.string.FAMILY0424));
            fileListAdapter.cancelAll();
            return;
        }
        this.toFilePath = toFilePath;
        if (toFilePath.getType() == 2) {
            if (toFilePath.isEx()) {
                mPresenter.moveFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), false,Constants.IS_PUBLIC?1:0);
            }
        } else if (toFilePath.getType() == 3) {
            if (toFilePath.isEx()) {
                mPresenter.copyFileOrFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(toFilePath, fileListAdapter.getSelectContentInfos(), true,Constants.IS_PUBLIC?1:0);
            }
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
    public void onEvent(ConnectStatus connectStatus) {
        // Status 0 closes the host activity.
        if (connectStatus.getStatus() == 0) {
            getActivity().finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent tabEvent) {
        // Tab 4 reloads the list from the first page.
        if (tabEvent.getiTab()==4){
            offset = 0;
            getFileList();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        // With status 2, button status 0 toggles select-all using the current bar label, and any
        // other button status clears the selection.
        if (fileStatusEvent.getStatus() == 2) {
            if (fileStatusEvent.getBtnStatus()==0){
                if (tv_select.getText().equals(getString(R.string.FAMILY0188))) {
                    fileListAdapter.selectAll();
                    tv_select.setText(getString(R.string.FAMILY0189));
                } else {
                    fileListAdapter.cancelAll();
                    tv_select.setText(getString(R.string.FAMILY0188));
                }
            }else {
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (callbackListenerSelectBean!=null){
            callbackListenerSelectBean=null;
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
        if (callbackListenerSelectBean!=null){
            callbackListenerSelectBean=null;
        }
    }

    @Override
    public void showCreateFolder() {

    }

    @Override
    public void showFile(FileListInfo fileListInfo) {

    }

    @Override
    public void showFileFail() {
        // On a first-page failure the error layout replaces the list; on a later page only
        // load-more is marked failed.
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            fileListAdapter.loadMoreFail();
        }
    }

    /**
     * A first page clears the selection and resets oldTime so its first row gets a header, then
     * replaces the data. Later pages append rows with oldTime carried over, and select the new
     * rows too when the label shows all selected. Every page ends load-more when it is shorter
     * than limit.
     */
    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean isSwip,String dateFlag) {
        viewReplace.restore();
        if (offset == 0) {
            srlFileList.finishRefresh();
            contents.clear();
            fileListAdapter.cancelAll();
            oldTime="";
            ArrayList<ContentGroupInfo> contentGroupInfos=getContentGroups((ArrayList<ContentInfo>) fileListInfo.getContents());
            fileListAdapter.setNewData(contentGroupInfos);
            if (fileListInfo.getContents().size() < limit){
                fileListAdapter.loadMoreEnd();
            }
            contents.addAll(fileListInfo.getContents());
        } else {
            ArrayList<ContentGroupInfo> contentGroupInfos=getContentGroups((ArrayList<ContentInfo>) fileListInfo.getContents());
            fileListAdapter.addData(contentGroupInfos);
            if (fileListInfo.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
            contents.addAll(fileListInfo.getContents());
        }
    }

    @Override
    public void showSearchFail() {
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            // Undoes the advance made by load-more so the retry requests the same page.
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
        // Reloads from the first page so the deleted items disappear.
        offset = 0;
        getFileList();
        if (fileListAdapter != null) {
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
        // toFilePath is set by onEvent(ToFilePath) before any move starts; the toast appears only
        // when the destination was not isEx.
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

    /**
     * Stores the clash list, shows the clash at sameIndex and advances. Rule 2 is passed for a
     * move and 3 for anything else, and the dialog listener sends the batch once the last clash is
     * answered.
     */
    @Override
    public void showSameFile(FileSameName fileSameName, int fileOp) {
        this.fileSameName = fileSameName;
        if (fileOp == 2) {
            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, fileOp, fileSameName.getContents().size()- sameIndex -1);
                sameIndex++;
            }
        } else {
            ContentInfo contentInfo = getCurrentExistFile();
            if (contentInfo != null) {
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), contentInfo, 3, fileSameName.getContents().size()- sameIndex -1);
                sameIndex++;
            }
        }
    }

    @Override
    public void showFavoriteSet(String str) {
        ToastUtils.toast(getString(R.string.FAMILY0128));
        // Reloads from the first page so each item's favourite state is refreshed.
        offset = 0;
        getFileList();
    }

    @Override
    public void showFavoriteRemove() {
        ToastUtils.toast(getString(R.string.FAMILY0127));
        offset = 0;
        getFileList();
    }
    private void showWaitingDialog(){
        mDialogWaiting.show();
    }
    /**
     * Guarded by a null check, since it can be reached through the hideLoading callback.
     */
    private void hideWaitingDialog() {
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }
}
