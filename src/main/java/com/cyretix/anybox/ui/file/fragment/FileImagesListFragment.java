/*
 * A screen listing the user's image files in a four-column grid, grouped under date headers, with
 * a selection mode that drives a top bar and a bottom toolbar of file actions. init builds the
 * adapter and asks FileListPresenter for the first page; results come back through showSearchFile,
 * which groups them with getContentGroups and feeds the adapter, while offset, contents and
 * oldTime carry paging state between pages. Favorite, rename, delete, move and copy go through the
 * presenter and return through the show* callbacks, which mostly reload from offset 0. Move and
 * copy post a TabStatusEvent, receive the destination as a ToFilePath event, and settle name
 * conflicts one at a time in fileExistDialog, using sameIndex as the cursor. Share links take two
 * chained requests and end in a clipboard copy or a share request sent through
 * MyApplication.mWxApi.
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
import com.cyretix.anybox.event.ImagePlayEvent;
import com.cyretix.anybox.event.TabEvent;
import com.cyretix.anybox.event.TabStatusEvent;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.file.FileDetailActivity1;
import com.cyretix.anybox.ui.file.adapter.FileListImageAdapter;
import com.cyretix.anybox.ui.file.contract.FileContract;
import com.cyretix.anybox.ui.file.inter.CallbackListenerSelectBean;
import com.cyretix.anybox.ui.file.inter.CallbackListenerValue;
import com.cyretix.anybox.ui.file.presenter.FileListPresenter;
import com.cyretix.anybox.ui.file.serach.activity.FileSearchActivity;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
import com.cyretix.anybox.ui.play.ImagePlayActivity;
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
import java.util.concurrent.ExecutionException;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：多媒体文件
 */
public class FileImagesListFragment extends LazyloadFragment implements View.OnClickListener, FileContract.IFileListView {
    private ImageView iv_upload;
    private FileLinearLayout ll_file_bottom;
    private RecyclerView rvFileList;
    private SmartRefreshLayout srlFileList;
    private FileTopPopWindow filePopAddMoreWindow = null;
    private FilePopMoreWindow filePopMoreWindow = null;
    private final MaterialDialog deleteDialog = null;
    /**
     * Set to "image" in init, then passed to every search and to setFavoriteFile.
     */
    private String strType;//文件类型
    private FileListPresenter mPresenter;
    /**
     * Paging offset sent with each search. It goes back to 0 on refresh and after every change,
     * and grows by limit on load-more; showSearchFile and showSearchFail check whether it is 0 to
     * tell the first page from later ones.
     */
    private int offset = 0;
    /**
     * Page size. A page that comes back with fewer than 100 items ends load-more.
     */
    private final int limit = 100;
    /**
     * Date string of the last header that getContentGroups added. It is kept across pages, so a
     * page that goes on with the same day adds no second header; showSearchFile resets it to ""
     * for the first page.
     */
    private String oldTime;
    private FileListImageAdapter fileListAdapter;
    private int userId = 0;

    /**
     * Only the first list the adapter is built on; later pages reach the adapter through
     * setNewData and addData.
     */
    private ArrayList<ContentGroupInfo> contentGroupInfos;
    /**
     * Flat list of every loaded ContentInfo in load order, with no headers. Its size is compared
     * with the selection count for the select-all label, and it is the list handed to the image
     * viewer.
     */
    private ArrayList<ContentInfo> contents;
    private FileShareDialog1 dialog;
    private String barCode;
    private ToFilePath toFilePath;
    /**
     * Name conflicts the presenter reports for the current move or copy; sameIndex points at the
     * next conflict to show and goes back to 0 once the batch is sent.
     */
    private FileSameName fileSameName;
    private int sameIndex = 0;
    private FileExistDialog fileExistDialog;
    /**
     * Conflict items gathered with the user's chosen flag. It is sent as one batch, then replaced
     * by a new list.
     */
    private ArrayList<ContentInfo> notifyContentInfos;
    private CustomProgressDialog mDialogWaiting;
    private RelativeLayout rl_select;
    private RelativeLayout rl_select1; // 右侧选中、编辑按钮
    private TextView tv_select;
    private TextView tv_select_num;
    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;
    /**
     * Set only through getInstance. It receives "false" when the selection bars appear and "true"
     * when they hide.
     */
    private CallbackListenerSelectBean callbackListenerSelectBean;
    /**
     * Replaced by a new list on every result and read only by getContentGroups1.
     */
    private List<String> oldTimes;
    /**
     * Swaps the refresh layout for the progress or error layout; showSearchFile restores it.
     */
    private ViewReplacer viewReplace;
    /**
     * Read from the "wifi_op" preference each time a download starts.
     */
    private boolean isWifiOp = false;

    @Override
    public void onClick(View v) {
        // The upload icon is the only view registered with this listener.
        if (v.getId() == R.id.iv_upload) {
            checkPermission(v);
        }
    }

