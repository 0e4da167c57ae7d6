// Stand-in for SmartRefreshLayout 1.x's api.RefreshHeader (own code): the view that
// SmartRefreshLayout shows above its content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    View getView();

    void onStateChanged(RefreshState state);

    /** colors[0] is the background, colors[1] the text colour. */
    void setPrimaryColors(int... colors);
}
