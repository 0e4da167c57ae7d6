/*
 * Hosts a file-browsing screen for one folder. It builds one or two FileListFragment pages in a
 * pager and keeps a top selection bar and a bottom action bar in step with the selection that
 * HomeViewModel publishes. It routes bottom-bar and "more" menu choices to download, delete,
 * rename, move, copy, share and details actions. Behaviour branches on the call type and page id
 * held in static HomeViewModel fields, which the fragments can also read. On start it observes the
 * upload and download tables, restarts unfinished tasks and shows their combined count. The
 * floating button opens an upload or new-folder menu, after a storage permission request.
 */
package com.cyretix.anybox.ui.main;

import com.cyretix.anybox.constant.RoutConst;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.DialogInterface;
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.SelectBean;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.ui.device.dialog.SuspensionDialog;
import com.cyretix.anybox.ui.dialog.CustomDialog;
import com.cyretix.anybox.ui.file.fragment.FileListFragment;
import com.cyretix.anybox.ui.main.listener.CallbackListener;
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener;
import com.cyretix.anybox.ui.main.upload.UploadActivity;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.ui.main.upload.view.RemoteFolderDialog;
import com.cyretix.anybox.ui.mine.TaskActivity;
import com.cyretix.anybox.ui.viewmodel.BaseViewModel;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.DownloadTask;
import com.cyretix.anybox.updownload.UploadManager;
import com.cyretix.anybox.updownload.UploadTask;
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
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.base.utils.Toasty;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseNoMvpActivity.class)
@Route(path = RoutConst.HOME_ACT)
public class HomeActivity extends Hilt_HomeActivity {

    /**
     * Event key posted through mRxManager with the first selected file's path when bottom-bar
     * position 1 is pressed on page 1 of the SHARE view.
     */
    public static final String SHARE_CANCEL = "cancel_share";
    /**
     * Fragment type and page id of the first tab at the SHARE top level; page id 0 also selects
     * the batch delete of shared files in deleteYunFile.
     */
    public static final int SHARE_TYPE_OTHER = 0;
    /**
     * Fragment type and page id of the second tab at the SHARE top level; page id 1 switches the
     * bottom-bar actions to share management.
     */
    public static final int SHARE_TYPE_MINE = 1;

    private HomeViewModel homeViewModel;
    private SafeViewPager mPager;
    private TabLayout mTabs;
    private CustomPagerAdapter customPagerAdapter;
    private FileListFragment fileListOther;
    private FileListFragment fileListMine;

    private String[] mTabTitles;
    /**
     * Pager position last selected; it starts at 0 and is copied into
     * HomeViewModel.setCurrentPageId on every page change.
     */
    private int mCurrentPageId = 0;

    /* TAB选择序号 */
    private int mLastPosition;

    /**
     * Move and copy destination pickers are created on first use and then reused, so each keeps
     * the callback it was given.
     */
    private RemoteFolderDialog mCopyFileDlg;
    private RemoteFolderDialog mMoveFileDlg;

    /**
     * Model shared with the remote-folder dialogs; folders created from those dialogs are posted
     * to its newFile LiveData.
     */
    com.cyretix.anybox.ui.main.upload.bean.HomeViewModel mRmtDlgModel;
    private ImageView fabIv;

    /**
     * Starts from the "editable" extra (false when absent) and is updated by pathEditable only in
     * OFFICE folders; updateFileSelect refuses the upload menu in OFFICE when it is false.
     */
    private boolean isPermEditable;
    private RelativeLayout rl_select;
    private TextView tv_select;
    private TextView tv_cancel;
    private TextView tv_select_num;
    private FileLinearLayout ll_file_bottom;
    private TextView homeTitle;
    private Animation topAnimIn;
    private Animation topAnimOut;
    private Animation bottomAnimIn;
    private Animation bottomAnimOut;
    TextView tv_upload_num;
    /**
     * Latest counts from the two task observers; each observer recomputes its own count and shows
     * the sum, so the badge is right whichever list changed.
     */
    int uploadNum;
    int downLoadNum;

    @Inject
    UploadInfoDao uploadInfoDao;
    @Inject
    DownloadInfoDao downloadInfoDao;

    /**
     * 当前文件夹路径。
     */
    private String path;

    String name;


