/*
 * Shows a planet's notices in three swipeable tabs, each a RulesFragment built for one notice
 * type, and keeps the pager, the tab strip and the current page id in step. Selecting a tab moves
 * the pager. Swiping the pager moves the tab indicator and records mCurrentPageId, which the
 * create button and the refresh handler both read. Members whose planet role is non-zero get a
 * header button that opens CreateNoticeActivity. A NoticeStatus event reloads the fragment for
 * that notice type and then the fragment on screen, and a ConnectStatus of 0 calls
 * finishAllActivities.
 */
package com.cyretix.anybox.ui.main.planet.activity.notice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyretix.anybox.R;
import com.cyretix.anybox.adapter.CustomPagerAdapter;
import com.cyretix.anybox.base.BaseNoMvpActivity;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.event.NoticeStatus;
import com.cyretix.anybox.ui.main.planet.activity.notice.fragment.RulesFragment;
import com.cyretix.anybox.ui.main.planet.bean.UserPlanetInfo;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController;
import com.cyretix.anybox.util.ScreenUtils;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanetNoticeActivity extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * Index of the page on screen, 0 to 2; set in onPageSelected and read by onClick and the
     * NoticeStatus handler.
     */
    private int mCurrentPageId = 0;
    /**
     * Latest selected tab position, updated by the tab listener and reset to mCurrentPageId at the
     * end of initView.
     */
    private int mLastPosition;
    private SafeViewPager mPager;
    private TabLayout mTabs;
    private String[] mTabTitles;
    private RulesFragment rulesFragment1;
    private RulesFragment rulesFragment2;
    private RulesFragment rulesFragment3;
    private CustomPagerAdapter customPagerAdapter;
    private TextView tvRight;
    private UserPlanetInfo.UserPlanetBean userPlanetBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_planet_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addActivity(this);
        setBarTitle(getString(R.string.FAMILY0737));
        finishActivity();
        tvRight = findViewById(R.id.tv_right);
        // Must run after tvRight is looked up, because InitData configures that view.
        InitData();

        // The pager, tabs and fragments are built only while no adapter exists, so a repeat call
        // to initView only reselects mCurrentPageId below.
        if (customPagerAdapter == null) {
            mTabTitles = new String[]{getString(R.string.FAMILY0734), getString(R.string.FAMILY0735),
                    getString(R.string.FAMILY0736)};
            mPager = findViewById(R.id.select_pager);
            mTabs = findViewById(R.id.select_tabs);
            // With three pages, a limit of 3 keeps every page's fragment from being destroyed
            // during swipes, so the fragment fields stay live and the event handler can reload any
            // of them.
            mPager.setOffscreenPageLimit(3);
            mTabs.setupWithViewPager(mPager);
            // Page 0 is built for type 3, page 1 for type 1 and page 2 for type 2; the
            // NoticeStatus handler relies on this mapping to pick which fragment to reload.
            rulesFragment1 = RulesFragment.getInstance(3);
            rulesFragment2 = RulesFragment.getInstance(1);
            rulesFragment3 = RulesFragment.getInstance(2);

            List<Fragment> fragments = new ArrayList<>();
            fragments.add(rulesFragment1);
            fragments.add(rulesFragment2);
            fragments.add(rulesFragment3);

            customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
            mPager.setAdapter(customPagerAdapter);
            try {
                TabLayoutController.initTabLayout(mTabs, mTabTitles);
            } catch (Exception e) {
            }

            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab drives the pager, and the pager's own listener below then
                    // updates mCurrentPageId.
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
                    // Moves the tab indicator while the user drags, so the strip follows partial
                    // swipes and not only settled pages.
                    mTabs.setScrollPosition(position, positionOffset, true);
                }

                @Override
                public void onPageSelected(int position) {
                    if (isRTL()) {
                        // The pager keeps the adapter order in RTL too, so the page id is the position.
                        mCurrentPageId = position;
                    } else {
                        mCurrentPageId = position;
                    }
                    //删除按钮设置（位于首页才显示）
                    LiveDataBus.get().with("showDeleteIcon", Boolean.class).setValue(position == 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Opens on page 0 the first time, and the same index is copied into mLastPosition so the
        // two start equal.
        mPager.setCurrentItem(mCurrentPageId);
        mLastPosition = mCurrentPageId;
    }

    private void InitData() {
        userPlanetBean = getIntent().getParcelableExtra("UserPlanetBean");
        if (userPlanetBean != null) {
            // A planet role of 0 leaves the header button as the layout defines it, and any other
            // role turns it into the create-notice button. With no bean in the intent nothing here
            // changes.
            if (userPlanetBean.getPlanetRole() != 0) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(getString(R.string.FAMILY0741));
                tvRight.setTextColor(ContextCompat.getColor(this, R.color.color_main));
                tvRight.setOnClickListener(this);
            }
        }
    }

    private boolean isRTL() {
        return ScreenUtils.isRtl();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            Intent intent = new Intent(this, CreateNoticeActivity.class);
            // NoticeType carries the current page index from mCurrentPageId, and the bean is
            // passed on unchanged.
            intent.putExtra("NoticeType", mCurrentPageId);
            intent.putExtra("UserPlanetBean", userPlanetBean);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeStatus event) {

        // First reloads the fragment whose type equals the event status: 1 goes to page 1, 2 to
        // page 2 and 3 to page 0. Any other status skips this step.
        if (event.getStatus() == 1) {
            if (rulesFragment2 != null) {
                rulesFragment2.InitData(event.getStatus());
            }
        } else if (event.getStatus() == 2) {
            if (rulesFragment3 != null) {
                rulesFragment3.InitData(event.getStatus());
            }
        } else if (event.getStatus() == 3) {
            if (rulesFragment1 != null) {
                rulesFragment1.InitData(event.getStatus());
            }
        }

        // Then reloads the fragment on screen with its own type. For example, an event of status 1
        // while page 0 is showing reloads rulesFragment2 with 1 and then rulesFragment1 with 3.
        // When the two match, the same fragment is reloaded twice.
        if (mCurrentPageId == 0) {
            if (rulesFragment1 != null) {
                rulesFragment1.InitData(3);
            }
        } else if (mCurrentPageId == 1) {
            if (rulesFragment2 != null) {
                rulesFragment2.InitData(1);
            }
        } else if (mCurrentPageId == 2) {
            if (rulesFragment3 != null) {
                rulesFragment3.InitData(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStatus event) {
        // Only status 0 acts, calling finishAllActivities; other statuses are ignored.
        if (event.getStatus() == 0) {
            finishAllActivities();
        }
    }
}
