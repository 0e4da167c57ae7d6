/*
 * Hosts a cloud file browser screen that holds one or two FileListFragment pages and drives a
 * multi-select mode on them. The static call type in HomeViewModel3 picks the bottom bar layout,
 * whether the upload button shows and whether two tabs appear. The intent's name, path and state
 * extras pick the title and the page. Selection changes arrive through isShowSelect, which shows
 * or hides the top and bottom bars and stores the latest SelectBean. Bottom bar and More dialog
 * actions then read that bean and call HomeViewModel3 or the fragment, and a folder created from
 * the upload menu opens in a new instance of this activity.
 */
package com.cyretix.anybox.ui.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.bean.BusNewFolder;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.SelectBean;
import com.cyretix.anybox.ui.device.dialog.SuspensionDialog;
import com.cyretix.anybox.ui.file.fragment.FileListFragment;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.ui.main.upload.view.RemoteFolderDialog;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel3;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.util.permission.OnPermission;
import com.cyretix.anybox.util.permission.XXPermissions;
import com.cyretix.anybox.view.FileLinearLayout;
import com.cyretix.anybox.view.SafeViewPager;
import com.cyretix.anybox.view.dialog.DetailsDialog;
import com.cyretix.anybox.view.dialog.FileAddDialog;
import com.cyretix.anybox.view.dialog.MoreSelectDialog;
import com.cyretix.anybox.view.dialog.MyDialog;
import com.cyretix.enbox.base.utils.Toasty;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilt generates the Hilt_HomeActivity3 superclass, which sits between this class and
 * BaseNoMvpActivity, the base named in the annotation.
 */
@dagger.hilt.android.AndroidEntryPoint(BaseNoMvpActivity.class)
public class HomeActivity3 extends Hilt_HomeActivity3 {

    private TextView homeTitle;
    private FileLinearLayout ll_file_bottom;
    private TextView tv_select;
    private TextView tv_cancel;
    private TextView tv_select_num;
    private RelativeLayout rl_select;

    private ImageView fabIv;

    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;

    private boolean isUpdate;//是否需要更新文件

    private FileListFragment fileListFragment;

    /**
     * Latest selection snapshot delivered by isShowSelect, or null after selection mode ends;
     * bottom-bar and More-dialog actions take the selected items from it.
     */
    private SelectBean mSelectBean;

    /**
     * Intent extras: the folder name shown as the title, the folder path, and the page id passed
     * to FileListFragment.getInstance, which defaults to -1 when the extra is absent.
     */
    private String name;
    private String path;
    private int state;

    private HomeViewModel3 homeViewModel3;
    private CustomPagerAdapter customPagerAdapter;
    private SuspensionDialog suspensionDialog;

    /**
     * Each dialog is built on first use in moreDialog and reused, so its callback reads
     * mSelectBean when a folder is picked, not when the dialog was built.
     */
    private RemoteFolderDialog mCopyFileDlg;
    private RemoteFolderDialog mMoveFileDlg;
    /**
     * Handed to both RemoteFolderDialog instances; a folder created through the bus is posted to
     * its newFile.
     */
    HomeViewModel mRmtDlgModel;

    private SafeViewPager mPager;
    private TabLayout mTabs;
    private String[] mTabTitles;
    /**
     * Index of the pager page on screen, mirrored into HomeViewModel3's static page id by the page
     * change listener.
     */
    private int mCurrentPageId = 0;
    private int mLastPosition;
    private FileListFragment secondFileListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The settings and upload icons of the shared layout are hidden on this screen; uploads
        // here go through the fab.
        findViewById(R.id.iv_setting).setVisibility(View.GONE);
        findViewById(R.id.iv_upload).setVisibility(View.GONE);

        homeTitle = findViewById(R.id.tv_title);
        ll_file_bottom = findViewById(R.id.ll_file_bottom);
        tv_select = findViewById(R.id.tv_select);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_select_num = findViewById(R.id.tv_select_num);
        rl_select = findViewById(R.id.rl_select);

