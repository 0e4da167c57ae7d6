/*
 * Shows video or audio items, grouped into parents, in a four-column grid, and records check
 * changes in HomeViewModel under TYPE_VIDEO when the type argument is 2 and under TYPE_MUSIC for
 * any other type. Data comes from an AudioPresenter created in init. onResume shows the loading
 * state and asks the presenter to load mDataType, and the results return through loadFinish, which
 * stores them in mDataList and builds or refreshes the AudioAdapter. LiveDataBus observers
 * registered in onCreate clear all checks or, when the SHOWAD flag is true, trigger a reload. The
 * floating button toggles all checks, and onDestroy removes the observers and the presenter's
 * query handler.
 */
package com.cyretix.anybox.ui.main.upload.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.adapter.AudioAdapter;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.inter.AudioIView;
import com.cyretix.anybox.ui.main.upload.inter.IUoplodCallback;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.inter.ParentCheckListener;
import com.cyretix.anybox.ui.main.upload.presenter.AudioPresenter;
import com.cyretix.anybox.ui.main.upload.util.MemoryUtil;
import com.cyretix.anybox.ui.main.upload.util.UriSerializer;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.ui.main.upload.view.EmptyView;
import com.cyretix.anybox.ui.main.upload.view.WrapContentGridLayoutManager;
import com.cyretix.anybox.ui.main.upload.view.WrapContentLinearLayoutManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's loading view (AudioIView), as the listener for the floating button,
 * and as the child-click and parent-check listener of its adapter.
 */
public class VideoFragment extends LazyloadFragment implements AudioIView, View.OnClickListener, OnRecyclerItemClickListener, ParentCheckListener {

    private static final String TAG = "AudioFragment";
    public static final String TYPE = "type";
    /**
     * Key under which getInstance stores the isfromHomeActivity flag; onAttach reads it back into
     * isFromHomeActivity.
     */
    public static final String SHOWAD = "showad";
    public static final String IS_FROM_HOME = "is_from_home";

    /**
     * Items added to the selection here. onDestroyView withdraws them from HomeViewModel.
     */
    private final ArrayList<FileUpBean> selectedItems = new ArrayList<>();

    private WrapContentGridLayoutManager mGridLayoutManager;
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    private FloatingActionButton fabCheckAll;
    private AudioAdapter mRecyclerAdapter;

    private ArrayList<ParentItem> mDataList;
    private boolean mHasLoadedOnce;
    private boolean mHasPrepared;
    /**
     * Remains -1 until onAttach reads the type argument. Any value other than 2 is handled as
     * music.
     */
    private int mDataType = -1;

    private IUoplodCallback uplodCallback;
    private HomeViewModel homeViewModel;
    private AudioPresenter mPresenter;
    private boolean isFromHomeActivity = true;
    private final boolean isHasAdHeader = false;
    /**
     * Latest footer state from the bus, kept so that an adapter created later starts with it.
     */
    private boolean mIsShowFooter = false;

