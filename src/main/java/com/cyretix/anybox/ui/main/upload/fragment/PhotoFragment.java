/*
 * Hosts two PictureFragment children, a photo page and an album page, in one container with only
 * the chosen one shown, plus tab labels and a check-all button. Tab clicks run replaceFragment,
 * which hides the other child and adds or shows the chosen one. The check-all button toggles
 * selection on the visible child and notifies the upload callback. PicturePresenter, created in
 * initView, loads data on every onResume and on a true BUS_REFRESH_PHOTO post, and its loading
 * callback is forwarded to the visible child. Child instances and the current page survive
 * recreation through the saved instance state.
 */
package com.cyretix.anybox.ui.main.upload.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.bean.PhotoViewModel;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBusConstant;
import com.cyretix.anybox.ui.main.upload.inter.IUoplodCallback;
import com.cyretix.anybox.ui.main.upload.inter.PictureIView;
import com.cyretix.anybox.ui.main.upload.presenter.PicturePresenter;
import com.cyretix.anybox.ui.main.upload.util.MemoryUtil;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Photo Fragment包含2个子Fragment
 */
public class PhotoFragment extends LazyloadFragment implements View.OnClickListener, PictureIView {

    public static final String TYPE = "type";
    public static final String IS_FROM_HOME = "is_from_home";
    private static final String TAG = PhotoFragment.class.getSimpleName();
    private static final int PAGE_PHOTO = 0;
    private static final int PAGE_ALBUM = 1;
    private static final String KEY_FRAGMENT_PHONE = "KEY_FRAGMENT_PHONE";
    private static final String KEY_FRAGMENT_ALBUM = "KEY_FRAGMENT_ALBUM";
    private static final String KEY_CURRENT_PAGE = "KEY_CURRENT_PAGE";
    private final boolean mHasLoaded = false;// 标志是否被加载过
    private View mView;
    private FrameLayout mBannerContent;
    private TextView mTvPhoto;
    private TextView mTvAlbum;
    private FloatingActionButton fabCheckAll;
    private PictureFragment mFragmentPhone;
    private PictureFragment mFragmentAlbum;
    /**
     * Set in onAttach from the TYPE argument and passed to every presenter load; it stays -1 if no
     * arguments were set.
     */
    private int mDataType = -1;
    private int mCurrentPageId = PAGE_PHOTO;
    private boolean mInitLoaded = false;
    private boolean isLoading = true;
    private boolean isFromHomeActivity = true;
    /**
     * Set by getInstance and handed to each child that replaceFragment creates.
     */
    private IUoplodCallback uplodCallback;


    private PicturePresenter picturePresenter;

