// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), own code
// written from the app's callers. Maven Central serves only 2.x (io.github.scwang90, package
// com.scwang.smart.refresh), and both of its served versions are built on android.support types,
// which this build does not have. This layout holds one content view (its first child): pulling
// the content down past the header and letting go starts a refresh, pulling it up past the footer
// (when load-more is on) starts a load-more; finishRefresh and finishLoadMore close them again.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private RefreshState state = RefreshState.None;
    /** Offset of the content: above 0 the header shows, below 0 the footer. */
    private int spinner;
    /** 1 while the user pulls down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    private float downX;
    private float downY;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads no srl XML attributes, unlike the library, so the enable flags and colors come
        // only from the setters.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Unlike the library, setting a listener does not turn load-more on, so
        // setEnableLoadMore(true) is still needed.
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Loading starts only from a pull or from autoLoadMore here; every caller turns the
     *  automatic start at the end of the list off, so there is nothing to keep. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    /** Starts a load-more after the delay, as if the user had pulled it, when load-more is on,
     *  a listener is set and nothing else runs now. */
    public boolean autoLoadMore(int delayed) {
        if (state != RefreshState.None || !enableLoadMore || loadMoreListener == null) {
            return false;
        }
        mainHandler.postDelayed(() -> {
            if (state == RefreshState.None) {
                startLoadMore();
            }
        }, delayed);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        onMainThread(() -> {
            if (state == RefreshState.Refreshing) {
                // Closes at once, while the library's finishRefresh waits a short delay plus the
                // header's finish time before closing.
                setState(RefreshState.RefreshFinish);
                animateSpinner(0, () -> setState(RefreshState.None));
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        onMainThread(() -> {
            if (state == RefreshState.Loading) {
                setState(RefreshState.LoadFinish);
                animateSpinner(0, () -> setState(RefreshState.None));
            }
        });
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes the first child as the content whatever it is, whereas the library picks out XML
        // children that are headers or footers by their type and uses the rest as content.
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
        }
        Context context = getContext();
        if (header == null) {
            header = headerCreator != null ? headerCreator.createRefreshHeader(context, this)
                    : new ClassicsHeader(context);
            addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            if (primaryColors != null) {
                header.setPrimaryColors(primaryColors);
            }
        }
        if (footer == null) {
            footer = footerCreator != null ? footerCreator.createRefreshFooter(context, this)
                    : new ClassicsFooter(context);
            addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            if (primaryColors != null) {
                footer.setPrimaryColors(primaryColors);
            }
        }
        applySpinner();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applySpinner();
    }

    /**
     * Pulls are caught only by touch interception; the library also joins nested scrolling, which
     * this layout does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDragIfPulled(ev);
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDragIfPulled(ev);
                }
                if (dragging != 0) {
                    moveSpinner((ev.getY() - downY) * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    releaseDrag();
                }
                dragging = 0;
                return true;
            default:
                return dragging != 0;
        }
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx) || state != RefreshState.None) {
            return;
        }
        // With no refresh listener, no pull starts here, while the library still lets the header
        // be pulled and closes it by itself after a few seconds.
        if (dy > 0 && refreshListener != null && !canScroll(-1)) {
            dragging = 1;
        } else if (dy < 0 && enableLoadMore && loadMoreListener != null && !canScroll(1)
                && (enableLoadMoreWhenContentNotFull || canScroll(-1))) {
            dragging = -1;
        }
        if (dragging != 0) {
            downY = ev.getY();
            if (animator != null) {
                animator.cancel();
            }
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void moveSpinner(float offset) {
        int limit = Math.max(getHeight(), 1);
        if (dragging > 0) {
            // The drag follows the finger at a fixed half rate up to the view height, while the
            // library damps the pull and caps it at a multiple of the header height.
            spinner = (int) Math.min(Math.max(offset, 0), limit);
            setState(spinner >= height(header.getView()) ? RefreshState.ReleaseToRefresh
                    : RefreshState.PullDownToRefresh);
        } else {
            spinner = (int) Math.max(Math.min(offset, 0), -limit);
            setState(-spinner >= height(footer.getView()) ? RefreshState.ReleaseToLoad
                    : RefreshState.PullUpToLoad);
        }
        applySpinner();
    }

    private void releaseDrag() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animateSpinner(0, null);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(header != null ? height(header.getView()) : 0, null);
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(footer != null ? -height(footer.getView()) : 0, null);
        loadMoreListener.onLoadMore(this);
    }

    /**
     * Headers and footers hear only onStateChanged here; the library also calls their moving,
     * start and finish hooks and goes through released states that this layout skips.
     */
    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(newState);
        }
        if (footer != null) {
            footer.onStateChanged(newState);
        }
    }

    private void animateSpinner(int target, Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        if (spinner == target) {
            animator = null;
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        ValueAnimator anim = ValueAnimator.ofInt(spinner, target);
        anim.setDuration(ANIMATION_MS);
        anim.addUpdateListener(a -> {
            spinner = (int) a.getAnimatedValue();
            applySpinner();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    spinner = target;
                    applySpinner();
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            header.getView().setTranslationY(spinner - height(header.getView()));
        }
        if (footer != null) {
            footer.getView().setTranslationY(spinner + height(footer.getView()));
        }
    }

    private int height(View view) {
        return view.getHeight() > 0 ? view.getHeight()
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    /** Whether the scrolling view inside the content can still scroll that way (-1 up, 1 down). */
    private boolean canScroll(int direction) {
        View target = findScrollable(content);
        if (target == null) {
            target = content;
        }
        return target != null && target.canScrollVertically(direction);
    }

    /** The first list, scroll view or web view in the content, depth first, or null. */
    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView
                || view instanceof ScrollingView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                View found = child.getVisibility() == VISIBLE ? findScrollable(child) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
