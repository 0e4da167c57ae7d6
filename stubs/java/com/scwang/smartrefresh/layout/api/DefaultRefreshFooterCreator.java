// Stand-in for SmartRefreshLayout 1.x's api.DefaultRefreshFooterCreator (own code): makes the
// footer of each SmartRefreshLayout that has none of its own.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
