// Stand-in for SmartRefreshLayout 1.x's header.ClassicsHeader (own code, written from the app's
// callers): the header text for each stage of a pull-down refresh, with the time of the last
// finished refresh below it unless setEnableLastTime(false).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

import java.text.DateFormat;
import java.util.Date;

public class ClassicsHeader extends ClassicsView implements RefreshHeader {

    private boolean enableLastTime = true;

    public ClassicsHeader(Context context) {
        super(context);
        title.setText("Pull down to refresh");
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        subtitle.setVisibility(enable && subtitle.length() > 0 ? VISIBLE : GONE);
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        super.onStateChanged(state);
        if (state == RefreshState.RefreshFinish) {
            subtitle.setText("Last update " + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            subtitle.setVisibility(enableLastTime ? VISIBLE : GONE);
        }
    }

    @Override
    protected CharSequence textFor(RefreshState state) {
        switch (state) {
            case PullDownToRefresh:
                return "Pull down to refresh";
            case ReleaseToRefresh:
                return "Release to refresh";
            case Refreshing:
                return "Refreshing...";
            case RefreshFinish:
                return "Refresh finished";
            default:
                return null;
        }
    }
}
