// Stand-in for SmartRefreshLayout 1.x's api.RefreshFooter (own code): the view that
// SmartRefreshLayout shows below its content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshState state);

    /** colors[0] is the background, colors[1] the text colour. */
    void setPrimaryColors(int... colors);
}
