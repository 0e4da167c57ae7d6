// Stand-in for SmartRefreshLayout 1.x's footer.ClassicsFooter (own code, written from the app's
// callers): the footer text for each stage of a pull-up load-more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsFooter extends ClassicsView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        title.setText("Pull up to load more");
    }

    @Override
    protected CharSequence textFor(RefreshState state) {
        switch (state) {
            case PullUpToLoad:
                return "Pull up to load more";
            case ReleaseToLoad:
                return "Release to load more";
            case Loading:
                return "Loading...";
            case LoadFinish:
                return "Load finished";
            default:
                return null;
        }
    }
}
