// Part of the stand-in for SmartRefreshLayout 1.x (own code): the plain view behind ClassicsHeader
// and ClassicsFooter, a spinner beside a line of state text and an optional second line.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class ClassicsView extends LinearLayout {

    protected final ProgressBar progress;
    protected final TextView title;
    protected final TextView subtitle;

    protected ClassicsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(20), dp(20));
        lp.rightMargin = dp(10);
        addView(progress, lp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.DKGRAY);
        subtitle = new TextView(context);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitle.setTextColor(Color.GRAY);
        subtitle.setVisibility(GONE);
        texts.addView(title);
        texts.addView(subtitle);
        addView(texts);
    }

    /** The text that this view shows in the given state, or null to keep the current one. */
    protected abstract CharSequence textFor(RefreshState state);

    public View getView() {
        return this;
    }

    public void onStateChanged(RefreshState state) {
        CharSequence text = textFor(state);
        if (text != null) {
            title.setText(text);
        }
        boolean busy = state == RefreshState.Refreshing || state == RefreshState.Loading;
        progress.setVisibility(busy ? VISIBLE : GONE);
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            title.setTextColor(colors[1]);
            subtitle.setTextColor(colors[1]);
        }
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
