/*
 * Shows transfer tasks as an upload page and a download page in a ViewPager with a TabLayout.
 * getLayoutId styles the status and navigation bars and returns the layout. initView builds the
 * pager, adapter and tab listeners once, guarded by customPagerAdapter, and on every call
 * reselects mCurrentPageId. Tab selection drives the pager while pager scrolling drives the tab
 * indicator, so the two stay in step. A main-thread ConnectStatus event with status 0 finishes all
 * activities, and onDestroy unregisters from EventBus.
 */
package com.cyretix.anybox.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.ui.task.CopyFragment;
import com.cyretix.anybox.ui.task.DownloadFragment;
import com.cyretix.anybox.ui.task.ExternalFragment;
import com.cyretix.anybox.ui.task.MoveFragment;
import com.cyretix.anybox.ui.task.RedepositFragment;
import com.cyretix.anybox.ui.task.UploadFragment;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 传输任务页面，上传与下载两个分页
 */
public class TaskActivity1 extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * Tab labels, indexed in the same order as the fragments passed to the adapter: upload, then
     * download.
     */
    private String[] mTabTitles;
    /**
     * 分类选项viewPager
     */
    private SafeViewPager mPager;
    /**
     * 分类tab
     */
    private TabLayout mTabs;

    /**
     * Updated by onPageSelected and used by initView to restore the shown page.
     */
    private int mCurrentPageId = 0;
    /**
     * Position of the last selected tab, kept in step by onTabSelected and initView.
     */
    private int mLastPosition;
    private CustomPagerAdapter customPagerAdapter = null;
    private UploadFragment uploadFragment;
    private DownloadFragment downloadFragment;
    private RedepositFragment redepositFragment;
    private MoveFragment moveFragment;
    private CopyFragment copyFragment;
    private ExternalFragment externalFragment;

    @Override
    protected int getLayoutId() {
        StatusBarUtil.getInstance().init(this);
        StatusBarUtil.getInstance().setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_white1), 0);
        StatusBarUtil.getInstance().setLightMode();
        StatusBarUtil.getInstance().setNavColor(this, R.color.color_white1);
        return R.layout.activity_task1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle1(getString(R.string.FAMILY1177));
        finishActivity();
        // The pager and its listeners are built only while no adapter exists, so a later initView
        // call only restores the current page.
        if (null == customPagerAdapter) {
            mTabTitles = new String[]{getString(R.string.FAMILY0065), getString(R.string.FAMILY0353)};
            mPager = findViewById(R.id.select_pager);
            mTabs = findViewById(R.id.select_tabs);
            // A limit of 2 keeps both pages in memory, so switching tabs does not recreate the
            // fragments.
            mPager.setOffscreenPageLimit(2);
            // Tabs are bound before the adapter is set; TabLayout refills them when the adapter
            // arrives, and initTabLayout then receives mTabTitles.
            mTabs.setupWithViewPager(mPager);

            uploadFragment = UploadFragment.newInstance();
            downloadFragment = DownloadFragment.newInstance();
            redepositFragment = RedepositFragment.newInstance();
            moveFragment = new MoveFragment();
            copyFragment = new CopyFragment();
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(uploadFragment);
            fragments.add(downloadFragment);
            customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
            mPager.setAdapter(customPagerAdapter);
            //tab
            try {
                // Any failure in tab setup is ignored so the screen still opens with the default
                // tabs.
                TabLayoutController.initTabLayout(mTabs, mTabTitles);
            } catch (Exception ex) {
            }
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Moves the pager to the tapped tab and passes true to initTableText;
                    // onTabUnselected passes false for the tab that lost selection.
                    mPager.setCurrentItem(tab.getPosition());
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
                    // Passing the fractional offset makes the tab indicator follow a swipe between
                    // pages.
                    mTabs.setScrollPosition(position, positionOffset, true);
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPageId = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
        // Reselects the stored page; on first creation this is page 0, the upload page.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeActivity(this);
        EventBus.getDefault().unregister(this); // 注销EventBus
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread, so the activity finishing triggered below happens on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus state) {
        // 状态为0时关闭所有页面
        if (state.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
