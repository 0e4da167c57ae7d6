/*
 * Shows the current device's notices in a pull-to-refresh list and lets the user delete one
 * notice, or send a type 2 delete from the title bar's right-hand button. initView builds the
 * adapter, covers the refresh layout with a progress view and starts the first load.
 * getMessageList posts from_time and snId, parses the reply into NoticeInfo, keeps notices of
 * types 1 to 6 and posts a TabEvent. deleteMessage posts a notice id and a type, and on success
 * calls getMessageList again so the list matches the server.
 */
package com.cyretix.anybox.ui.mine

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.NoticeInfo
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.DeviceUserActivity
import com.cyretix.anybox.ui.mine.adapter.MessageListAdapter
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.ViewReplacer
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_mine_message.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MessageActivity : BaseNoMvpActivity() {


    /**
     * Sent as from_time with each list request; nothing in this class reassigns it, so every
     * request sends "0".
     */
    private var fromTime: Long = 0
    /**
     * Set in initView; initListener registers its item listener, so any access before initView
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var messageListAdapter: MessageListAdapter
    private lateinit var viewReplacer: ViewReplacer

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_mine_message
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        tv_title.text = getString(R.string.FAMILY0305);
        tv_right.text = getString(R.string.FAMILY0642);
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_blue17))
        tv_right.visibility = View.VISIBLE
        messageListAdapter = MessageListAdapter()
        var layoutManager: LinearLayoutManager = LinearLayoutManager(this);
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_message.layoutManager = layoutManager
        messageListAdapter.bindToRecyclerView(rv_message)
        messageListAdapter.setEmptyView(R.layout.layout_empty2, rv_message)
        // The progress layout covers srl_message until the first server response restores it.
        // A network error swaps it for the error layout instead.
        viewReplacer = ViewReplacer(srl_message)
        viewReplacer.replace(R.layout.layout_progress)
        // Initial load; later loads come from pull-to-refresh or from a successful delete.
        getMessageList()
    }

    override fun initListener() {
        srl_message.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Reloads the whole list with the same from_time; the success and non-zero-code
                // branches of getMessageList stop the spinner.
                getMessageList()
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MaterialDialog.Builder(this@MessageActivity)
                    .title(R.string.FAMILY0600)
                    .positiveText(R.string.FAMILY0069)
                    .negativeText(R.string.FAMILY0070)
                    .content(R.string.FAMILY0668)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dialog?.dismiss()
                            // Sends notice id 0 with type 2 instead of a row's id; only this type
                            // shows the extra success toast in deleteMessage.
                            deleteMessage(0, 2)
                        }
                    })
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dialog?.dismiss()
                        }
                    })
                    .build()
                    .show();
            }
        })
        messageListAdapter.setOnItemClickListener(object : MessageListAdapter.OnItemClickListener {
            override fun onDeleteClick(informationBean: NoticeInfo.NoticesBean) {
                //删除消息
                deleteMessage(informationBean.notice_id,1)

            }

            override fun onItemClick(position: Int) {
                val data =
                    messageListAdapter.data.get(position)
                // Opens DeviceUserActivity only if every check passes: the notice has type 1 and
                // state 0, connectStatus is 2, the current device has is_admin 1, and the notice's
                // sn_id equals the current device's sn_id. Any one mismatch, such as state 1,
                // makes the tap do nothing.
                if (data?.let { it.type == 1 && it.state == 0 && AccountManager.connectStatus == 2
                    && AccountManager.mDevice.is_admin == 1
                    && AccountManager.mDevice.sn_id ==
                   data?.let { it.sn_id }
                }!!
                    ) {
                    jumpToActivity(DeviceUserActivity::class.java)
                }

            }
        })

    }

    /**
     * Posts a JSON body with snId, noticeId and type; if mDevice is null, toString turns snId into
     * the text "null".
     */
    fun deleteMessage(notice_id: Int, type: Int) {
        val params = JSONObject()
        params.put("snId", AccountManager.mDevice?.sn_id.toString())
        params.put("noticeId", notice_id);
        params.put("type", type)
        OkHttpUtils.getInstance()
            .postJsonC(
                this,
                Constants.BASE_URL + "n/delNotice",
                params.toString(),
                object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        LUtil.i("deleteMessage=$response")
                        val code = response.getInt("code")
                        // Code 0 reloads the list rather than removing the row locally, so the
                        // adapter always shows what the server returns.
                        if (code == 0) {
                            getMessageList()
                            if (type == 2) {
                                ToastUtils.toast(getString(R.string.FAMILY0363))
                            }
                        } else {
                            // ErrorMsg maps the numeric code to the text that is shown.
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        // A network failure leaves the list and views unchanged.
                        ToastUtils.toast(R.string.error_internet)
                    }

                })

    }

    /**
     * 消息列表
     */
    private fun getMessageList() {
        // TreeMap iterates keys in sorted order, so the parameters always go out as from_time,
        // then snId.
        var map: TreeMap<String, String> = TreeMap<String, String>()
        map.put("from_time", fromTime.toString())
        map.put("snId", AccountManager.mDevice?.sn_id.toString())
        OkHttpUtils.getInstance().postC(
            this,
            Constants.BASE_URL + "c/getNoticeLists?",
            map,
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    LUtil.i("getMessageList=$response")
                    // Gson maps the whole response, including code and notices, into one
                    // NoticeInfo object.
                    var information = Gson().fromJson(response.toString(), NoticeInfo::class.java)
                    if (information?.let { it.code == 0 }!!) {
                        viewReplacer.restore();
                        srl_message.finishRefresh()
                        var list: MutableList<NoticeInfo.NoticesBean?> =
                            ArrayList<NoticeInfo.NoticesBean?>()
                        // Drops notices whose type is outside 1 to 6; for example, types 1, 7 and
                        // 3 give a list with just the type 1 and type 3 entries.
                        information.notices.forEach {
                            if (1 == it.type || 2 == it.type || 3 == it.type || 4 == it.type || 5 == it.type || 6 == it.type) {
                                list.add(it);
                            }
                        }
                        // Replaces the adapter data instead of appending, so each load shows only
                        // the latest response.
                        messageListAdapter.setNewData(list)
                       // Posted after each successful load with the values 21 and false.
                       EventBus.getDefault().post(TabEvent(21,false))

                    } else {
                        // A non-zero code shows a toast, stops the refresh spinner and removes the
                        // progress or error layout. The current list is left as it was.
                        viewReplacer.restore();
                        srl_message.finishRefresh()
                        ToastUtils.toast(information?.code?.let { ErrorMsg.getError(it) })
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    // Covers the list with the error layout; the next successful load removes it
                    // through restore.
                    viewReplacer.replace(R.layout.layout_error)
                    ToastUtils.toast(getString(R.string.error_internet))
                }
            })
    }
}
