/*
 * Drives the home tab of a device-storage app: it shows the selected device, its storage usage and
 * its package status, plus a grid of shortcut tiles and header buttons. Connection state arrives
 * as EventBus events (ConnectStatus, FinishRefresh, TabEvent) and is read from static fields in
 * AccountManager (mDevice, connectStatus, token, mConnectUrl, userId) and Constants (UUID,
 * MESSAGE, MESSAGE_UPLOAD). A connected status runs setConnectionSuccess, which calls
 * getCloudVolume, then getSettingInfo, then upShareSize and showCloudAllSize, and showCloudAllSize
 * fills Constants.UUID, which the space and upload buttons check before they navigate.
 * getDeviceList(type) is the shared reload path, used for the first load, manual retry and
 * switching devices. init must bind the views before any event handler touches them.
 */
package com.cyretix.anybox.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.FileTypeAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.bean.AppUpdateInfo2;
import com.cyretix.anybox.bean.ChangeRequestInfo;
import com.cyretix.anybox.bean.ComboServiceInfo;
import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.bean.DiskInfo;
import com.cyretix.anybox.bean.DtpSettingInfo;
import com.cyretix.anybox.bean.ExDiskInfo;
import com.cyretix.anybox.bean.HomeTypeInfo;
import com.cyretix.anybox.bean.NameValuePairs;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.FinishRefresh;
import com.cyretix.anybox.event.RefreshEvent;
import com.cyretix.anybox.event.TabEvent;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.bind.BindDeviceActivity;
import com.cyretix.anybox.ui.device.DeviceManagerActivity1;
import com.cyretix.anybox.ui.device.NewVersionActivity;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.dialog.PromptDialog;
import com.cyretix.anybox.ui.dialog.PromptHintDialog;
import com.cyretix.anybox.ui.file.ExDiskListActivity;
import com.cyretix.anybox.ui.file.FileOtherActivity;
import com.cyretix.anybox.ui.file.serach.activity.MineSpaceActivity;
import com.cyretix.anybox.ui.link.LinkListActivity;
import com.cyretix.anybox.ui.main.dialog.VipWindowDialog;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.meal.SetMealActivity1;
import com.cyretix.anybox.ui.main.planet.ui.MarqueeTextView;
import com.cyretix.anybox.ui.main.planet.ui.MarqueeWhiteTextView;
import com.cyretix.anybox.ui.main.timeline.activity.TimeLineHomeActivity;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
import com.cyretix.anybox.ui.mine.MessageActivity;
import com.cyretix.anybox.ui.mine.TaskActivity1;
import com.cyretix.anybox.ui.recyclebin.RecylebinListActivity;
import com.cyretix.anybox.updateapp.UpdateAppUtils;
import com.cyretix.anybox.updateapp.UpdateListener;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.GlideUtils;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.anybox.util.VersionUtil;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.dialog.CustomProgressDialog;
import com.cyretix.anybox.view.dialog.DeviceBindDialog;
import com.cyretix.anybox.view.dialog.DeviceListDialog;
import com.cyretix.anybox.view.dialog.MyDialog;
import com.cyretix.anybox.view.dialog.UpdateAppDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab fragment. Every view click is routed through the single onClick below, and the event
 * handlers update the same view fields that init binds.
 */
