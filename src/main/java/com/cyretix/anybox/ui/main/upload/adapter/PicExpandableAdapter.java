/*
 * Shows picture files grouped under ParentItem headers as an expandable grid. Header rows show a
 * group title, a select-all checkbox and top spacing; child rows show a thumbnail and the
 * FileUpBean's check state. The parent list lives in mParentListItems, and a flat copy of every
 * child, mPicInfos, is rebuilt whenever that list is replaced. Child clicks toggle selection and
 * report parent and child indices, long clicks pass the bean on, and the header checkbox reports
 * to ParentCheckListener. Expanding or collapsing a header is written back into its ParentItem,
 * and PicDiffer compares file rows by path and check state.
 */
package com.cyretix.anybox.ui.main.upload.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.bean.HolderInfo;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemLongClickListener;
import com.cyretix.anybox.ui.main.upload.inter.ParentCheckListener;
import com.cyretix.anybox.util.FileUtils;
import com.cyretix.anybox.util.GlideUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PicExpandableAdapter extends ExpandableRecyclerAdapter {
    private final static String TAG = "ExpandableAdapter";
    private final String NotShowDelete = "not_show_delete";
    /**
     * All children of all parents in parent order, rebuilt by initPicInfos; the list object itself
     * is never replaced, only cleared and refilled.
     */
    private final ArrayList<FileUpBean> mPicInfos = new ArrayList<>();
    private ArrayList<ParentItem> mParentListItems;
    private OnRecyclerItemClickListener mClickListener;

    private OnRecyclerItemLongClickListener mLongClickListener;
    private ParentCheckListener mParentCheckListener;

    /**
     * Held weakly so the adapter does not keep the Context alive; every use must handle get()
     * returning null.
     */
    private WeakReference<Context> mContext;
    private LayoutInflater inflater;
    /**
     * When set to 1, group titles include the child count.
     */
    private int mDataType = 0;

    /**
     * Only reached through the public constructor, which then sets mContext and inflater. The
     * view-creation methods need inflater, so the adapter must not inflate rows before that
     * constructor returns.
     */
    private PicExpandableAdapter(ArrayList<ParentItem> parentListItems, boolean isShowFooter) {
        super(parentListItems, new PicDiffer(), isShowFooter);
        this.mParentListItems = parentListItems;
        initPicInfos();
    }

    /**
     * Null parents and parents with a null child list are skipped, so mPicInfos can be shorter
     * than the sum of the parents' counts.
     */
    public void initPicInfos() {
        mPicInfos.clear();
        for (ParentItem item : mParentListItems) {
            if(item==null) continue;
            if(item.getChildItemList()==null) continue;
            mPicInfos.addAll(item.getChildItemList());
        }
    }

    public PicExpandableAdapter(Context context, ArrayList<ParentItem> parentListItems, boolean isShowFooter) {
        this(parentListItems, isShowFooter);
        this.mContext = new WeakReference<>(context);
        this.inflater = LayoutInflater.from(context);
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        int layoutId = R.layout.recycler_parent_picture_item;
        View view = inflater.inflate(layoutId, parentViewGroup, false);
        return new ParentHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = inflater.inflate(R.layout.light_recycler_grid_picture_item, childViewGroup, false);
        return new PictureChildHolder(view);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        ParentItem item = (ParentItem) parentListItem;
        ParentHolder holder = (ParentHolder) parentViewHolder;
        if (item != null) {
            if (mDataType == 1) {
                // Example: key "Camera" with 12 children gives "Camera(12)".
                holder.mGroupText.setText(item.mKey + "(" + item.getChildCount() + ")");
            } else {
                holder.mGroupText.setText(item.mKey);
            }
            // The select-all box is reset from the model on every bind, because recycled holders
            // keep the previous group's check state.
            holder.mCheckAll.setChecked(item.isAllCheck());
            // mItem is assigned only when the bound item is non-null, and onExpand and onCollapse
            // dereference it.
            holder.mItem = item;
            holder.setCanCollapsed(item.mCanCollapsed);

            if (holder.mGroupCategory != null && mContext != null && mContext.get() != null) {

                holder.mGroupCategory.setText(String.format(mContext.get().getString(R.string.FAMILY0649), FileUtils.getExtensionString(item.getDataType())));

            }

            if (!item.mCanCollapsed) {
                if (holder.mImgLayout != null) {
                    holder.mImgLayout.setVisibility(View.GONE);
                }
                // Non-collapsible groups lose their divider, matching the hidden icon layout in
                // ParentViewHolder.
                holder.mDivider.setVisibility(View.GONE);
            }

        }
        // Every group except the one at position 0 gets the top spacer, so the list starts without
        // a gap.
        if (position > 0) {
            holder.mTopEmpty.setVisibility(View.VISIBLE);
        } else {
            holder.mTopEmpty.setVisibility(View.GONE);
        }
    }

    public FileUpBean getChildItem(int groupPosition, int childPosition) {
        // Out-of-range lookups return null instead of throwing. Example: a group with 3 children
        // and childPosition 3 fails 3 >= 4 and gives null.
        if (mParentListItems.size() <= groupPosition) {
            Log.e(TAG, "mParentListItems.size() is smaller than parentPosition");
            return null;
        }
        ParentItem item = mParentListItems.get(groupPosition);
        if ((item != null) && (item.getChildCount() >= childPosition + 1)) {
            Object object = item.getChildItem(childPosition);
            // Assumes every child object is a FileUpBean; any other type would throw
            // ClassCastException here.
            return (FileUpBean) object;
        }
        return null;
    }

    public void refreshList(ArrayList<ParentItem> parentItemList) {
        // The field is replaced and mPicInfos rebuilt before the base class sees the new list, so
        // the two stay in step. notifyDataChange below follows the same order.
        mParentListItems = parentItemList;
        initPicInfos();
        super.refreshList(parentItemList);
    }

    public void notifyDataChange(ArrayList<ParentItem> parentItemList) {
        mParentListItems = parentItemList;
        initPicInfos();
        super.notifyDataChange(parentItemList);
    }

    @Override
    public int getParentCount() {
        // Counts straight from the current parent list, including null entries.
        return mParentListItems.size();
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int position, Object childListItem) {
        FileUpBean bean = (FileUpBean) childListItem;
        PictureChildHolder holder = (PictureChildHolder) childViewHolder;
        // The holder's info is overwritten on each bind, replacing the -1 markers set at
        // construction.
        holder.mInfo.mId = bean.getUpId();
        holder.mInfo.mFilePath = bean.getPath();
        holder.mInfo.mModifyDate = bean.getmModifyTime();
        holder.mInfo.mFileName = bean.getDisplayname();
        holder.mInfo.mMimeType = bean.getmMimeType();
        // The image is loaded with whatever mContext.get() returns at bind time.
        GlideUtils.loadPicImg1(mContext.get(), bean.getPath(), holder.mInfo.mFileIcon);
        // The checkbox and the top overlay always switch together, so a checked picture shows
        // both.
        if (bean.isCheck()) {
            holder.mInfo.mCheckBox.setChecked(true);
            holder.mInfo.mTopBg.setVisibility(View.VISIBLE);
        } else {
            holder.mInfo.mCheckBox.setChecked(false);
            holder.mInfo.mTopBg.setVisibility(View.GONE);
        }
    }

    /*****************************************************************************************************
     *            Click
     *****************************************************************************************************/

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        mClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnRecyclerItemLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    public void setParentCheckListener(ParentCheckListener listener) {
        mParentCheckListener = listener;
    }

    /*****************************************************************************************************
     *            ViewHolder
     *****************************************************************************************************/
    private class ChildHolder extends ChildViewHolder implements View.OnClickListener, View.OnLongClickListener {
        HolderInfo mInfo;

        public ChildHolder(View itemView) {
            super(itemView);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                int position = getLayoutPosition();
                // Layout position can be -1 or stale during layout changes, so out-of-range
                // positions are ignored.
                if (position < 0 || position >= getItemCount()) return;
                // Read as the parent index at [0] and the child index at [1], then used to fetch
                // the bean.
                int[] parentPosition = getParentAndChildPosition(position);
                FileUpBean info = getChildItem(parentPosition[0], parentPosition[1]);
                if (info == null) {
                    Log.e(TAG,"info is null !");
                    return;
                }
                if (v == mInfo.mCheckBox) {
                    // Flips the model flag and the checkbox directly without rebinding the row,
                    // then passes the listener the same parent and child indices.
                    boolean isCheck = !info.isCheck();
                    info.setCheck(isCheck);
                    mInfo.mCheckBox.setChecked(isCheck);
                    if (mClickListener != null) {
                        mClickListener.onClick(parentPosition[0], parentPosition[1]);
                    }
                } else {
                    if (mContext == null || mContext.get() == null) return;
                    Intent intent = new Intent();
                    for (int i = 0; i < mPicInfos.size(); i++) {
                        if (TextUtils.equals(info.getPath(), mPicInfos.get(i).getPath())) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the click path is logged at debug level and swallowed, so the
                // click simply has no effect.
                Log.d("FileSelectAdapter", "ChildHolder->onClick Exception:" + e.getMessage());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getLayoutPosition();
            Log.d("onLongClick", "position:" + position);
            if (mLongClickListener != null) {
                // A row that is not a file, such as a header or footer, reaches the listener as a
                // null bean.
                Object listItem = getListItem(position);
                FileUpBean bean = null;
                if (listItem instanceof FileUpBean) {
                    bean = (FileUpBean) listItem;
                } else {
                    Log.e("onLongClick", "wtf, this shouldn't happen!");
                }
                mLongClickListener.onLongClick(bean);
            }
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click.
            return true;
        }

    }


    /**
     * Wires both the whole cell and its checkbox to ChildHolder.onClick, which tells them apart by
     * comparing the view with mInfo.mCheckBox.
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
            // -1 marks the fields as unset until the first bind.
            mInfo.mId = -1;
            mInfo.mType = -1;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only picture children hold a thumbnail, so only their ImageView goes to
        // GlideUtils.clearImage before the view is reused.
        if (holder instanceof PictureChildHolder) {
            ImageView img = ((PictureChildHolder) holder).mInfo.mFileIcon;
            if (img != null) {
                GlideUtils.clearImage(mContext.get(), img);
            }

        }
    }

    /*****************************************************************************************************
     *            DiffUtils
     *****************************************************************************************************/
    static class PicDiffer extends DiffUtil.ItemCallback<Object> {

        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Rows that are not files, such as parent wrappers and footers, never match, so
            // DiffUtil treats them as removed and reinserted on every update.
            boolean bothFiles = oldItem instanceof FileUpBean && newItem instanceof FileUpBean;
            if (!bothFiles) return false;
            boolean samePath = TextUtils.equals(((FileUpBean) oldItem).getPath(), ((FileUpBean) newItem).getPath());
            // Because the check state is part of identity, toggling a file's check makes DiffUtil
            // see one row removed and another inserted rather than a changed row. TextUtils.equals
            // treats two null paths as equal.
            boolean sameCheck = ((FileUpBean) oldItem).isCheck() == ((FileUpBean) newItem).isCheck();
            return bothFiles && samePath && sameCheck;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Uses the same test as areItemsTheSame, so any pair judged the same item is also
            // judged unchanged.
            boolean bothFiles = oldItem instanceof FileUpBean && newItem instanceof FileUpBean;
            if (!bothFiles) return false;
            boolean samePath = TextUtils.equals(((FileUpBean) oldItem).getPath(), ((FileUpBean) newItem).getPath());
            boolean sameCheck = ((FileUpBean) oldItem).isCheck() == ((FileUpBean) newItem).isCheck();
            return bothFiles && samePath && sameCheck;
        }
    }

    /*****************************************************************************************************
     *          PARENT
    *****************************************************************************************************/

    public class ParentHolder extends ParentViewHolder implements View.OnClickListener {
        private final FrameLayout mCheckAllLayout;
        private final TextView mGroupText;
        private final TextView mGroupCategory = null;
        private final ImageView mGroupImage;
        private final CheckBox mCheckAll;
        private final View mDivider;
        private final View mTopEmpty;
        private ParentItem mItem;
        private final RelativeLayout mImgLayout=null;
        private final ConstraintLayout adViewstub;

        public ParentHolder(View itemView) {
            super(itemView);
            mGroupText = itemView.findViewById(R.id.group_flies_name);
            mGroupImage = itemView.findViewById(R.id.group_image);
            mCheckAll = itemView.findViewById(R.id.parent_checkbox);
            mCheckAllLayout = itemView.findViewById(R.id.parent_checkbox_layout);
            // The holder listens on the checkbox layout. ParentViewHolder.onClick sends that click
            // to onViewClick, because it is not the item view.
            mCheckAllLayout.setOnClickListener(this);
            mDivider = itemView.findViewById(R.id.divider);
            mTopEmpty = itemView.findViewById(R.id.top_empty);
            adViewstub = itemView.findViewById(R.id.stub);
            setIconView(mGroupImage);
            // ic_list_open is the expanded resource and ic_list_close the collapsed one. Because
            // setExpanded passes the inverse, an expanded group shows ic_list_open.
            setIconResource(R.drawable.ic_list_open, R.drawable.ic_list_close);
        }

        @Override
        public void onViewClick(View view) {
            super.onViewClick(view);
            if (view.getId() == R.id.parent_checkbox_layout) {
                // The box flips visually even when the position check below fails and the listener
                // is not told.
                mCheckAll.setChecked(!mCheckAll.isChecked());
                if (mParentCheckListener != null) {
                    int positionStart = getLayoutPosition();
                    if (positionStart < 0 || positionStart >= getItemCount()) return;

                    // Only the parent index is used; the header row's own position resolves to
                    // that group.
                    int[] parentPosition = getParentAndChildPosition(positionStart);
                    mParentCheckListener.onCheck(mItem, parentPosition[0]);
                }
            }
        }

        @Override
        public void onCollapse() {
            super.onCollapse();
            // Mirrors the collapse into the ParentItem so its expand flag matches the holder;
            // onExpand does the same for expansion.
            mItem.setExpand(false);
        }

        @Override
        public void onExpand() {
            super.onExpand();
            mItem.setExpand(true);
        }
    }

}
