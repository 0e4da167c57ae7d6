/*
 * Callback through which an implementer learns which ParentItem was checked and at what position.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.inter;

import com.cyretix.anybox.ui.main.planet.activity.post.bean.ParentItem;

public interface ParentCheckListener {
    public void onCheck(ParentItem parent, int position);
}
