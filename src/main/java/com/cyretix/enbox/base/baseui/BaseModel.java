/*
 * ViewModel base that owns an RxManager and unsubscribes it in onCleared, when the model's owner
 * is finally destroyed.
 */
package com.cyretix.enbox.base.baseui;

import androidx.lifecycle.ViewModel;

import com.cyretix.enbox.base.baserx.RxManager;

public class BaseModel extends ViewModel {

    public RxManager mRxManager;
    public BaseModel(){
        mRxManager = new RxManager();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mRxManager.unSubscribe();
    }
}
