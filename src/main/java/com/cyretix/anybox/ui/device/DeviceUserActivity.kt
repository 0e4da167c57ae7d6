/*
 * Lists the users tied to one device, split into pending join applications and bound members, and
 * lets the admin accept or refuse applications, unbind members, hand over admin rights or open a
 * member's details. initView reads the user id and bar code from SPUtil, builds the two adapters
 * and shows a progress layout. onResume and each successful action call getUserList, which reloads
 * both lists from the server and swaps the content area between list, empty and error layouts
 * through viewReplace. Handing over admin rights leaves this screen for the main activity. A
 * detail screen that returns RESULT_OK also closes it.
 */
package com.cyretix.anybox.ui.device

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceUserInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.adapter.DeviceUserListAdapter
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.main.MainActivity1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.dialog.MyDialog
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DeviceUserActivity : BaseNoMvpActivity() {

    /**
     * Id of the signed-in user, read from SPUtil in initView and sent only by switchAdmin as
     * user_id.
     */
    private var userId =0

    private var dialog: MyDialog? =null

    /**
     * userApplyAdapter feeds rv_waiting with applies, and userAdapter feeds rv_device with users;
     * both are refilled by getUserList.
     */
    private lateinit var userApplyAdapter: DeviceUserListAdapter
    internal lateinit var userAdapter: DeviceUserListAdapter

    /**
     * Bar code read from SPUtil under "bar_code", used by getUserList and agressUser; switchAdmin
     * and unBindDevice send AccountManager.mDevice.bar_code instead.
     */
    private lateinit var barCode: String

    /**
     * Wraps srl_message: replace swaps in a progress, error or empty layout, and restore brings
     * the lists back.
     */
    private lateinit var viewReplace:ViewReplacer

    override fun getLayoutId(): Int {
        return R.layout.activity_device_user
    }


    /**
     * barCode and viewReplace are lateinit and set only here, so getUserList throws if it runs
     * before this method.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0714)
        userId = SPUtil.getUserId(this)
        barCode = SPUtil.getString(this,"bar_code")

        viewReplace = ViewReplacer(findViewById<SmartRefreshLayout>(R.id.srl_message))

        userApplyAdapter = DeviceUserListAdapter(1)
        userAdapter = DeviceUserListAdapter(2)
        // Handles the delete and transfer actions and the row tap of the bound-members list; each
        // action first asks for confirmation in a CustomDialog.
        userAdapter.setOnItemClickListener(object : DeviceUserListAdapter.OnItemClickListener{
            override fun onDeleteClick(user: DeviceUserInfo.UsersBean) {

                val builder = CustomDialog.Builder(this@DeviceUserActivity)
                builder.setTitle(getString(R.string.FAMILY0600))
                builder.setHint(getString(R.string.FAMILY1064))
                builder.setMessage(getString(R.string.FAMILY1063))
                builder.setPositiveButton(getString(R.string.FAMILY0070),
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                // The negative button confirms and runs unBindDevice; the positive button only
                // closes the dialog.
                builder.setNegativeButton(getString(R.string.FAMILY0069),
                        DialogInterface.OnClickListener { dialog, which ->
                            unBindDevice(user)
                            dialog.dismiss()
                        })
                val create = builder.create()
                create.show()

            }

            override fun onItemClick(position: Int) {
                val user = userAdapter.data[position]
                ToastUtils.toast(user.nickname)
            }

            override fun onTransferClick(user: DeviceUserInfo.UsersBean) {
                val builder = CustomDialog.Builder(this@DeviceUserActivity)
                builder.setTitle(getString(R.string.FAMILY0600))
                builder.setHint(getString(R.string.FAMILY1062))
                // Names of 11 or more characters are masked as the first three characters, "****",
                // then characters 7 to 10, so "13812345678" becomes "138****5678" and anything
                // after the eleventh character is dropped; shorter names are shown unchanged.
                builder.setMessage(String.format(getString(R.string.FAMILY1061),if(user.username.length>=11) user.username.substring(0, 3) + "****" + user.username.substring(7, 11)
                    else user.username
                    ))
                builder.setPositiveButton(getString(R.string.FAMILY0070),
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                // Confirming here calls switchAdmin for the chosen member.
                builder.setNegativeButton(getString(R.string.FAMILY0069),
                        DialogInterface.OnClickListener { dialog, which ->
                            switchAdmin(user)
                            dialog.dismiss()
                        })
                val create = builder.create()
                create.show()
            }

        })
        //设置RecyclerView样式(线性布局)
        val waitingLayoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_waiting).layoutManager = waitingLayoutManager
        // Nested scrolling is turned off for both lists, so they do not handle nested scroll
        // gestures themselves.
        findViewById<RecyclerView>(R.id.rv_waiting).isNestedScrollingEnabled = false
        userApplyAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_waiting))



        //设置RecyclerView样式(线性布局)
        val layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_device).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_device).isNestedScrollingEnabled = false
        userAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_device))

        // The progress layout stays until getUserList succeeds and calls restore, or fails and
        // shows the error layout.
        viewReplace.replace(R.layout.layout_progress)


    }

    /**
     * Reloads on every resume, so the lists also refresh after returning from
     * DeviceUserDetailActivity.
     */
    override fun onResume() {
        super.onResume()
        getUserList()

    }

    /**
     * Asks the server to move admin rights from userId to the chosen member for the current
     * device, with a loading dialog shown until either callback runs.
     */
    internal fun switchAdmin(user: DeviceUserInfo.UsersBean) {
        val map = TreeMap<String,String>()
        map.put("access_token",AccountManager.token)
        map.put("user_id",userId.toString())
        map.put("to_user_id",user.m_id.toString())
        map.put("bar_code",AccountManager.mDevice.bar_code)
        map.put("app_type","1000")
        showLoadDialog()
        OkHttpUtils.getInstance().get(this@DeviceUserActivity, UrlUtil.getUrl("switchAdminAuth"), map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                // On code 0 the result is set to RESULT_OK, the cached device is marked as no
                // longer admin, and the app moves to MainActivity1.
                if (0 == code) {
                    setResult(RESULT_OK)
                    ToastUtils.toast(getString(R.string.FAMILY0328))
                    // The changed device record is written back to SPUtil as JSON under
                    // "device_info", so the stored copy matches AccountManager.mDevice.
                    AccountManager.mDevice.is_admin = 0
                    val toJson = Gson().toJson(AccountManager.mDevice)
                    SPUtil.put(this@DeviceUserActivity,"device_info",toJson)
                    // Posts ConnectStatus(3) on the default EventBus to subscribers elsewhere
                    // before navigating away.
                    EventBus.getDefault().post(ConnectStatus(3))
                    ActivityUtils.nextC(this@DeviceUserActivity, MainActivity1::class.java)
                } else {
                    // Non-zero codes are turned into a message by ErrorMsg.getError; transport
                    // failures in onError show a generic network message instead.
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })
    }


    /**
     * Removes the chosen member from the device; on code 0 the list is reloaded before the success
     * toast.
     */
    internal fun unBindDevice(user: DeviceUserInfo.UsersBean) {
        val map = TreeMap<String,String>()
        map.put("access_token",AccountManager.token)
        map.put("un_bind_user_id",user.m_id.toString())
        map.put("bar_code",AccountManager.mDevice.bar_code)
        map.put("app_type","1050")
        showLoadDialog()
        OkHttpUtils.getInstance().get(this@DeviceUserActivity, UrlUtil.getUrl("unBindDevice"), map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (0 == code) {
                    getUserList()
                    ToastUtils.toast(getString(R.string.FAMILY0592))
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })
    }

    override fun initListener() {
        // Tapping a member row opens DeviceUserDetailActivity with the member bean as the "user"
        // extra, under request code 1, which onActivityResult checks.
        userAdapter.setOnItemClickListener { adapter, view, position ->
            val user = adapter.data.get(position) as DeviceUserInfo.UsersBean
            val detailIntent = Intent(this@DeviceUserActivity, DeviceUserDetailActivity::class.java)
            detailIntent.putExtra("user",user)
            startActivityForResult(detailIntent,1)
        }
        // Pull-to-refresh reloads both lists; getUserList ends the refresh animation on every
        // path.
        findViewById<SmartRefreshLayout>(R.id.srl_message).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getUserList()
            }

        })

        // In the applications list, a tap on tv_agree accepts the applicant and a tap on any other
        // child view refuses them.
        userApplyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val user = userApplyAdapter.data.get(position)
            if(view.id == R.id.tv_agree){
                agressUser(user)
            }else{
                refuseUser(user)
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Refuses an application by member id and apply_id with a POST to BASE_URL +
     * "c/adminRefuseBind"; unlike the other calls it sends no access token, and it logs the
     * parameters first.
     */
    private fun refuseUser(user: DeviceUserInfo.UsersBean){
        val map = TreeMap<String,String>()
        map.put("user_id",user.m_id.toString())
        map.put("apply_id",user.apply_id.toString())
        map.put("app_type","1000")
        LUtil.i(map.toString())
        showLoadDialog()

        OkHttpUtils.getInstance().postC(this@DeviceUserActivity, Constants.BASE_URL+"c/adminRefuseBind", map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (0 == code) {
                    ToastUtils.toast(R.string.FAMILY0367)
                    getUserList()
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                // The error text from the callback is shown as it is, not the generic network
                // message.
                ToastUtils.toast(errorMsg)
            }

        })
    }


    /**
     * Accepts an applicant by binding them to the device's barCode; on success the list is
     * reloaded so the applicant moves from the applications list to the members list.
     */
    private fun agressUser(user: DeviceUserInfo.UsersBean){
        val map = TreeMap<String,String>()
        map.put("access_token",AccountManager.token)
        map.put("user_id",user.m_id.toString())
        map.put("bar_code",barCode)
        map.put("app_type","1000")

        showLoadDialog()
        OkHttpUtils.getInstance().get(this@DeviceUserActivity, UrlUtil.getUrl("bindDevice"), map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (0 == code) {
                    ToastUtils.toast(R.string.FAMILY0367)
                    getUserList()
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                // A failed request reloads the list without a toast, so the screen shows the
                // server's current state.
                getUserList()

            }

        })
    }

    /**
     * Fetches all applications and members for barCode and parses the whole response with Gson
     * into DeviceUserInfo; each call refills both adapters from scratch.
     */
    private fun getUserList(){
        val params = TreeMap<String,String>()
        params.put("bar_code",barCode)
        OkHttpUtils.getInstance().postC(this@DeviceUserActivity, Constants.BASE_URL + "c/getAllUserList?", params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                val info = Gson().fromJson(response.toString(), DeviceUserInfo::class.java)
                if (0 == info.code) {
                    // restore runs before the section checks, so an empty result still puts the
                    // lists back briefly before the no-members layout replaces them.
                    viewReplace.restore()
                    findViewById<SmartRefreshLayout>(R.id.srl_message).finishRefresh()
                    // The applications section is shown only when applies is not empty.
                    if(info.applies.size > 0){
                        findViewById<LinearLayout>(R.id.ll_waiting).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.ll_waiting).visibility = View.GONE
                    }
                    userApplyAdapter.setNewData(info.applies)
                    if(info.users.size > 0){
                        findViewById<LinearLayout>(R.id.ll_list).visibility= View.VISIBLE
                        // The header shows the member count over a fixed 19, for example four
                        // members give " (4/19)" after the label.
                        findViewById<TextView>(R.id.tv_list).text = getString(R.string.FAMILY0304)+" ("+info.users.size+"/19)"
                    }else{
                        findViewById<LinearLayout>(R.id.ll_list).visibility = View.GONE
                    }
                    userAdapter.setNewData(info.users)
                    // The no-members layout is used only when both lists are empty; if either has
                    // entries the lists stay visible.
                    if(info.applies.size == 0 && info.users.size == 0){
                        viewReplace.replace(R.layout.layout_no_members)
                    }
                } else {
                    // A non-zero code ends the refresh, shows the error layout and a message from
                    // ErrorMsg.getError.
                    findViewById<SmartRefreshLayout>(R.id.srl_message).finishRefresh()
                    viewReplace.replace(R.layout.layout_error)
                    ToastUtils.toast(ErrorMsg.getError(info.code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                findViewById<SmartRefreshLayout>(R.id.srl_message).finishRefresh()
                viewReplace.replace(R.layout.layout_error)
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the detail screen opened from a member row; when it returns
        // RESULT_OK this screen closes too.
        if(requestCode == 1 && resultCode == RESULT_OK) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.destroy()
    }

}
