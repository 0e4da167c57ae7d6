/*
 * Shows one page of a cloud file listing in a RecyclerView with pull-to-refresh and paged loading,
 * and runs the actions the host screen triggers on the selected rows: delete with SMS
 * re-verification, share links sent to WeChat or the clipboard, download, move and copy, folder
 * creation and share cancellation. init reads the host Intent and the "state" argument, picks a
 * file view model from HomeViewModel's current call type, then wires LiveData observers, RxManager
 * topics and adapter callbacks. Listings arrive either through HomeViewModel LiveData (initData)
 * or through FileListPresenter (notifyFileData), and both end in showFile or showFileFail. Paging
 * is shared through offset, which a refresh resets to 0 and each load-more advances by limit.
 * EventBus events supply move and copy targets, upload completions, connection loss, tab changes
 * and new folder names.
 */
package com.cyretix.anybox.ui.file.fragment;

import com.cyretix.anybox.base.LazyloadFragment;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.DisplayPath;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.FileSameName;
import com.cyretix.anybox.bean.SelectBean;
import com.cyretix.anybox.databinding.SmsVerifyDlgLayoutBinding;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.DownloadInfoDao;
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
import com.cyretix.anybox.ui.file.adapter.FileListAdapter;
import com.cyretix.anybox.ui.file.contract.FileContract;
import com.cyretix.anybox.ui.file.inter.CallbackListenerValue;
import com.cyretix.anybox.ui.file.presenter.FileListPresenter;
import com.cyretix.anybox.ui.main.HomeActivity;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
import com.cyretix.anybox.ui.viewmodel.BaseViewModel;
import com.cyretix.anybox.ui.viewmodel.FileBaseModel;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.ui.viewmodel.MyFileModel;
import com.cyretix.anybox.ui.viewmodel.OfficeFileModel;
import com.cyretix.anybox.ui.viewmodel.ShareFileModel;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.BitmapUtil;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.FileOpUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.ViewReplacer;
import com.cyretix.anybox.view.dialog.CustomProgressDialog;
import com.cyretix.anybox.view.dialog.FileShareDialog;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.DESUtil;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.base.utils.Toasty;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AndroidEntryPoint(LazyloadFragment.class)
public class FileListFragment extends Hilt_FileListFragment implements FileContract.IFileListView {


    /**
     * RxManager topic posted by downloadStart once the selected items have been recorded for
     * download, so other listeners can pick up the new records.
     */
    public static final String KEY_DOWNLOAD_MSG = "download_task";
    private FileListAdapter fileListAdapter;
    private RecyclerView rvFileList;
    private HomeViewModel homeViewModel;
    private FileShareDialog fileShareDialog;
    private CustomProgressDialog mDialogWaiting;
    /**
     * Folder path stack; checkPosition reloads only when this list is non-empty and its last entry
     * equals the finished upload's parent folder.
     */
    private final ArrayList<DisplayPath> filePaths = new ArrayList<>();
    private FileListPresenter mPresenter;
    private SmartRefreshLayout srlFileList;
    /**
     * Current folder path from the host Intent; it is sent with every listing request and used to
     * build new folder paths, and onDestroyView sets it to null.
     */
    private String path;
    private String uuid;
    private FileBaseModel fileModel;
    private int department_id;
    private ViewReplacer viewReplacer;
    private int userId = 0;
    /**
     * Start index of the next page request; it moves in steps of limit, for example 0, 20, 40, and
     * showFileFail moves it back one step when a later page fails.
     */
    private int offset = 0;
    private final int limit = 20;
    private boolean isPublic = false;
    private final boolean isWifiOp = false;
    private int share_staff_id;
    /**
     * Tab index from getInstance, -1 when no arguments are set; in SHARE mode 0 consumes
     * fileListInfoMutableLiveData and 1 consumes MyShareFileListInfoLiveData and cancel-share
     * events.
     */
    private int state;
    private int owner_id;
    /**
     * Position inside fileSameName's contents that getCurrentExistFile matches against the
     * selected rows; showSameFile resets it to 0 for each conflict response.
     */
    private int sameIndex = 0;
    /**
     * Last destination received by onEvent(ToFilePath); showMove and showCopy read its isEx flag,
     * so they depend on that event having arrived first.
     */
    private ToFilePath toFilePath;
    private final int fileSort = 4;
    private FileSameName fileSameName;
    /**
     * One shared resend timer; startCountDown cancels the previous one and onDestroyView cancels
     * it so no timer keeps writing to a dismissed view.
     */
    private CountDownTimer countDown;
    private SmsVerifyDlgLayoutBinding smsVerifyView;
    CustomDialog fileErrorDlg;
    AlertDialog smsDlg;

    /**
     * Injected by Hilt and used inside downloadStart's map step to look up and update download
     * records.
     */
    @Inject
    DownloadInfoDao downloadDao;

    /**
     * Stores the tab index in the fragment arguments so it survives recreation; init reads it back
     * into state, defaulting to -1.
     */
    public static FileListFragment getInstance(int state) {
        FileListFragment f = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_file_list;
    }