    /**
     * Current selection from isShowSelect; null means selection mode is off, and the bottom-bar
     * handlers read it when a button is pressed.
     */
    private SelectBean mSelectBean;
    private SuspensionDialog suspensionDialog;
    /**
     * Set when an upload finished while the selection bar or upload menu was showing; the list
     * reload then happens when the selection bar closes.
     */
    private boolean isUpdate;
    /**
     * Fragment type from the "state" extra, -1 when absent; it is handed on to the child folder
     * opened after a new folder is created.
     */
    private int state;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        homeTitle = findViewById(R.id.tv_title);
        ll_file_bottom = findViewById(R.id.ll_file_bottom);
        tv_select = findViewById(R.id.tv_select);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_select_num = findViewById(R.id.tv_select_num);
        rl_select = findViewById(R.id.rl_select);
        // Slide animations for the top selection bar and the bottom action bar; they are played
        // only when a bar's visibility actually changes.
        topAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_top_in);
        topAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_top_out);
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in);
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out);
        // Bottom-bar layout depends on the call type: MINE_SHARE, MINE and the remaining non-SHARE
        // types each get their own layout, while SHARE leaves it unset here and showBottomDialog
        // fills it per page.
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE_SHARE) {
            ll_file_bottom.initLayoutShare();
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE) {
            ll_file_bottom.initLayoutEnterprise1();
        } else {
            if (HomeViewModel.getCurrent_call_type() != HomeViewModel.CurrentType.SHARE) {
                ll_file_bottom.initLayoutEnterprise();
            }
        }
        findViewById(R.id.transmission_list).setVisibility(VISIBLE);

        // A null or empty path means the top level of the current section; several checks below
        // treat that case differently.
        path = getIntent().getStringExtra("path");

        String stringExtra = getIntent().getStringExtra("name");
        isPermEditable = getIntent().getBooleanExtra("editable", false);

        // The title is set only when a non-empty name extra arrived, so the top level keeps the
        // layout's own title.
        if (!TextUtils.isEmpty(stringExtra)) {
            name = stringExtra;
        }

        fabIv = findViewById(R.id.fab);

        // Called after fabIv and path are assigned because it reads both; false means the screen
        // is not in selection mode.
        switchAddBtnVisible(false);
        state = getIntent().getIntExtra("state", -1);
        if (!TextUtils.isEmpty(name)) {
            homeTitle.setText(name);
        }
        // Builds the pager and creates homeViewModel; initListener observes homeViewModel, so it
        // relies on this having run first.
        initView();

        tv_upload_num = findViewById(R.id.tv_upload_num);

        // This is a different HomeViewModel class from `homeViewModel`'s. It backs the
        // remote-folder dialogs and receives their new folders.
        mRmtDlgModel = ViewModelProviderUtils.get(HomeActivity.this, com.cyretix.anybox.ui.main.upload.bean.HomeViewModel.class);
        findViewById(R.id.ctr_layout).setVisibility(VISIBLE);
        // Starts observing the task tables right after the layout is set up, so pending transfers
        // resume as soon as this screen opens.
        downFile();

        mRxManager.on("download_task", obj -> {
            startTask = true;
        });

        mRxManager.on("download_task", obj -> {
            startDownload = true;
        });

    }

    /**
     * Visibility rules run in order, later ones overriding earlier ones: shown for MINE, for
     * OFFICE only below the first folder level, for any non-empty SHARE path, then hidden in
     * selection mode. Example: OFFICE path "/abc/def" has its last slash at 4 > 2, so it shows;
     * "/a/b" has it at 2, so it hides.
     */
    private void switchAddBtnVisible(boolean bSelectMode) {
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE) {
            fabIv.setVisibility(VISIBLE);
        } else {
            fabIv.setVisibility(GONE);
        }

        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE && !TextUtils.isEmpty(path)) {
            fabIv.setVisibility((path.lastIndexOf("/") > 2) ? VISIBLE : GONE);
        }

        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && !TextUtils.isEmpty(path)) {
            fabIv.setVisibility(VISIBLE);
        }

        /* 当前为 编辑状态机 */
        if (bSelectMode) {
            fabIv.setVisibility(GONE);
        }
    }

    private void initView() {
        // Activity-scoped ViewModel; every instance-level LiveData observed in this class comes
        // from it.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        // Two tab titles are created even when only one page is built, so the tab setup below
        // always receives both.
        mTabTitles = new String[]{getString(R.string.FAMILY1285), getString(R.string.FAMILY1286)};

        mPager = findViewById(R.id.select_pager);

        mTabs = findViewById(R.id.select_tabs);
        View mDividTabLine = findViewById(R.id.divider_tab);
        // Keeps pages alive offscreen, so switching between the two share tabs doesn't recreate
        // their fragments.
        mPager.setOffscreenPageLimit(4);

        // Tabs follow the pager's adapter, so the tab count matches the one or two fragments added
        // below.
        mTabs.setupWithViewPager(mPager);

        List<Fragment> mFragments = new ArrayList<>();

        // Two pages exist only at the SHARE top level, built with SHARE_TYPE_OTHER and
        // SHARE_TYPE_MINE. Any subfolder or other call type gets one fragment from the state
        // extra, and that state also becomes the page id.
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && TextUtils.isEmpty(path)) {
            mTabs.setVisibility(VISIBLE);
            mDividTabLine.setVisibility(VISIBLE);

            fileListOther = FileListFragment.getInstance(SHARE_TYPE_OTHER);
            fileListMine = FileListFragment.getInstance(SHARE_TYPE_MINE);
            HomeViewModel.setCurrentPageId(SHARE_TYPE_OTHER);

            mFragments.add(fileListOther);
            mFragments.add(fileListMine);
        } else {
            fileListOther = FileListFragment.getInstance(state);
            HomeViewModel.setCurrentPageId(state);
            mFragments.add(fileListOther);
        }
        customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(customPagerAdapter);

        TabLayoutController.initTabLayout(mTabs, mTabTitles);

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab drives the pager. While the selection holds at least one item,
                // back() is called on both lists.
                mPager.setCurrentItem(tab.getPosition());
                TabLayoutController.initTableText(true, tab);
                if (mLastPosition != tab.getPosition()) {
                    mLastPosition = tab.getPosition();
                }

                if (mSelectBean != null) {
                    if (mSelectBean.getList().size() > 0) {
                        fileListMine.back();
                        fileListOther.back();
                    }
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

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab indicator along with a swipe, not only once the page settles.
                mTabs.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPageId = position;
                // The page id lives in a static HomeViewModel field that the bottom-bar handlers
                // read to choose between page-0 and page-1 actions.
                HomeViewModel.setCurrentPageId(mCurrentPageId);

                // Only a move to page 0 with a non-empty selection calls back() on the second
                // list.
                if (HomeViewModel.mCurrentPageId == 0) {
                    if (mSelectBean != null) {
                        if (mSelectBean.getList().size() > 0) {
                            fileListMine.back();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // mCurrentPageId still holds its initial 0 here, so the pager opens on the first page.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;

        /* 观察点：新建文件夹，创建成功后通知远程目录对话框 */
        homeViewModel.newFileCreated.observe(this, newFolder -> {
            // A folder requested from a remote-folder dialog carries its own path type, which is
            // turned into a call type before the folder is created with file type 2.
            final HomeViewModel.CurrentType idx = HomeViewModel.getCurrentTypeByIndex(newFolder.getPathType());
            homeViewModel.newFile(newFolder.getPath(), 2, idx,
                    newFolder.getDepartID(), new HomeViewModel.NewFileCreatedListener() {
                        @Override
                        public void onFileCreatedSuccess(int fileType, ContentInfo contentInfo) {
                            // Only type-2 results with code 0 reach the dialogs' model; a non-zero
                            // code shows a failure toast, and a null result is ignored.
                            if (fileType == 2) {
                                if (contentInfo != null) {
                                    if (contentInfo.getCode() == 0) {
                                        mRmtDlgModel.newFile.postValue(contentInfo);
                                    } else {
                                        Toasty.normal(HomeActivity.this, R.string.txt_folder_create_fail).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFileCreatedError(int errorCode) {

                        }
                    });
        });

        /*
         * 标识当前目录是否可编辑
         */

        homeViewModel.pathEditable.observe(this, isEditable -> {
            // Only OFFICE folders below the top level take the reported permission. The FAB keeps
            // the depth rule from switchAddBtnVisible, so a read-only flag doesn't hide the
            // button; updateFileSelect blocks the menu instead.
            if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE && !TextUtils.isEmpty(path)) {
                fabIv.setVisibility((path.lastIndexOf("/") > 2) ? VISIBLE : GONE);
                isPermEditable = isEditable;
            }
        });
    }


    public void downFile() {
        // Both queries are filtered by the user id and AccountManager.random_code; their LiveData
        // results feed uploadObserver and downloadObserver for this activity's lifecycle.
        String random_code = AccountManager.random_code;
        int clientID = AccountManager.getUserId();
        //查询未上传成功的
        uploadInfoDao.queryUpDoingAsList(clientID, random_code).observe(this, uploadObserver);
        downloadInfoDao.queryDownloading(clientID, random_code).observe(this, downloadObserver);
    }

    @Override
    protected void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts select state 3, the same value onStop posts.
                HomeViewModel.selectState.setValue(3);
            }
        });

        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectAllLabel = getResources().getString(R.string.FAMILY0188);

                // The button's text doubles as its state. While it shows the select-all label, a
                // press posts 1; otherwise it posts 2, hides the bottom bar, and resets the label
                // and the count to 0 itself.
                if (tv_select.getText().toString().equals(selectAllLabel)) {
                    HomeViewModel.selectState.setValue(1);
                } else {
                    HomeViewModel.selectState.setValue(2);
                    ll_file_bottom.setVisibility(View.GONE);
                    ll_file_bottom.startAnimation(bottomAnimOut);
                    tv_select.setText(getResources().getString(R.string.FAMILY0188));
                    tv_select_num.setText(String.format(getResources().getString(R.string.FAMILY1278),0));
                }
            }
        });
        homeViewModel.isShowSelect.observe(this, new Observer<SelectBean>() {
            @Override
            public void onChanged(SelectBean selectBean) {
                // A non-null bean turns selection mode on: labels and bottom-bar buttons are
                // refreshed from its count and directory flag, and the bars slide in if they are
                // hidden.
                mSelectBean = selectBean;
                switchAddBtnVisible((selectBean != null));
                if (selectBean != null) {
                    tv_select.setText(selectBean.isAllSelect() ?
                            getResources().getString(R.string.FAMILY0189) : getResources().getString(R.string.FAMILY0188));
                    tv_select_num.setText(String.format(getResources().getString(R.string.FAMILY1278), selectBean.getNumber()));
                    showBottomDialog(selectBean.getNumber(), selectBean.isIs_dir());
                    // The visibility checks keep the slide animation from replaying on every
                    // selection change.
                    if (rl_select.getVisibility() == View.GONE) {
                        rl_select.setVisibility(View.VISIBLE);
                        rl_select.startAnimation(topAnimIn);
                    }
                    if (ll_file_bottom.getVisibility() == View.GONE) {
                        ll_file_bottom.setVisibility(View.VISIBLE);
                        ll_file_bottom.startAnimation(bottomAnimIn);
                    }
                } else {
                    if (rl_select.getVisibility() == View.VISIBLE) {
                        rl_select.setVisibility(View.GONE);
                        rl_select.startAnimation(topAnimOut);
                        // Closing the bar also runs a reload that uploadFileUpdate deferred while
                        // the selection bar was up.
                        if (isUpdate){
                            if (fileListOther != null) fileListOther.initData();
                        }
                    }
                    if (ll_file_bottom.getVisibility() == View.VISIBLE) {
                        ll_file_bottom.setVisibility(View.GONE);
                        ll_file_bottom.startAnimation(bottomAnimOut);
                    }
                }
            }
        });


        // Positions 1 to 5 mean different actions per call type and, in SHARE, per page; each case
        // below dispatches on those.
        ll_file_bottom.setOnSelectItemListener(new FileLinearLayout.OnClickItemListener() {
            @Override
            public void clickItem(int position) {
                switch (position) {
                    case 1:
                        // Position 1: MINE_SHARE copies the first selected share's link; SHARE
                        // page 1 posts SHARE_CANCEL; SHARE page 0 downloads; other types download
                        // only if the bar allows it.
                        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE_SHARE) {
                            if (ll_file_bottom.isDownFile()) {
                                if (fileListOther != null && mSelectBean != null) {
                                    if (mSelectBean.getList() != null && mSelectBean.getList().size() > 0) {
                                        String share_pwd = mSelectBean.getList().get(0).getShare_pwd();
                                        // With short URL U and no password the clipboard gets "U "
                                        // with a trailing space; with password p it gets U, a
                                        // space, the FAMILY0172 text and p.
                                        String psw = "";
                                        if (!TextUtils.isEmpty(share_pwd))
                                            psw = getString(R.string.FAMILY0172) + share_pwd;
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        cmb.setText(mSelectBean.getList().get(0).getShort_url() + " " + psw);
                                        ToastUtils.toast(getString(R.string.FAMILY1097));
                                    }
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY1288));
                            }
                        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
                            if (HomeViewModel.mCurrentPageId == 1) {
                                // Only the first selected item's path is sent, whatever the size
                                // of the selection.
                                mRxManager.post(SHARE_CANCEL, mSelectBean.getList().get(0).getPath());
                            } else {
                                if (fileListOther != null) {
                                    fileListOther.downloadFile();
                                }
                            }
                        } else {
                            if (ll_file_bottom.isDownFile()) {
                                if (fileListOther != null) {
                                    fileListOther.downloadFile();
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0315));
                            }
                        }
                        break;
                    case 2:
                        // Position 2: MINE_SHARE asks for confirmation before removing the
                        // selected links; SHARE page 1 opens permission settings in edit mode;
                        // SHARE page 0 deletes; other types post 2 to selectButton.
                        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE_SHARE) {
                            if (ll_file_bottom.isShareFile()) {
                                if (mSelectBean.getList() != null && mSelectBean.getList().size() > 0) {
                                    showDeleteLink(mSelectBean.getList());
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY1289));
                            }
                        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
                            if (HomeViewModel.mCurrentPageId == 1) {
                                ArrayList<ContentInfo> infos = new ArrayList<>();
                                // The selection is copied into an ArrayList because the router
                                // takes a Parcelable ArrayList.
                                infos.addAll(mSelectBean.getList());
                                ARouter.getInstance().build("/app/permission_setting")
                                        .withBoolean("isEdit", true)
                                        .withParcelableArrayList("files", infos)
                                        .navigation();
                            } else {
                                deleteYunFile();
                            }
                        } else {
                            homeViewModel.selectButton.postValue(2);
                        }
                        break;
                    case 3:
                        // Position 3: SHARE page 1 downloads from the second list when it exists,
                        // else from the first; SHARE page 0 renames; other types delete if the bar
                        // allows it, otherwise they show a toast prefixed with the current path.
                        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
                            if (HomeViewModel.mCurrentPageId == 1) {
                                if (fileListMine != null) {
                                    fileListMine.downloadFile();
                                } else if (fileListOther != null) {
                                    fileListOther.downloadFile();
                                }
                            } else {
                                rename();
                            }
                        } else {
                            if (ll_file_bottom.isDeleteFile()) {
                                deleteYunFile();
                            } else {
                                ToastUtils.toast(HomeViewModel.getCurrent_path() + getString(R.string.FAMILY031555));
                            }
                        }
                        break;
                    case 4:
                        // Position 4: MINE opens permission settings for the first selected item's
                        // path with isEdit false; every other type opens the more menu.
                        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE) {
                            ArrayList<ContentInfo> infos = new ArrayList<>();
                            infos.addAll(mSelectBean.getList());
                            ARouter.getInstance().build("/app/permission_setting")
                                    .withString("sharePath", mSelectBean.getList().get(0).getPath())
                                    .withBoolean("isEdit", false)
                                    .withParcelableArrayList("files", infos)
                                    .navigation();
                        } else {
                            moreDialog(mSelectBean.getNumber(), mSelectBean.isIs_dir(), mSelectBean.isShare());
                        }
                        break;
                    case 5:
                        // Position 5 opens the more menu, and only when a selection exists.
                        if (mSelectBean != null)
                            moreDialog(mSelectBean.getNumber(), mSelectBean.isIs_dir(), mSelectBean.isShare());
                        break;
                }
            }
        });

        HomeViewModel.uploadFileUpdate.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LUtil.d("上传成功后更新");
                // isUpdate is set on every emission. The list reloads now only for true values
                // while the selection bar is hidden and the upload menu isn't showing, and only
                // that reload clears the flag.
                isUpdate = true;
                if (aBoolean) {
                    if (rl_select.getVisibility() == View.GONE) {
                        if (suspensionDialog == null || !suspensionDialog.isShowing()) {
                            isUpdate = false;
                            if (fileListOther != null) {
                                fileListOther.initData();
                            }
                        }
                    }

                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFileSelect();
            }
        });

        homeViewModel.newFileState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                fileListOther.hideLoading();
                // A true state reloads the first page of both lists, so the change shows in
                // whichever tab is visible.
                if (aBoolean) {
                    if (fileListOther != null) {
                        fileListOther.queryFirstPageData();
                    }
                    if (fileListMine != null) {
                        fileListMine.queryFirstPageData();
                    }
                }
            }
        });

        findViewById(R.id.transmission_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TaskActivity.class));
            }
        });
    }


    /**
     * 上传任务列表变化时更新数量并启动未完成的任务
     */
    Observer<List<UploadInfo>> uploadObserver = new Observer<List<UploadInfo>>() {
        @Override
        public void onChanged(List<UploadInfo> upList) {
            // Every emission replaces the upload count with the full list size, shows it added to
            // the last download count, and passes each row with status 0 or 1 to UploadManager as
            // a new UploadTask.
            uploadNum = upList.size();
            LUtil.d("home activity uploadFile size: " + uploadNum);
            HomeFragment.initEvent(uploadNum + downLoadNum, tv_upload_num);
            for (UploadInfo fileInfo : upList) {
                UploadTask task = new UploadTask(fileInfo, uploadInfoDao);
                if (fileInfo.getStatus() == 1 || fileInfo.getStatus() == 0) {
                    UploadManager.getInstance().startTask(task);
                    LogUtils.logi("lingbj upload id :" + fileInfo.getId());
                }
            }

        }
    };

    boolean startTask = true;
    boolean startDownload = true;

    /**
     * Only non-directory rows are counted, but every row with status 0 or 1, directories included,
     * is restarted. Example: three rows, one of them a folder, give a count of 2. The badge is
     * updated after the loop with the sum of both counts.
     */
    Observer<List<DownloadInfo>> downloadObserver = new Observer<List<DownloadInfo>>() {
        @Override
        public void onChanged(List<DownloadInfo> downloadList) {
            downLoadNum = 0;
            for (DownloadInfo fileInfo : downloadList) {
                if (!fileInfo.isDir()) {
                    downLoadNum++;
                }
                DownloadTask task = new DownloadTask(fileInfo, downloadInfoDao);

                if (fileInfo.getDownloadStatus() == 1 || fileInfo.getDownloadStatus() == 0) {
                    DownloadManager.getInstance().startTask(task);
                }
            }
            LUtil.d("home activity downLoadFile size: " + downLoadNum);
            HomeFragment.initEvent(uploadNum + downLoadNum, tv_upload_num);
        }
    };

    //显示删除链接
    private void showDeleteLink(List<ContentInfo> infos) {
        // The FAMILY0070 button only closes the dialog; the FAMILY0069 button shows loading and
        // calls linkDelete with every selected link.
        new CustomDialog.Builder(this)
                .setTitle("取消分享")
                .setMessage("取消分享后，该链接将从列表中清除且其他成员无法继续查看是否继续？")
                .setPositiveButton(R.string.FAMILY0070, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(R.string.FAMILY0069, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (fileListOther != null) {
                            fileListOther.showLoading();
                        }
                        homeViewModel.linkDelete(infos);
                    }
                })
                .create().show();
    }

    /**
     * Shows details for the whole selection and does nothing when nothing is selected.
     */
    public void detailContent(int number) {
        if (mSelectBean != null) {
            if (mSelectBean.getList() != null && mSelectBean.getList().size() > 0) {
                DetailsDialog detailsDialog = new DetailsDialog(this, new CallbackListener() {
                    @Override
                    public void callBackCid(int id) {

                    }
                }, mSelectBean.getList());
                detailsDialog.show();
            }
        }
    }

    /**
     * 更多
     *
     * @param number    数量
     * @param isIs_dir  是否文件夹
     * @param isAllShare 是否全部共享
     */
    private void moreDialog(int number, boolean isIs_dir, boolean isAllShare) {
        // Menu ids 2 to 6 map to rename, move, copy, details and delete; the menu is built from
        // the count, the directory flag and the share flag.
        MoreSelectDialog moreSelectDialog = new MoreSelectDialog(this, new CallbackListener() {
            @Override
            public void callBackCid(int id) {
                LUtil.d("value >> " + id);
                switch (id) {
                    case 2:
                        rename();
                        break;
                    case 3:
                        if (mMoveFileDlg == null) {
                            mMoveFileDlg = new RemoteFolderDialog(HomeActivity.this, mRmtDlgModel, HomeActivity.this);
                            mMoveFileDlg.setCallBack(new RemoteFolderDialog.DoneCallBack() {
                                @Override
                                public void doAction(ToFilePath toFilePath) {
                                    // The callback reads mSelectBean when the user confirms, so
                                    // the reused dialog acts on the current selection; a missing
                                    // target or selection aborts the action.
                                    if (toFilePath == null || mSelectBean == null || mSelectBean.getList() == null) {
                                        return;
                                    }
                                    // getCurrentType combines the current call type with the
                                    // target's path type into the operation code passed to
                                    // moveFile.
                                    int idx = getCurrentType(toFilePath);
                                    homeViewModel.moveFile(idx, mSelectBean.getList(), toFilePath.getPath(),
                                            toFilePath.getDepartID(), toFilePath.getStaffID());
                                }
                            });
                            mMoveFileDlg.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // freshUploadBtn runs on each show, once the dialog is
                                    // visible.
                                    mMoveFileDlg.freshUploadBtn();
                                }
                            });
                        }
                        // The title and the selected count are set on every open because the
                        // dialog instance is reused.
                        mMoveFileDlg.setStringID(R.string.tip_move, R.string.FAMILY1162, mSelectBean.getNumber());
                        mMoveFileDlg.show();
                        break;

                    case 4:
                        if (mCopyFileDlg == null) {
                            mCopyFileDlg = new RemoteFolderDialog(HomeActivity.this, mRmtDlgModel, HomeActivity.this);
                            mCopyFileDlg.setCallBack(new RemoteFolderDialog.DoneCallBack() {
                                @Override
                                public void doAction(ToFilePath toFilePath) {
                                    if (toFilePath == null || mSelectBean == null || mSelectBean.getList() == null) {
                                        return;
                                    }
                                    int idx = getCurrentType(toFilePath);
                                    // Same flow as the move, ending in copyFile with the same kind
                                    // of operation code.
                                    homeViewModel.copyFile(idx, mSelectBean.getList(), toFilePath.getPath(),
                                            toFilePath.getDepartID(), toFilePath.getStaffID());
                                }
                            });
                            mCopyFileDlg.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    mCopyFileDlg.freshUploadBtn();
                                }
                            });
                        }
                        mCopyFileDlg.setStringID(R.string.tip_copy, R.string.FAMILY1163, mSelectBean.getNumber());
                        mCopyFileDlg.show();
                        break;
                    case 5:
                        // Details are refused with a toast unless the bottom bar reports every
                        // selected item as shared.
                        if (!ll_file_bottom.isAllShareFile()) {
                            ToastUtils.toast(getString(R.string.FAMILY1280));
                            return;
                        }
                        detailContent(number);
                        break;
                    case 6:
                        deleteYunFile();
                        break;
                }
            }
        }, number, isIs_dir, isAllShare);
        moreSelectDialog.show();
    }

    /**
     * Renames the first selected item only. A file loses its last extension while being edited and
     * gets it back on save: "report.v2.pdf" is edited as "report.v2" and saved as the entered
     * value plus ".pdf". Folder names keep their dots.
     */
    private void rename() {
        if (mSelectBean != null) {
            if (mSelectBean.getList() != null && mSelectBean.getList().size() != 0) {
                ContentInfo info = mSelectBean.getList().get(0);
                String name = info.getFileName();
                String suff = "";
                if (name.contains(".") && !info.isIs_dir()) {
                    suff = name.substring(name.lastIndexOf("."));
                    name = name.substring(0, name.lastIndexOf("."));
                }
                // StringUtil.getRule(31) and formatName decide the prefilled text from the base
                // name.
                String newName = StringUtil.getRule(31);
                final String finalSuff = suff;
                FileAddDialog fileAddDialog = new FileAddDialog(HomeActivity.this, new PublicCallbackListener() {
                    @Override
                    public void callBackCid(String value) {
                        if (fileListOther != null) {
                            fileListOther.showLoading();
                        }
                        if (mSelectBean != null) {
                            if (mSelectBean.getList() != null && mSelectBean.getList().size() != 0) {
                                ContentInfo fileInfo = mSelectBean.getList().get(0);
                                // Records the item's share owner on the model before either rename
                                // path runs.
                                homeViewModel.to_share_staff_id = fileInfo.getShare_staff_id();
                                // SHARE page 0 renames through the share move API; every other
                                // case goes through newFileName with the item's full path.
                                if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && HomeViewModel.mCurrentPageId == 0) {
                                    renameShareFile(fileInfo, value + finalSuff);
                                } else {
                                    homeViewModel.newFileName(fileInfo.getPath(), value + finalSuff);
                                }
                            }
                        }
                    }
                }, StringUtil.formatName(name, newName), mSelectBean.getList().get(0));
                fileAddDialog.show();
            }
        }
    }

    //共享文件重命名
    private void renameShareFile(ContentInfo fileInfo, String newName) {
        // A rename is sent as a move within the same folder. Owner and target owner are the same
        // id: otherShareOwnerID when it is positive, otherwise the item's share owner.
        Map<String, String> params = ApiUtils.getTokenParam();
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE && HomeViewModel.otherShareOwnerID > 0) {
            params.put("owner_id", HomeViewModel.otherShareOwnerID + "");
            params.put("to_owner_id", HomeViewModel.otherShareOwnerID + "");
        } else {
            params.put("owner_id", fileInfo.getShare_staff_id() + "");
            params.put("to_owner_id", fileInfo.getShare_staff_id() + "");
        }
        params.put("share_staff_id", fileInfo.getShare_staff_id() + "");

        // The target is the model's current folder plus the new name: "/docs" and "a.txt" give
        // "/docs/a.txt", and an empty path gives "/a.txt".
        String path = "/";
        if (!TextUtils.isEmpty(homeViewModel.path)) {
            path = homeViewModel.path + "/";
        }
        params.put("from_path", fileInfo.getPath());
        params.put("to_path", path + newName);
        params.put("flag", fileInfo.getFlag() + "");
        mRxManager.addSubscribe(
                mAPIService.moveStaffShareFile(params).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(this) {
                    @Override
                    protected void _onNext(BaseResponse baseResponse) {
                        // Code 0 reloads the first page; other codes show the mapped error text.
                        // Loading is hidden in both cases.
                        if (baseResponse.getCode() == 0) {
                            ToastUtils.toast("重命名成功");
                            if (fileListOther != null) {
                                fileListOther.queryFirstPageData();
                            }
                        } else {
                            ToastUtils.toast(ErrorMsg.INSTANCE.getError(baseResponse.getCode()));
                        }
                        if (fileListOther != null) {
                            fileListOther.hideLoading();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        fileListOther.hideLoading();
                    }
                })
        );
    }

    // 按当前类型与目标路径类型得出移动/复制的操作类型
    private int getCurrentType(ToFilePath toFilePath) {
        // Maps the current type index and the target path type to an operation code. Index 1 gives
        // 0 for path type 1 and 1 for type 2; index 2 gives 2 and 3. Any other combination falls
        // back to 0, e.g. index 2 with path type 3 returns 0.
        final int idx = HomeViewModel.getCurrentTypeIndex(HomeViewModel.getCurrent_call_type());
        if (idx == 1) {
            if (toFilePath.getPathType() == 1) {
                return 0;
            } else if (toFilePath.getPathType() == 2) {
                return 1;
            }

        } else if (idx == 2) {
            if (toFilePath.getPathType() == 1) {
                return 2;
            } else if (toFilePath.getPathType() == 2) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Picks the bottom-bar layout for the selection count and directory flag by call type. In
     * SHARE, page 1 passes whether the model has a folder path, and page 0 passes whether this
     * screen is at the top level (null path).
     */
    public void showBottomDialog(int num, boolean isDir) {

        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.MINE_SHARE) {
            ll_file_bottom.setLinkShare(num, isDir);
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
            if (HomeViewModel.mCurrentPageId == 1) {
                String mPath = homeViewModel.path;
                ll_file_bottom.initLayoutMineShareFile(num, !TextUtils.isEmpty(mPath));
            } else {
                ll_file_bottom.initLayoutOtherShareFile(num, isDir, path == null);
            }
        } else if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE) {
            ll_file_bottom.setOfficeMenu(num, isDir);
        } else {
            ll_file_bottom.setLinkEnterprise(num, isDir);
        }
    }


    /**
     * 删除云智资料
     */
    private void deleteYunFile() {

        // The confirmation text differs for SHARE; the positive button colour is a fixed red.
        MyDialog myDialog = new MyDialog(this);
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
            myDialog.setContent(getString(R.string.FAMILY0121), getString(R.string.delete_share_file_msg));
        } else {
            myDialog.setContent(getString(R.string.FAMILY0121), getString(R.string.FAMILY0935));
        }
        myDialog.setButText(getString(R.string.selector_cancel), getString(R.string.FAMILY0102));
        myDialog.setPositiveColor("#FF5C5C");
        myDialog.setOnButListener(new MyDialog.OnButListener() {
            @Override
            public void onButClick(Boolean cancel) {
                myDialog.dismiss();
                // A cancel press only closes the dialog.
                if (cancel) return;
                // 是否位于子目录
                int pathDepth = 0;
                // The subfolder test uses the same rule as switchAddBtnVisible: "/ab/c" has its
                // last slash at 3, giving depth 1; "/a/c" has it at 2 and stays at depth 0.
                if (!TextUtils.isEmpty(homeViewModel.path) && homeViewModel.path.lastIndexOf('/') > 2) {
                    pathDepth = 1;
                }

                // SHARE page 0 deletes through the batch share API; SHARE page 1 at the top level
                // deletes from the second list when it exists; every other case deletes from the
                // first list.
                if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.SHARE) {
                    if (HomeViewModel.mCurrentPageId == 0) {
                        deleteOtherShareFile();
                    } else {
                        if (pathDepth == 0) {
                            if (fileListMine != null) {
                                fileListMine.initDeleteFile();
                            } else {
                                fileListOther.initDeleteFile();
                            }
                        } else {
                            fileListOther.initDeleteFile();
                        }
                    }
                } else {
                    fileListOther.initDeleteFile();
                }
            }
        });
        myDialog.show();

    }

    //删除协作的外链文件
    private void deleteOtherShareFile() {
        // Nothing is sent for an empty selection.
        List<ContentInfo> fileList = mSelectBean.getList();
        if (fileList.size() < 1) return;
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        // Every entry uses the same owner: otherShareOwnerID when positive, else the model's
        // share_staff_id. The body is {"paths":[{"path":...,"owner_id":...}, ...]}, with one
        // object per selected file.
        int share_staff_id = BaseViewModel.otherShareOwnerID > 0 ? BaseViewModel.otherShareOwnerID : homeViewModel.share_staff_id;
        for (ContentInfo fileInfo : fileList) {
            JsonObject obj = new JsonObject();
            obj.addProperty("path", fileInfo.getPath());
            obj.addProperty("owner_id", share_staff_id);
            jsonArray.add(obj);
        }
        jsonObject.add("paths", jsonArray);
        mRxManager.addSubscribe(
                mAPIService.deleteStaffShareFileInBatch(ApiUtils.getTokenParam(), jsonObject).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(this) {
                    @Override
                    protected void _onNext(BaseResponse baseResponse) {
                        // Success reloads the first list and shows a toast; any other code shows
                        // its mapped error. Network errors are ignored.
                        if (baseResponse.getCode() == 0) {
                            fileListOther.initData();
                            ToastUtils.toast(R.string.FAMILY0125);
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
     * 上传文件或新建文件夹
     */
    private void updateFileSelect() {
        // In OFFICE folders the menu needs the edit permission from the extra or from
        // pathEditable; other types skip this check.
        if (HomeViewModel.getCurrent_call_type() == HomeViewModel.CurrentType.OFFICE) {
            if (!isPermEditable) {
                Toasty.normal(HomeActivity.this, "您没有此目录的操作权限！").show();
                return;
            }
        }

        // The menu is built once and reused; its listener requests storage permissions again on
        // every pick.
        if (suspensionDialog == null) {
            suspensionDialog = new SuspensionDialog(this, new SuspensionDialog.SuspensionDialogListener() {

                @Override
                public void select(int position) {
                    XXPermissions.with(HomeActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request(new OnPermission() {

                                @Override
                                public void hasPermission(List<String> granted, boolean all) {
                                    // Only a full grant continues. A partial grant does nothing,
                                    // and a denial offers to open the app's permission settings.
                                    if (all) {
                                        showSelectPage(position);
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    new MaterialDialog.Builder(HomeActivity.this)
                                            .title(R.string.FAMILY0307)
                                            .positiveText(R.string.FAMILY0069)
                                            .negativeText(R.string.FAMILY0070)
                                            .content(R.string.FAMILY1209)
                                            .onPositive((dialog, which) -> {
                                                dialog.dismiss();
                                                XXPermissions.gotoPermissionSettings(HomeActivity.this);
                                            })
                                            .onNegative((dialog, which) -> dialog.dismiss()).build().show();
                                }
                            });
                }
            });
        }
        suspensionDialog.show();
    }

    private void showSelectPage(int position) {
        Intent intent = new Intent(HomeActivity.this, UploadActivity.class);
        // Every page gets the model's path under the "path_type" key and the share owner id.
        intent.putExtra("path_type", homeViewModel.getPath());
        intent.putExtra("owner_id", HomeViewModel.otherShareOwnerID);

        // Menu positions map to UploadActivity page types 0→0, 1→2, 2→1 and 3→3; position 4
        // creates a folder here instead.
        switch (position) {
            case 0:
                intent.putExtra("page_type", 0);
                startActivity(intent);
                break;
            case 1:
                intent.putExtra("page_type", 2);
                startActivity(intent);
                break;
            case 2:
                intent.putExtra("page_type", 1);
                startActivity(intent);
                break;
            case 3:
                intent.putExtra("page_type", 3);
                startActivity(intent);
                break;
            case 4:
                new FileAddDialog(HomeActivity.this, new PublicCallbackListener() {
                    @Override
                    public void callBackCid(String value) {
                        if (fileListOther != null) {
                            fileListOther.showLoading();
                        }
                        // The folder path is built the same way as a rename target: "/docs" plus
                        // "new" gives "/docs/new", and an empty model path gives "/new".
                        String path = TextUtils.isEmpty(homeViewModel.path) ? ("/" + value) : (homeViewModel.path + "/" + value);
                        // File type 1 is used here, while the remote-folder dialog flow uses 2;
                        // each listener acts only on its own type.
                        homeViewModel.newFile(
                                path,
                                1,
                                HomeViewModel.current_call_type,
                                HomeViewModel.department_id,
                                new HomeViewModel.NewFileCreatedListener() {
                                    @Override
                                    public void onFileCreatedSuccess(int fileType, ContentInfo contentInfo) {
                                        fileListOther.hideLoading();
                                        if (contentInfo != null && fileType == 1) {
                                            if (fileListOther != null) {
                                                // The new folder is added to the list, then opened
                                                // in a new HomeActivity that keeps this screen's
                                                // state and is marked editable.
                                                fileListOther.setNewData(contentInfo);
                                            }
                                            Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                                            intent.putExtra("name", contentInfo.getFileName());
                                            intent.putExtra("path", contentInfo.getPath());
                                            intent.putExtra("state", state);
                                            intent.putExtra("editable", true);
                                            intent.putExtra("share_staff_id", contentInfo.getShare_staff_id());
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFileCreatedError(int errorCode) {
                                        fileListOther.hideLoading();
                                    }
                                });
                    }
                }, "", null).show();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen posts select state 3, the same value as the cancel button, so it
        // acts like pressing cancel.
        HomeViewModel.selectState.setValue(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
