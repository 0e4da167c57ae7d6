/*
 * Screen fragment where the user picks files on three pages, chooses a destination folder and
 * starts the upload. The pages are a PhotoFragment and two VideoFragments, created with 2 and 4,
 * shown in a SafeViewPager with tabs. onCreate sets up the default destination, the popup and the
 * HomeViewModel shared with the host activity. onViewCreated then builds the views and pages,
 * which depend on those fields. Picking a folder goes through FileListSelectActivity, and a
 * ToFilePath EventBus event replaces the destination. The upload button passes HomeViewModel's
 * selected list and the destination to FileOpUtil, then opens TaskActivity1.
 */
package com.cyretix.anybox.ui.main.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.event.ToFilePath;
import com.cyretix.anybox.ui.file.FileListSelectActivity;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.fragment.PhotoFragment;
import com.cyretix.anybox.ui.main.upload.fragment.VideoFragment;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.ui.main.upload.inter.IUoplodCallback;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.ui.mine.TaskActivity1;
import com.cyretix.anybox.util.ActivityUtils;
import com.cyretix.anybox.util.FileOpUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.ScreenUtils;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.anybox.util.ToastUtils;
import com.cyretix.anybox.view.SafeViewPager;
import com.cyretix.anybox.view.popwindow.SelectIsPublicPopWindow;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmStatic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadFragment extends LazyloadFragment implements View.OnClickListener, IUoplodCallback {
    private static final int TYPE_GIF = 3;
    private static final int TYPE_LOTTIE = 2;

    /**
     * 照片Page
     */
    private final int FRAGMENT_PHOTO = 0x0;

    /**
     * 视频Page
     */
    private final int FRAGMENT_VIDEO = 0x1;

    /**
     * 音乐Page
     */
    private final int FRAGMENT_MUSIC = 0x2;

    /**
     * document文件Page
     */
    private final int FRAGMENT_DOCUMENT = 0x3;

    /**
     * 所有文件Page
     */
    private final int FRAGMENT_ALL = 0x4;

    /**
     * Keys for putFragment and getFragment; onSaveInstanceState and initViewPager must use the
     * same key for each page, or a restored page comes back null.
     */
    private final String KEY_FRAGMENT_PHOTO = "KEY_FRAGMENT_PHOTO";
    private final String KEY_FRAGMENT_VIDEO = "KEY_FRAGMENT_VIDEO";
    private final String KEY_FRAGMENT_MUSIC = "KEY_FRAGMENT_MUSIC";
    private final String KEY_FRAGMENT_DOCUMENT = "KEY_FRAGMENT_DOCUMENT";
    private final String KEY_FRAGMENT_ALL = "KEY_FRAGMENT_ALL";
    /**
     * Key under which onSaveInstanceState stores mCurrentPageId.
     */
    private final String CURRENT_PAGE = "CURRENT_PAGE";

    private final String moduleName = "", jumpType = "";
    private String deeplink, packageName, webUrl, iconPath;
    private int iconType;
    /**
     * Null until initViewPager first runs. Once set, it stops the pager, tabs and listeners from
     * being built again, and it lets the LiveDataBus observer bounds-check page indexes.
     */
    private CustomPagerAdapter customPagerAdapter;
    private String[] mTabTitles;
    private SafeViewPager mPager;
    private TabLayout mTabs;
    private PhotoFragment mFragmentPhoto;
    /**
     * Logical page index: equal to the pager position, or mirrored as 2 - position in
     * right-to-left layouts. It is saved with the state and selected at the end of initViewPager.
     */
    private int mCurrentPageId;
    private VideoFragment mFragmentVideo;
    /**
     * Third page, a VideoFragment created with 4 rather than 2.
     */
    private VideoFragment mFragmentMusic;
    /**
     * Obtained against the host activity; holds the selection list, the item count and the current
     * page position.
     */
    private HomeViewModel homeViewModel;
    private int mLastPosition;
    /**
     * 記錄是否來自於主頁面跳转
     */
    public boolean isFromHomeActivity = false;
    public boolean mIsFromMain = true;
    private ImageView iv_back;
    private TextView tvTitle;
    /**
     * Upload destination. It starts as "/" on Constants.UUID and is replaced as a whole by each
     * ToFilePath event.
     */
    private ToFilePath toFilePath;
    private SelectIsPublicPopWindow selectIsPublicPopWindow;
    private TextView selectLocation;
    private LinearLayout selectPath;
    private TextView btnUpload;
    private TextView uploadPath;
    private TextView tvRight;
    private String source;
    private LinearLayout linUpload;
    private TextView checkItemCount;
    private boolean isWifiOp = false;
    private LinearLayout llView;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public UploadFragment() {

    }


    @JvmStatic
    public static final UploadFragment newInstance() {
        return new UploadFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here, before any view exists, because initView reads toFilePath and uses
        // selectIsPublicPopWindow.
        initViewModel();
    }

    private void initViewModel() {
        toFilePath = new ToFilePath(Constants.UUID, "/", 0);

        selectIsPublicPopWindow = new SelectIsPublicPopWindow(getActivity());

        homeViewModel = ViewModelProviderUtils.get(getActivity(), HomeViewModel.class);
        // Observer tied to this fragment's lifecycle that switches pages on request. With three
        // pages, 2 selects the last page, while 3 or -1 is ignored. A value that arrives before
        // initViewPager has set mPager and the adapter is dropped.
        LiveDataBus.get().with("bus_home_view_parer_item", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (mPager != null && customPagerAdapter != null && customPagerAdapter.getCount() > integer && integer >= 0)
                    mPager.setCurrentItem(integer);
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Passes the saved state on so initViewPager can restore the child pages instead of
        // creating new ones.
        initView(savedInstanceState);
    }

    @Override
    protected int setContentView() {
        // Reads the launch arguments as a side effect before returning the layout id. When a
        // bundle is present but lacks a key, getBoolean gives false and getString gives null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromHomeActivity = bundle.getBoolean("isShowAd");
            mIsFromMain = bundle.getBoolean("isFromMain");
            source = bundle.getString("utm_source");

        }
        return R.layout.fragment_upload1;
    }

    public void initView(Bundle savedInstanceState) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.FAMILY0665);
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.homepage_icon_tran);
        iv_back.setOnClickListener(this);

        selectLocation = rootView.findViewById(R.id.tv_select_location);
        uploadPath = rootView.findViewById(R.id.textView4);
        btnUpload = rootView.findViewById(R.id.tv_start_upload);
        selectPath = rootView.findViewById(R.id.ll_select_path);
        checkItemCount = rootView.findViewById(R.id.txt_check_item);
        tvRight = rootView.findViewById(R.id.tv_right);
        linUpload = rootView.findViewById(R.id.lin_upload);
        tvRight.setText(getString(R.string.FAMILY0070));
        tvRight.setVisibility(View.VISIBLE);
        selectPath.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        String path = toFilePath.getPath();
        // Shows "/" when the destination has no path.
        selectLocation.setText(path == null ? "/" : path);
        llView = rootView.findViewById(R.id.ll_view);
        llView.setVisibility(View.VISIBLE);
        // Makes ll_view exactly as tall as the status bar.
        ViewGroup.LayoutParams lp = llView.getLayoutParams();
        lp.height = StatusBarUtil.getInstance().getStatusBarHeight(getActivity());
        llView.setLayoutParams(lp);

        // Must run after the views above are looked up, since it finds the pager and tabs in the
        // same rootView.
        initViewPager(savedInstanceState);

        // Popup choice handler. It continues only when AccountManager.connectStatus is 2;
        // otherwise it shows a toast and closes the popup. It then opens FileListSelectActivity
        // with selectType 1, and isPublic is true for every type except 1.
        selectIsPublicPopWindow.setOnSelectItemListener(type -> {
            if (AccountManager.connectStatus != 2) {
                ToastUtils.toast(getString(R.string.FAMILY0044));
                selectIsPublicPopWindow.destroy();
                return;
            }
            Intent intent = new Intent(getActivity(), FileListSelectActivity.class);
            intent.putExtra("uuid", Constants.UUID);
            intent.putExtra("name", Constants.MOUNT_NAME);
            intent.putExtra("selectType", 1);
            intent.putExtra("isPublic", type != 1);
            startActivity(intent);
            selectIsPublicPopWindow.destroy();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToFilePath toFilePath) {
        this.toFilePath = toFilePath;
        selectLocation.setText(toFilePath.getPath());
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_select_path) {
            selectIsPublicPopWindow.showWindow(rootView.findViewById(R.id.cl_photo));
        } else if (i == R.id.tv_start_upload) {
            // Fetched before the destination check; it is only used once a destination exists.
            ArrayList<FileUpBean> selectInfoListNotFiles = homeViewModel.getSelectInfoListNotFiles();
            if (toFilePath == null) {
                ToastUtils.toast(getString(R.string.FAMILY0187));
                return;
            }

            // The stored value must be a Boolean for this cast; the default is false.
            isWifiOp = (boolean) SPUtil.get(getActivity(), "wifi_op", false);
            // Points the destination at the current Constants.UUID at upload time, whatever UUID
            // the event carried.
            toFilePath.setUuid(Constants.UUID);
            // Uploads only a non-empty list; a null or empty selection shows a toast and stays on
            // this screen.
            if (selectInfoListNotFiles != null && selectInfoListNotFiles.size() > 0) {
                FileOpUtil.INSTANCE.uploadFile(selectInfoListNotFiles, toFilePath);
                ToastUtils.toast(R.string.FAMILY0136);
                // Marks the host activity's result as OK before opening the task screen.
                getActivity().setResult(Activity.RESULT_OK);
                ActivityUtils.nextC(getActivity(), TaskActivity1.class);
            } else ToastUtils.toast(R.string.FAMILY0667);
        } else if (i == R.id.tv_right) {
            // The right-hand title button calls setCheckItem(false, 0) and setCheckItem(false, 1)
            // on the photo page and setCheckItem() on both video pages. The null checks cover
            // pages that were not restored.
            if (mFragmentPhoto != null) {
                mFragmentPhoto.setCheckItem(false, 0);
                mFragmentPhoto.setCheckItem(false, 1);
            }

            if (mFragmentVideo != null) mFragmentVideo.setCheckItem();

            if (mFragmentMusic != null) mFragmentMusic.setCheckItem();
        } else if (i == R.id.iv_back) {
            // Opens TaskActivity1 only when connectStatus is 2, a device is set and Constants.UUID
            // is non-empty; otherwise it shows a toast.
            if (AccountManager.connectStatus == 2 && AccountManager.mDevice != null && !TextUtils.isEmpty(Constants.UUID)) {
                ActivityUtils.nextC(getActivity(), TaskActivity1.class);
            } else
                ToastUtils.toast(getString(R.string.FAMILY0044));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // putFragment throws when a fragment is not attached to this manager, so only pages the
        // child manager currently holds are saved.
        if (fragments.contains(mFragmentPhoto)) {
            fragmentManager.putFragment(outState, KEY_FRAGMENT_PHOTO, mFragmentPhoto);
        }
        if (fragments.contains(mFragmentVideo)) {
            fragmentManager.putFragment(outState, KEY_FRAGMENT_VIDEO, mFragmentVideo);
        }
        if (fragments.contains(mFragmentMusic)) {
            fragmentManager.putFragment(outState, KEY_FRAGMENT_MUSIC, mFragmentMusic);
        }

        outState.putInt(CURRENT_PAGE, mCurrentPageId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and removes this fragment's observers from two LiveDataBus
        // channels, so they do not outlive the fragment.
        EventBus.getDefault().unregister(this);

        LiveDataBus.get().with("changeDownload", Boolean.class).removeObservers(this);
        LiveDataBus.get().with("bus_home_view_parer_item", Integer.class).removeObservers(this);
    }


    /**
     * 初始化PagerView
     */
    private void initViewPager(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // On restore, getFragment returns null for any key that was not saved.
        if (savedInstanceState != null) {
            //恢复之前保存的子页面
            mFragmentPhoto = (PhotoFragment) fragmentManager.getFragment(savedInstanceState, KEY_FRAGMENT_PHOTO);
            mFragmentVideo = (VideoFragment) fragmentManager.getFragment(savedInstanceState, KEY_FRAGMENT_VIDEO);
            mFragmentMusic = (VideoFragment) fragmentManager.getFragment(savedInstanceState, KEY_FRAGMENT_MUSIC);

        } else {
            //第一次创建UI
            mFragmentPhoto = PhotoFragment.getInstance(1, UploadFragment.this);
            mFragmentVideo = VideoFragment.getInstance(2, isFromHomeActivity, UploadFragment.this);
            mFragmentMusic = VideoFragment.getInstance(4, isFromHomeActivity, UploadFragment.this);
        }


        // Builds the pager setup only once per fragment instance.
        if (customPagerAdapter == null) {
            // Titles follow the same order as the page list below: photo, video, then the page
            // created with 4.
            mTabTitles = new String[]{getString(R.string.FAMILY0661), getString(R.string.FAMILY0663), getString(R.string.FAMILY0664)};

            mPager = rootView.findViewById(R.id.select_pager);
            mTabs = rootView.findViewById(R.id.select_tabs);
            // A limit of 4 covers the two neighbouring pages, so all three pages stay alive while
            // the user swipes.
            mPager.setOffscreenPageLimit(4);
            mTabs.setupWithViewPager(mPager);
            List<Fragment> list = new ArrayList<>();
            list.add(mFragmentPhoto);
            list.add(mFragmentVideo);
            list.add(mFragmentMusic);
            customPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), list);
            mPager.setAdapter(customPagerAdapter);
            try {
                // Any exception while styling the tabs is swallowed, so the pager still works with
                // default tabs.
                TabLayoutController.initTabLayout(mTabs, mTabTitles);
            } catch (Exception ignored) {
            }
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mPager.setCurrentItem(tab.getPosition());
                    // Restyles the tab text for the selected state; onTabUnselected reverses it.
                    TabLayoutController.initTableText(true, tab);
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

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Keeps the tab indicator following the finger during a swipe.
                    mTabs.setScrollPosition(position, positionOffset, true);
                }

                @Override
                public void onPageSelected(int position) {
                    // In right-to-left layouts the logical page is mirrored: position 0 gives 2, 1
                    // stays 1, and 2 gives 0. HomeViewModel still receives the raw position.
                    if (isRTL()) {
                        mCurrentPageId = 2 - position;
                    } else {
                        mCurrentPageId = position;
                    }

                    homeViewModel.setCurrentPosition(position);
                    // Broadcasts true only while the first page is showing, and false on the other
                    // two.
                    LiveDataBus.get().with("showDeleteIcon", Boolean.class).setValue(position == 0);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Selects the logical page, which is 0 on first creation, and makes mLastPosition match it
        // so the tab listener starts in step.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;
    }


    @Override
    protected void init() {

    }

    @Override
    protected void lazyLoad() {

    }

    private boolean isRTL() {
        return ScreenUtils.isRtl();
    }

    @Override
    public void checkItem() {
        if (homeViewModel.getItemCount() > 0) {
            linUpload.setVisibility(View.VISIBLE);
            checkItemCount.setText("已选择" + homeViewModel.getItemCount() + "项");
        } else {
            linUpload.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the path label on every resume. UPLOAD_TAB 1 or 2 adds a second string after a
        // space, and any other value shows only the base string.
        switch (Constants.UPLOAD_TAB) {
            case 1:
                uploadPath.setText(getString(R.string.FAMILY0179) +" "+getString(R.string.FAMILY0210));
                break;
            case 2:
                uploadPath.setText(getString(R.string.FAMILY0179) +" "+getString(R.string.FAMILY0211));
                break;
            default:
                uploadPath.setText(getString(R.string.FAMILY0179));
                break;
        }
    }
}