public class HomeFragment2 extends LazyloadFragment implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;

    private TextView tvDeviceName, tvDeviceModel, tvUserType, tvDeviceSize, tvNasStatus, tvUserName;
    private ImageView ivMessage;
    private ImageView iv_message_num;
    private ImageView ivUpload;
    private ImageView ivUploadFile;
    private LinearLayout llView;
    private ImageView ivStatus;
    private LinearLayout llSpaceOneself, llSpaceFamily;
    private LinearLayout llBanner;
    private ProgressBar progressBar;
    private LinearLayout llBindDevice, llComboVip;
    private RelativeLayout rlDeviceInfo, rlNotice;
    private ImageView ivClose, ivClear, ivVipStatus;
    private TextView tvVipStatus, tvDiskError;
    private Button btnToBuy;
    private RecyclerView rvFileType;
    /**
     * Set to true just before the external-device request in getCloudVolume2 and cleared when that
     * request succeeds.
     */
    private boolean isUsb = false;
    private FileTypeAdapter fileTypeAdapter;
    /**
     * Tile models in display order. Tile clicks look up the clicked tile's name by adapter
     * position in this list.
     */
    private ArrayList<HomeTypeInfo> arrays;
    private MarqueeTextView marqueeTv;
    private MarqueeWhiteTextView marqueeTv1;
    /**
     * Assigned only when the connection fails (status 1).
     */
    private String networkType;
    /**
     * Set to true when the user accepts a disk change request. The first hello probe that succeeds
     * clears it, so only one of the four parallel probes sends the approval.
     */
    private boolean isChangeRequest = false;
    private MyDialog dialog;
    /**
     * Holds the last dialog built by ShowUnrecognized. onEvent(ConnectStatus) checks it so a
     * second status-0 event does not stack another copy on screen.
     */
    private PromptDialog promptDialog;
    /**
     * Read from SPUtil under the app version name as key, defaulting to true. checkUpdate contacts
     * the server only while this is true.
     */
    private boolean isUpdating = false;
    /**
     * Built the first time a forced update arrives and reused after that. Later calls only change
     * its description text.
     */
    private UpdateAppDialog mUpdateDialog = null;
    /**
     * Supplied only through newInstance. It is stored directly on the instance field.
     */
    private PublicCallbackListener publicCallbackListener;
    private CustomProgressDialog loadDialog;
    /**
     * App version name. It is both the SPUtil key for isUpdating and the "version" value sent to
     * the update check.
     */
    private String version = "";
    private TextView iv_upload_num;
    /**
     * True while an unread-count request is in flight. getMessageList returns at once while it is
     * set, so repeated onResume and visibility callbacks do not send overlapping requests.
     */
    private boolean isLoadingUnreadCount;

    /**
     * Factory that creates the fragment and assigns the callback listener straight onto the new
     * instance.
     */
    public static HomeFragment2 newInstance(PublicCallbackListener publicCallbackListener) {
        HomeFragment2 newFragment = new HomeFragment2();
        newFragment.publicCallbackListener = publicCallbackListener;
        return newFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void init() {
        initView();
        String userName = SPUtil.getString(getActivity(), "nickname");
        tvUserName.setText(String.format(getString(R.string.FAMILY0924), userName));
        version = VersionUtil.getAppVersionName(getContext());
        isUpdating = (boolean) SPUtil.get(getActivity(), version, true);
        loadDialog = new CustomProgressDialog(getActivity());
        // Five columns with eight tiles gives one full row of five and a second row of three.
        // Nested scrolling is turned off so the grid scrolls with the refresh layout instead of on
        // its own.
        rvFileType.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rvFileType.setNestedScrollingEnabled(false);
        arrays = new ArrayList<>();
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_star, getString(R.string.FAMILY0922)));
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_link, getString(R.string.FAMILY0083)));
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_like, getString(R.string.FAMILY0071)));
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_backups_auto, getString(R.string.FAMILY0285)));
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_backups_flash, getString(R.string.FAMILY0336)));
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_backups_recycle_bin, getString(R.string.FAMILY0082)));
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_usb, getString(R.string.FAMILY0080)));
        arrays.add(new HomeTypeInfo(R.mipmap.icon_home_set_up, getString(R.string.FAMILY0279)));
        fileTypeAdapter = new FileTypeAdapter(arrays);
        rvFileType.setAdapter(fileTypeAdapter);

        // Pull-to-refresh only posts a RefreshEvent carrying the current device's sn_id as text
        // (empty when there is no device) and the value 1. The spinner is stopped later by the
        // FinishRefresh or ConnectStatus handlers, or by getDeviceList.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            LUtil.d("AccountManager.mDevice >>" + AccountManager.mDevice);
            String sn_id = "";
            if (AccountManager.mDevice != null) {
                int snId = AccountManager.mDevice.getSn_id();
                sn_id = "" + snId;
            }
            EventBus.getDefault().post(new RefreshEvent(sn_id, 1));
        });

        // When a connection already exists before this fragment is built, the device name and bar
        // code are shown right away instead of waiting for the next ConnectStatus event.
        if (AccountManager.connectStatus == 2 && AccountManager.mDevice != null) {
            tvDeviceName.setText(AccountManager.mDevice.getCloud_name());
            tvDeviceModel.setText(AccountManager.mDevice.getBar_code());
        }

        // The two marquee views get parallel arrays of three entries each: offer texts in the
        // first and matching button labels in the second.
        String[] marqueeTexts = {"VIP超级会员套餐 限时5折", "超级VIP超级会员套餐 限时4折", "无敌超级VIP超级会员套餐 限时3折"};
        marqueeTv.setTextArraysAndClickListener(marqueeTexts);

        String[] marqueeButtonTexts = {"立即抢购", "立即抢购", "立即抢购"};
        marqueeTv1.setTextArraysAndClickListener(marqueeButtonTexts);
        // 接受通知
        Constants.MESSAGE.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer unreadCount) {
                LUtil.d("Message", "integer >> " + unreadCount);
                iv_message_num.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Upload task badge. Counts above 99 show three middle dots in fake bold at a smaller
        // size. Otherwise the number itself is shown. Both sizes are converted from pixel values
        // through DensityUtil.px2dip before setTextSize.
        Constants.MESSAGE_UPLOAD.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer taskCount) {
                LUtil.d("Integer >> " + taskCount);
                iv_upload_num.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
                if (taskCount > 99) {
                    iv_upload_num.setText("\u00b7\u00b7\u00b7");
                    iv_upload_num.getPaint().setFakeBoldText(true);
                    iv_upload_num.setTextSize(DensityUtil.px2dip(requireContext(), 18));
                } else {
                    iv_upload_num.getPaint().setFakeBoldText(false);
                    iv_upload_num.setTextSize(DensityUtil.px2dip(requireContext(), 25));
                    iv_upload_num.setText(String.valueOf(taskCount));
                }
                iv_upload_num.setGravity(Gravity.CENTER);
            }
        });

        // Tiles work only while connectStatus is 2 and a device is selected. The tile's display
        // name, which comes from string resources, is matched against literal labels, so a name
        // that matches none of the cases does nothing. Three of the cases only show a toast.
        fileTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (AccountManager.connectStatus == 2 && AccountManager.mDevice != null) {
                        String name = HomeFragment2.this.arrays.get(position).getName();
                        switch (name) {
                            case "星球":
                                ((MainActivity1) getActivity()).switchFragment(1);
                                break;

                            case "外链管理":
                                ActivityUtils.nextC(getActivity(), LinkListActivity.class);
                                break;

                            case "收藏":
                                ActivityUtils.nextCI(getActivity(), FileOtherActivity.class, "type", 8);
                                break;

                            case "自动备份":
                                ToastUtils.toast("此功能暂未开放");
                                break;

                            case "一键备份":
                                ToastUtils.toast("此功能暂未开放");
                                break;

                            case "回收站":
                                ActivityUtils.nextC(getActivity(), RecylebinListActivity.class);
                                break;

                            case "USB":
                                ToastUtils.toast("此功能暂未开放");
                                break;

                            case "时光轴":
                                ActivityUtils.nextC(getActivity(), TimeLineHomeActivity.class);
                                break;

                            case "设备管理":
                                ActivityUtils.nextC(getActivity(), DeviceManagerActivity1.class);
                                break;
                        }
                    } else {
                        // With no connection (status 0) but an online device, a token and network
                        // check is started with an empty listener. The not-connected toast below
                        // is shown in every not-connected case, whether or not this check runs.
                        if (AccountManager.connectStatus == 0 && AccountManager.mDevice != null) {
                            if (AccountManager.mDevice.getIs_online() == 1) {
                                AccountManager.getInstance().checkTokenNet("Network", new AccountManager.ITokenStatusListener() {
                                    @Override
                                    public void connectNormal() {

                                    }

                                    @Override
                                    public void connectError(int code) {

                                    }

                                    @Override
                                    public void connectError(int code, String user_id) {

                                    }
                                });
                            }
                        }
                        ToastUtils.toast(getString(R.string.FAMILY0044));
                    }
                }
        );
    }

    /**
     * Binds every view from rootView and registers this fragment as the click listener. Three
     * views (device info, add file, scan) are looked up only to attach the listener.
     */
    private void initView() {

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        tvDeviceName = rootView.findViewById(R.id.tv_device_name);
        tvDeviceModel = rootView.findViewById(R.id.text_device_model);
        tvUserType = rootView.findViewById(R.id.tv_user_type);
        tvDeviceSize = rootView.findViewById(R.id.tv_device_size);
        tvNasStatus = rootView.findViewById(R.id.tv_nas_status);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        ivMessage = rootView.findViewById(R.id.iv_message);
        iv_message_num = rootView.findViewById(R.id.iv_message_num);
        ivUpload = rootView.findViewById(R.id.iv_upload);
        ivUploadFile = rootView.findViewById(R.id.iv_upload_file);
        llView = rootView.findViewById(R.id.ll_view);
        ivStatus = rootView.findViewById(R.id.iv_status);
        llSpaceOneself = rootView.findViewById(R.id.ll_space_oneself);
        llSpaceFamily = rootView.findViewById(R.id.ll_space_family);
        llBanner = rootView.findViewById(R.id.ll_banner);
        progressBar = rootView.findViewById(R.id.progressBar);
        llBindDevice = rootView.findViewById(R.id.ll_bind_device);
        rlDeviceInfo = rootView.findViewById(R.id.rl_device_info);
        rlNotice = rootView.findViewById(R.id.rl_notice);
        ivClose = rootView.findViewById(R.id.iv_close);
        ivClear = rootView.findViewById(R.id.iv_clear);
        llComboVip = rootView.findViewById(R.id.ll_combo_vip);
        tvVipStatus = rootView.findViewById(R.id.tv_vip_status);
        ivVipStatus = rootView.findViewById(R.id.iv_vip_status);
        btnToBuy = rootView.findViewById(R.id.btn_to_buy);
        tvDiskError = rootView.findViewById(R.id.tv_disk_error);
        // 顶部主体 布局高度
        ViewGroup.LayoutParams params = llView.getLayoutParams();
        // Sets the top spacer's height to the status bar height, so the header content starts
        // below the system status bar.
        params.height = StatusBarUtil.getInstance().getStatusBarHeight(getActivity());
        llView.setLayoutParams(params);
        rvFileType = rootView.findViewById(R.id.rv_file_type);
        marqueeTv = rootView.findViewById(R.id.marqueeTv);
        marqueeTv1 = rootView.findViewById(R.id.marqueeTv1);
        iv_upload_num = rootView.findViewById(R.id.iv_upload_num);

        rootView.findViewById(R.id.iv_device_info).setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivUpload.setOnClickListener(this);
        ivUploadFile.setOnClickListener(this);
        llSpaceOneself.setOnClickListener(this);
        llSpaceFamily.setOnClickListener(this);
        llBanner.setOnClickListener(this);
        llBindDevice.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnToBuy.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        llComboVip.setOnClickListener(this);
        rootView.findViewById(R.id.iv_add_file).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        // Loads the banner image into the upload-file view with a corner radius of 10.
        GlideUtils.loadRoundedCornersImg(getActivity(), R.mipmap.index_banner, 10, ivUploadFile);
    }

    /**
     * Asks for external devices, starting at offset 0 with a limit of 60, to open the USB disk
     * list.
     */
    private void getCloudVolume2() {
        if (!isAdded() && getActivity() != null && !isUsb) {
            return;
        }
        isUsb = true;
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("offset", "0");
        treeMap.put("limit", "60");
        OkHttpUtils.getInstance().get(getActivity(), UrlUtil.getUrl("getExDevices"), treeMap, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                isUsb = false;
                ExDiskInfo exDiskInfo = new Gson().fromJson(response.toString(), ExDiskInfo.class);
                if (exDiskInfo.getCode() == 0) {
                    if (exDiskInfo.getContents() != null && exDiskInfo.getContents().size() > 0) {
                        // Walks the devices in order and opens ExDiskListActivity at the first
                        // entry whose type is "usb" and whose uuid is not null, then stops. Each
                        // entry that fails that test before then shows its own toast. For example,
                        // two non-USB entries followed by a USB one show two toasts and then open
                        // the list.
                        for (ExDiskInfo.ContentsBean bean : exDiskInfo.getContents()) {
                            if (bean.getVolume_type() != null) {
                                if (bean.getVolume_type().equals("usb") && bean.getVolume_uuid() != null) {
                                    ActivityUtils.nextCS(getActivity(), ExDiskListActivity.class, "exType", "usb");
                                    break;
                                } else {
                                    ToastUtils.toast(R.string.FAMILY0565);
                                }
                            } else {
                                ToastUtils.toast(R.string.FAMILY0565);
                            }
                        }
                    } else {
                        ToastUtils.toast(R.string.FAMILY0565);
                    }
                } else {
                    ToastUtils.toast(R.string.FAMILY0565);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A network failure shows only a toast. isUsb is cleared only on the success path.
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent event) {
        if (event.getiTab() == 1) {
            String userName = SPUtil.getString(getActivity(), "nickname");
            tvUserName.setText(String.format(getString(R.string.FAMILY0924), userName));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishRefresh event) {
        refreshLayout.finishRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus event) {
        refreshLayout.finishRefresh();
        int status = event.getStatus();
        switch (status) {
            // 连接失败
            case 1:
                // Status 1 resets the header to placeholder texts, sets the usage bar to 0 and
                // shows the grey offline icon and text.
                tvDiskError.setVisibility(View.GONE);
                networkType = getString(R.string.FAMILY0639);
                tvDeviceName.setText(getString(R.string.FAMILY0042));
                tvDeviceModel.setText(getString(R.string.FAMILY0042));
                tvUserType.setText(getString(R.string.FAMILY0042));
                tvDeviceSize.setText(getString(R.string.FAMILY0398));
                progressBar.setProgress(0);
                ivStatus.setBackgroundResource(R.drawable.vector_drawable_icon_svg_grey_network_close);
                tvNasStatus.setText(getString(R.string.FAMILY0558));
                tvNasStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray17));
                break;

            // 连接成功
            default:
                // Every value other than 0, 1 and 4 is treated as connected. setConnectionSuccess
                // reads AccountManager.mDevice without a null check, so a device must already be
                // selected.
                tvDiskError.setVisibility(View.GONE);
                setConnectionSuccess();
                if (status == 2) getChangeRequest(); // once connected; 3 (a device picked) is followed by 2
                break;
            case 4:
                // Status 4 only reveals the disk error text and leaves the rest of the header as
                // it was.
                tvDiskError.setVisibility(View.VISIBLE);
                break;
            case 0:
                LUtil.d("getConnectionFailPromptDialog  HomeFragment>> ");
                tvDiskError.setVisibility(View.GONE);
                // Shows the unrecognised-device prompt only when none has been built yet or the
                // last one has been closed, so repeated status-0 events show at most one copy.
                if (promptDialog == null || !promptDialog.isShowing()) {
                    ShowUnrecognized().show();
                }
                break;
        }
    }


    /**
     * Builds a non-cancelable prompt whose only button closes it and reloads the device list in
     * manual mode (type 1). The dialog is kept in promptDialog for the duplicate check in onEvent.
     */
    public PromptDialog ShowUnrecognized() {
        PromptDialog.Builder builder = new PromptDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0600));
        builder.setMessage(getString(R.string.FAMILY1153));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.FAMILY0069), (dialog, which) -> {
            dialog.dismiss();
            getDeviceList(1);
        });
        promptDialog = builder.create();
        return promptDialog;
    }

    /**
     * 设置连接成功
     */
    private void setConnectionSuccess() {
        // Switches the header from the bind-device prompt to the device info panel, then styles
        // the package strip from the number of days left before combo_info's end time, as computed
        // by TimeUtil.getBetweenDay.
        llBindDevice.setVisibility(View.GONE);
        rlDeviceInfo.setVisibility(View.VISIBLE);
        ComboServiceInfo combo_info = AccountManager.mDevice.getCombo_info();
        if (combo_info != null) {
            long betweenDay = TimeUtil.getBetweenDay(combo_info.getEnd_time());
            // For admins, 1 to 7 days left shows the normal style plus the expiry notice (for
            // example, 3 days gives both). More than 7 days shows the normal style with the notice
            // hidden. A value of 0 or -1 shows one of two expired styles. Any other value leaves
            // the earlier styling in place.
            if (AccountManager.mDevice.getIs_admin() == 1) {
                llComboVip.setVisibility(View.VISIBLE);
                if (betweenDay <= 7 && betweenDay > 0) {
                    setComboNormalStatus();
                    rlNotice.setVisibility(View.VISIBLE);
                } else if (betweenDay > 7) {
                    rlNotice.setVisibility(View.GONE);
                    setComboNormalStatus();
                } else if (betweenDay == 0) {
                    setComboOverdueStatus(0);
                } else if (betweenDay == -1) {
                    setComboOverdueStatus(1);
                }
                // When the free package has not been claimed (is_get_free == 0), the promotion
                // banner is shown. The popup opens by itself only on day 0, and only if this user
                // has not set the "noLonger" flag through the popup's option 3.
                if (combo_info.getIs_get_free() == 0) {
                    if (betweenDay == 0 && !(boolean) SPUtil.get(getActivity(), "noLonger" + AccountManager.userId, false)) {
                        getVipWindowDialog();
                    }
                    llBanner.setVisibility(View.VISIBLE);
                } else {
                    llBanner.setVisibility(View.GONE);
                }
            } else {
                // Non-admins never see the package strip or the banner. For 0 or -1 days they get
                // the expired styling and also the connectionFail1 prompt. Passing -1 here selects
                // the same FAMILY1137 text that admins get with 1, because setComboOverdueStatus
                // only checks whether type is 0.
                llComboVip.setVisibility(View.GONE);
                llBanner.setVisibility(View.GONE);
                if (betweenDay <= 7 && betweenDay > 0) {
                    setComboNormalStatus();
                } else if (betweenDay > 7) {
                    setComboNormalStatus();
                } else if (betweenDay == 0) {
                    setComboOverdueStatus(0);
                    connectionFail1();
                } else if (betweenDay == -1) {
                    setComboOverdueStatus(-1);
                    connectionFail1();
                }
            }
        } else {
            llComboVip.setVisibility(View.GONE);
            llBanner.setVisibility(View.GONE);
        }
        tvDeviceName.setText(AccountManager.mDevice.getCloud_name());
        tvDeviceModel.setText(AccountManager.mDevice.getBar_code());
        if (AccountManager.mDevice.getIs_admin() == 1) {
            tvUserType.setText(getString(R.string.FAMILY0385));
        } else {
            tvUserType.setText(getString(R.string.FAMILY0386));
        }
        if (AccountManager.mConnectUrl.contains(AccountManager.mDevice.getLan_ip()) || AccountManager.mConnectUrl.contains(AccountManager.mDevice.getWan_ip()) || AccountManager.mConnectUrl.contains((AccountManager.mDevice.getIp()))) {
            //内网
            ivStatus.setBackgroundResource(R.drawable.vector_drawable_icon_svg_blue_network_open);
            getString(R.string.FAMILY0640);
        } else {
            //外网
            ivStatus.setBackgroundResource(R.drawable.vector_drawable_icon_svg_blue_network_open);
            getString(R.string.FAMILY0641);
        }
        tvNasStatus.setText(getString(R.string.FAMILY0923));
        tvNasStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_blue17));
        // Storage usage is fetched only after the labels are set. The request chain that starts
        // here fills the size text, the progress bar and Constants.UUID.
        getCloudVolume();
    }

    /**
     * 连接失败
     */
    private void connectionFail() {
        // Two-button dialog: the positive button only closes it, and the negative button opens the
        // package purchase screen and then closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY1145));
        builder.setMessage(getString(R.string.FAMILY1146));
        builder.setColor(R.color.color_blue17);
        builder.setPositiveButton(getString(R.string.FAMILY0070), (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.FAMILY0540), (dialog, which) -> {
            ActivityUtils.nextC(getActivity(), SetMealActivity1.class);
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * 连接失败
     */
    private void connectionFail1() {
        // Single-button notice shown to non-admin users when the package has expired.
        PromptDialog.Builder builder = new PromptDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY1145));
        builder.setMessage(getString(R.string.FAMILY1147));
        builder.setNegativeButton(getString(R.string.FAMILY0069), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }


    /**
     * 设置正常套餐状态
     */
    private void setComboNormalStatus() {
        // Normal, active package styling. It leaves rlNotice alone, so each caller decides whether
        // the expiry notice is shown.
        llComboVip.setBackground(getActivity().getDrawable(R.drawable.shape_yellow_radius4));
        ivVipStatus.setImageDrawable(getActivity().getDrawable(R.mipmap.icon_have_vip));
        tvVipStatus.setText(getString(R.string.FAMILY1135));
        tvVipStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_yellow4));
    }

    /**
     * 设置过期套餐状态
     */
    private void setComboOverdueStatus(int type) {
        // Always hides the expiry notice. A type of 0 selects text FAMILY1100 and any other value
        // selects FAMILY1137.
        rlNotice.setVisibility(View.GONE);
        llComboVip.setBackground(getActivity().getDrawable(R.drawable.shape_gray2_radius4));
        ivVipStatus.setImageDrawable(getActivity().getDrawable(R.mipmap.icon_no_combo));
        tvVipStatus.setText(getString(type == 0 ? R.string.FAMILY1100 : R.string.FAMILY1137));
        tvVipStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_gray21));
    }

    /**
     * 获取可用磁盘
     */
    private void getCloudVolume() {
        // Sends the request only while connected (status 2), passing the session token. A response
        // code of 0 continues to getSettingInfo with the parsed disks. Any other code opens the
        // cloud error dialog. A network failure only shows a toast, so the size text keeps its old
        // value.
        if (AccountManager.connectStatus == 2) {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("access_token", AccountManager.token);
            OkHttpUtils.getInstance().get(getActivity(), UrlUtil.getUrl("getStorages"), treeMap, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    LUtil.i("getCloudVolume", "response==${response}" + response);
                    DiskInfo result = new Gson().fromJson(response.toString(), DiskInfo.class);
                    if (result.getCode() == 0) {
                        getSettingInfo(result);
                    } else {
                        cloudError();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.toast(R.string.error_internet);
                }
            });
        }
    }

    /**
     * 云盘异常弹框
     */
    public void cloudError() {
        // Admins and non-admins get different messages. The button closes the dialog in both
        // cases, but only for admins does it also reload the device list in manual mode.
        // AccountManager.mDevice must be non-null when this runs.
        LUtil.d("getConnectionFailPromptDialog  cloudError>> ");
        LUtil.d("cloudError >>>>> ");
        PromptDialog.Builder builder = new PromptDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.FAMILY0600));
        builder.setMessage(getString(AccountManager.mDevice.getIs_admin() == 1 ? R.string.FAMILY1156 : R.string.FAMILY1153));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.FAMILY0069), (dialog, which) -> {
            dialog.dismiss();
            if (AccountManager.mDevice.getIs_admin() == 1) {
                getDeviceList(1);
            }
        });
        builder.create().show();
    }

    /**
     * 获取共享空间设置
     */
    private void getSettingInfo(DiskInfo disks) {
        // Gets the shared-space settings for the current device's bar code and writes each disk's
        // share reservation into the DiskInfo before showing the totals.
        if (AccountManager.mDevice == null) {
            return;
        }
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("bar_code", AccountManager.mDevice.getBar_code());
        OkHttpUtils.getInstance().postC(getActivity(), Constants.BASE_URL + "c/getSharedSpaceInfo", treeMap, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                DtpSettingInfo result = new Gson().fromJson(response.toString(), DtpSettingInfo.class);
                // "space" is a JSON array held inside a string, made of entries with "uuid" and
                // "storage" fields. Storage is in megabytes and is turned into bytes using long
                // arithmetic, so large values do not overflow int. For example, 500 becomes
                // 524,288,000. Disks whose uuid is not listed keep their current share_space.
                if (result.getCode() == 0 && !TextUtils.isEmpty(result.getShared().getSpace())) {
                    JSONArray jsonArray = new JSONArray(result.getShared().getSpace());
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String uuid = jsonArray.getJSONObject(i).getString("uuid");
                            int storage = jsonArray.getJSONObject(i).getInt("storage");
                            for (DiskInfo.DisksBean bean : disks.getDisks()) {
                                if (uuid.equals(bean.getUuid())) {
                                    bean.setShare_space(storage * 1024L * 1024L);
                                }
                            }
                        }
                    }
                    // The converted values are posted back to the device only when the settings
                    // were valid. The totals are shown after this whether or not the settings
                    // request succeeded, and also on network error, where no reservation is
                    // applied.
                    upShareSize(disks);
                }
                showCloudAllSize(disks);
                LUtil.i("getSettingInfo", "DiskInfo==$diskInfo");
            }

            @Override
            public void onError(int code, String msg) {
                showCloudAllSize(disks);
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }

    /**
     * 显示云平台磁盘总大小
     */
    private void showCloudAllSize(DiskInfo disks) {
        // Only disks whose uuid equals "ahcloud" and whose total_space is positive are counted.
        // The first such disk sets Constants.UUID and MOUNT_NAME, which the space and upload
        // buttons require. Used space is total minus free, and capacity is total minus the share
        // reservation.
        if (disks.getDisks() != null) {
            long used_space = 0;
            long all_share_space = 0;
            String name = "";
            for (DiskInfo.DisksBean bean : disks.getDisks()) {
                // 云盘
                if (!TextUtils.isEmpty(bean.getUuid()) && bean.getUuid().equals("ahcloud")) {
                    if (bean.getTotal_space() > 0) {
                        if (name.isEmpty()) {
                            name = bean.getUuid();
                            Constants.UUID = bean.getUuid();
                            Constants.MOUNT_NAME = bean.getUuid();
                        }
                        used_space += bean.getTotal_space() - bean.getFree_space();
                        all_share_space += bean.getTotal_space() - bean.getShare_space();
                        LUtil.i("showCloudAllSize==" + bean.getShare_space());
                    }
                }
            }
            if (tvDeviceSize != null) {
                // Example: total 1000 GB, free 400 GB and a 200 GB share gives used 600 and
                // capacity 800, so the text reads "600/800". When used is larger than the
                // capacity, the used figure is shown on both sides of the slash.
                if (used_space > all_share_space) {
                    tvDeviceSize.setText(ByteUtil.byte2FitMemorySize(used_space) + " / " + ByteUtil.byte2FitMemorySize(used_space));
                } else {
                    tvDeviceSize.setText(ByteUtil.byte2FitMemorySize(used_space) + "/" + ByteUtil.byte2FitMemorySize(all_share_space));
                }
            }
            if (progressBar != null) {
                // The percentage is rounded up. With the numbers above, 600*100/800 = 75. A
                // capacity of 0 makes the double division produce NaN (when used is also 0) or
                // Infinity, and the int cast turns these into 0 and Integer.MAX_VALUE.
                double ceil = Math.ceil((used_space * 100) / (all_share_space * 1.0));
                progressBar.setProgress((int) ceil);
            }
            if (getActivity() != null) {
                // Saves the chosen disk name under "uuid". If no disk qualified, the name keeps
                // its initial value.
                SPUtil.put(getActivity(), "uuid", name);
            }
        }
    }

    private void upShareSize(DiskInfo disks) {
        // Sends every disk's share_space back in megabytes. Dividing a long by the int 1024*1024
        // truncates, so 524,288,000 bytes becomes 500. The token goes in the query string, and the
        // response is ignored.
        JSONObject disksJson = new JSONObject();
        JSONArray disksArray = new JSONArray();
        try {
            for (DiskInfo.DisksBean bean : disks.getDisks()) {
                JSONObject diskJson = new JSONObject();
                diskJson.put("uuid", bean.getUuid());
                diskJson.put("share_space", bean.getShare_space() / (1024 * 1024));
                disksArray.put(diskJson);
            }
            disksJson.put("share_spaces", disksArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newUrl = UrlUtil.getUrl("saveShareSpaceToCloud") + "?access_token=" + AccountManager.token;
        OkHttpUtils.getInstance().postJson(getActivity(), newUrl, disksJson.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so that the @Subscribe handlers stop receiving events after
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {
        LUtil.d("lazyLoad >> ");
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes the unread count on every visibility change, both shown and hidden. The
        // isLoadingUnreadCount guard keeps these calls from overlapping.
        super.setUserVisibleHint(isVisibleToUser);
        getMessageList();
        LUtil.d("setUserVisibleHint >> " + isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread count each time the fragment resumes.
        getMessageList();
        LUtil.d("setUserVisibleHint >> onResume");
    }

    /**
     * 设置设备初始时检测更新
     */
    private void setGuide1() {
        // Runs the update check only while "complete_guide" is true, and a missing value counts as
        // true.
        if ((boolean) SPUtil.get(getActivity(), "complete_guide", true)) {
            checkUpdate();
        }
    }

    /**
     * 检查平台版本
     */
    private void checkUpdate() {
        // Sends product, platform and version to the update endpoint only while isUpdating is
        // true. Only a response code of 0 reaches update(). Errors are ignored.
        if (isUpdating) {
            JSONObject object = new JSONObject();
            try {
                object.put("product", "H3W");
                object.put("softname", "Android");
                object.put("version", version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.getInstance().postJson(getActivity(), Constants.BASE_URL + "v/updateVersion", object.toString(), new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    LUtil.i("checkUpdate", "response==$response");
                    if (response.getInt("code") == 0) {
                        AppUpdateInfo2 result = new Gson().fromJson(response.toString(), AppUpdateInfo2.class);
                        update(result);
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    /**
     * 是否强制更新
     */
    private void update(AppUpdateInfo2 appUpdateInfo) {
        // On Android 11 and later without all-files access, the system settings screen for that
        // permission is opened with request code 1156 instead of showing the update. The dialog is
        // not shown on that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getContext().getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 1156);
            } else {
                if (appUpdateInfo != null) {
                    // Only updateType 2 shows the dialog. It is made non-cancelable, and setTvNo
                    // is applied each time. The click listener is attached once, when the dialog
                    // is first built, so it captures the appUpdateInfo of that first call, and its
                    // download URL is used even on later calls.
                    if (appUpdateInfo.getData().getUpdateType() == 2) {
                        if (mUpdateDialog == null) {
                            mUpdateDialog = new UpdateAppDialog(getActivity());
                            mUpdateDialog.setOnUpdateListener(new UpdateAppDialog.OnClickListener() {

                                @Override
                                public void click() {
                                    updateApp(appUpdateInfo.getData().getUrl());
                                }
                            });
                        }
                        mUpdateDialog.setDesc(appUpdateInfo.getData().getChangelog());
                        mUpdateDialog.setCancelable(false);
                        mUpdateDialog.setTvNo();
                        mUpdateDialog.show();
                    }
                }
            }
        } else {
            if (appUpdateInfo != null) {
                if (appUpdateInfo.getData().getUpdateType() == 2) {
                    if (mUpdateDialog == null) {
                        mUpdateDialog = new UpdateAppDialog(getActivity());
                        mUpdateDialog.setOnUpdateListener(new UpdateAppDialog.OnClickListener() {

                            @Override
                            public void click() {
                                updateApp(appUpdateInfo.getData().getUrl());
                            }
                        });
                    }
                    mUpdateDialog.setDesc(appUpdateInfo.getData().getChangelog());
                    mUpdateDialog.setCancelable(false);
                    mUpdateDialog.setTvNo();
                    mUpdateDialog.show();
                }
            }
        }
    }

    /**
     * 更新app
     */
    private void updateApp(String url) {
        // Downloads the package with auto-install enabled and starts the installer when the
        // download finishes. A failed download only shows a toast. Start and progress callbacks
        // are empty.
        UpdateAppUtils.getInstance()
                .setAutoInatall(true)
                .setUpdateListener(new UpdateListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void downFinish() {
                        UpdateAppUtils.getInstance().startInstall(getContext());
                    }

                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void downFail(Throwable throwable) {
                        ToastUtils.toast(getString(R.string.FAMILY0433));
                    }
                })
                .downloadApp(getActivity(), url, R.drawable.ic_logo);
    }

    /**
     * 获取是否有变更磁盘申请
     */
    private void getChangeRequest() {
        // Asks whether a disk change request is pending for this user, without parameters. A
        // response code of 0 parses the "data" string into ChangeRequestInfo and asks the user to
        // accept or reject it.
        OkHttpUtils.getInstance().getC(getActivity(), Constants.BASE_URL + "d/getChangeRequest", null, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.i("getChangeRequest", "JSONObject==$response");
                if (response.getInt("code") == 0) {
                    String resultData = response.getString("data");
                    ChangeRequestInfo data = new Gson().fromJson(resultData, ChangeRequestInfo.class);
                    changeDialog(data);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 踢下线
     */
    private void kicked() {
        // The current device is dropped and ConnectStatus(3) is posted only when there was a
        // device. The connection status is set back to 0 in every case.
        if (AccountManager.mDevice != null) {
            AccountManager.mDevice = null;
            EventBus.getDefault().post(new ConnectStatus(3));
        }
        AccountManager.connectStatus = 0;
    }

    /**
     * 初始化
     */
    private void initData() {
        // Loads the device list in first-load mode (type 3) only when no device has been selected
        // yet.
        if (AccountManager.mDevice == null) {
            getDeviceList(3);
        }
    }

    /**
     * 变更磁盘申请弹框
     */
    private void changeDialog(ChangeRequestInfo data) {
        // The left button rejects the request by sending type 2. The right button sets
        // isChangeRequest and sends hello probes to the LAN, WAN, plain IP and proxy addresses at
        // the same time. The first probe that succeeds approves the request with type 1.
        ChangeRequestInfo.DeviceSnBean deviceSn = data.getDeviceSn();
        MyDialog dialog = new MyDialog(getActivity());
        dialog.setContent(getString(R.string.FAMILY0606), getString(R.string.FAMILY0607));
        dialog.setButText(getString(R.string.FAMILY0472), getString(R.string.FAMILY0473));
        dialog.setOnButListener(new MyDialog.OnButListener() {

            @Override
            public void onButClick(Boolean isLeft) {
                if (isLeft) {
                    setDiskChange(data.getId(), 2);
                } else {
                    isChangeRequest = true;

                    initHello(deviceSn.getPin(), deviceSn.getLan_ip(), deviceSn.getPort(), deviceSn.getUserId(), 1, data.getId());
                    initHello(deviceSn.getPin(), deviceSn.getWan_ip(), deviceSn.getPort(), deviceSn.getUserId(), 2, data.getId());
                    initHello(deviceSn.getPin(), deviceSn.getIp(), deviceSn.getPort(), deviceSn.getUserId(), 3, data.getId());
                    initHello(deviceSn.getPin(), deviceSn.getProxy(), deviceSn.getPort(), deviceSn.getUserId(), 4, data.getId());
                }
            }
        });
        dialog.show();
    }

    /**
     * 设置同意变更申请
     */
    private void setDiskChange(int id, int type) {
        // Sends the change request id and the decision type. With code 0, type 1 shows FAMILY0608
        // and any other type shows FAMILY0551. Code 10010 shows its mapped error message. All
        // other codes and network errors are silent.
        JSONObject json = new JSONObject();
        try {
            json.put("changeRequestId", id);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LUtil.i("setDiskChange=$json");
        OkHttpUtils.getInstance().postJsonC(getActivity(), Constants.BASE_URL + "d/whetherAgreeDiskChange", json.toString(), new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.i("setDiskChange", "JSONObject==$response");
                int code = response.getInt("code");
                if (code == 0) {
                    if (type == 1) {
                        ToastUtils.toast(R.string.FAMILY0608);
                    } else {
                        ToastUtils.toast(R.string.FAMILY0551);
                    }
                } else if (code == 10010) {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 向设备发送 hello 请求
     */
    private void initHello(String pin, String ip, int port, int adminId, int type, int id) {
        String url;
        if (type == 4) {
            url = "http://" + pin + "." + ip + "/hello?pin=" + pin + "&admin_id=" + adminId;
        } else {
            url = "http://" + ip + ":" + port + "/hello?pin=" + pin + "&admin_id=" + adminId;
        }
        LUtil.i("AccountManager", "initHello=$url");
        OkHttpUtils.getInstance().get(getActivity(), url, null, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                LUtil.i("HomeFragment", "initHello==$response");
                if (response.getInt("code") == 0) {
                    // Only the first successful probe to reach this point, while the flag is still
                    // set, sends the approval. Later successes find the flag already cleared and
                    // do nothing.
                    if (isChangeRequest) {
                        isChangeRequest = false;
                        setDiskChange(id, 1);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 检查是否获取权限
     */
    private void requestCameraForBinding(boolean isCamera) {
        // Asks for the camera permission. When it is granted, the bind-device screen opens. When
        // it is refused, a dialog offers to open the app's permission settings.
        XXPermissions.with(getActivity()).permission("android.permission.CAMERA").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                ActivityUtils.nextC(getActivity(), BindDeviceActivity.class);
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).content(R.string.FAMILY1210).
                        onPositive((permissionDialog, action) -> {
                            permissionDialog.dismiss();
                            XXPermissions.gotoPermissionSettings(getActivity());
                        }).onNegative((permissionDialog, action) -> permissionDialog.dismiss()).build().show();

            }
        });
    }

    /**
     * 下单支付
     */
    public void setOrderGenerate(String sn, String pin, String barCode, int snId, String cloundName) {
        // Places an order with fixed package values (code "s1" and a count of 1) for the given
        // device and the current user. The request is tied to this fragment through postJsonC.
        JSONObject object = new JSONObject();
        try {
            object.put("pay_type", 3);
            object.put("sn", sn);
            object.put("pin", pin);
            object.put("bar_code", barCode);
            object.put("combo_code", "s1");
            object.put("combo_type", 1);
            object.put("combo_time_type", 1);
            object.put("combo_count", 1);
            object.put("device_type", 0);
            object.put("user_id", AccountManager.userId);
            String account = Constants.BASE_URL + "api/combo/order/generate";
            OkHttpUtils.getInstance().postJsonC(HomeFragment2.this, account, object.toString(),
                    new Callback() {
                        @Override
                        public void onSuccess(JSONObject response) throws JSONException {
                            // On success the banner is hidden, a RefreshEvent for the device's
                            // sn_id is posted, and a notice shows the cloud name together with the
                            // current device's bar code, so AccountManager.mDevice must still be
                            // set when this runs. Any other code shows the server's "message"
                            // text.
                            if (response.getInt("code") == 0) {
                                llBanner.setVisibility(View.GONE);
                                EventBus.getDefault().post(new RefreshEvent("" + snId));
                                String hint = String.format(getString(R.string.FAMILY1142), cloundName, AccountManager.mDevice.getBar_code());
                                PromptHintDialog.Builder builder = new PromptHintDialog.Builder(getActivity());
                                builder.setTitle(getString(R.string.FAMILY1141));
                                builder.setMessage(hint);
                                builder.setNegativeButton(getString(R.string.FAMILY0069), (dialog, which) -> dialog.dismiss());
                                builder.create().show();
                            } else {
                                ToastUtils.toast(response.getString("message"));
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
     * 打开vip推广弹窗
     */
    private void getVipWindowDialog() {
        // Callback type 0 opens the package purchase screen, type 1 places an order for the
        // current device, and type 3 saves the per-user "noLonger" flag, which stops
        // setConnectionSuccess from opening this popup by itself. Any other type only closes the
        // dialog.
        new VipWindowDialog.Builder(getActivity()).
                setCallBack(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int type) {
                        dialog.dismiss();
                        switch (type) {
                            case 0:
                                ActivityUtils.nextC(getActivity(), SetMealActivity1.class);
                                break;

                            case 1:
                                if (AccountManager.mDevice != null) {
                                    setOrderGenerate(AccountManager.mDevice.getSn(), AccountManager.mDevice.getPin(),
                                            AccountManager.mDevice.getBar_code(), AccountManager.mDevice.getSn_id(),
                                            AccountManager.mDevice.getCloud_name());
                                }
                                break;

                            case 3:
                                SPUtil.put(getActivity(), "noLonger" + AccountManager.userId, true);
                                break;
                        }
                    }
                }).create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 设备信息 / 绑定设备
        if (id == R.id.iv_device_info || id == R.id.ll_bind_device) {
            getDeviceList(2);

            // 消息
        } else if (id == R.id.iv_message) {
            // Resetting the LiveData to 0 hides the unread dot through the observer in init before
            // the message screen opens.
            Constants.MESSAGE.setValue(0);
            ActivityUtils.nextC(getActivity(), MessageActivity.class);

            // 传输任务
        } else if (id == R.id.iv_upload) {
            // The transfer list requires a connection, a selected device and a non-empty
            // Constants.UUID. Constants.UUID is set only after showCloudAllSize finds a qualifying
            // disk.
            if (AccountManager.connectStatus != 2 || AccountManager.mDevice == null
                    || TextUtils.isEmpty(Constants.UUID)) {
                ToastUtils.toast(getString(R.string.FAMILY0044));
                return;
            }
            ActivityUtils.nextC(getActivity(), TaskActivity1.class);

            // 上传本地文件
        } else if (id == R.id.iv_add_file) {
            checkPermission();

            // 我的空间点击
        } else if (id == R.id.ll_space_oneself) {
            // IS_PUBLIC is set before the connection check, so it changes even when the navigation
            // is refused. Both space buttons open the same screen at the root path, and only this
            // flag tells personal space from shared space.
            Constants.IS_PUBLIC = false;
            if (AccountManager.connectStatus != 2 || AccountManager.mDevice == null
                    || TextUtils.isEmpty(Constants.UUID)) {
                ToastUtils.toast(getString(R.string.FAMILY0044));
                return;
            }
            Intent intent = new Intent(getActivity(), MineSpaceActivity.class);
            intent.putExtra("uuid", Constants.UUID);
            intent.putExtra("name", "全部");
            intent.putExtra("path", "/");
            startActivity(intent);

            // 家庭共享点击
        } else if (id == R.id.ll_space_family) {
            Constants.IS_PUBLIC = true;
            if (AccountManager.connectStatus != 2 || AccountManager.mDevice == null
                    || TextUtils.isEmpty(Constants.UUID)) {
                ToastUtils.toast(getString(R.string.FAMILY0044));
                return;
            }
            Intent intent = new Intent(getActivity(), MineSpaceActivity.class);
            intent.putExtra("uuid", Constants.UUID);
            intent.putExtra("name", "全部");
            intent.putExtra("path", "/");
            startActivity(intent);

            // 扫码
        } else if (id == R.id.iv_scan) {
            requestCameraForBinding(true);

            // vip推广弹窗
        } else if (id == R.id.ll_banner) {
            getVipWindowDialog();

            // 隐藏公告
        } else if (id == R.id.iv_close) {
            // Hides the expiry notice until setConnectionSuccess shows it again.
            rlNotice.setVisibility(View.GONE);

            // 隐藏Banner
        } else if (id == R.id.iv_clear) {
            // Hides the promotion banner until setConnectionSuccess or the order flow sets it
            // again.
            llBanner.setVisibility(View.GONE);

            // 购买套餐
        } else if (id == R.id.btn_to_buy || id == R.id.ll_combo_vip) {
            ActivityUtils.nextC(getActivity(), SetMealActivity1.class);
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Asks for the storage read and write permissions. The upload screen opens only when all
        // of them are granted (isAll). A refusal offers the permission settings.
        XXPermissions.with(getActivity()).permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                if (isAll) {
                    ActivityUtils.nextC(getActivity(), UploadActivity.class);
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                new MaterialDialog.Builder(getActivity()).title(R.string.FAMILY0307).positiveText(R.string.FAMILY0069).negativeText(R.string.FAMILY0070).content(R.string.FAMILY1209).onPositive((permissionDialog, action) -> {
                    permissionDialog.dismiss();
                    XXPermissions.gotoPermissionSettings(getActivity());
                }).onNegative((permissionDialog, action) -> permissionDialog.dismiss()).build().show();
            }
        });
    }

    /**
     * 更新app
     */
    private void updateIsForce(Boolean isForce) {
        // Reuses one dialog and closes it before changing its content. In forced mode the left
        // button reloads the device list (type 1) and leaves the dialog open. Otherwise the left
        // button only closes it. The right button opens the new-version screen in both modes.
        if (dialog == null) {
            dialog = new MyDialog(requireContext());
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setContent(getResources().getString(R.string.FAMILY0035), isForce ? getResources().getString(R.string.FAMILY1237) : getResources().getString(R.string.FAMILY1239));
        dialog.setButText(isForce ? getResources().getString(R.string.FAMILY1238) : getResources().getString(R.string.FAMILY1240), getResources().getString(R.string.FAMILY0419));
        dialog.setCancelable(false);
        dialog.setOnButListener(isLeft -> {
            if (isLeft) {
                if (isForce) {
                    getDeviceList(1);
                } else {
                    dialog.dismiss();
                }
            } else {
                startActivity(new Intent(getActivity(), NewVersionActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * 获取未读消息
     */
    public void getMessageList() {
        // The flag is cleared on every exit path: when there is no device, on success, on error
        // and when an exception is thrown. Without this, one failed attempt would block every
        // later call.
        if (isLoadingUnreadCount) {
            return;
        }
        isLoadingUnreadCount = true;
        try {
            TreeMap<String, String> treeMap = new TreeMap<>();
            if (AccountManager.mDevice == null) {
                isLoadingUnreadCount = false;
                return;
            }
            treeMap.put("snId", String.valueOf(AccountManager.mDevice.getSn_id()));
            OkHttpUtils.getInstance().getC(HomeFragment2.this, Constants.BASE_URL + "n/getNoticeUnreadCount", treeMap, new Callback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    isLoadingUnreadCount = false;
                    LUtil.d("getMessageList >> " + new Gson().toJson(response));
                    NameValuePairs noticeInfo = new Gson().fromJson(response.toString(), NameValuePairs.class);
                    LUtil.d("getMessageList noticeInfo>> " + new Gson().toJson(noticeInfo));
                    if (noticeInfo.getCode() == 0) {
                        if (noticeInfo.getData() != null) {
                            int num = noticeInfo.getData().getNoticeUnreadCount();
                            LUtil.d("getMessageList num >> " + num);
                            // Only counts of zero or more are published. Publishing 0 hides the
                            // dot through the observer.
                            if (num >= 0) {
                                Constants.MESSAGE.setValue(num);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    isLoadingUnreadCount = false;
                }
            });
        } catch (Exception ex) {
            isLoadingUnreadCount = false;
        }
    }

    /**
     * 刷新云平台连接状态
     *
     * @param type 1.供手动调用 2.供更换设备调用 3.供第一次获取云平台调用
     */
    public void getDeviceList(int type) {
        // Every response first stops the refresh spinner. A non-zero code shows its mapped error
        // and stops there. An empty device list swaps the header to the bind prompt in every mode,
        // but only switch mode (type 2) also opens the bind dialog.
        OkHttpUtils.getInstance().postC(HomeFragment2.this, Constants.BASE_URL + Constants.W_DEVICE_LIST, null, new Callback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                refreshLayout.finishRefresh();
                int code = response.getInt("code");
                if (code != 0) {
                    ToastUtils.toast(ErrorMsg.INSTANCE.getError(code));
                    return;
                }
                List<DeviceInfo> devices = new Gson().fromJson(response.getString("devices"), new TypeToken<List<DeviceInfo>>() {
                }.getType());
                if (devices.isEmpty()) {
                    llBindDevice.setVisibility(View.VISIBLE);
                    rlDeviceInfo.setVisibility(View.GONE);
                    if (type == 2) {
                        DeviceBindDialog bindDialog = new DeviceBindDialog(getActivity());
                        bindDialog.setGuideListener(bind -> {
                            if (bind) requestCameraForBinding(true);
                            return Unit.INSTANCE;
                        });
                        bindDialog.show();
                    }
                } else if (type == 2) {
                    new DeviceListDialog(getActivity(), devices).show();
                } else if (type == 1) {
                    DeviceInfo device = null;
                    for (DeviceInfo d : devices) {
                        // Since && binds tighter than ||, a device matching the current sn_id
                        // always replaces the pick, while an online device is taken only when
                        // nothing has been picked yet. Example: [A online, B current but offline,
                        // C online] picks A, then B replaces it, and C is skipped, so B is chosen.
                        if (AccountManager.mDevice != null && d.getSn_id() == AccountManager.mDevice.getSn_id()
                                || device == null && d.getIs_online() == 1) {
                            device = d;
                        }
                    }
                    // Falls back to the first device when none matches or is online. The chosen
                    // DeviceInfo is posted on EventBus as the event itself.
                    EventBus.getDefault().post(device != null ? device : devices.get(0));
                }
            }

            @Override
            public void onError(int code, String msg) {
                refreshLayout.finishRefresh();
                ToastUtils.toast(R.string.error_internet);
            }
        });
    }
}
