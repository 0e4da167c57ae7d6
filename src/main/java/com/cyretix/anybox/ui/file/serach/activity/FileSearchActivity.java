/*
 * Search screen for files: a one-tab pager hosts a FileListFragment, and a query submitted from
 * the keyboard's search or send action is trimmed and passed to that fragment through
 * notifyFileList. The fragment can lock or unlock pager swiping by sending a string back through
 * its callback to setBanSlide. The select and cancel buttons broadcast sticky FileStatusEvents
 * tagged with the current page id, and a ConnectStatus event with status 0 closes the screen.
 * initView must run before any click or editor action, since it finds the views those handlers
 * use; the presenter's view callbacks do nothing here.
 */
package com.cyretix.anybox.ui.file.serach.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.base.BaseMvpActivity;
import com.cyretix.anybox.base.BasePresenter;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.bean.FileSameName;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.FileStatusEvent;
import com.cyretix.anybox.ui.file.contract.FileContract;
import com.cyretix.anybox.ui.file.inter.CallbackListenerSelectBean;
import com.cyretix.anybox.ui.file.presenter.FileListPresenter;
import com.cyretix.anybox.ui.file.serach.fragment.FileDocListFragment;
import com.cyretix.anybox.ui.file.serach.fragment.FileImageListFragment;
import com.cyretix.anybox.ui.file.serach.fragment.FileListFragment;
import com.cyretix.anybox.ui.file.serach.fragment.FileMusicListFragment;
import com.cyretix.anybox.ui.file.serach.fragment.FileVideoListFragment;
import com.cyretix.anybox.ui.file.serach.fragment.FileZipListFragment;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.util.ScreenUtils;
import com.cyretix.anybox.view.MyEditText;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileSearchActivity extends BaseMvpActivity implements FileContract.IFileListView, View.OnClickListener {
    /**
     * Set by createPresenter, which also hands this same instance to the base class.
     */
    public FileListPresenter mPresenter;
    private String[] mTabTitles;
    private TabLayout mTabs;
    private SafeViewPager mPager;
    private CustomPagerAdapter customPagerAdapter;
    private FileListFragment mFileListFragment1;
    private FileImageListFragment mFileImageListFragment;
    private FileMusicListFragment mFileMusicListFragment;
    private FileVideoListFragment mFileVideoListFragment;
    private FileDocListFragment mFileDocListFragment;
    private FileZipListFragment mFileZipListFragment;
    private RelativeLayout rl_select;
    private RelativeLayout rl_select2;
    private String searchWord;
    private MyEditText etFileName;
    private ImageView ivClean, iv_back;
    private TextView tvSearch;
    /**
     * Page id sent with each FileStatusEvent; on right-to-left layouts it is mirrored from the
     * pager position (see onPageSelected). It starts at 0, so the first page is shown initially.
     */
    private int mCurrentPageId = 0;
    /**
     * Last tab position seen by the tab listener; initViewPager seeds it with mCurrentPageId.
     */
    private int mLastPosition;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clean) {
            etFileName.setText("");

        } else if (id == R.id.tv_search) {
            etFileName.setText(null);
            hideInputMethod();
        } else if (id == R.id.tv_select) {

            // Sticky, so a subscriber that registers after this post still receives the latest
            // state; 2 is sent for the select button and 1 for cancel.
            EventBus.getDefault().postSticky(new FileStatusEvent(mCurrentPageId, 2));

        } else if (id == R.id.tv_cancel) {

            EventBus.getDefault().postSticky(new FileStatusEvent(mCurrentPageId, 1));

        } else if (id == R.id.rl_select1) {

        } else if (id == R.id.iv_back) {
            finish();
        }
    }


    @Override
    protected BasePresenter createPresenter() {
        // The activity serves as both constructor arguments.
        mPresenter = new FileListPresenter(this, this);
        return mPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_file_layout;
    }





    @Override
    public void showFile(FileListInfo fileListInfo) {

    }


    /**
     * Forwards a non-empty query to the search fragment, and does nothing if that fragment has not
     * been created yet; data must not be null, because isEmpty is called on it.
     */
    private void notifyFileList(String data) {
        if (data.isEmpty()) {
            return;
        }


        if (mFileListFragment1 != null) {
            mFileListFragment1.notifyFileData(data);
        }


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etFileName = findViewById(R.id.et_file_name);
        ivClean = findViewById(R.id.iv_clean);
        tvSearch = findViewById(R.id.tv_search);
        rl_select2 = findViewById(R.id.rl_select2);
        rl_select = findViewById(R.id.rl_select);
        // Shows the clear icon only while the field holds at least one character, e.g. size 3
        // shows it and size 0 hides it.
        etFileName.setSizeListener((size) -> {
            if (size > 0) {
                ivClean.setVisibility(View.VISIBLE);
            } else {
                ivClean.setVisibility(View.GONE);
            }
        });


        etFileName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and send IME actions submit; input of only spaces trims to
                // empty, and returning false leaves the event to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
                    String query = etFileName.getText().toString().trim();
                    if (TextUtils.isEmpty(query)) {
                        return false;
                    }
                    hideInputMethod();
                    // Hides the rl_select2 panel once a search is submitted; initView makes it
                    // visible at start.
                    rl_select2.setVisibility(View.GONE);
                    notifyFileList(query);
                    return true;
                }
                return false;
            }
        });


        // initViewPager also creates the fragment that notifyFileList forwards queries to.
        initViewPager();
        initListener();
        rl_select2.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        ivClean.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        findViewById(R.id.tv_select).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.rl_select1).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    private void initViewPager() {


        // The callback is raw-typed, so the value arrives as Object and is cast to String; a
        // non-String payload throws ClassCastException.
        mFileListFragment1 = FileListFragment.getInstance(new CallbackListenerSelectBean() {
            @Override
            public void callBackVoid(Object data) {
                String sliding = (String) data;
                setBanSlide(sliding);
            }
        });

        // Built only once: on a repeat call, tab and adapter setup is skipped and only the current
        // page is reset.
        if (customPagerAdapter == null) {
            // One title for the single fragment added below.
            mTabTitles = new String[]{getString(R.string.FAMILY0072)};
            mPager = findViewById(R.id.select_pager);
            mTabs = findViewById(R.id.select_tabs);
            // Linking the tabs to the pager before an adapter is set lets the tabs fill from the
            // adapter once setAdapter runs.
            mTabs.setupWithViewPager(mPager);
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(mFileListFragment1);

            customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
            mPager.setAdapter(customPagerAdapter);

            try {
                TabLayoutController.initTabLayout(mTabs, mTabTitles);

            } catch (Exception e) {
                // tab styling failure is ignored
            }
            // Selecting a tab moves the pager and restyles the tab text; unselecting restyles it
            // back.
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab view) {
                    mPager.setCurrentItem(view.getPosition());
                    TabLayoutController.initTableText(true, view);
                    if (mLastPosition != view.getPosition()) {
                        mLastPosition = view.getPosition();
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
                    // Keeps the tab indicator following the pager while it is dragged.
                    mTabs.setScrollPosition(position, positionOffset, true);
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps pager position to page id. In right-to-left layouts it is mirrored as 2
                    // - position, so position 0 gives id 2; left-to-right keeps position 0 as id
                    // 0.
                    if (isRTL()) {
                        mCurrentPageId = 2 - position;
                    } else {
                        mCurrentPageId = position;
                    }

                    // Posts true on the showDeleteIcon channel only for position 0, and false for
                    // every other position.
                    LiveDataBus.get().with("showDeleteIcon", Boolean.class).setValue(position == 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Applies the saved page id as the pager position and records it as the last tab position.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;
    }

    /**
     * Only the exact string "true" enables swiping; any other non-empty value, such as "false" or
     * "TRUE", disables it, and null or empty leaves the setting unchanged.
     */
    public void setBanSlide(String sliding) {
        if (!TextUtils.isEmpty(sliding)) {

            mPager.setCanScroll(sliding.equals("true"));
        }
    }

    private boolean isRTL() {
        return ScreenUtils.isRtl();
    }


    @Override
    public void hideLoading() {

    }


    @Override
    public void showLoading() {

    }


    @Override

    public void onDestroy() {
        super.onDestroy();
        // Swiping is re-enabled and the rl_select bar hidden as the activity is torn down.
        setBanSlide("true");
        rl_select.setVisibility(View.GONE);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finish();
        }
    }


    /**
     * This and the remaining presenter view callbacks have empty bodies, so presenter results do
     * not change this screen.
     */
    @Override
    public void showFileFail() {

    }

    @Override
    public void showSameFile(FileSameName sameName, int operType) {

    }

    @Override
    public void showSearchFail() {

    }

    @Override
    public void showSearchFile(FileListInfo fileListInfo, boolean isSearch, String searchWord) {

    }

    @Override
    public void showCopy() {

    }

    @Override
    public void showFavoriteSet(String path) {

    }


    @Override
    public void showFavoriteRemove() {

    }

    @Override
    public void showMove() {

    }

    @Override
    public void showDelete() {

    }

    @Override
    public void showCreateFolder() {

    }

    @Override
    public void showRename() {

    }
}
