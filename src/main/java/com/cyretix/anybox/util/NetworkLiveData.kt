/*
 * A process-wide LiveData that passes the action string of each connectivity broadcast on to its
 * observers. The receiver is registered on the application context while an observer is active and
 * unregistered when none is, so onActive and onInactive must stay paired.
 */
package com.cyretix.anybox.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import com.cyretix.anybox.base.MyApplication

/**
 * 网络监听
 *
 */
class NetworkLiveData : LiveData<String>() {
    private val mContext: Context = MyApplication.mContext
    private val mNetworkReceiver: NetworkReceiver
    private val mIntentFilter: IntentFilter

    companion object {
        private lateinit var sInstance: NetworkLiveData

        fun get(): NetworkLiveData {
            // Creates the instance on the first call and returns that same object afterwards; the
            // receiver posts to it too.
            sInstance = if (::sInstance.isInitialized) sInstance else NetworkLiveData()
            return sInstance
        }
    }

    /**
     * 当有活跃的观察者时调用，这里监听Receiver
     */
    override fun onActive() {
        super.onActive()
        mContext.registerReceiver(mNetworkReceiver, mIntentFilter)
    }

    /**
     * 没有活跃的观察者时则取消Receiver
     */
    override protected fun onInactive() {
        super.onInactive()
        mContext.unregisterReceiver(mNetworkReceiver)
    }

    private class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) {
                return
            }
            // postValue delivers on the main thread, and observers get the action string, not the
            // network state.
            if(intent!=null){
                get().postValue(intent.action)
            }
        }
    }

    init { //参数最接近ConnectivityManager里的CONNECTIVITY_ACTION常量是它的值
        mNetworkReceiver = NetworkReceiver()
        mIntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }
}
