/*
 * Holds two independent LiveData lists of ParentItem groups; each getter returns the same mutable
 * instance every time, so one caller can set data that another observes.
 */
package com.cyretix.anybox.ui.main.upload.bean;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class PhotoViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<ParentItem>> timesItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<ParentItem>> albumItemsLiveData = new MutableLiveData<>();

    //分类数据
    public MutableLiveData<ArrayList<ParentItem>> getTimesItemsLiveData() {
        return timesItemsLiveData;
    }

    //图库数据
    public MutableLiveData<ArrayList<ParentItem>> getAlbumItemsLiveData() {
        return albumItemsLiveData;
    }
}
