package com.cyretix.anybox.ui.main.upload.adapter;

import java.util.List;

/**
 * A parent row of an ExpandableRecyclerAdapter's flat list: its ParentListItem and whether its
 * children are shown.
 */
public class ParentWrapper {
    private final ParentListItem mParentListItem;
    private boolean mExpanded;

    public ParentWrapper(ParentListItem parentListItem) {
        mParentListItem = parentListItem;
    }

    public ParentListItem getParentListItem() {
        return mParentListItem;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isInitiallyExpanded() {
        return mParentListItem.isInitiallyExpanded();
    }

    public List<?> getChildItemList() {
        return mParentListItem.getChildItemList();
    }
}
