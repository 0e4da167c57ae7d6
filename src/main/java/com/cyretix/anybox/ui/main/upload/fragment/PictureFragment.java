/*
 * Shows pictures as parent groups of checkable child items in a four-column grid, and mirrors each
 * check change into the shared HomeViewModel and the local selectedItems list. The type argument
 * from getInstance is read in onAttach and decides whether loadData observes the PhotoViewModel's
 * time-grouped LiveData or its album-grouped LiveData. Each emission goes through loadFinish,
 * which stores it as mDataList and either builds the PicExpandableAdapter or refreshes it. Check
 * changes arrive from the adapter through onClick, onCheck and the long-click listener, and from a
 * LiveDataBus event that clears all checks. onDestroy withdraws whatever selectedItems still holds
 * from HomeViewModel.
 */
package com.cyretix.anybox.ui.main.upload.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.adapter.PicExpandableAdapter;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.bean.PhotoViewModel;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.inter.IUoplodCallback;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemLongClickListener;
import com.cyretix.anybox.ui.main.upload.inter.ParentCheckListener;
import com.cyretix.anybox.ui.main.upload.inter.PictureIView;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.cyretix.anybox.ui.main.upload.view.EmptyView;
import com.cyretix.anybox.ui.main.upload.view.WrapContentGridLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the loading view (PictureIView), as the child-click listener and as the parent-check
 * listener of its own adapter.
 */
public class PictureFragment extends LazyloadFragment implements PictureIView, OnRecyclerItemClickListener, ParentCheckListener {

    private static final String TAG = "PictureFragment";
    public static final String TYPE = "type";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Source-retained, so mDataType is compared against these values as plain ints. PHOTO selects
     * the time-grouped list, and any other value selects the album list.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhotoType {
        /**
         * 普通图片
         */
        int PHOTO = 0;

        /**
         * 相册视图
         */
        int ALBUM = 1;
    }

    /**
     * Local record of the items this fragment has reported as selected to HomeViewModel, so that
     * onDestroy can withdraw them.
     */
    private final ArrayList<FileUpBean> selectedItems = new ArrayList<>();
    private WrapContentGridLayoutManager mGridLayoutManager;

    private RecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    private PicExpandableAdapter mExpandableAdapter;

    /**
     * Latest list from loadFinish. It is null before the first emission, and isEmpty treats null
     * the same as an empty list.
     */
    private ArrayList<ParentItem> mDataList;

    private boolean mHasLoadedOnce;
    private boolean mHasPrepared;
    private int mDataType = PhotoType.PHOTO;
    private IUoplodCallback iUoplodCallback;
    private PhotoViewModel photoViewModel;
    private HomeViewModel homeViewModel;

    public PictureFragment() {
    }

