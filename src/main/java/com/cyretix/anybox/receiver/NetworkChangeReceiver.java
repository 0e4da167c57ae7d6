/*
 * Acts as a broadcast receiver whose onReceive handles nothing. It holds two static LiveData
 * integers, each starting at -1, for other code to observe or set.
 */
package com.cyretix.anybox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static MutableLiveData<Integer> NETWORK_LIVEDATA = new MutableLiveData<>(-1);
    public static MutableLiveData<Integer> REFRESH_MESSAGE = new MutableLiveData<>(-1);
    private boolean isStatus = false;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
