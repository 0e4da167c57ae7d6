// Stand-in for SmartRefreshLayout 1.x's listener.OnLoadMoreListener (own code): called when the
// user pulls the layout up past its footer and lets go, or when autoLoadMore starts a load.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
