/*
 * Base fragment that inflates the subclass's layout under a transparent, light status bar, then on
 * view creation builds its RxManager and DataManager, runs init and calls lazyLoad once. It
 * registers itself with EventBus after loading, and on destroy cancels its tagged HTTP requests,
 * unregisters and drops its Rx subscriptions. The two style flags only record a choice until
 * setWindowStyle() applies the status-bar colour.
 */
package com.cyretix.anybox.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyretix.anybox.R;
import com.cyretix.anybox.event.FinishRefresh;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.network.AnBaoApiService;
import com.cyretix.anybox.util.StatusBarUtil;
import com.cyretix.enbox.base.baserx.RxManager;
import com.cyretix.enbox.base.data.DataManager;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 * 懒加载
 */
public abstract class LazyloadFragment extends Fragment {
    protected DataManager mDataManager;

    public static final int SPAN_COUNT = 4;

    protected View rootView;
    /**
     * 视图是否已经初始化
     */
    protected boolean isInitView = false;
    private boolean isVisible = false;
    private boolean isWindowStyle;
    @Inject
    public AnBaoApiService mAPIService;

    protected final boolean isWindowStyle() {
        return isWindowStyle;
    }

    protected final void setWindowStyle(boolean windowStyle) {
        isWindowStyle = windowStyle;
    }

    private boolean isImageStyle;

    protected final boolean isImageStyle() {
        return isImageStyle;
    }

    protected final void setImageStyle(boolean imageStyle) {
        isImageStyle = imageStyle;
    }

    protected RxManager mRxManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.getInstance().init(getActivity());
        StatusBarUtil.getInstance().setStatusBarFullTransparent();
        StatusBarUtil.getInstance().setLightMode();
        // setContentView returns a layout resource id; the view is inflated without attaching to
        // the container, as the fragment manager attaches it.
        rootView = inflater.inflate(setContentView(), container, false);
        return rootView;
    }

    /**
     * Applies the flags: image style tints the bar with color_main, otherwise it uses color_white1
     * followed by light mode.
     */
    protected void setWindowStyle() {
        if (isImageStyle) {
            StatusBarUtil.getInstance().setColorForSwipeBack(getActivity(),ContextCompat.getColor(getActivity(), R.color.color_main),0);
        } else {
            StatusBarUtil.getInstance().setColorForSwipeBack(getActivity(),ContextCompat.getColor(getActivity(), R.color.color_white1),0);
            StatusBarUtil.getInstance().setLightMode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRxManager = new RxManager();
        mDataManager = DataManager.getInstance(getContext());
        // init runs before isInitView is set, so lazyLoad always follows it and can rely on the
        // views it set up.
        init();
        isInitView = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
        // The check keeps EventBus from throwing on a second register if the view is created again
        // for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 视图是否已经对用户可见，系统的方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible loads only if the view exists and has not loaded yet; since
        // onViewCreated loads and clears the flag at once, this call normally does nothing.
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }
    }

    /**
     * 是否可以加载数据
     * 可以加载数据的条件：视图已经初始化
     */
    private void isCanLoadData() {
        // isInitView doubles as a not-yet-loaded flag: clearing it makes lazyLoad run once per
        // created view.
        if (isInitView) {
            lazyLoad();
            isInitView = false;
            isVisible = false;
            return;
        }

    }


    //返回布局id
    protected abstract int setContentView();

    //初始化控件,不要在初始化的时候去加载数据
    protected abstract void init();

    //加载要显示的数据
    protected abstract void lazyLoad();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests sent with this fragment as their tag.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        mRxManager.unSubscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDefaultMethod(FinishRefresh finishRefresh) {

    }
}
