/*
 * Flattens parent items into the single row list an expandable adapter shows. Each parent becomes
 * a ParentWrapper. Only parents whose wrapper reports initially expanded are marked expanded and
 * have their children placed right after them. The two-argument overload can then add one
 * FooterListItem at the end.
 */
package com.cyretix.anybox.ui.main.upload.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to generate a list of working
 * {@link ParentListItem}s and {@link ParentListItem} objects to be added
 * to an ExpandableRecyclerAdapter
 */
public class ExpandableRecyclerAdapterHelper {

    /**
     * The footer is added only when the flattened list has rows and isShowFooter is true, so an
     * empty parent list gives an empty list even with the flag set.
     */
    public static List<Object> generateParentChildItemList(List<? extends ParentListItem> parentItemList,boolean isShowFooter) {
        List<Object> parentChildItemList = generateParentChildItemList(parentItemList);
        if(!parentChildItemList.isEmpty()&& isShowFooter) {
            FooterListItem footerListItem=new FooterListItem();
            parentChildItemList.add(footerListItem);
        }
        return parentChildItemList;
    }

    /**
     * Example: parent A starts expanded with children a1 and a2, and parent B starts collapsed;
     * the result is [wrapper A, a1, a2, wrapper B]. B's children are left out.
     */
    public static List<Object> generateParentChildItemList(List<? extends ParentListItem> parentItemList) {
        List<Object> parentChildItemList = new ArrayList<>();
        ParentListItem parentListItem;
        ParentWrapper parentWrapper;

        int parentListItemCount = parentItemList.size();
        for (int i = 0; i < parentListItemCount; i++) {
            if(i<0||i>=parentItemList.size()){
                continue;
            }
            parentListItem = parentItemList.get(i);
            parentWrapper = new ParentWrapper(parentListItem);
            parentChildItemList.add(parentWrapper);

            // The wrapper is flagged expanded here so that its state matches the child rows just
            // inserted after it.
            if (parentWrapper.isInitiallyExpanded()) {
                parentWrapper.setExpanded(true);

                int childItemCount = parentWrapper.getChildItemList().size();
                for (int j = 0; j < childItemCount; j++) {
                    parentChildItemList.add(parentWrapper.getChildItemList().get(j));
                }
            }
        }

        return parentChildItemList;
    }
}
