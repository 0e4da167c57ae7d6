/*
 * Lets the user pick items from four fragment pages in a pager, choose a remote destination folder
 * and hand the selection to FileOpUtil through a one-shot Rx stream. initView must assign
 * appHomeViewModel before initViewModel runs, then find the views, build the pager and only then
 * apply the starting page, title and button state. Destination state lives in toFilePath:
 * ToFilePath events replace it, the folder dialog copies into it, and doUpload completes it from
 * static HomeViewModel fields. Selection, page and refresh signals travel between the fragments
 * and this screen over LiveDataBus channels, and every count change ends in checkItem.
 */
package com.cyretix.anybox.ui.main.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.bean.ContentInfo;
import com.cyretix.anybox.bean.FolderImageBean;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.fragment.MusicFragment;
import com.cyretix.anybox.ui.main.upload.fragment.PhotoFragment;
import com.cyretix.anybox.ui.main.upload.fragment.SelectDocFragment;
import com.cyretix.anybox.ui.main.upload.fragment.VideoFragment;
import com.cyretix.anybox.ui.main.upload.inter.IUoplodCallback;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.ui.main.upload.view.RemoteFolderDialog;
import com.cyretix.anybox.ui.mine.TaskActivity;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.FileOpUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.ScreenUtils;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.SafeViewPager;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.Toasty;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint(BaseNoMvpActivity.class)
public class UploadActivity extends Hilt_UploadActivity implements View.OnClickListener, IUoplodCallback {

    /**
     * Intent extra keys: SHOW_PAGE_TYPE picks the starting pager page and SHOW_PATH_TYPE the
     * initial destination path; KEY_DOWNLOAD_MSG is the RxManager key posted with "start" once
     * uploadFile has run.
     */
    public static final String SHOW_PAGE_TYPE = "page_type";
    public static final String SHOW_PATH_TYPE = "path_type";
    public static final String KEY_DOWNLOAD_MSG = "download_task";
    private AlbumSelectDialog mAlbumDialog;
    /**
     * Pager page indexes; they match the order fragments are added in initViewPager and the cases
     * of the select-all switch in onClick.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_FILES = 3;

    private static final int TYPE_LOTTIE = 2;
    private static final int TYPE_GIF = 3;

    private TextView tvTitle;
    private TextView tv_select_all;
    private ImageView ivRight;

    private TextView uploadPath;
    private LinearLayout selectPath;
    private TextView btnUpload;

    private RemoteFolderDialog folderDialog;
    /**
     * Initial destination path from the intent, replaced by "/" when the extra is missing or
     * empty.
     */
    private String path;
    /**
     * Owner id from the "owner_id" extra, -1 when absent; doUpload sends it only when the call
     * type is SHARE and the static page id is 0.
     */
    int ownerID;
    private LinearLayout linUpload;

    private PhotoFragment mFragmentPhoto;
    private VideoFragment mFragmentVideo;
    private MusicFragment mFragmentMusic;
    private SelectDocFragment mFragmentDocument;
    private String[] mTabTitles;
    private CustomPagerAdapter customPagerAdapter;
    /**
     * Destination shared by the path label, the folder dialog callback and doUpload; the dialog
     * copies into this same object rather than replacing it.
     */
    private ToFilePath toFilePath;
    private SafeViewPager mPager;
    /**
     * Read when initViewPager creates the video and document fragments, so it has to be set before
     * initView to have any effect.
     */
    public boolean isFromHomeActivity = false;
    /**
     * Upload-screen view model holding selection state, select-all flags, item count and current
     * page.
     */
    private HomeViewModel homeViewModel;
    /**
     * App-wide view model, used here to create folders; its static fields also supply call type,
     * department id and page id for uploads.
     */
    private com.cyretix.anybox.ui.viewmodel.HomeViewModel appHomeViewModel;

