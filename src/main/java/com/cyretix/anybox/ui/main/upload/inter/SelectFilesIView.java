/*
 * View contract that delivers a flat list of FileUpBean rather than ParentItem groups.
 */
package com.cyretix.anybox.ui.main.upload.inter;

import com.cyretix.anybox.bean.FileUpBean;

import java.util.ArrayList;

public interface SelectFilesIView extends IView<FileUpBean> {

    void loading();
    void loadFinish(ArrayList<FileUpBean> t);

}
