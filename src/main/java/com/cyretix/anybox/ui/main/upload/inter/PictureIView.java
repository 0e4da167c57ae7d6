/*
 * View contract for PicturePresenter, which only calls loading(); its grouped results go to
 * PhotoViewModel.
 */
package com.cyretix.anybox.ui.main.upload.inter;

import com.cyretix.anybox.ui.main.upload.bean.ParentItem;

import java.util.ArrayList;

public interface PictureIView extends IView<ParentItem> {
    void loading();

    void loadFinish(ArrayList<ParentItem> t);

}
