/*
 * Hosts six tabbed file lists for a device storage space: all files, images, video, documents,
 * audio and archives. Each list is a fragment in a ViewPager, and a TabLayout is kept in step with
 * the pager in both directions. Results from the file presenter arrive through the view callbacks
 * and are forwarded to every fragment, or only to the matching typed fragment for searches and
 * favourites. EventBus events start the move-to-space flow: a TabStatusEvent records selectNum and
 * selectType and asks the disk presenter for space data, and the resulting callbacks and
 * MoveSpaceStatus events open the move dialogs using those stored values. Header buttons post
 * sticky events that the fragments act on.
 */
package com.cyretix.anybox.ui.file.serach.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.BaseMvpActivity;
import com.cyretix.anybox.base.BasePresenter;
import com.cyretix.anybox.bean.DeviceCurrentInfo;
import com.cyretix.anybox.bean.DeviceDiskInfo;
import com.cyretix.anybox.bean.DeviceUsbDiskInfo;
import com.cyretix.anybox.bean.DiskInfo;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.FileSameName;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.DialogStatus;
import com.cyretix.anybox.event.FileCloseEvent;
import com.cyretix.anybox.event.FileNameEvent;
import com.cyretix.anybox.event.FileStatusEvent;
import com.cyretix.anybox.event.MoveSpaceStatus;
import com.cyretix.anybox.event.TabStatusEvent;
import com.cyretix.anybox.ui.file.contract.FileContract;
import com.cyretix.anybox.ui.file.fragment.FileImagesListFragment;
import com.cyretix.anybox.ui.file.fragment.FileListFragment;
import com.cyretix.anybox.ui.file.fragment.FileOtherListFragment;
import com.cyretix.anybox.ui.file.fragment.FileOtherListFragment2;
import com.cyretix.anybox.ui.file.fragment.FileOtherListFragment3;
import com.cyretix.anybox.ui.file.fragment.FileVideoListFragment;
import com.cyretix.anybox.ui.file.inter.CallbackListenerSelectBean;
import com.cyretix.anybox.ui.file.inter.IFileListView;
import com.cyretix.anybox.ui.file.presenter.DiskListPresenter;
import com.cyretix.anybox.ui.file.presenter.FileListPresenter;
import com.cyretix.anybox.ui.file.presenter.FileListSelectPresenter;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.ui.mine.TaskActivity1;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.DensityUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.ScreenUtils;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.SafeViewPager;
import com.cyretix.anybox.view.dialog.DeviceDirListDialog;
import com.cyretix.anybox.view.dialog.DeviceMoveUsbListDialog;
import com.cyretix.anybox.view.dialog.DeviceSpaceListDialog;
import com.cyretix.anybox.view.dialog.FileAddDialog;
import com.cyretix.anybox.view.dialog.SelectBottomTypeDialog;
import com.cyretix.anybox.view.dialog.SelectTypeDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hilt generates Hilt_MineSpaceActivity as a subclass of BaseMvpActivity, and this activity
 * extends it. The activity is the view for three presenters: the file presenter created by
 * createPresenter, and the disk and selection presenters created in initView.
 */
