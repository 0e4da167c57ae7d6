package com.cyretix.anybox.ui.main.planet.inter;

import com.cyretix.anybox.ui.main.planet.bean.members.ParentItem;

/**
 * Notified when the ParentItem at a position is checked.
 */
public interface ParentCheckListener {
    /**
     * 选中当先Item
     *
     * @param parentItem ParentItem
     * @param position   当前选中位置
     */
    void onCheck(ParentItem parentItem, int position);
}
