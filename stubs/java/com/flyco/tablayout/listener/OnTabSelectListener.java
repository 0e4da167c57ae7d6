// Stands in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener, which Maven
// Central does not serve: told when a tab of SlidingTabLayout (beside it in stubs/) is tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
