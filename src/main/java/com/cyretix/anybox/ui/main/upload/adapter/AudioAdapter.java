/*
 * Drives an expandable RecyclerView of audio files grouped under ParentItem headers, each group
 * holding FileUpBean children. It inflates and binds a header row (group title, select-all box,
 * top spacer) and a child row (icon, duration, checked state). A tap on a child toggles that
 * bean's check flag and reports the (group, child) indices to OnRecyclerItemClickListener. A tap
 * on a header's checkbox area reports the group to ParentCheckListener. mParentListItems must stay
 * the same list the base adapter shows, because click handlers turn flat positions into group
 * indices and read beans from it. AudioDiffer compares children by path and check flag.
 */
package com.cyretix.anybox.ui.main.upload.adapter;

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

import androidx.recyclerview.widget.DiffUtil;

import com.cyretix.anybox.R;
import com.cyretix.anybox.bean.FileUpBean;
import com.cyretix.anybox.ui.main.upload.bean.HolderInfo;
import com.cyretix.anybox.ui.main.upload.bean.ParentItem;
import com.cyretix.anybox.ui.main.upload.inter.OnRecyclerItemClickListener;
import com.cyretix.anybox.ui.main.upload.inter.ParentCheckListener;
import com.cyretix.anybox.util.FileUtils;
import com.cyretix.anybox.util.GlideUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends ExpandableRecyclerAdapter<AudioAdapter.ParentHolder, AudioAdapter.ChildHolder> {
    private static final String TAG = "AudioAdapter";
    /**
     * Held weakly, so mContext.get() can return null once the Context is collected; the header
     * bind checks for that before formatting text.
     */
    private final WeakReference<Context> mContext;
    private OnRecyclerItemClickListener mClickListener;

    /**
     * getChildItem reads beans from this list by group index, so it has to be replaced whenever
     * the base adapter's data is replaced.
     */
    private List<ParentItem> mParentListItems;
    private ParentCheckListener mParentCheckListener;

    public AudioAdapter(Context context, List<ParentItem> parentItemList, boolean isShowFooter) {
        super(parentItemList, new AudioDiffer(), isShowFooter);
        mContext = new WeakReference<>(context);
        mParentListItems = parentItemList;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        mClickListener = listener;
    }

    public void setParentCheckListener(ParentCheckListener parentCheckListener) {
        mParentCheckListener = parentCheckListener;
    }


    /**
     * The local list is swapped first so that getChildItem, called from click handlers, resolves
     * positions against the new groups; the list is then handed to the base adapter.
     */
    public void notifyDataChange(ArrayList<ParentItem> list) {
        mParentListItems = list;
        super.notifyDataChange(list);
    }

    @Override
    public ParentHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.recycler_parent_item, parentViewGroup, false);
        return new ParentHolder(view);
    }

    @Override
    public ChildHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View layout = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.item_music, childViewGroup, false);
        return new ChildHolder(layout);
    }

    @Override
    public void onBindParentViewHolder(ParentHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // Cast because the base adapter hands over a ParentListItem; for a null item the holder
        // keeps whatever it showed before.
        ParentItem parentItem = (ParentItem) parentListItem;
        if (parentItem == null) {
            return;
        }
        parentViewHolder.mGroupText.setText(parentItem.mKey);
        parentViewHolder.mCheckAll.setChecked(parentItem.isAllCheck());
        // Kept on the holder so its click and expand/collapse callbacks act on the group that is
        // bound now.
        parentViewHolder.mItem = parentItem;
        parentViewHolder.setCanCollapsed(parentItem.mCanCollapsed);

        if (parentViewHolder.mGroupCategory != null && mContext != null && mContext.get() != null) {
            parentViewHolder.mGroupCategory.setText(String.format(mContext.get().getString(R.string.FAMILY0662), FileUtils.getExtensionString(parentItem.getDataType())));
        }

        if (!parentItem.mCanCollapsed && parentViewHolder.mImgLayout != null) {
            parentViewHolder.mImgLayout.setVisibility(View.GONE);
        }

        // Every header except the one at adapter position 0 gets the top gap, e.g. a header at
        // position 5 shows it and the first row does not.
        if (position > 0) {
            parentViewHolder.mTopEmpty.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.mTopEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(ChildHolder childViewHolder, int position, Object object) {
        // Children arrive as Object; this expects every child to be a FileUpBean and its MIME type
        // to be non-null.
        FileUpBean fileItem = (FileUpBean) object;
        childViewHolder.mInfo.mFilePath = fileItem.getPath();
        childViewHolder.mInfo.mModifyDate = fileItem.getmModifyTime();
        childViewHolder.mInfo.mFileName = fileItem.getDisplayname();
        childViewHolder.mInfo.mMimeType = fileItem.getmMimeType();
        // Audio types such as "audio/mpeg" get the fixed music icon. Any other type is loaded by
        // GlideUtils from its path, with the music icon as placeholder and error image.
        if (fileItem.getmMimeType().startsWith("audio")) {
            childViewHolder.mInfo.mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            childViewHolder.mInfo.mFileIcon.setImageResource(R.mipmap.icon_file_music);
        } else {
            GlideUtils.LoadImageDefault(mContext.get(), fileItem.getPath(), R.mipmap.icon_file_music, R.mipmap.icon_file_music, childViewHolder.mInfo.mFileIcon);
        }
        // Set explicitly on both branches, so a recycled holder never keeps the previous file's
        // duration.
        if (!TextUtils.isEmpty(fileItem.mDurationStr)) {
            childViewHolder.mInfo.mDuration.setText(fileItem.mDurationStr);
        } else {
            childViewHolder.mInfo.mDuration.setText("");
        }
        // The overlay and the checkbox both mirror the bean's flag, so a rebind after scrolling
        // shows selections made earlier.
        childViewHolder.mInfo.mTopBg.setVisibility(fileItem.isCheck() ? View.VISIBLE : View.GONE);
        childViewHolder.mInfo.mCheckBox.setChecked(fileItem.isCheck());
    }

    /**
     * Header row; the group image is registered as the expand/collapse indicator but kept hidden,
     * and only the checkbox layout is wired to this holder's click handling.
     */
    class ParentHolder extends ParentViewHolder implements View.OnClickListener {
        private final TextView mGroupText;
        private final ImageView mGroupImage;
        private final CheckBox mCheckAll;
        private final TextView mGroupCategory = null;
        private final View mDivider;
        private final View mTopEmpty;
        private ParentItem mItem;
        private final RelativeLayout mImgLayout = null;
        private final FrameLayout mCheckAllLayout;

        public ParentHolder(View itemView) {
            super(itemView);
            mGroupText = itemView.findViewById(R.id.group_flies_name);
            mGroupImage = itemView.findViewById(R.id.group_image);
            mCheckAll = itemView.findViewById(R.id.parent_checkbox);
            mCheckAllLayout = itemView.findViewById(R.id.parent_checkbox_layout);
            mCheckAllLayout.setOnClickListener(this);
            mDivider = itemView.findViewById(R.id.divider);
            mTopEmpty = itemView.findViewById(R.id.top_empty);
            mDivider.setVisibility(View.GONE);
            setIconView(mGroupImage);
            mGroupImage.setVisibility(View.GONE);
            setIconResource(R.drawable.ic_list_open, R.drawable.ic_list_close);
        }

        /**
         * Flips the select-all box on screen, then reports the group index instead of the raw
         * adapter position. getParentAndChildPosition maps the flat layout position to {group,
         * child}, and ids[0] is the group. The bounds check drops clicks with no position (-1) or
         * a position past the current item count.
         */
        @Override
        public void onViewClick(View view) {
            super.onViewClick(view);
            if (view.getId() == R.id.parent_checkbox_layout) {
                mCheckAll.setChecked(!mCheckAll.isChecked());
                if (mParentCheckListener != null) {
                    int position = getLayoutPosition();
                    if (position >= 0 && position < getItemCount()) {
                        int[] ids = getParentAndChildPosition(position);
                        mParentCheckListener.onCheck(mItem, ids[0]);
                    }
                }
            }
        }

        /**
         * Records the state on the bound ParentItem so the model matches what is shown.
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

    /**
     * One audio file row; taps on the whole row and on its icon both go to onClick.
     */
    class ChildHolder extends ChildViewHolder implements View.OnClickListener, View.OnLongClickListener {
        HolderInfo mInfo;

        public ChildHolder(View itemView) {
            super(itemView);
            mInfo = new HolderInfo();
            mInfo.mFileIcon = itemView.findViewById(R.id.linear_icon);
            mInfo.mDuration = itemView.findViewById(R.id.duration);
            mInfo.mCheckBox = itemView.findViewById(R.id.linear_checkbox);
            mInfo.mTopBg = itemView.findViewById(R.id.top_bg);
            itemView.setOnClickListener(this);
            mInfo.mFileIcon.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // -1 marks id and type as unset; this adapter never assigns them afterwards.
            mInfo.mId = -1L;
            mInfo.mType = -1;
        }

        /**
         * Maps the flat position to group and child, fetches the bean from mParentListItems and
         * toggles its check flag. It then syncs the checkbox, calls the listener with (group,
         * child) and updates the overlay. Icon taps and row taps take the same steps. A missing
         * bean is logged and ignored.
         */
        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            if (position >= 0 && position < getItemCount()) {
                int[] ids = getParentAndChildPosition(position);
                FileUpBean info = getChildItem(ids[0], ids[1]);
                if (info == null) {
                    Log.e(TAG, "info is null !");
                    return;
                }
                if (v == mInfo.mFileIcon) {
                    info.setCheck(!info.isCheck());
                    mInfo.mCheckBox.setChecked(info.isCheck());
                    if (mClickListener != null) {
                        mClickListener.onClick(ids[0], ids[1]);
                    }
                } else {
                    info.setCheck(!info.isCheck());
                    mInfo.mCheckBox.setChecked(info.isCheck());
                    if (mClickListener != null) {
                        mClickListener.onClick(ids[0], ids[1]);
                    }
                }
                mInfo.mTopBg.setVisibility(info.isCheck() ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Returning false leaves long presses unconsumed, so the view's default long-click
         * handling still runs.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Only the upper bound of groupId is checked: with 3 groups, groupId 3 logs and returns null.
     * childId is resolved by ParentItem.getChildItem.
     */
    public FileUpBean getChildItem(int groupId, int childId) {
        if (mParentListItems.size() <= groupId) {
            Log.e(TAG, "mParentListItems.size() is smaller than parentPosition");
            return null;
        }
        return mParentListItems.get(groupId).getChildItem(childId);
    }

    /**
     * The diff callback passed to the base adapter. Both methods treat two items as matching only
     * when both are FileUpBeans with equal paths (null-safe via TextUtils.equals) and equal check
     * flags. Parent items never match. For example, the same path with one bean checked and the
     * other not returns false from both methods, so the row is treated as a different item.
     */
    static class AudioDiffer extends DiffUtil.ItemCallback<Object> {

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            boolean isSame = false;
            if (oldItem instanceof FileUpBean && newItem instanceof FileUpBean) {
                FileUpBean oldBean = (FileUpBean) oldItem;
                FileUpBean newBean = (FileUpBean) newItem;
                if (TextUtils.equals(oldBean.getPath(), newBean.getPath())) {
                    isSame = oldBean.isCheck() == newBean.isCheck();
                }
            }
            return isSame;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            boolean isSame = false;
            if (oldItem instanceof FileUpBean && newItem instanceof FileUpBean) {
                FileUpBean oldBean = (FileUpBean) oldItem;
                FileUpBean newBean = (FileUpBean) newItem;
                if (TextUtils.equals(oldBean.getPath(), newBean.getPath())) {
                    isSame = oldBean.isCheck() == newBean.isCheck();
                }
            }
            return isSame;
        }

    }
}
