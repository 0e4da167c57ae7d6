/*
 * Wraps a list of FileUpBean entries in one object; the constructor and setter keep the given list
 * reference as is, and null is accepted.
 */
package com.cyretix.anybox.ui.main.upload.bean;

import com.cyretix.anybox.bean.FileUpBean;

import java.util.ArrayList;

public class GalleryListBean {

    private ArrayList<FileUpBean> downloadBeanList;

    public ArrayList<FileUpBean> getDownloadBeanList() {
        return downloadBeanList;
    }

    public void setDownloadBeanList(ArrayList<FileUpBean> downloadBeanList) {
        this.downloadBeanList = downloadBeanList;
    }

    public GalleryListBean(ArrayList<FileUpBean> downloadBeanList) {
        this.downloadBeanList = downloadBeanList;
    }
}
