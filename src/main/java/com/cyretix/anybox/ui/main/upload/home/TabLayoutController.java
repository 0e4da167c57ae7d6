/*
 * Sets up and restyles a TabLayout whose tabs use the tab_item custom view with a tab_text
 * TextView. initTabLayout builds one tab per title and styles the first as selected. initTableText
 * switches one tab between the selected style (18dp, bold) and the unselected style (16dp,
 * normal). setTabCount appends a count to a tab's title. Any of these calls finds its TextView
 * only after initTabLayout has given the tab its custom view.
 */
package com.cyretix.anybox.ui.main.upload.home;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.MyApplication;
import com.google.android.material.tabs.TabLayout;

public class TabLayoutController {
    private static final String TAG = "TabLayoutController";

    /**
     * Null tabs or titles leave the layout untouched; an empty array just removes every tab.
     */
    public static void initTabLayout(TabLayout mTabs, String[] mTabTitles) {
        if (mTabs == null || mTabTitles == null)
            return;
        // Existing tabs are dropped first, so calling this again rebuilds the layout instead of
        // appending.
        mTabs.removeAllTabs();
        final int mTabCount = mTabTitles.length;
        for (int i = 0; i < mTabCount; i++) {
            mTabs.addTab(mTabs.newTab());
        }
        // Custom views are attached in a second pass, after all tabs exist, and only index 0 gets
        // the selected style.
        for (int i = 0; i < mTabCount; i++) {
            TabLayout.Tab tab = mTabs.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            initTableText(i == 0, tab, mTabTitles[i]);
        }
    }

    /**
     * A count of 0 shows the bare title and 3 shows "Title(3)". A negative count leaves the text
     * as it is, and a bad index or a missing view is caught and printed.
     */
    public static void setTabCount(TabLayout mTabs, String[] mTabTitles, int tabIndex, int count) {
        if (count < 0) {
            return;
        }
        try {
            TextView textView = mTabs.getTabAt(tabIndex).getCustomView().findViewById(R.id.tab_text);
            textView.setText(count == 0 ? mTabTitles[tabIndex] : mTabTitles[tabIndex] + "(" + count + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles a tab without changing its text, since a null string skips setText.
     */
    public static void initTableText(boolean isSelected, TabLayout.Tab tab) {
        initTableText(isSelected, tab, null);
    }

    public static void initTableText(boolean isSelected, TabLayout.Tab tab, String tvString) {
        if (tab == null) return;
        View view = tab.getCustomView();
        if (view == null) return;

        TextView textView = view.findViewById(R.id.tab_text);

        if (textView == null) return;
        // An empty or null string keeps the current text, so only the style changes.
        if (!TextUtils.isEmpty(tvString)) {
            textView.setText(tvString);
        }

        if (isSelected) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textView.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.teal_701));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            textView.setTextColor(ContextCompat.getColor(MyApplication.getContext(), R.color.color_gray31));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

}
