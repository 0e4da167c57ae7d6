/*
 * Lists the clients online on the device's wlan0 and wlan1 interfaces, and lets the user pick one
 * and post it to an access-control list endpoint. initView sets up the list, the adapter and the
 * bottom-bar animations, then starts the fetch. Selecting an item makes the adapter report a
 * position, which shows or hides the bottom bar ll_op. While ll_op is visible, a tap on
 * ll_shielding posts the checked client; on success the bar closes, the selection clears and the
 * list reloads. initListener uses the adapter created in initView, so it needs initView to have
 * run first.
 */
package com.cyretix.anybox.ui.device

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceWifiConnectInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.adapter.DeviceWifiOnlineAdapter
import com.cyretix.anybox.util.OfflineUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_device_wifi_black.*

import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

class DeviceWifiConnectActivity : BaseNoMvpActivity() {
    /**
     * Declared lateinit and assigned in initView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceWifiOnlineAdapter:DeviceWifiOnlineAdapter
    private lateinit var bottomAnimIn:Animation
    private lateinit var bottomAnimOut:Animation
    override fun getLayoutId(): Int {
        return R.layout.activity_device_wifi_black
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text=getString(R.string.FAMILY0032)
        rv_list.layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        deviceWifiOnlineAdapter= DeviceWifiOnlineAdapter()
        // The empty layout shows whenever the data is empty, such as before the first fetch
        // returns or when both arrays come back empty.
        deviceWifiOnlineAdapter.setEmptyView(R.layout.layout_empty,rv_list)
        deviceWifiOnlineAdapter.bindToRecyclerView(rv_list)
        bottomAnimIn=AnimationUtils.loadAnimation(this,R.anim.bar_bottom_in)
        bottomAnimOut=AnimationUtils.loadAnimation(this,R.anim.bar_bottom_out)
        getListInfo()
    }

    override fun initListener() {
        iv_back.setOnClickListener{
            finish()
        }
        ll_shielding.setOnClickListener {
            setBlackDevice()
        }
        deviceWifiOnlineAdapter.setOnSelectListener(object :DeviceWifiOnlineAdapter.OnSelectItemListener{
            override fun selectPosition(position: Int) {
                // A position of -1 means the selection was cleared and the bar slides out; any
                // index of 0 or more slides the bar in.
                if (position>-1){
                    ll_op.visibility=View.VISIBLE
                    ll_op.startAnimation(bottomAnimIn)
                }else{
                    ll_op.visibility=View.GONE
                    ll_op.startAnimation(bottomAnimOut)
                }

            }

        })
    }

    override fun onBackPressed() {
        // While the bar is open, Back only clears the selection and hides the bar; a second Back
        // goes to the default handling.
        if (ll_op.getVisibility()==View.VISIBLE){
            deviceWifiOnlineAdapter.cancelChecked()
            ll_op.startAnimation(bottomAnimOut)
            ll_op.visibility=View.GONE
        }else{
            super.onBackPressed();
        }

    }
    private fun getListInfo(){
        // The token is appended raw as a query parameter and is not URL-encoded here.
        val url= UrlUtil.getUrl("remoteGetOnlineClientList")+"?access_token="+AccountManager.token

        showLoadDialog()
        OkHttpUtils.getInstance().get(this,url,null,object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code=response.getInt("code")
                if (code==0){
                    val content:JSONObject=response.getJSONObject("content")
                    val wlan0List:JSONArray=content.getJSONArray("wlan0")
                    val wlan1List:JSONArray=content.getJSONArray("wlan1")
                    // The TypeToken keeps the generic list type at runtime, so Gson builds
                    // DeviceWifiConnectInfo elements instead of generic maps.
                    val type : Type = object : TypeToken<MutableList<DeviceWifiConnectInfo>>() {}.type
                    val wlan0:MutableList<DeviceWifiConnectInfo> = Gson().fromJson(wlan0List.toString(), type);
                    val wlan1:MutableList<DeviceWifiConnectInfo> = Gson().fromJson(wlan1List.toString(), type);
                    // clients on wlan1 are connected to the 5G band
                    for (item in wlan1!!){
                        item.setIs5g(true)
                    }
                    // wlan0 entries come first, then wlan1. With 3 and 2 clients, positions 0–2
                    // are wlan0 and 3–4 are the 5G-flagged ones, and adapter positions index into
                    // this combined list.
                    val allList= mutableListOf<DeviceWifiConnectInfo>()
                    allList.addAll(wlan0)
                    allList.addAll(wlan1)
                    deviceWifiOnlineAdapter.setNewData(allList)

                }else if (code==7003){
                    // Code 7003 goes to OfflineUtil instead of a toast.
                    OfflineUtil.newInstance().setOffline(this@DeviceWifiConnectActivity)
                }else{
                    ToastUtils.toast(ErrorMsg.getError(code))
                }

            }

            // Transport failures ignore errorCode and errorMsg and show one generic network
            // message.
            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })
    }
    private fun setBlackDevice(){

        // Expects mLastCheckedPosition to be a valid index of at least 0 into the current data, as
        // left by the selection listener.
        val deviceWifiConnectInfo:DeviceWifiConnectInfo = deviceWifiOnlineAdapter.data.get(deviceWifiOnlineAdapter.mLastCheckedPosition)

        val json= JSONObject()
        // The body sends the fixed macfilter value "allow" with the chosen client's MAC and name.
        json.put("macfilter","allow")
        json.put("macaddr",deviceWifiConnectInfo.mac)
        json.put("devname",deviceWifiConnectInfo.name)

        val url= UrlUtil.getUrl("remoteAddToACList")+"?access_token="+AccountManager.token
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(this,url,json.toString(),object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code=response.getInt("code")
                if (code==0){
                    ToastUtils.toast(R.string.FAMILY0367)
                    ll_op.visibility=View.GONE
                    ll_op.startAnimation(bottomAnimOut)
                    // The selection is cleared before the reload, so the old index is not applied
                    // to the refreshed list.
                    deviceWifiOnlineAdapter.cancelChecked()
                    getListInfo()

                }else{
                    ToastUtils.toast(ErrorMsg.getError(code))
                }

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })

    }
}
