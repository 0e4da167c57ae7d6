/*
 * Shows a checkable grid of post attachments and tracks which ones the user selects.
 * onBindViewHolder loads each thumbnail, name and size and wires the checkbox. A tap updates three
 * pieces of shared state together (the position flags in sparseBooleanArray, the
 * selectContentInfos list and selectNum) and then reports the list and count through the callback.
 * setAllCheck rewrites the same state for every item at once and rebinds the grid, and
 * getLinkInfos hands the selection to the caller.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo;
import com.cyretix.anybox.ui.main.planet.inter.PublicListenerCallback;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.ImageLoader;
import com.cyretix.anybox.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class FileArchivedImageAdapter extends RecyclerView.Adapter<FileArchivedImageViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference as passed in, not copied; positions in it index both the rows and
     * sparseBooleanArray.
     */
    private final List<PlanetPostContentInfo.LinkInfo> linkInfoList;
    private final PublicListenerCallback selectCallback;
    /**
     * Count of selected items sent with each callback; setAllCheck sets it to the selection size.
     */
    private int selectNum;


    // 记录所选选项的 状态
    private final SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    private final List<PlanetPostContentInfo.LinkInfo> selectContentInfos = new ArrayList<>();


    /**
     * Returns the live selection list itself, so later taps and setAllCheck calls change what the
     * caller holds.
     */
    public List<PlanetPostContentInfo.LinkInfo> getLinkInfos() {
        return selectContentInfos;
    }

    // 构造方法
    public FileArchivedImageAdapter(List<PlanetPostContentInfo.LinkInfo> images, Context context, PublicListenerCallback mListener) {
        this.linkInfoList = images;
        this.mContext = context;
        this.selectCallback = mListener;
    }

    @Override
    public FileArchivedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 	创建 ViewHolder，返回每一项的布局
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_archived_image, parent, false);
        return new FileArchivedImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FileArchivedImageViewHolder holder, int position) {

//        将数据和控件绑定
        PlanetPostContentInfo.LinkInfo linkInfo = linkInfoList.get(position);
        // Variant 1 of the image URL; a value not starting with "http" is treated as relative and
        // prefixed with Constants.BASE_URL.
        String imageUrl = UrlUtil.getPostContentImageUrl(linkInfo, 1);
        if (imageUrl.startsWith("http")) {
            ImageLoader.displayImageNoAnimate(mContext, imageUrl, holder.pvImage, R.mipmap.ic_picture_grid);
        } else {
            ImageLoader.displayImageNoAnimate(mContext, Constants.BASE_URL + imageUrl, holder.pvImage, R.mipmap.ic_picture_grid);
        }
        // Restores the stored state on recycled views; a position never flagged reads as false.
        holder.cbImage.setChecked(isItemChecked(position));
        holder.tvName.setText(linkInfo.getArt_file_name());
        String fileSize = ByteUtil.byte2FitMemorySizeByB(linkInfo.getSize());
        holder.tvFileSize.setText(fileSize);
        holder.cbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself before this listener runs, so isChecked() is already
                // the new state: checking adds the item and increments selectNum, unchecking
                // removes the first equal item and decrements it.
                if (holder.cbImage.isChecked()) {
                    holder.cbImage.setChecked(true);
                    setItemChecked(position, true);
                    selectContentInfos.add(linkInfo);
                    selectNum += 1;
                } else {
                    holder.cbImage.setChecked(false);
                    setItemChecked(position, false);
                    selectContentInfos.remove(linkInfo);
                    selectNum -= 1;
                }
                sendEvent();
            }
        });
    }

    private void sendEvent() {
        selectCallback.UserPlanetCallback(selectContentInfos, selectNum);
    }

    /**
     * Select-all copies every item into the selection and flags positions 0 to size-1, while
     * deselect empties both. selectNum then equals the selection size, for example 5 or 0 for five
     * items. notifyDataSetChanged rebinds every row so the checkboxes match before the callback
     * fires.
     */
    public void setAllCheck(boolean allCheck) {
        if (allCheck) {
            if (selectContentInfos != null) {
                selectContentInfos.clear();
                selectContentInfos.addAll(linkInfoList);
                if (selectContentInfos != null) {
                    for (int i = 0; i < selectContentInfos.size(); i++) {
                        sparseBooleanArray.put(i, true);
                    }
                }
            }
        } else {
            if (selectContentInfos != null) {
                selectContentInfos.clear();
                selectNum = 0;
                sparseBooleanArray.clear();
            }
        }
        selectNum = selectContentInfos.size();
        notifyDataSetChanged();
        sendEvent();
    }

    /**
     * 通过传入的索引来设置对应项目的选择状态。
     *  @param  position 所选项目对应的索引
     * @param  isChecked 是否选中 */
    private void setItemChecked(int position, boolean isChecked) {
        sparseBooleanArray.put(position, isChecked);
    }


    /**
     * 通过传入的索引来获取对应的选项状态。
     * @param position 所选项目对应的索引
     * @return 返回携带项目选择状态布尔值
     */
    private Boolean isItemChecked(int position) {
        return sparseBooleanArray.get(position);
    }

    @Override
    public int getItemCount() {
        return linkInfoList == null ? 0 : linkInfoList.size();
    }
}
