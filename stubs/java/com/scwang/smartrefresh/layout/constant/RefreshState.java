// Stand-in for SmartRefreshLayout 1.x's constant.RefreshState (own code): the stages of a pull,
// a refresh and a load-more, which the header and footer show.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
