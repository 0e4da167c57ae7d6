/*
 * Shows the current device's shared links as a paged list and lets the user view, share, edit or
 * delete each one. Pages come from cw/get_links using a create_time cursor held in fromTime, where
 * zero means "first page" and any other value means "append". A full reload happens on each
 * onResume, on pull-to-refresh and after a successful delete, while the adapter's load-more
 * callback reuses the current cursor. Deleting runs two requests in order: the share-link removal
 * chosen by link type, then cw/delete_link, with the loading dialog held across both.
 */
package com.cyretix.anybox.ui.link

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.LinkInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.link.adapter.LinkListAdapter
import com.cyretix.anybox.util.DESUtil
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.popwindow.LinkShareDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.json.JSONArray
import org.json.JSONObject

class LinkListActivity : BaseNoMvpActivity() {


    /**
     * Paging cursor in seconds: 0 requests the first page, otherwise it is the create_time of the
     * last loaded item so the next request continues after it.
     */
    private var fromTime: Long = 0
    /**
     * Upper time bound sent with each request, in seconds; linkList overwrites it with the current
     * time on every call, so 12_345_678 ms becomes 12_345.
     */
    private var pageTime: Long = 0
    private lateinit var linkListAdapter: LinkListAdapter
    private lateinit var viewReplace: ViewReplacer
    private lateinit var deleteDialog: MaterialDialog