    public VideoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeViewModel is fetched here, before the observers below can call setAllCheck, and
        // before init passes it to the presenter.
        homeViewModel = ViewModelProviderUtils.get(getActivity(),HomeViewModel.class);
        LiveDataBus.get().with("clearAllLiveData", Boolean.class).observe(this, isPermissionEnable -> {
            if (isPermissionEnable) {
                setAllCheck(false);
            }
        });
        LiveDataBus.get().with("storePermissionEnable", Boolean.class).observe(this, isPermissionEnable -> {
            if (isPermissionEnable) {
                lazyLoad();
            }
        });
        // The refresh handlers dereference mPresenter, which init creates. They reload only when
        // the fragment was created with the home flag set.
        LiveDataBus.get().with("bus_refresh_video", Boolean.class).observe(this, aBoolean -> {
            if (aBoolean) {
                if (isFromHomeActivity) {
                    mPresenter.loadData(getActivity(), mDataType);
                }
            }
        });
        LiveDataBus.get().with("bus_refresh_audio", Boolean.class).observe(this, aBoolean -> {
            if (aBoolean) {
                if (isFromHomeActivity) {
                    mPresenter.loadData(getActivity(), mDataType);
                }
            }
        });
    }

    /**
     * As in the picture fragment, the callback lives in a field, not in the Bundle, so it is
     * absent on an instance built through the no-argument constructor. checkItem calls guard for
     * null.
     */
    public static VideoFragment getInstance(int type,boolean isfromHomeActivity, IUoplodCallback uoplodCallback) {
        VideoFragment fragment = new VideoFragment();
        fragment.uplodCallback = uoplodCallback;
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putBoolean(SHOWAD, isfromHomeActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // SHOWAD defaults to false when missing from a non-null Bundle, but isFromHomeActivity
            // keeps true when there are no arguments at all.
            mDataType = getArguments().getInt(TYPE);
            isFromHomeActivity = getArguments().getBoolean(SHOWAD);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int setContentView() {
        return R.layout.audio_fragment_content;
    }

    /**
     * Views are wired before the presenter is created, and mHasPrepared is set before initLiveData
     * runs lazyLoad.
     */
    @Override
    protected void init() {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mGridLayoutManager = new WrapContentGridLayoutManager(getActivity(), 4);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAnimation(null);
        fabCheckAll = rootView.findViewById(R.id.fab_check_all);
        fabCheckAll.setOnClickListener(this);
        mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mLinearLayoutManager.setRecycleChildrenOnDetach(true);
        mEmptyView = rootView.findViewById(R.id.emptyView);

        mPresenter = new AudioPresenter(this,homeViewModel);
        mHasPrepared = true;

        initLiveData();
    }

    private void initLiveData() {
        lazyLoad();

        // Stores the flag even before the adapter exists, so updateRecyclerView can apply it
        // later.
        LiveDataBus.get().with("bus_send_and_receive_btn", Boolean.class).observe(this, isShow -> {
            mIsShowFooter = isShow;
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.setIsShowFooter(isShow);
                mRecyclerAdapter.notifyDataChange(mDataList);
            }
        }, true);

    }

    /**
     * Reloads on every resume once init has created the presenter, showing the loading state until
     * loadFinish arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mHasLoadedOnce = true;
            loading();
            mPresenter.loadData(getActivity(), mDataType);
        }
    }

    @Override
    public void loading() {
        if (mEmptyView != null) {
            mEmptyView.showLoading();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFinish(ArrayList<ParentItem> list) {
        if (list==null||list.isEmpty()){
            mEmptyView.showEmpty(R.string.txt_no_video, R.drawable.vector_empty_video);
            mRecyclerView.setVisibility(View.GONE);
            mDataList = list;
        }else {
            mEmptyView.hide();
            mRecyclerView.setVisibility(View.VISIBLE);
            mDataList = list;
            if (mDataType == 4) {
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.registerTypeAdapter(Uri.class, new UriSerializer());
                Gson gson = gsonb.create();
                gson.toJson(mDataList);
            }
            updateRecyclerView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Selections are removed with the same category they were added under: TYPE_VIDEO for
        // type 2, TYPE_MUSIC otherwise.
        if (2 == mDataType) {
            homeViewModel.removeSelectInfos(selectedItems, HomeViewModel.TYPE_VIDEO);
        } else {
            homeViewModel.removeSelectInfos(selectedItems, HomeViewModel.TYPE_MUSIC);
        }
    }

    public boolean isEmpty() {
        return mDataList == null || mDataList.size() == 0;
    }

    /**
     * True only when every child of every group is checked; an empty or null list gives false.
     */
    public boolean getAllCheck() {
        if (isEmpty()) {
            return false;
        }
        List<ParentItem> list = new ArrayList<>(mDataList);
        for (ParentItem parentItem : list) {
            for (FileUpBean child : parentItem.getChildItemList()) {
                if (!child.isCheck()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null groups are skipped. Because each group goes through the list overload, the upload
     * callback fires once per group, and the adapter is redrawn once at the end.
     */
    public void setAllCheck(boolean isAllCheck) {
        if (isEmpty()) {
            return;
        }
        if (mDataList == null) {
            return;
        }
        for (ParentItem parentItem : mDataList) {
            if (parentItem == null) {
                continue;
            }
            setAllCheck(parentItem.getChildItemList(), isAllCheck);
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null children are skipped when setting flags. When checking, the whole list is added to
     * selectedItems and to HomeViewModel under the category chosen by mDataType.
     */
    public void setAllCheck(ArrayList<FileUpBean> children, boolean isAllCheck) {
        if (children == null || children.isEmpty()) {
            return;
        }
        for (FileUpBean child : children) {
            if (child == null) {
                continue;
            }
            FileUpBean audioBean = child;
            audioBean.setCheck(isAllCheck);
        }
        if (isAllCheck) {
            if (2 == mDataType) {
                selectedItems.addAll(children);
                homeViewModel.addSelectInfos(children, HomeViewModel.TYPE_VIDEO);
            } else {
                selectedItems.addAll(children);
                homeViewModel.addSelectInfos(children, HomeViewModel.TYPE_MUSIC);
            }
        } else {
            if (2 == mDataType) {
                homeViewModel.removeSelectInfos(children, HomeViewModel.TYPE_VIDEO);
            } else {
                homeViewModel.removeSelectInfos(children, HomeViewModel.TYPE_MUSIC);
            }
        }
        if (uplodCallback != null) uplodCallback.checkItem();
    }

    private void updateRecyclerView() {
        // A new adapter is also built when the RecyclerView has no adapter attached, even if
        // mRecyclerAdapter is set. Otherwise the footer flag and the new list are pushed into the
        // existing adapter.
        if (mRecyclerAdapter == null || mRecyclerView.getAdapter() == null) {
            mRecyclerAdapter = new AudioAdapter(getActivity(), mDataList, mIsShowFooter);
            mRecyclerAdapter.setShowGrid(mGridLayoutManager);
            mRecyclerAdapter.setOnItemClickListener(this);
            mRecyclerAdapter.setParentCheckListener(this);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mRecyclerAdapter.setIsShowFooter(mIsShowFooter);
            mRecyclerAdapter.notifyDataChange(mDataList);
        }
    }


    @Override
    public void onClick(int parentPos, int pos) {
        FileUpBean fileUpBean = mRecyclerAdapter.getChildItem(parentPos, pos);
        if (fileUpBean == null) {
            Log.d(TAG, "mRecyclerAdapter.getChildItem() is null");
            return;
        }
        if (fileUpBean.isCheck()) {
            if (2 == mDataType) {
                selectedItems.add(fileUpBean);
                homeViewModel.addSelectInfo(fileUpBean, HomeViewModel.TYPE_VIDEO);
            } else {
                selectedItems.add(fileUpBean);
                homeViewModel.addSelectInfo(fileUpBean, HomeViewModel.TYPE_MUSIC);
            }
        } else {
            if (2 == mDataType) {
                homeViewModel.removeSelectInfo(fileUpBean, HomeViewModel.TYPE_VIDEO);
            } else {
                homeViewModel.removeSelectInfo(fileUpBean, HomeViewModel.TYPE_MUSIC);
            }
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyItemChanged(pos, true);
        }

        if (uplodCallback != null) uplodCallback.checkItem();
    }

    @Override
    public void onCheck(ParentItem parentItem, int parentPosition) {
        ArrayList<FileUpBean> children = parentItem.getChildItemList();
        setAllCheck(children, !parentItem.isAllCheck());
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyParentItemChanged(parentPosition);
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        MemoryUtil.fixInputMethodManagerLeak(getActivity());
        LiveDataBus.get().with("clearAllLiveData", Boolean.class).removeObservers(this);
        LiveDataBus.get().with("storePermissionEnable", Boolean.class).removeObservers(this);
        LiveDataBus.get().with("bus_refresh_audio", Boolean.class).removeObservers(this);
        LiveDataBus.get().with("bus_refresh_video", Boolean.class).removeObservers(this);

        if (mPresenter != null) {
            mPresenter.removeQueryHandler();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_check_all) {
            boolean isAllCheck = getAllCheck();
            if (!isAllCheck) {
                setAllCheck(true);
                fabCheckAll.setImageResource(R.mipmap.ic_alluncheck);
            } else {
                setCheckItem();
            }
        }
    }

    /**
     * Only acts once init has found the button, so before init nothing is unchecked.
     */
    public void setCheckItem() {
        if (fabCheckAll != null) {
            setAllCheck(false);
            fabCheckAll.setImageResource(R.mipmap.ic_allcheck);
        }
    }

}