    public PhotoFragment() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_photo) {
            replaceFragment(PAGE_PHOTO);
            // replaceFragment has just created this child if it was null, so refresh always has an
            // instance here.
            mFragmentPhone.refresh();
        } else if (id == R.id.tv_album) {
            replaceFragment(PAGE_ALBUM);
            mFragmentAlbum.refresh();
        } else if (id == R.id.fab_check_all) {
            if (mCurrentPageId == PAGE_PHOTO) {
                // The new state is the opposite of what the visible child reports, so the button
                // toggles between all and none.
                setCheckItem(!mFragmentPhone.getAllCheck(), PAGE_PHOTO);
            } else {
                setCheckItem(!mFragmentAlbum.getAllCheck(), PAGE_ALBUM);
            }
            if (uplodCallback != null)
                uplodCallback.checkItem();
        }
    }

    /**
     * Returns early until initView has found the button, so calls made before the view exists
     * change nothing.
     */
    public void setCheckItem(boolean isChecked, int Type) {
        if (fabCheckAll == null) {
            return;
        }
        // 1 equals PAGE_ALBUM; any other value targets the photo child.
        if (Type == 1) {
            if (mFragmentAlbum != null)
                mFragmentAlbum.setAllCheck(isChecked);
        } else {
            if (mFragmentPhone != null)
                mFragmentPhone.setAllCheck(isChecked);
        }

        // After checking all, the button shows the uncheck-all icon, and the reverse, so the icon
        // shows the next action.
        fabCheckAll.setImageResource(isChecked ? R.mipmap.ic_alluncheck : R.mipmap.ic_allcheck);


    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_photo;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These observers are tied to this fragment's lifecycle and are also removed explicitly in
        // onDestroy.
        LiveDataBus.get().with(LiveDataBusConstant.BUG_STORE_PERMISSION_ENABLE, Boolean.class).observe(this, value -> {
            if (value) {
                lazyLoad();
            }
        });
        LiveDataBus.get().with(LiveDataBusConstant.BUS_REFRESH_PHOTO, Boolean.class).observe(this, value -> {
            // A post that arrives before initView creates the presenter does nothing here.
            if (value && picturePresenter != null) {
                mInitLoaded = true;
                picturePresenter.loadData(getActivity(), mDataType);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    public static PhotoFragment getInstance(int type, IUoplodCallback iUoplodCallback) {
        PhotoFragment fragment = new PhotoFragment();
        fragment.uplodCallback = iUoplodCallback;
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bundle returns 0 from getInt and false from getBoolean for missing keys. getInstance
        // stores only TYPE, so isFromHomeActivity reads false for fragments made that way.
        if (getArguments() != null) {
            mDataType = getArguments().getInt(TYPE);
            isFromHomeActivity = getArguments().getBoolean(IS_FROM_HOME);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the child references lets initView fetch the same instances after recreation,
        // instead of adding new ones over those the child FragmentManager restores.
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (mFragmentPhone != null) {
            childFragmentManager.putFragment(outState, KEY_FRAGMENT_PHONE, mFragmentPhone);
        }
        if (mFragmentAlbum != null) {
            childFragmentManager.putFragment(outState, KEY_FRAGMENT_ALBUM, mFragmentAlbum);
        }
        outState.putInt(KEY_CURRENT_PAGE, mCurrentPageId);
    }

    @Override
    public void onDestroy() {
        MemoryUtil.fixInputMethodManagerLeak(getActivity());
        super.onDestroy();
        // Any exception during cleanup is printed and swallowed so it cannot interrupt
        // destruction.
        try {
            if (picturePresenter != null)
                picturePresenter.removeQueryHandler();
            mFragmentPhone = null;
            mFragmentAlbum = null;
            LiveDataBus.get().with(LiveDataBusConstant.BUS_CLEAR_ALL_LIVEDATA, Boolean.class).removeObservers(this);
            LiveDataBus.get().with(LiveDataBusConstant.BUG_STORE_PERMISSION_ENABLE, Boolean.class).removeObservers(this);
            LiveDataBus.get().with(LiveDataBusConstant.BUS_REFRESH_PHOTO, Boolean.class).removeObservers(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView(Bundle savedInstanceState) {
        mBannerContent = rootView.findViewById(R.id.banner_content);
        mTvPhoto = rootView.findViewById(R.id.tv_photo);
        mTvAlbum = rootView.findViewById(R.id.tv_album);
        fabCheckAll = rootView.findViewById(R.id.fab_check_all);
        mTvPhoto.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
        fabCheckAll.setOnClickListener(this);


        // Defaults to the photo page unless a saved page id was stored.
        mCurrentPageId = PAGE_PHOTO;
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            mFragmentPhone = (PictureFragment) fragmentManager.getFragment(savedInstanceState, KEY_FRAGMENT_PHONE);
            mFragmentAlbum = (PictureFragment) fragmentManager.getFragment(savedInstanceState, KEY_FRAGMENT_ALBUM);
            mCurrentPageId = savedInstanceState.getInt(KEY_CURRENT_PAGE, PAGE_PHOTO);
        }

        // Runs before the presenter exists, so it only sets up the children. Data arrives from the
        // load in onResume, which follows onViewCreated.
        replaceFragment(mCurrentPageId);
        HomeViewModel homeViewModel = ViewModelProviderUtils.get(getActivity(), HomeViewModel.class);
        picturePresenter = new PicturePresenter(this, ViewModelProviderUtils.get(getActivity(), PhotoViewModel.class), homeViewModel);
        lazyLoad();
    }

    private void replaceFragment(int pageId) {
        mCurrentPageId = pageId;
        FragmentManager fragmentManager = getChildFragmentManager();
        switchPhotoTimeOrAlbum(mCurrentPageId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The other child is hidden rather than removed, so its view and data are kept while
        // switching tabs.
        if (mCurrentPageId == PAGE_PHOTO) {
            if (mFragmentAlbum != null) {
                transaction.hide(mFragmentAlbum);
            }
            // Each child is created only the first time its page is shown and is reused with show
            // after that.
            if (mFragmentPhone == null) {
                mFragmentPhone = PictureFragment.getInstance(PAGE_PHOTO, uplodCallback);
                transaction.add(R.id.photo_pager, mFragmentPhone, "phone");
            } else {
                transaction.show(mFragmentPhone);
            }
        } else {
            if (mFragmentPhone != null) {
                transaction.hide(mFragmentPhone);
            }
            if (mFragmentAlbum == null) {

                mFragmentAlbum = PictureFragment.getInstance(PAGE_ALBUM, uplodCallback);
                transaction.add(R.id.photo_pager, mFragmentAlbum, "album");
            } else {
                transaction.show(mFragmentAlbum);
            }
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Marks one tab label as selected; any id other than the two pages changes nothing.
     */
    private void switchPhotoTimeOrAlbum(int pageId) {
        if (pageId == PAGE_PHOTO) {
            mTvPhoto.setSelected(true);
            mTvAlbum.setSelected(false);
        } else if (pageId == PAGE_ALBUM) {
            mTvPhoto.setSelected(false);
            mTvAlbum.setSelected(true);
        }
    }

    @Override
    protected void lazyLoad() {
        Log.d(TAG, "lazyLoad");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume once initView has made the presenter, so returning to the screen
        // refreshes the list.
        if (picturePresenter != null) {
            mInitLoaded = true;
            isLoading = false;
            picturePresenter.loadData(getActivity(),mDataType);
        }
    }

    @Override
    public void loading() {
        // Only the visible child shows the loading state; the hidden one is left as it is.
        if (mCurrentPageId == PAGE_ALBUM)
            if (mFragmentAlbum != null)
                mFragmentAlbum.loading();

        if (mCurrentPageId == PAGE_PHOTO)
            if (mFragmentPhone != null)
                mFragmentPhone.loading();

    }


    @Override
    public void loadFinish(ArrayList<ParentItem> photoList) {
    }


}