    /**
     * Sets status and navigation bar colors as a side effect of supplying the layout id.
     */
    override fun getLayoutId(): Int {
        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance().setNavColor(this, R.color.color_white1)
        StatusBarUtil.getInstance().updateNavWhite(this)
        return R.layout.activity_link_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0083)
        linkListAdapter = LinkListAdapter()
        findViewById<RecyclerView>(R.id.rv_link).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        linkListAdapter.bindToRecyclerView(findViewById(R.id.rv_link))
        pageTime = System.currentTimeMillis() / 1000
        // The progress layout covers the refresh layout until the first page answers; linkList
        // later swaps in the empty or error view or restores the list.
        viewReplace = ViewReplacer(findViewById(R.id.srl_link))
        viewReplace.replace(R.layout.layout_progress)
    }

    /**
     * Clearing the cursor here makes every return to this screen, including from the detail or
     * edit screens, reload from the first page.
     */
    override fun onResume() {
        super.onResume()
        fromTime = 0
        linkList()
    }

    override fun initListener() {
        linkListAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, _: View, position: Int ->
            val intent = Intent(this@LinkListActivity, LinkDetailActivity::class.java)
            // The detail screen receives the clicked LinksBean as the "link" extra; the cast
            // relies on the adapter holding only LinksBean entries.
            intent.putExtra("link", adapter.data[position] as LinkInfo.LinksBean)
            startActivity(intent)
        }
        linkListAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            val link = adapter.data[position] as LinkInfo.LinksBean
            when (view.id) {
                R.id.rl_share -> {
                    // Keeping the share button disabled until the dialog is dismissed stops
                    // repeated taps from stacking several share dialogs.
                    view.isEnabled = false
                    val dialog = LinkShareDialog(this@LinkListActivity, link)
                    dialog.setOnDismissListener {
                        view.isEnabled = true
                    }
                    dialog.show()
                }

                R.id.rl_edit -> {
                    val intent = Intent(this@LinkListActivity, CreateLinkActivity::class.java)
                    intent.putExtra("link", link)
                    // The edit screen gets the link plus isUpdate=true; when it returns, onResume
                    // reloads the list.
                    intent.putExtra("isUpdate", true)
                    startActivityForResult(intent, 1)
                }


                R.id.rl_delete -> {
                    val deleteDialog = CustomDialog.Builder(this@LinkListActivity)
                    deleteDialog.setColor(R.color.color_blue17)
                    deleteDialog.setTitle(getString(R.string.FAMILY1169))
                    deleteDialog.setMessage(getString(R.string.FAMILY1170))
                    // The positive button only closes the dialog; the negative button is the one
                    // that runs linkDelete.
                    deleteDialog.setPositiveButton(getString(R.string.FAMILY0070)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                    deleteDialog.setNegativeButton(getString(R.string.FAMILY0069)) { dialog: DialogInterface, _: Int ->
                        this@LinkListActivity.linkDelete(link)
                        dialog.dismiss()
                    }
                    deleteDialog.create().show()

                }

            }
        }

        // Pull-to-refresh restarts from the first page by clearing the cursor.
        findViewById<SmartRefreshLayout>(R.id.srl_link).setOnRefreshListener {
            pageTime = System.currentTimeMillis() / 1000
            fromTime = 0
            linkList()
        }

        // Load-more reuses the cursor left by the previous page, so it appends the next batch of
        // up to 20 links.
        linkListAdapter.setOnLoadMoreListener({
            linkList()
        }, findViewById(R.id.rv_link))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }


    }


    private fun linkList() {
        // Without a selected device there is no bar_code to query, so the refresh spinner is
        // stopped and the error view shown.
        if (AccountManager.mDevice == null) {
            findViewById<SmartRefreshLayout>(R.id.srl_link).finishRefresh()
            viewReplace.replace(R.layout.layout_error)
            return
        }
        pageTime = System.currentTimeMillis() / 1000
        val jsonObject = JsonObject()
        jsonObject.addProperty("bar_code", AccountManager.mDevice.bar_code)
        jsonObject.addProperty("from_time", fromTime)
        jsonObject.addProperty("page_time", pageTime)
        // Page size; the response handlers compare against the same 20 to decide whether more
        // pages exist.
        jsonObject.addProperty("limit", 20)
        LUtil.i("linkList=", jsonObject.toString())
        // The request body is the JSON text passed through DESUtil.encryptAndBase64 and trimmed
        // before posting.
        val from = DESUtil.encryptAndBase64(jsonObject.toString(), "DES_KEY_PLACEHOLDER")
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "cw/get_links", from.trim(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("linkList=", response.toString())
                val linkInfo = Gson().fromJson(response.toString(), LinkInfo::class.java)
                when (linkInfo.code) {
                    0 -> {
                        // fromTime still being 0 means this response is the first page, so it
                        // replaces the list rather than appending.
                        if (fromTime == 0L) {
                            findViewById<SmartRefreshLayout>(R.id.srl_link).finishRefresh()
                            if (linkInfo.count == 0) {
                                viewReplace.replace(R.layout.layout_empty)

                            } else {
                                viewReplace.restore()
                                linkListAdapter.setNewData(linkInfo.links)

                                // A short page ends paging; a full page moves the cursor to the
                                // last item's create_time, e.g. 20 links whose last has
                                // create_time 5000 set fromTime to 5000 and enable load-more.
                                if (linkInfo.links.size < 20) {
                                    linkListAdapter.loadMoreEnd()
                                } else {
                                    fromTime = (linkListAdapter.data[linkListAdapter.data.size - 1] as LinkInfo.LinksBean).create_time
                                    linkListAdapter.setEnableLoadMore(true)
                                }
                            }
                        } else {
                            // Later pages are appended; loadMoreComplete lets the adapter request
                            // again, while loadMoreEnd stops further requests.
                            linkListAdapter.addData(linkInfo.links)
                            if (linkInfo.links.size < 20) {
                                linkListAdapter.loadMoreEnd()
                            } else {
                                fromTime = (linkListAdapter.data[linkListAdapter.data.size - 1] as LinkInfo.LinksBean).create_time
                                linkListAdapter.loadMoreComplete()
                            }
                        }
                    }
                    else -> {
                        // A failure on the first page replaces the list with the error view; on a
                        // later page only the load-more footer is marked failed, so loaded items
                        // stay visible.
                        if (fromTime == 0L) {
                            findViewById<SmartRefreshLayout>(R.id.srl_link).finishRefresh()
                            viewReplace.replace(R.layout.layout_error)
                        } else {
                            linkListAdapter.loadMoreFail()
                        }
                        ToastUtils.toast(ErrorMsg.getError(linkInfo.code))

                    }
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                if (fromTime == 0L) {
                    findViewById<SmartRefreshLayout>(R.id.srl_link).finishRefresh()
                    viewReplace.replace(R.layout.layout_error)

                } else {
                    linkListAdapter.loadMoreFail()
                }
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })


    }

    /**
     * First step of deletion: sends the share_id in a one-element share_ids array to the endpoint
     * chosen by link_type, with 0 using deleteShareLinks and any other value
     * deletePublicShareLinks, and the token and encoded device info in the query.
     */
    fun linkDelete(link: LinkInfo.LinksBean) {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        jsonArray.put(link.share_id)
        jsonObject.put("share_ids", jsonArray)
        val deviceInfo = DeviceUtil.getDeviceInfo(this)
        val encodeStr = StringUtil.getEncodeStr(deviceInfo)
        var url: String
        url = if (link.link_type == 0) {
            UrlUtil.getUrl("deleteShareLinks") + "?access_token=" + AccountManager.token + "&device_info=" + encodeStr
        } else {
            UrlUtil.getUrl("deletePublicShareLinks") + "?access_token=" + AccountManager.token + "&device_info=" + encodeStr
        }
        // The loading dialog stays up into linkServiceDelete on success; every failure path here
        // hides it.
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(this,
                url, jsonObject.toString(), object : Callback() {

            override fun onSuccess(response: JSONObject) {
                val code = response.getInt("code")
                if (code == 0) {
                    // The second request is sent only after the share removal reports code 0.
                    linkServiceDelete(link.link_id)
                } else {
                    hideLoadDialog()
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
     * Second step: removes the link record by link_id for the current device's bar_code through
     * cw/delete_link, using the same encrypted body format as linkList.
     */
    private fun linkServiceDelete(link_id: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("bar_code", AccountManager.mDevice.bar_code)
        jsonObject.addProperty("link_id", link_id)
        LUtil.i("linkServiceDelete=", jsonObject.toString())
        val from = DESUtil.encryptAndBase64(jsonObject.toString(), "DES_KEY_PLACEHOLDER")
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "cw/delete_link", from.trim(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                LUtil.i("linkServiceDelete=", response.toString())
                val code = response.getInt("code")
                if (code == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0219))
                    // On success the cursor is cleared so the list reloads from the first page
                    // without the deleted link.
                    pageTime = System.currentTimeMillis() / 1000
                    fromTime = 0
                    linkList()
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


}
