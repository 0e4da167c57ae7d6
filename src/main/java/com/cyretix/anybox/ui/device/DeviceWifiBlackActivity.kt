/*
 * Shows devices from a remote access-control list and lets the user remove a checked entry from
 * it. initView wires the RecyclerView to the adapter, loads the bar animations and calls
 * getBlackInfo, which posts a JSON request and fills the adapter from ac_list.maclist. When the
 * adapter reports a checked position, the bottom bar ll_op appears; tapping ll_shielding runs
 * cancelBlackDevice, which posts the checked entry and, on code 0, hides the bar, clears the check
 * and reloads the list. While the bar is visible, back dismisses it instead of leaving, and every
 * callback path hides the loading dialog its request opened.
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
import com.cyretix.anybox.bean.DeviceWifiBlackInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.adapter.DeviceWifiBlackAdapter
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

class DeviceWifiBlackActivity : BaseNoMvpActivity() {


    /**
     * Assigned in initView and read by initListener, onBackPressed and both callbacks; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceWifiBlackAdapter: DeviceWifiBlackAdapter
    /**
     * Slide animations for ll_op, loaded once in initView and reused on each show and hide.
     */
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation


    override fun getLayoutId(): Int {
        return R.layout.activity_device_wifi_black
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0033)
        findViewById<TextView>(R.id.tv_shielding).text = getString(R.string.FAMILY0533)
        findViewById<ImageView>(R.id.iv_shielding).setImageResource(R.drawable.ic_wifi_black_recover)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        deviceWifiBlackAdapter = DeviceWifiBlackAdapter()
        deviceWifiBlackAdapter.setEmptyView(R.layout.layout_empty, findViewById<RecyclerView>(R.id.rv_list))
        deviceWifiBlackAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_list))

        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)
        // Fetches the list right away so the screen fills as soon as it opens.
        getBlackInfo()

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<LinearLayout>(R.id.ll_shielding).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelBlackDevice()
            }
        })

        // Show the action bar while an item is checked, hide it otherwise
        deviceWifiBlackAdapter.setOnSelectListener(object : DeviceWifiBlackAdapter.OnSelectItemListener {
            override fun selectPosition(pos: Int) {
                // A position of 0 or more means an item is checked and slides the bar in; -1 means
                // nothing is checked and slides it out.
                if (pos > -1) {
                    findViewById<LinearLayout>(R.id.ll_op).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_op).startAnimation(bottomAnimIn)
                } else {
                    findViewById<LinearLayout>(R.id.ll_op).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_op).startAnimation(bottomAnimOut)
                }
            }
        })
    }

    override fun onBackPressed() {
        // Back first clears the check and hides the bar; only a press with the bar already hidden
        // reaches the default behaviour.
        if (findViewById<LinearLayout>(R.id.ll_op).visibility == View.VISIBLE) {
            deviceWifiBlackAdapter.cancelChecked()
            findViewById<LinearLayout>(R.id.ll_op).startAnimation(bottomAnimOut)
            findViewById<LinearLayout>(R.id.ll_op).visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    private fun getBlackInfo() {
        val  jsonObject = JSONObject()
        jsonObject.put("macfilter", "allow")
        // The token is read from AccountManager at call time and sent as a query parameter, not in
        // the JSON body.
        val url = UrlUtil.getUrl("remoteGetACList") + "?access_token=" + AccountManager.token
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(
                this,
                url,
                jsonObject.toString(),
                object : Callback() {
                    override fun onSuccess(obj: JSONObject) {
                        hideLoadDialog()
                        // getInt throws JSONException when code is missing or not numeric.
                        val code = obj.getInt("code")
                        if (code == 0) {
                            val dataJson = obj.getJSONObject("ac_list").getJSONArray("maclist")
                            // Gson builds the list from the maclist array through the TypeToken;
                            // the as? cast makes itemList nullable, and setNewData receives it
                            // either way.
                            val itemList = Gson().fromJson<Any>(dataJson.toString(), object : TypeToken<List<DeviceWifiBlackInfo>>() {}.type) as? MutableList<DeviceWifiBlackInfo>
                            deviceWifiBlackAdapter.setNewData(itemList)
                        } else {
                            // On a non-zero code the adapter keeps its earlier data and ErrorMsg
                            // turns the code into the message shown.
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }

                    }

                    // Network failures ignore errorCode and errorMsg and show one generic message.
                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(this@DeviceWifiBlackActivity.getString(R.string.error_internet))
                    }
                })

    }

    private fun cancelBlackDevice() {
        // Takes the entry at the adapter's last checked index, so a current selection within data
        // must exist when ll_shielding is tapped.
        val entry=deviceWifiBlackAdapter.data[deviceWifiBlackAdapter.mLastCheckedPosition]

        val  jsonObject = JSONObject()
        jsonObject.put("macfilter", "allow")
        // The entry is identified by macaddr and devname, sent with the same macfilter value
        // getBlackInfo uses.
        jsonObject.put("macaddr", entry.macaddr)
        jsonObject.put("devname", entry.devname)
        val url = UrlUtil.getUrl("remoteDeleteFromACList") + "?access_token=" + AccountManager.token
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(
                this,
                url,
                jsonObject.toString(),
                object : Callback() {
                    override fun onSuccess(obj: JSONObject) {
                        hideLoadDialog()
                        val code = obj.getInt("code")
                        if (code == 0) {
                            // After success the bar is hidden and the check cleared before the
                            // refetch, and getBlackInfo opens its own loading dialog for the
                            // reload.
                            ToastUtils.toast(R.string.FAMILY0367)
                            findViewById<LinearLayout>(R.id.ll_op).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_op).startAnimation(bottomAnimOut)
                            deviceWifiBlackAdapter.cancelChecked()
                            getBlackInfo()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }

                    }

                    // A failed request leaves the bar and the selection as they were, so the user
                    // can tap again.
                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(this@DeviceWifiBlackActivity.getString(R.string.error_internet))
                    }
                })

    }
}