    /**
     * The callback is kept in a field and not in the arguments Bundle, so an instance created
     * through the no-argument constructor has none. Every checkItem call therefore guards for
     * null.
     */
    public static PictureFragment getInstance(int type,IUoplodCallback iUoplodCallback) {
        PictureFragment fragment = new PictureFragment();
        fragment.iUoplodCallback = iUoplodCallback;
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without arguments, mDataType stays PHOTO.
        if (getArguments() != null) {
            mDataType = getArguments().getInt(TYPE);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_content;
    }

    @Override
    protected void init() {
        // The order matters: views are found first, then the view models are fetched, because
        // initLiveData and loadData both dereference photoViewModel and homeViewModel.
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mGridLayoutManager = new WrapContentGridLayoutManager(getActivity(), 4);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // With no item animator, rebinds caused by check changes apply without change animations.
        mRecyclerView.setItemAnimator(null);

        mEmptyView = rootView.findViewById(R.id.emptyView);

        homeViewModel = ViewModelProviderUtils.get(getActivity(), HomeViewModel.class);
        photoViewModel = ViewModelProviderUtils.get(getActivity(), PhotoViewModel.class);
        initLiveData();

        loadData();
        mHasPrepared = true;
        lazyLoad();
    }

    private void initLiveData() {
        // Only a true value clears every check. A false value is ignored.
        LiveDataBus.get().with("clearAllLiveData", Boolean.class).observe(this, isPermissionEnable -> {
            if (isPermissionEnable) {
                setAllCheck(false);
            }
        });
        // Re-registers the data observer once storage permission is granted, so a list that failed
        // to load earlier can arrive.
        LiveDataBus.get().with("storePermissionEnable", Boolean.class).observe(this, isPermissionEnable -> {
            if (isPermissionEnable) {
                loadData();
            }
        });


        // Ignored until the first non-empty list has created the adapter.
        LiveDataBus.get().with("bus_send_and_receive_btn", Boolean.class).observe(this, isShow -> {
            if (mExpandableAdapter != null) {
                mExpandableAdapter.setIsShowFooter(isShow);
                mExpandableAdapter.notifyDataChange(mDataList);
            }
        }, true);

        LiveDataBus.get().with("bus_refresh_photo_only", Boolean.class).observe(this, refresh_photo -> {
            if (mExpandableAdapter != null) {
                mExpandableAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removing this owner's observers before observing means repeated calls, from init and from
     * the permission event, leave exactly one observer. Without the removal, each call would add
     * another lambda, and loadFinish would run once per observer for every emission.
     */
    public void loadData() {
        if (mDataType == PhotoType.PHOTO) {
            photoViewModel.getTimesItemsLiveData().removeObservers(this);
            photoViewModel.getTimesItemsLiveData().observe(this, parentItems -> {
                Log.d(TAG, "getAlbumItemsLiveData parentItems = " + parentItems);
                loadFinish(parentItems);
            });
        } else {
            photoViewModel.getAlbumItemsLiveData().removeObservers(this);
            photoViewModel.getAlbumItemsLiveData().observe(this, parentItems -> {
                Log.d(TAG, "getTimesItemsLiveData parentItems = " + parentItems);
                loadFinish(parentItems);
            });
        }
    }

    /**
     * Sets every child of one group to the given state, then adds or removes the whole child list,
     * including children already in that state, under category 4. The upload callback is notified,
     * and the method always returns true.
     */
    public boolean setAllCheck(boolean isAllCheck, ParentItem parentItem) {
        for (FileUpBean fileUpBean : parentItem.getChildItemList()) {
            fileUpBean.setCheck(isAllCheck);
        }
        if (isAllCheck) {
            selectedItems.addAll(parentItem.getChildItemList());
            homeViewModel.addSelectInfos(parentItem.getChildItemList(), 4);
        } else {
            selectedItems.removeAll(parentItem.getChildItemList());
            homeViewModel.removeSelectInfos(parentItem.getChildItemList(), 4);
        }
        if (iUoplodCallback != null) iUoplodCallback.checkItem();
        return true;
    }

    /**
     * Returns true only if every child of every group is checked. For example, groups of 3 and 2
     * children with one child unchecked give false. A group with no children does not make the
     * result false, but an empty or null mDataList does.
     */
    public boolean getAllCheck() {
        if (isEmpty()) {
            return false;
        }
        // The loop runs over a copy of the group list, so the groups being iterated stay fixed
        // during the loop.
        List<ParentItem> list = new ArrayList<>(mDataList);
        for (ParentItem parentItem : list) {
            for (FileUpBean p : parentItem.getChildItemList()) {
                if (!p.isCheck()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This overload changes the check flags, selectedItems and HomeViewModel only. It leaves
     * iUoplodCallback untouched.
     */
    public void setAllCheck(boolean isAllCheck) {
        if (isEmpty()) {
            return;
        }
        ArrayList<ParentItem> list = mDataList;
        for (ParentItem parentItem : list) {
            // When checking, only children whose flag actually flips are collected. For example,
            // in a group of 4 with 1 already checked, changed holds 3, so already-selected items
            // are not added a second time. When unchecking, the whole child list is removed.
            ArrayList<FileUpBean> changed = new ArrayList<>();
            for (FileUpBean p : parentItem.getChildItemList()) {
                if (p.isCheck() != isAllCheck) changed.add(p);
                p.setCheck(isAllCheck);
            }
            if (isAllCheck) {
                selectedItems.addAll(changed);
                homeViewModel.addSelectInfos(changed, HomeViewModel.TYPE_IMAGE);
            } else {
                selectedItems.removeAll(parentItem.getChildItemList());
                homeViewModel.removeSelectInfos(parentItem.getChildItemList(), 4);
            }
        }
        if (mExpandableAdapter != null) {
            // Passes the same list instance that was just modified, so the adapter redraws the new
            // flags.
            mExpandableAdapter.refreshList(list);
        }
    }

    /**
     * Redraws from a copy of mDataList. It does nothing when there is no adapter or the list is
     * empty.
     */
    public void refresh() {
        if (mDataList != null) {
            ArrayList<ParentItem> list = new ArrayList<>(mDataList);
            if (mExpandableAdapter != null && list.size() > 0) {
                mExpandableAdapter.refreshList(list);
            }
        }
    }

    /**
     * Returns without work once the activity is gone or finishing. The first call builds the
     * adapter, wires this fragment as its listeners and attaches it. Later calls hand the new
     * mDataList to notifyDataChange.
     */
    private void updateExpandableRecyclerView() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mExpandableAdapter == null) {
            mExpandableAdapter = new PicExpandableAdapter(getActivity(), mDataList, true);
            mExpandableAdapter.setShowGrid(mGridLayoutManager);
            mExpandableAdapter.setOnItemClickListener(this);
            mExpandableAdapter.setParentCheckListener(this);
            mExpandableAdapter.setDataType(mDataType);
            // A long press only ever checks an item. An already-checked item is left selected, and
            // the upload callback is not notified here.
            mExpandableAdapter.setOnItemLongClickListener(new OnRecyclerItemLongClickListener() {
                @Override
                public void onLongClick(FileUpBean baseDataContainer) {
                    if (!baseDataContainer.isCheck()) {
                        baseDataContainer.setCheck(true);
                        selectedItems.add(baseDataContainer);
                        homeViewModel.addSelectInfo(baseDataContainer, HomeViewModel.TYPE_IMAGE);
                    }
                    if (mExpandableAdapter != null) {
                        mExpandableAdapter.notifyDataSetChanged();
                    }
                }
            });
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(mExpandableAdapter);
        } else {
            mExpandableAdapter.notifyDataChange(mDataList);
        }
    }

    public boolean isEmpty() {
        return mDataList == null || mDataList.size() == 0;
    }

    /**
     * The item's check flag is read as the new state: checked adds the item to the selection and
     * unchecked removes it. The two bounds checks drop clicks that refer to a group or child past
     * the current mDataList.
     */
    @Override
    public void onClick(int parentPos, int pos) {

        if (parentPos >= mDataList.size()) {
            return;
        }

        if (pos >= mDataList.get(parentPos).getChildCount()) {
            return;
        }

        FileUpBean fileUpBean = mExpandableAdapter.getChildItem(parentPos, pos);

        if (fileUpBean == null) {
            return;
        }

        if (fileUpBean.isCheck()) {
            selectedItems.add(fileUpBean);
            homeViewModel.addSelectInfo(fileUpBean, HomeViewModel.TYPE_IMAGE);
        } else {
            selectedItems.remove(fileUpBean);
            homeViewModel.removeSelectInfo(fileUpBean, HomeViewModel.TYPE_IMAGE);
        }
        if (mExpandableAdapter != null) {
            // The parent row is redrawn as well as the child, because the group's all-checked
            // state may have changed.
            int notifyIndex = mExpandableAdapter.getParentWrapperIndex(parentPos);
            mExpandableAdapter.notifyItemChanged(notifyIndex);
            mExpandableAdapter.notifyChildItemChanged(parentPos, pos);
        }
        if (iUoplodCallback != null) iUoplodCallback.checkItem();
    }

    @Override
    public void loading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isDetached()) {
            return;
        }

        if (mEmptyView != null) {
            mEmptyView.showLoading();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadFinish(ArrayList<ParentItem> list) {
        if (list!=null){
            mHasLoadedOnce = true;
        }
        mDataList = list;
        if (list == null || list.size() == 0) {
            mEmptyView.showEmpty(R.string.txt_no_pic, R.drawable.vector_empty_pic);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            updateExpandableRecyclerView();
            mEmptyView.hide();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the selections still recorded here are withdrawn from the
        // shared HomeViewModel while the fragment is being destroyed.
        homeViewModel.removeSelectInfos(selectedItems, HomeViewModel.TYPE_IMAGE);
        super.onDestroy();
    }

    @Override
    public void onCheck(ParentItem parentItem, int parentPosition) {
        setAllCheck(!parentItem.isAllCheck(), parentItem);
        if (mExpandableAdapter != null) {
            mExpandableAdapter.notifyParentItemChanged(parentPosition);
        }
    }

    @Override
    protected void lazyLoad() {
    }
}
