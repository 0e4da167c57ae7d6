/*
 * View contract for AudioPresenter: loading() when a query starts, then loadFinish with the day
 * groups.
 */
package com.cyretix.anybox.ui.main.upload.inter;

import com.cyretix.anybox.ui.main.upload.bean.ParentItem;

import java.util.ArrayList;

public interface AudioIView extends IView<ParentItem> {

    void loading();
    void loadFinish(ArrayList<ParentItem> t);

}