    /**
     * Filled by UploadActivity_MembersInjector and passed to FileOpUtil.uploadFile.
     */
    @Inject
    UploadInfoDao uploadDao;
    /**
     * Page whose selection is counted in checkItem and uploaded in doUpload; set from the intent
     * and again on each page selection.
     */
    private int mCurrentPageId;
    private int mLastPosition;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload1;
    }

    /**
     * Reads the path and owner extras, builds the default destination and registers observers
     * bound to this activity's lifecycle.
     */
    private void initViewModel() {
        path = getIntent().getStringExtra(SHOW_PATH_TYPE);
        LUtil.d("path >>> " + path);
        if (TextUtils.isEmpty(path)) {
            path = "/";
        }
        // Default destination uses path type 0; the dialog callback treats 0 or less as unset and
        // fills in the current call type.
        toFilePath = new ToFilePath(Constants.UUID, path, 0);
        homeViewModel = ViewModelProviderUtils.get(this, HomeViewModel.class);
        ownerID = getIntent().getIntExtra("owner_id", -1);
        // Lets other screens switch the page; mPager and the adapter are null until initViewPager
        // runs, and out-of-range values are dropped, e.g. 4 with four pages fails count > integer.
        LiveDataBus.get().with("bus_home_view_parer_item", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (mPager != null && customPagerAdapter != null) {
                    if (customPagerAdapter.getCount() > integer && integer >= 0) {
                        mPager.setCurrentItem(integer);
                    }
                }
            }
        });
        // Both this bus signal and the view model's selection count below re-run checkItem, so the
        // button label follows the selection from either source.
        LiveDataBus.get().with("bus_count_change", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                checkItem();
            }
        });
        homeViewModel.getSelectInfoCountLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                checkItem();
            }
        });
        // Each folder request is resolved to a call type from its path type and created with
        // request key 3; only a result with that key is handled, code 0 forwards the new content
        // to the upload view model and any other code shows a failure toast.
        appHomeViewModel.newFileCreated.observe(this, folder -> {
            com.cyretix.anybox.ui.viewmodel.HomeViewModel.CurrentType currentType = com.cyretix.anybox.ui.viewmodel.HomeViewModel.getCurrentTypeByIndex(folder.getPathType());
            appHomeViewModel.newFile(folder.getPath(), 3, currentType, folder.getDepartID(), new com.cyretix.anybox.ui.viewmodel.HomeViewModel.NewFileCreatedListener() {
                @Override
                public void onFileCreatedSuccess(int requestKey, ContentInfo contentInfo) {
                    if (requestKey == 3) {
                        if (contentInfo.getCode() == 0) {
                            // 新建文件夹
                            homeViewModel.newFile.postValue(contentInfo);
                        } else {
                            Toasty.normal(UploadActivity.this, R.string.txt_folder_create_fail).show();
                        }
                    }
                }

                @Override
                public void onFileCreatedError(int requestKey) {

                }
            });
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Views and the pager must exist before the starting page, title and checkItem run, because
     * those touch mPager, tvTitle, linUpload and btnUpload.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        // create viewModel
        appHomeViewModel = new ViewModelProvider(this).get(com.cyretix.anybox.ui.viewmodel.HomeViewModel.class);
        // appHomeViewModel must be assigned first, because initViewModel observes its
        // newFileCreated.
        initViewModel();

        finishActivity();

        tvTitle = findViewById(R.id.tv_title);

        tv_select_all = findViewById(R.id.tv_select_all);
        tv_select_all.setOnClickListener(this);

        ivRight = findViewById(R.id.iv_right);
        // 跳转到传输列表
        ivRight.setOnClickListener(this);

        uploadPath = findViewById(R.id.upload_path);

        btnUpload = findViewById(R.id.tv_start_upload);

        selectPath = findViewById(R.id.ll_select_path);

        linUpload = findViewById(R.id.lin_upload);

        selectPath.setOnClickListener(this);

        btnUpload.setOnClickListener(this);


        // This local path joins the static current path from the app view model with the
        // destination path; the field of the same name is not used here.
        String path = com.cyretix.anybox.ui.viewmodel.HomeViewModel.getCurrent_path() + toFilePath.getPath();

        uploadPath.setText(path == null ? "/" : path);
        // 高度设置为通知栏高度
        LinearLayout llView = findViewById(R.id.ll_view);

        ViewGroup.LayoutParams layoutParams = llView.getLayoutParams();
        layoutParams.height = StatusBarUtil.getInstance().getStatusBarHeight(this);
        llView.setLayoutParams(layoutParams);

        initViewPager();

        // Starting page defaults to TYPE_IMAGE; the view model is told directly because ViewPager
        // does not call onPageSelected when the item is already current, as with page 0 after
        // initViewPager.
        mCurrentPageId = getIntent().getIntExtra(SHOW_PAGE_TYPE, TYPE_IMAGE);
        mPager.setCurrentItem(mCurrentPageId);
        homeViewModel.setCurrentPosition(mCurrentPageId);

        // Only the image page makes the title clickable, opening the album picker in onClick; the
        // other pages clear the title's compound drawables and get no title listener.
        switch (mCurrentPageId) {
            case TYPE_IMAGE:
                tvTitle.setText(R.string.frag_title_all_pic);
                tvTitle.setOnClickListener(this);
                break;
            case TYPE_VIDEO:
                tvTitle.setText(R.string.FAMILY0663);
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case TYPE_MUSIC:
                tvTitle.setText(R.string.upload_page_audio);
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case TYPE_FILES:
                tvTitle.setText(R.string.FAMILY0076);
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        // Sets the upload button before any selection event arrives.
        checkItem();
    }

    /**
     * Fragments are created on every call, while titles, adapter and page listener are built only
     * while customPagerAdapter is null.
     */
    private void initViewPager() {
        mFragmentPhoto = PhotoFragment.getInstance(1, this);
        mFragmentVideo = VideoFragment.getInstance(2, isFromHomeActivity, this);
        mFragmentMusic = MusicFragment.getInstance();
        mFragmentDocument = SelectDocFragment.StaticParams.getInstance(33, isFromHomeActivity, this);
        if (customPagerAdapter == null) {
            mTabTitles = new String[4];
            mTabTitles[0] = getString(R.string.FAMILY0661);
            mTabTitles[1] = getString(R.string.FAMILY0663);
            mTabTitles[2] = getString(R.string.FAMILY0664);
            mTabTitles[3] = getString(R.string.FAMILY0076);

            mPager = findViewById(R.id.select_pager);
            // An offscreen limit of 4 covers the three pages beside the current one, so every
            // fragment and its selection stays alive while switching.
            mPager.setOffscreenPageLimit(4);
            mPager.setCanScroll(false);

            // Insertion order here defines the page indexes used by TYPE_IMAGE to TYPE_FILES and
            // by the select-all switch.
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(mFragmentPhoto);
            fragments.add(mFragmentVideo);
            fragments.add(mFragmentMusic);
            fragments.add(mFragmentDocument);
            customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
            mPager.setAdapter(customPagerAdapter);

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Keeps mCurrentPageId and the view model's position equal to the selected page,
                // and tells showDeleteIcon observers whether page 0 is showing.
                @Override
                public void onPageSelected(int position) {
                    // The stored page id is the raw position, the same value the view model
                    // receives.
                    if (isRTL()) {
                        mCurrentPageId = position;
                    } else {
                        mCurrentPageId = position;
                    }
                    homeViewModel.setCurrentPosition(position);
                    LiveDataBus.get().with("showDeleteIcon", Boolean.class).setValue(position == 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // On the first call mCurrentPageId is still 0, so this selects the first page until
        // initView applies the intent value.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;
    }

    private boolean isRTL() {
        return ScreenUtils.isRtl();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread; a path without a leading slash gets one, e.g. "docs/a" becomes
     * "/docs/a", before it becomes the destination and the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        LUtil.d("onEvent >> " + toFilePath.getPath());
        String path = toFilePath.getPath();
        if (!path.startsWith("/")) {
            path = "/" + path;
            toFilePath.setPath(path);
        }
        this.toFilePath = toFilePath;
        uploadPath.setText(toFilePath.getPath());
    }

    /**
     * Dispatches every click by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_path) {

            // The dialog and its callbacks are built once and reused; each open only refreshes its
            // strings and item count.
            if (folderDialog == null) {
                folderDialog = new RemoteFolderDialog(this, homeViewModel, this);
                folderDialog.setCallBack(new RemoteFolderDialog.DoneCallBack() {
                    @Override
                    public void doAction(ToFilePath file) {
                        // The chosen folder is copied into the existing toFilePath, so the object
                        // later read by doUpload is the one updated.
                        if (toFilePath != null) {
                            toFilePath.copyInfo(file);
                        }
                        if (toFilePath == null) {
                            ToastUtils.toast(UploadActivity.this.getString(R.string.FAMILY0187));
                            return;
                        }
                        // A path type of 0 or less falls back to the current call type's index,
                        // except that SHARE on static page 1 is sent as MINE; a negative depart id
                        // likewise takes the static department id.
                        if (toFilePath.getPathType() <= 0) {
                            toFilePath.setPathType(com.cyretix.anybox.ui.viewmodel.HomeViewModel.getCurrentTypeIndex(com.cyretix.anybox.ui.viewmodel.HomeViewModel.current_call_type));
                            if (com.cyretix.anybox.ui.viewmodel.HomeViewModel.current_call_type == com.cyretix.anybox.ui.viewmodel.HomeViewModel.CurrentType.SHARE
                                    && com.cyretix.anybox.ui.viewmodel.HomeViewModel.mCurrentPageId == 1) {
                                toFilePath.setPathType(com.cyretix.anybox.ui.viewmodel.HomeViewModel.getCurrentTypeIndex(com.cyretix.anybox.ui.viewmodel.HomeViewModel.CurrentType.MINE));
                            }
                        }
                        if (toFilePath.getDepartID() < 0) {
                            toFilePath.setDepartID(com.cyretix.anybox.ui.viewmodel.HomeViewModel.department_id);
                        }
                        doUpload();
                    }
                });
                // Refreshes the dialog's upload button each time it appears, since the selection
                // can change between openings.
                folderDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        folderDialog.freshUploadBtn();
                    }
                });
            }

            // Passes homeViewModel's item count along with the two string ids before showing.
            folderDialog.setStringID(R.string.FAMILY0179, R.string.FAMILY0182, homeViewModel.getItemCount());
            folderDialog.show();
        } else if (id == R.id.tv_start_upload) {
            // Unlike the dialog path, which only fills unset values, a direct upload always
            // overwrites the path type and depart id from the static fields.
            if (toFilePath == null) {
                ToastUtils.toast(getString(R.string.FAMILY0187));
                return;
            }
            toFilePath.setPathType(com.cyretix.anybox.ui.viewmodel.HomeViewModel.getCurrentTypeIndex(com.cyretix.anybox.ui.viewmodel.HomeViewModel.current_call_type));
            if (com.cyretix.anybox.ui.viewmodel.HomeViewModel.current_call_type == com.cyretix.anybox.ui.viewmodel.HomeViewModel.CurrentType.SHARE
                    && com.cyretix.anybox.ui.viewmodel.HomeViewModel.mCurrentPageId == 1) {
                toFilePath.setPathType(com.cyretix.anybox.ui.viewmodel.HomeViewModel.getCurrentTypeIndex(com.cyretix.anybox.ui.viewmodel.HomeViewModel.CurrentType.MINE));
            }
            toFilePath.setDepartID(com.cyretix.anybox.ui.viewmodel.HomeViewModel.department_id);
            doUpload();
        } else if (id == R.id.tv_right) {
            if (mFragmentPhoto != null) {
                mFragmentPhoto.setCheckItem(false, 0);
                mFragmentPhoto.setCheckItem(false, 1);
            }
            if (mFragmentVideo != null) {
                mFragmentVideo.setCheckItem();
            }
        } else if (id == R.id.iv_right) {
            ActivityUtils.nextC(this, TaskActivity.class);
        } else if (id == R.id.tv_title) {
            // Ignores taps while an album dialog is showing, so at most one is open.
            if (mAlbumDialog != null && mAlbumDialog.isShowing()) {
                return;
            }

            // Picking an album sets the folder, resets the image select-all flag and label,
            // unchecks photo groups 0 and 1 and posts bus_refresh_photo so the photo page reloads;
            // a null pick changes nothing.
            mAlbumDialog = new AlbumSelectDialog(this, new AlbumSelectDialog.SelectType() {
                @Override
                public void onSelect(FolderImageBean imageBean) {
                    if (imageBean == null) return;

                    tvTitle.setText(imageBean.foldername);
                    homeViewModel.setFolderId(imageBean.folderId);
                    // 图片全选状态置为false
                    tv_select_all.setText(R.string.txt_select_all);
                    homeViewModel.ALL_IMAGE = false;
                    mFragmentPhoto.setCheckItem(false, 0);
                    mFragmentPhoto.setCheckItem(false, 1);
                    LiveDataBus.get().with("bus_refresh_photo").postValue(true);
                }
            });
            mAlbumDialog.show();
        } else if (id == R.id.tv_select_all) {
            // Toggles select-all for the current page only: the matching flag is flipped, applied
            // to that fragment, and the label shows the cancel text while set, e.g. ALL_VIDEO
            // false on page 1 becomes true; any other position changes nothing but the recount.
            int currentPosition = homeViewModel.getCurrentPosition();
            switch (currentPosition) {
                case 0:
                    boolean allImage = !homeViewModel.ALL_IMAGE;
                    tv_select_all.setText(allImage ? R.string.txt_select_all_cancel : R.string.txt_select_all);
                    mFragmentPhoto.setCheckItem(allImage, 0);
                    mFragmentPhoto.setCheckItem(allImage, 1);
                    homeViewModel.ALL_IMAGE = allImage;
                    break;
                case 1:
                    boolean allVideo = !homeViewModel.ALL_VIDEO;
                    tv_select_all.setText(allVideo ? R.string.txt_select_all_cancel : R.string.txt_select_all);
                    mFragmentVideo.setAllCheck(allVideo);
                    homeViewModel.ALL_VIDEO = allVideo;
                    break;
                case 2:
                    boolean allMusic = !homeViewModel.ALL_MUSIC;
                    tv_select_all.setText(allMusic ? R.string.txt_select_all_cancel : R.string.txt_select_all);
                    mFragmentMusic.setAllCheck(allMusic);
                    homeViewModel.ALL_MUSIC = allMusic;
                    break;
                case 3:
                    boolean allFiles = !homeViewModel.ALL_FILES;
                    tv_select_all.setText(allFiles ? R.string.txt_select_all_cancel : R.string.txt_select_all);
                    mFragmentDocument.setAllCheck(allFiles);
                    homeViewModel.ALL_FILES = allFiles;
                    break;
            }
            // Recounts so the upload button matches the new selection.
            checkItem();
        }
    }

    /**
     * Uploads the current page's selection to toFilePath, stamping it with the constant UUID and,
     * for SHARE on static page 0, the owner id; a null or empty selection only shows a toast.
     */
    private void doUpload() {
        // Taken for mCurrentPageId, so only the visible page's items are uploaded, not those
        // checked on other pages.
        List selectedFiles = homeViewModel.getSelectedFiles(mCurrentPageId);
        if (toFilePath == null) {
            ToastUtils.toast(getString(R.string.FAMILY0187));
            return;
        }
        toFilePath.setUuid(Constants.UUID);
        if (com.cyretix.anybox.ui.viewmodel.HomeViewModel.current_call_type == com.cyretix.anybox.ui.viewmodel.HomeViewModel.CurrentType.SHARE
                && com.cyretix.anybox.ui.viewmodel.HomeViewModel.mCurrentPageId == 0) {
            toFilePath.setOwnerID(String.valueOf(ownerID));
        }
        if (selectedFiles != null && selectedFiles.size() > 0) {
            // Photo and video check marks are cleared before the upload starts.
            if (mFragmentPhoto != null) {
                mFragmentPhoto.setCheckItem(false, 0);
                mFragmentPhoto.setCheckItem(false, 1);
            }
            if (mFragmentVideo != null) {
                mFragmentVideo.setCheckItem();
            }
            // Flowable.just carries one placeholder value so that map can run uploadFile and then
            // post KEY_DOWNLOAD_MSG within the stream composed with rxSchedulerHelper.
            mRxManager.addSubscribe(Flowable.just("one").map(new Function<String, String>() {
                @Override
                public String apply(String s) throws Exception {
                    FileOpUtil.INSTANCE.uploadFile(selectedFiles, toFilePath, uploadDao);
                    mRxManager.post(KEY_DOWNLOAD_MSG, "start");
                    return s;
                }
            }).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<String>(this) {
                // Reached once map returns without throwing: a success toast, then the screen
                // closes.
                @Override
                protected void _onNext(String data) {
                    ToastUtils.toast(R.string.FAMILY0136);
                    finish();
                }

                @Override
                protected void _onError(String message) {
                }
            }));
        } else {
            ToastUtils.toast(R.string.FAMILY0667);
        }
    }


    /**
     * Shows the upload bar on every call; with items present the button is enabled and labelled
     * with the current page's selection count, e.g. 5 gives 5 and 1200 gives "999+", otherwise it
     * is disabled with a fixed label.
     */
    @Override
    public void checkItem() {
        linUpload.setVisibility(View.VISIBLE);
        if (homeViewModel.getItemCount() > 0) {
            int selectedCount = homeViewModel.getSelectedFiles(mCurrentPageId).size();
            String btnText = getString(R.string.upload_count, selectedCount > 999 ? "999+" : selectedCount);
            btnUpload.setText(btnText);
            btnUpload.setEnabled(true);
        } else {
            btnUpload.setText(R.string.FAMILY0065);
            btnUpload.setEnabled(false);
        }
    }

    /**
     * Removes this activity's observers from each bus channel by name, then resets the upload view
     * model via clearAll.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LiveDataBus.get().with("changeDownload", Boolean.class).removeObservers(this);
        LiveDataBus.get().with("bus_home_view_parer_item", Integer.class).removeObservers(this);
        LiveDataBus.get().with("bus_count_change", Boolean.class).removeObservers(this);
        LiveDataBus.get().with("bus_all_status_change", Boolean.class).removeObservers(this);
        if (folderDialog != null) {
            // Dismisses the dialog so its window does not outlive the activity.
            folderDialog.dismiss();
        }
        homeViewModel.clearAll();
    }
}
