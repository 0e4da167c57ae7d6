/*
 * Extends BaseResponse with splash-screen data: a logo URL, a storage name, an open-screen URL and
 * an open-screen status, each exposed through a plain getter and setter pair.
 */
package com.cyretix.enbox.bean;

import com.cyretix.enbox.base.basebean.BaseResponse;

public class SplashBean extends BaseResponse {
    /**
     * These fields are package-private, so code in this package can also set them without the
     * setters.
     */
    String logoUrl, storageName, openScreenUrl;
    /**
     * openScreenStatus holds 0 until it is set.
     */
    int openScreenStatus;

    public String getOpenScreenUrl() {
        return openScreenUrl;
    }

    public void setOpenScreenUrl(String openScreenUrl) {
        this.openScreenUrl = openScreenUrl;
    }

    public int getOpenScreenStatus() {
        return openScreenStatus;
    }

    public void setOpenScreenStatus(int openScreenStatus) {
        this.openScreenStatus = openScreenStatus;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
