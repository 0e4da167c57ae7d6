/*
 * One-method callback that hands a ParentItem and its parent position to the implementer.
 */
package com.cyretix.anybox.ui.main.timeline.inter;

import com.cyretix.anybox.ui.main.timeline.bean.ParentItem;

public interface ParentCheckListener {
    void onCheck(ParentItem parentModel, int parentPosition);
}
