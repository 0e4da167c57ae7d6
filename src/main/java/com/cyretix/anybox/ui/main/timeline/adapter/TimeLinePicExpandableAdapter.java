/*
 * Shows timeline pictures as a grid grouped under collapsible headers, built on the shared
 * expandable RecyclerView adapter base class. Each ParentItem becomes a header row, and each of
 * its FileInfo children becomes a picture cell. A cell's thumbnail is loaded by file path through
 * GlideUtils and cleared again when the cell is recycled. The group list is held here as well as
 * in the base class, so the refresh methods swap it and rebuild the flattened picture list before
 * delegating. Header check-box taps and expand or collapse events flow back into the ParentItem
 * and out to the ParentCheckListener. The base class turns a flat row position into a group index
 * for these events.
 */
package com.cyretix.anybox.ui.main.timeline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.timeline.bean.ParentItem;
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo;
import com.cyretix.anybox.ui.main.timeline.inter.ParentCheckListener;
import com.cyretix.anybox.ui.main.upload.adapter.ChildViewHolder;
import com.cyretix.anybox.ui.main.upload.adapter.ExpandableRecyclerAdapter;
import com.cyretix.anybox.ui.main.upload.adapter.ParentListItem;
import com.cyretix.anybox.ui.main.upload.adapter.ParentViewHolder;
import com.cyretix.anybox.ui.main.upload.bean.HolderInfo;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemLongClickListener;
import com.cyretix.anybox.util.GlideUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TimeLinePicExpandableAdapter extends ExpandableRecyclerAdapter {
    private final String NotShowDelete = "not_show_delete";
    private static final String TAG = "ExpandableAdapter";
    /**
     * Held weakly so the adapter does not keep the screen's Context alive; get() returns null once
     * it has been collected, and that value is passed straight on to GlideUtils.
     */
    private WeakReference<Context> mContext;
    /**
     * Created from the context in the public constructor; both view-holder factory methods need
     * it, so only that constructor yields a usable adapter.
     */
    private LayoutInflater inflater;
    private OnRecyclerItemClickListener mClickListener;
    private OnRecyclerItemLongClickListener mLongClickListener;
    private ParentCheckListener mParentCheckListener;
    /**
     * Same list object handed to the base class at construction; refreshList and notifyDataChange
     * replace it, and getParentCount and getChildItem read it.
     */
    private ArrayList<ParentItem> mParentListItems;
    /**
     * Every group's children flattened in group order and rebuilt by initPicInfos whenever the
     * group list changes; being final, it is cleared and refilled rather than replaced.
     */
    private final ArrayList<TimeLineFileInfo.FileInfo> mPicInfos = new ArrayList<>();

    // 1: group titles also show the child count
    private int mDataType = 0;

    /**
     * Picture cells drop their pending or shown Glide image before reuse, so a recycled cell does
     * not show the previous file's thumbnail; header rows need no cleanup.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PictureChildHolder) {
            ImageView fileIcon = ((PictureChildHolder) holder).mInfo.mFileIcon;
            if (fileIcon != null)
                GlideUtils.clearImage(mContext.get(), fileIcon);
        }
    }


    /**
     * Both checks compare file_path only, so two FileInfo objects with the same path count as one
     * unchanged item even if other fields differ. Any pair involving a non-FileInfo item, such as
     * a group header, is never matched, and TextUtils.equals treats two null paths as equal.
     */
    static class PicDiffer extends DiffUtil.ItemCallback<Object> {

        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof TimeLineFileInfo.FileInfo && newItem instanceof TimeLineFileInfo.FileInfo) {
                return TextUtils.equals(((TimeLineFileInfo.FileInfo) oldItem).getFile_path(), ((TimeLineFileInfo.FileInfo) newItem).getFile_path());
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof TimeLineFileInfo.FileInfo && newItem instanceof TimeLineFileInfo.FileInfo) {
                return TextUtils.equals(((TimeLineFileInfo.FileInfo) oldItem).getFile_path(), ((TimeLineFileInfo.FileInfo) newItem).getFile_path());
            }
            return false;
        }
    }

    /**
     * Only reached from the public constructor, which still has to set the context and inflater
     * afterwards.
     */
    private TimeLinePicExpandableAdapter(ArrayList<ParentItem> parentListItems, boolean isShowFooter) {
        super(parentListItems, new PicDiffer(), isShowFooter);
        mParentListItems = parentListItems;
        initPicInfos();

    }

    /**
     * Null groups and groups with a null child list are skipped. Example: groups holding 3, null
     * and 2 children give five entries, the first group's three followed by the last group's two.
     */
    public void initPicInfos() {
        mPicInfos.clear();
        for (ParentItem parentListItem : mParentListItems) {
            if (parentListItem != null && parentListItem.getChildItemList() != null) {
                mPicInfos.addAll(parentListItem.getChildItemList());
            }
        }
    }

    public TimeLinePicExpandableAdapter(Context context, ArrayList<ParentItem> parentListItems, boolean isShowFooter) {
        this(parentListItems, isShowFooter);
        this.mContext = new WeakReference<>(context);
        inflater = LayoutInflater.from(context);
    }


    /**
     * Read only while binding header rows, so a change shows on rows bound after the call.
     */
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup) {
        View view = inflater.inflate(R.layout.recycler_parent_picture_item, parentViewGroup, false);
        return new ParentHolder(view);
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup) {
        View view = inflater.inflate(R.layout.light_recycler_grid_picture_item, childViewGroup, false);
        return new PictureChildHolder(view);
    }


    /**
     * i is the group index passed by the base class; here it decides only the spacer above the
     * header.
     */
    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int i, @NonNull ParentListItem parentListItem) {
        final ParentItem parentItem = (ParentItem) parentListItem;
        final ParentHolder holder = (ParentHolder) parentViewHolder;
        if (parentItem != null) {
            // With mDataType 1, a group keyed "Trip" holding 4 files reads "Trip(4)"; any other
            // value shows the key alone.
            if (mDataType == 1) {
                holder.mGroupText.setText(parentItem.mKey + "(" + parentItem.getChildCount() + ")");
            } else {
                holder.mGroupText.setText(parentItem.mKey);
            }
            holder.mCheckAll.setChecked(parentItem.isAllCheck());
            // Stored so the click, expand and collapse callbacks know which group this row shows.
            holder.mItem = parentItem;
            holder.setCanCollapsed(parentItem.mCanCollapsed);
            // Groups that cannot collapse hide the arrow layout and the divider, so the header
            // offers no toggle.
            if (!parentItem.mCanCollapsed) {
                holder.mImgLayout.setVisibility(View.GONE);
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mImgLayout.setVisibility(View.VISIBLE);
                holder.mDivider.setVisibility(View.VISIBLE);
            }
        }
        // Every header except the first gets a top spacer, separating it from the previous group's
        // pictures.
        if (i > 0) {
            holder.mTopEmpty.setVisibility(View.VISIBLE);
        } else {
            holder.mTopEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null instead of throwing when the group index is past the end or the group is
     * shorter than child + 1. For example, a group of 2 gives null for child 2, since 2 >= 3 is
     * false.
     */
    public TimeLineFileInfo.FileInfo getChildItem(int parent, int child) {
        if (mParentListItems.size() <= parent) {
            Log.e(TAG, "mParentListItems.size() is smaller than parentPosition");
            return null;
        }
        ParentItem parentItem = mParentListItems.get(parent);
        if (parentItem != null && parentItem.getChildCount() >= child + 1) {
            return parentItem.getChildItem(child);
        }
        return null;

    }

    /**
     * 调用这个方法时，数据集合被更新为 parentListItems
     */
    public void refreshList(ArrayList<ParentItem> parentListItems) {
        mParentListItems = parentListItems;
        // The flattened cache is rebuilt before the base class is told, so it already matches the
        // list the base class works from.
        initPicInfos();
        super.refreshList(parentListItems);
    }

    /**
     * 调用这个方法，adapter内部缓存集合将被更新为 parentListItems
     */
    public void notifyDataChange(ArrayList<ParentItem> parentListItems) {
        mParentListItems = parentListItems;
        initPicInfos();
        super.notifyDataChange(parentListItems);
    }

    @Override
    public int getParentCount() {
        return mParentListItems.size();
    }

    /**
     * Assumes o is a FileInfo. It copies id, path and taken time into the holder's HolderInfo,
     * then starts the thumbnail load from the same path.
     */
    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, int i, Object o) {
        final TimeLineFileInfo.FileInfo info = (TimeLineFileInfo.FileInfo) o;
        final PictureChildHolder holder = (PictureChildHolder) childViewHolder;
        holder.mInfo.mId = info.getFile_id();
        holder.mInfo.mFilePath = info.getFile_path();
        holder.mInfo.mModifyDate = info.getPhoto_taken_time();

        GlideUtils.loadPicImgWithoutRoundCorner(mContext.get(), info.getFile_path(), holder.mInfo.mFileIcon);
    }

    /**
     * Click handling shared by child cells; mInfo is filled by subclasses.
     */
    private class ChildHolder extends ChildViewHolder implements View.OnClickListener {
        HolderInfo mInfo;

        public ChildHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            try {
                // getLayoutPosition can be -1 (RecyclerView.NO_POSITION) while a layout is
                // pending, hence the range check before the base class converts it to [group,
                // child].
                int childPosition = getLayoutPosition();
                if (childPosition < 0 || childPosition >= getItemCount()) return;
                int[] parentAndChild = getParentAndChildPosition(childPosition);
                TimeLineFileInfo.FileInfo info = getChildItem(parentAndChild[0], parentAndChild[1]);
                if (info == null) {
                    Log.e(TAG, "info is null !");
                }
            } catch (Exception e) {
                Log.d("FileSelectAdapter", "ChildHolder->onClick Exception:" + e.getMessage());
            }

        }
    }

    /**
     * Binds the grid cell's views and routes taps on both the cell and its check box to the same
     * onClick.
     */
    private class PictureChildHolder extends ChildHolder {

        public PictureChildHolder(View itemView) {
            super(itemView);
            mInfo = new HolderInfo();
            mInfo.mTopBg = itemView.findViewById(R.id.top_bg);
            mInfo.mFileIcon = itemView.findViewById(R.id.grid_img);
            mInfo.mCheckBox = itemView.findViewById(R.id.grid_checkbox);
            itemView.setOnClickListener(this);
            mInfo.mCheckBox.setOnClickListener(this);
            // -1 marks a holder that has not been bound yet; onBindChildViewHolder overwrites the
            // id.
            mInfo.mId = -1;
            mInfo.mType = -1;
        }
    }


    /**
     * Header row holding the group title, the select-all check box and the expand arrow.
     */
    public class ParentHolder extends ParentViewHolder implements View.OnClickListener {
        private final TextView mGroupText;
        private final TextView mGroupCategory;
        private final ImageView mGroupImage;
        private final CheckBox mCheckAll;
        private final FrameLayout mCheckAllLayout;
        private final RelativeLayout mImgLayout;
        private final View mDivider;
        private final View mTopEmpty;
        private ParentItem mItem;
        private final ConstraintLayout adViewstub;

        public ParentHolder(View itemView) {
            super(itemView);

            mGroupText = itemView.findViewById(R.id.group_flies_name);
            mGroupCategory = itemView.findViewById(R.id.group_flies_category);
            mGroupImage = itemView.findViewById(R.id.group_image);
            mCheckAll = itemView.findViewById(R.id.parent_checkbox);
            mCheckAllLayout = itemView.findViewById(R.id.parent_checkbox_layout);
            mImgLayout = itemView.findViewById(R.id.group_image_layout);
            mCheckAllLayout.setOnClickListener(this);
            mDivider = itemView.findViewById(R.id.divider);
            mTopEmpty = itemView.findViewById(R.id.top_empty);
            adViewstub = itemView.findViewById(R.id.stub);

            // The arrow image, its layout and the open and close drawables are handed to the base
            // holder for its expand and collapse handling.
            setIconView(mGroupImage);
            setIconLayout(mImgLayout);
            setIconResource(R.drawable.ic_list_open, R.drawable.ic_list_close);
        }

        /**
         * The base handling runs first. A tap on the check-box area then flips the box locally. If
         * a listener is set and the row position is valid, this row's ParentItem is reported with
         * its group index from getParentAndChildPosition.
         */
        @Override
        public void onViewClick(View view) {
            super.onViewClick(view);
            if (view.getId() == R.id.parent_checkbox_layout) {
                mCheckAll.setChecked(!mCheckAll.isChecked());

                if (mParentCheckListener != null) {
                    int listPosition = getLayoutPosition();

                    if (listPosition >= 0 && listPosition < getItemCount()) {
                        int[] parentAndChild = getParentAndChildPosition(listPosition);
                        mParentCheckListener.onCheck(mItem, parentAndChild[0]);
                    }

                }
            }
        }

        /**
         * Expand state is mirrored into the ParentItem, so isInitiallyExpanded reports it when the
         * list is rebuilt from the same items.
         */
        @Override
        public void onCollapse() {
            super.onCollapse();
            mItem.setExpand(false);
        }

        @Override
        public void onExpand() {
            super.onExpand();
            mItem.setExpand(true);
        }
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * Without a listener, header check-box taps only change how the box looks.
     */
    public void setParentCheckListener(ParentCheckListener listener) {
        mParentCheckListener = listener;
    }
}
