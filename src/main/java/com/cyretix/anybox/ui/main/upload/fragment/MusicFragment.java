/*
 * Shows the device's audio files as a selectable list for upload. init builds the list and its
 * empty view, then asks AudioPresenter to load. Results come back through loadFinish, which
 * flattens the grouped items into both the adapter and mDataList. Selection is held in two places:
 * each FileUpBean's check flag and HomeViewModel under TYPE_MUSIC. Every path here updates both so
 * they stay in step.
 */
package com.cyretix.anybox.ui.main.upload.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.base.LazyloadFragment;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.adapter.MusicAdapter;
import com.cyretix.anybox.ui.main.upload.bean.HomeViewModel;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBus;
import com.cyretix.anybox.ui.main.upload.event.LiveDataBusConstant;
import com.cyretix.anybox.ui.main.upload.inter.AudioIView;
import com.cyretix.anybox.ui.main.upload.presenter.AudioPresenter;
import com.cyretix.anybox.ui.main.upload.util.ViewModelProviderUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends LazyloadFragment implements AudioIView {
    MusicAdapter adapter;

    private HomeViewModel homeViewModel;
    /**
     * Mirrors every item given to the adapter. setAllCheck works on this list, so it covers only
     * items loaded so far.
     */
    private List<FileUpBean> mDataList;
    private AudioPresenter mPresenter;
    private TextView emptyText;
    public static MusicFragment getInstance() {
        MusicFragment fragment = new MusicFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public MusicFragment() {
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_music_content;
    }

    @Override
    protected void init() {

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new MusicAdapter(R.layout.item_music_land);
        adapter.setEmptyView(R.layout.empty_layout, (ViewGroup) rootView);


        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        homeViewModel = ViewModelProviderUtils.get(getActivity(), HomeViewModel.class);

        mDataList = new ArrayList<>();

        mPresenter = new AudioPresenter(this, homeViewModel);

        mPresenter.loadData(getContext(), 4);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                Object obj = adapter1.getItem(position);
                if (obj instanceof FileUpBean) {
                    FileUpBean fileUpBean = (FileUpBean) obj;
                    // The flag is read before it is flipped below. A checked item is therefore
                    // removed from the view model and an unchecked one added; flipping first would
                    // invert this.
                    if (fileUpBean.isCheck()) {
                        homeViewModel.removeSelectInfo(fileUpBean, HomeViewModel.TYPE_MUSIC);
                    } else {
                        homeViewModel.addSelectInfo(fileUpBean, HomeViewModel.TYPE_MUSIC);
                    }
                    ((FileUpBean) obj).setCheck(!((FileUpBean) obj).isCheck());
                    adapter1.notifyItemChanged(position);
                    // Posted after the view model changes, so observers that recount see the new
                    // selection.
                    LiveDataBus.get().with(LiveDataBusConstant.BUS_UPLOAD_COUNT_CHANGE).postValue(true);
                }
            }
        });

        // Looked up after setEmptyView so the empty layout already exists; loadFinish writes its
        // message into this view.
        emptyText = adapter.getEmptyView().findViewById(R.id.history_empty_title);
    }

    public void setAllCheck(boolean isAllCheck) {
        if (isAllCheck)
            homeViewModel.addSelectInfos(mDataList, HomeViewModel.TYPE_MUSIC);
        else
            homeViewModel.removeSelectInfos(mDataList, HomeViewModel.TYPE_MUSIC);
        // The view model is updated before the flags so both end in the same state;
        // notifyDataSetChanged then redraws every row.
        switchStatus(isAllCheck);
    }

    private void switchStatus(boolean isAllCheck) {
        for (FileUpBean fileUpBean : mDataList) {
            fileUpBean.setCheck(isAllCheck);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void loading() {

    }

    @Override
    public void loadFinish(ArrayList<ParentItem> musicList) {
        // Each ParentItem holds a group of FileUpBeans, and the groups are flattened into one list
        // in the order given.
        List<FileUpBean> childauList = new ArrayList<FileUpBean>();
        for (ParentItem fileUpBean : musicList) {
            for (FileUpBean bean : fileUpBean.getChildItemList()){
                childauList.add(bean);
            }
        }

        if (childauList.size() < 1){
            emptyText.setText("本地暂无可上传的音频");
        }

        // addData appends rather than replaces, so a second loadFinish adds its items after the
        // first in both the adapter and mDataList.
        adapter.addData(childauList);
        mDataList.addAll(childauList);
    }
}