        topAnimIn = AnimationUtils.loadAnimation(this,R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(this,R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out);

        // Call type 4 gets the share form of the bottom bar and every other type the enterprise
        // form; showBottomDialog and clickItem branch on the same value.
        if (HomeViewModel3.getCurrent_call_type() == 4){
            ll_file_bottom.initLayoutShare();
        }else {
            ll_file_bottom.initLayoutEnterprise();
        }

        //上传按钮
        fabIv = findViewById(R.id.fab);
        // Only call type 1 shows the upload button, and its click handler also does nothing while
        // the selection bar is visible.
        if (HomeViewModel3.getCurrent_call_type() == 1){
            fabIv.setVisibility(View.VISIBLE);
        }else {
            fabIv.setVisibility(View.GONE);
        }

        name = getIntent().getStringExtra("name");
        path = getIntent().getStringExtra("path");
        // state picks the fragment page in the single-page branch of initView() and is forwarded
        // unchanged when a new folder opens another instance.
        state = getIntent().getIntExtra("state", -1);
        if (!TextUtils.isEmpty(name)){
            homeTitle.setText(name);
        }

        initView();

        // The same instance goes to the move and copy RemoteFolderDialogs, so they receive folders
        // created through the bus observer.
        mRmtDlgModel = ViewModelProviderUtils.get(this, HomeViewModel.class);
    }