@dagger.hilt.android.AndroidEntryPoint(BaseMvpActivity.class)
public class MineSpaceActivity
        extends Hilt_MineSpaceActivity implements View.OnClickListener, FileContract.IFileListView, FileContract.IDiskListView, FileContract.IFileListSelectView {
    private TabLayout mTabs;
    private SafeViewPager mPager;
    private CustomPagerAdapter customPagerAdapter;
    /**
     * Tab index written by onTabSelected each time the selected tab changes; it starts at
     * mCurrentPageId.
     */
    private int mLastPosition;
    private ImageView ivMore;
    private ImageView ivAddUpload, ivAddFile, ivSearch;
    private TextView iv_upload_num, tvTitle;

    private FileListFragment mFileListFragment1;
    private FileImagesListFragment mFileImageListFragment1;
    private FileVideoListFragment mFileVideoListFragment1;
    private FileOtherListFragment2 mFileDocListFragment1;
    private FileOtherListFragment3 mFileMusicListFragment2;
    private FileOtherListFragment mFileOtherListFragment3;
    public FileListPresenter mPresenter;
    private IFileListView iFileListView;
    private DiskListPresenter diskListPresenter;
    private FileListSelectPresenter fileListSelectPresenter;

    private String[] mTabTitles; // 分类显示
    /**
     * Index of the page on screen, from 0 to 5 in adapter order. It is updated by onPageSelected
     * and sent with the FileStatusEvent and FileCloseEvent posts, so that subscribers know which
     * list the header action applies to.
     */
    private int mCurrentPageId = 0;
    private int isPublic = 0; //公私空间，0：私人，1：公共
    /**
     * Number of selected items, taken from the last TabStatusEvent with status 0 and passed to
     * each move dialog.
     */
    private int selectNum;
    /**
     * File type of the current selection. getMoveSpace stores it before sending the request, so
     * the showCloud callbacks and move dialogs read the value that belongs to that request.
     */
    private int selectType;
    /**
     * Kept after showCloud(DeviceDiskInfo) opens it, so that a later space choice or a
     * DialogStatus event can dismiss it; it stays null until the first such callback.
     */
    private DeviceDirListDialog deviceDirListDialog;
    private DeviceMoveUsbListDialog  deviceMoveUsbListDialog;

    /**
     * Time in milliseconds of the last add-file click that was accepted; used with
     * MIN_CLICK_DELAY_TIME to drop rapid repeat taps.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 500;  //限制太快点击

    // 检测方法
    private void checkPermission(View view) {
        // Asks for storage read and write together. UploadActivity opens only when isAll reports
        // that every requested permission was granted.
        XXPermissions.with(this)
                // 申请多个权限
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // If only some permissions are granted, nothing happens; the denial dialog
                        // comes only through noPermission.
                        if (isAll) {
                            ActivityUtils.nextC(MineSpaceActivity.this, UploadActivity.class);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // Explains the denial and offers a button that opens the app's permission
                        // settings; the negative button only closes the dialog.
                        MaterialDialog dialog = new MaterialDialog.Builder(MineSpaceActivity.this)
                                .title(R.string.FAMILY0307)
                                .positiveText(R.string.FAMILY0069)
                                .negativeText(R.string.FAMILY0070)
                                .content(R.string.FAMILY1209)
                                .onPositive(((dialog13, which) -> {
                                    dialog13.dismiss();
                                    XXPermissions.gotoPermissionSettings(MineSpaceActivity.this);
                                }))
                                .onNegative(((dialog12, which) -> dialog12.dismiss()))
                                .build();
                        dialog.show();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; initListener registers this activity as the
        // listener for each id handled here.
        switch (view.getId()) {
            case R.id.iv_add_upload:
                //权限申请
                checkPermission(view);
                break;
            case R.id.iv_upload:
                // The task list needs an established connection: connectStatus must be 2, a device
                // must be present and Constants.UUID must be non-empty. If any of these fails, a
                // toast is shown instead.
                if (AccountManager.connectStatus != 2 || AccountManager.mDevice == null || TextUtils.isEmpty(Constants.UUID)) {
                    ToastUtils.toast(this.getString(R.string.FAMILY0044));
                } else {
                    ActivityUtils.nextC(this, TaskActivity1.class);
                }
                break;
            case R.id.iv_more:
                // The type dialog returns a tab index that is used directly as the pager position;
                // any exception thrown while switching is printed and the page stays where it was.
                new SelectTypeDialog(this, new CallbackListener() {
                    @Override
                    public void callBackCid(int type) {
                        try {
                            mPager.setCurrentItem(type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
            case R.id.tv_select:
                // A sticky post is delivered to subscribers that register later, as well as to
                // current ones. The second argument is 0 to enter selection mode and 1 to leave
                // it, and it always applies to the current page.
                EventBus.getDefault().postSticky(new FileStatusEvent(mCurrentPageId, 0));
                break;
            case R.id.tv_cancel:
                EventBus.getDefault().postSticky(new FileStatusEvent(mCurrentPageId, 1));
                break;
            case R.id.rl_select1:
                break;
            case R.id.iv_add_file:
                // Debounce check. If the last accepted click was at 1000 ms, a click at 1300 ms
                // (gap 300, not over 500) returns at once without updating lastClickTime, while a
                // click at 1600 ms (gap 600) is accepted and lastClickTime becomes 1600.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if ((currentTimeMillis - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTimeMillis;
                } else {
                    return;
                }
                // The dialog starts with an empty name. The name the user confirms is posted as a
                // sticky FileNameEvent, and the activity itself does not create the folder here.
                new FileAddDialog(this, new PublicCallbackListener() {
                    @Override
                    public void callBackCid(String s) {

                        EventBus.getDefault().postSticky(new FileNameEvent(s));
                    }
                }, "", null).show();
                break;
            case R.id.tv_title:
            case R.id.iv_back:
                // The close event carries 0 on the first page and 1 on any other page. The
                // activity does not finish here; acting on the event is left to its subscribers.
                if (mCurrentPageId == 0) {
                    EventBus.getDefault().postSticky(new FileCloseEvent(0));
                } else {
                    EventBus.getDefault().postSticky(new FileCloseEvent(1));
                }
                break;
            case R.id.iv_search:
                // Opens the search screen at the root path "/" of the current device UUID, with a
                // fixed display name.
                Intent intent = new Intent(this, FileSearchActivity.class);
                intent.putExtra("uuid", Constants.UUID);
                intent.putExtra("name", "全部");
                intent.putExtra("path", "/");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_space_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The disk presenter receives this class name as its first argument. The selection
        // presenter is created here, while the file presenter comes from createPresenter.
        diskListPresenter = new DiskListPresenter(MineSpaceActivity.class.getName(), this);
        fileListSelectPresenter = new FileListSelectPresenter(this, this);

        tvTitle = findViewById(R.id.tv_title);
        ivAddUpload = findViewById(R.id.iv_upload);

        // The title text depends on whether the global space flag is set to public.
        if (Constants.IS_PUBLIC) {
            tvTitle.setText(getString(R.string.FAMILY0211));
        } else {
            tvTitle.setText(getString(R.string.FAMILY0930));
        }

        // Order matters: initViewPager registers listeners that use iv_upload_num and ivAddFile,
        // and those fields are only assigned by initListener, which runs afterwards.
        InitData();
        initViewPager();
        initListener();
    }

    private void initListener() {
        // Looks up the upload badge and header buttons and routes all header clicks through
        // onClick. This reassigns ivAddUpload, which initView had set to the iv_upload view.
        iv_upload_num = findViewById(R.id.iv_upload_num);
        ivAddFile = findViewById(R.id.iv_add_file);
        ivAddUpload = findViewById(R.id.iv_add_upload);
        ivAddFile.setOnClickListener(this);
        ivAddUpload.setOnClickListener(this);
        findViewById(R.id.tv_select).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_upload).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.rl_select1).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Every typed fragment gets a callback that passes a String flag to setBanSlide, so a
        // fragment can lock or unlock page swiping. The numeric argument given to the document,
        // audio and archive fragments is passed through unchanged.
        mFileListFragment1 = FileListFragment.getInstance(0);
        mFileImageListFragment1 = FileImagesListFragment.getInstance(new CallbackListenerSelectBean() {
            @Override
            public void callBackVoid(Object object) {
                String flag = (String) object;
                setBanSlide(flag);
            }
        });

        mFileVideoListFragment1 = FileVideoListFragment.getInstance(new CallbackListenerSelectBean() {
            @Override
            public void callBackVoid(Object object) {
                String flag = (String) object;
                setBanSlide(flag);
            }
        });
        mFileDocListFragment1 = FileOtherListFragment2.getInstance(new CallbackListenerSelectBean() {
            @Override
            public void callBackVoid(Object object) {
                String flag = (String) object;
                setBanSlide(flag);
            }
        }, 4);
        mFileMusicListFragment2 = FileOtherListFragment3.getInstance(new CallbackListenerSelectBean() {
            @Override
            public void callBackVoid(Object object) {
                String flag = (String) object;
                setBanSlide(flag);
            }
        }, 3);
        mFileOtherListFragment3 = FileOtherListFragment.getInstance(new CallbackListenerSelectBean() {
            @Override
            public void callBackVoid(Object object) {
                String flag = (String) object;
                setBanSlide(flag);
            }
        }, 5);
        // The pager, tabs and adapter are built only once. The fragment fields above are
        // reassigned on every call, but only the first set is placed in the adapter.
        if (customPagerAdapter == null) {
            // The title order must match the order in which fragments are added to fragmentList
            // below, because the tabs are labelled by position.
            mTabTitles = new String[]{getString(R.string.FAMILY0072), getString(R.string.FAMILY0073), getString(R.string.FAMILY0074), getString(R.string.FAMILY0076)
                    , getString(R.string.FAMILY0075), getString(R.string.FAMILY0078)};

            mPager = findViewById(R.id.select_pager);
            mTabs = findViewById(R.id.select_tabs);
            // An offscreen limit of 6 is higher than the 5 pages next to any page, so all six
            // fragments stay alive. This is why the fan-out callbacks below can reach every list,
            // not only the visible one.
            mPager.setOffscreenPageLimit(6);
            mTabs.setupWithViewPager(mPager);

            List<Fragment> fragmentList = new ArrayList<>();
            fragmentList.add(mFileListFragment1);
            fragmentList.add(mFileImageListFragment1);
            fragmentList.add(mFileVideoListFragment1);
            fragmentList.add(mFileDocListFragment1);
            fragmentList.add(mFileMusicListFragment2);// 音频
            fragmentList.add(mFileOtherListFragment3);// 压缩
            customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragmentList);
            mPager.setAdapter(customPagerAdapter);
            try {
                // Applies the custom tab views and titles; any failure is ignored, and the tabs
                // keep the default setup from setupWithViewPager.
                TabLayoutController.initTabLayout(mTabs, mTabTitles);
            } catch (Exception ignored) {
            }

            // 绑定TabLayout的事件
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Resets the text style of the tab that lost selection, while onTabSelected
                    // applies the selected style.
                    TabLayoutController.initTableText(false, tab);
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab taps drive the pager, while onPageScrolled below moves the tab indicator
                    // during a swipe. Each direction keeps the other in step.
                    mPager.setCurrentItem(tab.getPosition());
                    TabLayoutController.initTableText(true, tab);
                    if (mLastPosition != tab.getPosition()) {
                        mLastPosition = tab.getPosition();
                    }
                }
            });

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mTabs.setScrollPosition(position, positionOffset, true);
                }

                @Override
                public void onPageSelected(int position) {
                    // ViewPager keeps the adapter order in RTL too, so the page id is the position.
                    if (isRTL()) {
                        // Both branches store the position, so the page id is the adapter index in
                        // either layout direction.
                        mCurrentPageId = position;
                    } else {
                        mCurrentPageId = position;
                    }

                    // Only the first page, which lists all files, shows the new-folder button and
                    // publishes true on the showDeleteIcon channel; every other page hides the
                    // button and publishes false.
                    if (position == 0) {
                        ivAddFile.setVisibility(View.VISIBLE);
                    } else {
                        ivAddFile.setVisibility(View.GONE);
                    }
                    LiveDataBus.get().with("showDeleteIcon", Boolean.class).setValue(position == 0 ? true : false);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }

        // Badge for pending uploads, bound to this activity's lifecycle. A count of 0 or less
        // hides it, counts from 1 to 99 show the number, and anything above 99 shows a bold
        // ellipsis at the smaller size. For example, 42 shows "42", and 150 shows "···".
        Constants.MESSAGE_UPLOAD.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LUtil.d("Integer >> " + integer);
                iv_upload_num.setVisibility(integer > 0 ? View.VISIBLE : View.GONE);
                if (integer > 99) {
                    iv_upload_num.setText("···");
                    iv_upload_num.getPaint().setFakeBoldText(true);// 设置加粗
                    // setTextSize takes scaled-pixel units by default, so the value converted from
                    // 18 or 25 pixels is used as an sp size.
                    iv_upload_num.setTextSize(DensityUtil.px2dip(MineSpaceActivity.this, 18));
                } else {
                    iv_upload_num.getPaint().setFakeBoldText(false);// 设置不加粗
                    iv_upload_num.setTextSize(DensityUtil.px2dip(MineSpaceActivity.this, 25));
                    iv_upload_num.setText(String.valueOf(integer));
                }
                iv_upload_num.setGravity(Gravity.CENTER);
            }
        });

        // Starts on the page stored in mCurrentPageId, which is 0 on first creation, and records
        // it as the last tab position.
        mPager.setCurrentItem(mCurrentPageId);

        mLastPosition = mCurrentPageId;
    }

    /**
     * 禁止滑动 ViewPage
     */
    public void setBanSlide(String flag) {
        // A null or empty flag is ignored. The exact string "true" allows swiping, and any other
        // non-empty value such as "false" blocks it.
        if (!TextUtils.isEmpty(flag)) {
            mPager.setCanScroll(flag.equals("true"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus mConnectStatus) {
        // A connection status of 0 closes this screen; other values are ignored.
        if (mConnectStatus.getStatus() == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabStatusEvent tabStatusEvent) {
        // Only status 0 starts a move. It stores the selection count and asks for space
        // information at the fixed path "mnt"; the disk presenter answers through the showCloud
        // callbacks below, which use the stored values.
        if (tabStatusEvent.getStatus() == 0) {
            this.selectNum = tabStatusEvent.getSelectNum();
            getMoveSpace("mnt", tabStatusEvent.getSelectType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceCurrentInfo.CurrentInfo currentInfo) {
        if (currentInfo != null) {
            ToastUtils.toast(currentInfo.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MoveSpaceStatus event) {
        LUtil.d("onEvent >> " + event.getStatus());
        // Status 0 asks the user whether to move to the private space or the public space; any
        // other status opens the USB move dialog and passes that status to it.
        if (event.getStatus() == 0) {
            ArrayList<String> stringList = new ArrayList<>();
            stringList.add(this.getString(R.string.FAMILY0843));
            stringList.add(this.getString(R.string.FAMILY0211));
            // The chosen index maps directly to isPublic, 0 for private and 1 for public. The
            // space list dialog opens with the stored type and count, then any open directory
            // dialog is dismissed so that only one move dialog stays on screen.
            new SelectBottomTypeDialog(this, stringList, new CallbackListener() {
                @Override
                public void callBackCid(int switchSpace) {
                    switch (switchSpace) {
                        case 0:
                            isPublic = 0;// 去私
                            new DeviceSpaceListDialog(0, MineSpaceActivity.this, "", selectType, isPublic, selectNum).show();
                            if (deviceDirListDialog != null) {
                                deviceDirListDialog.dismiss();
                            }
                            break;
                        case 1:
                            isPublic = 1;// 去公
                            new DeviceSpaceListDialog(0, MineSpaceActivity.this, "", selectType, isPublic, selectNum).show();
                            if (deviceDirListDialog != null) {
                                deviceDirListDialog.dismiss();
                            }
                            break;
                    }
                }
            }, integer -> {
            }).show();
        } else {
            LUtil.d("MoveSpaceStatus >> ");
            // The USB dialog takes its space flag from the global public setting rather than from
            // isPublic, so an earlier private or public choice does not affect it.
            deviceMoveUsbListDialog = new DeviceMoveUsbListDialog(this, Constants.IS_PUBLIC? 1: 0, selectType, selectNum, event.getStatus());
            deviceMoveUsbListDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogStatus dialogStatus) {
        // Status 0 closes whichever move dialogs have been created; a dialog field that is still
        // null is skipped.
        if (dialogStatus.getStatus() == 0) {
            if (deviceDirListDialog != null) {
                deviceDirListDialog.dismiss();
            }
            if (deviceMoveUsbListDialog != null) {
                deviceMoveUsbListDialog.dismiss();
            }
        }
    }

    //获取服务器容量数据
    private void getCloudVolume(String path) {
        // Returns quietly if the disk presenter has not been created yet.
        if (diskListPresenter == null) {
            return;
        }
        diskListPresenter.getCloudVolume(path);
    }

    //路径获取当前容量信息
    private void getMoveSpace(String path, int selectType) {
        if (diskListPresenter == null) {
            return;
        }
        // The type is stored before the request so that the callback answering it reads the right
        // selectType.
        this.selectType = selectType;
        diskListPresenter.getMoveSpace(path);
    }

    @Override
    public void showCloud(DiskInfo diskInfo) {
        // Opens the space list dialog with the space last chosen in isPublic (0 until the user
        // picks one) and the stored selection.
        new DeviceSpaceListDialog(0, MineSpaceActivity.this, "", selectType, isPublic, selectNum).show();
    }

    @Override
    public void showCloud(DeviceDiskInfo diskInfo) {
        // Keeps a reference to the directory dialog so that a later space choice or a DialogStatus
        // event can dismiss it.
        deviceDirListDialog = new DeviceDirListDialog(0, this, diskInfo, selectType, "NAS");
        deviceDirListDialog.show();
    }

    @Override
    public void showCloud(DeviceUsbDiskInfo bean) {
    }

    @Override
    public void showUnMount() {
    }

    @Override
    public void showFormatStorage() {
    }

    @Override
    public void showCloudFail() {
    }

    @Override
    public void showUpdateCloud() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlocks swiping before teardown, then clears this activity from the account manager's
        // references and unregisters it from EventBus so that no further events reach it.
        setBanSlide("true");
        AccountManager.getInstance().clearQuote(this);
        EventBus.getDefault().unregister(this);
    }

    private void InitData() {
    }

    /**
     * 判断是否从右至左
     */
    private boolean isRTL() {
        // Delegates the layout-direction check to ScreenUtils.
        return ScreenUtils.isRtl();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is kept in the public mPresenter field as well as being returned to the
        // base activity.
        mPresenter = new FileListPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void showLoading() {
        // Loading state uses the base activity's waiting dialog.
        showWaitingDialog();
    }

    @Override
    public void hideLoading() {
        hideWaitingDialog();
    }

    /**
     * Each list result goes to all six fragments, and each fragment decides what it shows. A
     * fragment field that is still null, because the callback came before initViewPager, is
     * skipped.
     */
    @Override
    public void showFile(FileListInfo list) {
        if (mFileListFragment1 != null) {
            mFileListFragment1.showFile(list);
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showFile(list);
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showFile(list);
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showFile(list);
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showFile(list);
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showFile(list);
        }
    }

    @Override
    public void showFileFail() {
        // A list failure is reported to all six fragments, skipping any that have not been created
        // yet.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showFileFail();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showFileFail();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showFileFail();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showFileFail();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showFileFail();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showFileFail();
        }
    }

    @Override
    public void showSearchFile(FileListInfo list, boolean isPublic, String fileType) {
        // The all-files fragment always receives the results. After that, an empty fileType stops
        // the routing; otherwise only the fragment matching "image", "video", "doc", "music" or
        // "zip" also receives them. For example, "video" reaches the first and video fragments,
        // and an unmatched type reaches only the first.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showSearchFile(list, isPublic, fileType);
        }

        if (TextUtils.isEmpty(fileType)) return;
        if (fileType.equals("image")) {
            if (mFileImageListFragment1 != null) {
                mFileImageListFragment1.showSearchFile(list, isPublic, fileType);
            }
        }

        if (fileType.equals("video")) {
            if (mFileVideoListFragment1 != null) {
                mFileVideoListFragment1.showSearchFile(list, isPublic, fileType);
            }
        }

        if (fileType.equals("doc")) {
            if (mFileDocListFragment1 != null) {
                mFileDocListFragment1.showSearchFile(list, isPublic, fileType);
            }
        }

        if (fileType.equals("music")) {
            if (mFileMusicListFragment2 != null) {
                mFileMusicListFragment2.showSearchFile(list, isPublic, fileType);
            }
        }

        if (fileType.equals("zip")) {
            if (mFileOtherListFragment3 != null) {
                mFileOtherListFragment3.showSearchFile(list, isPublic, fileType);
            }
        }
    }

    @Override
    public void showSearchFail() {
        // A search failure is reported to every fragment that has been created, whatever type the
        // search was for.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showSearchFail();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showSearchFail();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showSearchFail();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showSearchFail();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showSearchFail();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showSearchFail();
        }
    }

    @Override
    public void showCreateFolder() {
        // Folder creation is reported to all six fragments, including the typed ones.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showCreateFolder();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showCreateFolder();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showCreateFolder();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showCreateFolder();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showCreateFolder();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showCreateFolder();
        }
    }

    @Override
    public void showDelete() {
        // Delete, rename, move and copy results are each sent to all six fragments, so that any
        // list showing the affected files can refresh.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showDelete();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showDelete();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showDelete();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showDelete();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showDelete();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showDelete();
        }
    }

    @Override
    public void showRename() {
        if (mFileListFragment1 != null) {
            mFileListFragment1.showRename();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showRename();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showRename();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showRename();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showRename();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showRename();
        }
    }

    @Override
    public void showMove() {
        if (mFileListFragment1 != null) {
            mFileListFragment1.showMove();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showMove();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showMove();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showMove();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showMove();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showMove();
        }
    }

    @Override
    public void showCopy() {
        if (mFileListFragment1 != null) {
            mFileListFragment1.showCopy();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showCopy();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showCopy();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showCopy();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showCopy();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showCopy();
        }
    }

    @Override
    public void showSameFile(FileSameName fileSameName, int type) {
        // The same-name conflict and its type code are forwarded to all six fragments, and each
        // fragment decides whether it applies.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showSameFile(fileSameName, type);
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showSameFile(fileSameName, type);
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showSameFile(fileSameName, type);
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showSameFile(fileSameName, type);
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showSameFile(fileSameName, type);
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showSameFile(fileSameName, type);
        }
    }

    @Override
    public void showFavoriteSet(String type) {
        // Routed like showSearchFile. The all-files fragment always receives the result, then only
        // the fragment whose type string matches exactly, so an unmatched type reaches only the
        // first fragment.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showFavoriteSet(type);
        }

        if (type.equals("image")) {
            if (mFileImageListFragment1 != null) {
                mFileImageListFragment1.showFavoriteSet(type);
            }
        }

        if (type.equals("video")) {
            if (mFileVideoListFragment1 != null) {
                mFileVideoListFragment1.showFavoriteSet(type);
            }
        }

        if (type.equals("doc")) {
            if (mFileDocListFragment1 != null) {
                mFileDocListFragment1.showFavoriteSet(type);
            }
        }

        if (type.equals("music")) {
            if (mFileMusicListFragment2 != null) {
                mFileMusicListFragment2.showFavoriteSet(type);
            }
        }

        if (type.equals("zip")) {
            if (mFileOtherListFragment3 != null) {
                mFileOtherListFragment3.showFavoriteSet(type);
            }
        }
    }

    @Override
    public void showFavoriteRemove() {
        // Removing a favourite is reported to all six fragments, whatever the file type.
        if (mFileListFragment1 != null) {
            mFileListFragment1.showFavoriteRemove();
        }

        if (mFileImageListFragment1 != null) {
            mFileImageListFragment1.showFavoriteRemove();
        }

        if (mFileVideoListFragment1 != null) {
            mFileVideoListFragment1.showFavoriteRemove();
        }

        if (mFileDocListFragment1 != null) {
            mFileDocListFragment1.showFavoriteRemove();
        }

        if (mFileMusicListFragment2 != null) {
            mFileMusicListFragment2.showFavoriteRemove();
        }

        if (mFileOtherListFragment3 != null) {
            mFileOtherListFragment3.showFavoriteRemove();
        }
    }
}
