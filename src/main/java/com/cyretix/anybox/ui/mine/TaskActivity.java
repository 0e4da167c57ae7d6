/*
 * Shows upload and download task lists as two tabs, an UploadFrag and a DownloadFrag held in a
 * pager whose swipes and tab taps are kept in step. The base activity asks getLayoutId for the
 * layout, which also styles the status and navigation bars, and then calls initView. initView
 * builds the pager, adapter and listeners once and restores the page index kept in mCurrentPageId.
 * The activity joins the base class's activity list during setup and leaves it in onDestroy, and a
 * ConnectStatus event with status 0 makes it call finishAllActivities.
 */
package com.cyretix.anybox.ui.mine;

import com.cyretix.anybox.base.BaseNoMvpActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.ui.task.DownloadFrag;
import com.cyretix.anybox.ui.task.UploadFrag;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传/下载界面
 */
@AndroidEntryPoint(BaseNoMvpActivity.class)
public class TaskActivity extends Hilt_TaskActivity implements View.OnClickListener {

    /**
     * Non-null once initView has built the pager, so any later initView call skips the setup and
     * only restores the page.
     */
    private CustomPagerAdapter customPagerAdapter;
    private String[] mTabTitles;
    private SafeViewPager mPager;
    private TabLayout mTabs;
    //当前fragment id
    private int mCurrentPageId = 0;
    private UploadFrag upFrag;
    private DownloadFrag downFrag;
    /**
     * Both DAO fields are package-private rather than private so that TaskActivity_MembersInjector
     * can assign them directly.
     */
    @Inject
    UploadInfoDao uploadDao;
    @Inject
    DownloadInfoDao DownloadDao;


    /**
     * Styling the bars here ties it to the base class's layout request rather than to a separate
     * hook.
     */
    @Override
    protected int getLayoutId() {
        StatusBarUtil.getInstance().init(this);
        StatusBarUtil.getInstance().setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_white1), 0);
        StatusBarUtil.getInstance().setLightMode();//设置亮色状态栏
        StatusBarUtil.getInstance().setNavColor(this, R.color.color_white1);
        return R.layout.activity_task1;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle1(getString(R.string.FAMILY1177));
        finishActivity();
        if (customPagerAdapter == null) {
            mTabTitles = new String[]{getString(R.string.FAMILY0065), getString(R.string.FAMILY0353)};
            //初始化tablayout和listFragment
            mPager = findViewById(R.id.select_pager);
            mTabs = findViewById(R.id.select_tabs);
            // With only two pages, a limit of 2 keeps both fragments' pages attached, so switching
            // tabs does not recreate either list.
            mPager.setOffscreenPageLimit(2);
            mTabs.setupWithViewPager(mPager);
            upFrag = new UploadFrag();
            downFrag = new DownloadFrag();
            // The list order fixes the positions: 0 is uploads and 1 is downloads, matching the
            // order of mTabTitles.
            List<Fragment> backFragments = new ArrayList<>();
            backFragments.add(upFrag);
            backFragments.add(downFrag);
            customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), backFragments);
            mPager.setAdapter(customPagerAdapter);

            // Any exception from the custom tab styling is ignored, which leaves the tabs that
            // setupWithViewPager created.
            try {
                TabLayoutController.initTabLayout(mTabs, mTabTitles);
            } catch (Exception e) {
            }
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                public void onTabSelected(TabLayout.Tab tab) {
                    mPager.setCurrentItem(tab.getPosition());
                    // The selected tab's text is restyled here and the unselected tab's text in
                    // onTabUnselected, one TabLayoutController call per state change.
                    TabLayoutController.initTableText(true, tab);
                    if (mLastPosition != tab.getPosition()) {
                        mLastPosition = tab.getPosition();
                    }

                }

                public void onTabUnselected(TabLayout.Tab tab) {
                    TabLayoutController.initTableText(false, tab);
                }

                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the tab indicator with the swipe offset, so it follows the finger
                    // instead of jumping when the page settles.
                    mTabs.setScrollPosition(position, positionOffset, true);
                }

                @Override
                public void onPageSelected(int position) {
                    // Recorded so that a repeated initView call returns to the page the user last
                    // viewed.
                    mCurrentPageId = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // On first setup mCurrentPageId is 0, so the upload page is shown.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;

    }

    /**
     * Last tab position seen by onTabSelected, seeded from mCurrentPageId at the end of initView.
     */
    private int mLastPosition;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initView, so the base class's list no longer holds this
        // activity.
        removeActivity(this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Delivered on the main thread, so activities are finished from the UI thread; any status
     * other than 0 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }


}