    @Override
    protected void init() {
        // Scoped to the activity, so every FileListFragment in the same activity shares these
        // LiveData streams; the observers below filter by state for that reason.
        homeViewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        InitView();
        mPresenter = new FileListPresenter(getActivity(), this);

        Intent intent = getActivity().getIntent();

        // Intent extras: missing ints default to -1, and isPublic defaults to Constants.IS_PUBLIC.
        isPublic = intent.getBooleanExtra("isPublic", Constants.IS_PUBLIC);//false 我的文件 true 公司文件
        path = intent.getStringExtra("path");
        uuid = intent.getStringExtra("uuid");
        share_staff_id = intent.getIntExtra("share_staff_id", -1);
        department_id = intent.getIntExtra("department_id", -1);
        owner_id = intent.getIntExtra("owner_id", -1);
        if (getArguments() != null) {
            state = getArguments().getInt("state", -1);
        }

        // fileModel is used only by queryDownLoadFile; in SHARE mode tab 0 lists through
        // ShareFileModel and any other tab through MyFileModel.
        switch (HomeViewModel.getCurrent_call_type()) {
            case MINE:
                fileModel = new ViewModelProvider(getActivity()).get(MyFileModel.class);
                break;
            case OFFICE:
                fileModel = new ViewModelProvider(getActivity()).get(OfficeFileModel.class);
                break;
            case SHARE:
                if (state == 0) {
                    fileModel = new ViewModelProvider(getActivity()).get(ShareFileModel.class);
                } else {
                    fileModel = new ViewModelProvider(getActivity()).get(MyFileModel.class);
                }
                break;
        }

        userId = SPUtil.getUserId(getActivity());
        fileListAdapter = new FileListAdapter();
        fileListAdapter.setStatus(state);
        rvFileList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // setEmptyText later rewrites the text inside this empty layout for the two share tabs.
        fileListAdapter.setEmptyView(R.layout.layout_empty_not_search_file, rvFileList);
        fileListAdapter.bindToRecyclerView(rvFileList);
        initListener();
        srlFileList.autoLoadMore(0);

        // The refresh layout is swapped for a progress layout until showFile restores it or
        // showFileFail swaps in the error layout.
        viewReplacer = new ViewReplacer(srlFileList);
        viewReplacer.replace(R.layout.layout_progress);

        //分享链接按钮监听
        homeViewModel.selectButton.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Value 2 opens the share-link dialog, and only when at least one row is selected,
                // because linkFile builds the dialog from the first selected item.
                if (integer == 2 && fileListAdapter.getSelectNum() > 0) {
                    linkFile();
                }
            }
        });

        // Reloads using the current offset, not offset 0, so after scrolling it requests the page
        // at that offset.
        mRxManager.on("link_delete", o -> {
            initData();
        });

    }

    /**
     * Runs after each showFile; only the SHARE call type changes the text, with tab 0 and tab 1
     * each getting their own message and other tabs keeping the layout default.
     */
    private void setEmptyText() {
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
            View emptyView = fileListAdapter.getEmptyView();
            if (emptyView != null) {
                TextView textView = emptyView.findViewById(R.id.tv_empty);
                if (textView != null) {
                    if (state == 0) {
                        textView.setText("暂无他人共享文件");
                    } else if (state == 1) {
                        textView.setText("暂无我共享的文件");
                    }
                }
            }
        }

    }

    /**
     * Lists a folder's contents in one request (offset 0, limit Integer.MAX_VALUE, sorted by time)
     * and hands them to downloadStart with the folder's record as parent, so the two methods walk
     * a folder tree one level per request.
     */
    private void queryDownLoadFile(String path, DownloadInfo downloadInfo) {
        int shareOID = 0;
        // The global otherShareOwnerID is used only when it is positive and the path's last slash
        // sits past index 0, below a first-level folder: "/a/b" and "/docs/x" use the global owner,
        // while "/docs" uses the record's own share_user_id.
        if (path.lastIndexOf('/') > 0 && BaseViewModel.otherShareOwnerID > 0) {
            shareOID = BaseViewModel.otherShareOwnerID;
        } else {
            shareOID = downloadInfo.getShare_user_id();
        }

        // Only 0 falls back to the department in HomeViewModel; -1 from a missing extra is passed
        // through unchanged.
        int deptId = department_id;
        if (department_id == 0) {
            deptId = HomeViewModel.getDepartment_id();
        }
        fileModel.queryFile(path, 0, Integer.MAX_VALUE, "time", true, shareOID, deptId, new RxSubscriber<FileListInfo>(getContext()) {
            @Override
            protected void _onNext(FileListInfo fileListInfo) {
                // Only code 0 continues; _onError is empty, so a failed listing queues none of
                // that folder's children.
                if (fileListInfo != null && fileListInfo.getCode() == 0) {
                    downloadStart(fileListInfo.getContents(), downloadInfo);
                }
            }

            @Override
            protected void _onError(String message) {

            }
        });
    }

    private void InitView() {
        rvFileList = rootView.findViewById(R.id.rv_file_list);
        srlFileList = rootView.findViewById(R.id.srl_file_list);
    }

    /**
     * Uses the current offset and the activity-scoped HomeViewModel; results come back through the
     * LiveData observers set up in initListener. It does nothing while detached.
     */
    public void initData() {
        LUtil.d("initData >> " + getActivity());
        if (getActivity() != null) {
            homeViewModel.requestFileData(getActivity(), path, offset, limit, "time", false, share_staff_id, department_id, owner_id, state);
        }
    }

    /**
     * Same request as initData but forces offset to 0 first, so only the first page is reloaded.
     */
    public void queryFirstPageData() {
        LUtil.d("queryFirstPageData");
        if (getActivity() != null) {
            offset = 0;
            homeViewModel.requestFileData(getActivity(), path, offset, limit, "time", false, share_staff_id, department_id, owner_id, state);
        }
    }

    //初始化删除文件
    public void initDeleteFile() {
        if (fileListAdapter != null) {
            homeViewModel.requestIsDelete(fileListAdapter.getSelectContentInfos());
        }

    }

    /**
     * Keeps the first three and last four of an 11-digit run and hides the middle four, e.g.
     * "12345678901" becomes "123****8901"; text with no run of 11 digits is returned unchanged.
     */
    private String getMaskNumber(String mobile) {
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Returns early while a previous dialog is still showing. The stored phone is DES-decrypted
     * and masked for display, while the negative button passes the unmasked number to
     * showSmsCodeDlg so it can be re-encrypted for the SMS request.
     */
    private void showFileErrorDlg() {
        if (fileErrorDlg != null && fileErrorDlg.isShowing()) {
            return;
        }
        String phone = DataManager.getInstance(getContext()).getPreference().getPhoneNum();
        if (TextUtils.isEmpty(phone)) {
            Toasty.normal(getContext(), "没有电话号码").show();
            return;
        }
        String decryptedPhone = DESUtil.decryptAndBase64(phone);
        String maskedPhone = getMaskNumber(decryptedPhone);
        String dlgStr = getString(R.string.file_error_content, maskedPhone);
        fileErrorDlg = new CustomDialog.Builder(getContext())
                .setTitle(R.string.file_error_title)
                .setMessage(dlgStr)
                .setPositiveButton(R.string.selector_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.FAMILY0490, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showSmsCodeDlg(decryptedPhone);
                    }
                })
                .create();

        fileErrorDlg.show();
    }

    /**
     * Sends the encrypted mobile number with time parameters; code 0 shows the sent toast, 2136 or
     * 2127 show the send-error toast, and any other code shows nothing.
     */
    private void requestSmsCode(String phoneNum) {
        Map<String, String> map = ApiUtils.createTimeParam();
        map.put("msg_type", "8");
        map.put("verify_type", "1");
        map.put("mobile", DESUtil.encryptAndBase64(phoneNum));
        mRxManager.addSubscribe(mAPIService.getVerifyCode(map).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(getContext()) {
            @Override
            protected void _onNext(BaseResponse respBase) {
                if (respBase.getCode() == 0) {
                    Toasty.normal(getContext(), getString(R.string.reset_code_send_scc)).show();
                } else if (respBase.getCode() == 2136 || respBase.getCode() == 2127) {
                    Toasty.normal(getContext(), getString(R.string.reset_code_send_err)).show();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * Inflates a fresh binding on each call, sends an SMS code and starts the resend countdown as
     * soon as it opens. The dialog is not cancelable, so only the close button or a successful
     * getToken dismisses it; confirm requires a non-empty code.
     */
    private void showSmsCodeDlg(String phoneNum) {
        smsVerifyView = SmsVerifyDlgLayoutBinding.inflate(getLayoutInflater());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(smsVerifyView.getRoot());
        smsVerifyView.close.setOnClickListener(v -> {
            if (smsDlg != null) {
                smsDlg.dismiss();
            }
        });
        smsVerifyView.phone.setText(getMaskNumber(phoneNum));
        smsVerifyView.confirm.setOnClickListener(v -> {
            String code = smsVerifyView.smsCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toasty.normal(getContext(), R.string.FAMILY0010).show();
                return;
            }
            getToken(code);
        });
        smsVerifyView.timeDown.setOnClickListener(v -> {
            startCountDown(smsVerifyView.timeDown);
            requestSmsCode(phoneNum);
        });
        smsDlg = builder.setCancelable(false).create();
        smsDlg.show();
        requestSmsCode(phoneNum);
        startCountDown(smsVerifyView.timeDown);
    }

    /**
     * On code 0 the dialog is dismissed and the file token is stored before initDeleteFile runs,
     * so the retried delete happens after the token is saved; other codes show the mapped error
     * text and leave the dialog open.
     */
    private void getToken(String sms_code) {
        Map<String, String> map = ApiUtils.getTokenParam();
        map.put("verify_code", DESUtil.encryptAndBase64(sms_code));
        mRxManager.addSubscribe(mAPIService.getFileToken(map).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<FileTokenBean>(getContext()) {
            @Override
            protected void _onNext(FileTokenBean fileTokenBean) {
                if (fileTokenBean.getCode() == 0) {
                    if (smsVerifyView != null) {
                        smsDlg.dismiss();
                    }
                    //保存token后重新发起删除请求
                    mDataManager.getPreference().setFileToken(fileTokenBean.getFile_token());
                    initDeleteFile();
                } else {
                    Toasty.normal(getContext(), ErrorMsg.INSTANCE.getError(fileTokenBean.getCode())).show();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }


    /**
     * Counts down 60 seconds in 1-second ticks, keeping the resend view disabled and grey until
     * onFinish re-enables it in blue.
     */
    private void startCountDown(TextView text) {
        if (countDown != null) {
            countDown.cancel();
        }

        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast happens before the division, which is fine for values up to 60000; e.g.
                // 45300 ms shows 45.
                int time_count = (int) millisUntilFinished / 1000;
                String countTip = getString(R.string.login_time_count_down, time_count);
                text.setTextColor(0xFFC9CCD4);
                text.setEnabled(false);
                text.setText(countTip);

            }

            @Override
            public void onFinish() {
                text.setText(R.string.resend_sms_code);
                text.setTextColor(0xFF3E73FC);
                text.setEnabled(true);
            }
        };

        countDown.start();

    }

    private void initListener() {
        // Delete results reach every fragment on this topic; in SHARE mode only the fragment whose
        // state equals the current page id reacts, and only while resumed. 0 shows success and
        // reloads the first page, 1 reloads the current offset, 2310 opens phone verification, and
        // any other Integer only hides the loading dialog.
        mRxManager.on("file_deleted", o -> {
            if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && HomeViewModel.getCurrentPageId() != state) {
                return;
            }
            if (o instanceof Integer && isResumed()) {
                Integer deleteResult = (Integer) o;
                hideLoading();
                if (deleteResult == 0) {
                    showDelete();
                } else if (deleteResult == 1) {
                    initData();
                } else if (deleteResult == 2310) {
                    showFileErrorDlg();
                }
            }
        });

        // Shared selection command: 1 selects all rows, 2 calls cancelAllNoCall and 3 calls
        // cancelAll; other values are ignored.
        HomeViewModel.selectState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (fileListAdapter == null) {
                    return;
                }
                if (integer == 1) {
                    fileListAdapter.selectAll();
                } else if (integer == 2) {
                    fileListAdapter.cancelAllNoCall();
                } else if (integer == 3) {
                    fileListAdapter.cancelAll();
                }
            }
        });

        // In SHARE mode only the state 0 fragment consumes this stream; code -1 goes to the
        // failure path and every other code is rendered.
        homeViewModel.fileListInfoMutableLiveData.observe(this, new Observer<FileListInfo>() {
            @Override
            public void onChanged(FileListInfo fileListInfo) {
                if (fileListInfo == null) {
                    return;
                }
                LUtil.d("homeViewModel3.state >> " + homeViewModel.state);
                LUtil.d("state >> " + state);
                if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && state != 0) {
                    return;
                }
                if (fileListInfo.getCode() == -1) {
                    showFileFail();
                } else {
                    showFile(fileListInfo);
                }
            }
        });

        // Consumed only by the state 1 fragment, whatever the call type; code -1 is treated as a
        // failure.
        homeViewModel.MyShareFileListInfoLiveData.observe(this, new Observer<FileListInfo>() {
            @Override
            public void onChanged(FileListInfo fileListInfo) {
                if (fileListInfo == null) {
                    return;
                }
                LUtil.d("homeViewModel3.state >> " + homeViewModel.state);
                LUtil.d("state >> " + state);
                if (state != 1) {
                    return;
                }
                if (fileListInfo.getCode() == -1) {
                    showFileFail();
                } else {
                    showFile(fileListInfo);
                }
            }
        });

        // Selected rows are removed from the adapter's data list before cancelAll clears the
        // selection, because the removal reads that selection.
        homeViewModel.requestShareDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean delete) {
                hideLoading();
                if (delete) {
                    fileListAdapter.getData().removeAll(fileListAdapter.getSelectContentInfos());
                    fileListAdapter.cancelAll();
                }
            }
        });

        // Pull-to-refresh always restarts at offset 0 so showFile replaces the list instead of
        // appending.
        srlFileList.setOnRefreshListener(refreshLayout -> {
            LUtil.d("setOnRefreshListener >> " + fileListAdapter);
            offset = 0;
            initData();
        });
        // offset is advanced before the request; if the page fails, showFileFail subtracts limit
        // again so the next attempt asks for the same page.
        fileListAdapter.setOnLoadMoreListener(() -> {
            offset += limit;
            initData();
        }, rvFileList);


        // Registered only on the SHARE tab with state 1, so only that tab reacts to cancel_share,
        // and only while resumed.
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && state == 1) {
            //取消共享
            mRxManager.on("cancel_share", o -> {
                if (isResumed()) {
                    showCancelDlg(o.toString());
                }
            });
        }

        fileListAdapter.setOnClickItemListener(new FileListAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ContentInfo contentInfo, int position) {
                // Rows with share_type above 0 open the link-detail route with the link's fields;
                // the return keeps them out of the folder and file handling below.
                if (contentInfo.getShare_type() > 0) {
                    //分享连接被点击
                    ARouter.getInstance().build("/app/link_detail")
                            .withString("filename", contentInfo.getFile_name())
                            .withInt("linkid", contentInfo.getLink_id())
                            .withInt("views", contentInfo.getViews())
                            .withInt("share_type", contentInfo.getShare_type())
                            .withInt("download", contentInfo.getDownloads())
                            .withString("share_pwd", contentInfo.getShare_pwd())
                            .withString("share_url", contentInfo.getShort_url())
                            .withString("multi_name", contentInfo.getMultifile_name())
                            .withLong("create_time", contentInfo.getCreate_time())
                            .withLong("expired_time", contentInfo.getExpired_time())
                            .navigation();

                    return;
                }
                // Folders open a new HomeActivity with the row's path and ids and the same state,
                // so the child screen shows the same tab.
                if (contentInfo.isIs_dir()) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("name", contentInfo.getFileName());
                    intent.putExtra("path", contentInfo.getPath());
                    intent.putExtra("state", state);
                    intent.putExtra("share_staff_id", contentInfo.getShare_staff_id());
                    intent.putExtra("owner_id", contentInfo.getOwner_id());
                    intent.putExtra("department_id", contentInfo.getDepartment_id());
                    startActivity(intent);
                } else {
                    // Type 1 opens directly without any storage check; every other type first
                    // needs all-files access on Android 11+ or the runtime read and write
                    // permissions on older versions.
                    int type = FileTypeUtil.getCloudFileType(contentInfo.getMime_type());
                    if (type == 1) {
                        FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), isPublic);
                    } else {
                        // Without all-files access the user is sent to the system settings page
                        // with request code 1156, and the file is not opened on this tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, 1156);
                        } else {
                            XXPermissions.with(getActivity())
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(new OnPermission() {

                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                FileOpUtil.INSTANCE.playFile(getActivity(), contentInfo, fileListAdapter.getData(), isPublic);
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            MaterialDialog confirmDialog = new MaterialDialog.Builder(getActivity())
                                                    .title(R.string.FAMILY0307)
                                                    .positiveText(R.string.FAMILY0069)
                                                    .negativeText(R.string.FAMILY0070)
                                                    .content(R.string.FAMILY1209)
                                                    .onPositive((materialDialog1, dialogAction) -> {
                                                        materialDialog1.dismiss();
                                                        XXPermissions.gotoPermissionSettings(getActivity());
                                                    })
                                                    .onNegative((materialDialog2, dialogAction) -> materialDialog2.dismiss())
                                                    .build();
                                            confirmDialog.show();
                                        }
                                    });
                        }

                    }
                }
            }

            @Override
            public void selectNum(int num) {
                if (state != HomeViewModel.mCurrentPageId) {
                    return;
                }


                if (num > 0 && fileListAdapter != null) {
                    SelectBean selectBean = new SelectBean();
                    selectBean.setNumber(num);
                    selectBean.setNum(fileListAdapter.getData().size());
                    selectBean.setIs_dir(fileListAdapter.getSelectContentInfo1());
                    selectBean.setList(fileListAdapter.getSelectContentInfos());
                    homeViewModel.isShowSelect.setValue(selectBean);
                } else {
                    homeViewModel.isShowSelect.setValue(null);
                }
            }
        });
    }

    /**
     * The confirm action sits on the negative button and dismissal on the positive one, the same
     * layout used in showFileErrorDlg.
     */
    private void showCancelDlg(String path) {
        new CustomDialog.Builder(getContext())
                .setTitle("取消提醒")
                .setMessage("确定取消已选文件的共享吗?")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeStaffShare(path);
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds a batch request with an empty staffs array and one entry per selected row carrying
     * its path and an empty description. Code 0 reloads at the current offset; other codes show
     * the mapped error text.
     */
    private void removeStaffShare(String strStaff) {
        Map<String, String> map = ApiUtils.getTokenParam();
        //post json数据
        JsonArray staffs = new JsonArray();
        JsonObject params = new JsonObject();
        try {
            params.add("staffs", staffs);
            JsonArray fileEntries = new JsonArray();
            for (ContentInfo file : fileListAdapter.getSelectContentInfos()) {
                JsonObject fileEntry = new JsonObject();
                fileEntry.addProperty("path", file.getPath());
                fileEntry.addProperty("description", "");
                fileEntries.add(fileEntry);
            }
            params.add("files", fileEntries);
        } catch (JsonSyntaxException e) {
            LogUtils.loge(e, " share2OtherStaff map to json error ");
        }


        mRxManager.addSubscribe(mAPIService.share2OtherStaffInBatch(map, params).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(getContext()) {

            @Override
            protected void _onNext(BaseResponse baseResponse) {
                if (baseResponse.getCode() == 0) {
                    initData();
                } else {
                    Toasty.normal(getContext(), ErrorMsg.INSTANCE.getError(baseResponse.getCode())).show();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }));
    }

    /**
     * Returns true when the destination's type, path and uuid match this folder and its sharing
     * matches this screen: a shared destination matches only on a public screen, a non-shared one
     * only on a private screen. For example, a private screen with the same path and share_user_id
     * 0 returns true. Any exception, such as a null destination path, returns false.
     */
    private boolean isOneself(ToFilePath toFilePath, int type) {
        try {
            // path is prefixed with an empty string, so a null path compares as the text "null"
            // instead of throwing.
            if (toFilePath.getType() == type && toFilePath.getPath().equals("" + path) && toFilePath.getUuid().equals(uuid)) {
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
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the selected row whose path equals the from_path of the conflict entry at sameIndex;
     * any exception, such as an index past the end or no conflict response yet, returns null.
     */
    private ContentInfo getCurrentExistFile() {
        try {
            List<ContentInfo> list = fileListAdapter.getSelectContentInfos();
            for (ContentInfo contentInfo : list) {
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
     * Entry point for downloading the selection; a root record with parent and super id 0 is
     * passed down, and the toast appears once the permission check passes, before the background
     * work finishes.
     */
    public void downloadFile() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, 1156);
        } else {
            // Checked only on this branch; the all-files branch above calls getActivity without
            // checking for null.
            if (getActivity() == null) {
                return;
            }
            XXPermissions.with(getActivity())
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                DownloadInfo info = new DownloadInfo();
                                info.setParentID(0);
                                info.setSuperID(0);
                                downloadStart(fileListAdapter.getSelectContentInfos(), info);
                                ToastUtils.toast(getString(R.string.FAMILY0137));
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {
                            MaterialDialog confirmDialog = new MaterialDialog.Builder(getActivity())
                                    .title(R.string.FAMILY0307)
                                    .positiveText(R.string.FAMILY0069)
                                    .negativeText(R.string.FAMILY0070)
                                    .content(R.string.FAMILY1209)
                                    .onPositive((materialDialog1, dialogAction) -> {
                                        materialDialog1.dismiss();
                                        XXPermissions.gotoPermissionSettings(getActivity());
                                    })
                                    .onNegative((materialDialog2, dialogAction) -> materialDialog2.dismiss())
                                    .build();
                            confirmDialog.show();
                        }
                    });
        }


    }


    /**
     * The map step records the given items through FileOpUtil with downloadInfo as parent. For
     * each folder it loads or creates the record by path, user and random code, sets its parent
     * and super id, then calls queryDownLoadFile, whose listing re-enters this method one level
     * deeper. File counts and folder status are updated after each item.
     */
    private void downloadStart(List<ContentInfo> contentInfos, DownloadInfo downloadInfo) {
        mRxManager.addSubscribe(Flowable.just(contentInfos).map(new Function<List<ContentInfo>, String>() {
            @Override
            public String apply(List<ContentInfo> contentInfos1) throws Exception {
                FileOpUtil.INSTANCE.downLoadFile(contentInfos1, downloadDao, downloadInfo);
                for (ContentInfo cb : contentInfos1) {
                    if (cb.isIs_dir()) {
                        String uuid = AccountManager.random_code;
                        int userID = AccountManager.getUserId();
                        DownloadInfo updateInfo = downloadDao.queryByPath(cb.getPath(), userID, uuid);
                        if (updateInfo == null) {
                            updateInfo = new DownloadInfo();
                        }

                        // The parent is set only when the record has none, so a folder already
                        // linked to a parent keeps that link.
                        if (updateInfo.getParentID() == 0) {
                            updateInfo.setParentID(downloadInfo.getId());
                        }
                        updateInfo.setSuperID(downloadInfo.getSuperID());
                        queryDownLoadFile(cb.getPath(), updateInfo);
                    }
                    downloadDao.updateFileCount(AccountManager.getUserId());
                    downloadDao.updateDirStatus(AccountManager.getUserId());
                }
                return "";
            }

        }).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<String>(getContext(), false) {
            @Override
            protected void _onNext(String name) {
                // Clears the selection and announces the queued downloads; nested calls for
                // subfolders repeat this after their own map step finishes.
                fileListAdapter.cancelAll();
                mRxManager.post(KEY_DOWNLOAD_MSG, "download");
            }

            @Override
            protected void _onError(String message) {

            }
        }));

    }

    /**
     * Only folders trigger a size request through the presenter; files are ignored.
     */
    private void getSize(ContentInfo contentInfo) {
        if (contentInfo.isIs_dir()) {
            mPresenter.getFileSize(contentInfo, isPublic, getActivity());
        }
    }

    /**
     * 分享连接
     */
    private void linkFile() {
        List<ContentInfo> contentInfos = new ArrayList<>();
        contentInfos.addAll(fileListAdapter.getSelectContentInfos());
        fileListAdapter.cancelAll();
        fileShareDialog = new FileShareDialog(getActivity(), contentInfos.get(0), new CallbackListenerValue() {
            @Override
            public void callBackVoid(String pwd, int expired_date, int mTargetScene) {
                linkDeviceCreate(pwd, expired_date, contentInfos, mTargetScene);
            }
        });
        fileShareDialog.show();
    }


    /**
     * Turns the chosen expiry into a timestamp for the end of that day (time + " 23:59:59"). MINE
     * sends file ids with the first row's owner id; OFFICE sends share ids and puts the first
     * row's department in the URL; any other type leaves url empty. Code 0 hands the response to
     * linkCreate.
     */
    public void linkDeviceCreate(String pwd, int expired_date, List<ContentInfo> fileList, int mTargetScene) {

        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String url = "";
        String device_info = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(getActivity()));
        String time = TimeUtil.getTime(expired_date);
        Long expired_time = TimeUtil.getLongTime(time + " 23:59:59");
        try {
            switch (HomeViewModel.getCurrent_call_type()) {
                case MINE:
                    json.put("is_share", "false");
                    for (ContentInfo contentInfo : fileList) {
                        jsonArray.put(contentInfo.getFile_id());
                    }
                    json.put("owner_id", fileList.get(0).getOwner_id());
                    url = UrlUtil.getUrl("createShareLinks")
                            + "?access_token=" + AccountManager.getToken()
                            + "&pwd=" + pwd
                            + "&expired_time=" + expired_time
                            + "&device_info=" + device_info;
                    break;
                case OFFICE:
                    json.put("is_share", "false");
                    for (ContentInfo contentInfo : fileList) {
                        jsonArray.put(contentInfo.getShare_id());
                    }
                    url = UrlUtil.getUrl("createBDShareLinks")
                            + "?access_token=" + AccountManager.getToken()
                            + "&pwd=" + pwd
                            + "&expired_time=" + expired_time
                            + "&device_info=" + device_info
                            + "&department_id=" + fileList.get(0).getDepartment_id();

                    break;
            }

            json.put("file_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.getInstance().postJson(this, url, json.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                int code = response.getInt("code");

                if (code == 0) {
                    linkCreate(response, fileList.get(0), expired_time, pwd, mTargetScene);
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
     * bd is 0 for MINE and 1 otherwise. If the response has no "files" array the request is still
     * sent with null files. The share dialog is dismissed before the code is checked, so it closes
     * on failure too.
     */
    private void linkCreate(JSONObject json, ContentInfo contentInfo, Long expiredTime, String pwd, int mTargetScene) {
        int bd;
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE) {
            bd = 0;
        } else {
            bd = 1;
        }
        JSONArray files = null;
        try {
            files = json.getJSONArray("files");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = ApiUtils.createLinkV2(mDataManager.getPreference().getNASName(), mDataManager.getPreference().getCurrentUserId(), bd,
                pwd, expiredTime, "", files);

        String url = WebApi.BASE_URL + "api/client/create_linkV2";

        mRxManager.addSubscribe(mAPIService.create_linkV2(url, body).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<CreateLinkResponse>(getContext()) {
            @Override
            protected void _onNext(CreateLinkResponse baseResponse) {
                if (fileShareDialog != null) {
                    fileShareDialog.dismiss();
                }
                if (baseResponse.getCode() == 0) {
                    String link_url = baseResponse.getLink_url();
                    String text;
                    // Without a password the shared text is the link followed by a space;
                    // otherwise the password label and password follow the link.
                    if (TextUtils.isEmpty(pwd)) {
                        text = "";
                    } else {
                        text = getString(R.string.FAMILY0172) + pwd;

                    }
                    // Both WeChat scenes go to wxShare; scene 3 copies the text to the clipboard;
                    // any other scene does nothing.
                    switch (mTargetScene) {
                        case SendMessageToWX.Req.WXSceneTimeline:
                        case SendMessageToWX.Req.WXSceneSession:
                            wxShare(link_url, mTargetScene, contentInfo, link_url + " " + text);
                            break;
                        case 3:
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(link_url + " " + text);
                            ToastUtils.toast(getString(R.string.FAMILY1097));
                            break;
                    }
                } else {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(baseResponse.getCode()));
                }

            }

            @Override
            protected void _onError(String message) {

            }
        }));


    }

    /**
     * Titles the message with the file name and puts the link and password text in the
     * description. Nothing is sent when WeChat is not installed. Images and videos load a network
     * thumbnail in getBitmap; folders use the folder icon drawn on a white background, and other
     * files use their type icon.
     */
    private void wxShare(String link_url, int target_scene, ContentInfo cb, String decCont) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = link_url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        String title = cb.getFileName();
        msg.title = title;
        msg.description = decCont;
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            Toasty.normal(getContext(), R.string.FAMILY0372).show();
            return;
        }
        if (FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_VIDEO || FileTypeUtil.INSTANCE.getFileType(title) == FileTypeUtil.FILE_IMAGE) {
            getBitmap(msg, target_scene, cb, title);
        } else {
            Bitmap bmp = null;
            if (cb.isIs_dir()) {
                bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_type_folder);
                bmp = BitmapUtil.drawableBitmapOnWhiteBg(getActivity(), bmp);
            } else {
                bmp = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.getFileTypeSrc(title));
            }
            if (bmp != null) {
                msg.thumbData = BitmapUtil.bitmapBytes(bmp);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = target_scene;
            MyApplication.mWxApi.sendReq(req);
        }

    }

    /**
     * Runs on a plain thread because Glide's submit().get() blocks until the image arrives. If
     * loading fails the file-type icon is used instead, so a request is sent on both paths.
     */
    private void getBitmap(final WXMediaMessage msg, final int target_scene, ContentInfo cb, String title) {
        new Thread() {
            @Override
            public void run() {
                // 从网络获取bitmap
                Bitmap bitmap = null;
                try {
                    String path = "";
                    if (cb != null) {
                        path = UrlUtil.getThumbnailImageUrl(cb);
                    }
                    bitmap = Glide.with(getActivity()).asBitmap().load(path).submit().get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 压缩bitmap发送给微信
                if (bitmap != null) {

                    Bitmap thumbBmp = BitmapUtil.createBitmapThumbnail(bitmap);
                    msg.thumbData = BitmapUtil.bitmapBytes(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = target_scene;
                    boolean sent = MyApplication.mWxApi.sendReq(req);
                    LUtil.d("bitmap1 >> " + sent);
                } else {
                    //从资源加载默认图标
                    Bitmap typeIcon = BitmapFactory.decodeResource(getActivity().getResources(), FileTypeUtil.getFileTypeSrc(title));
                    msg.thumbData = BitmapUtil.bitmapBytes(typeIcon);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = target_scene;
                    boolean sent = MyApplication.mWxApi.sendReq(req);
                    LUtil.d("bitmap1 >> " + sent);
                }

            }
        }.start();
    }

    /**
     * Appends the current millisecond clock to the prefix, e.g. "webpage" followed by that number,
     * giving each request its own transaction id; a null prefix yields the clock value alone.
     */
    private String buildTransaction(String img) {
        return (img == null) ? String.valueOf(System.currentTimeMillis()) : img + System.currentTimeMillis();
    }

    /**
     * Reloads through FileListPresenter with uuid and isPublic, not through HomeViewModel; results
     * come back through the IFileListView callbacks such as showFile.
     */
    private void notifyFileData() {
            mPresenter.getFileList(uuid, path, offset, limit, "time", false, isPublic);
    }

    /**
     * Type 2 moves and type 3 copies the selection into the destination. A destination that is not
     * ex and not shared goes through swipNewExFolderInBatch, with false for move and true for copy
     * and a 1 or 0 taken from Constants.IS_PUBLIC, not from this screen's isPublic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath destination) {
        // Only type 2 is checked, so moving into the current folder is refused with a toast while
        // copying into it is allowed.
        if (isOneself(destination, 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424));
            return;
        }
        // Stored before dispatching so showMove and showCopy can read its isEx flag when the
        // presenter reports back.
        toFilePath = destination;
        if (destination.getType() == 2) {
            if (!destination.isEx() && destination.getShare_user_id() <= 0) {
                mPresenter.swipNewExFolderInBatch(destination, fileListAdapter.getSelectContentInfos(), false, Constants.IS_PUBLIC ? 1 : 0);
            } else {
                mPresenter.moveFileOrFolderInBatch(destination, fileListAdapter.getSelectContentInfos());
            }
        } else if (destination.getType() == 3) {
            if (!destination.isEx() && destination.getShare_user_id() <= 0) {
                mPresenter.swipNewExFolderInBatch(destination, fileListAdapter.getSelectContentInfos(), true, Constants.IS_PUBLIC ? 1 : 0);
            } else {
                mPresenter.copyFileOrFolderInBatch(destination, fileListAdapter.getSelectContentInfos());
            }
        }
    }

    /**
     * Only finished uploads (status 3) whose public flag matches this screen and that have an
     * upload path reach checkPosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadInfo uploadTask) {
        if (uploadTask.getStatus() == 3) {
            if (isPublic) {
                if (uploadTask.getIsPublic() == 1 && uploadTask.getUpPath() != null) {
                    checkPosition(uploadTask);

                }
            } else {
                if (uploadTask.getIsPublic() == 0 && uploadTask.getUpPath() != null) {
                    checkPosition(uploadTask);
                }
            }

        }
    }

    /**
     * Status 0 closes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            getActivity().finish();
        }
    }

    /**
     * Tab 4 triggers a first-page reload through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent baseEvent) {
        if (baseEvent.getiTab() == 4) {
            refreshData();
        }
    }

    /**
     * Selection is cleared only when status is 0 and btnStatus is non-zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileStatusEvent fileStatusEvent) {
        if (fileStatusEvent.getStatus() == 0 && fileStatusEvent.getBtnStatus() != 0) {
            if (fileListAdapter != null) {
                fileListAdapter.cancelAll();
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
     * Names failing StringUtil.isWriting(name, 31) are rejected with a toast. The root path is
     * special-cased to avoid a double slash: "/" gives "/a", "/docs" gives "/docs/a". Public
     * screens pass userId and private screens pass 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileNameEvent fileNameEvent) {
        String name = fileNameEvent.getFileName();
        if (!TextUtils.isEmpty(fileNameEvent.getFileName())) {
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
     * Derives the upload's parent folder from its path: for "/docs/a.txt" with file name "a.txt",
     * index 6 becomes 5 and yields "/docs"; for "/a.txt", index 1 is kept and yields "/". A file
     * name not found in the path gives -1 and the substring throws, which is caught.
     */
    private void checkPosition(UploadInfo uploadTastk) {
        try {
            int index = uploadTastk.getUpPath().indexOf(uploadTastk.getFilename());
            if(index>1){
                index--;
            }
            String upPath = uploadTastk.getUpPath().substring(0,index);
            if(filePaths.size()>0){
                if(filePaths.get(filePaths.size()-1).getPath().equals(upPath)){
                    refreshData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always restarts at offset 0 so showFile replaces the list.
     */
    private void refreshData() {
        offset = 0;
        notifyFileData();
    }


    /**
     * Delays the first load by 500 ms on a Handler for the current thread; initData skips the
     * request if the fragment has detached in the meantime.
     */
    @Override
    protected void lazyLoad() {
        LUtil.d("lazyLoad >> ");
        LUtil.d("state" + state);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },500);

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
     * Inserts a single row at the top of the list without reloading.
     */
    public void setNewData(ContentInfo contentInfo) {
        if (fileListAdapter != null) {
            fileListAdapter.addData(0, contentInfo);
        }
    }


    /**
     * Stops the share dialog and the resend timer along with the view, so neither touches views
     * that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        path = null;
        if (fileShareDialog != null) {
            fileShareDialog.dismiss();
        }
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //文件列表
    @Override
    public void showFile(FileListInfo listResultBean) {
        if (fileListAdapter != null && viewReplacer != null && srlFileList != null) {
            viewReplacer.restore();
            LUtil.d("showFile >> " + this);
            LUtil.d("showFile >> fileListAdapter" + fileListAdapter);

            if (offset == 0) {
                srlFileList.finishRefresh();
                fileListAdapter.cancelNetAll();
                fileListAdapter.setFileListInfo(listResultBean);
                fileListAdapter.setNewData(listResultBean.getContents());
                if (listResultBean.getContents() != null && listResultBean.getContents().size() < limit) {
                    fileListAdapter.loadMoreEnd();
                }

            } else {
                fileListAdapter.addData(listResultBean.getContents());
                if (listResultBean.getContents() != null && listResultBean.getContents().size() < limit) {
                    fileListAdapter.loadMoreEnd();
                } else {
                    fileListAdapter.loadMoreComplete();
                }
            }
            setEmptyText();

        }
    }


    /**
     * A first-page failure shows the error layout; a later page undoes the offset step so the
     * retry asks for the same page.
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

    //创建文件夹
    @Override
    public void showCreateFolder() {
        ToastUtils.toast(getString(R.string.FAMILY0144));
        offset = 0;
    }


    /**
     * Reloads only the first page, so rows loaded beyond it are dropped.
     */
    @Override
    public void showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125));
        queryFirstPageData(); //只刷新第一页
    }

    /**
     * Resets paging and reloads through the presenter.
     */
    @Override
    public void showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147));
        offset = 0;
        notifyFileData();
    }

    @Override
    public void showMove() {
        // Requires toFilePath to have been set by onEvent(ToFilePath). Moved rows are removed
        // locally, then the list reloads from offset 0, as showCopy does.
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0145));
        }
        fileListAdapter.getData().removeAll(fileListAdapter.getSelectContentInfos());
        fileListAdapter.cancelAll();
        offset = 0;
        notifyFileData();


    }

    /**
     * Unlike showMove, rows are kept because copied items stay in this folder; only the selection
     * is cleared before the reload.
     */
    @Override
    public void showCopy() {
        if (!toFilePath.isEx()) {
            ToastUtils.toast(getString(R.string.FAMILY0146));
        }
        offset = 0;
        fileListAdapter.cancelAll();
        notifyFileData();
    }

    /**
     * Stores the conflict response and starts at entry 0, moving to entry 1 when entry 0's source
     * matches a selected row; code 2 and other codes take the same steps.
     */
    @Override
    public void showSameFile(FileSameName fileMoveCopyResp, int code) {

        sameIndex = 0;
        fileSameName = fileMoveCopyResp;
        if (code == 2) {
            //移动
            if (getCurrentExistFile() != null) {
                sameIndex++;
            }
        } else {
            if (getCurrentExistFile() != null) {
                sameIndex++;
            }
        }

    }

    /**
     * Resets paging and reloads through the presenter after the favorite is set.
     */
    @Override
    public void showFavoriteSet(String strType) {
        ToastUtils.toast(getString(R.string.FAMILY0128));
        offset = 0;
        notifyFileData();
    }

    /**
     * Same reload as showFavoriteSet, after the favorite is removed.
     */
    @Override
    public void showFavoriteRemove() {
        ToastUtils.toast(getString(R.string.FAMILY0127));
        offset = 0;
        notifyFileData();
    }

    @Override
    public void showSearchFile(FileListInfo listResultBean, boolean opSearchFlag, String strType) {

    }

    //搜索文件失败
    @Override
    public void showSearchFail() {

    }

    /**
     * The dialog is created once and reused, and show is skipped while it is already visible.
     */
    private void showWaitingDialog() {
        if (mDialogWaiting == null) {
            mDialogWaiting = new CustomProgressDialog(getActivity());
        }
        if (!mDialogWaiting.isShowing()) {
            mDialogWaiting.show();
        }
    }

    /**
     * Safe to call before the dialog exists or after it has closed, which initListener relies on
     * when it hides loading on every delete result.
     */
    private void hideWaitingDialog() {
        if (mDialogWaiting != null && mDialogWaiting.isShowing()) {
            mDialogWaiting.dismiss();
        }
    }

    /**
     * Clears the selection only when at least one row is selected.
     */
    public void back() {
            if(fileListAdapter.getSelectNum()>0){
                fileListAdapter.cancelAll();
            }
    }


    /**
     * Opens UploadActivity only when every storage permission is granted; on denial it offers the
     * permission settings.
     */
    private void checkPermission() {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            ActivityUtils.nextC(getActivity(), UploadActivity.class);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        MaterialDialog confirmDialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive((materialDialog1, dialogAction) -> {
                                    materialDialog1.dismiss();
                                    XXPermissions.gotoPermissionSettings(getActivity());
                                })
                                .onNegative((materialDialog2, dialogAction) -> materialDialog2.dismiss())
                                .build();
                        confirmDialog.show();
                    }
                });


    }


    /**
     * Dropping the replacer makes showFile skip its update after detach, since it checks
     * viewReplacer for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (viewReplacer != null) {
            viewReplacer = null;
        }
    }
}
