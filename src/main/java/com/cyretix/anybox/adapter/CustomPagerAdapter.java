/*
 * Serves pages to a ViewPager from a caller-supplied list of fragments, returning the fragment at
 * each position and using the list's size as the page count.
 */
package com.cyretix.anybox.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through a fixed list of fragments; only the current one is resumed.
 */
public class CustomPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour flag, pages that are not on screen stop at the started state, and
        // only the visible page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager never asks getItem for a position.
        return mFragments == null ? 0 : mFragments.size();
    }
}
