package com.cyretix.anybox.ui.main.upload.adapter;

import java.util.List;

/**
 * The parentItem interface. This is a necessary interface for the list that
 * will be used as a parentItem list in the ExpandableRecyclerAdapter.
 */
public interface ParentListItem {

    /**
     * Returns a list of childItem objects for each parentItem
     */
    public List<?> getChildItemList();

    /**
     * Returns a boolean that represents that represents if the parentItem
     * should be initialized expanded or collapsed. True for expanded,
     * False for collapsed
     */
    public boolean isInitiallyExpanded();
}
