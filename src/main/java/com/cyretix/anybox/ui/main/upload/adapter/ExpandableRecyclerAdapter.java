/*
 * Keeps two views of the data: mParentItemList, the groups as given, and mItemList, the flat row
 * list built by ExpandableRecyclerAdapterHelper, which every position-based method reads. Parent
 * holders get this adapter as their expand-collapse listener, and the two callbacks splice a
 * group's children into or out of mItemList and notify that exact range. Rows are typed by class:
 * a ParentWrapper is a parent, a FooterListItem is the footer, and anything else is a child. The
 * position helpers assume that a group's children sit directly after its wrapper.
 */
package com.cyretix.anybox.ui.main.upload.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter of groups: each ParentListItem is a row (a ParentWrapper in the flat
 * list), followed by its children while it is expanded, and an optional footer row at the end.
 * A click on a parent's item view expands or collapses it. notifyDataChange dispatches the
 * differences that the given DiffUtil callback finds between the old and the new flat list.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentViewHolder.ParentListItemExpandCollapseListener {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Compares flat-list rows (wrappers, children and footer) for notifyDataChange.
     */
    private final DiffUtil.ItemCallback<Object> mDiffer;
    private List<? extends ParentListItem> mParentItemList;
    private List<Object> mItemList;
    /**
     * Read only when a flat list is rebuilt, so setIsShowFooter alone doesn't redraw.
     */
    private boolean mIsShowFooter;

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList, DiffUtil.ItemCallback<Object> differ, boolean isShowFooter) {
        mDiffer = differ;
        mIsShowFooter = isShowFooter;
        mParentItemList = parentItemList;
        mItemList = ExpandableRecyclerAdapterHelper.generateParentChildItemList(parentItemList, isShowFooter);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH pvh = onCreateParentViewHolder(viewGroup);
            pvh.setParentListItemExpandCollapseListener(this);
            // Lets a tap anywhere on the row toggle the group.
            pvh.setMainItemClickToExpand();
            return pvh;
        } else if (viewType == TYPE_CHILD) {
            return onCreateChildViewHolder(viewGroup);
        }
        // The footer is an empty 48 dp spacer, e.g. 144 px at density 3.0.
        View footer = new View(viewGroup.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * viewGroup.getResources().getDisplayMetrics().density)));
        return new FooterViewHolder(footer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = mItemList.get(position);
        if (item instanceof ParentWrapper) {
            PVH pvh = (PVH) holder;
            // Restores the wrapper's expanded state into a recycled holder before the subclass
            // binds it.
            pvh.setExpanded(((ParentWrapper) item).isExpanded());
            onBindParentViewHolder(pvh, position, ((ParentWrapper) item).getParentListItem());
        } else if (!(item instanceof FooterListItem)) {
            onBindChildViewHolder((CVH) holder, position, item);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mItemList.get(position);
        return item instanceof ParentWrapper ? TYPE_PARENT : item instanceof FooterListItem ? TYPE_FOOTER : TYPE_CHILD;
    }

    public int getParentCount() {
        return mParentItemList.size();
    }

    /** Parent rows and the footer take a whole line of a grid, children one cell. */
    public void setShowGrid(GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the end get a full line instead of an index error.
                return position < mItemList.size() && getItemViewType(position) == TYPE_CHILD ? 1 : gridLayoutManager.getSpanCount();
            }
        });
    }

    public void setIsShowFooter(boolean isShowFooter) {
        // Takes effect only at the next refreshList or notifyDataChange.
        mIsShowFooter = isShowFooter;
    }

    /** Takes a new group list and redraws every row. */
    public void refreshList(List<? extends ParentListItem> parentItemList) {
        mParentItemList = parentItemList;
        mItemList = ExpandableRecyclerAdapterHelper.generateParentChildItemList(parentItemList, mIsShowFooter);
        notifyDataSetChanged();
    }

    /** Takes a new group list and redraws the rows that differ from the shown ones. */
    public void notifyDataChange(List<? extends ParentListItem> parentItemList) {
        List<Object> old = mItemList;
        List<Object> now = ExpandableRecyclerAdapterHelper.generateParentChildItemList(parentItemList, mIsShowFooter);
        // mDiffer decides row identity and content equality; the diff runs on the calling thread
        // over both flat lists.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return now.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return mDiffer.areItemsTheSame(old.get(oldPosition), now.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return mDiffer.areContentsTheSame(old.get(oldPosition), now.get(newPosition));
            }
        });
        // The lists are swapped before dispatch, so the adapter already reports the new rows when
        // RecyclerView applies the updates.
        mParentItemList = parentItemList;
        mItemList = now;
        diff.dispatchUpdatesTo(this);
    }

    /** The row at a flat-list position: a ParentWrapper, a child item or the footer. */
    public Object getListItem(int position) {
        return mItemList.get(position);
    }

    /** The group and the child index (-1 for the group's own row) of a flat-list position. */
    public int[] getParentAndChildPosition(int position) {
        int parent = -1;
        int child = -1;
        // Counts wrappers up to and including position, resetting the child counter at each
        // wrapper. For rows [P,c,c,P,c], position 2 gives {0,1}, position 3 gives {1,-1} and
        // position 4 gives {1,0}. A footer row counts as a child.
        for (int i = 0; i <= position && i < mItemList.size(); i++) {
            if (mItemList.get(i) instanceof ParentWrapper) {
                parent++;
                child = -1;
            } else {
                child++;
            }
        }
        return new int[]{parent, child};
    }

    /** The flat-list position of the parent row of a group, or -1. */
    public int getParentWrapperIndex(int parentPosition) {
        int parents = -1;
        for (int i = 0; i < mItemList.size(); i++) {
            // The counter only advances on wrappers, so in [P,c,P] group 1 sits at index 2.
            if (mItemList.get(i) instanceof ParentWrapper && ++parents == parentPosition) {
                return i;
            }
        }
        return -1;
    }

    public void notifyParentItemChanged(int parentPosition) {
        int index = getParentWrapperIndex(parentPosition);
        if (index < 0) {
            return;
        }
        ParentWrapper wrapper = (ParentWrapper) mItemList.get(index);
        notifyItemChanged(index);
        // Child rows follow the wrapper only while it is expanded, so only then is their range
        // refreshed.
        if (wrapper.isExpanded()) {
            notifyItemRangeChanged(index + 1, wrapper.getChildItemList().size());
        }
    }

    public void notifyChildItemChanged(int parentPosition, int childPosition) {
        int index = getParentWrapperIndex(parentPosition);
        // A collapsed group has no child rows to refresh; index+1+childPosition is the child's
        // row, so with the wrapper at 3, child 2 is at 6.
        if (index >= 0 && ((ParentWrapper) mItemList.get(index)).isExpanded()) {
            notifyItemChanged(index + 1 + childPosition);
        }
    }

    @Override
    public void onParentListItemExpanded(int position) {
        // A negative position, or one that isn't a parent row, is ignored.
        if (position < 0 || !(mItemList.get(position) instanceof ParentWrapper)) {
            return;
        }
        ParentWrapper wrapper = (ParentWrapper) mItemList.get(position);
        // Expanding an expanded group does nothing, so its children are never inserted twice.
        if (!wrapper.isExpanded()) {
            wrapper.setExpanded(true);
            List<?> children = wrapper.getChildItemList();
            mItemList.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    @Override
    public void onParentListItemCollapsed(int position) {
        if (position < 0 || !(mItemList.get(position) instanceof ParentWrapper)) {
            return;
        }
        ParentWrapper wrapper = (ParentWrapper) mItemList.get(position);
        if (wrapper.isExpanded()) {
            wrapper.setExpanded(false);
            int count = wrapper.getChildItemList().size();
            // Clearing the subList drops exactly count rows after the wrapper, which are this
            // group's children while it is expanded.
            mItemList.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(position + 1, count);
        }
    }
}
