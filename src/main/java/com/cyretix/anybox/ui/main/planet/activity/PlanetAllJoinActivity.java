/*
 * Hosts two PlanetManagementFragment pages, created with indexes 0 and 1, in a ViewPager with
 * matching tabs, plus a header button that opens PersonnelApplyActivity. Tab selection moves the
 * pager, pager scrolling moves the tab indicator, and onPageSelected records the current page in
 * mCurrentPageId. onResume reloads the second page's data whenever it is the current one. A
 * ConnectStatus event with status 0 closes all activities.
 */
package com.cyretix.anybox.ui.main.planet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.ui.main.planet.fragment.PlanetManagementFragment;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 行星用户列表
 */

public class PlanetAllJoinActivity extends BaseNoMvpActivity implements View.OnClickListener {

    private String[] mTabTitles;
    private TextView tv_right;
    private TabLayout mTabs;
    private SafeViewPager mPager;
    private int mLastPosition;
    private PlanetManagementFragment fragment1, fragment2;
    /**
     * Index of the page last selected; reapplied by initView and read by onResume.
     */
    private int mCurrentPageId = 0;
    private CustomPagerAdapter customPagerAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right: //新增申请人员
                startActivity(new Intent(this, PersonnelApplyActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_planet_management1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle(getString(R.string.FAMILY0709));
        finishActivity();
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.FAMILY0963));
        // Pager, tabs and fragments are built only while no adapter exists, so a repeated initView
        // only reselects the saved page.
        if (customPagerAdapter == null) {
            mTabTitles = new String[]{getString(R.string.FAMILY0755), getString(R.string.FAMILY0756)};
            mPager = findViewById(R.id.select_pager);
            mTabs = findViewById(R.id.select_tabs);
            // A limit of 2 keeps both pages alive when switching between them.
            mPager.setOffscreenPageLimit(2);
            mTabs.setupWithViewPager(mPager);
            fragment1 = PlanetManagementFragment.getInstance(0);
            fragment2 = PlanetManagementFragment.getInstance(1);
            List<Fragment> mFragments = new ArrayList<>();
            mFragments.add(fragment1);
            mFragments.add(fragment2);
            customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mFragments);
            mPager.setAdapter(customPagerAdapter);
            try {
                // Any exception from styling the tabs is ignored so the listeners below are still
                // attached.
                TabLayoutController.initTabLayout(mTabs, mTabTitles);
            } catch (Exception e) {
            }
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mPager.setCurrentItem(tab.getPosition());
                    // Selected and unselected tabs get their text styled through initTableText
                    // with true and false respectively.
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
                    // Keeps the tab indicator following the finger during a swipe, not only after
                    // the page settles.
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
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the second page is reloaded on resume, and only when it is the current page; the
        // first page keeps its data.
        if (mCurrentPageId == 1) {
            if (fragment2 != null) {
                fragment2.InitData(1);
            }
        }
    }

    @Override
    protected void initListener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