    /**
     * Asks for both storage permissions before opening the upload screen. If they are refused, a
     * dialog offers a jump to the app's permission settings.
     */
    private void checkPermission(View v) {
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A partial grant (isAll false) does nothing.
                        if (isAll) {
                            ActivityUtils.nextC(getActivity(), UploadActivity.class);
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
                                .onNegative((dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .build().show();
                    }
                });
    }


    /**
     * Turns a page of items into adapter rows, adding a header row each time an item's date string
     * differs from the one before it. Example: with oldTime "" and date strings X, X, Y, the
     * result is [header X, item1, item2, header Y, item3], and oldTime ends as Y, so a next page
     * starting with a Y item gets no new header. Only neighbouring items are merged, so this
     * depends on the "time" order that getFileList requests. On an exception the rows built so far
     * are returned.
     */
    private ArrayList<ContentGroupInfo> getContentGroups(ArrayList<ContentInfo> contents) {
        ArrayList<ContentGroupInfo> newContentGroupInfo = new ArrayList<>();
        try {
            for (ContentInfo content : contents) {
                if (TimeUtil.getStringTime(content.getCreate_time()).equals(oldTime)) {
                    newContentGroupInfo.add(new ContentGroupInfo(content));
                } else {
                    oldTime = TimeUtil.getStringTime(content.getCreate_time());
                    newContentGroupInfo.add(new ContentGroupInfo(true, oldTime));
                    newContentGroupInfo.add(new ContentGroupInfo(content));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newContentGroupInfo;
    }

    //分组
    private ArrayList<ContentGroupInfo> getContentGroups1(ArrayList<ContentInfo> contents) {
        ArrayList<ContentGroupInfo> newContentGroupInfo = new ArrayList<>();
        try {
            int type = 0;
            for (int i = 0; i < contents.size(); i++) {
                if (oldTimes.size() == 0) {
                    oldTime = TimeUtil.getStringTime(contents.get(i).getCreate_time());
                    oldTimes.add(oldTime);
                    newContentGroupInfo.add(new ContentGroupInfo(true, oldTime));
                    newContentGroupInfo.add(new ContentGroupInfo(contents.get(i)));
                } else {
                    type = 0;
                    int where = 0;
                    String time = TimeUtil.getStringTime(contents.get(i).getCreate_time());
                    for (int j = 0; j < oldTimes.size(); j++) {
                        if (oldTimes.get(j).equals(time)) {
                            oldTime = TimeUtil.getStringTime(contents.get(i).getCreate_time());
                            type = 1;
                            where = j;
                            break;
                        }
                    }

                    if (type == 1) {
                        newContentGroupInfo.add(where, new ContentGroupInfo(contents.get(i)));
                    } else {
                        newContentGroupInfo.add(new ContentGroupInfo(true, oldTime));
                        newContentGroupInfo.add(new ContentGroupInfo(contents.get(i)));
                    }
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newContentGroupInfo;
    }

    /**
     * Builds the fragment and stores the selection callback directly on the new instance.
     */
    public static FileImagesListFragment getInstance(CallbackListenerSelectBean callbackListenerSelectBean) {
        FileImagesListFragment f = new FileImagesListFragment();
        f.callbackListenerSelectBean = callbackListenerSelectBean;
        return f;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_file_image_list;
    }

    @Override
    protected void init() {
        // The presenter, the waiting dialog and the views have to exist before the adapter and
        // listeners below use them.
        mPresenter = new FileListPresenter(getActivity(), this);
        mDialogWaiting = new CustomProgressDialog(getActivity());
        InitView();
        barCode = SPUtil.getString(getActivity(), "bar_code");
        strType = "image";
        oldTime = "";
        contents = new ArrayList<>();
        contentGroupInfos = new ArrayList<>();
        notifyContentInfos = new ArrayList<>();
        userId = SPUtil.getUserId(getActivity());
        fileListAdapter = new FileListImageAdapter(contentGroupInfos);
        // Stable ids together with disabled change animations keep selection redraws from
        // cross-fading the grid cells.
        fileListAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) rvFileList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvFileList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter binds to the list; the empty layout is what shows when it holds no rows.
        fileListAdapter.bindToRecyclerView(rvFileList);
        fileListAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty_not_search_file, null));
        topAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bar_bottom_out);

        fileExistDialog = new FileExistDialog(getActivity());


        // The bottom toolbar takes one of two layouts depending on IS_PUBLIC; selectNum later
        // configures its buttons differently for each mode.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2();
        } else {
            ll_file_bottom.initLayout();
        }

        filePopMoreWindow = new FilePopMoreWindow(getActivity(), true);
        // Measures the popup's content first so that its size is known before it is shown.
        filePopMoreWindow.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getWidth()), FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.getHeight()));

        // These two icons pair with the file_image_opo strings; the listener reads choice 1 as
        // edit and 2 as search.
        int[] add_ocr = new int[]{R.drawable.ic_file_edit, R.drawable.ic_file_search};
        filePopAddMoreWindow = new FileTopPopWindow(getActivity(), getResources().getStringArray(R.array.file_image_opo), add_ocr);
        initListener();
        viewReplace = new ViewReplacer(srlFileList);
        // The progress layout stays until showSearchFile restores the view or a failure callback
        // puts the error layout in its place.
        viewReplace.replace(R.layout.layout_progress);
        getFileList();
    }

    /**
     * Requests one page of images in "time" order at the current offset and limit. The answer
     * arrives through showSearchFile, or through showSearchFail on failure.
     */
    private void getFileList() {
        mPresenter.searchFileOrFolder(strType, "", offset, limit, "time", false, Constants.IS_PUBLIC);
    }


    private void InitView() {
        ll_file_bottom = rootView.findViewById(R.id.ll_file_bottom);
        // The selection bar and its texts are looked up in the host activity's layout rather than
        // in rootView, so the host has to provide these ids.
        rl_select = getActivity().findViewById(R.id.rl_select);
        rl_select1 = getActivity().findViewById(R.id.rl_select1);
        tv_select = getActivity().findViewById(R.id.tv_select);
        tv_select_num = getActivity().findViewById(R.id.tv_select_num);
        rvFileList = rootView.findViewById(R.id.rv_file_list);
        srlFileList = rootView.findViewById(R.id.srl_file_list);
        iv_upload = rootView.findViewById(R.id.iv_upload);

    }

    private void initListener() {
        iv_upload.setOnClickListener(this);
        srlFileList.setOnRefreshListener(refreshLayout -> {
            // A pull-to-refresh starts over from the first page, which makes showSearchFile
            // replace the data instead of appending.
            offset = 0;
            getFileList();
        });
        fileListAdapter.setOnLoadMoreListener(() -> {
            // The offset moves forward before the request, for example from 0 to 100;
            // showSearchFail moves it back if the page fails.
            offset = offset + limit;
            getFileList();
        }, rvFileList);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        fileListAdapter.setOnClickItemListener(new FileListImageAdapter.OnClickItemListener() {
            @Override
            public void selectNum(int num) {
                if (num > 0) {
                    if (!Constants.IS_PUBLIC) {
                        boolean is_favorite = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (!contentInfo.isIs_favorite()) {
                                is_favorite = false;
                                break;
                            }
                        }

                        ll_file_bottom.isFavorites(is_favorite);
                        // The || is evaluated left to right, so when num > 1 the first selected
                        // item is never read.
                        ll_file_bottom.setFavoritesStatus(is_favorite, !(num > 1 || fileListAdapter.getSelectContentInfos().get(0).isIs_dir()));
                        ll_file_bottom.setLink(!(num > 1 || fileListAdapter.getSelectContentInfos().get(0).isIs_dir()), 2);
                        boolean is_origin = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                is_origin = false;
                                break;
                            }
                        }
                        ll_file_bottom.setDownload(is_origin);
                    } else {
                        boolean is_origin = true;
                        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
                            if (contentInfo.isIs_dir()) {
                                is_origin = false;
                                break;
                            }
                        }
                        ll_file_bottom.setLink(!(num > 1 || fileListAdapter.getSelectContentInfos().get(0).isIs_dir()), 1);
                        ll_file_bottom.setPublicDownload(is_origin);

                    }
                    tv_select_num.setText(String.format(getString(R.string.FAMILY0241), num));
                    // The bars animate in only on the change from hidden to shown, and the host
                    // callback is told "false" at that point.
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
                    // contents holds no header rows, so selecting every loaded item (for example
                    // 100 of 100) switches the label to FAMILY0189. FileStatusEvent reads this
                    // label to choose between select-all and cancel-all.
                    if (num == contents.size()) {
                        tv_select.setText(getString(R.string.FAMILY0189));
                    } else {
                        tv_select.setText(getString(R.string.FAMILY0188));
                    }
                } else {
                    // When the count drops to 0 the bars animate out and the callback is told
                    // "true".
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
            public void clickItem(ContentInfo contentInfo, int i, ImageView view) {
                LUtil.i("clickItem=10=" + contents.size());
                // Nothing happens when no items are loaded yet.
                if (contents.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ImagePlayActivity.class);
                // The "isFavorites" extra carries the IS_PUBLIC flag.
                intent.putExtra("isFavorites", Constants.IS_PUBLIC);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_enter, 0);
                // 设置单击item
                for (int index = 0; index < contents.size(); index++) {
                    if (Constants.IS_PUBLIC) {
                        if (contentInfo.getShare_id() == contents.get(index).getShare_id()) {
                            LUtil.i("clickItem=11=" + contents.size());
                            EventBus.getDefault().postSticky(new ImagePlayEvent(contents, contentInfo.getUuid(), index));
                        }
                    } else {
                        if (contentInfo.getFile_id() == contents.get(index).getFile_id()) {
                            LUtil.i("clickItem=12=" + contents.size());
                            EventBus.getDefault().postSticky(new ImagePlayEvent(contents, contentInfo.getUuid(), index));
                        }
                    }

                }
            }
        });
        ll_file_bottom.setOnSelectItemListener((selectType) -> {
            // Every toolbar action needs at least one selected item.
            if (fileListAdapter.getSelectNum() == 0) {
                ToastUtils.toast(getString(R.string.FAMILY0384));
            } else {

                switch (selectType) {
                    case 1:
                        // 收藏
                        favoriteFile();
                        break;
                    case 2:
                        // 下载
                        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, 1156);
                        } else {
                            downloadFile();
                        }
                        break;
                    case 3:
                        // 创建外链
                        linkFile();
                        break;
                    case 4:
                        // 删除
                        deleteYunFile();
                        break;
                    case 5:
                        // 更多
                        SelectMoreTypeDialog selectMoreTypeDialog;
                        // A single selection gets rename, move, copy and detail (choices 0 to 3)
                        // and passes that item to the dialog. Several selected items get only move
                        // and copy (choices 0 and 1) and pass null.
                        if (fileListAdapter.getSelectNum() == 1) {
                            selectMoreTypeDialog = new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                                @Override
                                public void callBackCid(int selectType) {
                                    switch (selectType) {
                                        case 0:
                                            // 重命名
                                            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
                                            String fileType = "";
                                            String oldName = "";
                                            // 获取旧名称
                                            if (contentInfo.getFileName().indexOf(".") != -1) {
                                                fileType = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                                                oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(fileType));
                                            } else {
                                                oldName = contentInfo.getFileName();
                                            }
                                            oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
                                            String finalFileType = fileType;
                                            FileAddDialog addDialog = new FileAddDialog(getActivity(), new PublicCallbackListener() {
                                                @Override
                                                public void callBackCid(String name) {
                                                    // The new path is the old parent folder with its
                                                    // trailing slash, plus the typed name, plus the old
                                                    // extension. Example: "/pics/a.jpg" renamed to "b"
                                                    // gives "/pics/b.jpg"; a path with no "/" gives
                                                    // index -1 and just "b.jpg".
                                                    int index = contentInfo.getPath().lastIndexOf("/");
                                                    String path = contentInfo.getPath().substring(0, index + 1);
                                                    mPresenter.reFilename(contentInfo, path + name + finalFileType);
                                                }
                                            }, oldName, contentInfo);
                                            addDialog.show();
                                            break;
                                        case 1:
                                            // 移动
                                            moveCopyFile(2);
                                            break;
                                        case 2:
                                            // 复制
                                            moveCopyFile(3);
                                            break;
                                        case 3:
                                            // 详情
                                            detailFile();
                                            break;
                                    }
                                }
                            }, fileListAdapter.getSelectNum(), fileListAdapter.getSelectContentInfos().get(0));
                            selectMoreTypeDialog.show();
                        } else {
                            selectMoreTypeDialog = new SelectMoreTypeDialog(getActivity(), new CallbackListener() {
                                @Override
                                public void callBackCid(int selectType) {
                                    switch (selectType) {
                                        case 0:
                                            // 移动
                                            moveCopyFile(2);
                                            break;
                                        case 1:
                                            // 复制
                                            moveCopyFile(3);
                                            break;
                                    }
                                }
                            }, fileListAdapter.getSelectNum(), null);
                            selectMoreTypeDialog.show();
                        }

                        break;

                }
            }
        });
        // The per-item popup's choices 2 to 5 map to rename, move, copy and detail.
        filePopMoreWindow.setOnSelectItemListener((selectType) -> {
            switch (selectType) {
                case 2:
                    // 重命名
                    renameYunFile();
                    break;
                case 3:
                    // 移动

                    moveCopyFile(2);
                    break;
                case 4:
                    // 复制
                    moveCopyFile(3);
                    break;
                case 5:
                    // 详情
                    detailFile();

                    break;
            }
        });

        filePopAddMoreWindow.setOnSelectItemListener((selectType) -> {
            switch (selectType) {
                case 1:
                    // Edit mode is entered only when the adapter holds rows; otherwise a toast is
                    // shown.
                    if (fileListAdapter.getData().size() > 0) {
                        editImage();
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0381));
                    }
                    break;
                case 2:
                    // 搜索
                    Intent intent = new Intent(getActivity(), FileSearchActivity.class);
                    intent.putExtra("fileType", "image");
                    startActivity(intent);


                    break;
            }
        });

        // Runs each time the user settles one name conflict. showSameFile shows conflict 0 and
        // sets sameIndex to 1; each answer adds that item with its flag, then either shows the
        // next conflict or sends the batch. Example with 3 conflicts: answers at sameIndex 1 and 2
        // show conflicts 1 and 2, and the answer at sameIndex 3 (equal to the size) sends all
        // three.
        fileExistDialog.setOnSelectItemListener((contentInfo, fileOpType, flag, applyToAll) -> {
            // fileOpType 2 移动 3 复制
            contentInfo.setFlag(flag);
            notifyContentInfos.add(contentInfo);
            if (sameIndex == fileSameName.getContents().size()) {
                if (fileOpType == 2) {
                    mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                } else {
                    // 复制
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
                // The cursor is reset and a fresh list is started, so the list already handed to
                // the presenter is left as it is.
                sameIndex = 0;
                fileExistDialog.dismiss();
                notifyContentInfos = new ArrayList<>();

            } else {
                if (applyToAll) {
                    // 其余重名文件都按同一选择处理
                    for (int index = sameIndex; index < fileSameName.getContents().size(); index++) {
                        // 重名的文件名称
                        ContentInfo currentExistFile = getCurrentExistFile();
                        if (currentExistFile != null) {
                            currentExistFile.setFlag(flag);
                            notifyContentInfos.add(currentExistFile);
                            sameIndex++;
                        }
                    }
                    if (fileOpType == 2) {
                        mPresenter.moveFileOrFolderInBatch(toFilePath, notifyContentInfos);
                    } else {
                        // 复制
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
                    ContentInfo currentExistFile = getCurrentExistFile();
                    if (currentExistFile != null) {
                        // The last argument is how many conflicts remain after this one: with 3
                        // conflicts and sameIndex 1 that is 1.
                        fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, fileOpType, fileSameName.getContents().size() - sameIndex - 1);
                        sameIndex++;
                    }
                }

            }
        });
    }

    /**
     * Enters selection mode with nothing selected: it shows the bars, switches the adapter to
     * select mode and redraws every row.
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
     * 收藏文件
     */
    private void favoriteFile() {
        // Works only on one selected file that is not a folder and was not shared by another user
        // (share_user_id > 0 is refused), and toggles its favorite state. The result comes back
        // through showFavoriteSet or showFavoriteRemove, which both reload the first page.
        if (fileListAdapter.getSelectNum() == 1) {
            ContentInfo contentInfo = getContentInfo();
            if (contentInfo.isIs_dir()) {
                ToastUtils.toast(getString(R.string.FAMILY0269));
            } else {
                if (contentInfo.getShare_user_id() > 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0376));
                } else {
                    if (contentInfo.isIs_favorite()) {
                        mPresenter.removeFavorite(contentInfo.getUuid(), contentInfo.getPath());
                    } else {
                        mPresenter.setFavoriteFile(contentInfo.getUuid(), contentInfo.getPath(), strType);
                    }
                }
            }
        } else {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        }
    }

    /**
     * Walks the adapter's map of selected positions and returns the row of the first key whose
     * value is true. Keys are positions in the grouped list, headers included, and t is that row's
     * ContentInfo; the result is null when nothing is marked.
     */
    private ContentInfo getContentInfo() {
        ContentInfo contentInfo = null;
        for (int i = 0; i < fileListAdapter.getMSelectedPositions().size(); i++) {
            int key = fileListAdapter.getMSelectedPositions().keyAt(i);
            // 获取key对应的值
            if (fileListAdapter.getMSelectedPositions().get(key)) {
                contentInfo = fileListAdapter.getData().get(key).t;
                break;
            }
        }
        return contentInfo;
    }


    /**
     * Renames through an input dialog filled with the old name and reached from the per-item
     * popup. Empty input only shows a toast; otherwise the new path is built the same way as in
     * the more-dialog rename.
     */
    private void renameYunFile() {
        if (fileListAdapter.getSelectNum() == 1) {
            ContentInfo contentInfo = getContentInfo();
            String fileType = "";
            String oldName = "";
            // 获取旧名称
            if (contentInfo.getFileName().indexOf(".") != -1) {
                fileType = contentInfo.getFileName().substring(contentInfo.getFileName().lastIndexOf("."));
                oldName = contentInfo.getFileName().substring(0, contentInfo.getFileName().lastIndexOf(fileType));
            } else {
                oldName = contentInfo.getFileName();
            }
            oldName = StringUtil.formatName(oldName, StringUtil.getRule(31));
            LUtil.i("oldName==" + oldName.length());
            String finalFileType = fileType;
            MaterialDialog renameDialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.FAMILY0155)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .negativeText(R.string.FAMILY0070)
                    .input(getString(R.string.FAMILY0156), oldName, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.toast(getString(R.string.FAMILY0365));
                            } else {
                                String newName = input.toString();
                                int index = contentInfo.getPath().lastIndexOf("/");
                                String path = contentInfo.getPath().substring(0, index + 1);
                                mPresenter.reFilename(contentInfo, path + newName + finalFileType);
                            }
                        }
                    }).show();
            // Caps the length through ChineseLengthFilter(20) and blocks emoji before any
            // text-change handling runs.
            renameDialog.getInputEditText().setFilters(new InputFilter[]{new ChineseLengthFilter(20), new EmojiFilter()});
            renameDialog.getInputEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String typedName = renameDialog.getInputEditText().getText().toString();
                    String restrictedName = StringUtil.restrictedText(typedName, StringUtil.getRule(3));
                    if (typedName != restrictedName) {
                        // Writing the restricted text back moves the cursor, so it is placed at
                        // the end again.
                        renameDialog.getInputEditText().setText(restrictedName);
                        renameDialog.getInputEditText().setSelection(restrictedName.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        }
    }

    /**
     * Returns true only when the destination's type equals the given operation type, the
     * destination path equals the item's computed parent, the uuids match, and the share user ids
     * are either both positive or equal. The parent is "/" only when splitting the path gives two
     * parts: "/a.jpg" gives ["", "a.jpg"] and so "/", while "/x/a.jpg" gives three parts and so
     * "". Any exception returns false.
     */
    private boolean isOneself(ToFilePath toFilePath, ContentInfo contentInfo, int type) {
        try {
            if (toFilePath.getType() == type) {
                String path = contentInfo.getPath();
                List<String> paths = Arrays.asList(path.split("/"));
                String parentPath = "/";
                if (paths.size() != 2) {
                    // 路径中没有 '/' 时抛出异常，按非同一目录处理
                    path.substring(0, path.lastIndexOf('/'));
                    parentPath = "";
                }
                if (toFilePath.getPath().equals(parentPath) && contentInfo.getUuid() == toFilePath.getUuid()) {
                    if ((contentInfo.getShare_user_id() > 0 && toFilePath.getShare_user_id() > 0) || contentInfo.getShare_user_id() == toFilePath.getShare_user_id()) {
                        ToastUtils.toast(getString(R.string.FAMILY0424));
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the selected item whose path equals the from_path of the conflict at sameIndex, or
     * null when none matches. sameIndex has to be below the conflict count; otherwise each lookup
     * throws, is caught, and the result stays null.
     */
    private ContentInfo getCurrentExistFile() {
        ContentInfo selectContentInfo = null;
        for (ContentInfo contentInfo : fileListAdapter.getSelectContentInfos()) {
            LUtil.i("contentInfo=1=${contentInfo.path}   from_path=" + fileSameName.getContents().get(sameIndex).getFrom_path());
            try {
                if (contentInfo.getPath().equals(fileSameName.getContents().get(sameIndex).getFrom_path())) {
                    LUtil.i("contentInfo=2=${contentInfo.path}   sameIndex=" + sameIndex);
                    selectContentInfo = contentInfo;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return selectContentInfo;
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            // When the "wifi_op" preference is on and NetUtil reports type 2, the
                            // download is refused with a toast. In every other case the selection
                            // is downloaded and then cleared.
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

                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.FAMILY0307)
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
     * 创建文件外链
     */
    private void linkFile() {
        // Allows one selected non-folder item. The selection is cleared before the share dialog
        // opens, but the item was captured first and is passed on through the callback.
        if (fileListAdapter.getSelectNum() == 1) {
            ContentInfo contentInfo = fileListAdapter.getSelectContentInfos().get(0);
            if (contentInfo.isIs_dir()) {
                ToastUtils.toast(getString(R.string.FAMILY1271));
            } else {
                fileListAdapter.cancelAll();
                // 创建外链
                dialog = new FileShareDialog1(getActivity(), contentInfo, new CallbackListenerValue() {
                    @Override
                    public void callBackVoid(String psd, int timeType, int mTargetScene) {
                        linkDeviceCreate(psd, timeType, contentInfo, mTargetScene);
                    }
                });
                dialog.show();
            }

        } else {
            // 只能选择一个文件
            ToastUtils.toast(getString(R.string.FAMILY0157));
        }
    }

    /**
     * First of two requests for a share link. Items the user owns (share_user_id 0) are sent by
     * file_id to createShareLinks; others are sent by share_id to createPublicShareLinks. Token,
     * password, expiry and encoded device info go in the query string, and {"file_ids":[id]} goes
     * in the body. The expiry is the end of the day that TimeUtil.getTime returns for timeType, at
     * 23:59:59.
     */
    private void linkDeviceCreate(String psd, int timeType, ContentInfo content, int mTargetScene) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        Long expiredTime = TimeUtil.getLongTime(TimeUtil.getTime(timeType) + " 23:59:59");
        String url = "";
        if (content.getShare_user_id() == 0) {
            jsonArray.put(content.getFile_id());
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + deviceInfo;
        } else {
            jsonArray.put(content.getShare_id());
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + deviceInfo;
        }
        try {
            jsonObject.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson(this, url, jsonObject.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                if (code == 0) {
                    linkCreate(response, content, expiredTime, psd, mTargetScene);
                } else {
                    // A non-zero code is turned into a message by ErrorMsg.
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
     * Second request: it wraps the bar_code from preferences, the link type ("1" for items shared
     * by another user, "0" otherwise), the expiry and the "files" array from the first response
     * into JSON, then encrypts, Base64-encodes and trims it before posting to create_link. If
     * "files" is missing, the JSONException is caught and nothing is posted.
     */
    private void linkCreate(JSONObject jsonObject, ContentInfo content, Long expiredTime, String psd, int mTargetScene) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("bar_code", barCode);
        jsonParams.addProperty("description", "");
        if (content.getShare_user_id() > 0) {
            jsonParams.addProperty("link_type", "1");
        } else {
            jsonParams.addProperty("link_type", "0");
        }
        jsonParams.addProperty("expired_time", expiredTime);
        try {
            jsonParams.addProperty("file", jsonObject.getJSONArray("files").toString());
            String params = DESUtil.encryptAndBase64(jsonParams.toString(), "DES_KEY_PLACEHOLDER").trim();
            OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "api/client/create_link?", params, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String link = response.getString("link_url");
                        // The shared text is the link, the FAMILY0172 label and the password.
                        String content_psd = link + " " + getString(R.string.FAMILY0172) + psd;
                        // The two WX share scenes go to wxShare and scene 3 copies the text to the
                        // clipboard; a non-zero response code shows nothing.
                        switch (mTargetScene) {
                            case SendMessageToWX.Req.WXSceneSession:
                            case SendMessageToWX.Req.WXSceneTimeline:
                                wxShare(link, mTargetScene, content, content_psd);
                                break;
                            case 3:
                                // 复制链接
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(content_psd);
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
        }
    }

    /**
     * Builds a web-page share message titled with the file name and described by the link plus
     * password. When FileTypeUtil returns 8 or 10, the thumbnail is fetched on a worker thread by
     * getBitmap, which sends the request itself; otherwise a local icon (a folder icon on a white
     * background, or the file-type icon) becomes the thumbnail and the request is sent at once.
     */
    private void wxShare(String shareUrl, int mTargetScene, ContentInfo mContentInfo, String content_psd) {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //填写网页的url
        webpage.webpageUrl = shareUrl;
        //用WXWebpageObject 对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //填写网页标题及描述信息
        msg.title = mContentInfo.getFileName();

        msg.description = content_psd;
        if (FileTypeUtil.INSTANCE.getFileType(mContentInfo.getFileName()) == 8 || FileTypeUtil.INSTANCE.getFileType(mContentInfo.getFileName()) == 10) {
            getBitmap(msg, mTargetScene, mContentInfo, mContentInfo.getFileName());
        } else {

            Bitmap thumb = null;
            if (mContentInfo.isIs_dir()) {
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                thumb = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), thumb);
            } else {
                thumb = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.INSTANCE.getFileTypeSrc(mContentInfo.getFileName()));
            }

            msg.thumbData = BitmapUtil.bitmapBytes(thumb);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //transaction字段用于唯一标识一个请求
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            //分享目标场景
            req.scene = mTargetScene;
            //调用api接口发送数据到微信
            MyApplication.mWxApi.sendReq(req);

        }
    }

    /**
     * Runs on its own thread because Glide's submit().get() blocks until the image is loaded. A
     * loaded bitmap is scaled into the thumbnail and sent; a null bitmap or an ExecutionException
     * sends the share through BottomToolPanelUtil.sendFallbackShare instead. An
     * InterruptedException is only logged and sends nothing.
     */
    private void getBitmap(WXMediaMessage msg, int mTargetScene, ContentInfo mContentInfo, String fileName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = "";
                    // With no item the URL stays "".
                    if (mContentInfo != null) {
                        url = UrlUtil.getThumbnailImageUrl(mContentInfo);
                    }

                    Bitmap bitmap = null;
                    bitmap = Glide.with(getActivity())
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get();

                    if (bitmap != null) {
                        Bitmap thumbBmp = BitmapUtil.createBitmapThumbnail(bitmap);
                        msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp);

                        //构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        //transaction字段用于唯一标识一个请求
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        //分享目标场景
                        req.scene = mTargetScene;
                        //调用api接口发送数据到微信
                        MyApplication.mWxApi.sendReq(req);
                    } else {
                        BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, fileName);
                    }

                } catch (ExecutionException e) {
                    e.printStackTrace();
                    BottomToolPanelUtil.sendFallbackShare(msg, mTargetScene, fileName);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Makes a request tag from the prefix and the current milliseconds, for example "webpage"
     * followed by the clock digits; a null prefix gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 移动复制文件
     */
    private void moveCopyFile(int type) {
        // Type 2 means move and 3 means copy. More than 100 selected items are refused; otherwise
        // a TabStatusEvent is posted, and onEvent(ToFilePath) below then carries out the operation
        // on the selection.
        if (fileListAdapter.getSelectNum() > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158));
        } else {
            EventBus.getDefault().post(new TabStatusEvent(0, type, fileListAdapter.getSelectNum()));
        }
    }

    /**
     * 删除文件
     */
    private void deleteYunFile() {
        // The positive button only closes the dialog, while the negative button runs the batch
        // delete, whose result arrives in showDelete.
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

    private void detailFile() {
        // Opens the detail screen for one selected item, passing it as the "content" extra, and
        // then clears the selection.
        if (fileListAdapter.getSelectNum() == 1) {
            ContentInfo contentInfo = getContentInfo();
            Intent intent = new Intent(getActivity(), FileDetailActivity1.class);
            intent.putExtra("content", contentInfo);
            startActivity(intent);
            fileListAdapter.cancelAll();
        } else {
            ToastUtils.toast(getString(R.string.FAMILY0157));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath mToFilePath) {
        if (fileListAdapter.getSelectContentInfos().size() > 0) {
            if (isOneself(mToFilePath, fileListAdapter.getSelectContentInfos().get(0), 2)) {
                ToastUtils.toast(getString(R.string.FAMILY0424));
                fileListAdapter.cancelAll();
                return;
            }
        }

        toFilePath = mToFilePath;
        if (mToFilePath.getType() == 2) {
            // 移动
            if (mToFilePath.isEx()) {
                mPresenter.moveFileOrFolderInBatch(mToFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(mToFilePath, fileListAdapter.getSelectContentInfos(), false, Constants.IS_PUBLIC ? 1 : 0);
            }
        } else if (mToFilePath.getType() == 3) {
            // 复制
            if (mToFilePath.isEx()) {
                mPresenter.copyFileOrFolderInBatch(mToFilePath, fileListAdapter.getSelectContentInfos());
            } else {
                mPresenter.swipNewExFolderInBatch(mToFilePath, fileListAdapter.getSelectContentInfos(), true, Constants.IS_PUBLIC ? 1 : 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileCloseEvent status) {
        // Status 1 closes the host activity.
        if (status.getStatus() == 1) {
            getActivity().finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus status) {
        if (status.getStatus() == 0) {
            // 连接已断开
            getActivity().finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent event) {
        // Tab 4 reloads this list from its first page.
        if (event.getiTab() == 4) {
            offset = 0;
            getFileList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent event) {
        // Only status 1 is acted on. With button status 0, select-all is toggled based on the
        // label currently shown in tv_select; any other button status clears the selection.
        if (event.getStatus() == 1) {
            if (event.getBtnStatus() == 0) {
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

    /**
     * Left empty because init already starts the first load.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void showCreateFolder() {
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
        // Unregisters from EventBus so events stop reaching this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDetach() {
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

    @Override
    public void showFileFail() {
        // On the first page the error layout replaces the list; on later pages the adapter is told
        // the load-more failed.
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean favorites, String orderType) {
        // Restores the list from the progress or error layout. The first page clears the flat list
        // and the selection, resets oldTime so grouping starts afresh, and replaces the adapter
        // rows. Later pages append and go on grouping from the last header. Example: 100 items
        // leave load-more open, then a page of 40 ends it.
        viewReplace.restore();
        oldTimes = new ArrayList<>();
        if (offset == 0) {
            srlFileList.finishRefresh();
            contents.clear();
            fileListAdapter.cancelAll();
            oldTime = "";
            ArrayList<ContentGroupInfo> cinList = getContentGroups((ArrayList<ContentInfo>) fileListInfo.getContents());
            fileListAdapter.setNewData(cinList);
            if (fileListInfo.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            }
            contents.addAll(fileListInfo.getContents());
        } else {
            contents.addAll(fileListInfo.getContents());
            ArrayList<ContentGroupInfo> cinList = getContentGroups((ArrayList<ContentInfo>) fileListInfo.getContents());
            fileListAdapter.addData(cinList);
            if (fileListInfo.getContents().size() < limit) {
                fileListAdapter.loadMoreEnd();
            } else {
                fileListAdapter.loadMoreComplete();
            }
            // If select-all is active (label FAMILY0189), newly appended items are selected as
            // well.
            if (tv_select.getText().equals(getString(R.string.FAMILY0189))) {
                fileListAdapter.selectAll();
            }
        }
    }

    @Override
    public void showSearchFail() {
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error);
            srlFileList.finishRefresh();
        } else {
            // Takes back the offset advance made before the request, for example from 200 to 100,
            // so the retry asks for the same page.
            offset = offset - limit;
            fileListAdapter.loadMoreFail();
        }
    }

    /**
     * Left empty because this screen loads only through searchFileOrFolder.
     */
    @Override
    public void showFile(FileListInfo fileList) {

    }

    @Override
    public void showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125));
        if (filePopMoreWindow != null) {
            filePopMoreWindow.dismiss();
        }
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
        // Reads toFilePath, which onEvent(ToFilePath) sets before any move request goes out; the
        // success toast appears only when isEx is false.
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
        // Same as showMove, but after a copy.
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
    public void showSameFile(FileSameName sName, int type) {
        fileSameName = sName;
        if (type == 2) {
            ContentInfo currentExistFile = getCurrentExistFile();
            if (currentExistFile != null) {
                //type 2 移动  3 复制
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, 2, sName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }
        } else {
            ContentInfo currentExistFile = getCurrentExistFile();
            if (currentExistFile != null) {
                //type 2 移动  3 复制
                fileExistDialog.showDialog(fileSameName.getContents().get(sameIndex), currentExistFile, 3, sName.getContents().size() - sameIndex - 1);
                sameIndex++;
            }

        }
    }

    @Override
    public void showFavoriteSet(String path) {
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
        mDialogWaiting.show();
    }

    private void hideWaitingDialog() {
        // The null check lets this run even when init has not created the dialog yet.
        if (mDialogWaiting != null) {
            mDialogWaiting.dismiss();
        }
    }
}