    /**
     * Builds the pager pages, ties tabs and pager to each other, and listens on the bus for folder
     * creation requests.
     */
    private void initView() {

        // Activity-scoped instance for the folder operations; the call type, page id and
        // selectState are static and read through the class instead.
        homeViewModel3 = new ViewModelProvider(this).get(HomeViewModel3.class);

        mTabTitles = new String[]{
                getString(R.string.FAMILY1285),
                getString(R.string.FAMILY1286)
        };



        mPager = findViewById(R.id.select_pager);
        mTabs = findViewById(R.id.select_tabs);

        //预加载四个页面
        mPager.setOffscreenPageLimit(4);
        mTabs.setupWithViewPager(mPager);

        List<Fragment> list = new ArrayList<>();
        // Two tabs appear only for call type 3 with no path extra: pages 0 and 1, starting on page
        // 0. Any other case, including a subfolder opened by this activity, gets one page built
        // from state.
        if(HomeViewModel3.getCurrent_call_type() == 3
                && TextUtils.isEmpty(path)) {
            mTabs.setVisibility(View.VISIBLE);

            fileListFragment = FileListFragment.getInstance(0);
            secondFileListFragment = FileListFragment.getInstance(1);
            HomeViewModel3.setmCurrentPageId(0);
            list.add(fileListFragment);
            list.add(secondFileListFragment);
            LUtil.d("fileListFragment  >> "+fileListFragment);
            LUtil.d("fileListFragmen1  >> "+secondFileListFragment);
        }else {
            fileListFragment = FileListFragment.getInstance(state);
            HomeViewModel3.setmCurrentPageId(state);
            list.add(fileListFragment);
        }



        // The adapter receives the fragments in list order, so a pager index is also the list
        // index.
        customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(customPagerAdapter);

        try {
            // Tab styling is wrapped so an exception there does not stop the listener setup below.
            TabLayoutController.initTabLayout(mTabs, mTabTitles);
        }catch (Exception e){

        }

        // Selecting a tab moves the pager and restyles that tab's text; onTabUnselected restyles
        // the tab being left.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
                TabLayoutController.initTableText(true,tab);
                if (mLastPosition != tab.getPosition()) {
                    mLastPosition = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabLayoutController.initTableText(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps the tab indicator following a swipe and records each settled page in both
        // mCurrentPageId and HomeViewModel3's static page id.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTabs.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPageId = position;
                HomeViewModel3.setmCurrentPageId(mCurrentPageId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // mCurrentPageId is still 0 here, so both modes open on the first page and mLastPosition
        // starts in step with it.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;


        // Folder-creation requests from another screen arrive on this bus key and are created with
        // code 2.
        LiveDataBus.get().with("bus_create_folder_msg", BusNewFolder.class)
                .observe(this, new Observer<BusNewFolder>() {
                    @Override
                    public void onChanged(BusNewFolder info) {
                        homeViewModel3.newFile(info.getPath(), 2, new HomeViewModel3.NewFileCreatedListener() {
                            @Override
                            public void onFileCreatedSuccess(int code, ContentInfo info) {
                                // Only a result carrying code 2 is handled. A ContentInfo whose
                                // own code is 0 goes to mRmtDlgModel.newFile for the folder
                                // dialogs, and any other code shows a failure toast.
                                if (code == 2 && info != null) {
                                    if (info.getCode() == 0) {
                                        mRmtDlgModel.newFile.postValue(info);
                                    } else {
                                        Toasty.normal(HomeActivity3.this,
                                                R.string.txt_folder_create_fail).show();
                                    }
                                }
                            }

                            @Override
                            public void onFileCreatedError(int code) {

                            }
                        });
                    }
                });
    }

    /**
     * Wires the selection bar buttons, the bottom action bar, the upload button and the observers
     * that reload the file list.
     */
    @Override
    protected void initListener() {

        // Writes 3 to the static selectState, the same value onStop writes.
        tv_cancel.setOnClickListener(view -> {
            //恢复初始化
            HomeViewModel3.selectState.setValue(3);
        });
        tv_select.setOnClickListener(view -> {
            String select = getResources().getString(R.string.FAMILY0188);
            // The button text doubles as its state: while it reads FAMILY0188 a tap sends 1.
            // Otherwise it sends 2, hides the bottom bar, and resets the text to FAMILY0188 and
            // the count to 0 at once, without waiting for isShowSelect.
            if (tv_select.getText().toString().equals(select)) {
                //全选
                HomeViewModel3.selectState.setValue(1);
            } else {
                //全不选
                HomeViewModel3.selectState.setValue(2);
                ll_file_bottom.setVisibility(View.GONE);
                ll_file_bottom.startAnimation(bottomAnimOut);

                tv_select.setText(getResources().getString(R.string.FAMILY0188));
                tv_select_num.setText(String.format(getResources().getString(R.string.FAMILY1278), 0));
            }
        });

        // A non-null bean carries the selection count and flags and keeps selection mode on; a
        // null bean ends it.
        homeViewModel3.isShowSelect.observe(this, new Observer<SelectBean>() {
            @Override
            public void onChanged(SelectBean selectBean) {
                mSelectBean = selectBean;
                //每次更新数据状态后，需要再次观察更新被选中的文件数量
                if (selectBean != null) {
                    // The text becomes FAMILY0189 when everything is selected, which makes the
                    // next tap on the button send 2 instead of 1.
                    tv_select.setText(selectBean.isAllSelect() ? getResources().getString(R.string.FAMILY0189) : getResources().getString(R.string.FAMILY0188));
                    tv_select_num.setText(String.format(getResources().getString(R.string.FAMILY1278), selectBean.getNumber()));
                    showBottomDialog(selectBean.getNumber(), selectBean.isIs_dir());
                    // Bars animate in only on the change from hidden to shown, so repeated updates
                    // during selection just refresh text and buttons; for call type 4 the top bar
                    // is set to stay hidden.
                    if (rl_select.getVisibility() == View.GONE) {
                        rl_select.setVisibility(HomeViewModel3.getCurrent_call_type() == 4? View.GONE : View.VISIBLE);
                        rl_select.startAnimation(topAnimIn);
                    }
                    if (ll_file_bottom.getVisibility() == View.GONE) {
                        ll_file_bottom.setVisibility(View.VISIBLE);
                        ll_file_bottom.startAnimation(bottomAnimIn);
                    }
                } else {
                    //变成家常显示状态
                    if (rl_select.getVisibility() == View.VISIBLE) {
                        rl_select.setVisibility(View.GONE);
                        rl_select.startAnimation(topAnimOut);
                        //每次操作结束后，如果isUpdate=true更新文件夹数据，否则不需要更新。提高速度
                        if (isUpdate && fileListFragment != null) {
                            fileListFragment.initData();
                        }
                    }
                    // The bottom bar is checked on its own because the deselect-all tap may
                    // already have hidden it while the top bar is still visible.
                    if (ll_file_bottom.getVisibility() == View.VISIBLE) {
                        ll_file_bottom.setVisibility(View.GONE);
                        ll_file_bottom.startAnimation(bottomAnimOut);
                    }
                }
            }
        });

        ll_file_bottom.setOnSelectItemListener(new FileLinearLayout.OnClickItemListener() {
            @Override
            public void clickItem(int type) {
                // type is the bottom bar button: 1 download or copy link, 2 cancel share or share,
                // 3 delete, 4 more, as the inline comments mark.
                switch (type) {
                    case 1:
                        if (HomeViewModel3.getCurrent_call_type() == 4) {
                            // isDownFile gates the first button in both layouts; when it is false
                            // only a toast appears.
                            if (ll_file_bottom.isDownFile()) {
                                //点击复制按钮
                                if (fileListFragment != null && mSelectBean != null
                                        && mSelectBean.getList() != null
                                        && mSelectBean.getList().size() > 0) {
                                    // Only the first selected item is used: the clipboard gets its
                                    // short URL, a space, then the FAMILY0172 label followed by
                                    // its share password.
                                    String passwordText = getString(R.string.FAMILY0172) + mSelectBean.getList().get(0).getShare_pwd();
                                    ClipboardManager myClipboard;
                                    myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    myClipboard.setText(mSelectBean.getList().get(0).getShort_url() + " " + passwordText);
                                    ToastUtils.toast(getString(R.string.FAMILY1097));
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY1288));
                            }
                        } else {
                            if (ll_file_bottom.isDownFile()) {
                                //点击下载按钮
                                if (fileListFragment != null) {
                                    fileListFragment.downloadFile();
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0315));
                            }
                        }
                        break;
                    case 2:
                        if (HomeViewModel3.getCurrent_call_type() == 4) {
                            //取消分享选择
                            if (ll_file_bottom.isShareFile()) {
                                if (fileListFragment != null) {
                                    // Loading is shown before linkDelete, which acts on the first
                                    // selected item only.
                                    fileListFragment.showLoading();
                                }
                                if (mSelectBean.getList() != null && mSelectBean.getList().size() > 0) {
                                    homeViewModel3.linkDelete(mSelectBean.getList().get(0));
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY1289));
                            }
                        } else {
                            //点击分享按钮
                            homeViewModel3.selectButton.postValue(2);
                        }
                        break;
                    case 3:
                        //点击删除按钮
                        if (ll_file_bottom.isDeleteFile()) {
                            deleteYunFile();
                        } else {
                            // The toast puts the current path from HomeViewModel3 in front of the
                            // message.
                            ToastUtils.toast(HomeViewModel3.getCurrent_path() + getString(R.string.FAMILY031555));
                        }
                        break;
                    case 4:
                        //更多选择
                        if (mSelectBean != null) {
                            moreDialog(mSelectBean.getNumber(), mSelectBean.isIs_dir(), mSelectBean.isShare());
                        }
                        break;
                }
            }
        });

        // Upload completion always marks the list stale. It reloads at once only for a true value
        // while neither the selection bar nor the upload menu is showing; otherwise the reload
        // waits until selection mode ends, where isUpdate is checked.
        HomeViewModel3.uploadFileUpdate.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LUtil.d("上传成功后更新");
                isUpdate = true;
                if (aBoolean && rl_select.getVisibility() == View.GONE &&
                        (suspensionDialog == null || !suspensionDialog.isShowing())) {
                    isUpdate = false;
                    if (fileListFragment != null) {
                        fileListFragment.initData();
                    }
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        fabIv.setOnClickListener(view -> {
            //非选择状态时才打开上传菜单
            if (rl_select.getVisibility() == View.GONE) {
                updateFileSelect();
            }
        });

        // Loading is hidden for any value, and the list reloads only on true.
        homeViewModel3.newFileState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                fileListFragment.hideLoading();
                if (aBoolean && fileListFragment != null){
                    fileListFragment.initData();
                }
            }
        });
    }


    /**
     * 获取详细信息
     */
    public void detailContent(int num) {
        // Opens DetailsDialog with the whole current selection list; without a non-empty selection
        // nothing is shown.
        if (mSelectBean != null && mSelectBean.getList() != null && mSelectBean.getList().size() > 0) {
            DetailsDialog detailsDialog = new DetailsDialog(this, new CallbackListener() {
                @Override
                public void callBackCid(int cid) {
                }
            }, mSelectBean.getList());
            detailsDialog.show();
        }

    }

    /**
     * 更多
     */
    private void moreDialog(int number,boolean isFolder,boolean isLink) {
        // value is the entry chosen in MoreSelectDialog: 2 rename, 3 move, 4 copy, 5 details, as
        // the inline comments mark.
        new MoreSelectDialog(this, new CallbackListener() {
            @Override
            public void callBackCid(int value) {
                LUtil.d("value >> " + value);
                switch (value) {
                    case 2:
                        //重命名
                        if (mSelectBean != null && mSelectBean.getList() != null && mSelectBean.getList().size() > 0) {
                            String fileName = mSelectBean.getList().get(0).getFileName();
                            String suffix = "";
                            // Suffix starts at the last dot and the base name ends at that same
                            // dot, so "report.v2.pdf" gives suffix ".pdf" and
                            // base "report.v2". A name with no dot keeps an empty suffix and is
                            // edited whole.
                            if (fileName.indexOf(".") != -1) {
                                suffix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
                                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                            }
                            // Only the base name, formatted by StringUtil with rule 31, is offered
                            // for editing; the suffix stays out of the editable text.
                            String editableName = StringUtil.formatName(fileName, StringUtil.getRule(31));
                            // Copied into an effectively final local so the anonymous listener can
                            // capture it.
                            String finalSuffix = suffix;
                            PublicCallbackListener listener = new PublicCallbackListener() {
                                @Override
                                public void callBackCid(String typedName) {
                                    if (fileListFragment != null) {
                                        fileListFragment.showLoading();
                                    }
                                    // The new name is the typed base plus the saved suffix, so
                                    // typing "summary" for "report.v2.pdf" gives "summary.pdf";
                                    // the old name is read again from the selection at callback
                                    // time.
                                    homeViewModel3.newFileName(mSelectBean.getList().get(0).getFileName(), typedName + finalSuffix);
                                }
                            };
                            ContentInfo file = mSelectBean.getList().get(0);
                            FileAddDialog fileAddDialog = new FileAddDialog(HomeActivity3.this, listener, editableName, file);
                            fileAddDialog.show();
                        }
                        break;
                    case 3:
                        //移动到
                        if (mMoveFileDlg == null) {
                            mMoveFileDlg = new RemoteFolderDialog(HomeActivity3.this, mRmtDlgModel, HomeActivity3.this);
                            mMoveFileDlg.setCallBack(file -> {
                                if (file == null || mSelectBean == null || mSelectBean.getList() == null) {
                                    return;
                                }
                                homeViewModel3.moveFile(HomeViewModel3.getCurrent_call_type(), mSelectBean.getList(), file.getPath(), file.getDepartID(),file.getStaffID());
                            });

                            mMoveFileDlg.setOnShowListener(dialog -> mMoveFileDlg.freshUploadBtn());
                        }
                        // Titles and the count are set before every show because the same dialog
                        // serves later selections.
                        mMoveFileDlg.setStringID(R.string.tip_move, R.string.FAMILY1162, mSelectBean.getNumber());
                        mMoveFileDlg.show();
                        break;
                    case 4:
                        //复制到
                        if (mCopyFileDlg == null) {
                            mCopyFileDlg = new RemoteFolderDialog(HomeActivity3.this, mRmtDlgModel, HomeActivity3.this);
                            mCopyFileDlg.setCallBack(file -> {
                                if (file == null) {
                                    return;
                                }
                                homeViewModel3.copyFile(HomeViewModel3.getCurrent_call_type(), mSelectBean.getList(), file.getPath(),file.getDepartID(),file.getStaffID());
                            });

                            mCopyFileDlg.setOnShowListener(dialog -> mCopyFileDlg.freshUploadBtn());
                        }
                        mCopyFileDlg.setStringID(R.string.tip_copy, R.string.FAMILY1163, mSelectBean.getNumber());
                        mCopyFileDlg.show();
                        break;
                    case 5:
                        //点击明细
                        if (!ll_file_bottom.isAllShareFile()) {
                            ToastUtils.toast(getString(R.string.FAMILY1280));
                            return;
                        }
                        detailContent(number);
                        break;
                }
            }
        }, number, isFolder, isLink).show();
    }

    /**
     * 底部按钮状态切换
     *
     * @param num 数量
     */
    public void showBottomDialog(int num, boolean isFolder) {
        // Passes the selection count and folder flag to the bottom bar in the share or enterprise
        // form, matching the layout chosen in initView for call type 4.
        if (HomeViewModel3.getCurrent_call_type() == 4) {
            //分享时
            ll_file_bottom.setLinkShare(num, isFolder);
        } else {
            //协作时
            ll_file_bottom.setLinkEnterprise(num, isFolder);
        }
    }

    /**
     * 删除使用对话框
     *
     */
    private void deleteYunFile() {
        // Asks for confirmation; either button dismisses the dialog, and only the right-hand one
        // starts deletion in the fragment.
        MyDialog dialog = new MyDialog(this);
        dialog.setContent(getString(R.string.FAMILY0121), getString(R.string.FAMILY0935));
        dialog.setButText(getString(R.string.selector_cancel), getString(R.string.FAMILY0102));
        dialog.setOnButListener(new MyDialog.OnButListener() {
            @Override
            public void onButClick(Boolean leftButton) {
                dialog.dismiss();
                //false为确定，ture为取消
                if (!leftButton) {
                    if (fileListFragment != null) {
                        fileListFragment.initDeleteFile();
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * 文件上传
     */
    private void updateFileSelect() {

        // The upload menu is created once and reused. Each choice first requests storage read and
        // write permissions and acts only when all of them are granted.
        if (suspensionDialog == null) {
            suspensionDialog = new SuspensionDialog(this, new SuspensionDialog.SuspensionDialogListener() {
                @Override
                public void select(int position) {

                    XXPermissions.with(HomeActivity3.this).permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                Intent intent = new Intent(HomeActivity3.this, UploadActivity.class);
                                // Menu positions map to UploadActivity page types as 0 to 0, 1 to
                                // 2, 2 to 1 and 3 to 3, each sent with the current folder path;
                                // position 4 creates a folder instead.
                                switch (position) {
                                    case 0:
                                        intent.putExtra("page_type", 0);
                                        intent.putExtra("path_type", homeViewModel3.getPath());
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        intent.putExtra("page_type", 2);
                                        intent.putExtra("path_type", homeViewModel3.getPath());
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        intent.putExtra("page_type", 1);
                                        intent.putExtra("path_type", homeViewModel3.getPath());
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        intent.putExtra("page_type", 3);
                                        intent.putExtra("path_type", homeViewModel3.getPath());
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        //新建文件夹
                                        FileAddDialog folderAddDialog = new FileAddDialog(HomeActivity3.this, new PublicCallbackListener() {
                                            @Override
                                            public void callBackCid(String fileName) {
                                                if (fileListFragment != null) {
                                                    fileListFragment.showLoading();
                                                }
                                                String newPath;
                                                // An empty path means the root, so a folder named
                                                // docs becomes /docs at the root and /work/docs
                                                // under /work.
                                                if (TextUtils.isEmpty(homeViewModel3.path)) {
                                                    newPath = "/" + fileName;
                                                } else {
                                                    newPath = homeViewModel3.path + "/" + fileName;
                                                }
                                                // Created with code 1, and only a result carrying
                                                // code 1 is handled.
                                                homeViewModel3.newFile(newPath, 1, new HomeViewModel3.NewFileCreatedListener() {
                                                    @Override
                                                    public void onFileCreatedSuccess(int code, ContentInfo info) {
                                                        fileListFragment.hideLoading();
                                                        if (info != null && code == 1) {
                                                            if (fileListFragment != null) {
                                                                fileListFragment.setNewData(info);
                                                            }
                                                            // The new folder opens in a fresh instance of this
                                                            // activity with its name and path; the non-empty
                                                            // path puts that instance in single-page mode with
                                                            // the same state.
                                                            Intent intent = new Intent(HomeActivity3.this, HomeActivity3.class);
                                                            intent.putExtra("name", info.getFileName());
                                                            intent.putExtra("path", info.getPath());
                                                            intent.putExtra("state", state);
                                                            startActivity(intent);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFileCreatedError(int code) {

                                                    }
                                                });
                                            }
                                        }, "", null);
                                        folderAddDialog.show();
                                        break;
                                }
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            new MaterialDialog.Builder(HomeActivity3.this)
                                    .title(R.string.FAMILY0307)
                                    .positiveText(R.string.FAMILY0069)
                                    .negativeText(R.string.FAMILY0070)
                                    .content(R.string.FAMILY1209)
                                    .onPositive((dialog, which) -> {
                                        dialog.dismiss();
                                        XXPermissions.gotoPermissionSettings(HomeActivity3.this);
                                    }).onNegative((dialog, which) -> dialog.dismiss()).build().show();
                        }
                    });

                }
            });
        }
        suspensionDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen writes 3 to selectState, as the cancel button does, so selection mode
        // does not carry over past a stop.
        HomeViewModel3.selectState.setValue(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
